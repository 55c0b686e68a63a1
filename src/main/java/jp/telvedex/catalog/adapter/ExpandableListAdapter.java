/*
 * Feeds an ExpandableListView from an array of Recommend groups. Each group row shows the banner
 * bitmap at the same index in RecommendManager.bitmapsBanner. Each child row shows one entry of
 * that group's recommends array, with its image, name, prices and product code. Row views are
 * reused through holders stored in each view's tag.
 */
package jp.telvedex.catalog.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import jp.telvedex.catalog.CatalogDefine;
import jp.telvedex.catalog.R;
import jp.telvedex.catalog.Recommend;
import jp.telvedex.catalog.RecommendManager;

public class ExpandableListAdapter extends BaseExpandableListAdapter {

	private Context context;
	private Recommend[] recommends;
    String catalogID = CatalogDefine.catalogID;
    RecommendManager recommendManager;

	public ExpandableListAdapter(final Context context, final Recommend[] recommends, RecommendManager rm) {
		this.context = context;
		this.recommends = recommends;
		this.recommendManager = rm;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return this.recommends[groupPosition].recommends[childPosition];
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public View getChildView(final int groupPosition, final int childPosition, final boolean isLastChild, View convertView,
			final ViewGroup parent) {

		// Both positions index straight into the arrays, so childPosition must be below
		// getChildrenCount(groupPosition).
		final Recommend.Recommends reco = this.recommends[groupPosition].recommends[childPosition];
		final ChildViewHolder holder;

		if (convertView == null) {
			convertView = LayoutInflater.from(this.context).inflate(R.layout.cell_recommend, null);
			holder = new ChildViewHolder();
			holder.imageView = (ImageView) convertView.findViewById(R.id.image_item);
			holder.itemName = (TextView) convertView.findViewById(R.id.text_name);
			holder.itemPrice = (TextView) convertView.findViewById(R.id.text_price);
			holder.itemCode = (TextView) convertView.findViewById(R.id.text_id);
			
			holder.itemName.setTypeface(Typeface.DEFAULT_BOLD);

			convertView.setTag(holder);
		}
		else {
			holder = (ChildViewHolder) convertView.getTag();
		}
		
		// A reused row still holds the bitmap it showed before, so that bitmap is recycled before
		// the image for reco.id is loaded, leaving each child row with exactly one bitmap.
		if (holder.image != null && !holder.image.isRecycled()) {
			holder.image.recycle();
			holder.image = null;
		}
		holder.image = recommendManager.getImage(reco.id);
		holder.imageView.setImageBitmap(holder.image);
		holder.itemName.setText(reco.name);
		holder.itemPrice.setText(reco.price);
		// For example, price "1000" and price_nuki "926" display as "1000 (本体 926)".
		holder.itemPrice.append(" (本体 " + reco.price_nuki + ")");
		holder.itemCode.setText("商品コード：" + reco.id);

		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return this.recommends[groupPosition].recommends.length;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return this.recommends[groupPosition];
	}

	@Override
	public int getGroupCount() {
		return this.recommends.length;
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
			ViewGroup parent) {
		final ParentViewHolder holder;
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.cell_banner, null);
			holder = new ParentViewHolder();
			holder.brandBanner = (ImageView) convertView.findViewById(R.id.list_banner);

			convertView.setTag(holder);
		}
		else {
			holder = (ParentViewHolder) convertView.getTag();
		}
		// Banners are read straight from the manager and are not recycled here. bitmapsBanner
		// therefore stays owned by RecommendManager and must hold at least one bitmap per group.
		holder.imageBanner = recommendManager.bitmapsBanner[groupPosition];
		holder.brandBanner.setImageBitmap(holder.imageBanner);

		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		// Ids are plain positions, so they do not stay stable when the data changes.
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	private static class ParentViewHolder {
		ImageView  brandBanner;
		Bitmap imageBanner;
	}

	/**
	 * image is the bitmap the row currently displays, kept so it can be recycled when the row is
	 * rebound.
	 */
	private static class ChildViewHolder {
		Bitmap image;
		ImageView imageView;
		TextView itemName;
		TextView itemPrice;
		TextView itemPriceNuki;
		TextView itemCode;
	}
}

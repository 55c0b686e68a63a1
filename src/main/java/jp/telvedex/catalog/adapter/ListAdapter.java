/*
 * Lists bookmarked materials, each row showing an image, name, tax-excluded price and product
 * code, plus a delete button whose visibility follows editflag. Deleting a row rewrites
 * bookmark.json in cacheDir with the text BookmarkManager returns after removing that id. It then
 * drops the item from bookmarklists and refreshes the list. The constructor keeps the caller's
 * list by reference, so removals also change the caller's list.
 */
package jp.telvedex.catalog.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.List;

import jp.telvedex.catalog.BookmarkManager;
import jp.telvedex.catalog.MaterialList;
import jp.telvedex.catalog.MaterialListManager;
import jp.telvedex.catalog.R;

public class ListAdapter extends BaseAdapter {

	private Context context;
	private MaterialListManager materiallistManager;
	private String pakageName;
	private File cacheDir;
	private List<MaterialList> bookmarklists;
	private String editflag;

	public ListAdapter(final Context context, ArrayList<MaterialList> bookmarklists ,MaterialListManager materiallistManager, String pakageName ,File cacheDir ,String editflag) {

		this.context = context;
		this.materiallistManager = materiallistManager;
		this.pakageName = pakageName;
		this.cacheDir = cacheDir;
		this.bookmarklists = bookmarklists;

		this.editflag = editflag;
	}

	@Override
	public int getCount() {
		return bookmarklists.size();
	}

	@Override
	public Object getItem(int position) {
		return bookmarklists.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final MaterialList reco = bookmarklists.get(position);
		final ViewHolder holder;

		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.cell_bookmark, null);
			holder = new ViewHolder();
			holder.imageView = (ImageView) convertView.findViewById(R.id.image_item);
			holder.itemName = (TextView) convertView.findViewById(R.id.text_name);
			holder.itemPrice = (TextView) convertView.findViewById(R.id.text_price);
			holder.itemCode = (TextView) convertView.findViewById(R.id.text_id);
			holder.imageDelete = (ImageView) convertView.findViewById(R.id.button_delete);

			holder.itemName.setTypeface(Typeface.DEFAULT_BOLD);


			convertView.setTag(holder);
		}
		else {
			holder = (ViewHolder) convertView.getTag();
		}

		// The reused row's old bitmap is recycled first, so each row holds one bitmap at a time.
		if (holder.image != null && !holder.image.isRecycled()) {
			holder.image.recycle();
			holder.image = null;
		}

		holder.image = materiallistManager.getImage(reco.id);
		holder.imageView.setImageBitmap(holder.image);
		holder.itemName.setText(reco.name);
		// For example, price_nuki "926" displays as "926（+税）".
		holder.itemPrice.setText(reco.price_nuki +"（+税）");
		holder.itemCode.setText("商品コード：" + reco.id);


		// The tag carries this row's item for removal. The listener is replaced on every bind, so
		// reco and the tag always match the row currently shown.
		holder.imageDelete.setTag(getItem(position));
		holder.imageDelete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				File file = new File(cacheDir, "bookmark.json");
				try {
					BookmarkManager newbm = new BookmarkManager(pakageName, cacheDir);
					String saveText = newbm.deleteItem(reco.id);
					// Passing false overwrites the file with the full text from deleteItem instead
					// of appending to it.
					FileOutputStream fos = new FileOutputStream(file, false);
					OutputStreamWriter osw = new OutputStreamWriter(fos, "UTF-8");
					BufferedWriter bw = new BufferedWriter(osw);

					bw.write(saveText);
					bw.flush();
					bw.close();

					Object remItem = v.getTag();
					// Removal happens only after the write completes, so if an exception occurs
					// the list stays unchanged and only the failure toast appears.
					bookmarklists.remove(remItem);

					notifyDataSetChanged();

					Toast.makeText(context,"お気に入りから削除しました。", Toast.LENGTH_SHORT).show();
				}
				catch (Exception e) {
					Toast.makeText(context,"お気に入りの削除に失敗しました。", Toast.LENGTH_LONG).show();
				}
				// The analytics event is sent whether the deletion succeeded or failed.
				EasyTracker.getInstance(context).send(MapBuilder
      		      .createEvent("delete", "view", "", null)
      		      .build());
			}
		});

		// "edit" hides the button and "cancel" shows it; any other value leaves the visibility the
		// reused row last had.
		if (editflag.equals("edit")) {
			holder.imageDelete.setVisibility(View.GONE);
		}
		else if(editflag.equals("cancel")) {
			holder.imageDelete.setVisibility(View.VISIBLE);
		}

		return convertView;
	}

	private static class ViewHolder {
		Bitmap image;
		ImageView  imageView;
		ImageView  imageDelete;
		TextView itemName;
		TextView itemPrice;
		TextView itemCode;
	}
}

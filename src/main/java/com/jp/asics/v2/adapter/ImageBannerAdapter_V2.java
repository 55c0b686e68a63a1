/*
 * Fills a list with banner images. Each row inflates item_image_banner_v2 once, keeps its
 * NetworkImageView in a ViewHolder stored as the row's tag, and points it at the item's URL
 * through the shared Volley image loader.
 */
package com.jp.asics.v2.adapter;

import android.content.Context;
import android.content.res.AssetManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.android.volley.toolbox.NetworkImageView;
import com.jp.asics.v2.item.ItemBannerCatalog_V2;
import com.jp.asics.v2.utils.VolleySingleton;

import java.util.List;

import jp.telvedex.catalog.R;

public class ImageBannerAdapter_V2 extends ArrayAdapter<ItemBannerCatalog_V2> {

	private LayoutInflater layoutInflater;
	private AssetManager assetManager;
	private String catalogId;

	public ImageBannerAdapter_V2(Context c, List<ItemBannerCatalog_V2> data, AssetManager assetManager, String catalogId) {
		// The resource id -1 is never used, because getView inflates its own layout instead of
		// relying on ArrayAdapter's default view creation.
		super(c, -1, data);
		this.layoutInflater = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.assetManager = assetManager;
		this.catalogId = catalogId;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ItemBannerCatalog_V2 item = getItem(position);
		final ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = layoutInflater.inflate(R.layout.item_image_banner_v2, null);
			viewHolder.imgBanner = (NetworkImageView) convertView.findViewById(R.id.img_banner);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// This also runs on recycled rows, so a reused view switches to the new item's URL rather
		// than keeping the previous banner.
		viewHolder.imgBanner.setImageUrl(item.getUrl(), VolleySingleton.getImageLoader());

		return convertView;
	}

	private class ViewHolder {
		NetworkImageView imgBanner;
	}
}

/*
 * Feeds a product catalog list that mixes banner headers and product rows, chosen per item by
 * isHeaderType. getItemViewType and getViewTypeCount tell the list there are two row kinds, so it
 * only recycles a view into a row of the same kind, which keeps the holder cast in getView valid.
 * Header rows load a remote banner through Volley's image loader, and product rows show name,
 * description and price. getImage separately reads a PNG from the app's assets under the catalog
 * id folder.
 */
package com.jp.asics.v2.adapter;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.jp.asics.v2.item.ItemProduct_V2;
import com.jp.asics.v2.utils.VolleySingleton;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import jp.telvedex.catalog.R;

public class AdapterCatalogV2 extends ArrayAdapter<ItemProduct_V2> {
    private LayoutInflater mLayoutInflater;
    /**
     * View types must lie in 0..ITEM_TYPE_COUNT-1 for the list's recycler, so HEADER_TYPE and
     * ITEM_TYPE must both stay below this value.
     */
    private static final int ITEM_TYPE_COUNT = 2;
    private static final int HEADER_TYPE = 0;
    private static final int ITEM_TYPE = 1;
    /**
     * Scratch reference overwritten on every getView call; it carries nothing between rows.
     */
    private ItemProduct_V2 itemProduct_v2;
    private AssetManager assetManager;
    /**
     * Folder name prefixed to every asset path built in getImage.
     */
    private String catalogId;

    public AdapterCatalogV2(Context context, ArrayList<ItemProduct_V2> object, AssetManager assetManager,
                            String catalogId) {
        super(context, -1, object);
        this.assetManager = assetManager;
        this.catalogId = catalogId;
        mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getItemViewType(int position) {
        return getItem(position).isHeaderType() ? HEADER_TYPE : ITEM_TYPE;
    }

    @Override
    public int getViewTypeCount() {
        return ITEM_TYPE_COUNT;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        int type = getItemViewType(position);
        View viewItem = convertView;
        ViewHolderHeader viewHolderHeader;
        ViewHolderItem viewHolderItem;
        switch (type) {
            case HEADER_TYPE:
                if (viewItem == null) {
                    viewHolderHeader = new ViewHolderHeader();
                    viewItem = mLayoutInflater.inflate(R.layout.item_catalog_header_v2, null);
                    viewHolderHeader.imgHeader = (NetworkImageView) viewItem.findViewById(R.id.img_banner_list);
                    viewItem.setTag(viewHolderHeader);
                } else {
                    viewHolderHeader = (ViewHolderHeader) viewItem.getTag();
                }
                itemProduct_v2 = getItem(position);
                // The NetworkImageView fetches the banner from the item's brand URL using the
                // shared Volley image loader.
                viewHolderHeader.imgHeader.setImageUrl(itemProduct_v2.getBrandUrl(),
                        VolleySingleton.getImageLoader());
                break;
            case ITEM_TYPE:
                if (viewItem == null) {
                    viewHolderItem = new ViewHolderItem();
                    viewItem = mLayoutInflater.inflate(R.layout.item_catalog_v2, parent, false);
                    viewHolderItem.txtTitle = (TextView) viewItem.findViewById(R.id.txt_title);
                    viewHolderItem.txtDecs = (TextView) viewItem.findViewById(R.id.txt_product_id);
                    viewHolderItem.txtPrice = (TextView) viewItem.findViewById(R.id.txt_price);
                    viewHolderItem.imgItem = (ImageView) viewItem.findViewById(R.id.img_item);
                    viewHolderItem.imgArrow = (ImageView) viewItem.findViewById(R.id.img_arrow);
                    viewItem.setTag(viewHolderItem);
                } else {
                    viewHolderItem = (ViewHolderItem) viewItem.getTag();
                }
                itemProduct_v2 = getItem(position);
                viewHolderItem.txtTitle.setText(itemProduct_v2.getProductName());
                viewHolderItem.txtDecs.setText(itemProduct_v2.getDecs());
                viewHolderItem.txtPrice.setText(itemProduct_v2.getPrice());
                break;
            default:
                // Not reached while getItemViewType returns only the two types above.
                viewItem = null;
                break;
        }
        return viewItem;
    }

    /**
     * Builds the path <catalogId>/list_image/<assetName>.png and decodes it; for example, catalog
     * "c1" and name "shoe" give "c1/list_image/shoe.png". Returns null when the asset cannot be
     * opened or read, and BitmapFactory also yields null for data it cannot decode.
     */
    public Bitmap getImage(String assetName) {
        Bitmap bgImage = null;
        InputStream is;
        try {
            is = assetManager.open(catalogId + "/list_image/" + assetName + ".png");
            bgImage = BitmapFactory.decodeStream(is);
            is.close();

        } catch (IOException e) {

        }
        return bgImage;
    }

    private class ViewHolderItem {
        private TextView txtTitle, txtDecs, txtPrice;
        private ImageView imgItem;
        private ImageView imgArrow;
        private Button btnDelete;
    }

    /**
     * Holds only the banner view, since header rows have no text.
     */
    private class ViewHolderHeader {
        private NetworkImageView imgHeader;
    }
}

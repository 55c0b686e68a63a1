/*
 * Lists the user's shops with a main-shop marker and per-row delete controls, and gives the list
 * stable ids. A HashMap from each item to its getId() value is kept alongside the adapter's own
 * list. addAll, add, remove and clear update both, and getItemId reads the id back from the map.
 * While binding, getView rewrites each item's main-shop flag so that whichever shop sits at
 * position 0 is the main one. A delete tap only drops the id mapping and reports the position to
 * the OnDelete listener, so the row stays until the caller removes it.
 */
package com.jp.asics.v2.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jp.asics.v2.item.ItemMyShop_V2;

import java.util.ArrayList;
import java.util.HashMap;

import jp.telvedex.catalog.R;

public class AdapterSearchShop_V2 extends ArrayAdapter<ItemMyShop_V2> {

    private static final int FIRST_POSITION = 0;
    /**
     * Item-to-id lookup behind getItemId; entries must be added and removed together with the
     * adapter's list.
     */
    HashMap<ItemMyShop_V2, Integer> mIdMap = new HashMap<>();
    final int INVALID_ID = -1;
    private LayoutInflater layoutInflater;
    private String tag = AdapterSearchShop_V2.class.getName();
    private OnDelete mOnDelete;

    public AdapterSearchShop_V2(Context context, ArrayList<ItemMyShop_V2> objects) {
        super(context, -1, objects);
        this.layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        for (int i = 0; i < objects.size(); i++) {
            mIdMap.put(objects.get(i), objects.get(i).getId());
        }
    }

    @SuppressLint("NewApi")
    public void addAll(ArrayList<ItemMyShop_V2> itemMyShop_v2s) {
        super.addAll(itemMyShop_v2s);
        int n = itemMyShop_v2s.size();
        for (int i = 0; i < n; i++) {
            mIdMap.put(itemMyShop_v2s.get(i), itemMyShop_v2s.get(i).getId());
        }

    }

    @Override
    public void clear() {
        super.clear();
        mIdMap.clear();
    }

    @Override
    public void add(ItemMyShop_V2 object) {
        super.add(object);
        mIdMap.put(object, object.getId());
    }


    @Override
    public void remove(ItemMyShop_V2 object) {
        super.remove(object);
        mIdMap.remove(object);
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        final ItemMyShop_V2 itemMyShop_v2 = getItem(position);
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = layoutInflater.inflate(R.layout.item_search_shop_v2, parent, false);
            viewHolder.txtTitle = (TextView) convertView.findViewById(R.id.txt_title);
            viewHolder.btnMain = (ImageView) convertView.findViewById(R.id.btn_is_main);
            viewHolder.imgArrow = (ImageView) convertView.findViewById(R.id.img_arrow);
            viewHolder.btnDelete = (ImageView) convertView.findViewById(R.id.btn_delete);
            convertView.setTag(viewHolder);

        } else {
            viewHolder = (ViewHolder) convertView.getTag();
            viewHolder.txtTitle.setText("");
            viewHolder.btnDelete.setTag(-1);

        }
        viewHolder.txtTitle.setText(itemMyShop_v2.getShopName());
        // Position stored on the button so the click handler can read which row was tapped.
        viewHolder.btnDelete.setTag(position);
        viewHolder.btnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Integer index = (Integer) v.getTag();
                // Only the id mapping is dropped here. The listener, if set, is told the position
                // so it can remove the row from the list.
                mIdMap.remove(itemMyShop_v2);
                if (mOnDelete != null) {
                    mOnDelete.onDeleteComplete(index);
                }
            }
        });
        // The first shop shown becomes the main shop
        if (position == FIRST_POSITION) {
            itemMyShop_v2.setIsMainShop(1);
        } else {
            itemMyShop_v2.setIsMainShop(0);
        }
        // Because the flag was just written from the position, position 0 always gets the main
        // icon and every other row has its icon cleared.
        if (itemMyShop_v2.getIsMainShop() == 1) {
            viewHolder.btnMain.setImageResource(R.drawable.ic_shop_main_v2);
        } else {
            viewHolder.btnMain.setImageDrawable(null);
        }

        // Three edit states. Deletable rows past the first swap the arrow for the normal shop
        // icon; a deletable first row hides its arrow and keeps delete clickable; non-deletable
        // rows show the arrow and a placeholder delete icon that ignores taps.
        if (itemMyShop_v2.isDeleteAble() && position != FIRST_POSITION) {
            viewHolder.imgArrow.setImageResource(R.drawable.ic_shop_normal_v2);
            viewHolder.btnDelete.setImageResource(R.drawable.ic_delete_v2);
        } else if (itemMyShop_v2.isDeleteAble() && position == FIRST_POSITION) {
            viewHolder.imgArrow.setVisibility(View.GONE);
            viewHolder.btnDelete.setImageResource(R.drawable.ic_delete_v2);
            viewHolder.btnDelete.setClickable(true);
        } else if (!itemMyShop_v2.isDeleteAble()) {
            viewHolder.btnMain.setVisibility(View.VISIBLE);
            viewHolder.imgArrow.setVisibility(View.VISIBLE);
            viewHolder.imgArrow.setImageResource(R.drawable.ic_arrow_v2);
            viewHolder.btnDelete.setImageResource(R.drawable.ic_delete_fake_v2);
            viewHolder.btnDelete.setClickable(false);
        }

        return convertView;
    }

    @Override
    public long getItemId(int position) {
        // A position is judged out of range against the map's size; such positions return
        // INVALID_ID (-1) without looking up an item.
        if (position < 0 || position >= mIdMap.size()) {
            return INVALID_ID;
        }
        ItemMyShop_V2 item = getItem(position);
        return mIdMap.get(item);
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    public void setmOnDelete(OnDelete mOnDelete) {
        this.mOnDelete = mOnDelete;
    }

    private class ViewHolder {
        private TextView txtTitle;
        private ImageView btnDelete;
        private ImageView imgArrow;
        private ImageView btnMain;
    }

    /**
     * Receives the position of a row whose delete button was tapped.
     */
    public interface OnDelete {
        void onDeleteComplete(int position);
    }
}

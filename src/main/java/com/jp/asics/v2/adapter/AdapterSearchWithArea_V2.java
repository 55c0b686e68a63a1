/*
 * Feeds an animated expandable list of shops grouped by area. Each ItemNameShopWithGPS_V2 is a
 * group, and the shops in its getListShop() list are its children. Groups show a title and an
 * arrow that flips between collapsed and expanded drawables, while children show the shop name.
 * Group and child ids are simply their positions.
 */
package com.jp.asics.v2.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jp.asics.v2.item.ItemMyShop_V2;
import com.jp.asics.v2.item.ItemNameShopWithGPS_V2;
import com.jp.asics.v2.view.AnimatedExpandableListView;

import java.util.List;

import jp.telvedex.catalog.R;

public class AdapterSearchWithArea_V2 extends AnimatedExpandableListView.AnimatedExpandableListAdapter {
    private LayoutInflater inflater;
    /**
     * Null until setData is called, so setData must run before the list asks for counts or views,
     * or getGroupCount throws.
     */
    private List<ItemNameShopWithGPS_V2> items;

    public AdapterSearchWithArea_V2(Context context) {
        inflater = LayoutInflater.from(context);
    }

    @Override
    public View getRealChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup viewGroup) {
        final ItemMyShop_V2 item = getChild(groupPosition, childPosition);
        ChildHolder holder;
        if (convertView == null) {
            holder = new ChildHolder();
            convertView = inflater.inflate(R.layout.item_child_search_shop_with_area_v2, viewGroup, false);
            holder.txtTitle = (TextView) convertView.findViewById(R.id.txt_title);
            convertView.setTag(holder);
        } else {
            holder = (ChildHolder) convertView.getTag();
        }
        holder.txtTitle.setText(item.getShopName());
        return convertView;
    }

    @Override
    public int getRealChildrenCount(int groupPosition) {
        // Each group has as many children as its shop list has entries; an empty list gives a
        // group with nothing to expand.
        return items.get(groupPosition).getListShop().size();
    }

    @Override
    public int getGroupCount() {
        return items.size();
    }

    @Override
    public ItemNameShopWithGPS_V2 getGroup(int groupPosition) {
        return items.get(groupPosition);
    }

    @Override
    public ItemMyShop_V2 getChild(int groupPosition, int childPosition) {
        return items.get(groupPosition).getListShop().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids restart at 0 in each group, so a child id is only unique together with its
        // group position.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup viewGroup) {
        final ItemNameShopWithGPS_V2 item = getGroup(groupPosition);
        GroupHolder holder;
        if (convertView == null) {
            holder = new GroupHolder();
            convertView = inflater.inflate(R.layout.item_group_search_shop_with_area_v2, null);
            holder.txtTitle = (TextView) convertView.findViewById(R.id.txt_title);
            holder.imgArow = (ImageView) convertView.findViewById(R.id.ic_arrow);
            convertView.setTag(holder);
        } else {
            holder = (GroupHolder) convertView.getTag();
            holder.txtTitle.setText("");
        }
        holder.txtTitle.setText(item.getTitle());
        // Collapsed groups show the collapse arrow and expanded ones the expanded arrow, refreshed
        // on every bind.
        holder.imgArow.setImageResource(!isExpanded ? R.drawable.ic_arrow_search_with_gps_collspan_v2 :
                R.drawable.ic_arrow_search_with_gps_expanded_v2);
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Keeps the caller's list itself rather than a copy, so later changes to it are read on the
     * next bind.
     */
    public void setData(List<ItemNameShopWithGPS_V2> itemNameShopWithGPS_v2s) {
        this.items = itemNameShopWithGPS_v2s;
    }

    private class GroupHolder {
        private TextView txtTitle;
        private ImageView imgArow;
    }

    private class ChildHolder {
        private TextView txtTitle;
    }
}

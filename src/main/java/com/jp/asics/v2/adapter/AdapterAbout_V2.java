/*
 * Binds rows of an about-style settings list from ItemAbout_V2 items, reusing inflated rows
 * through a ViewHolder kept in each view's tag. getView first picks a switch or a forward arrow
 * from isSwitch. It then lets the item type override which parts show, and finally hides the
 * bottom separator on the last row. isEnabled works by fixed positions rather than by item
 * content, so the list passed in must keep its rows in the order those positions expect.
 */
package com.jp.asics.v2.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jp.asics.v2.item.ItemAbout_V2;
import com.jp.asics.v2.view.SwitchView;

import java.util.ArrayList;

import jp.telvedex.catalog.R;

public class AdapterAbout_V2 extends ArrayAdapter<ItemAbout_V2> {
    private LayoutInflater layoutInflater;
    /**
     * Same list handed to the superclass; its size decides which position counts as last for the
     * separator check.
     */
    private ArrayList<ItemAbout_V2> data;

    public AdapterAbout_V2(Context context, ArrayList<ItemAbout_V2> objects) {
        super(context, -1, objects);
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.data = objects;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        final ItemAbout_V2 itemAbout_v2 = getItem(position);
        final ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = layoutInflater.inflate(R.layout.item_about_v2, parent, false);
            viewHolder.txtTitle = (TextView) convertView.findViewById(R.id.txt_title);
            viewHolder.switchView = (SwitchView) convertView.findViewById(R.id.switch_view);
            viewHolder.lineSeperator = convertView.findViewById(R.id.line_seperator);
            viewHolder.btnExplainEC = (RelativeLayout) convertView.findViewById(R.id.btn_explain_ec);
            viewHolder.txtCorporation = (TextView) convertView.findViewById(R.id.txt_corporation);
            viewHolder.containerExplain = (LinearLayout) convertView.findViewById(R.id.container_explain);
            viewHolder.imgNext = (ImageView) convertView.findViewById(R.id.img_next);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
            viewHolder.txtTitle.setText("");
        }
        viewHolder.txtTitle.setText(itemAbout_v2.getTitle());
        viewHolder.switchView.setOnSwitchChangeListener(new SwitchView.OnSwitchChangeListener() {
            @Override
            public void onSwitchStateChange(boolean isOn) {
            }
        });

        // Default trailing widget: a switch for toggle rows, otherwise a forward arrow. The type
        // checks below run afterwards and may hide both.
        if (itemAbout_v2.isSwitch()) {
            viewHolder.switchView.setVisibility(View.VISIBLE);
            viewHolder.imgNext.setVisibility(View.GONE);
        } else {
            viewHolder.switchView.setVisibility(View.GONE);
            viewHolder.imgNext.setVisibility(View.VISIBLE);
        }
        // Type 0: explanation row, type 1: corporation row
        if (itemAbout_v2.getType() == 0) {
            viewHolder.containerExplain.setVisibility(View.VISIBLE);
            viewHolder.txtCorporation.setVisibility(View.GONE);
            viewHolder.switchView.setVisibility(View.GONE);
            viewHolder.imgNext.setVisibility(View.GONE);
            viewHolder.txtTitle.setVisibility(View.GONE);
        } else if (itemAbout_v2.getType() == 1) {
            viewHolder.txtCorporation.setVisibility(View.VISIBLE);
            viewHolder.containerExplain.setVisibility(View.GONE);
            viewHolder.switchView.setVisibility(View.GONE);
            viewHolder.imgNext.setVisibility(View.GONE);
            viewHolder.txtTitle.setVisibility(View.GONE);
        } else {
            // Any other type is a plain title row, and its switch and arrow keep whatever the
            // isSwitch check chose above.
            viewHolder.containerExplain.setVisibility(View.GONE);
            viewHolder.txtCorporation.setVisibility(View.GONE);
            viewHolder.txtTitle.setVisibility(View.VISIBLE);
        }
        // Only the last row drops its separator. For example, with six items position 5 shows no
        // line while positions 0 to 4 do.
        if (data.size() - 1 == position) {
            viewHolder.lineSeperator.setVisibility(View.GONE);
        } else {
            viewHolder.lineSeperator.setVisibility(View.VISIBLE);
        }

        // The handler is set again on every bind and captures this call's position, so a recycled
        // row reports the position it now shows.
        viewHolder.btnExplainEC.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(getContext(), "position = " + position, Toast.LENGTH_SHORT).show();
            }
        });
        return convertView;
    }

    @Override
    public boolean isEnabled(int position) {
        // Rows at positions 1, 2 and 5 report disabled, so the list ignores taps on them; every
        // other position, including any beyond 5, stays enabled.
        return !(position == 1 || position == 2 || position == 5);
    }

    /**
     * Caches the row's child views after one findViewById pass, so recycled rows skip the lookups.
     */
    private class ViewHolder {
        private TextView txtTitle, txtCorporation;
        private ImageView imgNext;
        private View lineSeperator;
        private SwitchView switchView;
        private LinearLayout containerExplain;
        private RelativeLayout btnExplainEC;
    }
}

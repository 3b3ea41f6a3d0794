/*
 * Renders the page-size choices, one TextView row per map. Each map must hold an Integer drawable
 * id under "image", a String under "size" and a Boolean under "selected". A missing or mistyped
 * value throws when its row is drawn.
 */
package com.dornelio.documentscanner.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dornelio.documentscanner.R;

import java.util.ArrayList;
import java.util.HashMap;

/** The page sizes of the size dialog: each row shows "image" and "size", "selected" highlighted. */
public class PageSizeAdapter extends BaseAdapter {
    private final Activity activity;
    private final ArrayList<HashMap<String, Object>> sizes;

    public PageSizeAdapter(Activity activity, ArrayList<HashMap<String, Object>> sizes) {
        this.activity = activity;
        this.sizes = sizes;
    }

    @Override
    public int getCount() {
        return sizes.size();
    }

    @Override
    public Object getItem(int position) {
        return sizes.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HashMap<String, Object> size = sizes.get(position);
        // Reuses a recycled TextView when one is offered, so every property below is set on each
        // call.
        TextView row = convertView instanceof TextView ? (TextView) convertView : new TextView(activity);
        row.setPadding(24, 24, 24, 24);
        row.setCompoundDrawablePadding(24);
        // Zeros leave the top, right and bottom drawable slots empty.
        row.setCompoundDrawablesWithIntrinsicBounds((Integer) size.get("image"), 0, 0, 0);
        row.setText((String) size.get("size"));
        boolean selected = (Boolean) size.get("selected");
        // Both branches set a colour so a recycled row never keeps an earlier highlight.
        row.setBackgroundColor(selected ? activity.getResources().getColor(R.color.actionbar_color) : Color.TRANSPARENT);
        row.setTextColor(selected ? Color.WHITE : Color.BLACK);
        return row;
    }
}

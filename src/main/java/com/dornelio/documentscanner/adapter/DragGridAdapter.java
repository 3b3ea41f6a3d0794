/*
 * Turns a list of page image paths into thumbnail views. Each view is a new ImageView, sized from
 * the screen dimensions and decoded at reduced resolution. A tap on a thumbnail records its
 * position in LittlePrincessHelper and asks ActivityEditTextPager to refresh.
 */
package com.dornelio.documentscanner.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dornelio.documentscanner.ActivityEditTextPager;
import com.dornelio.documentscanner.LittlePrincessHelper;

import java.util.List;

/** Thumbnails of a document's pages; tapping one shows that page in the pager. */
public class DragGridAdapter extends BaseAdapter {
    private final Context context;
    private final List<String> pages;
    private final int thumbWidth, thumbHeight;

    public DragGridAdapter(Context context, List<String> pages, int screenWidth, int screenHeight) {
        this.context = context;
        this.pages = pages;
        // For a 1080x1920 screen this gives 180x192 thumbnails.
        thumbWidth = screenWidth / 6;
        thumbHeight = screenHeight / 10;
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public Object getItem(int position) {
        return pages.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // convertView is not reused, so each call creates a view and decodes its file again.
        ImageView thumb = new ImageView(context);
        thumb.setLayoutParams(new LinearLayout.LayoutParams(thumbWidth, thumbHeight));
        thumb.setScaleType(ImageView.ScaleType.FIT_CENTER);
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Decodes at 1/8 of each side, 1/64 of the pixels; a 2480x3508 page gives about 310x438.
        options.inSampleSize = 8;
        thumb.setImageBitmap(BitmapFactory.decodeFile(pages.get(position), options));
        thumb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both shared fields are set before refresh is called.
                LittlePrincessHelper.islist = true;
                LittlePrincessHelper.listitemid = position;
                ActivityEditTextPager.refresh();
            }
        });
        return thumb;
    }
}

/*
 * Feeds a grid with drawable resource IDs. Each cell is an ImageView 80 dp tall showing
 * stickers[position], and getItem returns the boxed int ID.
 */
package com.zenravia.fightphotoeditor;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

public class ScnGridAdapter extends BaseAdapter {
    Context context;
    int[] stickers;

    public ScnGridAdapter(Context context, int[] stickers) {
        this.context = context;
        this.stickers = stickers;
    }

    @Override
    public int getCount() {
        return stickers.length;
    }

    @Override
    public Object getItem(int position) {
        return stickers[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView imageView = (ImageView) convertView;
        if (imageView == null) {
            imageView = new ImageView(context);
            // 80 dp converted to pixels: density 1.5 gives 120 px, and the cast truncates any
            // fraction.
            int size = (int) (80 * context.getResources().getDisplayMetrics().density);
            imageView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, size));
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        }
        // The image is reset on every call, so a recycled cell never keeps the previous sticker.
        imageView.setImageResource(stickers[position]);
        return imageView;
    }
}

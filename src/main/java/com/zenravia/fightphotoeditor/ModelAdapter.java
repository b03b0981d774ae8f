/*
 * Feeds a grid with image URLs. Each cell is an ImageView 80 dp tall that Picasso fills
 * asynchronously, and getItem returns the URL string itself.
 */
package com.zenravia.fightphotoeditor;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

public class ModelAdapter extends BaseAdapter {
    Context context;
    String[] urls;

    public ModelAdapter(Context context, String[] urls) {
        this.context = context;
        this.urls = urls;
    }

    @Override
    public int getCount() {
        return urls.length;
    }

    @Override
    public Object getItem(int position) {
        return urls[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled cell is reused as it is; only a newly created cell gets its size and scale
        // type.
        ImageView imageView = (ImageView) convertView;
        if (imageView == null) {
            imageView = new ImageView(context);
            int size = (int) (80 * context.getResources().getDisplayMetrics().density);
            imageView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, size));
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        }
        // Loading into a reused view replaces any request still pending on it, so a fast scroll
        // does not leave an old position's image in the cell.
        Picasso.with(context).load(urls[position]).into(imageView);
        return imageView;
    }
}

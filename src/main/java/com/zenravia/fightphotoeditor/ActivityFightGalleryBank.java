/*
 * Lists the JPEG files in a folder named after the app at the root of external storage, newest
 * first, and shows them as scaled-down thumbnails in a grid. The files array is the state the rest
 * of the class shares. onResume rebuilds it every time the screen returns and then notifies the
 * adapter that onCreate installed. That adapter and the click listener both index into the same
 * array. A tap puts the picture's path and a full-size decode into static fields of
 * confTwoAttorney, then opens ActivityFightResultMoney.
 */
package com.zenravia.fightphotoeditor;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;
import java.io.FilenameFilter;
import java.util.Arrays;
import java.util.Comparator;

public class ActivityFightGalleryBank extends AppCompatActivity {
    GridView gridView;
    TextView txtNoImages;
    /**
     * Starts empty so the grid counts zero items before the first onResume. The adapter reads this
     * field on each call, so a new array takes effect once notifyDataSetChanged runs.
     */
    File[] files = new File[0];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery_bank);

        gridView = (GridView) findViewById(R.id.galleryGrid);
        txtNoImages = (TextView) findViewById(R.id.txtNoImages);
        gridView.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return files.length;
            }

            @Override
            public Object getItem(int position) {
                return files[position];
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Reuses the recycled cell when the grid passes one. Only ImageViews made below
                // are ever handed back, so the cast holds.
                ImageView imageView = (ImageView) convertView;
                if (imageView == null) {
                    imageView = new ImageView(ActivityFightGalleryBank.this);
                    // 120 dp converted to pixels, for example 240 px at density 2.0; the width
                    // fills the grid column.
                    int size = (int) (120 * getResources().getDisplayMetrics().density);
                    imageView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, size));
                    imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                }
                BitmapFactory.Options options = new BitmapFactory.Options();
                // The first pass fills in only outWidth and outHeight, so no pixel memory is
                // allocated just to learn the size.
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(files[position].getPath(), options);
                // The longer side divided by 300, with 1 as the floor. A 4000x3000 file gives 13,
                // and any picture under 600 px on its longer side gives 0 or 1, so it decodes at
                // full size.
                options.inSampleSize = Math.max(1, Math.max(options.outWidth, options.outHeight) / 300);
                options.inJustDecodeBounds = false;
                imageView.setImageBitmap(BitmapFactory.decodeFile(files[position].getPath(), options));
                return imageView;
            }
        });
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Both static fields are set before the next screen starts. The path is decoded
                // again here at full size, not taken from the thumbnail.
                confTwoAttorney.saveBitmapUri = files[position].getPath();
                confTwoAttorney.saveBitmap = BitmapFactory.decodeFile(confTwoAttorney.saveBitmapUri);
                startActivity(new Intent(ActivityFightGalleryBank.this, ActivityFightResultMoney.class));
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // External storage root, a separator, then the app_name string. The folder is listed again
        // on each resume, so pictures saved while this screen was away appear on return.
        File dir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + getResources().getString(R.string.app_name));
        files = dir.listFiles(new FilenameFilter() {
            @Override
            public boolean accept(File folder, String name) {
                // Lower-casing first lets ".JPG" and ".Jpeg" through as well; other formats such
                // as PNG are left out.
                String lower = name.toLowerCase();
                return lower.endsWith(".jpg") || lower.endsWith(".jpeg");
            }
        });
        // listFiles returns null when the folder is missing or is not a directory. Swapping in an
        // empty array keeps the sort, getCount and the empty-state check working.
        if (files == null) {
            files = new File[0];
        }
        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                // Arguments are reversed, so the larger lastModified value comes first and the
                // newest picture leads. Long.compare avoids the overflow that subtracting two
                // longs and narrowing to int could hit.
                return Long.compare(b.lastModified(), a.lastModified());
            }
        });
        // The "no images" text is visible exactly when the filtered list is empty, and hidden
        // otherwise.
        txtNoImages.setVisibility(files.length == 0 ? View.VISIBLE : View.GONE);
        ((BaseAdapter) gridView.getAdapter()).notifyDataSetChanged();
    }
}

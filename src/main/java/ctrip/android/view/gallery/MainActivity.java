/*
 * Demo screen that builds twenty sample images and opens the gallery either as thumbnails or in
 * the large-image view starting at the first image; a third button empties the image loader's
 * memory and disc caches.
 */
package ctrip.android.view.gallery;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.nostra13.universalimageloader.core.ImageLoader;

import ctrip.business.R;

import java.util.ArrayList;

public class MainActivity extends Activity implements View.OnClickListener {



    ArrayList<ImageItem> items;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_activity_main);
        items = new ArrayList<ImageItem>();
        for (int i = 0; i < 20; i++) {
            ImageItem item = new ImageItem();
            item.name = i + "";
            // Reads Constants.IMAGES at indices 0 to 19, so that array needs at least twenty
            // entries.
            item.smallUrl = Constants.IMAGES[i];
            item.largeUrl = Constants.IMAGES[i];
            item.description = "";
            // Item i gets i lines each holding i, with the trailing newline cut off: item 3 gets
            // 3, 3, 3 on three lines, and item 0 an empty description.
            for (int j = 0; j < i; j++) {
                item.description += i + "\n";
            }
            if (item.description.length() > 0) {
                item.description = item.description.substring(0, item.description.length() - 1);
            }
            // Six categories, C0 to C5, assigned in rotation; C0 holds items 0, 6, 12 and 18.
            item.category = "C" + i % 6;
            items.add(item);
        }

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.showSmallImages) {
            Gallery.showSmallImages(this, items);
        } else if (v.getId() == R.id.showLargeImages) {
            Gallery.showLargeImages(this, items, 0);
        } else if (v.getId() == R.id.clean) {
            ImageLoader.getInstance().clearMemoryCache();
            ImageLoader.getInstance().clearDiscCache();
        }
    }
}

/*
 * Shows a grid of thumbnails for the ImageItem list passed in the launching Intent, with a
 * category bar above it that filters the grid. onCreate builds the category list ("全部" first, then
 * categories found by Gallery.parseModle) and a map from category to its images; selecting a tab
 * swaps the adapter's list and updates the count text. Tapping a thumbnail opens the detail screen
 * for a result, and onActivityResult restores the tab, list and bar scroll from the returned
 * extras. Static share state in Gallery is cleared when this screen is destroyed.
 */
package ctrip.android.view.gallery;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import ctrip.business.R;

import java.util.ArrayList;
import java.util.HashMap;

public class GalleryActivity extends Activity implements View.OnClickListener
{
    private GridView gridView;
    private TextView totalView;
    private ArrayList<ImageItem> images;
    private ArrayList<String> categories;
    private HashMap<String, ArrayList<ImageItem>> categoryImages;
    private ImageAdapter adapter;
    /**
     * Static, so the last chosen category name is shared by every instance and outlives this
     * activity; onActivityResult falls back on it when the detail screen returns no extras.
     */
    private static String currentCategory;
    /**
     * Tab position of the current category, 0 for the all-images tab; sent with the detail launch
     * and restored from its result.
     */
    private int categoryIndex;
    private CategoryContainer categoryContainer;

    @Override
    protected void onDestroy()
    {
        // Clears the process-wide share data and business code set by the caller, so they do not
        // carry into a later gallery.
        super.onDestroy();
        Gallery.hybridShareDataList = null;
        Gallery.nativeShareDataSourceListener = null;
        Gallery.galleryBusinessCode = null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        Gallery.logCode("C_PhotoBrowser_multi");
        Intent intent = getIntent();
        // Without an Intent, or with a missing or empty image list, the screen finishes before any
        // layout is set.
        if (intent == null)
        {
            finish();
        }
        else
        {
            images = intent.getParcelableArrayListExtra(Gallery.GALLERY_IMAGES);
            if (images == null || images.size() == 0)
            {
                finish();
            }
            else
            {
                setContentView(R.layout.common_activity_gallery);
                totalView = (TextView) findViewById(R.id.total);
                gridView = (GridView) findViewById(R.id.grid);
                adapter = new ImageAdapter(this, images);
                gridView.setAdapter(adapter);
                gridView.setOnItemClickListener(new AdapterView.OnItemClickListener()
                {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
                    {
                        overridePendingTransition(0, 0);
                        // The bar's scroll offset and the current tab index are added to the
                        // launch extras alongside the image list and tapped position.
                        Gallery.showLargeImages(GalleryActivity.this, images, position, categoryContainer.getScrollX(),
                                categoryIndex);
                        // Only the all-images tab sets currentCategory here; other tabs have
                        // already set it in onCategoryChange.
                        if (categoryIndex == 0)
                        {
                            currentCategory = "全部";
                        }

                        // Resets the flag that showLargeImages just set to true, so it reads false
                        // while the detail screen opened from this grid is shown.
                        Gallery.isShowGallaryFromLargeImage = false;
                    }
                });
                categoryContainer = (CategoryContainer) findViewById(R.id.categoryContainer);

                // Index 0 is the all-images entry; parseModle appends real categories after it, so
                // tab i for i > 0 names a key of categoryImages.
                categories = new ArrayList<String>();
                categories.add("全部");
                categoryImages = new HashMap<String, ArrayList<ImageItem>>();
                Gallery.parseModle(images, categories, categoryImages);

                // With at most one real category the list has two or fewer entries and
                // CategoryContainer hides the bar.
                categoryContainer.setCategorys(categories, 0);
                categoryContainer.setOnCategoryChangeListener(new CategoryContainer.OnCategoryChangeListener()
                {
                    @Override
                    public void onCategoryChange(String title, int position)
                    {
                        currentCategory = title;
                        categoryIndex = position;
                        // Example: tab 2 titled X shows categoryImages.get("X") and puts its size
                        // in the count text.
                        if (position == 0)
                        {
                            totalView.setText("共" + images.size() + "张图片");
                            adapter.setData(images);

                        }
                        else
                        {
                            totalView.setText("共" + categoryImages.get(title).size() + "张图片");
                            adapter.setData(categoryImages.get(title));
                        }

                    }
                });
                // The grid still holds the full list here, so this count equals images.size().
                totalView.setText("共" + gridView.getCount() + "张图片");
            }
        }

    }

    @Override
    public void onClick(View view)
    {
        // 返回
        if (view.getId() == R.id.back_btn)
        {
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // On RESULT_OK the returned Intent must be non-null, since its extras are read directly.
        switch (resultCode)
        {

            case RESULT_OK:
                Bundle bundle = data.getExtras();
                if (bundle == null)
                {
                    // 没有返回数据时重新展现当前分类的数据
                    if ("".equals(currentCategory) || currentCategory == null || "全部".equals(currentCategory))
                    {
                        totalView.setText("共" + images.size() + "张图片");
                        adapter.setData(images);
                    }
                    else
                    {
                        totalView.setText("共" + categoryImages.get(currentCategory).size() + "张图片");
                        adapter.setData(categoryImages.get(currentCategory));
                    }
                    categoryContainer.setCategorys(categories, categoryIndex);
                }
                else
                {
                    // The result extras carry index, categoryName and scrollX as strings that are
                    // parsed to int. Example: index "2", categoryName "X", scrollX "120" shows X's
                    // images, scrolls the bar to 120 and selects tab 2; index "0" shows all images
                    // and scrolls to 0 regardless of the other extras.
                    String index = bundle.getString("index");// 取得位置
                    String categoryName = "全部";
                    String scrollX = "0";
                    if (Integer.parseInt(index) == 0)
                    {
                        totalView.setText("共" + images.size() + "张图片");
                        adapter.setData(images);
                    }
                    else
                    {
                        categoryName = bundle.getString("categoryName");
                        scrollX = bundle.getString("scrollX");
                        totalView.setText("共" + categoryImages.get(categoryName).size() + "张图片");
                        adapter.setData(categoryImages.get(categoryName));
                    }
                    // Scroll is set before setCategorys rebuilds the tabs and selects the restored
                    // index.
                    categoryContainer.setScrollX(Integer.parseInt(scrollX));
                    categoryContainer.setCategorys(categories, Integer.parseInt(index));
                    currentCategory = categoryName;
                    categoryIndex = Integer.parseInt(index);
                }
                break;
            default:
                break;
        }

    }
    /**
     * Caches the thumbnail view in each row's tag so recycled rows skip findViewById.
     */
    static class ViewHolder
    {
        ImageView imageView;
    }

    public static class ImageAdapter extends BaseAdapter
    {

        /**
         * One placeholder drawable covers loading, an empty URI and failure; images are cached in
         * memory and on disk, decoded as RGB_565 at two bytes per pixel, and faded in over 200 ms.
         */
        DisplayImageOptions displayOptions = new DisplayImageOptions.Builder()
        .showImageOnLoading(R.drawable.common_pic_loading_s).showImageForEmptyUri(R.drawable.common_pic_loading_s)
        .showImageOnFail(R.drawable.common_pic_loading_s)
        .cacheInMemory(true).cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565).displayer(new FadeInBitmapDisplayer(200)).build();

        private LayoutInflater inflater;

        private ArrayList<ImageItem> items;

        ImageAdapter(Context context, ArrayList<ImageItem> images)
        {
            inflater = LayoutInflater.from(context);
            this.items = images;

        }

        @Override
        public int getCount()
        {
            return items.size();
        }

        @Override
        public Object getItem(int position)
        {
            return null;
        }

        @Override
        public long getItemId(int position)
        {
            return position;
        }

        /**
         * Stores the given list reference rather than a copy and redraws the grid; getCount then
         * follows the new list.
         */
        public void setData(ArrayList<ImageItem> images)
        {
            this.items = images;
            this.notifyDataSetChanged();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            final ViewHolder holder;
            // Only newly inflated rows get a new holder; recycled rows reuse the one saved in
            // their tag.
            if (convertView == null)
            {
                convertView = inflater.inflate(R.layout.common_item_grid_image, parent, false);
                holder = new ViewHolder();
                assert convertView != null;
                holder.imageView = (ImageView) convertView.findViewById(R.id.image);

                convertView.setTag(holder);
            }
            else
            {
                holder = (ViewHolder) convertView.getTag();
            }

            // Loads each row's smallUrl into the reused ImageView; only a failed load has an
            // effect, logging an action code through Gallery.logCode.
            ImageLoader.getInstance().displayImage(items.get(position).smallUrl, holder.imageView, displayOptions,
                    new SimpleImageLoadingListener()
            {
                @Override
                public void onLoadingStarted(String imageUri, View view)
                {
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason)
                {
                    Gallery.logCode("C_PhotoBrowser_loadingFailed");
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage)
                {
                }
            });

            return convertView;
        }
    }

}

/*
 * Full-screen image browser. onCreate reads the image list, start page, category index and tab
 * scroll offset from the launching intent, splits the images into named categories through
 * Gallery.parseModle, and shows the chosen category in a ViewPager backed by the nested pager
 * adapter. Picking a category tab swaps the pager's list and records the choice in resultIntent,
 * which both the back button and the back key return through setResult. A tap on any page calls
 * toggleUi, whose hidden flag also gates clicks and tab changes. onPageSelected refreshes the
 * title, counter and description from whichever adapter the pager currently holds.
 */
package ctrip.android.view.gallery;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import ctrip.android.view.h5.plugin.H5SharePlugin;
import ctrip.base.core.util.CommonUtil;
import ctrip.business.R;
import ctrip.business.share.CTShare;
import ctrip.business.share.CTShareModel;
import ctrip.foundation.util.FileUtil;
import ctrip.foundation.util.LogUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class GalleryDetailActivity extends Activity implements ViewPager.OnPageChangeListener, View.OnClickListener {

    private ViewPager viewPager;

    private CategoryContainer categoryContainer;

    private ArrayList<ImageItem> images;

    private ImagePagerAdapter adapter;

    /**
     * Maps a category name to its images; filled once in onCreate and looked up by tab name when a
     * tab other than the first is picked.
     */
    private HashMap<String, ArrayList<ImageItem>> categoryImages;

    private LinearLayout contentContainer;

    private TextView titleView;

    private TextView pageNumView;

    private TextView descriptionView;

    private Button backButton;

    private Button shareButton;

    private Button downloadButton;

    private View contentView;

    private ScrollView scrollView;

    /**
     * Tab labels; index 0 is the entry added in onCreate, and the category listener treats index 0
     * as the full, unfiltered images list.
     */
    private ArrayList<String> categoryNames;

    /**
     * True while the controls are faded out; toggleUi flips it before its animation starts, so
     * clicks and tab picks are ignored from the moment hiding begins.
     */
    private boolean hidden = false;

    /**
     * Returned to the caller on back; carries the last tab choice as the string extras index,
     * categoryName and scrollX, and has no extras until a tab is picked.
     */
    private Intent resultIntent = new Intent();

    /**
     * Also read by onConfigurationChanged to restore the tab strip after turning back to portrait.
     */
    private Bundle resultExtras = new Bundle();

    /**
     * Tab selected at launch; only onCreate assigns it, so later tab picks live in resultExtras
     * instead.
     */
    private int categoryIndex = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();

        if (intent == null) {
            finish();
            return;
        }

        // An absent or empty list ends the activity at once, since every later step indexes into
        // images.
        images = intent.getParcelableArrayListExtra("gallery_images");

        if (images == null || images.size() == 0) {
            finish();
            return;
        }

        final int currentIndex = intent.getIntExtra("gallery_index", 0);
        // Horizontal scroll offset of the tab strip, applied after a short delay below.
        final int shiftX = intent.getIntExtra("gallery_scrollx", 0);
        categoryIndex = intent.getIntExtra("gallery_category_index", 0);

        setContentView(R.layout.common_activity_gallery_deatil);

        categoryContainer = (CategoryContainer)findViewById(R.id.categoryContainer);
        backButton = (Button)findViewById(R.id.back_btn);
        shareButton = (Button)findViewById(R.id.icon_share);
        downloadButton = (Button)findViewById(R.id.icon_download);
        contentContainer = (LinearLayout)findViewById(R.id.contentContainer);

        // With neither a hybrid JSON share list nor a native share listener there is nothing to
        // share, so the button is removed from layout rather than hidden; toggleUi leaves a GONE
        // share button untouched.
        if (Gallery.hybridShareDataList == null && Gallery.nativeShareDataSourceListener == null) {
            shareButton.setVisibility(View.GONE);
            // shareButton隐藏时，将downloadButton靠右对齐
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)downloadButton.getLayoutParams();
            lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            downloadButton.requestLayout();
        }

        contentView = findViewById(R.id.contentContainer);
        scrollView = (ScrollView)findViewById(R.id.scrollview);
        categoryNames = new ArrayList<String>();
        categoryNames.add("全部");

        HashMap<String, ArrayList<ImageItem>> categoryImagesTemp = new HashMap<String, ArrayList<ImageItem>>();
        // The label list and a fresh map are handed to Gallery.parseModle; the lookup below falls
        // back to the full images list when the map has no entry for the chosen tab name.
        Gallery.parseModle(images, categoryNames, categoryImagesTemp);
        categoryImages = categoryImagesTemp;

        viewPager = (ViewPager)findViewById(R.id.pager);
        titleView = (TextView)findViewById(R.id.title);
        pageNumView = (TextView)findViewById(R.id.page_num);
        descriptionView = (TextView)findViewById(R.id.description);
        viewPager.setOnPageChangeListener(this);
        ArrayList<ImageItem> models = categoryImages.get(categoryNames.get(categoryIndex));
        if (models == null) {
            models = images;
        }
        adapter = new ImagePagerAdapter(this, models);
        viewPager.setAdapter(adapter);
        // currentIndex is a position within the list the adapter holds, which is the chosen
        // category's list when one was found.
        viewPager.setCurrentItem(currentIndex);
        // Keeps one page on each side of the current one alive, so at most three pages are
        // inflated at a time.
        viewPager.setOffscreenPageLimit(1);
        viewPager.setPageTransformer(true, new ZoomOutPageTransformer());

        // In landscape the tab strip is not filled here; onConfigurationChanged fills it when the
        // device turns back to portrait.
        if (getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
            categoryContainer.setCategorys(categoryNames, categoryIndex);
        }

        categoryContainer.setOnCategoryChangeListener(new CategoryContainer.OnCategoryChangeListener() {
            @Override
            public void onCategoryChange(String category, int index) {
				// Tab picks are ignored while the controls are faded out.
				if (!hidden) {
					// Values are stored as strings; onConfigurationChanged parses index and
					// scrollX back with Integer.parseInt.
					resultExtras.putString("index", index + "");
					resultExtras.putString("categoryName", category + "");
					resultExtras
                            .putString("scrollX", categoryContainer.getScrollX() + "");
                    LogUtil.d("CategoryChangeScrollX", categoryContainer.getScrollX() + "");
					resultIntent.putExtras(resultExtras);

					// Index 0 reuses the existing adapter with the full list, while other tabs get
					// a new adapter over their category; in both cases setAdapter makes the pager
					// rebuild its pages from the new list.
					if (index == 0) {
						adapter.setImages(images);
                        viewPager.setAdapter(adapter);
					}
					else {
						ImagePagerAdapter imagerPagerAdapter = new ImagePagerAdapter(
								GalleryDetailActivity.this, categoryImages.get(category));
						viewPager.setAdapter(imagerPagerAdapter);
					}
					// Refreshes the header for the first image of the new list; switching to a
					// five-image category, for example, shows 1/5.
					onPageSelected(0);
				}
            }
        });

        // After a 5 ms delay, restores the tab strip's scroll offset from the intent and fills the
        // header for the starting page.
        categoryContainer.postDelayed(new Runnable() {
            @Override
            public void run() {
                categoryContainer.scrollTo(shiftX, 0);
                onPageSelected(currentIndex);
            }
        }, 5);

        // Drawable alpha runs from 0 to 255, so 40 leaves the info panel's background mostly
        // transparent.
        contentContainer.getBackground().setAlpha(40);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The share sources are static fields on Gallery that outlive this activity; when
        // Gallery.isShowGallaryFromLargeImage is set they are cleared here so they do not apply to
        // the next gallery opened.
        if (Gallery.isShowGallaryFromLargeImage) {
            Gallery.hybridShareDataList = null;
            Gallery.nativeShareDataSourceListener = null;
            Gallery.galleryBusinessCode = null;
        }
    }

    /**
     * 将图片保存到媒体文件夹的shortcut子文件夹中
     */
    private void saveImage(ImageItem item) {

        if (item == null) {
            return;
        }
        boolean success = false;

        // Only the large image is saved, and only from the image loader's disc cache, so an image
        // that was never loaded or was evicted yields the failure toast; the adapter's
        // cacheOnDisc(true) option is what puts it there.
        String imageUrl = item.largeUrl;
        File imgFile = ImageLoader.getInstance().getDiscCache().get(imageUrl);
        if (imgFile != null && imgFile.exists()) {

            String saveDir = FileUtil.MEDIA_FOLDER + File.separator + "shortcut";

            File dir = new File(saveDir);

            if (!dir.exists()) {
                dir.mkdirs();
            }

            // The name ends in the current epoch milliseconds, so saves made in different
            // milliseconds get distinct files.
            String name = saveDir + File.separator + "image_name_" + System.currentTimeMillis() + ".jpg";

            File dest = new File(name);
            try {
                FileInputStream in = new FileInputStream(imgFile);
                FileOutputStream out;
                // If the destination cannot be opened, the input stream is closed before the error
                // is rethrown to the outer catch, which reports failure.
                try {
                    out = new FileOutputStream(dest);
                } catch (Exception openError) {
                    in.close();
                    throw openError;
                }
                success = FileUtil.copyFile(in, out);
                if (success) {
                    // Asks the media scanner to index the new file so it shows up in the device's
                    // gallery apps.
                    String uri = "file://" + dest.getAbsolutePath();
                    sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse(uri)));
                }
            } catch (Exception e) {
                success = false;
                e.printStackTrace();
            }
        }

        if (success) {
            CommonUtil.showToast("图片保存成功");
        } else {
            CommonUtil.showToast("图片保存失败");
        }

    }

    /**
     * 处理返回、分享、保存图片按钮的点击，返回时通过setResult带回分类状态
     */
    @Override
    public void onClick(View v) {
        // With the controls faded out, no button acts.
        if (hidden) {
            return;
        }

        if (v.getId() == R.id.back_btn) {
            // Returns resultIntent with the last tab choice, or with no extras if no tab was
            // picked; onKeyDown does the same for the back key.
            setResult(RESULT_OK, resultIntent);
            finish();
        }
        else if (v.getId() == R.id.icon_share) {
            Gallery.logCode("C_PhotoBrowser_share");
            ImagePagerAdapter adapter = (ImagePagerAdapter)viewPager.getAdapter();
            // getCurrentItem is used as the list index directly, which matches getRealPosition
            // while the adapter's infinite flag is false.
            final ImageItem item = adapter.images.get(viewPager.getCurrentItem());

            // The hybrid JSON list takes precedence over the native listener when both are set.
            if (Gallery.hybridShareDataList != null) {
                JSONArray array = Gallery.hybridShareDataList;
                try {
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject obj = array.optJSONObject(i);
                        // Each entry of the static list is rewritten in place with the current
                        // page's large URL, so the list keeps the last shared URL; an exception
                        // ends the loop quietly and sharing still proceeds.
                        obj.put("imageUrl", item.largeUrl);
                        array.put(i, obj);
                    }
                } catch (Exception e) {

                }
                H5SharePlugin.callShareAction(this, null, array,
                        Gallery.galleryBusinessCode, false, null);
            } else if (Gallery.nativeShareDataSourceListener != null) {
                CTShare cShare = new CTShare(this, Gallery.galleryBusinessCode);
                cShare.doCustomShare(new CTShare.CTShareDataSourceListener() {
                    @Override
                    public CTShareModel getShareModel(CTShare.CTShareType type) {
                        // Title, message and web page URL come from the caller's listener for the
                        // chosen share type; only the image URL is replaced with the current
                        // page's large image.
                        CTShareModel model = Gallery.nativeShareDataSourceListener.getShareModel(type);
                        return new CTShareModel(model.getTitle(), model.getMessage(), model.getWebpageUrl(), item.largeUrl);
                    }
                }, new CTShare.CTShareResultListener() {
                    @Override
                    public void onShareResultBlock(CTShare.CTShareResult result, CTShare.CTShareType shareType, String errMsg) {

                    }
                });
            }
        }
        else if (v.getId() == R.id.icon_download) {
            Gallery.logCode("C_PhotoBrowser_save");
            ImagePagerAdapter adapter = (ImagePagerAdapter)viewPager.getAdapter();
            saveImage(adapter.images.get(viewPager.getCurrentItem()));
        }
    }

    /**
     * Fades the controls in or out with one 200 ms animation shared by five views. The hidden flag
     * flips before the animation starts, while visibility is set in onAnimationEnd; without that
     * step the faded-out views would reappear at full opacity once the animation finished.
     */
    private void toggleUi() {
        Animation anim = null;
        if (hidden) {
            anim = AnimationUtils.loadAnimation(this, android.R.anim.fade_in);
        } else {
            anim = AnimationUtils.loadAnimation(this, android.R.anim.fade_out);
        }
        hidden = !hidden;
        anim.setDuration(200);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                int orientation = getScreenOrientation();
                if (hidden) {
                    // In landscape the tabs stay GONE in both states.
                    if (orientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE || orientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE) {
                        categoryContainer.setVisibility(View.GONE);
                    } else {
                        // In portrait INVISIBLE keeps the tab strip's place in the layout, unlike
                        // GONE.
                        categoryContainer.setVisibility(View.INVISIBLE);
                    }
                    LogUtil.d("FSMorientation", "" + orientation);
                    backButton.setVisibility(View.INVISIBLE);
                    // A share button removed in onCreate stays GONE in both states.
                    if (shareButton.getVisibility() != View.GONE) {
                        shareButton.setVisibility(View.INVISIBLE);
                    }
                    downloadButton.setVisibility(View.INVISIBLE);
                    contentView.setVisibility(View.INVISIBLE);
                } else {
                    if (orientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE || orientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE) {
                        categoryContainer.setVisibility(View.GONE);
                    } else {
                        categoryContainer.setVisibility(View.VISIBLE);
                    }
                    LogUtil.d("orientation", "" + orientation);
                    backButton.setVisibility(View.VISIBLE);
                    if (shareButton.getVisibility() != View.GONE) {
                        shareButton.setVisibility(View.VISIBLE);
                    }
                    downloadButton.setVisibility(View.VISIBLE);
                    contentView.setVisibility(View.VISIBLE);
                }
            }
        });
        contentView.startAnimation(anim);
        categoryContainer.startAnimation(anim);
        backButton.startAnimation(anim);
        shareButton.startAnimation(anim);
        downloadButton.startAnimation(anim);
    }

    /**
     * Called only when the activity handles orientation changes itself instead of being recreated.
     * Landscape removes the tab strip; portrait rebuilds it with the launch categoryIndex, then,
     * if a tab was picked since, restores that pick's scroll offset and selection from
     * resultExtras.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            categoryContainer.setVisibility(View.GONE);
        } else {
            categoryContainer.setCategorys(categoryNames, categoryIndex);
            String scrollX = null;
            String pageIndex = null;
            try {
                scrollX = resultExtras.getString("scrollX");
                pageIndex = resultExtras.getString("index");
                LogUtil.d("CCScrollX",scrollX+"");
            }
            catch(Exception ex) {
                ex.printStackTrace();
            }
            categoryContainer.setVisibility(View.VISIBLE);
            if (scrollX != null) {
                // Both values are written together in the category listener, so pageIndex is set
                // whenever scrollX is; scrollX "120" with index "2" reselects the third tab with
                // the strip scrolled 120 px.
                categoryContainer.setScrollX(Integer.parseInt(scrollX));
                categoryContainer.setCategorys(categoryNames, Integer.parseInt(pageIndex));
            }
            else {
                categoryContainer.setScrollX(0);
            }

        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    /**
     * Called by the pager and directly from onCreate and the category listener to refresh the
     * title, counter and description.
     */
    @Override
    public void onPageSelected(int position) {

        ImagePagerAdapter adapter = (ImagePagerAdapter)viewPager.getAdapter();
        ImageItem item = adapter.images.get(adapter.getRealPosition(position));
        titleView.setText(item.name);

        // Position 2 in a 12-image list gives "3/12"; the part before the slash, "3", is drawn at
        // 18 times the base size and "/12" at 10 times.
        String info = (adapter.getRealPosition(position) + 1) + "/" + adapter.images.size();
        String[] infoArray = info.split("/");
        SpannableString sp = new SpannableString(info);
        sp.setSpan(new RelativeSizeSpan(18.0f), 0, infoArray[0].length(), 0);
        sp.setSpan(new RelativeSizeSpan(10.0f), infoArray[0].length(), info.length(), 0);
        // Alpha 100 of 255 keeps the counter background partly transparent.
        pageNumView.getBackground().setAlpha(100);
        pageNumView.setText(sp, TextView.BufferType.SPANNABLE);
        pageNumView.setTextColor(Color.WHITE);
        // A null description is replaced with an empty string on the item itself, so later
        // selections find it already set.
        if (item.description == null) {
            item.description = "";
        }
        descriptionView.setText(item.description);

    }

    /**
     * Pager adapter over one image list; each page is a zoomable PhotoView loaded from the item's
     * large URL, and a tap on it calls the owning activity's toggleUi.
     */
    private static class ImagePagerAdapter extends PagerAdapter {

        // 是否无限循环
        private boolean infinite = false;

        /**
         * The placeholder drawable covers both an empty URI and a failed load. Disc caching is
         * what saveImage relies on when it copies the cached file; RGB_565 takes two bytes per
         * pixel instead of four, and loaded images fade in over 300 ms.
         */
        DisplayImageOptions displayOptions = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.common_pic_loading_s)
                .showImageOnFail(R.drawable.common_pic_loading_s).resetViewBeforeLoading(true).cacheOnDisc(true)
                .imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new FadeInBitmapDisplayer(300)).build();

        private LayoutInflater inflater;

        private GalleryDetailActivity activity;

        public ArrayList<ImageItem> images;

        ImagePagerAdapter(GalleryDetailActivity activity, ArrayList<ImageItem> images) {
            inflater = LayoutInflater.from(activity);
            this.activity = activity;
            this.images = images;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View)object);
        }

        @Override
        public int getCount() {
            // The infinite flag is never set to true in this class, so the count is simply the
            // list size.
            return infinite ? Integer.MAX_VALUE : images.size();
        }

        /**
         * The activity calls setAdapter again right after this, so the pager rebuilds every page
         * from the new list.
         */
        public void setImages(ArrayList<ImageItem> images) {
            this.images = images;
            notifyDataSetChanged();
        }

        /**
         * 当无线循环时，position比实际的images的position大，所以需要取模求余数得到真实的图片index
         */
        private int getRealPosition(int position) {
            // With infinite on, position 25 over 10 images maps to index 5.
            return infinite ? position % images.size() : position;
        }

        @Override
        public Object instantiateItem(ViewGroup view, int position) {
            Gallery.logCode("C_PhotoBrowser_single");
            View imageLayout = inflater.inflate(R.layout.common_item_pager_image, view, false);
            PhotoView imageView = (PhotoView)imageLayout.findViewById(R.id.image);
            // A minimum scale of 1 stops the user from zooming out below the fitted size.
            imageView.setMinimumScale(1.0f);
            imageView.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
                @Override
                public void onViewTap(View tappedView, float x, float y) {
                    activity.toggleUi();
                }
            });
            final ProgressBar loading = (ProgressBar)imageLayout.findViewById(R.id.loading);

            ImageItem item = images.get(getRealPosition(position));
            // The progress bar shows while the loader works and is hidden on both failure and
            // success, leaving the placeholder visible after a failure.
            ImageLoader.getInstance().displayImage(item.largeUrl, imageView, displayOptions, new SimpleImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {
                    loading.setVisibility(View.VISIBLE);
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    loading.setVisibility(View.GONE);
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    loading.setVisibility(View.GONE);
                }
            });

            // The inflated layout is both the page and its key: isViewFromObject matches it by
            // equality and destroyItem removes it from the container.
            view.addView(imageLayout, 0);
            return imageLayout;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view.equals(object);
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
        }

        /**
         * Returning null means the pager saves no adapter state, and restoreState ignores whatever
         * it receives.
         */
        @Override
        public Parcelable saveState() {
            return null;
        }
    }

    /**
     * Only the first back-key event returns resultIntent and finishes; repeats from a held key
     * fall through to the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (event.getRepeatCount() == 0) {
                setResult(RESULT_OK, resultIntent);
                finish();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Combines the display rotation with the current width and height to tell whether the natural
     * orientation is portrait, then maps the rotation to an ActivityInfo constant. A
     * portrait-natural phone at ROTATION_90 reports width 1920 and height 1080, so the first
     * branch gives LANDSCAPE; a landscape-natural tablet at ROTATION_90 is taller than wide, falls
     * to the second branch and gives PORTRAIT.
     */
    private int getScreenOrientation() {
        int rotation = getWindowManager().getDefaultDisplay().getRotation();
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        int height = dm.heightPixels;
        int orientation;
        // if the device's natural orientation is portrait:
        if ((rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_180) && height > width
                || (rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_270) && width > height) {
            switch (rotation) {
                case Surface.ROTATION_0:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                    break;
                case Surface.ROTATION_90:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                    break;
                case Surface.ROTATION_180:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
                    break;
                case Surface.ROTATION_270:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
                    break;
                default:
                    LogUtil.e("TAG", "Unknown screen orientation. Defaulting to portrait.");
                    orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                    break;
            }
        }
        // if the device's natural orientation is landscape or if the device
        // is square:
        else {
            switch (rotation) {
                case Surface.ROTATION_0:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                    break;
                case Surface.ROTATION_90:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                    break;
                case Surface.ROTATION_180:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
                    break;
                case Surface.ROTATION_270:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
                    break;
                default:
                    LogUtil.e("TAG", "Unknown screen orientation. Defaulting to landscape.");
                    orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                    break;
            }
        }

        return orientation;
    }
}

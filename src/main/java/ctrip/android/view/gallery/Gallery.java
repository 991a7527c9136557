/*
 * Launches the grid and detail image screens and holds the helpers and static state they share.
 * Callers pass ImageItem lists through Intent extras under the GALLERY_* keys; the grid screen
 * splits them into per-category lists with parseModle and reopens the detail screen for a result
 * with its scroll and tab state. The static share fields and business code live for the whole
 * process and are cleared by GalleryActivity.onDestroy; logCode reads the business code on each
 * call.
 */
package ctrip.android.view.gallery;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import ctrip.base.logical.util.CtripActionLogUtil;
import ctrip.business.share.CTShare;
import ctrip.foundation.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class Gallery
{

    public static final String GALLERY_SCROLLX = "gallery_scrollx";
    public static final String GALLERY_INDEX = "gallery_index";
    public static final String GALLERY_IMAGES = "gallery_images";
    public static final String GALLERY_CATEGORY_INDEX = "gallery_category_index";
    /**
     * Set true by every showLargeImages overload and false by showSmallImages; GalleryActivity
     * also resets it to false right after opening the detail screen.
     */
    public static boolean isShowGallaryFromLargeImage = false;

    public static JSONArray hybridShareDataList;
    public static String galleryBusinessCode;
    public static CTShare.CTShareDataSourceListener nativeShareDataSourceListener;

    /**
     * 显示默认形式的图集<br />
     * 
     * @param images 图片对象(ImageItem)ArrayList
     * 
     */
    public static void showSmallImages(Context context, ArrayList<ImageItem> images)
    {
        Intent intent = new Intent(context, GalleryActivity.class);
        intent.putExtra(GALLERY_IMAGES, images);

        // NEW_TASK lets a Context that is not an Activity, such as an application context, start
        // the screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        isShowGallaryFromLargeImage = false;
        context.startActivity(intent);

    }

    /**
     * 显示点击图片形式的大图集<br />
     * 默认展示第一张，index=0
     * 
     * @param images 图片对象(ImageItem)ArrayList
     */
    public static void showLargeImages(Context context, ArrayList<ImageItem> images)
    {
        showLargeImages(context, images, 0);
    }

    /**
     * 显示点击图片形式的大图集<br />
     * 
     * @param images 图片对象(ImageItem) ArrayList
     * @param index 图片位置
     */
    public static void showLargeImages(Context context, ArrayList<ImageItem> images, int index)
    {
        Intent intent = new Intent(context, GalleryDetailActivity.class);
        intent.putExtra(GALLERY_IMAGES, images);
        intent.putExtra(GALLERY_INDEX, index);

        isShowGallaryFromLargeImage = true;
        context.startActivity(intent);
    }

    /**
     * 显示点击图片形式的大图集<br />
     * 
     * @param images 图片对象(ImageItem) ArrayList
     * @param index 图片位置
     * @param scrollX 图片X位置
     * @param categoryIndex 当前分类
     */
    protected static void showLargeImages(Context context, ArrayList<ImageItem> images, int index, int scrollX,
            int categoryIndex)
    {
        // context must be an Activity because it is cast and the launch is started for a result
        // with request code 0; the reply arrives in that Activity's onActivityResult.
        Intent intent = new Intent(context, GalleryDetailActivity.class);
        intent.putExtra(GALLERY_IMAGES, images);
        intent.putExtra(GALLERY_INDEX, index);
        intent.putExtra(GALLERY_SCROLLX, scrollX);
        intent.putExtra(GALLERY_CATEGORY_INDEX, categoryIndex);
        isShowGallaryFromLargeImage = true;
        ((Activity) context).startActivityForResult(intent, 0);
    }

    /**
     * 将JSON数组字符串格式化为ArrayList<ImageItem>
     * 
     * @param jsonStr JSON数组字符串
     * @return ArrayList<ImageItem>
     */
    protected static ArrayList<ImageItem> jsonArrayToArrayList(String jsonStr)
    {
        // Parse failures are caught and printed, and the list built so far is returned: with three
        // objects where the third cannot be read, the first two are kept; an unparseable string
        // gives an empty list.
        ArrayList<ImageItem> images = new ArrayList<ImageItem>();
        JSONArray jsonArray;
        try
        {
            jsonArray = new JSONArray(jsonStr);
            for (int i = 0; i < jsonArray.length(); i++)
            {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                ImageItem image = new ImageItem(jsonObject);
                images.add(image);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return images;
    }

    /**
     * 解析mImages提取出categories和categoryImages
     */
    protected static void parseModle(ArrayList<ImageItem> mImages, ArrayList<String> mCategories,
            HashMap<String, ArrayList<ImageItem>> categoryImages)
    {
        // Categories are appended to mCategories in first-seen order after whatever it already
        // holds, and images with a null or empty category are skipped. Example: images with
        // categories A, B, A add entries A then B, with A mapped to two images and B to one.
        for (ImageItem image : mImages)
        {
            String category = image.category;
            if (!StringUtil.emptyOrNull(category))
            {
                ArrayList<ImageItem> images = categoryImages.get(category);
                if (images == null)
                {
                    images = new ArrayList<ImageItem>();
                    categoryImages.put(category, images);
                    mCategories.add(category);
                }
                images.add(image);
            }
        }
    }

    /**
     * Logs an action code together with the current business code.
     */
    public static void logCode(String eventCode)
    {
        HashMap<String, Object> map = new HashMap<String, Object>();
        // galleryBusinessCode is put as it stands, so it is null once GalleryActivity.onDestroy
        // has cleared it.
        map.put("businessCode", galleryBusinessCode);

        CtripActionLogUtil.logCode(eventCode, map);
    }
}

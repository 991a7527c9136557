/*
 * Tests that a page's Util_a.showPhotoBroswer bridge call opens the photo viewer in one of two
 * modes, chosen by the payload. With meta.isThumbnailModel the app starts GalleryActivity, which
 * shows a category filter over a grid; tapping a cell starts GalleryDetailActivity, whose pager
 * shows the title of the photo shown. With showPhotoIndex and no meta, the app starts the pager
 * directly at that index. Robolectric only records activity starts, so each test takes the started
 * intent from H5ContainerTest.nextStarted and builds the activity itself.
 */
package ctrip.android.view.gallery;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.GridView;
import android.widget.TextView;

import ctrip.android.view.h5.H5ContainerTest;
import ctrip.android.view.h5.view.H5Container;
import ctrip.android.view.h5.view.H5WebView;
import ctrip.business.R;

import org.junit.Test;
import java.time.Duration;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * A page opens the gallery through Util_a.showPhotoBroswer: grid with categories, then the pager.
 */
@RunWith(RobolectricTestRunner.class)
public class GalleryTest {

    /**
     * A JSON member, key and array without enclosing braces, spliced into each call's object. It
     * holds three photos: two in category "酒店" and one in "周边". Only the first photo carries an
     * imageDescription.
     */
    private static final String PHOTOS = "\"photoList\":["
            + "{\"imageUrl\":\"file:///nowhere/a.jpg\",\"imageTitle\":\"大堂\",\"category\":\"酒店\",\"imageDescription\":\"一楼\"},"
            + "{\"imageUrl\":\"file:///nowhere/b.jpg\",\"imageTitle\":\"客房\",\"category\":\"酒店\"},"
            + "{\"imageUrl\":\"file:///nowhere/c.jpg\",\"imageTitle\":\"沙滩\",\"category\":\"周边\"}]";

    @Test
    public void pageOpensGridThenPager() throws Exception {
        String url = H5ContainerTest.writePage("gallerydemo", "photos");
        H5Container h5 = H5ContainerTest.open(url, "").get();
        H5WebView webView = h5.h5Fragment.mWebView;
        // isThumbnailModel true is the only difference from the second test's payload that leads
        // to the grid screen instead of the pager.
        H5ContainerTest.call(webView, "Util_a", "showPhotoBroswer",
                "{" + PHOTOS + ",\"meta\":{\"isThumbnailModel\":true},\"callback_tagname\":\"photo_1\"}");
        // The bridge answers the page under its callback_tagname at once, before the gallery
        // activity has even been built.
        assertEquals("photo_1", H5ContainerTest.lastCallback(webView).getString("tagname"));

        Intent gridIntent = H5ContainerTest.nextStarted(GalleryActivity.class);
        assertEquals(GalleryActivity.class.getName(), gridIntent.getComponent().getClassName());
        // setup() drives the activity to resumed, so the header and grid already reflect the
        // intent's three photos when they are read.
        GalleryActivity grid = Robolectric.buildActivity(GalleryActivity.class, gridIntent).setup().get();
        assertEquals("共3张图片", ((TextView) grid.findViewById(R.id.total)).getText().toString());
        GridView gridView = (GridView) grid.findViewById(R.id.grid);
        assertEquals(3, gridView.getCount());

        // category "周边" (index 2 after "全部" and "酒店") shows one picture
        CategoryContainer categories = (CategoryContainer) grid.findViewById(R.id.categoryContainer);
        ((android.view.ViewGroup) categories.getChildAt(0)).getChildAt(2).performClick();
        // After the filter, both the header count and the adapter count drop from 3 to 1; the same
        // GridView instance is reused, not replaced.
        assertEquals("共1张图片", ((TextView) grid.findViewById(R.id.total)).getText().toString());
        assertEquals(1, gridView.getCount());

        // Position 0 of the filtered list is c.jpg ("沙滩"), while position 0 of the full list would
        // be "大堂". The title asserted below therefore proves that the click index maps into the
        // filtered list.
        gridView.performItemClick(gridView.getAdapter().getView(0, null, gridView), 0, 0);
        Intent detailIntent = H5ContainerTest.nextStarted(GalleryDetailActivity.class);
        assertEquals(GalleryDetailActivity.class.getName(), detailIntent.getComponent().getClassName());
        GalleryDetailActivity detail = Robolectric.buildActivity(GalleryDetailActivity.class, detailIntent).setup().get();
        // Runs main-looper tasks that are due within 10 ms, including tasks posted with a short
        // delay during setup. The pager and title are read only after these have run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        ViewPager pager = (ViewPager) detail.findViewById(R.id.pager);
        assertNotNull(pager.getAdapter());
        assertEquals("沙滩", ((TextView) detail.findViewById(R.id.title)).getText().toString());
    }

    @Test
    public void largeModeOpensPagerAtIndex() throws Exception {
        String url = H5ContainerTest.writePage("gallerydemo2", "photos");
        H5Container h5 = H5ContainerTest.open(url, "").get();
        H5ContainerTest.call(h5.h5Fragment.mWebView, "Util_a", "showPhotoBroswer",
                "{" + PHOTOS + ",\"showPhotoIndex\":1,\"callback_tagname\":\"photo_2\"}");
        Intent detailIntent = H5ContainerTest.nextStarted(GalleryDetailActivity.class);
        assertEquals(GalleryDetailActivity.class.getName(), detailIntent.getComponent().getClassName());
        GalleryDetailActivity detail = Robolectric.buildActivity(GalleryDetailActivity.class, detailIntent).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        assertEquals("客房", ((TextView) detail.findViewById(R.id.title)).getText().toString());
    }
}

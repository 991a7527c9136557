/*
 * Tests the image picker end to end under Robolectric, with no real gallery or camera. galleryWith
 * writes small JPEG files to external storage and registers FakeMediaProvider as the media store,
 * which turns that path list into cursor rows. openPicker makes a plain host activity call
 * ImagePicker, then builds the picker activity from the intent the host started. Tests click album
 * rows and grid cells and press done, then poll until the callback fills the shared picked list.
 * Others recreate the activity or feed the camera activity an empty result and check what the
 * picker closes or reports.
 */
package ctrip.base.logical.picupload;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import ctrip.base.logical.pic.support.CheckedImgViewFragment;
import ctrip.base.logical.pic.support.GSBaseFragment;
import ctrip.business.R;
import ctrip.foundation.util.FileUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Robolectric simulates Android classes, external storage and the main looper inside the JVM. Work
 * posted to the main looper only runs when a test calls idle(), so each UI step below is followed
 * by an idle.
 */
@RunWith(RobolectricTestRunner.class)
public class ImagePickerTest {
    /** 系统相册：一个目录下的三张照片 */
    public static class FakeMediaProvider extends ContentProvider {
        /**
         * Static because Robolectric creates the provider instance itself, so the test can only
         * reach it through shared state. The provider reads the list on every query, so later
         * changes still count if made before the picker queries. Each index i becomes row ID i +
         * 1.
         */
        static final List<String> paths = new ArrayList<String>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // Projection, selection, arguments and sort order are all ignored. Every query on any
            // URI returns the same four columns and one row per path, in list order.
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
                    MediaStore.Images.Media.BUCKET_DISPLAY_NAME, MediaStore.Images.Media.ORIENTATION});
            for (int i = 0; i < paths.size(); i++) {
                // Bucket name is "Camera" and orientation is 0 for every row, whatever folder the
                // file is in. Three paths give rows with IDs 1, 2 and 3.
                cursor.addRow(new Object[]{i + 1, paths.get(i), "Camera", 0});
            }
            return cursor;
        }

        /**
         * The remaining operations do nothing, which makes the provider read-only: getType and
         * insert return null, and delete and update report zero rows.
         */
        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * Filled only by the onPickSuccess callback in openPicker and polled by awaitPicked. JUnit
     * makes a new test instance per method, so each test starts with it empty.
     */
    private final List<ImagePicker.ImageInfo> picked = new ArrayList<ImagePicker.ImageInfo>();

    @Before
    public void setUp() throws Exception {
        // Each test starts with three photos in one album. Tests that need another gallery change
        // FakeMediaProvider.paths after this, before opening the picker.
        galleryWith(3);
    }

    /** 系统相册里放 count 张 800x600 的照片 */
    public static void galleryWith(int count) throws Exception {
        // Points FileUtil.FOLDER at a "ctrip/" folder under the simulated external storage, ending
        // in a slash.
        FileUtil.FOLDER = Environment.getExternalStorageDirectory().getPath() + "/ctrip/";
        File dir = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
        dir.mkdirs();
        // Cleared first so a second call replaces the gallery rather than appending to it. Files
        // are named IMG_0.jpg up to IMG_(count-1).jpg.
        FakeMediaProvider.paths.clear();
        for (int i = 0; i < count; i++) {
            File file = new File(dir, "IMG_" + i + ".jpg");
            FileOutputStream out = new FileOutputStream(file);
            // Each photo is a blank 800x600 ARGB bitmap, compressed as JPEG at quality 90. This
            // gives the picker real files to decode and scale.
            Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.close();
            FakeMediaProvider.paths.add(file.getPath());
        }
        // Registering under MediaStore.AUTHORITY routes every media-store content query to
        // FakeMediaProvider.
        Robolectric.setupContentProvider(FakeMediaProvider.class, MediaStore.AUTHORITY);
    }

    /**
     * Kept so a test can recreate the same picker activity after it has been opened.
     */
    private ActivityController<ImagePickerActivity> pickerController;

    /**
     * The picker activity is built from the intent ImagePicker itself started, so its extras (such
     * as maxCount) match what ImagePicker set. The callback only copies successful results into
     * picked and ignores a cancel.
     */
    private ImagePickerActivity openPicker(int maxCount) {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        new ImagePicker(host).openImagePicker(maxCount, new ImagePickerCallback() {
            @Override
            public void onPickSuccess(ArrayList<ImagePicker.ImageInfo> picInfoList) {
                picked.addAll(picInfoList);
            }

            @Override
            public void onPickCancel() {
            }
        });
        // getNextStartedActivity pops the intent the host recorded when openImagePicker started
        // the picker.
        pickerController = Robolectric.buildActivity(ImagePickerActivity.class, shadowOf(host).getNextStartedActivity());
        ImagePickerActivity picker = pickerController.setup().get();
        // setup() runs create, start and resume. The idle afterwards runs posted main-thread work
        // so the album list is filled before the test looks at it.
        shadowOf(Looper.getMainLooper()).idle();
        return picker;
    }

    @Test
    public void galleryPhotosListedAsAlbum() {
        ImagePickerActivity picker = openPicker(2);
        ListView albums = (ListView) picker.findViewById(R.id.lv_album);
        // The single "Camera" bucket yields exactly one album holding all three photos. Its first
        // image keeps the provider's row order.
        assertEquals(1, albums.getAdapter().getCount());
        ctrip.base.logical.pic.support.AlbumInfo album = (ctrip.base.logical.pic.support.AlbumInfo) albums.getAdapter().getItem(0);
        assertEquals("Camera", album.displayName);
        assertEquals(3, album.images.size());
        assertEquals(FakeMediaProvider.paths.get(0), album.images.get(0).allPath);
    }

    /** 缩放在后台线程里做, 结果回到主线程 */
    private void awaitPicked() throws InterruptedException {
        // Polls for up to 10 seconds. Every 50 ms it idles the main looper so a result posted back
        // from the background scaling gets delivered. On timeout it returns quietly and the size
        // assertions that follow fail instead.
        long end = System.currentTimeMillis() + 10000;
        while (picked.isEmpty() && System.currentTimeMillis() < end) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private void check(GridView grid, int position) {
        // A null convertView makes the adapter build a fresh cell. The click works only because
        // getView wires the select button's listener.
        View item = grid.getAdapter().getView(position, null, grid);
        item.findViewById(R.id.album_pic_select_btn).performClick();
    }

    @Test
    public void twoPhotosPickedWithThumbnailsAndScaledCopies() throws Exception {
        ImagePickerActivity picker = openPicker(2);
        ListView albums = (ListView) picker.findViewById(R.id.lv_album);
        // Clicking album row 0 opens its photo grid; the idle lets the resulting fragment change
        // run before the grid is looked up.
        albums.performItemClick(albums.getAdapter().getView(0, null, albums), 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        GridView grid = (GridView) picker.findViewById(R.id.album_pic_gv);
        assertEquals(3, grid.getAdapter().getCount());
        // With maxCount 2, positions 0 and 2 fill the limit, so the click on position 1 below is
        // the third one.
        check(grid, 0);
        check(grid, 2);
        // 超过最多张数的第三张不被选中
        check(grid, 1);

        picker.findViewById(R.id.album_done_btn).performClick();
        awaitPicked();
        assertEquals(2, picked.size());
        // Results are expected in the order of positions 0 then 2, and position 1 must be absent.
        assertEquals(FakeMediaProvider.paths.get(0), picked.get(0).originImagePath);
        assertEquals(FakeMediaProvider.paths.get(2), picked.get(1).originImagePath);
        for (ImagePicker.ImageInfo info : picked) {
            assertTrue(new File(info.thumbnailPath).exists());
            // Every result must have a thumbnail file on disk and a scaled copy no larger than
            // ImagePicker.DEFAULT_MAX_FILE_SIZE.
            assertTrue(new File(info.imagePath).length() <= ImagePicker.DEFAULT_MAX_FILE_SIZE);
        }
    }

    @Test
    public void emptyGalleryShowsNoAlbum() {
        // Emptied after setUp and before the picker opens, so the provider's query returns a
        // cursor with no rows.
        FakeMediaProvider.paths.clear();
        ImagePickerActivity picker = openPicker(2);
        ListView albums = (ListView) picker.findViewById(R.id.lv_album);
        assertEquals(0, albums.getAdapter().getCount());
    }

    /** 页面被系统重建时大图页已没有图片列表，关掉它而不是崩溃 */
    @Test
    public void tappedPhotoOpensLargeViewerThatClosesWhenPageIsRecreated() {
        ImagePickerActivity picker = openPicker(2);
        ListView albums = (ListView) picker.findViewById(R.id.lv_album);
        albums.performItemClick(albums.getAdapter().getView(0, null, albums), 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        GridView grid = (GridView) picker.findViewById(R.id.album_pic_gv);
        // Clicking the cell's image, not its select button, opens the large viewer. The assertion
        // expects it to show the second photo, at position 1.
        grid.getAdapter().getView(1, null, grid).findViewById(R.id.img_view).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        CheckedImgViewFragment viewer = (CheckedImgViewFragment) picker.getSupportFragmentManager()
                .findFragmentByTag(CheckedImgViewFragment.getTagName());
        assertEquals(FakeMediaProvider.paths.get(1), viewer.getImages().get(viewer.getImagePosition()).allPath);

        // recreate() destroys the activity and builds it again with saved state, the same way the
        // system rebuilds a page.
        picker = pickerController.recreate().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(null, picker.getSupportFragmentManager().findFragmentByTag(CheckedImgViewFragment.getTagName()));
    }

    /** 页面被系统重建时照片格已没有图片列表，关掉它回到相册列表，返回即退出 */
    @Test
    public void openedAlbumClosesBackToAlbumListWhenPageIsRecreated() {
        ImagePickerActivity picker = openPicker(2);
        ListView albums = (ListView) picker.findViewById(R.id.lv_album);
        albums.performItemClick(albums.getAdapter().getView(0, null, albums), 0, 0);
        shadowOf(Looper.getMainLooper()).idle();

        picker = pickerController.recreate().get();
        shadowOf(Looper.getMainLooper()).idle();
        // After recreation the grid fragment must be gone. The back press that follows then
        // finishes the picker instead of returning to a grid.
        assertEquals(null, picker.getSupportFragmentManager().findFragmentByTag(GSBaseFragment.getTagName()));
        picker.onBackPressed();
        assertTrue(picker.isFinishing());
    }

    @Test
    public void samePhotoNameInTwoFoldersGivesTwoCopies() throws Exception {
        // Same file name as the first Camera photo but a different folder. It is 600x800 and is
        // added as a fourth provider row.
        File other = new File(Environment.getExternalStorageDirectory(), "DCIM/Other/IMG_0.jpg");
        other.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(other);
        Bitmap.createBitmap(600, 800, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        FakeMediaProvider.paths.add(other.getPath());
        ImagePickerActivity picker = openPicker(2);
        ListView albums = (ListView) picker.findViewById(R.id.lv_album);
        // 两个相册里各勾一张 IMG_0.jpg
        for (int i = 0; i < 2; i++) {
            // Opens album 0 and then album 1, checking the first cell of each. After album 0, the
            // back press returns to the album list before the second row is clicked.
            albums.performItemClick(albums.getAdapter().getView(i, null, albums), i, i);
            shadowOf(Looper.getMainLooper()).idle();
            check((GridView) picker.findViewById(R.id.album_pic_gv), 0);
            if (i == 0) {
                picker.onBackPressed();
                shadowOf(Looper.getMainLooper()).idle();
            }
        }
        picker.findViewById(R.id.album_done_btn).performClick();
        awaitPicked();
        assertEquals(2, picked.size());
        // Two photos with the same file name from different folders must produce scaled copies at
        // different paths.
        assertTrue(!picked.get(0).imagePath.equals(picked.get(1).imagePath));
    }

    @Test
    public void cameraLeavingNoPhotoReportsCancel() {
        // Drives the camera path: CameraActivity is built from the intent the host started. The
        // test then hands it the result of the activity it launched.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        final List<String> calls = new ArrayList<String>();
        new ImagePicker(host).openCamera(false, new ImagePickerCallback() {
            @Override
            public void onPickSuccess(ArrayList<ImagePicker.ImageInfo> picInfoList) {
                calls.add("success");
            }

            @Override
            public void onPickCancel() {
                calls.add("cancel");
            }
        });
        CameraActivity camera = Robolectric.buildActivity(CameraActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        // 相机应用回答 OK，却没有写下照片
        shadowOf(camera).receiveResult(shadowOf(camera).getNextStartedActivity(), Activity.RESULT_OK, new Intent());
        // A RESULT_OK with an empty Intent, and no photo written, must produce exactly one cancel
        // callback, no success, and a finishing camera activity.
        assertEquals("[cancel]", calls.toString());
        assertTrue(camera.isFinishing());
    }
}

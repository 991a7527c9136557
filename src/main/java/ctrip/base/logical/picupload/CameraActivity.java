/*
 * Takes one photo on behalf of a registered ImagePicker. It launches an image-capture intent that
 * writes to a time-named JPEG in a subfolder of the public DCIM directory. On an OK result it tags
 * the file with the cached location, then either sends it to CropImage for a square crop or builds
 * thumbnail and scaled copies in the picker's temp folder. Results reach the picker through
 * ImagePicker.findInstance, using the id from the intent extras: a finished capture delivers a
 * one-item list, while a failed launch, a missing file or a non-OK result reports cancel.
 * photoPath is kept across recreation so the result can still find the file.
 */
package ctrip.base.logical.picupload;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.format.DateFormat;
import android.widget.Toast;

import ctrip.android.activity.CtripServerActivity;
import ctrip.android.location.CTCoordinate2D;
import ctrip.android.location.CTLocationUtil;
import ctrip.base.logical.component.CtripBaseApplication;
import ctrip.base.logical.pic.support.GalleryHelper;
import ctrip.base.logical.picupload.ImagePicker.ImageInfo;
import ctrip.base.logical.picupload.cropimage.CropImage;
import ctrip.business.R;
import ctrip.sender.destination.help.ExifHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

public class CameraActivity extends CtripServerActivity {

    public static final String PARAM_PICKER_ID = "PARAM_PICKER_ID";
    public static final String PARAM_MAX_IMAGE_FILE_SIZE = "PARAM_MAX_IMAGE_FILE_SIZE";
    public static final String PARAM_CAN_EDIT = "PARAM_CAN_EDIT";
    public static final String PARAM_MAX_SELECT_COUNT = "PARAM_MAX_SELECT_COUNT";

    /**
     * Key into ImagePicker's registry; results and cancels are routed to the picker stored under
     * it.
     */
    private String pickerId;

    /**
     * Size limit in bytes handed to createScaleImage, clamped in onCreate.
     */
    private int maxImageFileSize;

    private boolean canEdit;
    /**
     * Path the camera is asked to write to; it is set before the launch and read back in
     * onActivityResult, so it must survive recreation.
     */
    private String photoPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_empty_layout);
        Intent intent = getIntent();
        if (intent != null) {
            pickerId = intent.getStringExtra(PARAM_PICKER_ID);
            maxImageFileSize = intent
                    .getIntExtra(PARAM_MAX_IMAGE_FILE_SIZE, ImagePicker.DEFAULT_MAX_FILE_SIZE);
            // Out-of-range values fall back to the default: 0 or 300 * 1024 both become 204800,
            // while 100 * 1024 is kept.
            if (maxImageFileSize <= 0 || maxImageFileSize > ImagePicker.DEFAULT_MAX_FILE_SIZE)
                maxImageFileSize = ImagePicker.DEFAULT_MAX_FILE_SIZE;
            canEdit = intent.getBooleanExtra(PARAM_CAN_EDIT, false);
        }
        // A non-null bundle means the activity is being recreated while the camera is open, so
        // only the pending path is restored and no second capture is started.
        if (savedInstanceState != null) {
            photoPath = savedInstanceState.getString("photoPath");
        } else {
            startCameraCapture();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Without this the path would be null after the activity is destroyed behind the camera
        // app, and the result could not find the photo.
        outState.putString("photoPath", photoPath);
    }

    private void startCameraCapture() {
        try {
            Intent intent = new Intent();
            PackageManager packageManager = getPackageManager();
            // When a launchable package with this name is installed, the intent is pinned to it;
            // otherwise any app handling ACTION_IMAGE_CAPTURE may answer.
            Intent i = packageManager.getLaunchIntentForPackage("com.android.camera");
            if (i != null) {
                intent.setPackage("com.android.camera");
            }
            String path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath()
                    + "/Ctrip/";
            File file = new File(path);
            if (!file.exists()) {
                file.mkdir();
            }
            // The name is the current date and time (eight date digits, an underscore, six time
            // digits) plus .jpg, so two captures in the same second get the same path.
            photoPath = path + DateFormat.format("yyyyMMdd_kkmmss", Calendar.getInstance(Locale.CHINA)) + ".jpg";
            Uri imageUri = Uri.fromFile(new File(photoPath));
            intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
            startActivityForResult(intent, ImagePicker.REQUEST_CODE_CAMERA);
        } catch (Throwable e) {
            e.printStackTrace();
            Toast.makeText(this, "启动相机失败,请重试", Toast.LENGTH_LONG).show();
            notifyCancel();
            finish();
        }
    }

    /**
     * Temp folder of the registered picker, or null once no picker is registered under pickerId,
     * for example after its cleanUp.
     */
    String getPickerFolder() {
        ImagePicker picker = ImagePicker.findInstance(pickerId);
        return picker != null ? picker.getTempFolder() : null;
    }

    int getMaxImageFileSize() {
        return maxImageFileSize;
    }

    /**
     * Forwards to the picker while it is still registered; otherwise the list is dropped.
     */
    void deliverResult(ArrayList<ImagePicker.ImageInfo> picInfoList) {
        ImagePicker picker = ImagePicker.findInstance(pickerId);
        if (picker != null) {
            picker.deliverResult(picInfoList);
        }
    }

    /**
     * Like deliverResult, this does nothing when the picker is no longer registered.
     */
    void notifyCancel() {
        ImagePicker picker = ImagePicker.findInstance(pickerId);
        if (picker != null) {
            picker.notifyCancel();
        }
    }

    boolean isEditable() {
        return canEdit;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result other than RESULT_OK, for either request, goes to the cancel branch at the
        // end.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case ImagePicker.REQUEST_CODE_CAMERA: {
                    File file = new File(photoPath);
                    // The camera may return OK without writing the file; that counts as a failed
                    // capture.
                    if (!file.exists()) {
                        Toast.makeText(CtripBaseApplication.getInstance(), "照相失败", Toast.LENGTH_SHORT).show();
                        notifyCancel();
                        finish();
                        break;
                    }
                    try {
                        // Asks the media scanner to index the new file so it shows up in gallery
                        // apps.
                        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                        Uri contentUri = Uri.fromFile(file);
                        mediaScanIntent.setData(contentUri);
                        sendBroadcast(mediaScanIntent);
                        CTCoordinate2D coordinate2D = CTLocationUtil.getCachedCoordinate();
                        // Without a cached position, the EXIF data is left as the camera wrote it.
                        if (coordinate2D != null) {
                            ExifHelper.saveLatLngIntoExif(photoPath, coordinate2D.latitude,
                                    coordinate2D.longitude);
                        }
                        // In edit mode the activity stays open and delivery waits for the crop
                        // result handled below; aspectX and aspectY of 1 request a square crop.
                        if (isEditable()) {
                            Intent i = new Intent(CameraActivity.this, CropImage.class);
                            i.putExtra("image-path", photoPath);
                            i.putExtra("scale", true);

                            i.putExtra("aspectX", 1);
                            i.putExtra("aspectY", 1);

                            startActivityForResult(i, ImagePicker.REQUEST_CODE_CROP_IMAGE);
                        } else {
                            // deliver result.
                            ArrayList<ImageInfo> picInfoList = new ArrayList<ImageInfo>();
                            ImageInfo imageInfo = new ImageInfo();
                            imageInfo.originImagePath = photoPath;
                            String fileName = GalleryHelper.getFileName(photoPath);
                            String thumbnailPath = getPickerFolder() + "/thumbnail_" + fileName;
                            String imagePath = getPickerFolder() + "/scaled_" + fileName;
                            // Errors are only logged. If createThumbnail throws, neither derived
                            // path is set; if createScaleImage throws, only thumbnailPath is. The
                            // item is delivered either way with originImagePath filled.
                            try {
                                imageInfo.thumbnailPath = ImagePickerUtil.createThumbnail(
                                        imageInfo.originImagePath,
                                        thumbnailPath,
                                        100);
                                imageInfo.imagePath = ImagePickerUtil.createScaleImage(
                                        imageInfo.originImagePath,
                                        imagePath,
                                        getMaxImageFileSize());
                            } catch (Throwable e) {
                                e.printStackTrace();
                            }
                            picInfoList.add(imageInfo);

                            deliverResult(picInfoList);
                            finish();
                        }
                    } catch (Throwable e) {
                        // Any failure after the file check, including in the crop launch, is
                        // reported as cancel.
                        Toast.makeText(CtripBaseApplication.getInstance(), "照相失败", Toast.LENGTH_SHORT).show();
                        e.printStackTrace();
                        notifyCancel();
                        finish();
                    }
                    break;
                }
                case ImagePicker.REQUEST_CODE_CROP_IMAGE: {
                    // The crop activity returns the path of its output in the image-path extra;
                    // only a non-null path leads to delivery and finish.
                    String imagePath = data.getStringExtra("image-path");
                    if (imagePath != null) {
                        ArrayList<ImageInfo> list = new ArrayList<ImageInfo>();
                        ImageInfo imageInfo = new ImageInfo();
                        imageInfo.originImagePath = imagePath;
                        String fileName = GalleryHelper.getFileName(imagePath);
                        String thumbnailPath = getPickerFolder() + "/thumbnail_" + fileName;
                        String scaledPath = getPickerFolder() + "/scaled_" + fileName;
                        // Same derivation as the capture case: the cropped file's name, prefixed
                        // with thumbnail_ or scaled_, inside the picker's temp folder.
                        try {
                            imageInfo.thumbnailPath = ImagePickerUtil.createThumbnail(
                                    imageInfo.originImagePath,
                                    thumbnailPath,
                                    100);
                            imageInfo.imagePath = ImagePickerUtil.createScaleImage(
                                    imageInfo.originImagePath,
                                    scaledPath,
                                    getMaxImageFileSize());
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                        list.add(imageInfo);

                        deliverResult(list);
                        finish();
                    }
                    break;
                }
            }
        } else {
            notifyCancel();
            finish();
        }
    }
}

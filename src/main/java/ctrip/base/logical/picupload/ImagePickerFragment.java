/*
 * Lets the user pick images from device albums or the camera and turns each pick into an
 * ImagePicker.ImageInfo that carries the original path plus a generated thumbnail and a
 * size-capped JPEG copy. Settings such as the temp folder, the pick limit, camera visibility,
 * editability and the byte cap all come from the hosting ImagePickerActivity. When a choice is
 * confirmed, the file work runs on a fresh HandlerThread while messageHandler shows and hides the
 * progress view. The result then either starts a crop of the first image (editable) or is handed
 * to the activity, which is finished.
 */
package ctrip.base.logical.picupload;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import ctrip.base.logical.component.CtripBaseApplication;
import ctrip.base.logical.component.widget.CtripTitleView;
import ctrip.base.logical.pic.support.BaseAlbumFragment;
import ctrip.base.logical.pic.support.DestBasePicChoiceFragment;
import ctrip.base.logical.pic.support.DestMultiPicChoiceFragment;
import ctrip.base.logical.pic.support.GalleryHelper;
import ctrip.base.logical.pic.support.ImageInfo;
import ctrip.base.logical.picupload.cropimage.CropImage;
import ctrip.business.R;
import ctrip.foundation.util.FileUtil;

import java.util.ArrayList;

/**
 * Keeps state that the nested PicChoiceFragment reaches through its owner reference: tempDir,
 * maxPicNum, pickerActivity, messageHandler and workerThread.
 */
public class ImagePickerFragment extends BaseAlbumFragment {

    private ImagePickerActivity pickerActivity;
    /**
     * Folder for generated files; names are appended after an extra "/" separator.
     */
    private String tempDir;
    /**
     * Pick limit copied from the host in onCreate and returned by PicChoiceFragment.getMaxPicNum.
     */
    private int maxPicNum = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Throws ClassCastException unless the host is an ImagePickerActivity; every later setting
        // is read from it.
        pickerActivity = (ImagePickerActivity) getActivity();
        tempDir = pickerActivity.getPickerFolder();
        if (tempDir == null) {
            // Used only when the host gives no folder.
            tempDir = FileUtil.FOLDER + "/" + "pickertemp/";
        }
        maxPicNum = pickerActivity.getMaxSelectCount();
        super.onCreate(savedInstanceState);
    }

    @Override
    public View initView(View rootView,
                         ViewGroup container, Bundle savedInstanceState) {
        View view = super.initView(rootView, container, savedInstanceState);
        // Without the camera, the title and left buttons are hidden and the cancel view inherited
        // from the base class is shown instead; with the camera, the reverse.
        if (!pickerActivity.isShowCamera()) {
            CtripTitleView basePickTitle = (CtripTitleView) view.findViewById(R.id.itinerary_title);
            basePickTitle.setTitleButtonVisibility(View.GONE);
            itinerary_pic_cancle.setVisibility(View.VISIBLE);
            basePickTitle.setLeftButtonVisible(View.GONE);
        } else {
            CtripTitleView basePickTitle = (CtripTitleView) view.findViewById(R.id.itinerary_title);
            basePickTitle.setTitleButtonVisibility(View.VISIBLE);
            itinerary_pic_cancle.setVisibility(View.GONE);
            basePickTitle.setLeftButtonVisible(View.VISIBLE);
        }
        return view;
    }


    /**
     * Builds a new choice screen for each album, handing over the same list objects rather than
     * copies, along with this fragment as owner.
     */
    @Override
    public DestBasePicChoiceFragment getPicChoiceFragment(final ArrayList<ImageInfo> imageInfos, final ArrayList<ImageInfo> selectImgs, final BaseAlbumFragment albumFragment, final String displayName) {
        // 支持库只接受 public static 的 Fragment 类，故以具名的 PicChoiceFragment 代替匿名类
        return new PicChoiceFragment(this, imageInfos, selectImgs, albumFragment, displayName);
    }

    /**
     * Image grid for one album; its getters simply return the values passed to the constructor,
     * and confirming a choice starts the processing pipeline on its owner.
     */
    public static class PicChoiceFragment extends DestMultiPicChoiceFragment {
        private ImagePickerFragment owner;
        private ArrayList<ImageInfo> imageInfos;
        private ArrayList<ImageInfo> selectImgs;
        private BaseAlbumFragment albumFragment;
        private String displayName;

        /**
         * Leaves every field null, which initView detects.
         */
        public PicChoiceFragment() {
        }

        PicChoiceFragment(ImagePickerFragment owner, ArrayList<ImageInfo> imageInfos, ArrayList<ImageInfo> selectImgs,
                          BaseAlbumFragment albumFragment, String displayName) {
            this.owner = owner;
            this.imageInfos = imageInfos;
            this.selectImgs = selectImgs;
            this.albumFragment = albumFragment;
            this.displayName = displayName;
        }

        @Override
        public View initView(View v, ViewGroup container, Bundle savedInstanceState) {
            // Recreated by the system through the no-arg constructor, it has no images or owner,
            // so it pops itself off the back stack, back to the album list.
            if (imageInfos == null) {
                getFragmentManager().popBackStack(getTag(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
                // Returns before super.initView, so the base setup never reads the null lists.
                return v;
            }
            return super.initView(v, container, savedInstanceState);
        }

        @Override
        public ArrayList<ImageInfo> getImageContent() {
            return imageInfos;
        }

        @Override
        public ArrayList<ImageInfo> getSelectImgs() {
            return selectImgs;
        }

        @Override
        public BaseAlbumFragment getPickerFragment() {
            return albumFragment;
        }

        @Override
        public String getDisplayName() {
            return displayName;
        }

        @Override
        public int getMaxPicNum() {
            // Works only when the instance was built with an owner; the no-arg path pops itself
            // before this is needed.
            return owner.maxPicNum;
        }

        @Override
        public void initClickListener(TitleView titleView) {
            // The title button ends the picker with RESULT_OK and an empty result (size 0,
            // position -1), delivering no images.
            titleView.mNavTv.setOnTitleClickListener(new CtripTitleView.SimpleTitleClickListener() {
                @Override
                public void onButtonClick(View v) {
                    Intent intent = new Intent();
                    intent.putExtra("size", 0);
                    intent.putExtra("position", -1);
                    getActivity().setResult(Activity.RESULT_OK, intent);
                    finishCurrentActivity();
                }
            });

            // One listener serves both the done button and the bottom bar, and it runs the same
            // pipeline as haveDoneAction.
            View.OnClickListener onClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Message 0 shows the progress view on messageHandler's thread before any file
                    // work starts.
                    owner.messageHandler.sendEmptyMessage(0);
                    // Each click starts a new thread and overwrites owner.workerThread.
                    owner.workerThread = new HandlerThread("pic");
                    owner.workerThread.start();
                    Handler handler = new Handler(owner.workerThread.getLooper());
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                ArrayList<ImagePicker.ImageInfo> imageInfo = new ArrayList<ImagePicker.ImageInfo>();
                                // checkedImages is inherited and is read here on the worker
                                // thread.
                                for (ImageInfo image : checkedImages) {
                                    ImagePicker.ImageInfo imgaInfo = new ImagePicker.ImageInfo();
                                    imgaInfo.originImagePath = image.allPath;
                                    // The index is the list size before the add: for the third
                                    // image, a.jpg gives 2_a.jpg.
                                    String picName = imageInfo.size() + "_" + GalleryHelper.getFileName(image.allPath);
                                    // Temp names are prefixed with the image's index, so picks
                                    // with the same file name in different folders get
                                    // separate paths.
                                    String thumbnailPath = owner.tempDir + "/thumbnail_" + picName;
                                    String scaledImagePath = owner.tempDir + "/scaled_" + picName;
                                    // A failure here is only logged; the entry is still added, and
                                    // any path that was not produced stays unset.
                                    try {
                                        imgaInfo.thumbnailPath = ImagePickerUtil.createThumbnail(imgaInfo.originImagePath, thumbnailPath, 100);
                                        imgaInfo.imagePath = ImagePickerUtil.createScaleImage(imgaInfo.originImagePath, scaledImagePath, owner.pickerActivity.getMaxImageFileSize());
                                    } catch (Throwable e) {
                                        e.printStackTrace();
                                    }
                                    imageInfo.add(imgaInfo);
                                }
                                // Any value other than 0, 1 or 3 reaches the default case, which
                                // removes the progress view.
                                owner.messageHandler.sendEmptyMessage(-1);
                                // When editable, only the first image is sent to the square crop
                                // and the list is not delivered from here; when nothing is
                                // checked, nothing happens.
                                if (owner.pickerActivity.isEditable()) {
                                    if (imageInfo.size() > 0) {
                                        ImagePicker.ImageInfo info = imageInfo.get(0);
                                        owner.launchCropSquare(info.originImagePath);
                                    }
                                } else {
                                    // deliverResult and finish are called from the worker thread.
                                    owner.pickerActivity.deliverResult(imageInfo);
                                    owner.pickerActivity.finish();
                                }
                                // This runnable runs on the worker's Looper, so quitting it ends
                                // the thread once the task returns.
                                Looper.myLooper().quit();
                            } catch (Throwable e) {
                                e.printStackTrace();
                                // Message 3 removes the progress view and shows the failure
                                // toast; the worker thread is also quit on this path.
                                owner.messageHandler.sendEmptyMessage(3);
                                owner.workerThread.quit();
                            }
                        }
                    });
                }
            };
            titleView.mChoiceDone.setOnClickListener(onClickListener);
            titleView.mPicBottom.setOnClickListener(onClickListener);
            // This must come after setOnClickListener, because setting a listener makes a view
            // clickable again.
            if (selectImgs.size() <= 0) {
                titleView.mChoiceDone.setClickable(false);
                titleView.mPicBottom.setClickable(false);
                titleView.mCountTv.setClickable(false);
            }

        }

        @Override
        public void haveDoneAction() {
            owner.messageHandler.sendEmptyMessage(0);
            owner.workerThread = new HandlerThread("pic");
            owner.workerThread.start();
            Handler handler = new Handler(owner.workerThread.getLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        ArrayList<ImagePicker.ImageInfo> imageInfo = new ArrayList<ImagePicker.ImageInfo>();
                        for (ImageInfo image : checkedImages) {
                            ImagePicker.ImageInfo imgaInfo = new ImagePicker.ImageInfo();
                            imgaInfo.originImagePath = image.allPath;
                            String picName = imageInfo.size() + "_" + GalleryHelper.getFileName(image.allPath);
                            String thumbnailPath = owner.tempDir + "/thumbnail_" + picName;
                            String scaledImagePath = owner.tempDir + "/scaled_" + picName;
                            try {
                                imgaInfo.thumbnailPath = ImagePickerUtil.createThumbnail(imgaInfo.originImagePath, thumbnailPath, 100);
                                imgaInfo.imagePath = ImagePickerUtil.createScaleImage(imgaInfo.originImagePath, scaledImagePath, owner.pickerActivity.getMaxImageFileSize());
                            } catch (Throwable e) {
                                e.printStackTrace();
                            }
                            imageInfo.add(imgaInfo);
                        }
                        owner.messageHandler.sendEmptyMessage(-1);
                        if (owner.pickerActivity.isEditable()) {
                            if (imageInfo.size() > 0) {
                                ImagePicker.ImageInfo info = imageInfo.get(0);
                                owner.launchCropSquare(info.originImagePath);
                            }
                        } else {
                            owner.pickerActivity.deliverResult(imageInfo);
                            owner.pickerActivity.finish();
                        }
                        Looper.myLooper().quit();
                    } catch (Throwable e) {
                        e.printStackTrace();
                        owner.messageHandler.sendEmptyMessage(3);
                        owner.workerThread.quit();
                    }
                }
            });
        }
    }

    @Override
    public void cameraCallBack(String path) {
        if (pickerActivity.isEditable()) {
            launchCropAspect3x2(path);
        } else {
            ArrayList<ImagePicker.ImageInfo> imageInfo = new ArrayList<ImagePicker.ImageInfo>();
            ImagePicker.ImageInfo imgaInfo = new ImagePicker.ImageInfo();
            imgaInfo.originImagePath = path;
            // Has no index prefix because only one photo is involved.
            String picName = GalleryHelper.getFileName(path);
            String thumbnailPath = tempDir + "/thumbnail_" + picName;
            String scaledImagePath = tempDir + "/scaled_" + picName;
            try {
                imgaInfo.thumbnailPath = ImagePickerUtil.createThumbnail(imgaInfo.originImagePath, thumbnailPath, 100);
                imgaInfo.imagePath = ImagePickerUtil.createScaleImage(imgaInfo.originImagePath, scaledImagePath, pickerActivity.getMaxImageFileSize());
            } catch (Throwable e) {
                e.printStackTrace();
            }
            imageInfo.add(imgaInfo);
            // No message 0 is sent on this path; -1 just removes any progress view that may be
            // showing.
            messageHandler.sendEmptyMessage(-1);
            pickerActivity.deliverResult(imageInfo);
            pickerActivity.finish();
        }
    }

    /**
     * Holds the most recently started worker; both the success and the failure path quit it.
     */
    HandlerThread workerThread;
    // 0: show progress, 1: process the images in msg.obj, 3: load failed, other: hide progress
    Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    showProcessView(false, "", false, false, "图片获取中...", null);
                    break;
                // Converts the ImageInfo list in msg.obj on this handler's own thread, naming
                // files the same way as the worker does, then delivers the list and finishes the
                // activity.
                case 1:
                    ArrayList<ImagePicker.ImageInfo> imageInfo = null;
                    ArrayList<ImageInfo> imgInfo = (ArrayList<ImageInfo>) msg.obj;
                    imageInfo = new ArrayList<ImagePicker.ImageInfo>();
                    for (ImageInfo image : imgInfo) {
                        ImagePicker.ImageInfo imgaInfo = new ImagePicker.ImageInfo();
                        imgaInfo.originImagePath = image.allPath;
                        String picName = imageInfo.size() + "_" + GalleryHelper.getFileName(image.allPath);
                        String thumbnailPath = tempDir + "/thumbnail_" + picName;
                        String scaledImagePath = tempDir + "/scaled_" + picName;
                        try {
                            imgaInfo.thumbnailPath = ImagePickerUtil.createThumbnail(imgaInfo.originImagePath, thumbnailPath, 100);
                            imgaInfo.imagePath = ImagePickerUtil.createScaleImage(imgaInfo.originImagePath, scaledImagePath, pickerActivity.getMaxImageFileSize());
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                        imageInfo.add(imgaInfo);
                    }
                    pickerActivity.deliverResult(imageInfo);
                    getActivity().finish();
                    break;
                case 3:
                    removeProcessView();
                    // Uses the application context, so the toast does not depend on this fragment
                    // still being attached.
                    Toast.makeText(CtripBaseApplication.getInstance(), "获取失败", Toast.LENGTH_SHORT).show();
                    break;
                default:
                    removeProcessView();
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Opens CropImage on the given path with a 3:2 aspect ratio and scaling enabled, without a
     * fixed output size.
     */
    void launchCropAspect3x2(String orignal) {
        Intent intent = new Intent(pickerActivity, CropImage.class);
        intent.putExtra("image-path", orignal);
        intent.putExtra("scale", true);
        intent.putExtra("aspectX", 3);
        intent.putExtra("aspectY", 2);
        // Started from pickerActivity, so the result goes to the activity's onActivityResult;
        // launchCropSquare uses the same code, 291.
        pickerActivity.startActivityForResult(intent, 291);
    }

    /**
     * Opens CropImage with a 1:1 aspect ratio and a 360 by 360 output size.
     */
    void launchCropSquare(String path) {
        Intent intent = new Intent(pickerActivity, CropImage.class);
        intent.putExtra("image-path", path);
        intent.putExtra("scale", true);
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 360);
        intent.putExtra("outputY", 360);
        // Asks the crop screen to return the cropped bitmap in the result intent.
        intent.putExtra("return-data", true);
        pickerActivity.startActivityForResult(intent, 291);
    }

}

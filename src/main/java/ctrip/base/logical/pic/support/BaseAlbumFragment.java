package ctrip.base.logical.pic.support;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.text.format.DateFormat;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import ctrip.android.fragment.helper.CtripFragmentExchangeController;
import ctrip.android.location.CTLocationUtil;
import ctrip.android.view.camera.CtripCameraActivity;
import ctrip.base.core.util.CommonUtil;
import ctrip.base.core.util.permission.PermissionListener;
import ctrip.base.core.util.permission.PermissionsDispatcher;
import ctrip.base.logical.component.CtripBaseApplication;
import ctrip.base.logical.component.widget.CtripTitleView;
import ctrip.business.R;
import ctrip.business.util.DeviceInfoUtil;
import ctrip.foundation.util.StringUtil;
import ctrip.sender.destination.help.ExifHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedList;
import java.util.Locale;

/**
 * Base screen that lists the device's photo albums and lets the user take a photo. onCreate reads
 * an optional camera mask URL, and initView restores any pending photo path, then builds the title
 * bar (back, cancel and camera button) and the album list. Tapping an album pushes the subclass's
 * picture-choice fragment, which shares selectedImages and this fragment so that
 * reFreshSelectImages can update the per-album counts. The camera button asks for camera and
 * storage permissions. When they are granted, openCamera either starts CtripCameraActivity with
 * the mask or a system capture intent that writes to a timestamped DCIM file. For that capture,
 * onActivityResult scans the file, writes the cached location into its EXIF and hands the path to
 * the subclass's cameraCallBack.
 */
public abstract class BaseAlbumFragment extends GSBaseFragment {
    protected TextView itinerary_pic_cancle;
    private AlbumAdapter albumAdapter;
    private LinkedList<AlbumInfo> albumInfos;
    /**
     * One list shared with every picture-choice fragment opened from this screen, so selections
     * persist across album taps.
     */
    private ArrayList<ImageInfo> selectedImages = new ArrayList<ImageInfo>();

    /**
     * A permission request code only; the activity request codes used for the camera are 999 and
     * 1111.
     */
    public static final int REQUEST_CODE_CAMERA = 1;
    private String maskImageUrl;
    /**
     * The file the capture app writes to; it is saved under "KEY_VALUE" so it survives recreation
     * of the activity while the camera app is in front.
     */
    private String imagePath;

    private Fragment fragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // getArguments must be non-null; a missing key leaves maskImageUrl null, which selects the
        // system camera.
        maskImageUrl = bundle.getString("PARAM_CAMERA_MASK_IMAGE_URL");
        // Kept so the anonymous permission listener can pass this fragment back to the dispatcher.
        fragment = this;
    }

    @Override
    public View initView(View parentView,
                         ViewGroup container, Bundle savedInstanceState) {
        View view = layoutInflater().inflate(R.layout.common_gs_itinerary_album, null);
        // Restores the path written in onSaveInstanceState, so a capture result arriving after
        // recreation still finds its file.
        if (savedInstanceState != null)
            if (savedInstanceState.containsKey("KEY_VALUE"))
                imagePath = ArgumentsUtil.getString(savedInstanceState, "KEY_VALUE", "");

        initTitleView(view);
        initAlbumList(view);

        return view;
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        if (outState != null) {
            // Stores imagePath even when it is null; a null value then restores as "" through
            // ArgumentsUtil.
            outState.putString("KEY_VALUE", imagePath);
        }
        super.onSaveInstanceState(outState);
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, final String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Routes grant and deny results to permissionListener.
        PermissionsDispatcher.onRequestPermissionsResult(requestCode, permissions, grantResults, permissionListener);
    }

    private void requestPermissions(int requestCode, final String[] permissions) {
        PermissionsDispatcher.checkPermissionsByFragment(this, requestCode, permissionListener, permissions);
    }

    private PermissionListener permissionListener = new PermissionListener() {
        @Override
        public void onPermissionsGranted(int requestCode, int[] grantResults, String... permissions) {
            // openCamera runs once for each CAMERA entry among the granted permissions; a storage
            // grant alone opens nothing.
            if (REQUEST_CODE_CAMERA == requestCode) {
                if (permissions!= null && permissions.length>0) {
                    for (int i = 0; i < permissions.length; i++) {
                        if ("android.permission.CAMERA".equalsIgnoreCase(permissions[i])) {
                            openCamera();
                        }
                    }
                }
            }
        }

        @Override
        public void onPermissionsDenied(int requestCode, int[] grantResults, String... permissions) {
            // Shows one toast for each denied permission it recognizes.
            if (REQUEST_CODE_CAMERA == requestCode) {
                if (permissions!= null && permissions.length>0) {
                    for (int i = 0; i < permissions.length; i++) {
                        if ("android.permission.CAMERA".equalsIgnoreCase(permissions[i])) {
                            CommonUtil.showToast("请打开途悦的摄像头权限");
                        }
                        if ("android.permission.WRITE_EXTERNAL_STORAGE".equalsIgnoreCase(permissions[i])) {
                            CommonUtil.showToast("请打开途悦的读SD卡权限");
                        }
                    }
                }

            }
        }

        @Override
        public void onPermissionsError(int requestCode, int[] grantResults, String errorMsg, String... permissions) {
        }

        // Requests the permissions again directly, whatever shouldShowRationale says.
        @Override
        public void onShowRequestPermissionRationale(int requestCode, boolean shouldShowRationale, String... permissions) {
            PermissionsDispatcher.requestPermissionsByFragment(fragment, requestCode, permissions);
        }
    };

    private void initTitleView(View view) {
        CtripTitleView titleView = (CtripTitleView) view.findViewById(R.id.itinerary_title);
        itinerary_pic_cancle = (TextView) view.findViewById(R.id.itinerary_pic_cancle);
        addTitleCameraButton(titleView);
        titleView.setOnTitleClickListener(new CtripTitleView.OnTitleClickListener() {

            @Override
            public void onTitleClick(View v) {

            }

            @Override
            public void onLogoClick(View v) {
                // Back and cancel both return RESULT_OK with size 0 and position -1 to the caller,
                // then close the activity.
                TraceUtil.write("c_back");
                Intent i = new Intent();
                i.putExtra("size", 0);
                i.putExtra("position",-1);
                getActivity().setResult(Activity.RESULT_OK, i);
                finishCurrentActivity();
            }

            @Override
            public void onButtonClick(View v) {
                TraceUtil.write("c_photo");
                // Both permissions are requested under one code; only the CAMERA grant triggers
                // the camera.
                requestPermissions(REQUEST_CODE_CAMERA, new String[]{"android.permission.CAMERA","android.permission.WRITE_EXTERNAL_STORAGE"});
            }
        });
        itinerary_pic_cancle.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                TraceUtil.write("c_back");
                Intent i = new Intent();
                i.putExtra("size", 0);
                i.putExtra("position",-1);
                getActivity().setResult(Activity.RESULT_OK, i);
                finishCurrentActivity();
            }

        });
    }

    private void openCamera() {
        Intent cameraIntent;
        // With a mask URL, the host activity (not this fragment) starts CtripCameraActivity, so
        // the result for 1111 goes to the activity's onActivityResult rather than the 999 branch
        // here.
        if (!StringUtil.emptyOrNull(maskImageUrl)) {
            cameraIntent = new Intent(getActivity(), CtripCameraActivity.class);
            cameraIntent.putExtra("portrait_url", maskImageUrl);
            getActivity().startActivityForResult(cameraIntent, 1111);
        } else {
            try {
                Intent intent = new Intent();
                // Pins the intent to com.android.camera when that package can be launched;
                // otherwise any capture app may handle it.
                if (getActivity().getPackageManager().getLaunchIntentForPackage("com.android.camera") != null)
                    intent.setPackage("com.android.camera");
                String path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath() + "/Tuyue/";
                File storageDir = new File(path);
                // mkdir creates only the Tuyue folder itself, inside DCIM.
                if (!storageDir.exists())
                    storageDir.mkdir();
                // kk is the 24-hour clock, so 02:05:09 and 14:05:09 on the same day give
                // different names.
                imagePath = path + DateFormat.format("yyyyMMdd_kkmmss", Calendar.getInstance(Locale.CHINA)) + ".jpg";
                // The capture app writes the full image to this URI, so the result Intent's data
                // is not read later.
                Uri imageUri = Uri.fromFile(new File(imagePath));
                intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                // Started from the fragment, so the result comes back to this fragment's
                // onActivityResult with code 999.
                startActivityForResult(intent, 999);
            } catch (Throwable ex) {
                ex.printStackTrace();
                Toast.makeText(mCtripBaseActivityV2, "启动相机失败,请重试", Toast.LENGTH_LONG).show();
            }
        }
    }


    private void addTitleCameraButton(CtripTitleView titleView) {
        View cameraBg = new View(getActivity());
        cameraBg.setBackgroundResource(R.drawable.common_icon_itinerary_album_camera);
        LinearLayout liCamera = new LinearLayout(getActivity());
        liCamera.setId(4099);
        int parentWidth = DeviceInfoUtil.getPixelFromDip(getResources().getDisplayMetrics(),35);
        int parentHedith = DeviceInfoUtil.getPixelFromDip(getResources().getDisplayMetrics(),25);
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(parentWidth, parentHedith);
        param.setMargins(0, 0, 10, 0);
        param.gravity = Gravity.CENTER;
        liCamera.addView(cameraBg, param);
        titleView.setTitleBtnView(liCamera,55f,30f);
    }

    private void initAlbumList(View parnetView) {
        // Albums are loaded once, when the view is built.
        albumInfos = GalleryHelper.getThumbnailsPhotosInfo(getActivity());
        albumAdapter = new AlbumAdapter(getActivity(), albumInfos);
        ListView listView = (ListView) parnetView.findViewById(R.id.lv_album);
        listView.setAdapter(albumAdapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Ignores taps arriving after the fragment has detached.
                if (getActivity() == null)
                    return;
                AlbumInfo albumInfo = (AlbumInfo) albumAdapter.getItem(position);
                // The subclass gets the tapped album's images plus the shared selection list and
                // this fragment, so it can call reFreshSelectImages later.
                DestBasePicChoiceFragment fragment = getPicChoiceFragment(albumInfo.images, selectedImages, BaseAlbumFragment.this, albumInfo.displayName);
                CtripFragmentExchangeController.addFragment(getActivity().getSupportFragmentManager(),
                        fragment, fragment.getTagName());
            }
        });

    }


    /**
     * Recounts every album's selectNumber from scratch by matching each selected image's path to
     * the album's path, then redraws the list; for example selected paths A, A, B give the album
     * with path A 2 and B 1, and all others 0.
     */
    public void reFreshSelectImages(ImageInfo imageInfo) {
        for (AlbumInfo albumInfo : albumInfos) {
            int selectNum = 0;
            for (ImageInfo selectImage : selectedImages) {
                // Each selected image needs a non-null path, or equals throws.
                if (selectImage.path.equals(albumInfo.path))
                    selectNum++;
            }
            albumInfo.selectNumber = selectNum;
        }
        albumAdapter.notifyDataSetChanged();
    }

    public abstract DestBasePicChoiceFragment getPicChoiceFragment(ArrayList<ImageInfo> images,
                                                                      ArrayList<ImageInfo> selectedImages, BaseAlbumFragment baseAlbumFragment, String title);


    @Override
    public void onActivityResult(final int requestCode, final int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            // Only the system capture result is handled here; every other code passes straight to
            // super.
            if (requestCode == 999) {
                // An empty path still reaches the subclass, as cameraCallBack(""), before super
                // runs.
                if (StringUtil.emptyOrNull(imagePath)) {
                    cameraCallBack("");
                    super.onActivityResult(requestCode, resultCode, data);
                    return;
                }
                File f = new File(imagePath);
                // A missing file shows a toast and returns before super.onActivityResult.
                if (f == null || !f.exists()) {
                    Toast.makeText(CtripBaseApplication.getInstance(), "照相失败", Toast.LENGTH_SHORT).show();
                    return;
                }
                try {
                    // The media scan broadcast makes the new photo show up in later gallery
                    // queries.
                    Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    Uri contentUri = Uri.fromFile(f);
                    mediaScanIntent.setData(contentUri);
                    getActivity().sendBroadcast(mediaScanIntent);
                    // Writes the last cached latitude and longitude into the photo's EXIF before
                    // the subclass sees it.
                    ExifHelper.saveLatLngIntoExif(imagePath,
                            CTLocationUtil.getCachedLatitude(),
                            CTLocationUtil.getCachedLongitude());

                    cameraCallBack(imagePath);
                } catch (Throwable e) {
                    Toast.makeText(CtripBaseApplication.getInstance(), "照相失败", Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
            }

        }
        // Reached for non-OK results, for other request codes and after a successful capture.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Receives the absolute path of the new photo, or "" when no path was kept.
     */
    public abstract void cameraCallBack(String path);
}

/*
 * Full-screen camera page built in code: a TextureView preview, an overlay image loaded from the
 * portrait_url extra, and a shoot button. The preview's surface callbacks open the back camera and
 * start preview through CameraManager, and stop both when the surface goes away. The button asks
 * CameraManager for a picture; the JPEG callback writes it under DCIM/Ctrip, returns its path as
 * image-path with RESULT_OK, or RESULT_CANCELED on failure, and finishes.
 */
package ctrip.android.view.camera;

import android.app.Activity;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Environment;
import android.text.format.DateFormat;
import android.view.Gravity;
import android.view.TextureView;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Calendar;
import java.util.Locale;

/**
 * 带取景参考图（portrait_url）的拍照页：CameraManager 预览与拍照，照片存入 DCIM/Ctrip/，以 "image-path" 返回
 */
public class CtripCameraActivity extends Activity implements TextureView.SurfaceTextureListener {
    private TextureView previewView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout root = new FrameLayout(this);
        previewView = new TextureView(this);
        previewView.setSurfaceTextureListener(this);
        root.addView(previewView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        // Added after the preview so it draws on top of it; FIT_CENTER keeps the reference image's
        // proportions.
        ImageView mask = new ImageView(this);
        mask.setScaleType(ImageView.ScaleType.FIT_CENTER);
        root.addView(mask, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        Button shoot = new Button(this);
        shoot.setText("拍照");
        shoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CameraManager.getInstance().doTakePicture(jpegCallback);
            }
        });
        root.addView(shoot, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        setContentView(root);
        String maskUrl = getIntent().getStringExtra("portrait_url");
        if (maskUrl != null && maskUrl.length() > 0) {
            // ImageLoader is initialized with defaults only if nothing else in the app has done
            // so.
            if (!ImageLoader.getInstance().isInited()) {
                ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(getApplicationContext()));
            }
            ImageLoader.getInstance().displayImage(maskUrl, mask);
        }
    }

    /**
     * Created with the activity, so it exists before any click; the result is set and the activity
     * finishes whether the write succeeds or fails.
     */
    private final Camera.PictureCallback jpegCallback = new Camera.PictureCallback() {
        @Override
        public void onPictureTaken(byte[] data, Camera camera) {
            File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Ctrip");
            dir.mkdirs();
            // Named by local time to the second in yyyyMMdd_kkmmss form, where kk is the 1 to 24
            // hour.
            File file = new File(dir, DateFormat.format("yyyyMMdd_kkmmss", Calendar.getInstance(Locale.CHINA)) + ".jpg");
            FileOutputStream out = null;
            try {
                out = new FileOutputStream(file);
                out.write(data);
                out.close();
                setResult(RESULT_OK, new Intent().putExtra("image-path", file.getPath()));
            } catch (Exception e) {
                // The stream is closed here only when the write failed before the close in the try
                // block.
                setResult(RESULT_CANCELED);
                if (out != null) {
                    try {
                        out.close();
                    } catch (Exception ignored) {
                    }
                }
            }
            finish();
        }
    };

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        try {
            CameraManager.getInstance().doOpenCamera(Camera.CameraInfo.CAMERA_FACING_BACK);
            // Passes the view's height-to-width ratio, so height 1920 and width 1080 give 1.78; a
            // zero dimension falls back to 4/3.
            CameraManager.getInstance().doStartPreview(surface, height > 0 && width > 0 ? (float) height / width : 4f / 3, 90);
        } catch (RuntimeException e) {
            // A camera that fails to open or start ends the page with RESULT_CANCELED.
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        // Preview is stopped before the camera is released; returning true lets the TextureView
        // release the SurfaceTexture itself.
        CameraManager.getInstance().doStopPreview();
        CameraManager.getInstance().doStopCamera();
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }
}

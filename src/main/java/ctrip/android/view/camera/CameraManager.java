/*
 * Holds the process-wide camera and drives it through open, preview, capture and release on a
 * caller-supplied SurfaceTexture. Callers open a camera by id, then call doStartPreview. That call
 * sets JPEG capture, picture and preview sizes chosen by CamParaUtil for the given previewRate,
 * the display orientation and continuous focus when supported, and then starts the preview.
 * doTakePicture works only while previewing, and doStopCamera releases the device and resets the
 * state for the next open.
 */
package ctrip.android.view.camera;

import android.graphics.ImageFormat;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;

import ctrip.foundation.util.LogUtil;

import java.io.IOException;
import java.util.List;

public class CameraManager {
    private static CameraManager instance;
    private Camera camera;
    private Camera.Parameters parameters;
    private boolean previewing = false;
    private float previewRate = -1f;

    private CameraManager() {
    }

    /**
     * Synchronized lazy creation means concurrent first calls share one instance and one camera
     * field.
     */
    public synchronized static CameraManager getInstance() {
        if (instance == null) {
            instance = new CameraManager();
        }
        return instance;
    }

    public void doOpenCamera(int cameraID) {
        camera = Camera.open(cameraID);
    }

    public void doStartPreview(SurfaceTexture surface,
                               float previewRate, int screenOrientation) {

        LogUtil.d("CameraManager", "doStartPreview...");
        // Acts as a toggle: a call while previewing only stops the preview and applies no
        // parameters, so starting again needs one more call.
        if (previewing) {
            camera.stopPreview();
            previewing = false;
        } else {
            if (camera != null) {
                parameters = camera.getParameters();
                parameters.setPictureFormat(ImageFormat.JPEG);
                CamParaUtil.getInstance().printSupportPictureSize(parameters);
                CamParaUtil.getInstance().printSupportPreviewSize(parameters);

                Camera.Size pictureSize = CamParaUtil.getInstance().getPropPictureSize(
                        parameters.getSupportedPictureSizes(), previewRate, 800);
                parameters
                        .setPictureSize(pictureSize.width, pictureSize.height);

                Camera.Size previewSize = CamParaUtil.getInstance().getPropPreviewSize(
                        parameters.getSupportedPreviewSizes(), previewRate,
                        800);
                parameters
                        .setPreviewSize(previewSize.width, previewSize.height);

                camera.setDisplayOrientation(screenOrientation);

                CamParaUtil.getInstance().printSupportFocusMode(parameters);
                List<String> focusModes = parameters.getSupportedFocusModes();
                // Continuous-picture focus is set only when the device lists it; otherwise the
                // driver's default focus mode stays.
                if (focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                    parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
                }

                camera.setParameters(parameters);

                try {
                    camera.setPreviewTexture(surface);
                    camera.startPreview();
                    // previewing becomes true only if attaching the texture and starting the
                    // preview did not throw. On IOException the stack trace is printed, the state
                    // stays not previewing, and previewRate is still recorded below.
                    previewing = true;
                } catch (IOException e) {
                    e.printStackTrace();
                }

                this.previewRate = previewRate;
            }
        }
    }

    public void doStopPreview() {
        if (camera != null) {
            camera.stopPreview();
            previewing = false;
        }
    }

    public void doStopCamera() {
        if (camera != null) {
            // Resetting previewRate and previewing together with the camera reference lets a later
            // doOpenCamera and doStartPreview begin from the initial state.
            previewRate = -1f;
            camera.release();
            camera = null;
            previewing = false;
        }
    }

    public void doTakePicture(final Camera.PictureCallback jpegCallBack) {
        if (previewing && camera != null) {
            // Only the shutter callback, which just logs, and the caller's JPEG callback are
            // passed; the raw image callback is null.
            camera.takePicture(shutterCallback, null, jpegCallBack);
        }
    }

    Camera.ShutterCallback shutterCallback = new Camera.ShutterCallback() {

        @Override
        public void onShutter() {
            LogUtil.d("CameraManager", "myShutterCallback:onShutter...");
        }
    };
    Camera.PictureCallback pictureCallback = new Camera.PictureCallback() {

        @Override
        public void onPictureTaken(byte[] data, Camera camera) {
            LogUtil.d("CameraManager", "myRawCallback:onPictureTaken...");

        }
    };
}

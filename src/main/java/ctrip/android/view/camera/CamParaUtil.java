/*
 * Picks camera preview or picture sizes: the candidates are copied, sorted by width ascending and
 * scanned for the narrowest size that meets a minimum width and matches a width-to-height ratio
 * within 0.03. The shared instance is created lazily under the class lock; the print methods only
 * log supported sizes and focus modes.
 */
package ctrip.android.view.camera;

import android.hardware.Camera;

import ctrip.foundation.util.LogUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 相机参数选择：按宽高比与最小宽度选取预览/拍照尺寸
 */
public class CamParaUtil {
    private static final String TAG = "CamParaUtil";
    private static CamParaUtil instance;

    private final Comparator<Camera.Size> sizeComparator = new Comparator<Camera.Size>() {
        @Override
        public int compare(Camera.Size a, Camera.Size b) {
            // Orders by width alone; Collections.sort is stable, so sizes of equal width keep the
            // list's order.
            return a.width == b.width ? 0 : (a.width > b.width ? 1 : -1);
        }
    };

    public static synchronized CamParaUtil getInstance() {
        if (instance == null) {
            instance = new CamParaUtil();
        }
        return instance;
    }

    public Camera.Size getPropPreviewSize(List<Camera.Size> list, float th, int minWidth) {
        return getPropSize(list, th, minWidth);
    }

    public Camera.Size getPropPictureSize(List<Camera.Size> list, float th, int minWidth) {
        return getPropSize(list, th, minWidth);
    }

    /** 宽度不小于 minWidth 且宽高比与 th 相符的最小尺寸；没有时取最小的尺寸 */
    private Camera.Size getPropSize(List<Camera.Size> list, float th, int minWidth) {
        // Copying leaves the caller's list unsorted; the list must be non-empty, since the
        // fallback reads its first element.
        List<Camera.Size> sorted = new ArrayList<Camera.Size>(list);
        Collections.sort(sorted, sizeComparator);
        for (Camera.Size size : sorted) {
            if (size.width >= minWidth && equalRate(size, th)) {
                return size;
            }
        }
        // With no match the narrowest size is returned, even when it is below minWidth.
        return sorted.get(0);
    }

    private boolean equalRate(Camera.Size size, float rate) {
        // Example: 1920x1080 gives 1.778, which matches th 1.78 but not 1.333, since that
        // difference of 0.445 exceeds 0.03.
        float r = (float) size.width / (float) size.height;
        return Math.abs(r - rate) <= 0.03;
    }

    public void printSupportPreviewSize(Camera.Parameters params) {
        for (Camera.Size size : params.getSupportedPreviewSizes()) {
            LogUtil.d(TAG, "previewSizes:width = " + size.width + " height = " + size.height);
        }
    }

    public void printSupportPictureSize(Camera.Parameters params) {
        for (Camera.Size size : params.getSupportedPictureSizes()) {
            LogUtil.d(TAG, "pictureSizes:width = " + size.width + " height = " + size.height);
        }
    }

    public void printSupportFocusMode(Camera.Parameters params) {
        for (String mode : params.getSupportedFocusModes()) {
            LogUtil.d(TAG, "focusModes--" + mode);
        }
    }
}

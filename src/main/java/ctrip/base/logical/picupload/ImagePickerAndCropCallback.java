/*
 * Callback for picking with cropping; all three hooks default to doing nothing.
 */
package ctrip.base.logical.picupload;

import android.graphics.Bitmap;

import java.util.ArrayList;

public abstract class ImagePickerAndCropCallback {

	public void onPickSuccess(ArrayList<ImagePicker.ImageInfo> picInfoList) {

	}

	public void onPickCancel() {

	}

	public void onCrop(Bitmap bitmap) {

	}
}

/*
 * Receives a picker's image list on success, or a cancel notice.
 */
package ctrip.base.logical.picupload;

import java.util.ArrayList;

public interface ImagePickerCallback {

	public void onPickSuccess(ArrayList<ImagePicker.ImageInfo> picInfoList);

	public void onPickCancel();
}

/*
 * Entry point for picking or shooting images. Each instance registers itself under a unique id in
 * a static map and creates a temp folder named after that id. It then starts ImagePickerActivity
 * or CameraActivity with the id and limits in the extras. Those activities find the instance by id
 * and call deliverResult or notifyCancel, which forward to the callback stored by the last open
 * call. cleanUp deletes the folder and unregisters the id, after which results for it are dropped.
 */
package ctrip.base.logical.picupload;

import android.app.Activity;
import android.content.Intent;

import ctrip.foundation.util.FileUtil;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

public final class ImagePicker {

	public static final int REQUEST_CODE_CROP_IMAGE = 0x123; // 裁切图片

	public static final int REQUEST_CODE_CAMERA = 0x456;
	public static final int REQUEST_CTRIP_CAMERA = 0x457;

	public static final int DEFAULT_MAX_FILE_SIZE = 200 * 1024; // 200KB

	/**
	 * Shared registry from id to picker, read by the activities; an entry lives from construction
	 * until cleanUp.
	 */
	private static HashMap<String, ImagePicker> instances = new HashMap<String, ImagePicker>();

	private Activity activity;
	private ImagePickerCallback callback;
	private String pickerId;

	public ImagePicker(Activity activity) {
		this.activity = activity;
		// The id is the creation time in milliseconds, moved forward past any id still in use
		// so that each picker keeps its own entry.
		long id = System.currentTimeMillis();
		// Two pickers built in the same millisecond T get ids T and T+1.
		while (instances.containsKey(Long.toString(id))) {
			id++;
		}
		pickerId = Long.toString(id);
		instances.put(pickerId, this);
		// create working folder
		File folder = new File(getTempFolder());
		folder.mkdirs();
	}

	public static class ImageInfo implements Serializable{
		private static final long serialVersionUID = 1323186001744529729L;
		public String thumbnailPath;
		public String originImagePath;
		public String imagePath;
	}

	public void openImagePickerAndCrop(int maxSelectCount, int maxImageFileSize, boolean canEdit,
			ImagePickerAndCropCallback imagePickerAndCropCallback) {
	}

	public void openImagePicker(int maxSelectCount, ImagePickerCallback callback) {
		// Defaults to a 204800-byte limit and no editing.
		openImagePicker(maxSelectCount, DEFAULT_MAX_FILE_SIZE,false, callback);
	}

	public void openImagePicker(int maxSelectCount, int maxImageFileSize,
			boolean canEdit, ImagePickerCallback callback) {
		// No camera entry and an empty mask URL.
		openImagePicker(maxSelectCount, maxImageFileSize,canEdit, false, "", callback);
	}

	public void openImagePicker(int maxSelectCount, int maxImageFileSize,
			boolean canEdit, boolean showCamera, String cameraMaskImageUrl, ImagePickerCallback callback) {
		// Replaces any earlier callback, so only the latest open call hears results.
		this.callback = callback;
		Intent intent = new Intent(activity, ImagePickerActivity.class);
		intent.putExtra(ImagePickerActivity.PARAM_PICKER_ID, pickerId);
		intent.putExtra(ImagePickerActivity.PARAM_MAX_SELECT_COUNT,
				maxSelectCount);
		intent.putExtra(ImagePickerActivity.PARAM_MAX_IMAGE_FILE_SIZE,
				maxImageFileSize);
		intent.putExtra(ImagePickerActivity.PARAM_CAN_EDIT, canEdit);
		intent.putExtra(ImagePickerActivity.PARAM_CAMERA_MASK_IMAGE_URL, cameraMaskImageUrl);
		intent.putExtra(ImagePickerActivity.PARAM_IS_SHOW_CAMERA, showCamera);
		activity.startActivityForResult(intent, 1);

	}

	public void openCamera(boolean canEdit,ImagePickerCallback callback){
		openCamera(DEFAULT_MAX_FILE_SIZE, canEdit, callback);
	}

	public void openCamera(int maxImageFileSize,boolean canEdit,ImagePickerCallback callback) {
		this.callback = callback;
		Intent intent = new Intent(activity, CameraActivity.class);
		intent.putExtra(CameraActivity.PARAM_PICKER_ID, pickerId);
		intent.putExtra(CameraActivity.PARAM_MAX_IMAGE_FILE_SIZE, maxImageFileSize);
		intent.putExtra(CameraActivity.PARAM_CAN_EDIT, canEdit);
		activity.startActivityForResult(intent, 2);
	}



	void deliverResult(ArrayList<ImageInfo> picInfoList) {
		// With no callback stored, results and cancels are ignored.
		if (callback != null) {
			callback.onPickSuccess(picInfoList);
		}
	}

	void notifyCancel() {
		if (callback != null) {
			callback.onPickCancel();
		}
	}

	/**
	 * Passes the temp folder to FileUtil.deleteFolderAndFile when it exists, then unregisters, so
	 * later findInstance calls with this id return null.
	 */
	public void cleanUp() {
		String folderPath = getTempFolder();
		File folder = new File(folderPath);
		if (folder.exists()) {
			FileUtil.deleteFolderAndFile(new File(folderPath));
		}
		instances.remove(pickerId);
	}

	String getTempFolder() {
		// For id 1000 this is FileUtil.FOLDER followed by pickertemp1000.
		return FileUtil.FOLDER + "pickertemp" + pickerId;
	}

	public static ImagePicker findInstance(String pickerId) {
		return instances.get(pickerId);
	}
}

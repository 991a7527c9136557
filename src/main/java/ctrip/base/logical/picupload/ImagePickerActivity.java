/*
 * Hosts ImagePickerFragment under the tag IMAGE_PICKER_FRAGMENT and keeps the limits read from the
 * intent, exposed to the package through accessors. It handles two request codes. A path from
 * REQUEST_CTRIP_CAMERA, or a bitmap or path from a crop, becomes a one-item list with thumbnail
 * and scaled copies in the picker's temp folder, delivered to the ImagePicker found by the id in
 * the extras. A cancel of either request, or Back while the fragment is visible, reports cancel.
 */
package ctrip.base.logical.picupload;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.text.format.DateFormat;
import android.view.KeyEvent;

import ctrip.android.fragment.helper.CtripFragmentExchangeController;
import ctrip.base.logical.pic.support.GSBaseActivity;
import ctrip.base.logical.pic.support.GalleryHelper;
import ctrip.base.logical.picupload.ImagePicker.ImageInfo;
import ctrip.business.R;
import ctrip.foundation.util.StringUtil;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

public class ImagePickerActivity extends GSBaseActivity {
	public static final String PARAM_PICKER_ID = "PARAM_PICKER_ID";
	public static final String PARAM_MAX_SELECT_COUNT = "PARAM_MAX_SELECT_COUNT";
	public static final String PARAM_MAX_IMAGE_FILE_SIZE = "PARAM_MAX_IMAGE_FILE_SIZE";
	public static final String PARAM_CAN_EDIT = "PARAM_CAN_EDIT";
	public static final String PARAM_IS_SHOW_CAMERA = "PARAM_IS_SHOW_CAMERA";
	public static final String PARAM_CAMERA_MASK_IMAGE_URL = "PARAM_CAMERA_MASK_IMAGE_URL";
	private String pickerId;

	private int maxSelectCount;

	private int maxImageFileSize;

	private boolean canEdit;
	private boolean showCamera;
	private ImagePickerFragment fragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_empty_layout);
		Intent intent = getIntent();
		if (intent != null) {
			pickerId = intent.getStringExtra(PARAM_PICKER_ID);
			// Defaults to a single selection when the extra is missing.
			maxSelectCount = intent.getIntExtra(PARAM_MAX_SELECT_COUNT, 1);
			maxImageFileSize = intent.getIntExtra(PARAM_MAX_IMAGE_FILE_SIZE,
					ImagePicker.DEFAULT_MAX_FILE_SIZE);
			// Same clamp as the camera screen: 0 or 300 * 1024 becomes 204800, while smaller
			// positive values are kept.
			if (maxImageFileSize <= 0 || maxImageFileSize > ImagePicker.DEFAULT_MAX_FILE_SIZE)
				maxImageFileSize = ImagePicker.DEFAULT_MAX_FILE_SIZE;
			canEdit = intent.getBooleanExtra(PARAM_CAN_EDIT, false);
			// Defaults to true here, though ImagePicker's shorter overloads pass false explicitly.
			showCamera = intent.getBooleanExtra(PARAM_IS_SHOW_CAMERA,true);
		}

		Bundle args = new Bundle();
		// The mask URL reaches the fragment through its arguments, as an empty string when there
		// is no intent.
		args.putString(PARAM_CAMERA_MASK_IMAGE_URL, intent != null ? intent.getStringExtra(PARAM_CAMERA_MASK_IMAGE_URL) : "");
		fragment = new ImagePickerFragment();
		fragment.setArguments(args);
		CtripFragmentExchangeController.initFragment(getSupportFragmentManager(), fragment, "IMAGE_PICKER_FRAGMENT");
	}

	String getPickerFolder() {
		ImagePicker picker = ImagePicker.findInstance(pickerId);
		return picker != null ? picker.getTempFolder() : null;
	}

	int getMaxImageFileSize() {
		return maxImageFileSize;
	}

	int getMaxSelectCount() {
		return maxSelectCount;
	}

	boolean isEditable() {
		return canEdit;
	}

	public boolean isShowCamera() {
		return showCamera;
	}

	void deliverResult(ArrayList<ImageInfo> picInfoList) {
		ImagePicker picker = ImagePicker.findInstance(pickerId);
		if (picker != null) {
			picker.deliverResult(picInfoList);
		}
	}

	void notifyCancel() {
		ImagePicker picker = ImagePicker.findInstance(pickerId);
		if (picker != null) {
			picker.notifyCancel();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
				case ImagePicker.REQUEST_CTRIP_CAMERA: {
					// The activity finishes even when no path came back, and in that case cancel
					// is reported.
					String outputPath = data.getStringExtra("image-path");
					if (!StringUtil.emptyOrNull(outputPath)) {
						deliverSinglePath(outputPath);
					} else {
						notifyCancel();
					}
					finish();
					break;
				}
				case ImagePicker.REQUEST_CODE_CROP_IMAGE: {
					// A crop may hand back either a Bitmap under data or a file path; the bitmap
					// is used when both are present.
					Parcelable parcelableResult = data.getParcelableExtra("data");
					String imagePath = data.getStringExtra("image-path");
					if (parcelableResult != null) {
						String path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath()
								+ "/Ctrip/";
						File file = new File(path);
						if (!file.exists()) {
							file.mkdirs();
						}

						// Seconds precision with a 24-hour clock. If a file with that name already
						// exists, or createNewFile returns false, this case neither delivers nor
						// finishes.
						path = path + DateFormat.format("yyyyMMdd_HHmmss", Calendar.getInstance(Locale.CHINA)) + ".jpg";

						File resultFile = new File(path);
						if (!resultFile.exists()) {
							try {
								if (resultFile.createNewFile()) {
									// Save bitmap.
									Bitmap resultBitmap = (Bitmap) parcelableResult;
									OutputStream outputStream = new BufferedOutputStream(new FileOutputStream(resultFile));
									try {
										// Quality 100 is the highest JPEG quality; a false return
										// is turned into an IOException so the catch reports
										// cancel.
										if (resultBitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream)) {
											// bitmap saved successfully.
											deliverSinglePath(path);
											finish();
										} else {
											throw new IOException();
										}
									} finally {
										// Runs whether or not compress succeeded.
										resultBitmap.recycle();
										outputStream.close();
									}
								}
							} catch (IOException e) {
								e.printStackTrace();
								notifyCancel();
								finish();
							}
						}
					} else if (imagePath != null) {
						deliverSinglePath(imagePath);
						finish();
					}
					break;
				}
			}
		} else if (resultCode == RESULT_CANCELED && (requestCode == ImagePicker.REQUEST_CTRIP_CAMERA
				|| requestCode == ImagePicker.REQUEST_CODE_CROP_IMAGE)) {
			// Only cancels of the camera and crop requests report cancel here; other request codes
			// are left to super.
			notifyCancel();
			finish();
		}
		// Every result, handled above or not, is also passed to the superclass.
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Builds thumbnail_ and scaled_ copies of the file in the picker's temp folder and delivers
	 * them as a one-item list. Creation errors are only logged, leaving unset paths null, and
	 * callers finish the activity themselves.
	 */
	void deliverSinglePath(String path) {
		ArrayList<ImageInfo> list = new ArrayList<ImageInfo>();
		ImageInfo imageInfo = new ImageInfo();
		imageInfo.originImagePath = path;
		String fileName = GalleryHelper.getFileName(path);
		String thumbnailPath = getPickerFolder() + "/thumbnail_" + fileName;
		String scaledPath = getPickerFolder() + "/scaled_" + fileName;
		try {
			imageInfo.thumbnailPath = ImagePickerUtil.createThumbnail(imageInfo.originImagePath, thumbnailPath, 100);
			imageInfo.imagePath = ImagePickerUtil.createScaleImage(imageInfo.originImagePath, scaledPath,
					getMaxImageFileSize());
		} catch (Throwable e) {
			e.printStackTrace();
		}
		list.add(imageInfo);
		deliverResult(list);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back while the picker fragment is visible reports cancel before the default key handling
		// runs.
		if (keyCode == KeyEvent.KEYCODE_BACK && getSupportFragmentManager().findFragmentByTag("IMAGE_PICKER_FRAGMENT").isVisible()) {
			notifyCancel();
		}
		return super.onKeyDown(keyCode, event);
	}
}

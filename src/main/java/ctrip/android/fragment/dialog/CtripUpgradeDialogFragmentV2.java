/*
 * Shows an app-upgrade dialog whose content comes from two places: the arguments bundle, which
 * onCreate unpacks into the base class's title, button, content and gravity fields, and the cached
 * boot service data model, which supplies the version, the user share, package sizes and a picture
 * URL. onCreateView picks one of two layouts by whether the positive button text equals the
 * install-now string, fills the views, and wires the confirm and cancel controls. Each button logs
 * an action code, dismisses the dialog, runs an optional callback and reports the dialog tag to
 * the target fragment or, failing that, the activity.
 */
package ctrip.android.fragment.dialog;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import ctrip.base.logical.model.exchangeModel.CtripDialogExchangeModel;
import ctrip.base.logical.util.CtripActionLogUtil;
import ctrip.business.R;
import ctrip.business.cache.ApplicationCache;
import ctrip.foundation.util.StringUtil;

import java.io.File;

public class CtripUpgradeDialogFragmentV2 extends CtripBaseDialogFragmentV2{
	
	/**
	 * View references are assigned in onCreateView; the content, size, tip and picture views stay
	 * null when the local-install layout is used.
	 */
	private TextView confirmButton;
	private ImageView cancelImage;
	private TextView versionText;
	private TextView userPercentText;
	private TextView contentText;
	private TextView originalSizeText;
	private TextView tipText;
	private ImageView picImage;
	
	/**
	 * Built in onCreateView and kept as fields; each is attached to one control.
	 */
	private View.OnClickListener positiveClickListener;
	private View.OnClickListener negativeClickListener;	
	
	/**
	 * The framework re-creates fragments through a public no-argument constructor, so setup data
	 * travels in the arguments bundle instead.
	 */
	public CtripUpgradeDialogFragmentV2(){
		
	}
	
	/**
	 * Arguments set here survive re-creation and are read back in onCreate.
	 */
	public static CtripUpgradeDialogFragmentV2 getInstance(Bundle bundle){
		CtripUpgradeDialogFragmentV2 fragment = new CtripUpgradeDialogFragmentV2();
		fragment.setArguments(bundle);
		return fragment;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		if(getArguments() != null){
			// The bundle must hold a serialized dialog model builder under this key, and the model
			// is rebuilt from it on every create.
			CtripDialogExchangeModel.CtripDialogExchangeModelBuilder builder = (CtripDialogExchangeModel.CtripDialogExchangeModelBuilder) getArguments()
					.getSerializable("CtripHDBaseDialogFragment");
			CtripDialogExchangeModel dialogModel = builder.creat();
			if (dialogModel != null) {
				mDialogTag = dialogModel.getTag();
				mTitleTxt = dialogModel.getDialogTitle();
				mPositiveBtnTxt = dialogModel.getPostiveText();
				mNegativeBtnTxt = dialogModel.getNegativeText();
				mContentTxt = dialogModel.getDialogContext();
				// A gravity of -1 is later taken to mean that the layout's own gravity is kept.
				gravity= dialogModel.getGravity();
			}
		}
		
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The layout depends on the positive button text: when it equals the install-now string,
		// the local layout is used and the whole content, size, tip and picture branch below is
		// skipped.
		boolean isLocalInstalltion = mPositiveBtnTxt.equals(getString(R.string.install_now));
		int layoutId = isLocalInstalltion?R.layout.common_upgrade_dialog_layout_local_v2:R.layout.common_upgrade_dialog_layout_v2;
		View view = inflater.inflate(layoutId, container, false);
		view.setOnClickListener(mSpaceClickListener);
        
		cancelImage =(ImageView)view.findViewById(R.id.upgrade_cancel);
        confirmButton =(TextView)view.findViewById(R.id.upgrade_confirm);
        versionText =(TextView)view.findViewById(R.id.version_tv);
        userPercentText =(TextView)view.findViewById(R.id.upgrade_user_percent);
		
        // The version is upper-cased before display, so a display version of "8.0 beta" shows as
        // "8.0 BETA".
        versionText.setText(ApplicationCache.getInstance().getBootServiceDataModel().disPlayVersion.toUpperCase());
        userPercentText.setText(ApplicationCache.getInstance().getBootServiceDataModel().percentOfNewVersion);
        if(!isLocalInstalltion){
        	
			contentText =(TextView)view.findViewById(R.id.content_text);
			// Content text and gravity are applied only when the content string is non-empty.
			if (!StringUtil.emptyOrNull(mContentTxt.toString())) {
				contentText.setText(mContentTxt);
				if (gravity != -1) {
					contentText.setGravity(gravity);
				}
			}
			originalSizeText =(TextView)view.findViewById(R.id.original_size);
			tipText =(TextView)view.findViewById(R.id.upgrade_tip);
			picImage =(ImageView)view.findViewById(R.id.upgrade_pic);
			
			// For a diff update, the full package size is shown struck through beside a tip
			// quoting the smaller patch size, so packageSize 40 and patchSize 8 show "40MB"
			// crossed out and 8 MB in the tip; otherwise a fixed tip text is shown.
			if(ApplicationCache.getInstance().getBootServiceDataModel().isDiffUpdate){
				originalSizeText.setVisibility(View.VISIBLE);
				originalSizeText.setText(ApplicationCache.getInstance().getBootServiceDataModel().packageSize+"MB");
				originalSizeText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
				tipText.setText("只需"+ApplicationCache.getInstance().getBootServiceDataModel().patchSize+"MB");
			}else{
				tipText.setText("wifi环境下更新不到30秒哦~");
			}
			
			// An image already in the image loader's disk cache is decoded synchronously so it
			// appears at once; decoding gives null when the file is absent or cannot be decoded.
			File cacheFile = ImageLoader.getInstance().getDiscCache().get(ApplicationCache.getInstance().getBootServiceDataModel().displayImageUrl);
			Bitmap upgradeImg=null;
			if( cacheFile!= null && cacheFile.exists()){
				upgradeImg = BitmapFactory.decodeFile(cacheFile.getAbsolutePath());
			}
			if(upgradeImg != null){
				picImage.setImageBitmap(upgradeImg);
			}else{
				// Otherwise the bundled picture shows at once while the loader fetches the URL
				// asynchronously, keeping that picture while loading, on failure or for an empty
				// URL, caching to disk and fading in over 200 ms.
				picImage.setImageResource(R.drawable.common_upgrade_pic);
				com.nostra13.universalimageloader.core.DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
				builder.showImageOnLoading(R.drawable.common_upgrade_pic).showImageOnFail(R.drawable.common_upgrade_pic)
				.showImageForEmptyUri(R.drawable.common_upgrade_pic).cacheOnDisc(true)
				.displayer(new FadeInBitmapDisplayer(200)).build();
				ImageLoader.getInstance().displayImage(ApplicationCache.getInstance().getBootServiceDataModel().displayImageUrl, picImage,builder.build()); 
				
			}
        }
		
		positiveClickListener=new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				CtripActionLogUtil.logCode("c_confirm");
				// The target fragment and activity are captured before dismissSelf, so the host
				// can still be reached if dismissal detaches this fragment.
				Fragment targetFragment = getTargetFragment();
                FragmentActivity fragmentActivity = getActivity();
				// The callback runs before dismissal; any exception from it is printed and
				// swallowed so the dialog still closes and the host is still told.
				try {
                    if (positiveClickCallBack != null) {
                        positiveClickCallBack.callBack();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
				dismissSelf();
				// Only one host is notified: a target fragment that implements the callback
				// interface wins over the activity.
				if (targetFragment != null
						&& targetFragment instanceof CtripExcuteDialogFragmentCallBack) {
					((CtripExcuteDialogFragmentCallBack) targetFragment)
							.onPositiveBtnClick(mDialogTag);
				} else if (fragmentActivity != null
						&& fragmentActivity instanceof CtripExcuteDialogFragmentCallBack) {
					((CtripExcuteDialogFragmentCallBack) fragmentActivity)
							.onPositiveBtnClick(mDialogTag);
				}

			}
		};
		
		negativeClickListener=new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				CtripActionLogUtil.logCode("c_exit_cancel");
				Fragment targetFragment = getTargetFragment();
                FragmentActivity fragmentActivity = getActivity();
				// Unlike the confirm path, the host is notified here before the optional negative
				// callback runs.
				dismissSelf();
				if (targetFragment != null
						&& targetFragment instanceof CtripExcuteDialogFragmentCallBack) {
					((CtripExcuteDialogFragmentCallBack) targetFragment)
							.onNegtiveBtnClick(mDialogTag);
				} else if (fragmentActivity != null
						&& fragmentActivity instanceof CtripExcuteDialogFragmentCallBack) {
					((CtripExcuteDialogFragmentCallBack) fragmentActivity)
							.onNegtiveBtnClick(mDialogTag);
				}
				// Callback failures are printed and ignored, after the dialog is already
				// dismissed.
				try {
                    if (negativeClickCallBack != null) {
                    	negativeClickCallBack.callBack();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
			}
		};
		
		confirmButton.setOnClickListener(positiveClickListener);
		cancelImage.setOnClickListener(negativeClickListener);
		
		return view;	
	}
}

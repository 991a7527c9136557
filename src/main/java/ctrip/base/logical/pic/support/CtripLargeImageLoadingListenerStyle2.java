/*
 * Drives a ProgressBar and an ImageView through one Universal Image Loader request.
 * onLoadingStarted shows the bar and, when withLoading is set, a loading placeholder, and
 * onProgressUpdate moves the bar. onLoadingComplete and onLoadingFailed hide the bar, then either
 * apply the chosen scale type or show a failure image. The bar is held only through a
 * WeakReference, so each use first checks that it still exists. When a load fails, or completes
 * with no bitmap or an empty URI, the URI's memory and disc cache entries are removed.
 */
package ctrip.base.logical.pic.support;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.ProgressBar;

import com.nostra13.universalimageloader.cache.memory.MemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;

import ctrip.base.logical.component.CtripBaseApplication;
import ctrip.business.R;
import ctrip.foundation.util.StringUtil;

import java.io.File;
import java.lang.ref.WeakReference;

public class CtripLargeImageLoadingListenerStyle2 implements ImageLoadingListener, ImageLoadingProgressListener{ 
	
	private WeakReference<ProgressBar> progressBarRef;  
	/**
	 * Sentinel meaning no custom failure image was set; failImageRes starts at it until
	 * setResFailImage replaces it.
	 */
	private static int noResId = -1;
	private int failImageRes = noResId;
	private ScaleType scaleType;
	/**
	 * When false, onLoadingStarted still shows the progress bar but leaves the ImageView's current
	 * image, background and scale type alone.
	 */
	private boolean withLoading = true;
	
	public CtripLargeImageLoadingListenerStyle2(ProgressBar progressBar, ScaleType scaleType) {  
		this.progressBarRef = new WeakReference<>(progressBar);  
		this.scaleType = scaleType;
    }  
	
	public CtripLargeImageLoadingListenerStyle2(ProgressBar progressBar, ScaleType scaleType, boolean _isWithLoading) {  
		this.progressBarRef = new WeakReference<>(progressBar);  
		this.scaleType = scaleType;
		withLoading = _isWithLoading;
    }  

	public void setResFailImage(int res){
		failImageRes = res;
	}
	
	@Override
	public void onProgressUpdate(String imageUri, View view, int current,
			int total) {
		// Scales current to the bar's max. The long cast keeps the product from overflowing int:
		// current 50,000,000 with max 100 gives 5,000,000,000, which divided by a total of
		// 100,000,000 sets progress 50.
		ProgressBar progressBar = progressBarRef.get(); 
		if(progressBar != null)
			progressBar.setProgress((int) ((long) current * progressBar.getMax() / total));  
	}
	private void hideProgress(){
		ProgressBar progressBar = progressBarRef.get(); 
		if(progressBar != null){
			progressBar.setVisibility(View.GONE);  
		}
	}
	private void showProgress(){
		ProgressBar progressBar = progressBarRef.get(); 
		if(progressBar != null){
			progressBar.setVisibility(View.VISIBLE);  
		}
	}
	@Override
	public void onLoadingCancelled(String imageUri, View view) {
		
	}

	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
		if(view != null)
		{
			hideProgress();
			ImageView imageView = (ImageView) view;
			// An empty URI or a null bitmap is handled like a failure: caches are cleared and the
			// no-image drawable, or the custom one, is shown stretched with FIT_XY over the main
			// background colour.
			if(StringUtil.emptyOrNull(imageUri)|| loadedImage == null ){
				removeCachedImage(imageUri);
				imageView.setScaleType(ScaleType.FIT_XY);
				imageView.setBackgroundColor(CtripBaseApplication.getInstance().getResources().getColor(R.color.main_bg));
				if(failImageRes != noResId )
					imageView.setImageResource(failImageRes);
				else
					imageView.setImageResource(R.drawable.common_pic_no_image_s2);
			}else{
				//缩放模式
				imageView.setScaleType(scaleType);
			}
			// Reached only with a non-null view, after the ImageView is updated, in both the
			// bitmap and the no-bitmap branch.
			onLoadingCompleteCallBack();
		}
	}

	@Override
	public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
		if( view != null)
		{
			// Unlike the no-bitmap case, a failed load shows the load-fail drawable unless a
			// custom failure image was set.
			removeCachedImage(imageUri);
			hideProgress();
    		ImageView imageView = (ImageView) view;    
    		imageView.setScaleType(ScaleType.FIT_XY);
			imageView.setBackgroundColor(CtripBaseApplication.getInstance().getResources().getColor(R.color.main_bg));
			if(failImageRes != noResId )
				imageView.setImageResource(failImageRes);
			else
				imageView.setImageResource(R.drawable.common_pic_load_fail_s2);
		}
	}

	@Override
	public void onLoadingStarted(String imageUri, View view) {
		if(view != null)
		{
			showProgress();
			if(withLoading){
				ImageView imageView = (ImageView) view; 
				imageView.setScaleType(ScaleType.FIT_XY);
				imageView.setBackgroundColor(CtripBaseApplication.getInstance().getResources().getColor(R.color.main_bg));    		
				imageView.setImageResource(R.drawable.common_pic_loading_s2);
			}
		}
	}
	
	/**
	 * Drops the URI from the memory cache and deletes its disc cache file if one exists, so the
	 * next display of the same URI is served by neither cache. An empty or null URI returns at
	 * once.
	 */
	private void removeCachedImage(String imageUri){
		if(StringUtil.emptyOrNull(imageUri)){
			return;
		}
		MemoryCache mMemoryCache = ImageLoader.getInstance().getMemoryCache();
		if(mMemoryCache.get(imageUri) != null){
			mMemoryCache.remove(imageUri);
		}
		
		File file = ImageLoader.getInstance().getDiscCache().get(imageUri);
		if( file != null && file.exists()){
			file.delete();
		}
	}
	
	/**
	 * Empty hook that subclasses can override to act after onLoadingComplete has updated the view.
	 */
	public void onLoadingCompleteCallBack() {
	
	}

}

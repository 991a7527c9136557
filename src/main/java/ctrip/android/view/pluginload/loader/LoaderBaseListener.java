package ctrip.android.view.pluginload.loader;

public interface LoaderBaseListener {

	/**
	 * 
	 * 下载成功
	 */
	public void onDownloadSucess();
	
	/**
	 * 
	 * 下载失败
	 */
	public void onDownLoadFail();
	
	/**
	 * 设置下载进度
	 * @param currentSize
	 * @param totalSize
	 */
	public void onDownloadSize(int currentSize,int totalSize);
}

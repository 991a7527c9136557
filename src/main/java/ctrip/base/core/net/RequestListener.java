package ctrip.base.core.net;

/**
 * 请求监听
 */
public interface RequestListener {
	/**
	 * 请求完成
	 */
	public void onComplete(String jsonResponse);

	/**
	 * 请求异常
	 */
	public void onError(Exception e);
}

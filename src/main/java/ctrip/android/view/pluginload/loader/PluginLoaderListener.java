/*
 * Adds an install step for the downloaded file; its boolean result decides success.
 */
package ctrip.android.view.pluginload.loader;

public interface PluginLoaderListener extends LoaderBaseListener {


	/**
	 * 
	 * 安装插件
	 * @param pluginSavePath
	 * @return
	 */
	public boolean install(String pluginSavePath);
	

}

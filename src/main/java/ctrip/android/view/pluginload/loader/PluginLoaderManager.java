/*
 * Coordinates plugin downloads: it looks up a plugin's package model, keeps one live
 * PluginLoaderTask per plugin name, writes the initial download_info row and runs tasks on a
 * shared nine-thread pool. Background requests start the task themselves, while foreground
 * requests open PluginLoaderActivity with the url, names, total size and bytes already saved.
 * Several methods overwrite the shared packageModel field and the static pluginName, so their
 * values reflect the latest call. The save directory is set only in the constructor, so
 * getInstance must run before the static path getters return anything but null.
 */
package ctrip.android.view.pluginload.loader;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import ctrip.android.view.h5.pkg.H5DBUtil;
import ctrip.android.view.h5.service.H5PackageModel;
import ctrip.android.view.pluginload.activitys.PluginLoaderActivity;
import ctrip.android.view.pluginload.beans.DownloadInfo;
import ctrip.android.view.pluginload.db.DownloadInfoDAO;
import ctrip.foundation.FoundationContextHolder;

import java.io.File;
import java.util.HashMap;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * 功能描述：插件下载，管理整个插件可
 *              更新对外提供进入提示，进入等页面跳入，以及下载
 */
public class PluginLoaderManager {
    /** 后台下载     */
    public static final int LOAD_TYPE_BACKGROUND = 0;

    /** 前台界面进入下载安装 */
    public static final int LOAD_TYPE_FOREGROUND = 1;

    /**
     * Keyed by plugin name; an entry is replaced only when its task has finished or been
     * cancelled.
     */
    private HashMap<String, PluginLoaderTask> taskMap = new HashMap<String, PluginLoaderTask>();

    /** 插件保存的文件路径 */
    private static String pluginSaveDir;
    
    private static String pluginName;

    public static PluginLoaderManager mPluginLoaderManager;
    
    /**
     * The most recently requested task; cancalDownloadPlugin acts only on this one.
     */
    private PluginLoaderTask currentTask;

    private H5PackageModel packageModel;
    
    private long downloadLength;

    public static final Executor THREAD_POOL_EXECUTOR = Executors.newFixedThreadPool(9);

    private PluginLoaderManager(){
        pluginSaveDir = FoundationContextHolder.context.getFilesDir() + File.separator + "plugins" + File.separator;
    }
    
  
    
    public static PluginLoaderManager getInstance(){
        if(mPluginLoaderManager == null){
            mPluginLoaderManager = new PluginLoaderManager();
        }
        return mPluginLoaderManager ;
    }

    /**
     * @功能描述：前台进入插件下载界面
     * @param context 启动界面的Context
     * @param pluginName 插件的名称英文标示
     */
    public void enterPluginLoder(Context context,String pluginName){
    	
    	packageModel = H5DBUtil.getPluginHybridPackageModelByProductName(pluginName);
        if (packageModel == null) {
            return;
        }
        //获取插件已下载的文件长度
        DownloadInfo downloadInfo = DownloadInfoDAO.getInstance(context.getApplicationContext()).getDownloadInfoByUrl(packageModel.pkgURL);
        // Bytes already saved for this url, or 0 when no row exists, passed so the screen can show
        // prior progress.
        long curSize = downloadInfo !=null ? downloadInfo.getDownloadSize() : 0;    
    	
        //需要启动下载界面进行下载
        Intent intent = new Intent(context, PluginLoaderActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("PARAM_PLUGIN_URL", packageModel.pkgURL);
        intent.putExtra("PARAM_PLUGIN_NAME", pluginName);
        intent.putExtra("PARAM_PLUGIN_NAME_CN", packageModel.productNameCN);
        intent.putExtra("PARAM_PLUGIN_TOTAL_SIZE", packageModel.pkgSize);
        intent.putExtra("PARAM_PLUGIN_CUR_SIZE", curSize);
        context.startActivity(intent);
        
    }

    /**
     * 后台下载不用考虑页面跳转问题
     * @param context 启动界面的Context
     * @param pluginName 插件的名称英文标示
     * @param loadType 下载方式，后台或前台
     * @param pluginLoaderListener 下载回调
     */
    public void downLoadPlugin(final Context context,final String pluginName,int loadType ,LoaderBaseListener pluginLoaderListener){
    	
        this.pluginName = pluginName ;
    	packageModel = H5DBUtil.getPluginHybridPackageModelByProductName(pluginName);
        
        if(packageModel!=null){
            //记录正在下载的任务判断条件，防止一个插件多次下载任务同时存在
            PluginLoaderTask task = taskMap.get(pluginName);
            // A task still pending or running and not cancelled is reused and only gains the
            // listener, so two requests for the same plugin share one download.
            if(task != null && task.getStatus() != AsyncTask.Status.FINISHED && !task.isCancelled()){
                currentTask = task;
                currentTask.addListener(pluginLoaderListener);
            }else{
                currentTask = new PluginLoaderTask(context, this, pluginLoaderListener);
                taskMap.put(pluginName, currentTask);
            }
            
            //只有后台下载时才自动去启动下载，已在下载的任务只加回调
            if(loadType == LOAD_TYPE_BACKGROUND && currentTask.getStatus() == AsyncTask.Status.PENDING){
                //保存新任务到数据库中，等待下载
                DownloadInfo downloadInfo = DownloadInfoDAO.getInstance(context).getDownloadInfoByUrl(packageModel.pkgURL);
                if(downloadInfo != null){
                    downloadInfo.setDownloadSize(downloadInfo.getDownloadSize());
                }else{
                    downloadInfo = new DownloadInfo(pluginName, packageModel.pkgURL);
                    downloadInfo.setDownloadSize(0);
                    downloadInfo.setStatus(DownloadInfo.Status.DOWNLOADING);
                }
                try { 
                   DownloadInfoDAO.getInstance(context).insertDownloadInfo(downloadInfo);
                   
                    // The product name is the task's only parameter; doInBackground reloads the
                    // package model from it.
                    currentTask.executeOnExecutor(THREAD_POOL_EXECUTOR,packageModel.productName);
                
                } catch (Exception e){
                    e.printStackTrace();
                }
                
            }else if(loadType == LOAD_TYPE_FOREGROUND){//直接进入下载界面
                // Foreground requests never start the task here; they only open the download
                // screen.
                enterPluginLoder(context,pluginName);
            }
        }
    }
    
    /**
     * 取消下载
     */
    public void cancalDownloadPlugin(){
        // Cancels the current task unless it is already cancelled; cancel(true) also interrupts
        // the worker, and doInBackground notices after the next chunk and saves a PAUSED row.
        if(currentTask != null &&(currentTask.getStatus()==AsyncTask.Status.RUNNING || !currentTask.isCancelled())){
            currentTask.cancel(true);
        }
    }

    /**
     * 重置已下载的总长度
     */
    protected synchronized void resetDownloadLength(){
        // Synchronized with updateDownloadLength so resets and additions from different task
        // threads do not interleave.
        downloadLength = 0L;
    }

    /**
     * 累加已下载的总长度
     *
     * @param length
     */
    protected synchronized void updateDownloadLength(long length){
        downloadLength += length;
    }

    /**
     * @功能描述：判断某个插件是否有新版本
     * @param pluginName 插件名称的英文标识符
     * @return true，存在新版本，否则不存在
     */
    public boolean hasNewVersionForPlugin(String pluginName){

    	// Returns true whenever a package model exists for the name; the lookup also replaces the
    	// shared packageModel.
    	packageModel = H5DBUtil.getPluginHybridPackageModelByProductName(pluginName);

        //有新版本时，返回
        return packageModel != null;
    }

    /**
     * 获取已下载的插件的文件存储位置
     * @return
     */
    public static String getPluginSaveDir(){
        return pluginSaveDir;
    }
    
    public static String getPluginSavePath(){
      // Uses the static pluginName from the latest downLoadPlugin call, so the path changes when
      // another plugin is requested.
      return pluginSaveDir + File.separator + pluginName ;
    }
    
}

/*
 * Downloads one plugin package in the background, resuming from the byte count saved in
 * download_info when the file already exists. doInBackground returns one of three strings,
 * "sucess", "pause" or "fail", and onPostExecute maps them to listener callbacks: failure notifies
 * and drops each listener, success calls install on PluginLoaderListener instances and then
 * reports success or failure, and pause notifies nothing. Progress and the final state are written
 * back through DownloadInfoDAO so a later task can resume or skip a finished file. Listeners can
 * join while the task runs through addListener, which ignores duplicates.
 */
package ctrip.android.view.pluginload.loader;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.squareup.okhttp.Call;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import ctrip.android.view.h5.pkg.H5DBUtil;
import ctrip.android.view.h5.service.H5PackageModel;
import ctrip.android.view.pluginload.beans.DownloadInfo;
import ctrip.android.view.pluginload.db.DownloadInfoDAO;
import ctrip.foundation.util.LogUtil;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.TimeUnit;

public class PluginLoaderTask extends AsyncTask<String, Integer, String> {

    private String url;
    private String pluginName;
    private H5PackageModel packageModel;
    private long currentSize;
    private PluginLoaderManager manager;
    private ArrayList<LoaderBaseListener> listeners = new ArrayList<LoaderBaseListener>();
    /**
     * Bytes already on disk, used as the Range start and the file seek position; it drops back to
     * 0 when the server ignores the range.
     */
    private long resumeOffset = 0;
    private DownloadInfoDAO infoDAO;


    public PluginLoaderTask(Context context,PluginLoaderManager pluginLoaderManager, LoaderBaseListener plguinLoaderListener){
        this.manager = pluginLoaderManager;
       if(!listeners.contains(plguinLoaderListener)){
           listeners.add(plguinLoaderListener);
       }
        infoDAO = DownloadInfoDAO.getInstance(context.getApplicationContext());
    }
    
    public void removeListener(LoaderBaseListener listener){
    	listeners.remove(listener);
    }
    
    public void cleanListener(){
    	listeners.clear();
    }
    
    public void addListener(LoaderBaseListener listener){
        if(!listeners.contains(listener)){
            listeners.add(listener);
        }
    }

    @Override
    protected void onPreExecute() {
        LogUtil.d("PluginLoaderTask", "onPreExecute");
        super.onPreExecute();
    }

    @Override
    protected String doInBackground(String... params) {
        LogUtil.d("PluginLoaderTask", "downloading");
        // A task cancelled before this point stops without touching the network or database;
        // AsyncTask then calls onCancelled instead of onPostExecute, so no listener hears of it.
        if(isCancelled()){
            return "pause";
        }
        pluginName = params[0];
        if(pluginName==null){
            return "fail";
        }
        
        packageModel = H5DBUtil.getPluginHybridPackageModelByProductName(pluginName);
        if(packageModel==null){
            return "fail";
        }

        url = packageModel.pkgURL;

        String result = "fail";
        OkHttpClient client = new OkHttpClient().clone();
        client.setConnectTimeout(2000L,TimeUnit.MINUTES);
        client.setReadTimeout(2000L,TimeUnit.MINUTES);
        client.setWriteTimeout(2000L,TimeUnit.MINUTES);

        RandomAccessFile saveFile = null;
        InputStream is = null;
        OutputStream os = null;
        DownloadInfo downloadInfo = null;
        try {
            File downloadFileDir =  new File(PluginLoaderManager.getPluginSaveDir());
            if(!downloadFileDir.exists()) {
                downloadFileDir.mkdirs();
            }

            // The file is named after the url's last path segment, e.g. a url ending in
            // /pkg/hotel.zip saves as hotel.zip in the plugin directory.
            File file =  new File(PluginLoaderManager.getPluginSaveDir() + File.separator + url.substring(url.lastIndexOf("/") + 1));
            downloadInfo = infoDAO.getDownloadInfoByUrl(url);
            // Resumes only when both the file and its row exist; a FINISHED row returns success at
            // once, without downloading or rewriting the row.
            if(file.exists() && downloadInfo != null) {
                if(downloadInfo.getStatus() == DownloadInfo.Status.FINISHED){
                    return "sucess";
                }
                resumeOffset += downloadInfo.getDownloadSize();
                currentSize = downloadInfo.getDownloadSize();
            }

            if(!file.exists()){
				manager.resetDownloadLength();
			}
                
            // Asks for the remaining bytes, e.g. resumeOffset 4096 and pkgSize 10000 give the
            // header bytes=4096-10000; with no saved progress it starts at 0.
            Call call = client.newCall(new Request.Builder().tag("PluginLoaderTask").url(url).addHeader("range", "bytes=" + resumeOffset + "-" + packageModel.pkgSize).build());
            Response response = call.execute();
            is = response.body().byteStream();
            if(!response.isSuccessful()) {
                throw new Exception("unexpected response " + response.code());
            }
            // Any success code other than 206 means the server sent the whole file, so writing
            // restarts at offset 0 and progress counts from zero.
            if(response.code() != 206) {
                resumeOffset = 0;
                currentSize = 0;
            }
            saveFile = new RandomAccessFile(file, "rw");
            // The rw mode opens or creates the file, and seeking to the offset keeps the bytes
            // already saved before it.
            saveFile.seek(resumeOffset);

            byte[] buf = new byte[1024];
            int len = 0;
            while((len = is.read(buf))!=-1){
            	// 写文件
            	saveFile.write(buf, 0, len);
                currentSize += len;
                publishProgress((int)currentSize, packageModel.pkgSize);
                // Cancellation is checked after each 1024-byte chunk is written; the bytes so far
                // are saved as a PAUSED row so the next task can resume from them.
                if(this.isCancelled()){
                    Log.i( "PluginLoaderTask", "isCancelled = true" + isCancelled());
                    if(downloadInfo == null) {
                        downloadInfo = new DownloadInfo(pluginName,url);
                    }
                    downloadInfo.setName(pluginName);
                    downloadInfo.setDownloadSize(currentSize);
                    downloadInfo.setUrl(url);
                    downloadInfo.setStatus(DownloadInfo.Status.PAUSED);
                    infoDAO.insertDownloadInfo(downloadInfo);
	                return "pause";
                }
            }
            result = "sucess";
        } catch(Exception e) {
            // Any exception, including a non-success response, ends as fail after the streams are
            // closed.
            result = "fail";
        } finally {
            try {
	            if(is != null) is.close();
	            if(os != null) os.close();
	            if(saveFile != null) saveFile.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // 下载失败时不记录为已完成
        if("fail".equals(result)) {
            return result;
        }
        // On success the row is created if needed and marked FINISHED with the final byte count,
        // so a later task with the file present returns success at once.
        if(downloadInfo == null) {
            downloadInfo = new DownloadInfo(pluginName,url);
        }
        downloadInfo.setName(pluginName);
        downloadInfo.setUrl(url);
        downloadInfo.setDownloadSize(currentSize);
        downloadInfo.setStatus(DownloadInfo.Status.FINISHED);
        infoDAO.insertDownloadInfo(downloadInfo);
        return result;
    }


    @Override
    protected void onProgressUpdate(final Integer... values) {
        // Each update delivers (currentSize, pkgSize) to every non-null listener on the main
        // looper.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
			
			@Override
			public void run() {
				for(LoaderBaseListener listener : listeners){
				    
					if(listener != null){
					    listener.onDownloadSize(values[0],values[1]);
				    }
				}
				
			}
		});

        super.onProgressUpdate(values);
    }

    @Override
    protected void onPostExecute(String result) {
        if(result.equals("fail")){
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    // Each non-null listener is told of the failure and removed, so this task
                    // never calls it again.
                    Iterator<LoaderBaseListener> iterator = listeners.iterator();
                    while (iterator.hasNext()) {
                        LoaderBaseListener listener = iterator.next();

                        if (listener != null) {
                            listener.onDownLoadFail();
                            iterator.remove();
                        }
                    }
                }
            });
        }else if(!result.equals("pause")){ //下载成功
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    // install starts false and is not reset per listener, so a plain
                    // LoaderBaseListener gets success only if an earlier PluginLoaderListener in
                    // the list installed successfully.
                    boolean install = false;
                    synchronized (listeners) {
                        for (LoaderBaseListener listener : listeners) {

                            if (listener != null) {
                                if (listener instanceof PluginLoaderListener) {
                                    install = ((PluginLoaderListener) listener).install(PluginLoaderManager.getPluginSaveDir() + File.separator + url.substring(url.lastIndexOf("/") + 1));
                                }
                                if (install) {
                                    listener.onDownloadSucess();
                                    H5DBUtil.updateHybridPackageModelIsDownloadStatusByProductName(packageModel);
                                } else {
                                    listener.onDownLoadFail();
                                }
                            }
                        }
                        // All listeners are dropped after this one delivery.
                        listeners.clear();
                    }
                }
            });
        }
    }
}

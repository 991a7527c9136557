/*
 * Debug screen for the hybrid (H5) web package system. onCreate inflates one layout and attaches a
 * separate listener object to each button, and each listener does its own work when tapped. Most
 * listeners open another screen (log, file browser, test URL settings, or an activity supplied by
 * a plugin) or show a toast; two of them show an AlertDialog first and act only if the user
 * confirms. The clientId and clientToken fields are the only state shared between listeners:
 * ClientIdListener fills them, and CopyClientIdListener reads them when its dialog is confirmed.
 */
package ctrip.android.view.h5.debug;

import android.app.Activity;
import android.app.AlertDialog.Builder;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import ctrip.android.activity.CtripBaseActivityV2;
import ctrip.android.activity.manager.CtripH5Manager;
import ctrip.android.bundle.plugin.PlugInCompletedCallBack;
import ctrip.android.bundle.plugin.PlugInManager;
import ctrip.android.view.h5.pkg.H5PackageManager;
import ctrip.android.view.h5.service.H5PackageServiceResponse;
import ctrip.base.core.util.CommonUtil;
import ctrip.business.R;
import ctrip.business.bus.Bus;
import ctrip.business.controller.BusinessController;
import ctrip.business.controller.CacheKeyEnum;
import ctrip.business.database.OtherDBUtil;
import ctrip.business.viewmodel.CitylistVersionTableModel;
import ctrip.foundation.util.LogUtil;

import java.io.File;

/**
 * H5测试页面 h5包缓存清除 测试跳转页面
 */
public class H5TestActivity extends CtripBaseActivityV2 {
    /**
     * Filled from the business cache by ClientIdListener and read back through the getters by
     * CopyClientIdListener; both stay null until the client id button has been tapped.
     */
    private String clientToken;
    private String clientId;

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public String getClientId() {
        return clientId;
    }

    public String getClientToken() {
        return clientToken;
    }

    public void setClientToken(String clientToken) {
        this.clientToken = clientToken;
    }

    /**
     * Kept as a field because updateEnvironmentText rewrites its label after onCreate has looked
     * it up.
     */
    private Button environmentButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.common_acitvity_hybrid_function);

        findViewById(R.id.updateLog).setOnClickListener(new UpdateLogListener());
        findViewById(R.id.currentVersion).setOnClickListener(new CurrentVersionListener());
        findViewById(R.id.testHybridApi).setOnClickListener(new HybridApiTestListener());
        environmentButton = (Button) findViewById(R.id.environment);
        // The button is disabled and drawn in light grey, but its label is still filled from
        // stored preferences just below.
        environmentButton.setEnabled(false);
        environmentButton.setTextColor(Color.parseColor("#cccccc"));
        // Must run after environmentButton is assigned, since updateEnvironmentText writes to it.
        updateEnvironmentText();
        environmentButton.setOnClickListener(new EnvironmentListener());
        findViewById(R.id.browseFile).setOnClickListener(new H5TestActivity.BrowseFileListener());
        findViewById(R.id.clearAppData).setOnClickListener(new H5TestActivity.ClearAppDataListener());
        findViewById(R.id.clearVersion).setOnClickListener(new ClearVersionListener(this));
        // 设定测试地址
        findViewById(R.id.testUrl).setOnClickListener(new TestUrlListener());
        findViewById(R.id.clientId).setOnClickListener(new ClientIdListener());
        findViewById(R.id.webdavServer).setOnClickListener(new WebdavServerListener());
    }

    /**
     * Picks the label from two flags in the "kLastTestUrlInfoKey" preferences file. LPT wins over
     * FAT, and UAT is the default when neither flag is set or the file is empty. For example,
     * kFATKey=true with kLPTKey=true shows the LPT label.
     */
    private void updateEnvironmentText() {
        SharedPreferences sp = getSharedPreferences("kLastTestUrlInfoKey", Context.MODE_PRIVATE);
        boolean isFAT = sp.getBoolean("kFATKey", false);
        boolean isLPT = sp.getBoolean("kLPTKey", false);
        if (isLPT) {
            environmentButton.setText("LPT 点击切换UAT");
        } else if (isFAT) {
            environmentButton.setText("FAT 点击切换LPT");
        } else {
            environmentButton.setText("UAT 点击切换FAT");
        }
    }

    class UpdateLogListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            Intent i = new Intent();
            i.setClass(H5TestActivity.this, H5LogActivity.class);
            startActivity(i);
        }

    }

    class CurrentVersionListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Reads the version row stored under key 17 and shows three values in one toast: the
            // local version, the server version and the need-update flag.
            CitylistVersionTableModel model = OtherDBUtil
                    .getVersionModelByVersionKey(17);
            CommonUtil.showToast("本地增量版本：" + model.getVersion() + "，服务端增量版本：" + model.getServerVersion() + "，是否有增量："
                    + model.getIsNeedUpdate());
        }

    }

    class HybridApiTestListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Opens a fixed test page in the hybrid web container, titled for the API test.
            CtripH5Manager.openUrl(H5TestActivity.this, "http://10.2.57.11/hapi/qunit/m.html?disable_webview_cache_key=1",
                    "Hybrid API测试");
        }

    }

    class EnvironmentListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
        }
    }

    class BrowseFileListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent();
            intent.setClass(H5TestActivity.this, FileBrowser.class);
            startActivity(intent);
        }

    }

    /**
     * This listener only asks for confirmation. The deletion runs in ClearDataConfirmListener when
     * the positive button is chosen, and the negative button just closes the dialog.
     */
    class ClearAppDataListener implements View.OnClickListener {
        public void onClick(View v) {

            Builder builder = new Builder(H5TestActivity.this);
            builder.setTitle("提示");
            builder.setMessage("确认删除App数据？删除之后App需要重启！");
            builder.setNegativeButton("取消", null);
            builder.setPositiveButton("确认", new ClearDataConfirmListener());
            builder.show();
        }

    }

    /**
     * Depth-first delete. A file is removed directly. A directory has its children deleted first
     * and is then removed itself, because a directory must be empty before it can be deleted. Any
     * child whose name ends with "lib" is skipped, so its parent stays non-empty and that parent's
     * delete does not succeed. A path that is neither a file nor a directory is left alone, and
     * results of File.delete are ignored.
     */
    private static void deleteRecursively(File file) {
        if (file.isFile()) {
            file.delete();
        } else {
            if (file.isDirectory()) {
                File[] childFiles = file.listFiles();
                // listFiles gives null when the directory cannot be read. In that case, as with an
                // empty directory, only the directory itself is deleted.
                if (childFiles == null || childFiles.length == 0) {
                    file.delete();
                    return;
                }
                for (File childFile : childFiles) {
                    if(childFile.getName().endsWith("lib")){
                        continue;
                    }
                    deleteRecursively(childFile);
                }
                file.delete();
            }
        }
    }

    private class ClearDataConfirmListener implements DialogInterface.OnClickListener {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Hands the fixed data directory path to deleteRecursively.
            deleteRecursively(new File("/data/data/ctrip.android.watch"));
        }

    }

    class ClearVersionListener implements View.OnClickListener {

        /**
         * Used only to post the result toast through runOnUiThread, so the toast is shown from the
         * main thread.
         */
        private Activity activity;

        public ClearVersionListener(Activity activity) {
            this.activity = activity;
        }

        public void onClick(View v) {
            try {
                // Starts a forced request and download of the whole H5 package list, and the
                // callback reports an error string. Any exception thrown while starting the
                // request is swallowed, so no toast appears in that case.
                H5PackageManager.requestAndDownloadAllH5PackageListForTest(new H5PackageManager.CallBack() {
                    @Override
                    public void onHybridPackageServiceRequestResult(H5PackageServiceResponse result, String error) {
                        // Copied into a final local so the anonymous Runnable can capture it.
                        final String errorMsg = error;
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // A null or empty error counts as success; any other text is shown
                                // as the failure reason.
                                if (errorMsg != null && errorMsg.length() > 0) {
                                    CommonUtil.showToast("强拉增量失败：" + errorMsg);
                                } else {
                                    CommonUtil.showToast("强拉增量完成！");
                                }
                            }
                        });
                    }
                });
            } catch (Exception e) {
            }
        }
    }

    class TestUrlListener implements View.OnClickListener {
        public void onClick(View v) {

            Intent intent = new Intent();
            intent.setClass(H5TestActivity.this, H5Setting.class);
            startActivity(intent);
        }
    }

    class ClientIdListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            // Both fields are reloaded from the business cache on every tap, so the dialog and a
            // later copy show current values. The setter calls then store the same values again.
            clientId = BusinessController.getAttribute(CacheKeyEnum.client_id);
            clientToken = BusinessController.getAttribute(CacheKeyEnum.client_id_createByClient);
            setClientId(clientId);
            setClientToken(clientToken);

            Builder builder = new Builder(H5TestActivity.this);
            builder.setTitle("复制");
            builder.setMessage("client_id:" + clientId + " client_token:" + clientToken);
            builder.setNegativeButton("取消", null);
            // Copying happens only if the user confirms; cancel just closes the dialog.
            builder.setPositiveButton("确认", new CopyClientIdListener());
            builder.show();
        }
    }

    private class CopyClientIdListener implements DialogInterface.OnClickListener {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Uses the getters, so the copied text matches what ClientIdListener last loaded into
            // the fields.
            ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            cmb.setText("client_id:" + getClientId() + " client_token:" + getClientToken());
            CommonUtil.showToast("已复制");
        }

    }

    class WebdavServerListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {

            // Requests the plugin by its package name from the given address, and the callback
            // decides what happens next.
            PlugInManager.getInstance().installPlugIn("ctrip.android.webdav",
                    "http://plugins.example/qunit/ctrip_android_webdav.so", new PlugInCompletedCallBack() {

                        @Override
                        public void successed() {
                            // On success, asks the Bus for the plugin's activity class by key and
                            // starts it only when a class comes back; a null result does nothing.
                            Class<?> clz = (Class<?>) Bus.callData(H5TestActivity.this, "webdav/get_webdavactivity_class");
                            if (clz != null) {
                                Intent intent = new Intent();
                                intent.setClass(H5TestActivity.this, clz);
                                startActivity(intent);
                            }
                        }

                        @Override
                        public void failed(Exception arg0) {
                            // A failed install is only logged under the "PlugIn" tag, with no
                            // message shown to the user.
                            LogUtil.e("PlugIn", arg0.getMessage(), arg0);
                        }

                    });
        }

    }
}

/*
 * Tests the plugin download screen against a local HTTP server that each test starts and `@After`
 * stops. `servePlugin` serves a fixed 3000-byte body whatever range is asked and saves a matching
 * row in h5_packages. Two tests enter the loader, build the activity from the captured intent,
 * press the load button, then call `awaitFinished`, which polls the download record until it is
 * finished. The third checks that two background requests for one plugin add a single task to the
 * manager's executor.
 */
package ctrip.android.view.pluginload;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import ctrip.android.view.h5.H5ContainerTest;
import ctrip.android.view.h5.pkg.H5DBUtil;
import ctrip.android.view.h5.service.H5PackageModel;
import ctrip.android.view.pluginload.activitys.PluginLoaderActivity;
import ctrip.android.view.pluginload.beans.DownloadInfo;
import ctrip.android.view.pluginload.db.DownloadInfoDAO;
import ctrip.android.view.pluginload.loader.PluginLoaderManager;
import ctrip.business.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.concurrent.ThreadPoolExecutor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The plugin download screen: a plugin package listed in h5_packages is shown and, on the button,
 * downloaded into files/plugins/ with its record in download_info.
 */
@RunWith(RobolectricTestRunner.class)
public class PluginLoaderTest {
    /**
     * Replaced in each test by `servePlugin`; `tearDown` stops it with no delay.
     */
    private HttpServer server;

    @After
    public void tearDown() {
        if (server != null) {
            server.stop(0);
        }
    }

    @Test
    public void pluginIsShownAndDownloaded() throws Exception {
        String url = servePlugin("webdav", "文件服务");

        Application app = RuntimeEnvironment.getApplication();
        // Entering the loader starts `PluginLoaderActivity`; the captured intent is then used to
        // build it, so its extras carry over.
        PluginLoaderManager.getInstance().enterPluginLoder(app, "webdav");
        Intent intent = H5ContainerTest.nextStarted(PluginLoaderActivity.class);
        assertEquals(PluginLoaderActivity.class.getName(), intent.getComponent().getClassName());
        PluginLoaderActivity activity = Robolectric.buildActivity(PluginLoaderActivity.class, intent).setup().get();
        assertEquals("插件：文件服务", ((TextView) activity.findViewById(R.id.tv_load_info_line1)).getText().toString());

        activity.findViewById(R.id.btn_load).performClick();
        File saved = new File(PluginLoaderManager.getPluginSaveDir(), "webdav.so");
        assertEquals(DownloadInfo.Status.FINISHED, awaitFinished(url).getStatus());
        // The saved file must match the body's 3000 bytes.
        assertEquals(BODY.length, saved.length());
    }

    @Test
    public void resumeAnsweredWithWholeFileIsSavedWhole() throws Exception {
        String url = servePlugin("ftp", "文件传输");

        // an earlier download paused after 1000 bytes
        Application app = RuntimeEnvironment.getApplication();
        // The manager is obtained here before its save directory is read, as happens in the first
        // test through `enterPluginLoder`.
        PluginLoaderManager.getInstance();
        File saved = new File(PluginLoaderManager.getPluginSaveDir(), "ftp.so");
        saved.getParentFile().mkdirs();
        // The 1000-byte partial file matches the paused record's download size of 1000.
        FileOutputStream out = new FileOutputStream(saved);
        out.write(BODY, 0, 1000);
        out.close();
        DownloadInfo paused = new DownloadInfo("ftp", url);
        paused.setDownloadSize(1000);
        paused.setStatus(DownloadInfo.Status.PAUSED);
        DownloadInfoDAO.getInstance(app).insertDownloadInfo(paused);

        PluginLoaderManager.getInstance().enterPluginLoder(app, "ftp");
        Intent intent = H5ContainerTest.nextStarted(PluginLoaderActivity.class);
        PluginLoaderActivity activity = Robolectric.buildActivity(PluginLoaderActivity.class, intent).setup().get();
        activity.findViewById(R.id.btn_load).performClick();
        assertEquals(DownloadInfo.Status.FINISHED, awaitFinished(url).getStatus());
        // The server ignores ranges and sends all 3000 bytes with status 200, so the file must end
        // at 3000 bytes, not 1000 + 3000 = 4000.
        assertEquals(BODY.length, saved.length());
    }

    @Test
    public void secondBackgroundDownloadJoinsTheRunningOne() throws Exception {
        String url = servePlugin("sftp", "安全传输");
        Application app = RuntimeEnvironment.getApplication();
        // Cast so the executor's task count can be read.
        ThreadPoolExecutor pool = (ThreadPoolExecutor) PluginLoaderManager.THREAD_POOL_EXECUTOR;
        // `getTaskCount` counts tasks ever scheduled on the pool, so the difference after the two
        // calls shows how many downloads were submitted.
        long tasks = pool.getTaskCount();
        PluginLoaderManager.getInstance().downLoadPlugin(app, "sftp", PluginLoaderManager.LOAD_TYPE_BACKGROUND, null);
        PluginLoaderManager.getInstance().downLoadPlugin(app, "sftp", PluginLoaderManager.LOAD_TYPE_BACKGROUND, null);
        assertEquals(DownloadInfo.Status.FINISHED, awaitFinished(url).getStatus());
        // Gives any late second submission time to appear in the count before it is compared.
        Thread.sleep(200);
        // 一个下载任务
        assertEquals(tasks + 1, pool.getTaskCount());
    }

    /**
     * Each byte is its index cast to byte, so values run 0 to 127, then -128 to -1, and repeat
     * every 256 bytes.
     */
    private static final byte[] BODY = new byte[3000];
    static {
        for (int i = 0; i < BODY.length; i++) {
            BODY[i] = (byte) i;
        }
    }

    /** Serves the plugin file (its whole body, ranges ignored) and lists it in h5_packages. */
    private String servePlugin(String name, String nameCN) throws Exception {
        // Port 0 lets the OS pick a free port; a backlog of 0 leaves the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/plugins/" + name + ".so", exchange -> {
            // Always answers 200 with the full length, so a range request gets the whole body
            // back.
            exchange.sendResponseHeaders(200, BODY.length);
            exchange.getResponseBody().write(BODY);
            exchange.close();
        });
        server.start();
        // Built from the actual bound port; the same string is the key `awaitFinished` uses to
        // look up the download record.
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/plugins/" + name + ".so";

        H5PackageModel model = new H5PackageModel();
        model.productName = name;
        model.productNameCN = nameCN;
        model.pkgURL = url;
        model.pkgSize = BODY.length;
        model.pkgType = "Plugin";
        model.pkgDataVersion = 5;
        ArrayList<H5PackageModel> list = new ArrayList<H5PackageModel>();
        list.add(model);
        // Fails the test at once if the package row could not be saved.
        assertTrue(H5DBUtil.saveToDownloadHybridPackageModelList(list));
        return url;
    }

    /**
     * Polls for up to 10000 ms. Each round idles the main looper so posted callbacks run, sleeps
     * 20 ms, then reads the record again. On timeout it returns the last record, which may be null
     * or unfinished, and the caller's assertion reports it.
     */
    private static DownloadInfo awaitFinished(String url) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        DownloadInfo info = null;
        while ((info == null || info.getStatus() != DownloadInfo.Status.FINISHED) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
            info = DownloadInfoDAO.getInstance(RuntimeEnvironment.getApplication()).getDownloadInfoByUrl(url);
        }
        return info;
    }
}

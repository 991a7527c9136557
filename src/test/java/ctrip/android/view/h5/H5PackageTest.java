/*
 * Robolectric tests for offline H5 packages. Opening a module page installs the package shipped
 * with the app, and zips left in the download folder are unpacked in index order and then deleted.
 * A downloaded package that fails its signature check is refused and not kept. The debug menu's
 * clearVersion button stores the package list that StandInServer returns. installRoot reads
 * H5InstallManager's private static webappDir so assertions look where the installer really
 * writes. Only the download test owns an HttpServer, kept in server so tearDown can stop it; the
 * download queue is shared across the process and is reset by reflection before use.
 */
package ctrip.android.view.h5;

import android.content.Context;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import ctrip.android.view.h5.debug.H5TestActivity;
import ctrip.android.view.h5.pkg.H5DBUtil;
import ctrip.android.view.h5.pkg.H5DownloadManager;
import ctrip.android.view.h5.pkg.H5Error;
import ctrip.android.view.h5.pkg.H5InstallManager;
import ctrip.android.view.h5.service.H5PackageModel;
import ctrip.android.view.h5.url.H5URL;
import ctrip.android.view.h5.view.H5Container;
import ctrip.base.logical.component.CtripBaseApplication;
import ctrip.business.R;
import ctrip.business.controller.BusinessCommonParameter;
import ctrip.sender.StandInServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Offline packages: the shipped assets/webapp/<module>.7z and downloaded zips are installed when a
 * page of the module opens; a downloaded package with a bad signature is refused.
 */
@RunWith(RobolectricTestRunner.class)
public class H5PackageTest {
    /**
     * Set only by downloadWithBadSignatureIsRefused; it stays null in the other tests, which is
     * why tearDown checks it before stopping.
     */
    private HttpServer server;

    /**
     * stop(0) closes the listener without waiting for open exchanges, so the next test does not
     * wait on this server.
     */
    @After
    public void tearDown() {
        if (server != null) {
            server.stop(0);
        }
    }

    /**
     * The webapp folder H5InstallManager unpacks into (taken once per process, while Robolectric
     * gives every test a new data folder; on a device both are app_ctripwebapp).
     */
    static File installRoot() throws Exception {
        // webappDir is private and static, so setAccessible is needed and get(null) reads it
        // without an instance.
        Field field = H5InstallManager.class.getDeclaredField("webappDir");
        field.setAccessible(true);
        return (File) field.get(null);
    }

    @Test
    public void shippedPackageInstallsAndItsPageOpens() throws Exception {
        // The local hybrid URL of the module plus index.html; opening it through
        // H5ContainerTest.open makes the container install the advertisement package before
        // loading.
        String url = H5URL.getHybridModuleURL("advertisement") + "index.html";
        H5Container activity = H5ContainerTest.open(url, "").get();

        File page = new File(installRoot(), "advertisement/index.html");
        assertTrue(page.exists());
        // The unpacked page must hold the text refreshNativePage, which shows real package content
        // was written and not an empty file.
        assertTrue(new String(Files.readAllBytes(page.toPath()), StandardCharsets.UTF_8).contains("refreshNativePage"));
        // The WebView gets the same URL with the query from_native_page=1 appended, e.g.
        // .../advertisement/index.html?from_native_page=1.
        assertEquals(url + "?from_native_page=1",
                shadowOf(activity.h5Fragment.mWebView).getLastLoadedUrl());
    }

    /**
     * Writes a one-entry zip where name is the path inside the archive, e.g. hotel/index.html, and
     * text is its UTF-8 body; try-with-resources closes the stream, which finishes the archive
     * before the installer reads it.
     */
    private static void zip(File file, String name, String text) throws Exception {
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(file))) {
            out.putNextEntry(new ZipEntry(name));
            out.write(text.getBytes(StandardCharsets.UTF_8));
            out.closeEntry();
        }
    }

    @Test
    public void downloadedZipsInstallInIndexOrder() throws Exception {
        Context context = CtripBaseApplication.getInstance();
        // The download folder is the private dir wbDownload_ plus BusinessCommonParameter.VERSION,
        // the same one the refused-download test checks.
        File downloads = context.getDir("wbDownload_" + BusinessCommonParameter.VERSION, Context.MODE_PRIVATE);
        // Names follow <module>_&_<index>.zip; the number after _&_ sets the install order.
        File first = new File(downloads, "hotel_&_1.zip");
        File second = new File(downloads, "hotel_&_2.zip");
        // The second zip is written before the first, so the v2 result below cannot come from
        // creation order; it comes from index 2 installing after index 1.
        zip(second, "hotel/index.html", "v2");
        zip(first, "hotel/index.html", "v1");

        String url = H5URL.getHybridModuleURL("hotel") + "index.html";
        // The call returns true here because zips for hotel are waiting, and false below once they
        // have been used.
        assertTrue(H5InstallManager.installPackagesForURLIfNeed(context, url));

        File page = new File(installRoot(), "hotel/index.html");
        // v2 on disk shows that the index-2 zip overwrote the index-1 file with the same entry
        // name.
        assertEquals("v2", new String(Files.readAllBytes(page.toPath()), StandardCharsets.UTF_8));
        // Both zips are deleted after install, which is why a repeated call finds nothing to do.
        assertFalse(first.exists());
        assertFalse(second.exists());
        // nothing new the second time
        assertFalse(H5InstallManager.installPackagesForURLIfNeed(context, url));
        // online pages install nothing
        assertFalse(H5InstallManager.installPackagesForURLIfNeed(context, "http://127.0.0.1/hotel/index.html"));
    }

    @Test
    public void downloadWithBadSignatureIsRefused() throws Exception {
        final byte[] body = "not a signed package".getBytes(StandardCharsets.UTF_8);
        final AtomicInteger requests = new AtomicInteger();
        // Port 0 makes the system pick a free loopback port, read back below through getAddress; a
        // backlog of 0 takes the default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Counts every hit so the test can show a download was really made; the body is sent with
        // the exact length declared in the headers.
        server.createContext("/pkg/flight.zip", exchange -> {
            requests.incrementAndGet();
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        // downloads go to the test server the console screen sets
        StandInServer.pointAt(server.getAddress().getPort());

        // A Hybrid model for flight whose pkgSize equals the served length; the host in pkgURL is
        // not the one reached, since pointAt routes downloads to the local port.
        H5PackageModel model = new H5PackageModel();
        model.productName = "flight";
        model.pkgURL = "http://pkg.example/pkg/flight.zip";
        model.pkgSize = body.length;
        model.pkgType = "Hybrid";
        model.signCode = "AAAA";
        ArrayList<H5PackageModel> list = new ArrayList<H5PackageModel>();
        list.add(model);
        // one download queue per process: drop one another test left halted
        Field queue = H5DownloadManager.class.getDeclaredField("downloadQueue");
        queue.setAccessible(true);
        // Nulling the singleton's private downloadQueue makes startDownloadHybridPackages begin
        // without a queue left halted by an earlier test.
        queue.set(H5DownloadManager.getInstance(), null);
        H5DownloadManager.getInstance().startDownloadHybridPackages(list);

        // Polls for up to 10 s, draining the main looper each round so work posted to the main
        // thread runs; the 20 ms sleep leaves the download thread time to progress.
        long end = System.currentTimeMillis() + 10000;
        while (model.downloadErrorType != H5Error.Signature && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(H5Error.Signature, model.downloadErrorType);
        // The model's retry counter must read exactly 1, while the server may see one or more
        // requests, hence only >= 1 on the count.
        assertEquals(1, model.downloadRetryTimes);
        assertTrue(requests.get() >= 1);
        // the refused file is not kept for install
        File downloads = CtripBaseApplication.getInstance().getDir("wbDownload_" + BusinessCommonParameter.VERSION, Context.MODE_PRIVATE);
        // flight_&_1.zip is the name index 1 would take in the <module>_&_<index>.zip scheme used
        // above.
        assertFalse(new File(downloads, "flight_&_1.zip").exists());
    }
    /**
     * Starts a StandInServer, presses the debug menu's clearVersion button and waits up to 15 s
     * for the completion toast; finally stops the server even when an assertion fails.
     */
    @Test
    public void packageListFromTheStandInIsStored() throws Exception {
        StandInServer appServer = new StandInServer().start();
        try {
            H5TestActivity menu = Robolectric.buildActivity(H5TestActivity.class).setup().get();
            menu.findViewById(R.id.clearVersion).performClick();
            long end = System.currentTimeMillis() + 15000;
            // The loop compares the latest toast with the exact text the debug menu shows when the
            // pull ends, idling the main looper every 20 ms.
            while (!"强拉增量完成！".equals(ShadowToast.getTextOfLatestToast()) && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
            assertEquals("强拉增量完成！", ShadowToast.getTextOfLatestToast());
            boolean stored = false;
            // At least one stored model must be for advertisement; |= keeps the flag true once any
            // match is seen.
            for (H5PackageModel model : H5DBUtil.getToDownloadHybridPackageModelList()) {
                stored |= "advertisement".equals(model.productName);
            }
            assertTrue(stored);
        } finally {
            appServer.stop();
        }
    }
}

/*
 * Launch screen that may show a cached splash advert and waits until the application reports its
 * database created and at least one second has passed. It then opens the home activity and
 * forwards the incoming extras, action and data. A poll runnable on the main-thread handler and an
 * advert click both lead to startHome, and the started flag makes that run once. Intents marked
 * EXIT_APP end the splash, either at creation or when one arrives later.
 */
package ctrip.android.view.home;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import ctrip.base.logical.component.CtripBaseApplication;
import ctrip.business.R;
import ctrip.business.other.model.AdURLModel;
import ctrip.foundation.util.StringUtil;
import ctrip.sender.commonality.httpsender.system.CtripHomeAdsManager;

import java.io.File;

/**
 * 闪屏：显示本地闪屏广告(有的话)，等启动初始化(数据库)完成后进入首页，并把推送/scheme参数带给首页；
 * EXIT_APP时退出应用
 */
public class CtripSplashActivity extends Activity {

    /** 闪屏最短显示时间 */
    private static final long MIN_SHOW_TIME = 1000L;

    /**
     * Handler on the main looper, so the poll and startHome run on the UI thread.
     */
    private Handler handler = new Handler();
    /**
     * Set in onCreate and compared against the current time to enforce MIN_SHOW_TIME.
     */
    private long showTime;
    /**
     * Advert action URL captured on click; it is forwarded to home if it is set before startHome
     * runs.
     */
    private String adDetailUrl;
    /**
     * Guards startHome against running twice when the click and the poll both reach it.
     */
    private boolean started = false;

    private Runnable checkInitRunnable = new Runnable() {
        @Override
        public void run() {
            // 启动初始化(initApp线程)完成后才进入首页
            if (CtripBaseApplication.getInstance().isCreatedDB && System.currentTimeMillis() - showTime >= MIN_SHOW_TIME) {
                startHome();
            } else {
                // Re-checks every 100 ms; for example, if the database is ready at 300 ms, home
                // still opens at the first check after the 1000 ms mark.
                handler.postDelayed(this, 100L);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent != null && intent.getBooleanExtra("EXIT_APP", false)) {
            // 首页存在时交给首页退出，否则直接结束
            if (CtripBaseApplication.getInstance().isHomeCreated) {
                Intent homeIntent = new Intent(this, CtripHomeActivity.class);
                homeIntent.putExtra("EXIT_APP", true);
                // CLEAR_TOP with SINGLE_TOP brings the existing home instance forward and delivers
                // the exit flag to it instead of creating a second home.
                homeIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(homeIntent);
            }
            finish();
            return;
        }
        setContentView(R.layout.common_activity_splash);
        showSplashAd((ImageView) findViewById(R.id.splash_ad_image));
        // The minimum display time is measured from here, after the layout and advert are set up.
        showTime = System.currentTimeMillis();
        CtripBaseApplication.getInstance().onFirstSplashShown();
        // The first check runs on the next message loop pass rather than synchronously.
        handler.post(checkInitRunnable);
    }

    /**
     * 显示已下载到本地的闪屏广告，点击后进入首页并打开广告详情
     */
    private void showSplashAd(ImageView adImage) {
        AdURLModel adURLModel = CtripHomeAdsManager.getInstance(this).getLocalSplashAd();
        // Skips the advert when there is no local advert, no image URL, or the image loader is not
        // yet initialised.
        if (adURLModel == null || StringUtil.emptyOrNull(adURLModel.imageURL) || !ImageLoader.getInstance().isInited()) {
            return;
        }
        // Only an image already in the loader's disk cache is shown; nothing is downloaded here.
        File imageFile = ImageLoader.getInstance().getDiscCache().get(adURLModel.imageURL);
        if (imageFile == null || !imageFile.exists()) {
            return;
        }
        adImage.setImageBitmap(BitmapFactory.decodeFile(imageFile.getAbsolutePath()));
        adImage.setVisibility(View.VISIBLE);
        final String actionURL = adURLModel.actionURL;
        if (!StringUtil.emptyOrNull(actionURL)) {
            adImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    adDetailUrl = actionURL;
                    // If the database is not ready, the URL is only stored, and the poll carries
                    // it to home once initialisation finishes.
                    if (CtripBaseApplication.getInstance().isCreatedDB) {
                        startHome();
                    }
                }
            });
        }
    }

    private void startHome() {
        if (started) {
            return;
        }
        started = true;
        // Stops the poll so it cannot fire again after this activity has handed off to home.
        handler.removeCallbacks(checkInitRunnable);
        Intent intent = getIntent();
        Intent homeIntent = new Intent(this, CtripHomeActivity.class);
        if (intent != null) {
            // 推送参数(PushFromURL、action、Addition、Message、load url)与scheme数据原样带给首页
            if (intent.getExtras() != null) {
                homeIntent.putExtras(intent.getExtras());
            }
            // ACTION_MAIN from the launcher is not copied, so home only sees actions such as a
            // scheme or push entry.
            if (intent.getAction() != null && !Intent.ACTION_MAIN.equals(intent.getAction())) {
                homeIntent.setAction(intent.getAction());
            }
            if (intent.getData() != null) {
                homeIntent.setData(intent.getData());
            }
        }
        if (!StringUtil.emptyOrNull(adDetailUrl)) {
            homeIntent.putExtra("ctrip_splash_ad_detail_url", adDetailUrl);
        }
        startActivity(homeIntent);
        // Must follow startActivity so the custom transition applies to this switch.
        overridePendingTransition(R.anim.common_anim_splash_in, R.anim.common_anim_splash_out);
        finish();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // 启动初始化失败时(launchExitSplash)退出
        if (intent != null && intent.getBooleanExtra("EXIT_APP", false)) {
            handler.removeCallbacks(checkInitRunnable);
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // Removes the pending poll so it cannot start home after the activity is destroyed.
        handler.removeCallbacks(checkInitRunnable);
        super.onDestroy();
    }
}

/*
 * Drives CTShare under Robolectric for several share targets and follows the Intents it starts. A
 * share call leaves work on the main looper, so each test idles the looper and takes the next
 * started activity from the host activity's shadow. Where a target answers through an entry
 * activity, the test builds that activity with the intent so the answer is delivered. Every result
 * handed to the listener is collected in results. WeChat and Weibo count as installed once their
 * package names are registered with the shadow package manager, and the WeChat answer is set
 * through the static WXAPIFactory.USER_RESPONSE.
 */
package ctrip.business.share;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.os.Looper;

import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import com.sina.weibo.sdk.api.share.WeiboShareSDK;

import org.robolectric.android.controller.ActivityController;

import ctrip.business.share.system.EmailEntryActivity;
import ctrip.business.share.wbsina.WBSinaEntryActivity;
import ctrip.business.share.util.CTShareUtil;
import ctrip.business.share.wxapi.WXBaseEntryActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CTShareTest {
    private Application app;
    private Activity activity;
    /**
     * Filled by listener in callback order; it starts empty for each test because JUnit creates a
     * new test instance per test method.
     */
    private final List<CTShare.CTShareResult> results = new ArrayList<CTShare.CTShareResult>();
    /**
     * Records only the result; share type and message are ignored.
     */
    private final CTShare.CTShareResultListener listener = new CTShare.CTShareResultListener() {
        @Override
        public void onShareResultBlock(CTShare.CTShareResult result, CTShare.CTShareType type, String message) {
            results.add(result);
        }
    };

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Granted before each test, so the share flows run with write access to external storage.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // setup() takes the activity through create, start and resume, so it can start other
        // activities.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // resetInstance is called on the CTShareUtil obtained for this test's new activity, so a
        // previous test's instance does not carry over.
        CTShareUtil.getInstance(activity).resetInstance();
    }

    @After
    public void tearDown() {
        // USER_RESPONSE is static, so a cancel answer set by one test would otherwise reach the
        // tests that run after it.
        WXAPIFactory.USER_RESPONSE = BaseResp.ErrCode.ERR_OK;
    }

    /**
     * Makes the package manager report the WeChat package as installed;
     * weChatNotInstalledIsNotOffered relies on this not being called.
     */
    private void installWeChat() {
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = WXAPIFactory.WECHAT_PACKAGE;
        shadowOf(app.getPackageManager()).installPackage(wechat);
    }

    /** 分享到微信好友，微信的回答经 wxapi 入口页回到 listener */
    private void shareToWeChatFriend() {
        CTShareModel model = new CTShareModel("标题", "内容", "http://127.0.0.1/page",
                Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888));
        new CTShare(activity, "test").doOneShare(model, CTShare.CTShareType.CTShareTypeWeixinFriend, listener);
        // Runs pending main-thread work before looking for the started activity.
        shadowOf(Looper.getMainLooper()).idle();
        Intent answer = shadowOf(activity).getNextStartedActivity();
        assertNotNull(answer);
        // The WeChat answer comes back to an activity named after the app's own package plus
        // .wxapi.WXEntryActivity.
        assertEquals(app.getPackageName() + ".wxapi.WXEntryActivity", answer.getComponent().getClassName());
        // Building WXBaseEntryActivity with that intent is what hands the answer to listener.
        Robolectric.buildActivity(WXBaseEntryActivity.class, answer).setup();
    }

    /** 分享成功见 H5DeviceCallsTest（经页面的 Share_a） */
    @Test
    public void weChatShareCancelledByUser() {
        installWeChat();
        assertTrue(new CTShare(activity, "test").isThirdAppInstallWithShareType(CTShare.CTShareType.CTShareTypeWeixinFriend));
        // Set before sharing, so the answer delivered in shareToWeChatFriend is a user cancel.
        WXAPIFactory.USER_RESPONSE = BaseResp.ErrCode.ERR_USER_CANCEL;
        shareToWeChatFriend();
        // One share gives exactly one callback.
        assertEquals(1, results.size());
        assertEquals(CTShare.CTShareResult.CTShareResultCancel, results.get(0));
    }

    @Test
    public void weChatNotInstalledIsNotOffered() {
        // No WeChat package is registered in this test, so the check reports false.
        assertTrue(!new CTShare(activity, "test").isThirdAppInstallWithShareType(CTShare.CTShareType.CTShareTypeWeixinFriend));
    }

    @Test
    public void weiboShareAnsweredThroughItsEntryScreen() {
        PackageInfo weibo = new PackageInfo();
        weibo.packageName = WeiboShareSDK.WEIBO_PACKAGE;
        shadowOf(app.getPackageManager()).installPackage(weibo);
        // The String cast picks the constructor that takes an image path rather than a Bitmap; the
        // path is null here.
        CTShareModel model = new CTShareModel("标题", "内容", "http://127.0.0.1/page", (String) null);
        new CTShare(activity, "test").doOneShare(model, CTShare.CTShareType.CTShareTypeSinaWeibo, listener);
        shadowOf(Looper.getMainLooper()).idle();
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(WBSinaEntryActivity.class.getName(), open.getComponent().getClassName());
        // The entry activity starts its own activity on setup. Feeding that intent back through
        // newIntent completes the share and yields a single Success.
        ActivityController<WBSinaEntryActivity> entry = Robolectric.buildActivity(WBSinaEntryActivity.class, open).setup();
        Intent answer = shadowOf(entry.get()).getNextStartedActivity();
        entry.newIntent(answer);
        assertEquals(1, results.size());
        assertEquals(CTShare.CTShareResult.CTShareResultSuccess, results.get(0));
    }

    /** 图片经邮件分享：选择器里要的是邮件类型 message/rfc822 */
    @Test
    public void emailShareWithImageAsksForMailApps() throws Exception {
        File image = new File(app.getCacheDir(), "share.png");
        // An empty file is enough, since the image only has to exist at the path.
        new FileOutputStream(image).close();
        CTShareModel model = new CTShareModel("标题", "内容", "http://127.0.0.1/page", image.getPath());
        new CTShare(activity, "test").doOneShare(model, CTShare.CTShareType.CTShareTypeEmail, listener);
        shadowOf(Looper.getMainLooper()).idle();
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(EmailEntryActivity.class.getName(), open.getComponent().getClassName());
        EmailEntryActivity entry = Robolectric.buildActivity(EmailEntryActivity.class, open).setup().get();
        Intent chooser = shadowOf(entry).getNextStartedActivity();
        assertEquals("message/rfc822", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getType());
    }

    /** “更多”分享没有标题时，正文照样带上 */
    @Test
    public void moreShareWithoutTitleKeepsTheText() {
        // Empty title and null link, so only the content is given.
        final CTShareModel model = new CTShareModel("", "内容", null, (String) null);
        // getShareModel returns the same model for every share type the dialog offers.
        new CTShare(activity, "test").doCustomShare(new CTShare.CTShareDataSourceListener() {
            @Override
            public CTShareModel getShareModel(CTShare.CTShareType type) {
                return model;
            }
        }, listener);
        // doCustomShare shows its dialog through the static CTShareView.dlg. Clicking the more
        // button starts a chooser directly, with no looper idling needed.
        CTShareView.dlg.findViewById(R.id.share_sdk_more_btn).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        // The wrapped intent's EXTRA_TEXT is the content alone, even with the title empty.
        assertEquals("内容", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void qqShareIsBlocked() {
        new CTShare(activity, "test").doOneShare(new CTShareModel("标题", "内容", "http://127.0.0.1/page", (String) null),
                CTShare.CTShareType.CTShareTypeQQ, listener);
        shadowOf(Looper.getMainLooper()).idle();
        // QQ gets neither a started activity nor a listener callback.
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
        assertTrue(results.isEmpty());
    }
}

/*
 * Drives CtripLoadingLayout through bussinessStar, bussinessFail and bussinessSuccess directly. It
 * checks which view is shown and that each result reaches the CtripLoadingCallBackListener. The
 * error attributes point at existing app layouts that each hold a distinct view id.
 * pull_to_refresh_text, load_complete and footer_placeholder_view then show which layout was
 * inflated. failToken keeps the last failing token and successCalls counts successes; setUp resets
 * both for every test.
 */
package ctrip.base.logical.component.widget.loadinglayout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.util.AttributeSet;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import ctrip.business.R;
import ctrip.business.viewmodel.ResponseModel;

/**
 * 加载层: 请求开始显示loading, 失败时按错误码选错误布局, 成功时隐藏错误层, 回调给监听者
 */
@RunWith(RobolectricTestRunner.class)
// A plain Application: the app's start leaves threads that post to the main looper while the next test is set up
@Config(application = android.app.Application.class)
public class CtripLoadingLayoutTest {

    private Activity activity;
    private String failToken;
    private int successCalls;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        failToken = null;
        successCalls = 0;
    }

    /** 错误码90001(无网络)用一个布局, 90002(网络失败)用另一个, 其它码用other布局; 未配置的错误不显示 */
    private CtripLoadingLayout layout(boolean showErrorLayout) {
        // Only show_error_layout varies between tests. The three error layout attributes are the
        // same for all of them.
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.show_error_layout, String.valueOf(showErrorLayout))
                .addAttribute(R.attr.error_layout_net_unconnect, "@layout/common_pull_to_refresh_header")
                .addAttribute(R.attr.error_layout_net_fail, "@layout/common_load_more_footer")
                .addAttribute(R.attr.error_layout_other, "@layout/common_float_listview_footer")
                .build();
        CtripLoadingLayout layout = new CtripLoadingLayout(activity, attrs);
        layout.setCallBackListener(new CtripLoadingCallBackListener() {
            @Override
            public void businessSuccess(String token, ResponseModel model, boolean isSilent) {
                successCalls++;
            }

            @Override
            public void businessFail(String token, ResponseModel model, boolean isSilent) {
                failToken = token;
            }

            @Override
            public void businessCancel(String token, ResponseModel model) {
            }
        });
        // Attaches the layout to the activity's window; the reattach test detaches it and adds it
        // back.
        activity.setContentView(layout);
        return layout;
    }

    /**
     * Builds a reply whose only set field is the error code.
     */
    private static ResponseModel error(int code) {
        ResponseModel model = new ResponseModel();
        model.setErrorCode(code);
        return model;
    }

    @Test
    public void startShowsLoadingAndFailPicksLayoutByCode() {
        CtripLoadingLayout layout = layout(true);
        // Starting a request shows the loading view; the argument here is null.
        layout.bussinessStar(null);
        assertTrue(layout.getLoadingViewVisible());

        // 90001 inflates the layout that contains pull_to_refresh_text. It hides loading, and the
        // listener gets token "t1".
        layout.bussinessFail("t1", error(90001), false);
        assertFalse(layout.getLoadingViewVisible());
        assertTrue(layout.getErrorViewVisible());
        assertNotNull(layout.getNoDataView().findViewById(R.id.pull_to_refresh_text));
        assertEquals("t1", failToken);

        layout.bussinessFail("t2", error(90002), false);
        assertNotNull(layout.getNoDataView().findViewById(R.id.load_complete));
        // 只保留一个错误层
        assertNull(layout.findViewById(R.id.pull_to_refresh_text));

        // Code 12345 inflates the layout that contains footer_placeholder_view.
        layout.bussinessFail("t3", error(12345), false);
        assertNotNull(layout.getNoDataView().findViewById(R.id.footer_placeholder_view));
    }

    @Test
    public void unconfiguredCodeRemovesOldErrorAndShowsNone() {
        CtripLoadingLayout layout = layout(true);
        layout.bussinessFail("t1", error(90001), false);
        View old = layout.getNoDataView();
        layout.bussinessFail("t2", error(90003), false);
        // After 90003 getNoDataView still returns the old view object, but the view has no parent,
        // so nothing is shown. The listener still gets "t2".
        assertSame(old, layout.getNoDataView());
        assertNull(old.getParent());
        assertEquals("t2", failToken);
    }

    @Test
    public void withoutShowErrorLayoutOnlyTheListenerHears() {
        // With show_error_layout false, no error view is ever created. The failure still reaches
        // the listener.
        CtripLoadingLayout layout = layout(false);
        layout.bussinessFail("t1", error(90001), false);
        assertNull(layout.getNoDataView());
        assertEquals("t1", failToken);
    }

    /** 页面移出窗口后再放回(如返回到复用的页面), 结果仍回调给监听者 */
    @Test
    public void reattachedLayoutReportsAgain() {
        CtripLoadingLayout layout = layout(true);
        // Replacing the content view detaches the layout; setting it again attaches it once more
        // before the failure arrives.
        activity.setContentView(new View(activity));
        activity.setContentView(layout);
        layout.bussinessFail("t1", error(90001), false);
        assertEquals("t1", failToken);
    }

    @Test
    public void successHidesErrorAndCounts() {
        CtripLoadingLayout layout = layout(true);
        layout.bussinessFail("t1", error(90002), false);
        // A success after a failure hides the error view. The layout's own count and the
        // listener's count both become 1.
        layout.bussinessSuccess("t2", new ResponseModel(), false);
        assertFalse(layout.getErrorViewVisible());
        assertEquals(1, layout.getSuccessCount());
        assertEquals(1, successCalls);
    }
}

/*
 * Drives the home screen's recommendation list against an in-process `AppServer`, checking paging,
 * the city screen, the filter, favourites and the saved preferences. One server is started lazily
 * into static fields and shared by every test instance. Each `@Before` points `CtripConfig` at it
 * and clears the manager's first response, so each home screen loads fresh. `openHome` finds the
 * list inside the pager and waits for its first page. `item`, `positionOf` and `rowAt` read rows
 * from that `ListView`, while `login` and `openPreferences` set up the state that the favourite
 * and preference tests need.
 */
package ctrip.android.view.home;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import ctrip.appserver.AppServer;
import ctrip.appserver.handler.AppHttpHandler;
import ctrip.appserver.handler.AppServiceHandler;
import ctrip.base.logical.component.widget.CtripPreferIcon;
import ctrip.business.R;
import ctrip.business.cache.ApplicationCache;
import ctrip.business.cache.SessionCache;
import ctrip.business.controller.CtripConfig;
import ctrip.sender.commonality.httpsender.system.CtripHomepageRecommendsManager;
import ctrip.sender.commonality.httpsender.system.CtripHomepageRecommendsManager.RecommendProductModel;
import ctrip.sender.widget.LoginSender;
import ctrip.start.PhoneStarter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static ctrip.start.PhoneStarter.waitUntil;
import static org.junit.Assert.assertTrue;

/**
 * "猜你喜欢" on the home screen: the list from the app-server stand-in with paging, the filter
 * dialog, a city item opening the destination screen, favourites, and the preference settings.
 */
@RunWith(RobolectricTestRunner.class)
public class RecommendTest {

    private static AppServer server;
    /**
     * Filled from `start(0)`, so the OS picks a free port; each test copies it into `CtripConfig`.
     */
    private static int port;
    private final PhoneStarter starter = new PhoneStarter();
    private Activity home;
    private ListView list;

    @Before
    public void startHome() throws Exception {
        // The class lock and the null check together make the server start only once.
        synchronized (RecommendTest.class) {
            if (server == null) {
                server = new AppServer(new AppServiceHandler(), new AppHttpHandler());
                port = server.start(0);
            }
        }
        PhoneStarter.awaitAppStarted(15000);
        // The host and port are set again on every run because `favouriteAddRemoveAndFailure`
        // changes `PORT_TEST` to 1.
        CtripConfig.SERVER_IP_TEST = "127.0.0.1";
        CtripConfig.PORT_TEST = port;
        // 每个测试从没有首页数据开始
        CtripHomepageRecommendsManager.getInstance().firstResponse = CtripHomepageRecommendsManager.getInstance().new RecommendsResponse();
    }

    /**
     * Sets the `home` and `list` fields that the other helpers use. The first page arrives
     * asynchronously, so it waits until the adapter has at least one row.
     */
    private void openHome() throws Exception {
        starter.start(new Intent().setClassName("ctrip.android.watch", CtripSplashActivity.class.getName()));
        home = starter.follow(3000, 20000);
        assertTrue(String.valueOf(home), home instanceof CtripHomeActivity);
        View container = home.findViewById(R.id.home_recommend_container);
        assertTrue(container instanceof HomeRecommendContainer);
        ViewPager pager = (ViewPager) container.findViewById(R.id.view_pager);
        list = ((BounceListView) pager.findViewById(R.id.list)).getListView();
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter().getCount() > 0;
            }
        });
    }

    /**
     * Returns the adapter's item at that adapter position; the cast assumes a product row.
     */
    private RecommendProductModel item(int position) {
        return (RecommendProductModel) list.getAdapter().getItem(position);
    }

    /**
     * A linear scan returning the first item whose name matches, or -1 when none does; null items
     * are skipped.
     */
    private int positionOf(String name) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (item(i) != null && (name.equals(item(i).name))) {
                return i;
            }
        }
        return -1;
    }

    /**
     * `setSelection` brings the row into the laid-out window, and idling the main looper runs that
     * layout. The adapter position is then turned into a child index by subtracting the first
     * visible position. For example, position 15 with first visible 10 gives child 5.
     */
    private View rowAt(int position) {
        list.setSelection(position);
        ShadowLooper.idleMainLooper();
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    @Test
    public void listPagesFiltersAndOpensCity() throws Exception {
        openHome();
        // 第一页 12 个产品加 "更多" 行
        assertEquals(13, list.getAdapter().getCount());
        assertEquals("上海外滩酒店", item(0).name);
        assertTrue(PhoneStarter.texts(home).contains("上海外滩酒店"));

        // 滑到底加载第二页 (最后 3 个), 之后没有下一页
        list.smoothScrollToPosition(12);
        // The second page adds 3 products, giving 15 items plus the trailing row, which makes 16.
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter().getCount() == 16;
            }
        });
        // Position 14 is the last product of the second page.
        assertEquals("三亚潜水体验", item(14).name);
        // Position 15 is the trailing row; once no next page exists it shows the "no more" layout
        // and hides the "more" layout.
        View more = rowAt(15);
        assertEquals(View.VISIBLE, more.findViewById(R.id.no_more_layout).getVisibility());
        assertEquals(View.GONE, more.findViewById(R.id.more_layout).getVisibility());

        // 城市项打开目的地推荐页, 列出该城市的产品
        int city = positionOf("发现上海");
        // The row view is laid out first by `rowAt`, so the click has a real child view to pass.
        list.performItemClick(rowAt(city), city, 0);
        Activity dst = starter.follow(2000, 10000);
        assertTrue(String.valueOf(dst), dst instanceof DstRecommendDetailActivity);
        final ListView dstList = (ListView) dst.findViewById(android.R.id.list);
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return dstList.getAdapter() != null && dstList.getAdapter().getCount() > 2;
            }
        });
        assertTrue(PhoneStarter.texts(dst).toString(), PhoneStarter.texts(dst).contains("发现上海"));
        // Every product row on the destination screen must belong to `desID` "2"; rows that are
        // not product models are skipped.
        for (int i = 0; i < dstList.getAdapter().getCount(); i++) {
            Object o = dstList.getAdapter().getItem(i);
            if (o instanceof RecommendProductModel) {
                assertEquals("2", ((RecommendProductModel) o).desID);
            }
        }
        // Finishing the destination screen returns the test to the home list for the filter steps.
        dst.finish();

        // 筛选: 只看三亚
        assertTrue(PhoneStarter.click(home, "filter_btn"));
        assertTrue(PhoneStarter.texts(home).toString(), PhoneStarter.clickText(home, "三亚"));
        assertTrue(PhoneStarter.clickText(home, "完成"));
        // The expected count of 5 is the 4 products for 三亚 plus the trailing row, matching the
        // loop below over the first 4 items.
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter().getCount() == 5;
            }
        });
        for (int i = 0; i < 4; i++) {
            assertEquals("43", item(i).desID);
        }
        assertTrue(PhoneStarter.texts(home).contains("猜你喜欢 · 已筛选"));
    }

    /**
     * Favourites and preferences are checked as a member, so this waits until the login status
     * becomes `MemberLogin`.
     */
    private void login() throws Exception {
        LoginSender.getInstance().sendLogin("demo", "demo123", SessionCache.LoginWidgetTypeEnum.NormalType);
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return ApplicationCache.getInstance().getLoginStatus() == ApplicationCache.LoginStatusEnum.MemberLogin;
            }
        });
    }

    @Test
    public void favouriteAddRemoveAndFailure() throws Exception {
        login();
        openHome();
        final View star = rowAt(0).findViewById(R.id.pro_favorites);
        star.performClick();
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return "收藏成功".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        // The row is fetched again after the toast rather than reusing `star`, because the list
        // may have rebound its views.
        assertTrue(rowAt(0).findViewById(R.id.pro_favorites).isSelected());

        rowAt(0).findViewById(R.id.pro_favorites).performClick();
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return "取消收藏成功".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        assertFalse(rowAt(0).findViewById(R.id.pro_favorites).isSelected());

        // 服务不通: 收藏失败, 星标复原
        CtripConfig.PORT_TEST = 1;
        // With `PORT_TEST` set to 1 the request cannot connect. Row 2 has not been touched yet, so
        // its star must end unselected after the failure.
        rowAt(2).findViewById(R.id.pro_favorites).performClick();
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return "收藏失败，请稍候再试".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        assertFalse(rowAt(2).findViewById(R.id.pro_favorites).isSelected());
    }

    /**
     * Opens the preference panel, waits until `prefer_content` exists, and flattens its rows of
     * icons in layout order. It expects exactly 9 icons.
     */
    private java.util.List<CtripPreferIcon> openPreferences() throws Exception {
        assertTrue(PhoneStarter.click(home, "top_go_to_prefer"));
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return home.findViewById(R.id.prefer_content) != null;
            }
        });
        starter.follow(1000, 3000);
        java.util.List<CtripPreferIcon> icons = new java.util.ArrayList<CtripPreferIcon>();
        ViewGroup content = (ViewGroup) home.findViewById(R.id.prefer_content);
        for (int i = 0; i < content.getChildCount(); i++) {
            ViewGroup row = (ViewGroup) content.getChildAt(i);
            for (int j = 0; j < row.getChildCount(); j++) {
                icons.add((CtripPreferIcon) row.getChildAt(j));
            }
        }
        assertEquals(9, icons.size());
        return icons;
    }

    /**
     * Joins the `mTag` of each checked icon with spaces, in list order; it returns an empty string
     * when none is checked.
     */
    private static String checked(java.util.List<CtripPreferIcon> icons) {
        StringBuilder tags = new StringBuilder();
        for (CtripPreferIcon icon : icons) {
            if (icon.isChecked()) {
                tags.append(icon.mTag).append(' ');
            }
        }
        return tags.toString().trim();
    }

    @Test
    public void preferencesAreSavedAndReadBack() throws Exception {
        login();
        openHome();
        // 第一次: 随机选中 4 项; 改成 海岛 + 温泉 后保存
        java.util.List<CtripPreferIcon> icons = openPreferences();
        // On first opening, 4 icons start checked; the split counts their tags.
        assertEquals(4, checked(icons).split(" ").length);
        for (CtripPreferIcon icon : icons) {
            // Only icons whose state differs from the wanted one are clicked, so afterwards
            // exactly Island and Spa are checked.
            boolean wanted = icon.mTag.equals("Island") || icon.mTag.equals("Spa");
            if (icon.isChecked() != wanted) {
                icon.findViewById(R.id.prefer_check).performClick();
            }
        }
        assertTrue(PhoneStarter.click(home, "prefer_confirm"));
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return home.findViewById(R.id.prefer_content) == null;
            }
        });

        // 再打开: 选中的是保存过的
        icons = openPreferences();
        // An effectively final copy of the list, so the anonymous `Callable` can read it.
        final java.util.List<CtripPreferIcon> reopened = icons;
        // The saved choices are applied after the panel opens, so this waits until at least one
        // icon is checked before comparing.
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return checked(reopened).length() > 0;
            }
        });
        // "Island Spa" follows the icons' layout order, not the order they were clicked in.
        assertEquals("Island Spa", checked(icons));
    }
}

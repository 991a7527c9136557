/*
 * Tests CtripBottomRefreshListView by calling its scroll callbacks and onTouchEvent directly
 * instead of replaying real gestures. The list holds a 30-row ArrayAdapter, and two counters
 * record load-more and refresh calls. Assertions read the visibility of the footer rows (loading,
 * all loaded, failed, click to load) and the text of the pull header as it moves through its
 * states. Attribute sets built with Robolectric pick the modes: click-to-load, pull-to-refresh, or
 * load more turned off. setUp gives every test a fresh activity and zeroed counters, so each count
 * covers only that test's calls.
 */
package ctrip.base.logical.component.widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;

import ctrip.business.R;
import ctrip.foundation.FoundationContextHolder;

/**
 * 分页列表: 滑到底部加载更多(加载中不重复请求, 全部加载后不再请求, 失败显示失败行),
 * 点击加载模式, 下拉刷新的状态
 */
@RunWith(RobolectricTestRunner.class)
// A plain Application: the app's start leaves threads that post to the main looper while the next test is set up
@Config(application = android.app.Application.class)
public class CtripBottomRefreshListViewTest {

    private Activity activity;
    private int loadMoreCalls;
    private int refreshCalls;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Points the static FoundationContextHolder.context at this test's application before any
        // widget is built.
        FoundationContextHolder.context = activity.getApplicationContext();
        loadMoreCalls = 0;
        refreshCalls = 0;
    }

    /**
     * attrs may be null, which gives the default mode. The list becomes the content view, so
     * findViewById and visibility checks work on it.
     */
    private CtripBottomRefreshListView list(AttributeSet attrs) {
        CtripBottomRefreshListView list = new CtripBottomRefreshListView(activity, attrs);
        String[] items = new String[30];
        for (int i = 0; i < items.length; i++) {
            items[i] = "row " + i;
        }
        list.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, items));
        list.setOnLoadMoreListener(new CtripBottomRefreshListView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadMoreCalls++;
            }
        });
        activity.setContentView(list);
        return list;
    }

    /** 滑到底部; 返回至今加载更多的次数 */
    private int scrollToBottom(CtripBottomRefreshListView list) {
        // The touch-scroll state must come first; with the idle state the same position loads
        // nothing. First visible 20 plus 10 visible rows reaches 30 of 31 in total, counted as the
        // bottom. The method returns the running total, not how many loads this call added.
        list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
        list.onScroll(list, 20, 10, 31);
        return loadMoreCalls;
    }

    private static int visibility(View root, int id) {
        return root.findViewById(id).getVisibility();
    }

    @Test
    public void slideToBottomLoadsOnceUntilComplete() {
        CtripBottomRefreshListView list = list(null);
        list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
        // First visible 2 plus 10 rows reaches only 12 of 31, so no load starts.
        list.onScroll(list, 2, 10, 31);
        assertEquals(0, loadMoreCalls);

        // The first bottom scroll loads once and shows the loading row. A second one while that
        // load is pending adds no call.
        assertEquals(1, scrollToBottom(list));
        assertEquals(View.VISIBLE, visibility(list, R.id.loading_more_layout));
        assertEquals(1, scrollToBottom(list));

        // Completing hides the loading row and re-arms the trigger, so the next bottom scroll
        // raises the count to 2.
        list.onLoadMoreComplete();
        assertEquals(View.GONE, visibility(list, R.id.loading_more_layout));
        assertEquals(2, scrollToBottom(list));
    }

    @Test
    public void idleScrollAndAllLoadedDoNotLoad() {
        CtripBottomRefreshListView list = list(null);
        // Same bottom position as scrollToBottom, but in the idle state, so nothing loads.
        list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        list.onScroll(list, 20, 10, 31);
        assertEquals(0, loadMoreCalls);

        // After onAllLoaded the "all loaded" row shows, and scrolling to the bottom no longer
        // calls the listener.
        list.onAllLoaded();
        assertEquals(View.VISIBLE, visibility(list, R.id.load_complete));
        assertEquals(0, scrollToBottom(list));
    }

    @Test
    public void failedLoadShowsFailRowThenHidesIt() {
        CtripBottomRefreshListView list = list(null);
        scrollToBottom(list);
        // A failed load shows the fail row. Idling the main looper for 3 s runs the delayed task
        // that hides it again.
        list.onLoadMoreComplete(false);
        assertEquals(View.VISIBLE, visibility(list, R.id.load_more_fail));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(View.GONE, visibility(list, R.id.load_more_fail));
    }

    @Test
    public void clickModeLoadsOnTapOnly() {
        // With loadMoreMode set to "1", reaching the bottom loads nothing. Only tapping
        // click_to_loadmore loads; the tap hides that row, and onLoadMoreComplete(true) shows it
        // again.
        AttributeSet attrs = Robolectric.buildAttributeSet().addAttribute(R.attr.loadMoreMode, "1").build();
        CtripBottomRefreshListView list = list(attrs);
        assertEquals(0, scrollToBottom(list));

        View click = list.findViewById(R.id.click_to_loadmore);
        assertEquals(View.VISIBLE, click.getVisibility());
        click.performClick();
        assertEquals(1, loadMoreCalls);
        assertEquals(View.GONE, click.getVisibility());

        list.onLoadMoreComplete(true);
        assertEquals(View.VISIBLE, click.getVisibility());
    }

    @Test
    public void pullPastHeaderRefreshesAndShowsResult() {
        AttributeSet attrs = Robolectric.buildAttributeSet().addAttribute(R.attr.support_pull_to_refresh, "true").build();
        CtripBottomRefreshListView list = list(attrs);
        list.setOnRefreshListener(new CtripBottomRefreshListView.IOnRefreshListener() {
            @Override
            public void OnRefresh() {
                refreshCalls++;
            }
        });
        TextView text = (TextView) list.findViewById(R.id.pull_to_refresh_text);

        // Drags are halved: a move to 40 gives 20, still short of the header, so the text asks to
        // keep pulling. A move to 200 gives 100, past the header, so releasing will refresh.
        touch(list, MotionEvent.ACTION_DOWN, 0);
        touch(list, MotionEvent.ACTION_MOVE, 40);
        assertEquals("下拉可刷新", text.getText().toString());
        // 拉过header高度(拖动距离减半)
        touch(list, MotionEvent.ACTION_MOVE, 200);
        assertEquals("释放可刷新", text.getText().toString());
        touch(list, MotionEvent.ACTION_UP, 200);
        // Releasing past the header calls OnRefresh exactly once and switches the header to its
        // refreshing text.
        assertEquals(1, refreshCalls);
        assertEquals("刷新中...", text.getText().toString());

        // 刷新中不再响应下拉
        touch(list, MotionEvent.ACTION_DOWN, 0);
        touch(list, MotionEvent.ACTION_MOVE, 40);
        touch(list, MotionEvent.ACTION_MOVE, 200);
        touch(list, MotionEvent.ACTION_UP, 200);
        assertEquals(1, refreshCalls);

        // Finishing with false puts the refresh_fail string into the header.
        list.onRefreshComplete(false);
        assertEquals(activity.getString(R.string.refresh_fail), text.getText().toString());
    }

    @Test
    public void pullToRefreshEnabledInCodeRefreshes() {
        CtripBottomRefreshListView list = list(null);
        // Turning pull-to-refresh on in code behaves like the attribute: the same drag and release
        // refresh once.
        list.setSupportPullToRefresh(true);
        list.setOnRefreshListener(new CtripBottomRefreshListView.IOnRefreshListener() {
            @Override
            public void OnRefresh() {
                refreshCalls++;
            }
        });
        touch(list, MotionEvent.ACTION_DOWN, 0);
        touch(list, MotionEvent.ACTION_MOVE, 40);
        touch(list, MotionEvent.ACTION_MOVE, 200);
        touch(list, MotionEvent.ACTION_UP, 200);
        assertEquals(1, refreshCalls);
    }

    @Test
    public void lastRowClickReachesListenerWithoutLoadMore() {
        // With support_load_more false, position 29 (the last of the 30 rows) reaches the item
        // click listener with its own index.
        AttributeSet attrs = Robolectric.buildAttributeSet().addAttribute(R.attr.support_load_more, "false").build();
        CtripBottomRefreshListView list = list(attrs);
        final int[] clicked = { -1 };
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                clicked[0] = position;
            }
        });
        list.performItemClick(null, 29, 29);
        assertEquals(29, clicked[0]);
    }

    /**
     * Builds a one-off event at x = 10 and the given y, and calls onTouchEvent directly, skipping
     * dispatch and intercepts. recycle hands the event back to the MotionEvent pool once the view
     * has used it.
     */
    private static void touch(View view, int action, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, 10, y, 0);
        view.onTouchEvent(event);
        event.recycle();
    }
}

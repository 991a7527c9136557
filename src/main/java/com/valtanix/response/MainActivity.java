/*
 * Hosts the watch's travel-schedule pager, a GridViewPager whose rows come from
 * TravelScheduleCache, with dot indicators below that mark the current column. onCreate trims the
 * cache to its DefaultFragment placeholder, requests schedule data from the connected phone
 * through the wearable RPC manager, and arms a 25-second timeout. onResume checks for connected
 * nodes on a worker thread and reports failure through mHandler. When a new intent flags changed
 * data, onNewIntent rebuilds the adapter and jumps to the row matching a flight number; onStop
 * cancels the shared timeout handler.
 */
package com.valtanix.response;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.support.wearable.view.GridViewPager;
import android.text.SpannableStringBuilder;
import android.text.style.RelativeSizeSpan;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.android.gms.wearable.Node;
import com.google.android.gms.wearable.NodeApi;
import com.google.android.gms.wearable.Wearable;
import com.valtanix.google.MessageManager;
import com.valtanix.google.WearableFuture;
import com.valtanix.google.WearableHost;

import ctrip.android.watch.R;

import java.lang.reflect.Field;
import java.util.Collection;
import java.util.HashSet;

public class MainActivity extends Activity {
    public static final String STATUS = "status";

    private GridViewPager pager;
    private GridPagerAdapter mAdapter;

    private ViewGroup mViewPoints;//底部的小圆点的父容器
    /**
     * Dots for the row now shown, indexed by column; rebuilt by createImage and recoloured in
     * onPageSelected.
     */
    private ImageView[] mImageViews;
    private ImageView mImageView;//每个小圆点
    private int mNowRow=0;//记录当前的行
    public static final String NOTIFY_INTENT = "notify_intent";
    public static final String NOTIFY_DATA_CHANGE = "notify_data_change";
    /**
     * Flight number from the launching or new intent; findFlightPage turns it into defaultPage,
     * and createNotify puts it back into a notification intent.
     */
    private String flightNo = "";
    /**
     * Row to jump to after onNewIntent rebuilds the adapter; stays 0 when no cache entry matches.
     */
    private int defaultPage = 0;
    private static final int CONNECT_FAIL = 1;
    /**
     * Non-null only while the timeout is posted or until the next onStop, which is how onNewIntent
     * tells whether to post it again.
     */
    Handler handler;
    /**
     * Created with the activity on the main thread, so messages sent from the onResume worker
     * thread run their toast and loading-state change there.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case CONNECT_FAIL:
                    showNoTravelSchedule(0);
                    Toast.makeText(MainActivity.this, "蓝牙连接失败，请重试…", Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    /**
     * Runs 25 s after being posted; if WearableHost still reports a timeout, it updates the
     * timeout flags and stops the placeholder's loading with status -1.
     */
    private Runnable runnable = new Runnable(){
        @Override
        public void run() {
            if(WearableHost.getInstance().getIsTimeOut()) {
                Log.d("buge_send","timeOUt");
                WearableHost.getInstance().setTimeOutData(true, false);
                showNoTravelSchedule(-1);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gridview_main);
        Log.d("buge_notify","open notify");
        Log.d("buge_send","oncreate");

        Intent viewIntent = new Intent(this,MainActivity.class);
        PendingIntent viewPendingIntent =
                PendingIntent.getActivity(this, 0, viewIntent, PendingIntent.FLAG_IMMUTABLE);

        long[] pattern = {100,500,100,500,100,500};

        mViewPoints = (ViewGroup) findViewById(R.id.viewGroup);
        NotificationManager notificationManager =
                (NotificationManager)getSystemService(NOTIFICATION_SERVICE);

        final Resources res = getResources();
        pager = (GridViewPager) findViewById(R.id.pager);
        if (null != pager) {
            pager.setOffscreenPageCount(4);
        }
        Log.d("zhiji_focus","onCreate");
        Log.d("buge_oncreate","1");
        // Round screens take a different column margin dimension from square ones; the row margin
        // is the same for both.
        pager.setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {
            @Override
            public WindowInsets onApplyWindowInsets(View v, WindowInsets insets) {
                final boolean isRound = insets.isRound();
                int rowMargin = res.getDimensionPixelOffset(R.dimen.page_row_margin);
                int colMargin = res.getDimensionPixelOffset(isRound ?  R.dimen.page_column_margin_round : R.dimen.page_column_margin);
                pager.setPageMargins(rowMargin, colMargin);
                return insets;
            }
        });
        Log.d("buge_oncreate","2");
        // Runs before the adapter is created, so the size passed to it is that of the trimmed
        // cache, which is at least 1.
        checkDefaultFragment();

        boolean notifydatachange = getIntent().getBooleanExtra(NOTIFY_DATA_CHANGE,false);
        mAdapter = new GridPagerAdapter(this, getFragmentManager(),TravelScheduleCache.size());

        Log.d("buge_oncreate","2");

        // getString returns null when the extra is absent, and then defaultPage stays 0.
        if (getIntent() != null && getIntent().getExtras() != null) {
            flightNo = getIntent().getExtras().getString(NOTIFY_INTENT);
            if(null != flightNo){
                defaultPage = findFlightPage(flightNo);
            }
        }

        // Flags are set before the request goes out; runnable later reads getIsTimeOut and writes
        // (true, false).
        WearableHost.getInstance().setTimeOutData(true, true);

        // Asks the phone for schedule data with no payload; the callback ignores the result, so
        // failure shows only through the timeout or the node check.
        WearableHost.getClient(this).getRpcManager().sendMessageAsync("/travel_schedule_info",null,new MessageManager.SendRpcCallback() {
            @Override
            public void onSendRpc(WearableFuture<Integer> result) {

            }
        });

        Log.d("buge_send","onCreate handler");
        handler = new Handler();
        // 25 * 1000 = 25 000 ms before runnable checks for a timeout.
        handler.postDelayed(runnable, 25 * 1000);
        // Called before setAdapter, so the pager's private target point is already (0, 0) when the
        // first adapter is attached.
        initFinalTarget();
        Log.d("buge_oncreate","3");
        pager.setAdapter(mAdapter);
        // createImage itself adds nothing for a first row with fewer than two columns.
        if (mAdapter.getRowCount() >= 1) {
            Log.d("buge_pager","1");
            pager.setCurrentItem(0, 0, false);
            createImage(mAdapter.getColumnCount(0));
        }
        Log.d("buge_oncreate","4");

        pager.setOnPageChangeListener(new GridViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int arg0) {
            }

            @Override
            public void onPageScrolled(int row, int column, float rowOffset,
                                       float columnOffset, int rowOffsetPixels,
                                       int columnOffsetPixels) {
            }

            @Override
            public void onPageSelected(int row, int column) {
                Log.d("buge","row " + row +"nowRow "+ mNowRow);
                // A row change rebuilds dots for 3 or 2 columns and removes them for 1; every
                // branch stores the row in mNowRow so the next selection compares against it.
                if (mNowRow != row&&mAdapter.getColumnCount(row)==3) {
                    deleteImage();
                    createImage(3);
                    mNowRow=row;
                }else if(mNowRow != row&&mAdapter.getColumnCount(row)==2){
                    deleteImage();
                    createImage(2);
                    mNowRow=row;
                }else if(mNowRow != row&&mAdapter.getColumnCount(row)==1){
                    deleteImage();
                    mNowRow=row;
                }else {
                    mNowRow=row;
                    for (int i = 0; i < mImageViews.length; i++) {
                        Log.d("buge","column"+i);
                        mImageViews[i]
                                .setBackgroundResource(R.drawable.common_call_center_icon_point_gray);
                        if (column == i) {
                            Log.d("buge","column"+column);
                            mImageViews[i]
                                    .setBackgroundResource(R.drawable.common_call_center_icon_point_blue);
                        }
                    }
                }
            }

        });


    }

    /**
     * Leaves only DefaultFragment entries in the cache, adding one when none exist, so the pager
     * always has at least one row.
     */
    private void checkDefaultFragment(){
        boolean DefaultExist = false;
        if(TravelScheduleCache.size() > 0){
            // Walks backwards so removing index i never shifts entries not yet visited; e.g. [A,
            // Default, B] drops B at i=2, keeps Default at i=1, drops A at i=0, leaving [Default].
            for(int i = TravelScheduleCache.size() - 1; i >= 0; i --){
                if(!(TravelScheduleCache.getTravelList().get(i) instanceof DefaultFragment)){
                    TravelScheduleCache.getTravelList().remove(i);
                }else{
                    DefaultExist = true;
                }
            }
        }
        if(!DefaultExist){
            TravelScheduleCache.add(DefaultFragment.newInstance(new Bundle()));
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        Log.d("buge_send","onNewIntent");
        super.onNewIntent(intent);

        boolean notifydatachange = intent.getBooleanExtra(NOTIFY_DATA_CHANGE,false);
        Log.d("zhiji_focus","onNewIntent  notifydatachange = " + notifydatachange);
        // Only intents flagged NOTIFY_DATA_CHANGE rebuild the pager; any other intent just posts
        // the timeout again if onStop cleared it.
        if(notifydatachange){
            Log.d("buge_noti","has extras");
            flightNo = intent.getStringExtra(NOTIFY_INTENT);
            if(null != flightNo){
                Log.d("buge_noti","has flightNo");
                defaultPage = findFlightPage(flightNo);
                Log.d("buge_noti","flightNo = " + flightNo);
            }

            Log.d("buge_test","newIntent");
            Log.d("zhiji_focus","notifyDataSetChanged size = " + TravelScheduleCache.size());
            // Old dots go first so createImage below does not append to them.
            deleteImage();
            // Replaces the field adapter, so later row changes in onPageSelected read the column
            // counts of this one.
            mAdapter = new GridPagerAdapter(this, getFragmentManager(), TravelScheduleCache.size());

            pager.setAdapter(mAdapter);
            if (mAdapter != null && mAdapter.getRowCount() >= 1) {
                Log.d("buge_pager","2");
                // The jump to defaultPage is posted 100 ms after setAdapter, while the dots for
                // that row's column count are created at once.
                Runnable postJumpRunnable = new Runnable() {
                    public void run() {
                        pager.setCurrentItem(defaultPage, 0, false);
                    }
                };
                Handler postAutoJumpHandler = new Handler();
                postAutoJumpHandler.postDelayed(postJumpRunnable, 100);
                createImage(mAdapter.getColumnCount(defaultPage));
            }

            // Has effect only while the placeholder is the cache's sole entry.
            showNoTravelSchedule(0);
        }else {
            Log.d("buge_send","new Instance handler");
            // handler is null only after onStop, so this never posts a second pending timeout.
            if(handler == null) {
                handler = new Handler();
                handler.postDelayed(runnable, 25*1000);
            }
        }
    }

    /**
     * Uses reflection to set GridViewPager's private mFinalTarget to (0, 0); if the field is
     * absent or inaccessible the exception is printed and the pager is left as it was.
     */
    private void initFinalTarget(){
        try {
            Field mFinalTarget = pager.getClass().getDeclaredField("mFinalTarget");
            mFinalTarget.setAccessible(true);
            Point p = new Point();
            p.set(0, 0);
            mFinalTarget.set(pager, p);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    /**
     * Acts only when the cache holds exactly one entry and it is a DefaultFragment; callers pass 0
     * on connection failure and data change, -1 on timeout.
     */
    private void showNoTravelSchedule(int status){
        if(TravelScheduleCache.size() == 1 && TravelScheduleCache.getTravelList().get(0) instanceof DefaultFragment){
            ((DefaultFragment)TravelScheduleCache.getTravelList().get(0)).stopLoading(status);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // getNodes blocks on await(), so it runs on a new thread and hands failure back to the
        // main thread through mHandler.
        new Thread(new Runnable() {
            @Override
            public void run() {
                if(getNodes().size() <= 0){
                    mHandler.sendEmptyMessage(CONNECT_FAIL);
                }
            }
        }).start();
    }

    @Override
    protected void onDestroy() {
        Log.d("buge_focus","onDestory" + TravelScheduleCache.size());
        super.onDestroy();
    }

    @Override
    public void finish() {
        Log.d("buge_send","finish");
        super.finish();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Cancels any pending timeout and clears handler, the signal onNewIntent uses to post it
        // again.
        if(handler != null) {
            Log.d("buge_send","stop");
            handler.removeCallbacks(runnable);
            handler = null;
        }
    }

    /**
     * Returns ids of connected nodes; the HashSet drops duplicate ids, and an empty set means no
     * connection.
     */
    private Collection<String> getNodes() {
        HashSet<String> results = new HashSet<String>();

        // Blocking call, kept off the main thread by onResume.
        NodeApi.GetConnectedNodesResult nodes = Wearable.NodeApi.getConnectedNodes(WearableHost.acquireApiClient(this)).await();
        for (Node node : nodes.getNodes()) {
            Log.d("buge_focus", "node name = " + node.getDisplayName());
            results.add(node.getId());
        }

        return results;
    }

    /**
     * Each span covers only the text just appended: with builder "ab" and str "cd", spans cover
     * positions 2 to 4.
     */
    private void appendStyled(SpannableStringBuilder builder, String str,
                              Object... spans) {
        builder.append(str);
        for (Object span : spans) {
            builder.setSpan(span, builder.length() - str.length(),
                    builder.length(), 0);
        }
    }

    /**
     * 根据列数动态地添加小圆点
     * @param columnCount 列数
     */
    public void createImage(int columnCount) {
        // Rows with 0 or 1 columns get no dots; existing dots are not cleared, so callers run
        // deleteImage first when replacing them.
        if(columnCount>=2){
            mImageViews = new ImageView[columnCount];
            for (int i = 0; i < columnCount; i++) {
                mImageView = new ImageView(this);
                // Each dot is 20x20 px with 10 px left and right margins; index 0 starts blue
                // because column 0 is shown first.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(20, 20);
                params.setMargins(10, 0, 10, 0);
                mImageView.setLayoutParams(params);
                mImageViews[i] = mImageView;
                //设置默认样式
                if (i == 0) {
                    mImageViews[i]
                            .setBackgroundResource(R.drawable.common_call_center_icon_point_blue);
                } else {
                    mImageViews[i]
                            .setBackgroundResource(R.drawable.common_call_center_icon_point_gray);
                }
                mViewPoints.addView(mImageViews[i]);
            }
        }
    }

    /**
     * 移除所有的小圆点
     */
    public void deleteImage(){
        mViewPoints.removeAllViews();
    }

    /**
     * Linear scan returning the index of the first cache entry whose toString contains flightNo,
     * or 0 when none does; callers use the index as a pager row.
     */
    public int findFlightPage(String flightNo){
        for(int i = 0; i < TravelScheduleCache.size(); i ++){
            Object fragment = TravelScheduleCache.getTravelList().get(i);
            Log.d("buge_noti", fragment.toString());
            if(fragment.toString().contains(flightNo)){
                Log.d("buge_noti", "第" + i + "个");
                return i;
            }
        }
        return 0;
    }

    public void createNotify(){
        Intent viewIntent = new Intent(this,MainActivity.class);
        viewIntent.putExtra(NOTIFY_INTENT,flightNo);
        // FLAG_UPDATE_CURRENT with request code 0 replaces the extras of an existing matching
        // PendingIntent, so the latest flightNo is delivered.
        PendingIntent viewPendingIntent =
                PendingIntent.getActivity(this, 0, viewIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        SpannableStringBuilder actionExtender = new SpannableStringBuilder();
        // The whole action label is scaled to 1.1 times normal text size.
        appendStyled(actionExtender, "查看详情", new RelativeSizeSpan(1.1f));

        NotificationCompat.BigTextStyle bigStyle = new NotificationCompat.BigTextStyle();
        bigStyle.bigText("您的航班已经启飞哈哈哈哈哈哈哈哈哈哈您的航班已经启飞哈哈哈哈哈哈哈哈哈哈您的航班已经启飞哈哈哈哈哈哈哈哈哈" +
                "哈您的航班已经启飞哈哈哈哈哈哈哈哈哈哈");

        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(this)
                        .setSmallIcon(R.drawable.common_ic_launcher)
                        .setLargeIcon(BitmapFactory.decodeResource(getResources(),R.drawable.bg_flight))
                        .setContentTitle("携程旅行").setStyle(bigStyle)
                                .addAction(new NotificationCompat.Action(R.drawable.icon_openonphone,actionExtender,viewPendingIntent));

        Notification notification = mBuilder.build();

        NotificationManagerCompat notificationManagerCompat =
                NotificationManagerCompat.from(getApplicationContext());
        // Fixed id 1, so each call replaces the previous notification instead of adding another.
        notificationManagerCompat.notify(1, notification);
    }

    /**
     * Uses the launcher icon as both the small icon and the decoded large icon.
     */
    private NotificationCompat.Builder buildBasicNotification(Context context) {
        return new NotificationCompat.Builder(context)
                .setSmallIcon(R.drawable.common_ic_launcher)
                .setLargeIcon(BitmapFactory.decodeResource(getResources(),R.drawable.common_ic_launcher));
    }
}

/*
 * Base activity for the app's screens. It restores page data across recreation and forwards
 * options-menu events and several checks through the Bus. It also handles the back key against
 * tracked dialog fragments and the fragment back stack, and detaches pending data threads on
 * finish. Page data travels as a CtripPageExchangeModel stored under "CtripBaseExchangeModel":
 * onSaveInstanceState writes it and onCreate reads it back. A CtripBussinessExchangeModel from the
 * launching Intent is held until onResume, where getServerInterfaces supplies the server calls to
 * start. onResume registers a local receiver for IDENTIFY_ACTION and onPause unregisters it, so
 * the receiver is live only while the activity is resumed.
 */
package ctrip.android.activity;

import android.app.ActivityManager;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.nostra13.universalimageloader.core.ImageLoader;

import ctrip.android.activity.interfaces.BaseServerInterface;
import ctrip.android.activity.manager.CtripServerManager;
import ctrip.android.fragment.CtripBaseFragmentV2;
import ctrip.android.fragment.dialog.CtripBaseDialogFragmentV2;
import ctrip.android.fragment.dialog.CtripDialogFragmentCallBack;
import ctrip.android.fragment.dialog.CtripProcessDialogFragmentV2;
import ctrip.android.fragment.helper.CtripFragmentExchangeController;
import ctrip.android.view.home.utils.SingleIdentifyDialog;
import ctrip.base.logical.component.CtripBaseApplication;
import ctrip.base.logical.component.controler.CtripAppController;
import ctrip.base.logical.model.exchangeModel.CtripBussinessExchangeModel;
import ctrip.base.logical.model.exchangeModel.CtripPageExchangeModel;
import ctrip.base.logical.util.CtripActionLogUtil;
import ctrip.business.ThreadStateEnum;
import ctrip.business.ThreadStateManager;
import ctrip.business.bus.Bus;
import ctrip.business.cache.CacheBean;
import ctrip.business.cache.SessionCache;
import ctrip.business.controller.BusinessController;
import ctrip.business.controller.CacheKeyEnum;
import ctrip.business.orm.DbManage;
import ctrip.business.util.DataReadThread;
import ctrip.business.util.ThreadPool;
import ctrip.foundation.util.FileUtil;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.StringUtil;
import ctrip.foundation.util.Tick;
import ctrip.viewdata.PageCacheBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * activity基类
 * 
 * 
 */

public abstract class CtripBaseActivityV2 extends FragmentActivity
{
    /**
     * Local broadcast action; while an activity is resumed, receiving it shows
     * SingleIdentifyDialog over that activity.
     */
    public static final String IDENTIFY_ACTION = "ctrip.android.identify.action";

    /**
     * Static, so it is shared by all activities; each onResume logs whatever value was last
     * assigned, together with that activity's PageCode.
     */
    public static String PageDescription = "";

    /**
     * Page code sent to CtripActionLogUtil.logPage on each resume; empty unless a subclass sets
     * it.
     */
    protected String PageCode = "";

    /**
     * Static across all activities, so the ten-minute active-app throttle in onResume applies to
     * the whole process, not to each screen; 0 means nothing has been recorded yet.
     */
    private static long lastRecordTimestamp = 0;

    public Bundle savedInstanceState;

    /**
     * Page data: saved into the exchange model by onSaveInstanceState, restored in onCreate, and
     * removed from CtripAppController in finish or onDestroy when mNeedRemoveCacheBean is true.
     */
    public CacheBean mViewData;

    /**
     * Pending business request read from the launching Intent; onResume sends it once server
     * interfaces exist and then clears it.
     */
    public CtripBussinessExchangeModel mCtripBussinessExchangeModel;
    public CtripPageExchangeModel mBaseExchangeModel;

    protected boolean mNeedTabBar;

    // 针对不同的activity传递额外的参数, mutable extra data.
    protected Bundle mExtraData;

    public CtripProcessDialogFragmentV2 voipDialogFragment;

    /**
     * Dialog fragment tags in the order they were added; the back key scans from the end, so the
     * last tag that still resolves to a fragment is treated as the topmost dialog.
     */
    public ArrayList<String> dialogFragmentTags = new ArrayList<String>();

    /**
     * Keeps saveUserRecord from recording twice; it is set once a fragment has saved and reset by
     * onResume.
     */
    private boolean bIsUserRecordSaved = false;

    /**
     * Tokens of data requests tied to this activity; finish looks up the DataReadThread for each
     * one.
     */
    public ArrayList<String> tokenList = new ArrayList<String>();

    /**
     * Both are replaced on every onResume; onPause unregisters that same receiver, so
     * registrations never pile up.
     */
    LocalBroadcastManager mLocalBroadcastManager;
    BroadcastReceiver mReceiver;

    public CtripBaseActivityV2()
    {
        Tick.start("CtripBaseActivityV2");
        Tick.end();
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu)
    {
        // Menu callbacks are forwarded to Bus handlers under common/base_* keys. The Bus result is
        // ignored and the super result is returned.
        Bus.callData(this, "common/base_onPrepareOptionsMenu", menu);
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onOptionsMenuClosed(Menu menu)
    {
        super.onOptionsMenuClosed(menu);
        Bus.callData(this, "common/base_onOptionsMenuClosed", menu);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        Bus.callData(this, "common/base_onCreateOptionsMenu", menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        Bus.callData(this, "common/base_onOptionsItemSelected", item);
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onCreate(Bundle bundle)
    {

        Tick.start("BaseActivityOnCreate");

        // Window features must be requested before any content is set, so this comes before the
        // restore logic and before super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // The hardware-acceleration window flag exists only above GINGERBREAD_MR1 (API 10), so
        // older devices skip it.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1)
        {// android:hardwareAccelerated="true"
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                    WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        }

        Tick.start("bundleNotNull");
        if (bundle != null)
        {
            this.savedInstanceState = bundle;

            // Written by onSaveInstanceState. When its view data comes back null, the page data is
            // rebuilt from the class name stored in model.key.
            CtripPageExchangeModel model = bundle.getParcelable("CtripBaseExchangeModel");
            if (model != null)
            {
                this.mViewData = model.getViewData();
                if (mViewData == null)
                {
                    String key = model.key;

                    // key的"#"之后是缓存类名，据此重建页面数据
                    if (!StringUtil.emptyOrNull(key) && key.indexOf("#") >= 0)
                    {
                        // The class name is everything after the first '#'. For "p#com.x.Cache",
                        // className is "com.x.Cache". A PageCacheBean type gets a fresh instance
                        // from its no-arg constructor, a SessionCache type reuses the singleton,
                        // and any other class leaves mViewData null.
                        int index = key.indexOf("#");
                        Class<?> interfaceClass = PageCacheBean.class;
                        String className = key.substring(index + 1);
                        Class<?> cls;
                        // A missing class or a failed instantiation is only printed, leaving
                        // mViewData null; onCreate continues.
                        try
                        {
                            cls = Class.forName(className);

                            if (interfaceClass.isAssignableFrom(cls))
                            {
                                mViewData = (PageCacheBean) cls.newInstance();
                            } else if (SessionCache.class.isAssignableFrom(cls))
                            {
                                mViewData = SessionCache.getInstance();
                            }
                            // The rebuilt data, or null, is set back on the model and the model is
                            // re-stored in the bundle that super.onCreate receives below.
                            model.setViewData(mViewData);
                            if (mViewData != null)
                            {
                                LogUtil.e("CtripBaseActivityV2 onCreate" + model.key);
                            }
                            LogUtil.e("CtripBaseActivityV2 onCreate" + model.getViewData());
                            bundle.putParcelable("CtripBaseExchangeModel", model);
                        } catch (ClassNotFoundException e)
                        {
                            e.printStackTrace();
                        } catch (InstantiationException e)
                        {
                            e.printStackTrace();
                        } catch (IllegalAccessException e)
                        {
                            e.printStackTrace();
                        }
                    }

                }
            }
        }
        Tick.end();

        // When the Bus reports this as the WeChat entry activity and the Intent has command type
        // 3, 4 or 6, only super.onCreate runs; the home check and Intent extras below are skipped.
        Boolean isWXEntry = (Boolean) Bus.callData(CtripBaseActivityV2.this, "login/checkWXEntryActivity");
        if (isWXEntry != null && isWXEntry.booleanValue())
        {// 微信entry
            if (getIntent() != null)
            {
                int commandType = getIntent().getIntExtra("_wxapi_command_type", 0);
                if (commandType == 3 || commandType == 4 || commandType == 6)
                {
                    super.onCreate(bundle);
                    return;
                }
            }
        }

        Tick.start("homeAlive");
        // The Bus handler judges the Intent. Only when it returns true are the exchange models
        // read from the Intent extras, which also replace the savedInstanceState field.
        Boolean aliveFlag = (Boolean) Bus.callData(CtripBaseActivityV2.this, "common/base_checkGoHome", getIntent());

        if (aliveFlag != null && aliveFlag.booleanValue())
        {
            if (getIntent() != null && getIntent().getExtras() != null)
            {
                savedInstanceState = getIntent().getExtras();

                mBaseExchangeModel = savedInstanceState
                        .getParcelable("CtripBaseExchangeModel");
                // View data from the Intent overrides any data restored from the saved bundle
                // above, but only when it is non-null.
                if (mBaseExchangeModel != null && mBaseExchangeModel.getViewData() != null)
                {
                    mViewData = mBaseExchangeModel.getViewData();
                }
                CtripBussinessExchangeModel.BussinessSendModelBuilder builder = savedInstanceState
                        .getParcelable("CtripBussinessExchangeModel");

                if (builder != null)
                {
                    // The parcel holds a builder, not the model; create() builds the business
                    // model, and its extra bundle becomes mExtraData.
                    mCtripBussinessExchangeModel = builder.create();
                    mExtraData = mCtripBussinessExchangeModel.getExtraBundle();
                }
            }
        }
        Tick.end();
        // super.onCreate runs last, with the bundle the restore step may have updated.
        super.onCreate(bundle);
        Tick.end();
    }

    public void goHome(int from)
    {
        // The user record is saved before the Bus navigates home; from is boxed as an Integer for
        // the Bus call.
        saveUserRecord();
        Bus.callData(CtripBaseActivityV2.this, "common/base_goHome", new Integer(from));
    }

    @Override
    protected void onStart()
    {
        // 核对正确时间
        super.onStart();
        // The time check runs only once CtripAppController reports that loading has finished.
        if (CtripAppController.LOADING_FINISH)
        {
            checkCurrentTimeRight();
        }
    }

    public void checkCurrentTimeRight()
    {
        Bus.callData(CtripBaseActivityV2.this, "common/base_checkCurrentTimeRight");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        boolean result = true;
        boolean supe = true;
        // The back key is consumed in every branch. It removes the topmost tracked dialog if that
        // dialog allows back, otherwise finishes the activity when the back stack is empty,
        // otherwise pops one back-stack entry. Only other keys reach super.onKeyDown.
        if (KeyEvent.KEYCODE_BACK == keyCode)
        {// 点击返回键的处理
            {
                // 先删除最外层的Fragment.

                Fragment fragment = null;
                int size = dialogFragmentTags.size();
                if (size > 0)
                {
                    for (int i = size - 1; i >= 0; i--)
                    {
                        String tag = dialogFragmentTags.get(i);
                        fragment = getSupportFragmentManager().findFragmentByTag(tag);
                        if (fragment != null)
                        {
                            break;
                        }
                    }
                }

                if (fragment != null)
                {
                    // A dialog that is not backable still swallows the back key: nothing is
                    // removed and nothing else happens.
                    if (fragment instanceof CtripBaseDialogFragmentV2
                            && ((CtripBaseDialogFragmentV2) fragment).bIsBackable)
                    {
                        CtripFragmentExchangeController.removeFragment(getSupportFragmentManager(),
                                fragment);
                    }
                    supe = false;
                } else if (getSupportFragmentManager().getBackStackEntryCount() == 0)
                {
                    // Logs c_back, then finishCurrentActivity saves the user record before
                    // finishing.
                    CtripActionLogUtil.logCode("c_back");
                    finishCurrentActivity();
                    supe = false;
                } else
                {
                    // A failure while popping the stack is swallowed; the key counts as consumed
                    // either way.
                    try
                    {
                        getSupportFragmentManager().popBackStackImmediate();
                    } catch (Exception e)
                    {
                        supe = false;
                    }
                    supe = false;
                }
            }
        }
        if (supe)
            result = super.onKeyDown(keyCode, event);

        return result;
    }

    @Override
    protected void onResume()
    {
        Tick.start("BaseActivityOnResume");
        // Resetting here lets the next exit from this screen record the user's actions again.
        bIsUserRecordSaved = false;
        // 如果有业务请求，则在这里发送
        if (mCtripBussinessExchangeModel != null)
        {
            // The token stays empty when the business model carries no result model.
            String token = "";
            if(mCtripBussinessExchangeModel.getResultModel() != null){
            	token = mCtripBussinessExchangeModel.getResultModel().getToken();
            }
            // 先拿到serverBean
            ArrayList<BaseServerInterface> serverInterfaces = getServerInterfaces(token);
            // In this class getServerInterfaces returns an empty list, so the request stays
            // pending unless a subclass supplies interfaces. Once it is sent, the model is cleared
            // so a later resume does not send it again.
            if (serverInterfaces != null && !serverInterfaces.isEmpty())
            {
                mCtripBussinessExchangeModel.addServerInterfaces(serverInterfaces);
                CtripServerManager.getTargetNow(mCtripBussinessExchangeModel, null, this);
                mCtripBussinessExchangeModel = null;
            }
        }

        super.onResume();
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("Description", PageDescription);
        CtripActionLogUtil.logPage(PageCode, map);

        long time = System.currentTimeMillis();

        // 距上次记录超过10分钟则再记录一次活跃
        if (lastRecordTimestamp == 0 || time - lastRecordTimestamp > 600000)
        {
            // Example: resumes at 0, 5 and 11 minutes log at 0, skip at 5 (300000 ms is not over
            // 600000), and log again at 11 (660000 ms is over 600000).
            lastRecordTimestamp = System.currentTimeMillis();
            LogUtil.logMonitor("o_active_app", 1.0, null);
        }

        // 记录当前的activity
        CtripBaseApplication.getInstance().setCurrentActivity(this);

        Tick.end();

        mLocalBroadcastManager = LocalBroadcastManager.getInstance(CtripBaseActivityV2.this);
        IntentFilter mIntentFilter = new IntentFilter();
        mIntentFilter.addAction(IDENTIFY_ACTION);
        mReceiver = new BroadcastReceiver()
        {
            @Override
            public void onReceive(Context context, Intent intent)
            {
                LogUtil.d("dlg_broad", "onReceive");
                String action = intent.getAction();
                // The filter admits only IDENTIFY_ACTION, so this check always passes for
                // registered deliveries.
                if (action.equals(IDENTIFY_ACTION))
                {
                    LogUtil.d("dlg_broad", "onReceive ctrip.android.identify.action");
                    SingleIdentifyDialog.showDialog(CtripBaseActivityV2.this);
                }

            }
        };
        mLocalBroadcastManager.registerReceiver(mReceiver, mIntentFilter);

    }

    @Override
    protected void onPause()
    {
        mLocalBroadcastManager.unregisterReceiver(mReceiver);

        super.onPause();
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        // Only the view data is saved. The business model and mExtraData are not, so onCreate can
        // restore page data alone from this bundle.
        if (outState != null)
        {
            CtripPageExchangeModel model = new CtripPageExchangeModel();
            model.setViewData(mViewData);

            outState.putParcelable("CtripBaseExchangeModel", model);

        }
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Results other than RESULT_OK are dropped here and never passed to
        // super.onActivityResult.
        if (RESULT_OK == resultCode)
        {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void excuteActivity(String activityName)
    {
        try
        {
            // A negative request code means no result is delivered, so this behaves like
            // startActivity; a bad class name is only logged.
            Intent intent = new Intent(this, Class.forName(activityName));
            startActivityForResult(intent, -1);
        } catch (Exception e)
        {
            LogUtil.e(e + "");
        }
    }

    public void removeProcessDialog(String tag)
    {
        Fragment fragment = getSupportFragmentManager()
                .findFragmentByTag(tag);
        // Does nothing when no fragment has the tag.
        if (fragment != null)
        {
            CtripFragmentExchangeController.removeFragment(getSupportFragmentManager(), fragment);
        }
    }

    public void finishCurrentActivity()
    {
        saveUserRecord();
        finish();

    }

    @Override
    public void finish()
    {
        // onDestroy repeats this removal, so the cache bean is also removed when the activity ends
        // without finish().
        if (mViewData != null && mNeedRemoveCacheBean)
        {
            CtripAppController.removePageCacheBean(mViewData);
        }

        // The loop runs over a snapshot, so changes to tokenList during it do not affect which
        // threads are visited.
        ArrayList<String> cancelTokenList = new ArrayList<String>();
        cancelTokenList.addAll(tokenList);

        for (String thisToken : cancelTokenList)
        {
            DataReadThread dataReadThread = ThreadPool.getInstance().findDataThread(thisToken);
            if (dataReadThread != null)
            {
                // Each thread still found in the pool has its handler cleared and its wait flag
                // set to false.
                dataReadThread.setHandler(null);
                dataReadThread.setWait(false);

            }
        }

        super.finish();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();

        // 如果页面意外终止，数据应该销毁
        if (mViewData != null && mNeedRemoveCacheBean)
        {
            CtripAppController.removePageCacheBean(mViewData);
        }

    }

    /**
     * 保存用户操作记录
     * */
    public void saveUserRecord()
    {
        // saveUserRecord可能调用多次，但是不能重复记录，造成历史记录多次
        if (!bIsUserRecordSaved)
        {
            // Fragments are visited from last to first, and every CtripBaseFragmentV2 saves its
            // record. The flag is set only when at least one such fragment exists; with none, the
            // next call tries again.
            ArrayList<Fragment> fragments = CtripFragmentExchangeController.getAllFragments(this);
            if (fragments != null)
            {
                for (int i = fragments.size() - 1; i >= 0; i--)
                {
                    Fragment fragment = fragments.get(i);
                    if (fragment instanceof CtripBaseFragmentV2)
                    {
                        ((CtripBaseFragmentV2) fragment).saveUserRecordFromActivity();
                        bIsUserRecordSaved = true;
                    }
                }
            }
        }

    }

    /**
     * 子activity复写这个方法，判断标志，返回callback
     * 
     * @param mTag
     * @return
     */
    public CtripDialogFragmentCallBack getDialogCallBackByTag(String mTag)
    {
        // Default for subclasses that track no dialog callbacks.
        return null;
    }

    
    public void quit() {
		// Steps run in order inside one try block; any exception stops the remaining steps and is
		// only printed.
		try {
			// 释放图片缓存
			ImageLoader.getInstance().clearMemoryCache();
			
			// 释放UBT引擎
			CtripActionLogUtil.freeUBTEnv();
			
			CtripBaseApplication.getInstance().isHomeCreated = false;
		    // Clears the cached main and payment IP attributes.
		    BusinessController.setAttribute(CacheKeyEnum.ip, "");
		    BusinessController.setAttribute(CacheKeyEnum.ipForPayment, "");
			
			FileUtil.deleteTmpFile();
	
			// 关闭所有database
			DbManage.closeAllDB();
			
			CtripBaseApplication.resetBootTimestamp();
					
			finish();
			
			// 真正关闭程序
			ActivityManager activityMgr = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
			// Kills every process whose name starts with the package name, this one included,
			// except names ending in ":pushservice", which keeps the push service running after
			// quit.
			List<ActivityManager.RunningAppProcessInfo> appProcesses = activityMgr.getRunningAppProcesses();
			String processName = getPackageName();
			for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
				if (appProcess.processName.startsWith(processName) && !appProcess.processName.endsWith(":pushservice")) {
					android.os.Process.killProcess(appProcess.pid);
				}
			}
			
			LogUtil.d("Voyago app is quiting!");
			}catch (Exception e) {
				e.printStackTrace();
			}
	}
    
    public void cancelNotice() {
    	NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		try {
			// Cancels all notifications this app has posted; errors are only printed.
			notificationManager.cancelAll();
		} catch (Exception e) {
			e.printStackTrace();
		}
    }
    
    /**
     * 承载BaseServerInterface对象的工厂方法
     * @return
     */
    public ArrayList<BaseServerInterface> getServerInterfaces(String token){
    	// Returns an empty list here; overriding it is how a subclass lets onResume send a pending
    	// business request.
    	ArrayList<BaseServerInterface> serverInterfaces = new ArrayList<BaseServerInterface>();
    	
    	return serverInterfaces;
    }

    /**
     * Latest request token per handler key, used by cancelOtherSession.
     */
    protected HashMap<String, String> serverMap = new HashMap<String, String>();

    /**
     * 点击第二次时，主动取消前一个
     * 
     * @param noHandlerKey 不处理的handlerkey
     * @param token 需要取消的数据
     */
    public void cancelOtherSession(String noHandlerKey, String token)
    {
        // 取消之前的
        String oldToken = serverMap.get(noHandlerKey);
        // Example: a call with ("list", "t1") stores t1. A later call with ("list", "t2") cancels
        // t1's response, marks its thread state cancel, then stores t2.
        if (!StringUtil.emptyOrNull(oldToken))
        {
            ThreadPool.getInstance().cancleResponseModel(oldToken);
            ThreadStateManager.setThreadState(oldToken, ThreadStateEnum.cancel);
        }

        serverMap.put(noHandlerKey, token);

    }

    /**
     * 是否remove cache bean, 默认是true
     */
    protected boolean mNeedRemoveCacheBean = true;

    public void setConfigValue(String key, boolean value)
    {
        // The "ConfigSetting" preferences are opened from the Application context, so every
        // activity reads and writes the same file.
        SharedPreferences settings = getApplication().getSharedPreferences("ConfigSetting", MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean(key, value);
        // commit writes synchronously on the calling thread.
        editor.commit();
    }

    // 统一返回方法
    protected View.OnClickListener mRemoveTopChildAndGoBackClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View view)
        {
            // Goes through finishCurrentActivity, so the user record is saved before finishing.
            finishCurrentActivity();
        }
    };


}

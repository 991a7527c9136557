/*
 * Routes a launch intent to the screen that should handle it. onCreate shows a splash layout, then
 * a worker thread waits for the application singleton's database flag. It builds a forwarding
 * Intent from the intent's data URI or its action, resolving several targets through Bus.callData
 * string keys. If the home screen has not been created yet, the route goes through
 * CtripSplashActivity, carrying the URI, action and extras along. startActivity is overridden to
 * run on the UI thread and finish this activity after each launch, and onActivityResult and
 * openHomeScreen pick between the splash and home screens afterwards.
 */
package ctrip.android.view.home;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;

import com.ctrip.ubt.mobile.util.LogCatUtil;

import ctrip.Runtime.CtripAppStatusManager;
import ctrip.android.view.h5.view.H5Container;
import ctrip.android.view.push.PushReceiver;
import ctrip.android.view.urihandle.IntentUriHandlerActivity;
import ctrip.base.logical.component.CtripBaseApplication;
import ctrip.base.logical.util.CtripActionLogUtil;
import ctrip.business.R;
import ctrip.business.bus.Bus;
import ctrip.business.util.WeChatUtil;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.StringUtil;

import java.util.HashMap;

public class CtripBootActivity extends Activity
{
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.common_activity_splash);

    final Intent launchIntent = getIntent();
    // With no launch intent there is nothing to route, so control falls to finish below.
    if (launchIntent != null)
    {
      // Routing runs off the UI thread because it may block while polling the database flag.
      new Thread(new Runnable()
      {
        public void run()
        {
          WeChatUtil.clearWeChatParam();

            // The worker thread gets a Looper before initApp runs on it, which any Handler created
            // there without an explicit Looper would require.
            if(CtripBaseApplication.getInstance().isPreInstall)
            {
                Looper.prepare();

                CtripBaseApplication.getInstance().initApp();
            }
            // Polls every 50 ms until the database flag is set, ignoring interruptions; routing
            // waits as long as the flag stays false.
            while(!CtripBaseApplication.getInstance().isCreatedDB){

                try{Thread.sleep(50);}catch (Exception e){}
            }

            Uri uri = launchIntent.getData();
            String action = launchIntent.getAction();

            // Home already created: launch the target directly. Otherwise everything is handed to
            // the splash activity.
            if(CtripBaseApplication.getInstance().isHomeCreated)
            {
                if(uri != null)
                {
                    Intent intent = null;
                    // A URI that comes with the "load url" action goes to the URI handler activity
                    // and logs a trace with the URL, businessType (default 0) and pid added to the
                    // marketing info map.
                    if(!StringUtil.emptyOrNull(action) && "load url".equals(action))
                    {
                        intent = new Intent(CtripBootActivity.this.getApplicationContext(),IntentUriHandlerActivity.class);
                        //h5url打点
                        HashMap<String,Object> marketinfo = CtripAppStatusManager.getMarketingInfo();
                        marketinfo.put("url",uri.toString());
                        marketinfo.put("businessType",launchIntent.getIntExtra("businessType",0));
                        marketinfo.put("pid",launchIntent.getStringExtra("pid"));
                        CtripActionLogUtil.logTrace("o_push_notification_jump",marketinfo);
                    }
                    else
                    {
                        String scheme = uri.getScheme();
                        String host = uri.getHost();
                        if (host != null && scheme != null)
                        {
                            // The first check matches one scheme with the host "wireless" and
                            // sends it to the URI handler. The same scheme with the flightSearch,
                            // hotelSearch or trainSearch host selects a booking screen. A second
                            // scheme with the host "flight" reuses the flight target.
                            boolean isCtripSchedule = scheme.equals("ctrip")&& host.equals("wireless");
                            if (isCtripSchedule)
                            {
                                intent = new Intent(CtripBootActivity.this.getApplicationContext(), IntentUriHandlerActivity.class);
                            }
                            else if (scheme.equals("ctrip"))
                            {
                                if (host.equals("flightSearch")) {
                                    // This key returns a Class object directly, while the hotel
                                    // and train keys below return a class name that has to be
                                    // loaded with Class.forName.
                                    intent = new Intent(CtripBootActivity.this.getApplicationContext(), (Class)Bus.callData(null, "flight/GET_INQUIRE_CLASS", new Object[0]));
                                }
                                else if (host.equals("hotelSearch"))
                                {
                                    try
                                    {
                                        Class inquireClass = Class.forName((String) Bus.callData(CtripBootActivity.this.getApplicationContext(), "hotel/inquire_action"));
                                        intent = new Intent(CtripBootActivity.this.getApplicationContext(), inquireClass);
                                    }
                                    catch (ClassNotFoundException e) {
                                        e.printStackTrace();
                                    }

                                }
                                else if (host.equals("trainSearch")) {
                                    try
                                    {
                                        Class inquireClass = Class.forName((String) Bus.callData(CtripBootActivity.this.getApplicationContext(), "train/inquire_class"));
                                        intent = new Intent(CtripBootActivity.this.getApplicationContext(), inquireClass);
                                    }
                                    catch (ClassNotFoundException e) {
                                        e.printStackTrace();
                                    }
                                }
                            } else if ((scheme.equals("aladdin")) && (host.equals("flight"))) {
                                intent = new Intent(CtripBootActivity.this.getApplicationContext(), (Class)Bus.callData(null, "flight/GET_INQUIRE_CLASS", new Object[0]));
                            }

                        }
                    }

                    // A null or unmatched scheme or host also leaves intent null and ends here.
                    if (intent != null)
                    {
                        intent.setData(uri);
                        startActivity(intent);
                    }
                    else
                    {
                        finish();
                    }

                }
                else if (action != null)
                {
                    Intent intent = null;
                    if (action.equals("FOCUS_FLIGHT_TAG"))
                    {
                        intent = new Intent(CtripBootActivity.this.getApplicationContext(), (Class)Bus.callData(null, "flight/GET_FLIGHT_DYNAMIC_CLASS", new Object[0]));
                        // SINGLE_TOP with CLEAR_TOP brings an existing instance forward instead of
                        // stacking a new one.
                        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.setAction("FOCUS_FLIGHT_TAG");
                        intent.putExtra(PushReceiver.FROMPUSHINTENT, launchIntent.getBooleanExtra(PushReceiver.FROMPUSHINTENT, true));
                        if (!StringUtil.emptyOrNull(launchIntent.getStringExtra(PushReceiver.ADDITION)))
                            intent.putExtra(PushReceiver.ADDITION, launchIntent.getStringExtra(PushReceiver.ADDITION));
                        startActivity(intent);
                    }
                    else
                    {
                        if (action.equals("LOW_PRICE_TAG"))
                        {
                            intent = new Intent(CtripBootActivity.this.getApplicationContext(), CtripLowPriceTransitActivity.class);
                            intent.setAction("LOW_PRICE_TAG");
                            intent.putExtra(PushReceiver.FROMPUSHINTENT, launchIntent.getBooleanExtra(PushReceiver.FROMPUSHINTENT, true));
                            if (!StringUtil.emptyOrNull(launchIntent.getStringExtra(PushReceiver.ADDITION)))
                                intent.putExtra(PushReceiver.ADDITION, launchIntent.getStringExtra(PushReceiver.ADDITION));
                            startActivity(intent);
                        }
                        else
                        {
                            if (action.equals("FLIGHT_SEAT_SELECT_UPDATE"))
                            {
                                intent = new Intent(CtripBootActivity.this.getApplicationContext(), (Class)Bus.callData(null, "flight/GET_FLIGHT_CHECKIN_CLASS", new Object[0]));
                                intent.setAction("FLIGHT_SEAT_SELECT_UPDATE");
                                intent.putExtra(PushReceiver.FROMPUSHINTENT, launchIntent.getBooleanExtra(PushReceiver.FROMPUSHINTENT, true));
                                if (!StringUtil.emptyOrNull(launchIntent.getStringExtra(PushReceiver.ADDITION)))
                                    intent.putExtra(PushReceiver.ADDITION, launchIntent.getStringExtra(PushReceiver.ADDITION));
                                startActivity(intent);
                            }
                            else
                            {
                                if (action.equals("UNKOWN_MESSAGE"))
                                {
                                    intent = new Intent(CtripBootActivity.this.getApplicationContext(), CtripHomeActivity.class);
                                    intent.setAction("UNKOWN_MESSAGE");
                                    intent.putExtra(PushReceiver.FROMPUSHINTENT, launchIntent.getBooleanExtra(PushReceiver.FROMPUSHINTENT, true));
                                    if (!StringUtil.emptyOrNull(launchIntent.getStringExtra(PushReceiver.ADDITION)))
                                        intent.putExtra(PushReceiver.ADDITION, launchIntent.getStringExtra(PushReceiver.ADDITION));
                                    if (!StringUtil.emptyOrNull(launchIntent.getStringExtra(PushReceiver.MESSAGE)))
                                        intent.putExtra(PushReceiver.MESSAGE, launchIntent.getStringExtra(PushReceiver.MESSAGE));
                                    if (!StringUtil.emptyOrNull(launchIntent.getStringExtra("message")))
                                        intent.putExtra("message", launchIntent.getStringExtra("message"));
                                    startActivity(intent);
                                }
                                else
                                {
                                    if (action.equals("load url"))
                                    {
                                        intent = new Intent(CtripBootActivity.this.getApplicationContext(), H5Container.class);
                                        intent.putExtra(PushReceiver.FROMPUSHINTENT, launchIntent.getBooleanExtra(PushReceiver.FROMPUSHINTENT, true));
                                        if (!StringUtil.emptyOrNull(launchIntent.getStringExtra("load url")))
                                            intent.putExtra("load url", launchIntent.getStringExtra("load url"));
                                        if (!StringUtil.emptyOrNull(launchIntent.getStringExtra(PushReceiver.ADDITION)))
                                            intent.putExtra(PushReceiver.ADDITION, launchIntent.getStringExtra(PushReceiver.ADDITION));
                                        startActivity(intent);
                                    }
                                    else
                                    {
                                        if (action.equals("hotel_message_push_action"))
                                        {
                                            // Handed to the bus with the extension string. Nothing
                                            // is started here, so the overridden startActivity
                                            // does not finish this activity on this path.
                                            Bus.callData(CtripBootActivity.this, "hotel/push_message_receiver", new Object[] { launchIntent.getStringExtra("PARAM_PUSH_MSG_EXT") });
                                        }
                                        else{
                                            if (action.equals("TRAVEL_SCHEDULE_CARD_LOCATING"))
                                            {
                                                intent = new Intent(CtripBootActivity.this.getApplicationContext(), CtripHomeActivity.class);
                                                intent.setAction("TRAVEL_SCHEDULE_CARD_LOCATING");
                                                intent.putExtra(PushReceiver.FROMPUSHINTENT, launchIntent.getBooleanExtra(PushReceiver.FROMPUSHINTENT, true));
                                                // The location comes from the ADDITION extra and is
                                                // given to the bus before the home screen opens.
                                                Bus.callData(null, "schedule/setCardLocation", new Object[] { launchIntent.getStringExtra(PushReceiver.ADDITION) });
                                                startActivity(intent);
                                            }
                                            else if (action.equals("TRAVEL_SCHEDULE_WATCH"))
                                            {
                                                LogCatUtil.d("open_travel","bootactivity");

                                                intent = new Intent(CtripBootActivity.this.getApplicationContext(), CtripHomeActivity.class);
                                                intent.setAction("TRAVEL_SCHEDULE_WATCH");
                                                startActivity(intent);
                                            }
                                            else
                                            {
                                                // Unrecognised actions launch nothing.
                                                finish();
                                            }
                                        }
                                        }
                                    }
                                }
                            }

                        }
                }
            }
            else
            {
                LogUtil.d("jacky,CtripBootActivity isHomeCreated = false");
                LogUtil.d("jacky,CtripBootActivity uri = " + uri);
                LogUtil.d("jacky,CtripBootActivity action = " + action);
                if (uri != null)
                {
                    // The URI and, when present, the original action ride along to the splash
                    // activity; the same trace as the direct URI route is logged.
                    Intent intent = new Intent(CtripBootActivity.this.getApplicationContext(), CtripSplashActivity.class);
                    intent.setData(uri);

                    //h5url打点
                    HashMap<String,Object> marketinfo = CtripAppStatusManager.getMarketingInfo();
                    marketinfo.put("url",uri.toString());
                    marketinfo.put("businessType",launchIntent.getIntExtra("businessType",0));
                    marketinfo.put("pid",launchIntent.getStringExtra("pid"));
                    CtripActionLogUtil.logTrace("o_push_notification_jump",marketinfo);
                    if (action != null) {
                        intent.setAction(action);
                    }
                    startActivity(intent);
                }
                else if (action != null)
                {
                    // PushFromURL and every known extra are copied so the splash activity can
                    // route the push once start-up finishes.
                    Intent intent = new Intent(CtripBootActivity.this.getApplicationContext(), CtripSplashActivity.class);
                    intent.putExtra("PushFromURL", true);
                    intent.setAction(action);
                    intent.putExtra(PushReceiver.FROMPUSHINTENT, launchIntent.getBooleanExtra(PushReceiver.FROMPUSHINTENT, true));
                    if (!StringUtil.emptyOrNull(launchIntent.getStringExtra(PushReceiver.ADDITION)))
                        intent.putExtra(PushReceiver.ADDITION, launchIntent.getStringExtra(PushReceiver.ADDITION));
                    if (!StringUtil.emptyOrNull(launchIntent.getStringExtra(PushReceiver.MESSAGE)))
                        intent.putExtra(PushReceiver.MESSAGE, launchIntent.getStringExtra(PushReceiver.MESSAGE));
                    if (!StringUtil.emptyOrNull(launchIntent.getStringExtra("message")))
                        intent.putExtra("message", launchIntent.getStringExtra("message"));
                    if (!StringUtil.emptyOrNull(launchIntent.getStringExtra("load url")))
                        intent.putExtra("load url", launchIntent.getStringExtra("load url"));
                    startActivity(intent);
                }

            }
        }



      }).start();
      return;
    }
    finish();
  }

  /**
   * Called from the worker thread, so the launch is moved onto the UI thread. A negative request
   * code means no result is delivered, and finish follows each launch so this activity does not
   * stay on the back stack.
   */
  public void startActivity(final Intent intent)
  {
    runOnUiThread(new Runnable() {
      public void run() {
        startActivityForResult(intent, -1);
        finish();
      }
    });
  }

  /**
   * A returned "login fragment tag" of TAG_BEFORE_COMMENT hands control to the hotel bus key and
   * finishes. Any other result, including null data or missing extras, opens the home screen.
   */
  protected void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    super.onActivityResult(requestCode, resultCode, data);
    if (data != null)
    {
      // The empty default means absent extras fall through to the home screen.
      String loginFragmentTag = "";
      Bundle extras = data.getExtras();
      if (extras != null)
        loginFragmentTag = extras.getString("login fragment tag");
      if ((loginFragmentTag != null) && (loginFragmentTag.equals("TAG_BEFORE_COMMENT")))
      {
        Bus.callData(this, "hotel/login_result_when_in_push_message", new Object[0]);
        finish();
        return;
      }
      openHomeScreen();
      return;
    }
    openHomeScreen();
  }

  /**
   * Without a created home screen, the splash activity is started with START_HOME and flags that
   * reuse an existing instance. Otherwise the home activity opens at page index 0, clearing
   * activities above it.
   */
  private void openHomeScreen()
  {
    if (!CtripBaseApplication.getInstance().isHomeCreated)
    {
      Intent intent = new Intent(this, CtripSplashActivity.class);
      intent.putExtra("START_HOME", true);
      intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
      startActivity(intent);
    }
    else
    {
      Intent intent = new Intent(CtripBaseApplication.getInstance(), CtripHomeActivity.class);
      intent.putExtra("HOME_PAGE_INDEX", 0);
      intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
      startActivity(intent);
    }
    finish();
  }
}

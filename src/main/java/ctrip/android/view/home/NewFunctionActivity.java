/*
 * Shows the splash layout and decides, once per app version, whether to act as the first-run
 * guide. If the stored version string differs from the current one, it sets bShowGreenHand and
 * stores the new version. On the back key, the guide path logs how long each of the two pages was
 * viewed and moves on to the home activity; otherwise the key just closes the screen. The splash
 * view's bitmaps are released in onDestroy.
 */
package ctrip.android.view.home;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.Window;

import ctrip.android.view.splash.CtripSplashAnimationView;
import ctrip.base.logical.util.CtripActionLogUtil;
import ctrip.business.R;
import ctrip.business.controller.BusinessCommonParameter;

import java.util.HashMap;
import java.util.Map;

public class NewFunctionActivity extends Activity {
	public static final String SPLASH_CURRENT_VERSION = "Splash_CurrentVersion";
	CtripSplashAnimationView splashView;
	public boolean bShowGreenHand = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		SharedPreferences preferences = PreferenceManager
				.getDefaultSharedPreferences(this);
		String strCurrentVersion = preferences.getString(SPLASH_CURRENT_VERSION,
				"");

		if(!strCurrentVersion.equals(BusinessCommonParameter.VERSION))
		{
			bShowGreenHand = true;
			SharedPreferences.Editor editor = preferences.edit();
			editor.putString(SPLASH_CURRENT_VERSION, BusinessCommonParameter.VERSION);
			// Commits at once, so on the next launch the strings match and bShowGreenHand stays
			// false, even if the guide was left early.
			editor.commit();
		}

		setContentView(R.layout.common_ctripsplash_layout);
		splashView = (CtripSplashAnimationView) findViewById(R.id.splash_animation);
	}

	@Override
	protected void onDestroy() {
		recycleSplashView();
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			if(bShowGreenHand)
			{
				if(splashView.nowPage==0)
				{
					// Adds the time spent on the current page since it started. For example, 500
					// ms stored plus 2000 ms since startP1Time gives 2500 ms; both page totals are
					// then logged.
					splashView.p1Time+=(System.currentTimeMillis() - splashView.startP1Time);
					Map<String, Object> dataMap = new HashMap<String, Object>();
					dataMap.put("currentPage", ""+splashView.nowPage);
					dataMap.put("timeStayFirst", splashView.p1Time);
					dataMap.put("timeStaySecond", splashView.p2Time);
					CtripActionLogUtil.logTrace("o_guide_enter_home",  dataMap);
				}
				else if(splashView.nowPage==1)
				{
					splashView.p2Time+=(System.currentTimeMillis() - splashView.startP2Time);
					Map<String, Object> dataMap = new HashMap<String, Object>();
					dataMap.put("currentPage", ""+splashView.nowPage);
					dataMap.put("timeStayFirst", splashView.p1Time);
					dataMap.put("timeStaySecond", splashView.p2Time);
					CtripActionLogUtil.logTrace("o_guide_enter_home",  dataMap);
				}
				// Only the guide path continues to the home activity; the else branch just
				// finishes this screen with different animations.
				Intent intent = new Intent(getApplicationContext(), CtripHomeActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.common_anim_splash_in,R.anim.common_anim_splash_out);
				finish();
			}
			else
			{
				finish();
				overridePendingTransition(R.anim.common_newfunction_activity_keep,R.anim.common_newfunction_activity_hide);
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	private void recycleSplashView() {
		if (splashView != null)
			splashView.recyleBitMapResource();
	}
}

/*
 * Shows a declaration screen at launch and decides whether the user moves on to the splash screen
 * or the app shuts down. onCreate first reads the stored "never appear" flag. The layout is built
 * only when that flag is false and this activity is the root of its task; otherwise it goes
 * straight to startSplashActivity and finishes. Agreeing saves the checkbox state to private
 * preferences, then opens splash. Refusing, or pressing back, calls exitApp, which kills the app's
 * processes. initView must run before applyChannelNotice, because that method writes to the views
 * initView looks up.
 */
package ctrip.android.view.home;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import ctrip.business.R;
import ctrip.business.controller.BusinessCommonParameter;
import ctrip.foundation.util.LogUtil;

import java.util.List;

/**
 * 工信部声明页，同意后进入Splash
 */
public class CtripDeclarationActivity extends Activity implements
		View.OnClickListener {

	/**
	 * These view fields are set only by initView, so they stay null when onCreate skips the
	 * layout; disableButtons checks for that before using the buttons.
	 */
	private TextView noticeContent;
	private Button agreeButton;
	private Button refuseButton;
	private CheckBox neverAppearCheckBox;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		LogUtil.d("robin,onCreate");
		super.onCreate(savedInstanceState);
		boolean isNeverAppear = isNeverAppear();
		LogUtil.d("robin,再也不显示 = " + isNeverAppear);
        // When this activity is not the task root it was started into an existing task, so the
        // notice is skipped even if the flag was never saved.
        if (!isNeverAppear && isTaskRoot()) {
            LogUtil.d("robin,显示界面");
            setContentView(R.layout.common_activity_declaration);
            initView();
            applyChannelNotice();
        } else {
        	LogUtil.d("robin,进入下一步");
        	// Splash is started before finish so the launch still comes from a live activity.
        	startSplashActivity();
            finish();
        }
	}
	
    private void applyChannelNotice() {
        String sourceId = BusinessCommonParameter.SOURCEID;
        // 华为渠道使用单独的声明文案
        if (sourceId.equals("9156")) {
            // For source id 9156 a channel-specific notice string replaces the layout's default
            // text.
            noticeContent.setText(R.string.miit_notice_content_huawei);
        }
        // 该渠道默认勾选不再提示
        if (sourceId.equals("9431")) {
            // Pre-checking the box means a plain tap on agree saves true, so the notice does not
            // appear on the next launch.
            neverAppearCheckBox.setChecked(true);
        }
    }
	
	private void initView() {
		noticeContent = (TextView) findViewById(R.id.miit_notice_content);
		neverAppearCheckBox = (CheckBox) findViewById(R.id.declaration_never_appear);
		neverAppearCheckBox.setOnClickListener(this);
		agreeButton = (Button) findViewById(R.id.declaration_agree);
		agreeButton.setOnClickListener(this);
		refuseButton = (Button) findViewById(R.id.declaration_refuse);
		refuseButton.setOnClickListener(this);
	}

	private void startSplashActivity() {
		LogUtil.d("robin,启动Splash");
		// A non-root launch with the launcher MAIN intent means the app's task is already running
		// below, so this activity only finishes instead of stacking another splash.
		if (!isTaskRoot()) {
			Intent intent = getIntent();
			String action = intent.getAction();
			if (intent.hasCategory(Intent.CATEGORY_LAUNCHER)
					&& action != null
					&& action.equals(Intent.ACTION_MAIN)) {
				finish();
				return;
			}
		}
		Intent intent = new Intent(CtripDeclarationActivity.this,
				CtripSplashActivity.class);
		startActivity(intent);
	}

	private void disableButtons() {
		LogUtil.d("robin,disable按钮");
		if (agreeButton != null) {
			agreeButton.setEnabled(false);
		}
		if (refuseButton != null) {
			refuseButton.setEnabled(false);
		}
	}

	private boolean isNeverAppear() {
		LogUtil.d("robin,读取");
		SharedPreferences sp = getSharedPreferences("KEY_MIIT_NOTICE",
				Context.MODE_PRIVATE);
		// Defaults to false when nothing was saved, so a fresh install shows the notice if the
		// activity is the task root.
		return sp.getBoolean("KEY_NEVER_APPEAR_FLAG", false);
	}

	private void saveNeverAppearFlag(boolean flag) {
		LogUtil.d("robin,保存");
		SharedPreferences.Editor edit = getSharedPreferences("KEY_MIIT_NOTICE",
				Context.MODE_PRIVATE).edit();
		edit.putBoolean("KEY_NEVER_APPEAR_FLAG", flag);
		// commit writes synchronously, so the flag is stored before startSplashActivity and finish
		// run.
		edit.commit();
	}

	@Override
	public void onClick(View v) {
		LogUtil.d("robin,onclick");
		int id = v.getId();
		// Taps on the checkbox are ignored here; its state is read only when agree is pressed.
		if (id == R.id.declaration_never_appear) {
			LogUtil.d("robin,不再提示");
			// do nothing
		} else if (id == R.id.declaration_agree) {
			LogUtil.d("robin,同意");
			// Disabling both buttons first stops a second tap from starting splash twice or mixing
			// agree and refuse.
			disableButtons();
			saveNeverAppearFlag(neverAppearCheckBox.isChecked());
			startSplashActivity();
			finish();
		} else if (id == R.id.declaration_refuse) {
			LogUtil.d("robin,拒绝");
			disableButtons();
			exitApp();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result;
		// Back behaves like refuse and exits the app; returning true consumes the key so the
		// default back handling does not run.
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			exitApp();
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	private void exitApp() {
		finish();
		ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> appProcessList = am
				.getRunningAppProcesses();
		String pkgName = getPackageName();
		// Every other process whose name starts with the package name is killed, for example a
		// "package:service" process; the current process is killed last, since killing it earlier
		// would end the loop.
		for (ActivityManager.RunningAppProcessInfo appProcess : appProcessList) {
			if (appProcess.processName.startsWith(pkgName)
					&& appProcess.pid != android.os.Process.myPid()) {
				android.os.Process.killProcess(appProcess.pid);
			}
		}
		android.os.Process.killProcess(android.os.Process.myPid());
	}
}

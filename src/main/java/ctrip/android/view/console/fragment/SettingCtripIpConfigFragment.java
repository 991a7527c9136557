/*
 * Provides a debug screen that points the app at other backend endpoints: the main, payment and
 * baffle servers, the hybrid download URL, the IM host and a push server. onCreateView inflates
 * the layout, fills the edit fields from instance fields and from the test_push_config
 * preferences, and sends every registered button to one shared click listener. Preset buttons
 * write environment keys to the ConfigSetting preferences and rewrite the edit fields, imHost and
 * some static config values. The server fields reach the database only when saveAllConfig runs,
 * from the save button or the title bar button. The push section has its own preferences file and
 * restarts push on a background thread.
 */
package ctrip.android.view.console.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import ctrip.android.fragment.CtripBaseFragmentV2;
import ctrip.android.pushsdk.PushSDK;
import ctrip.base.core.util.ChatUtil;
import ctrip.base.logical.component.CtripBaseApplication;
import ctrip.base.logical.component.widget.CtripTitleView;
import ctrip.business.R;
import ctrip.business.comm.KeepAliveManager;
import ctrip.business.controller.BusinessCommonParameter;
import ctrip.business.controller.BusinessController;
import ctrip.business.controller.CtripConfig;
import ctrip.business.database.OtherDBUtil;
import ctrip.foundation.util.StringUtil;

public class SettingCtripIpConfigFragment extends CtripBaseFragmentV2 {
	public static final String TAG = "SettingCtripIpConfigFragment";
	private CtripTitleView titleView;
	private EditText testIpEdit, testPortEdit, paymentIpEdit, paymentPortEdit,
			baffleIpEdit, bafflePortEdit, hybridUrlEdit, pushServerIpEdit, pushServerPortEdit;
	String testServerIp, testServerPort;
	private CheckBox enableLogCheckBox;
	/**
	 * savePaymentIpAndPort and saveBaffleIpAndPort write these fields to the database, not their
	 * parameters, so saveAllConfig must assign them before calling those helpers.
	 */
	private String paymentServerIp, paymentServerPort;
	private String baffleServerIp, baffleServerPort;
	/**
	 * Shown as the starting hybrid URL; saveAllConfig replaces it with the trimmed field text.
	 */
	private String hybridDowUrl = "http://download.uat.qa.corp.example/client/html5";
	/**
	 * Preset buttons change this, but it is applied only when saveAllConfig calls
	 * switchImHostConfig, so leaving without saving keeps the old host.
	 */
	private String imHost = "im.travel.example";

	/**
	 * Public and mutable; the product preset is the only branch here that reassigns it, and it
	 * assigns the same text as this initializer.
	 */
	public static String MORE_APP_URL = "http://m.travel.example/html5/market/app.html";

	/**
	 * One listener serves every button and dispatches on the view id; it opens the ConfigSetting
	 * preferences on each click, even in branches that never write them.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {
		
		
		@Override
		public void onClick(View v) {
			SharedPreferences sharedPreference = BusinessController.getApplication().getSharedPreferences(
					"ConfigSetting", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = sharedPreference.edit();
			
			int id = v.getId();
			if (id == R.id.show_test_Button) {
				// The UAT preset sets both envType and recEnvType, committing synchronously after
				// each put.
				editor.putString("envType", "UAT");
				editor.commit();
				editor.putString("recEnvType", "UAT");
				editor.commit();
				// The preset main IP and port come from string resources, so those addresses are
				// defined in resources rather than here.
				testIpEdit.setHint(R.string.system_testiphint);
				testIpEdit.setText(R.string.system_testiphint);
				testPortEdit.setHint("443");
				testPortEdit.setText("443");
				paymentIpEdit.setHint("10.2.24.209");
				paymentIpEdit.setText("10.2.24.209");
				paymentPortEdit.setHint("80");
				paymentPortEdit.setText("80");
				imHost = "im.uat.qa.corp.example";
				// USER_INFO_URL_PREFIX changes as soon as the button is pressed, while the server
				// values wait for saveAllConfig.
				CtripConfig.USER_INFO_URL_PREFIX = "http://gateway.m.uat.qa.corp.example/restapi/soa2/10397/";
			} else if (id == R.id.show_recproduct_Button) {
				// Changes only recEnvType and leaves every edit field as it is.
				editor.putString("recEnvType", "PRO");
				editor.commit();
			} else if (id == R.id.show_product_Button) {
				// Writes no preference, so envType keeps whatever the last UAT or FAT preset
				// stored.
				testIpEdit.setHint(R.string.system_productiphint);
				testIpEdit.setText(R.string.system_productiphint);
				testPortEdit.setHint(R.string.system_porthint);
				testPortEdit.setText(R.string.system_porthint);
				paymentIpEdit.setHint("203.0.113.10");
				paymentIpEdit.setText("203.0.113.10");
				paymentPortEdit.setHint("80");
				paymentPortEdit.setText("80");
				MORE_APP_URL = "http://m.travel.example/html5/market/app.html";
				imHost = "im.travel.example";
				CtripConfig.USER_INFO_URL_PREFIX = "http://m.travel.example/restapi/soa2/10397/";
			} else if (id == R.id.show_develop_Button) {
				// Sets envType to FAT but leaves recEnvType unchanged.
				editor.putString("envType", "FAT");
				editor.commit();
				testIpEdit.setHint(R.string.system_developiphint);
				testIpEdit.setText(R.string.system_developiphint);
				testPortEdit.setHint("443");
				testPortEdit.setText("443");
				paymentIpEdit.setHint("10.2.254.201");
				paymentIpEdit.setText("10.2.10.45");
				paymentPortEdit.setHint("8008");
				paymentPortEdit.setText("8008");
				imHost = "im.fat19.qa.corp.example";
				CtripConfig.USER_INFO_URL_PREFIX = "http://service.you.fat60.qa.corp.example/dangdi/api/";
			} else if (id == R.id.show_fortress_button) {
				// Touches neither preferences nor USER_INFO_URL_PREFIX, so both keep their
				// previous values.
				testIpEdit.setHint(R.string.system_fortress_ip_hint);
				testIpEdit.setText(R.string.system_fortress_ip_hint);
				testPortEdit.setHint(R.string.system_fortress_port_hint);
				testPortEdit.setText(R.string.system_fortress_port_hint);
				paymentIpEdit.setHint("10.8.5.25");
				paymentIpEdit.setText("10.8.5.25");
				paymentPortEdit.setHint("80");
				paymentPortEdit.setText("80");
				imHost = "im.fat19.qa.corp.example";
			} else if (id == R.id.show_ip_port_btn) {
				// Reports the values live in the static config, which can differ from the edit
				// fields until a save runs.
				StringBuilder sb = new StringBuilder();
				sb.append("主服务IP：");
				sb.append(CtripConfig.SERVER_IP_TEST);
				sb.append(",主服务端口：");
				sb.append(CtripConfig.PORT_TEST);
				sb.append(",");
				sb.append(CtripConfig.isLongConnectFlag?"长连接":"短连接");
				sb.append("\n ");
				sb.append("支付服务IP：");
				sb.append(CtripConfig.PAYMENT_IP_TEST);
				sb.append(",支付主服务端口：");
				sb.append(CtripConfig.PAYMENT_PORT_TEST);
                Toast.makeText(getActivity(), sb.toString(), Toast.LENGTH_SHORT).show();
			} else if (id == R.id.save_push_server) {
				final String pushIp = pushServerIpEdit.getText().toString().trim();
				final String pushPort = pushServerPortEdit.getText().toString().trim();
				final boolean enableLog = enableLogCheckBox.isChecked();
				// A set IP needs a decimal port, since the restart below and the next app start
				// both parse it; otherwise nothing is saved and the screen stays open.
				if (!TextUtils.isEmpty(pushIp) && !StringUtil.isIntegerString(pushPort)) {
					Toast.makeText(getActivity(), "推送端口无效", Toast.LENGTH_SHORT).show();
					return;
				}
				StringBuilder sb1 = new StringBuilder();

				// Uses the application context because the thread below captures it and runs after
				// dismissSelf has closed this screen.
				final Context context = CtripBaseApplication.getInstance();
				// Push is stopped before the preferences change; with an empty IP it stays stopped
				// for this run of the app.
				PushSDK.getInstance(context).stopPush();
				SharedPreferences pushSP = context.getSharedPreferences("test_push_config", Context.MODE_PRIVATE);
				SharedPreferences.Editor pushEditor = pushSP.edit();
				if (TextUtils.isEmpty(pushIp)) {
					// clear removes all three keys, so the next time the screen opens it shows an
					// empty IP, port 8080 and logging on.
					pushEditor.clear();
					sb1.append("清除推送ip设置，使用CtripBaseApplication默认设置。重启app生效。");
				} else {
					pushEditor.putString("test_push_ip", pushIp);
					pushEditor.putString("test_push_port", pushPort);
					pushEditor.putBoolean("test_push_EnableLog", enableLog);
					sb1.append("推送server:" + pushIp + "/" + pushPort + "。重启app生效。");
				}
				pushEditor.commit();
				Toast.makeText(CtripBaseApplication.getInstance().getApplicationContext(), sb1.toString(),
						Toast.LENGTH_SHORT).show();

				// 延迟执行发出去
				new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							// A 2000 ms delay; if interrupted, the trace is printed and the
							// restart goes ahead early.
							Thread.sleep(2000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						// The log flag is applied even when the IP was cleared.
						PushSDK.getInstance(context).enableLog(enableLog);
						// A cleared IP has no server to set, so push restarts with the defaults
						// at the next app start.
						if (!TextUtils.isEmpty(pushIp)) {
							// Whenever pushIp is non-empty, pushPort has already passed
							// isIntegerString above, so this parse gets a string that check
							// accepted.
							PushSDK.getInstance(context).setServerConfig(pushIp, Integer.parseInt(pushPort));
							PushSDK.getInstance(context).startPush();
						}
					}
				}).start();
				// The screen closes at once; the push restart, if any, happens about two seconds
				// later.
				dismissSelf();
			} else if (id == R.id.save_serverIPAndPort) {
				// [服务器IP、端口号] 保存Ip、端口号设置
				saveAllConfig();
			} else if (id == R.id.save_serverHead) {
				//[服务报文头]  保存服务报文头设置
				boolean OldHeadVersion = sharedPreference.getBoolean("OldHeadVersion",false);
				// Each press flips OldHeadVersion. If it was true, VERSION is read from the user
				// setting; if it was false, VERSION is the installed package's versionName. If
				// getPackageInfo throws, the flag is flipped anyway and VERSION keeps its previous
				// value.
				if(OldHeadVersion){
					editor.putBoolean("OldHeadVersion",false);
					editor.commit();
					BusinessCommonParameter.VERSION = OtherDBUtil.getUserSetting(OtherDBUtil.OPTION_CTRIP_WIRELESS_VERSION);
				}else{
					editor.putBoolean("OldHeadVersion",true);
					editor.commit();
					PackageManager pm = CtripBaseApplication.getInstance().getPackageManager();
					try {
						BusinessCommonParameter.VERSION = pm.getPackageInfo(CtripBaseApplication.getInstance().getPackageName(), 0).versionName;
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				// Shows whichever VERSION the toggle produced.
				Toast.makeText(getActivity(), "当前服务报文头版本号更新为："+BusinessCommonParameter.VERSION, Toast.LENGTH_SHORT).show();
			}
		}
	};
	/**
	 * The bundle becomes the fragment arguments; no shown code reads them.
	 */
	public static SettingCtripIpConfigFragment newInstance(Bundle bundle) {
		SettingCtripIpConfigFragment sef = new SettingCtripIpConfigFragment();
		sef.setArguments(bundle);
		return sef;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
		// Inflated with a null parent, so the root's layout parameters from the XML are not tied
		// to the container.
		View view = inflater.inflate(R.layout.common_set_setconfiginfo_layout,
				null);
		titleView = (CtripTitleView) view.findViewById(R.id.title_view);

		// Only the right-hand title button acts, running the same saveAllConfig as the save
		// button.
		titleView.setOnTitleClickListener(new CtripTitleView.OnTitleClickListener() {
			
			@Override
			public void onTitleClick(View v) {
				
			}

			@Override
			public void onLogoClick(View v) {
				
			}

			@Override
			public void onButtonClick(View v) {
				saveAllConfig();
			}
			
		});
		view.findViewById(R.id.show_develop_Button)
				.setOnClickListener(clickListener);
		view.findViewById(R.id.show_test_Button)
				.setOnClickListener(clickListener);
		view.findViewById(R.id.show_recproduct_Button)
		.setOnClickListener(clickListener);
		view.findViewById(R.id.show_product_Button)
				.setOnClickListener(clickListener);
		view.findViewById(R.id.show_fortress_button)
			.setOnClickListener(clickListener);
		view.findViewById(R.id.save_push_server).setOnClickListener(clickListener);
		// 设置ip部分
		testIpEdit = (EditText) view.findViewById(R.id.show_testIP_content);
		// Hint and text hold the same value, so clearing a field still shows the prior value as a
		// hint.
		testIpEdit.setHint(testServerIp);
		testIpEdit.setText(testServerIp);
		testPortEdit = (EditText) view.findViewById(R.id.show_testport_content);
		testPortEdit.setHint(testServerPort);
		testPortEdit.setText(testServerPort);

		paymentIpEdit = (EditText) view
				.findViewById(R.id.show_payment_testIP_content);
		paymentIpEdit.setHint(paymentServerIp);
		paymentIpEdit.setText(paymentServerIp);
		paymentPortEdit = (EditText) view
				.findViewById(R.id.show_payment_testport_content);
		paymentPortEdit.setHint(paymentServerPort);
		paymentPortEdit.setText(paymentServerPort);
		//挡板服务
		baffleIpEdit = (EditText)view.findViewById(R.id.show_baffle_testIP_content);
		baffleIpEdit.setHint(baffleServerIp);
		baffleIpEdit.setText(baffleServerIp);
		bafflePortEdit = (EditText)view.findViewById(R.id.show_baffle_testport_content);
		bafflePortEdit.setHint(baffleServerPort);
		bafflePortEdit.setText(baffleServerPort);
		
		hybridUrlEdit = (EditText)view.findViewById(R.id.show_hybriddowurl_content);
		hybridUrlEdit.setHint(hybridDowUrl);
		hybridUrlEdit.setText(hybridDowUrl);

        pushServerIpEdit = (EditText) view.findViewById(R.id.push_server_ip);
		pushServerPortEdit = (EditText) view.findViewById(R.id.push_server_port);
		enableLogCheckBox = (CheckBox) view.findViewById(R.id.checkBox_enableLog);

		{
            // Defaults of an empty IP, port 8080 and logging on apply when nothing has been saved
            // or after a clear.
            SharedPreferences pushSP = CtripBaseApplication.getInstance().getSharedPreferences("test_push_config", Context.MODE_PRIVATE);
			boolean enableLog = pushSP.getBoolean("test_push_EnableLog", true);
			String savedIp = pushSP.getString("test_push_ip", "");
			String savedPort = pushSP.getString("test_push_port", "8080");
            pushServerIpEdit.setText(savedIp);
			pushServerPortEdit.setText(savedPort);
			enableLogCheckBox.setChecked(enableLog);
		}

		// These summary labels show the values held when the view was built and do not follow
		// later edits.
		StringBuilder sb = new StringBuilder(" ");
		sb.append(testServerIp);
		sb.append(" ");
		sb.append(testServerPort);
		((TextView) view.findViewById(R.id.show_serverIPAndPort)).setText(sb
				.toString());
		
		StringBuilder paymentsb = new StringBuilder(" ");
		paymentsb.append(paymentServerIp);
		paymentsb.append(" ");
		paymentsb.append(paymentServerPort);
		((TextView) view.findViewById(R.id.show_paymentserverIPAndPort)).setText(paymentsb.toString());
		
		StringBuilder bafflesb = new StringBuilder(" ");
		bafflesb.append(baffleServerIp);
		bafflesb.append(" ");
		bafflesb.append(baffleServerPort);
		((TextView) view.findViewById(R.id.show_baffleserverIPAndPort)).setText(bafflesb.toString());
		
		String hybridUrl = hybridDowUrl;
		StringBuilder builder = new StringBuilder("");
		builder.append(hybridUrl);
		((TextView) view.findViewById(R.id.show_hybriddowurl_content)).setText(builder.toString());
		view.findViewById(R.id.save_serverIPAndPort).setOnClickListener(
				clickListener);
		
		view.findViewById(R.id.save_serverHead).setOnClickListener(clickListener);

		return view;
	}

	/**
	 * Null or empty values are skipped, leaving the database and the static config untouched. The
	 * port text goes to the database before parsing; a value such as "abc" is stored there, but
	 * the exception is swallowed and PORT_TEST keeps its old number.
	 */
	private void saveServerIpAndPort(String tmpIp, String tmpport) {
		if (!StringUtil.emptyOrNull(tmpIp)) {
			OtherDBUtil.updateSystemParamValueByName(tmpIp,
					OtherDBUtil.SERVERIPPARAMNAME);
			CtripConfig.SERVER_IP_TEST = tmpIp;
		}
		if (!StringUtil.emptyOrNull(tmpport)) {
			OtherDBUtil.updateSystemParamValueByName(tmpport,
					OtherDBUtil.SERVERPORTPARAMNAME);
			try {
				CtripConfig.PORT_TEST = Integer.valueOf(tmpport);
			} catch (Exception e) {
			}
		}
	}
	
	private void savePaymentIpAndPort(String tmpPayIp, String tmpPayPort) {
		if (!StringUtil.emptyOrNull(tmpPayIp)) {
			// Stores the field paymentServerIp; from saveAllConfig it holds the same trimmed text
			// as tmpPayIp.
			OtherDBUtil.updateSystemParamValueByName(paymentServerIp, OtherDBUtil.SYSTEM_PARAM_IPHONE_PAYMENT_SERVER_IP);
			CtripConfig.PAYMENT_IP_TEST = tmpPayIp;
		}

		if(!StringUtil.emptyOrNull(tmpPayPort)){
			OtherDBUtil.updateSystemParamValueByName(paymentServerPort, OtherDBUtil.SYSTEM_PARAM_IPHONE_PAYMENT_SERVER_PORT);
			// As with the main port, the raw text is already in the DB; if it does not parse,
			// PAYMENT_PORT_TEST keeps its previous value.
			try {
				CtripConfig.PAYMENT_PORT_TEST =Integer.valueOf(tmpPayPort);
			} catch (Exception e) {
			}
		}
	}
	
	/**
	 * The baffle port is kept as a string and never parsed, so any non-empty text is stored in
	 * both places as it is.
	 */
	private void saveBaffleIpAndPort(String tmpBaffleIp, String tmpBafflePort) {
		if (!StringUtil.emptyOrNull(tmpBaffleIp)) {
			OtherDBUtil.updateSystemParamValueByName(baffleServerIp, OtherDBUtil.SYSTEM_PARAM_PHONE_BAFFLE_SERVER_IP);
			CtripConfig.Baffle_IP_TEST = tmpBaffleIp;
		}
		if(!StringUtil.emptyOrNull(tmpBafflePort)){
			OtherDBUtil.updateSystemParamValueByName(baffleServerPort, OtherDBUtil.SYSTEM_PARAM_PHONE_BAFFLE_SERVER_PORT);
			CtripConfig.Baffle_PORT_TEST =tmpBafflePort;
		}
	}
	
	/**
	 * The parameter shadows the field of the same name; saveAllConfig passes in the field's
	 * current value.
	 */
	private void saveHybridDowUrl(String hybridDowUrl){
		if (!StringUtil.emptyOrNull(hybridDowUrl)) {
			OtherDBUtil.updateSystemParamValueByName(hybridDowUrl, OtherDBUtil.SYSTEM_PARAM_HYBRID_DOWURL_DEFAULT);
			CtripConfig.HYBRID_DOWURL_DEFAULT = hybridDowUrl;
		}
	}
	
	/**
	 * Order matters: all fields are read first, then each endpoint is stored, then keep-alive
	 * connections are closed and the IM host is switched.
	 */
	private void saveAllConfig(){
		// Trimming means a field holding only spaces becomes empty, and the helpers then skip it,
		// leaving that endpoint unchanged.
		testServerIp = testIpEdit.getText().toString().trim();
		testServerPort = testPortEdit.getText().toString().trim();
		paymentServerIp = paymentIpEdit.getText().toString().trim();
		paymentServerPort = paymentPortEdit.getText().toString().trim();
		baffleServerIp = baffleIpEdit.getText().toString().trim();
		baffleServerPort = bafflePortEdit.getText().toString().trim();
		hybridDowUrl = hybridUrlEdit.getText().toString().trim();
		//设置主服务IP和端口
		saveServerIpAndPort(testServerIp, testServerPort);
		//设置支付服务IP和端口
		savePaymentIpAndPort(paymentServerIp, paymentServerPort);
		//设置挡板服务IP和端口
		saveBaffleIpAndPort(baffleServerIp, baffleServerPort);
		
		saveHybridDowUrl(hybridDowUrl);
		
		
		
		// Runs after all endpoints are stored, so the kept-alive connections opened against the
		// previous endpoints are closed once the new values are in place.
		KeepAliveManager.getInstance().closeAll();
		// The toast lists the trimmed text of every field, including empty values the helpers
		// skipped.
		StringBuilder sb = new StringBuilder(" ");

		sb.append("主服务:");
		sb.append(testServerIp);
		sb.append(" ");
		sb.append(testServerPort);
		sb.append("\n");

		sb.append("支付主服务:");
		sb.append(paymentServerIp);
		sb.append(" ");
		sb.append(paymentServerPort);
		sb.append("\n");
		
		sb.append("挡板服务:");
		sb.append(baffleServerIp);
		sb.append(" ");
		sb.append(baffleServerPort);
		sb.append("\n");
		
		sb.append("Hybrid 增量下载地址:");
		sb.append("\n");
		sb.append(" ");
		sb.append(hybridDowUrl);
		
		// Applies the imHost from the last preset pressed, or its initial value if no preset was
		// used.
		switchImHostConfig();
		Toast.makeText(CtripBaseApplication.getInstance().getApplicationContext(), sb.toString(),Toast.LENGTH_SHORT).show();
		// Closes the screen after every save, whether it started from the save button or from the
		// title bar.
		dismissSelf();
	}
	
	/**
	 * Passes the application context together with the current imHost value.
	 */
	private void switchImHostConfig(){
        ChatUtil.switchHostConfig(CtripBaseApplication.getInstance().getApplicationContext(), imHost);
	}
}

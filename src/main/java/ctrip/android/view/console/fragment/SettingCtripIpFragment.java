/*
 * Builds a debug settings screen that lets a tester point the client at a test server and flip
 * developer switches. onCreateView inflates the layout and gives every control it finds one shared
 * click listener or one shared check listener. It sets each switch from a static flag in
 * CtripConfig, a static field of this class, or the ConfigSetting preferences. Switch changes are
 * written straight back to those same stores, so the screen and the rest of the process share one
 * copy of each flag. Clicks open other debug fragments, activities or bus routes. The title button
 * path saves the ip and port through saveServerAddress before closing the screen.
 */
package ctrip.android.view.console.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Toast;

import ctrip.android.activity.CtripBaseActivityV2;
import ctrip.android.activity.manager.CtripDialogManager;
import ctrip.android.activity.model.CtripDialogType;
import ctrip.android.fragment.CtripBaseFragmentV2;
import ctrip.android.fragment.helper.CtripFragmentExchangeController;
import ctrip.android.view.console.CtripBirthDialogWithLimite;
import ctrip.android.view.console.HotelUrlSchameTestingActivity;
import ctrip.android.view.cp4.Cp4LoginActivity;
import ctrip.android.view.h5.debug.H5TestActivity;
import ctrip.android.view.home.utils.SingleIdentifyDialog;
import ctrip.base.core.util.CommonUtil;
import ctrip.base.logical.component.CtripBaseApplication;
import ctrip.base.logical.component.widget.CtripSettingSwitchBar;
import ctrip.base.logical.component.widget.CtripTitleView;
import ctrip.base.logical.model.exchangeModel.CtripDialogExchangeModel;
import ctrip.base.logical.util.CtripActionLogUtil;
import ctrip.business.R;
import ctrip.business.bus.Bus;
import ctrip.business.comm.KeepAliveManager;
import ctrip.business.controller.BusinessController;
import ctrip.business.controller.CacheKeyEnum;
import ctrip.business.controller.CtripConfig;
import ctrip.business.database.OtherDBUtil;
import ctrip.business.util.WeChatUtil;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.util.StringUtil;

/**
 * 设置携程线下测试服Ip fragment
 */
public class SettingCtripIpFragment extends CtripBaseFragmentV2 {
    private ProgressDialog progressDialog;
    private Context context;
    private EditText ipEditText;
    private EditText portEditText;
    /**
     * Opened in onCreateView on the private ConfigSetting file. It holds the RecEntrance flag, the
     * only switch state here that is written to storage.
     */
    private SharedPreferences configPrefs;

    private CtripSettingSwitchBar callOutSwitch;
    private CtripSettingSwitchBar wxWakeUpSwitch;
    private CtripSettingSwitchBar creditTypeSwitch;
    private CtripSettingSwitchBar recEntranceSwitch;

    private CtripTitleView titleView;

    public final static String TAG = "SettingCtripIpFragment";
    /**
     * Static, so the value outlives this fragment and is used to restore the call-out switch each
     * time the view is rebuilt. The check listener is the only writer in this class.
     */
    public static boolean callOut = false;
    /**
     * Mirrors the WeChat wake-up switch. Turning the switch on or off also sets or clears the
     * WeChat parameters through WeChatUtil.
     */
    public static boolean isShowWxWakeUp = false;
    /**
     * Filled from the trimmed edit text fields when the title button is pressed, then handed to
     * saveServerAddress.
     */
    String serverIp;
    String serverPort;

    /**
     * Arguments go through setArguments so they stay with the fragment when the framework
     * recreates it through the empty constructor below.
     */
    public static SettingCtripIpFragment newInstance(Bundle bundle) {
        SettingCtripIpFragment settingCtripIpFragment = new SettingCtripIpFragment();
        settingCtripIpFragment.setArguments(bundle);
        return settingCtripIpFragment;
    }

    public SettingCtripIpFragment() {
    }

    /**
     * Any message dismisses the progress dialog, whatever its what or arg values. Messages are
     * handled on the thread whose looper was current when this handler was created.
     */
    Handler progressHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            progressDialog.dismiss();
        }
    };

    private CompoundButton.OnCheckedChangeListener checkedChangeListener = new CompoundButton.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

            // Switches are told apart by the id of the button's parent view, not the button
            // itself. This relies on the CompoundButton sitting directly inside the
            // CtripSettingSwitchBar that carries the layout id. A parent id that matches no branch
            // is ignored.
            int currentId = ((ViewGroup)buttonView.getParent()).getId();
            if (currentId == R.id.check_call_out) {
                callOut = isChecked;
            } else if (currentId == R.id.wx_wake_up_call_out) {
                isShowWxWakeUp = isChecked;
                if (isChecked)
                    WeChatUtil.setWeChatParam();
                else
                    WeChatUtil.clearWeChatParam();
            } else if (currentId == R.id.show_credit_type) {
                // These CtripConfig flags are assigned directly, with no write to storage in this
                // class.
                CtripConfig.CREDIT_CARD_JUMP = isChecked;
            }else if (currentId == R.id.local_rec_entrance_switch) {
                // commit() writes synchronously on the calling thread. onCreateView reads the
                // value back with a default of false.
                configPrefs.edit().putBoolean("RecEntrance", isChecked).commit();
            }else if (currentId == R.id.show_action_log_switch){
                CtripConfig.IS_ACTIONLOG_SHOW = isChecked;
            }else if (currentId == R.id.show_page_action_Toast){
                CtripConfig.IS_ACTIONLOG_SHOW_PAGE = isChecked;
            }
        }
    };

    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Dispatches on the clicked view's own id; unlike the check listener, there is no
            // parent lookup. Ids that match no branch do nothing.
            int currentId = v.getId();
            if(currentId == R.id.show_location_mock) {
                // Debug sub-screens are added into the container this fragment lives in, since
                // getId() returns that container's id. Each is tagged with its class name.
                SettingLocationMockFragment fragment = new SettingLocationMockFragment();
                if (getFragmentManager() != null)
                    CtripFragmentExchangeController.addFragment(getFragmentManager(), fragment, getId(), "SettingLocationMockFragment");
            } else if (currentId == R.id.h5_debug) {
                Intent intent = new Intent(getActivity().getApplicationContext(), H5TestActivity.class);
                startActivity(intent);
            } else if (currentId == R.id.show_cp4) {
                Intent intent = new Intent(getActivity().getApplicationContext(), Cp4LoginActivity.class);
                startActivity(intent);
            } else if (currentId == R.id.show_db_update) {
                SettingDbUpdateFragment fragment = new SettingDbUpdateFragment();
                if (getFragmentManager() != null)
                    CtripFragmentExchangeController.addFragment(getFragmentManager(), fragment, getId(), "SettingDbUpdateFragment");
            } else if (currentId == R.id.show_client_id) {
                // Logs the click before reading the cached client id and the client-created id.
                // Both are concatenated as-is into the dialog text, so a null attribute would
                // print as the word null.
                CtripActionLogUtil.logCode( "ClickCode");
                String clientId = BusinessController.getAttribute(CacheKeyEnum.client_id);
                String clientToken = BusinessController.getAttribute(CacheKeyEnum.client_id_createByClient);
                // The dialog model is constructed from the configured builder itself. The dialog
                // has a single confirm button and takes this fragment as its callback owner.
                CtripDialogExchangeModel.CtripDialogExchangeModelBuilder builder = new CtripDialogExchangeModel.CtripDialogExchangeModelBuilder(CtripDialogType.EXCUTE, "info");
                builder.setDialogTitle("info").
                        setDialogContext("client_id:" + clientId + "\n client_token:\n" + clientToken)
                        .setSingleText("确定").creat();
                CtripDialogExchangeModel dialogInfo = new CtripDialogExchangeModel(builder);
                // The cast requires the hosting activity to be a CtripBaseActivityV2; any other
                // host throws ClassCastException here.
                CtripDialogManager.showDialogFragment(getFragmentManager(), dialogInfo, SettingCtripIpFragment.this, (CtripBaseActivityV2) getActivity());
            } else if (currentId == R.id.show_serveripset_set) {
                SettingCtripIpConfigFragment fragment = new SettingCtripIpConfigFragment();
                if (getFragmentManager() != null)
                    CtripFragmentExchangeController.addFragment(getFragmentManager(), fragment, getId(), "SettingCtripIpConfigFragment");
            } else if (currentId == R.id.hotel_url_jump_test_bt){
                Intent intent = new Intent(getActivity().getApplicationContext(), HotelUrlSchameTestingActivity.class);
                startActivity(intent);
            }else if (currentId == R.id.hotel_birth_dialog_test) {
                Intent intent = new Intent(getActivity().getApplicationContext(), CtripBirthDialogWithLimite.class);
                startActivity(intent);
            }else if (currentId == R.id.show_pay_test) {
                // Opens the payment test screen through the bus by route name rather than a direct
                // class reference.
                Bus.callData(getActivity(), "payment/startTestActivity");
            }else if (currentId == R.id.show_authcode) {
                // Reads the value stored under WxAuthCode in the default preferences. A null or
                // empty value is treated as absent, and a toast asks the user to log in through
                // third-party authorization instead.
                String authCode = PreferenceManager.getDefaultSharedPreferences(CtripBaseApplication.getInstance()).getString("WxAuthCode", "");
                if (!StringUtil.emptyOrNull(authCode)) {
                    CtripDialogExchangeModel.CtripDialogExchangeModelBuilder builder = new CtripDialogExchangeModel.CtripDialogExchangeModelBuilder(CtripDialogType.EXCUTE, "authCode");
                    builder.setDialogTitle("authCode").
                            setDialogContext("authCode:" + authCode)
                            .setSingleText("确定").creat();
                    CtripDialogExchangeModel dialogInfo = new CtripDialogExchangeModel(builder);
                    CtripDialogManager.showDialogFragment(getFragmentManager(), dialogInfo, SettingCtripIpFragment.this, (CtripBaseActivityV2) getActivity());
                } else {
                    CommonUtil.showToast("请使用第三方授权登录");
                }
            }else if(currentId == R.id.btn_voip_config){
                SettingVoipConfigFragment fragment = new SettingVoipConfigFragment();
                CtripFragmentExchangeController.addFragment(getFragmentManager(), fragment, getId(), "SettingVoipConfigFragment");
            } else if (currentId == R.id.train_config) {
                try {
                    // The train module returns its settings activity class name as a string
                    // through the bus, and Class.forName resolves it. An unknown name only prints
                    // a stack trace and leaves the screen unchanged.
                    Intent intent = new Intent(FoundationContextHolder.context, Class.forName(
                            (String) Bus.callData(getActivity(),"train/setting")));
                    // A negative request code means Android will not deliver a result back to
                    // onActivityResult.
                    startActivityForResult(intent, -1);
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                }
            } else if (currentId == R.id.flight_config) {
                SettingFlightConfigFragment fragment = new SettingFlightConfigFragment();
                CtripFragmentExchangeController.addFragment(getFragmentManager(), fragment, getId(), "SettingFlightConfigFragment");
            } else if (currentId == R.id.hotel_setting) {
                SettingHotelFragment fragment = new SettingHotelFragment();
                // Unlike the other sub-screens, the hotel settings are added to the activity's
                // content root rather than this fragment's container.
                CtripFragmentExchangeController.addFragment(getFragmentManager(), fragment, android.R.id.content, "SettingHotelFragment");
            } else if (currentId == R.id.show_chat_latest) {
                // Routes through the app's own ctrip h5 link with fixed query parameters rather
                // than starting an activity class directly.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("ctrip://wireless/h5?url=Y3RyaXA6Ly93aXJlbGVzcy9jaGF0X21lc3NhZ2U=&type=3"));
                startActivity(intent);
            }else if (currentId == R.id.show_translator_act) {
                // Started asynchronously through the bus with no callback.
                Bus.asyncCallData(getActivity(), "translator/TranslateAssistantActivity", null);
            }else if (currentId == R.id.show_Identify_dialog_act){
                SingleIdentifyDialog.sendOpenIdentifyBroadcast();
                SingleIdentifyDialog.sendOpenIdentifyBroadcast();
                SingleIdentifyDialog.sendOpenIdentifyBroadcast();
            }else if(currentId == R.id.show_hotel_db_incre_act){
                Bus.callData(getActivity(), "hotel/SettingDbTowBtnActivity");
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = CtripBaseApplication.getInstance().getApplicationContext();
        // ConfigSetting is opened in private mode from the business application. It must be ready
        // before the RecEntrance switch is set further down.
        configPrefs = BusinessController.getApplication().getSharedPreferences("ConfigSetting", Context.MODE_PRIVATE);
        // Inflated with no parent, so the root's layout params are not resolved against the
        // container. The framework attaches the returned view itself.
        View rootView = inflater.inflate(R.layout.common_set_ipaddress_layout, null);

        titleView = (CtripTitleView) rootView.findViewById(R.id.title_view);
        titleView.setTitleButtonVisibility(View.GONE);
        titleView.setOnTitleClickListener(new CtripTitleView.OnTitleClickListener() {
            @Override
            public void onTitleClick(View v) {

            }

            @Override
            public void onLogoClick(View v) {

            }

            // Saves first, then drops all keep-alive connections, then shows the values and closes
            // this screen. A field trimmed to empty is skipped by saveServerAddress, so only the
            // filled field changes.
            @Override
            public void onButtonClick(View v) {
                serverIp = ipEditText.getText().toString().trim();
                serverPort = portEditText.getText().toString().trim();
                saveServerAddress(serverIp, serverPort);
                KeepAliveManager.getInstance().closeAll();
                // The toast text starts with a space and separates the two values with one more.
                // For example, ip X and port 8080 show as " X 8080", and empty inputs still appear
                // as blank gaps.
                StringBuilder buffer = new StringBuilder(" ");
                buffer.append(serverIp).append(" ").append(serverPort);
                Toast.makeText(
                        CtripBaseApplication.getInstance().getApplicationContext(),
                        buffer.toString(),
                        Toast.LENGTH_SHORT).show();
                dismissSelf();
            }

        });

        // Each switch gets the shared listener first and is then set from its current backing
        // value, so the screen opens showing the live state of the process.
        CtripSettingSwitchBar actionLogSwitch = (CtripSettingSwitchBar) rootView.findViewById(R.id.show_action_log_switch);
        actionLogSwitch.setOnCheckdChangeListener(checkedChangeListener);
        actionLogSwitch.setSwitchChecked(CtripConfig.IS_ACTIONLOG_SHOW);

        CtripSettingSwitchBar showPageActionSwitch = (CtripSettingSwitchBar) rootView.findViewById(R.id.show_page_action_Toast);
        showPageActionSwitch.setOnCheckdChangeListener(checkedChangeListener);
        showPageActionSwitch.setSwitchChecked(CtripConfig.IS_ACTIONLOG_SHOW_PAGE);

        rootView.findViewById(R.id.show_location_mock).setOnClickListener(clickListener);
        rootView.findViewById(R.id.show_cp4).setOnClickListener(clickListener);
        rootView.findViewById(R.id.h5_debug).setOnClickListener(clickListener);
        rootView.findViewById(R.id.train_config).setOnClickListener(clickListener);
        rootView.findViewById(R.id.flight_config).setOnClickListener(clickListener);
        rootView.findViewById(R.id.hotel_setting).setOnClickListener(clickListener);
        CtripSettingSwitchBar showTypeCredit = (CtripSettingSwitchBar) rootView.findViewById(R.id.show_credit_type);
        // Kept in a field as well as the local variable, so the same view can be reached after
        // onCreateView returns.
        creditTypeSwitch = showTypeCredit;
        showTypeCredit.setOnCheckdChangeListener(checkedChangeListener);
        showTypeCredit.setSwitchChecked(CtripConfig.CREDIT_CARD_JUMP);

        rootView.findViewById(R.id.show_db_update).setOnClickListener(clickListener);
        CtripSettingSwitchBar talkRecEntranceSwitch = (CtripSettingSwitchBar) rootView.findViewById(R.id.local_rec_entrance_switch);
        recEntranceSwitch = talkRecEntranceSwitch;
        talkRecEntranceSwitch.setOnCheckdChangeListener(checkedChangeListener);
        // Defaults to false when RecEntrance has never been written.
        talkRecEntranceSwitch.setSwitchChecked(configPrefs.getBoolean("RecEntrance", false));
        rootView.findViewById(R.id.show_client_id).setOnClickListener(clickListener);
        rootView.findViewById(R.id.show_serveripset_set).setOnClickListener(clickListener);
        rootView.findViewById(R.id.show_pay_test).setOnClickListener(clickListener);
        rootView.findViewById(R.id.show_authcode).setOnClickListener(clickListener);

        rootView.findViewById(R.id.btn_voip_config).setOnClickListener(clickListener);//Voip设置

        CtripSettingSwitchBar checkCallout = (CtripSettingSwitchBar) rootView.findViewById(R.id.check_call_out);
        callOutSwitch = checkCallout;
        checkCallout.setOnCheckdChangeListener(checkedChangeListener);
        // Restored from the static flag, so a value chosen earlier in the same process reappears
        // when the screen is reopened.
        checkCallout.setSwitchChecked(callOut);

        CtripSettingSwitchBar wxWakeUp = (CtripSettingSwitchBar) rootView.findViewById(R.id.wx_wake_up_call_out);
        wxWakeUpSwitch = wxWakeUp;
        wxWakeUp.setOnCheckdChangeListener(checkedChangeListener);
        // Same pattern as the call-out switch. Setting the initial state here does not itself
        // touch the WeChat parameters unless the switch bar reports the change to the listener.
        wxWakeUp.setSwitchChecked(isShowWxWakeUp);

        rootView.findViewById(R.id.hotel_url_jump_test_bt).setOnClickListener(clickListener);
        
        rootView.findViewById(R.id.hotel_birth_dialog_test).setOnClickListener(clickListener);
        rootView.findViewById(R.id.show_chat_latest).setOnClickListener(clickListener);
        rootView.findViewById(R.id.show_translator_act).setOnClickListener(clickListener);
        rootView.findViewById(R.id.show_Identify_dialog_act).setOnClickListener(clickListener);
        rootView.findViewById(R.id.show_hotel_db_incre_act).setOnClickListener(clickListener);
        return rootView;
    }

    /**
     * Writes each non-empty value to the system parameter table through OtherDBUtil and to the
     * matching CtripConfig test field. A null or empty value leaves both untouched, so saving with
     * only a port keeps the old ip.
     */
    private void saveServerAddress(String ip, String port) {
        if (!StringUtil.emptyOrNull(ip)) {
            OtherDBUtil.updateSystemParamValueByName(ip,
                    OtherDBUtil.SERVERIPPARAMNAME);
            CtripConfig.SERVER_IP_TEST = ip;
        }
        if (!StringUtil.emptyOrNull(port)) {
            OtherDBUtil.updateSystemParamValueByName(port,
                    OtherDBUtil.SERVERPORTPARAMNAME);
            try {
                // Parsing happens after the database write. A port such as "80a", or one beyond
                // the int range, is therefore stored as text while the exception is swallowed and
                // PORT_TEST keeps its old value; "8080" sets it to 8080.
                CtripConfig.PORT_TEST = Integer.valueOf(port);
            } catch (Exception e) {
            }
        }
    }


}

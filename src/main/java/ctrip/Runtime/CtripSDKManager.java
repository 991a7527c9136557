/*
 * Supplies CommConfig with this client's identity, environment and server settings. The
 * constructor registers the object as CommConfig's config source, so CommConfig can read values
 * through these getters. The instance is created lazily with double-checked locking on the class.
 * Most getters forward to ApplicationCache, BusinessController, BusinessCommonParameter or
 * CtripConfig, or return fixed hosts, ports and IP lists. getCurrentEnvType decides between the
 * production values and the test getters. saveClientID stores a new client ID and then passes it
 * on to action logging, A/B testing, crash reporting, push and a device-info upload.
 */
package ctrip.Runtime;

import android.content.Context;

import ctrip.android.view.home.utils.SingleIdentifyDialog;
import ctrip.base.init.CrashToolInit;
import ctrip.base.init.PushServiceInit;
import ctrip.base.logical.util.CtripActionLogUtil;
import ctrip.business.cache.ApplicationCache;
import ctrip.business.comm.CommConfig;
import ctrip.business.controller.BusinessCommonParameter;
import ctrip.business.controller.BusinessController;
import ctrip.business.controller.CacheKeyEnum;
import ctrip.business.controller.CtripConfig;
import ctrip.business.database.OtherDBUtil;
import ctrip.business.util.DeviceInfoUtil;
import ctrip.foundation.util.StringUtil;
import ctrip.sender.commonality.httpsender.system.CtripABTestingManager;
import ctrip.sender.system.LoadSender;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * CommConfig.ICommConfigSource的实例
 *
 */
public class CtripSDKManager implements CommConfig.ICommConfigSource{

	/**
	 * CtripSDK的单例
	 */
	private static volatile CtripSDKManager instance;
	
	
	/**
	 * Taken from CommConfig.getInstance() in the constructor, and this object registers itself on
	 * it there.
	 */
	private CommConfig commConfig;
	
	/**
	 * Context from whichever getInstance call created the singleton; saveClientID passes it to the
	 * action-log setup.
	 */
	private Context context;
	
	/**
	 * Static and returned by reference from getPaymentIPList, so any change a caller makes to this
	 * list is seen by every later caller.
	 */
	private static ArrayList<String> paymentIPList = new ArrayList<String>(Arrays.asList("203.0.113.1", "203.0.113.2", "203.0.113.3","203.0.113.4", "203.0.113.5", "203.0.113.6"));
	
	/**
	 * Shared the same way through getMainIPList: callers get this one list object, not a copy.
	 */
	private static ArrayList<String> mainIPList = new ArrayList<String>(Arrays.asList("203.0.113.7", "203.0.113.8", "203.0.113.9","203.0.113.10", "203.0.113.11", "203.0.113.12"));
	
	/**
	 * 内部单例模式
	 * @param context
	 * @return
	 */
	public static CtripSDKManager getInstance(Context context) {

		// Double-checked locking: the unsynchronized check skips the lock once the instance
		// exists, and volatile makes the fully built object visible to other threads. Only the
		// Context passed on the first call is kept; arguments to later calls are ignored.
		if (null == instance) {
			synchronized (CtripSDKManager.class) {
				if (null == instance)
					instance = new CtripSDKManager(context);
			}
		}

		return instance;

	}
	
	private CtripSDKManager(Context _context){
		
		this.context = _context;
		// Because registration happens here, creating the singleton is what connects CommConfig to
		// this source.
		this.commConfig = CommConfig.getInstance();
		commConfig.setCommConfigSource(this);
		
	}
	
	@Override
	public CommConfig.EnvTypeEnum getCurrentEnvType() {
		
		// Production, unless a test server address was saved (console screen, system param
		// SERVERIPPARAMNAME): then the test address getters below are used.
		if (!StringUtil.emptyOrNull(OtherDBUtil.getSystemParamValueByName(OtherDBUtil.SERVERIPPARAMNAME))) {
			return CommConfig.EnvTypeEnum.ENV_TYPE_TEST;
		}
		return CommConfig.EnvTypeEnum.ENV_TYPE_PRODUCT;
		
	}

	@Override
	public String getDeviceID() {
		
		// The MAC address and IMEI are joined with no separator.
		return DeviceInfoUtil.getMacAddress() + DeviceInfoUtil.getTelePhoneIMEI();
		
	}

	@Override
	public String getValidExtSourceStr() {
		
		return ApplicationCache.getInstance().getValidExtSourceStr();
		
	}

	@Override
	public String getLoginTikcet() {
		
		return ApplicationCache.getInstance().getLoginTikcet();
		
	}

	@Override
	public String getSourceID() {
		
		return BusinessCommonParameter.SOURCEID;
		
	}
	
	@Override
	public String getDefaultClientID() {
		
		return "00000000000000000000";
		
	}
	
	@Override
	public String getClientID() {
		
		return BusinessController.getAttribute(CacheKeyEnum.client_id);
		
	}
	
	@Override
	public boolean isCurrentNewClientID(){

		// Reads the same client_id attribute as getClientID and lets BusinessController decide
		// whether it is in the new-version format.
		String currentClientID = BusinessController.getAttribute(CacheKeyEnum.client_id);
		
		return BusinessController.isNewVersionClientID(currentClientID);
		
	 }

	@Override
	public void saveClientID(String clientID) {
		
		// The ID is stored before the follow-up calls run. The action log setup gets the Context
		// kept from getInstance, while crash reporting and push receive the new ID directly as an
		// argument.
		BusinessController.saveClientID(clientID);
		
		CtripActionLogUtil.initAppEnvironment(context);
		
		CtripABTestingManager.getInstance().sendGetABTestModels();
		
		CrashToolInit.setBuglyUserId(clientID);
		
		PushServiceInit.startPushService(clientID);
		
		//发送pipe上传设备信息
		LoadSender.getInstance();
		// The getInstance call on the line above discards its return value; the upload itself goes
		// through the static method.
		LoadSender.sendDeviceExtInfoByHttpPipe();
		
	}
	
	@Override
	public String getClientIDByClient() {
		
		// Reads client_id_createByClient, an attribute separate from the client_id that
		// getClientID returns.
		return BusinessController.getAttribute(CacheKeyEnum.client_id_createByClient);
		
	}
	
	@Override
	public String getUserID() {
		
		return BusinessController.getAttribute(CacheKeyEnum.user_id);
		
	}

	@Override
	public String getVersion() {
		
		return BusinessCommonParameter.VERSION;
		
	}

	@Override
	public String getSystemCode() {
		
		return BusinessCommonParameter.SYSTEMCODE;
		
	}

	@Override
	public String getLanguage() {
		
		return "01";
		
	}

	@Override
	public ArrayList<String> getMainIPList() {
		
		return mainIPList;
		
	}

	@Override
	public ArrayList<String> getPaymentIPList() {

		return paymentIPList;
		
	}
	
	@Override
	public ArrayList<String> getPaymentServiceList() {
		
		return CtripPaymentServiceList.getPaymentServiceList();
		
	}

	@Override
	public int getLongPort() {
		
		return CtripConfig.PORT;  
		
	}

	@Override
	public int getMainHotShortPort() {

		return CtripConfig.shortHotPort;
		
	}

	@Override
	public int getPaymentHotShortPort() {
		
		return CtripConfig.shortHotPortForPayment;
		
	}

	@Override
	public String getMainServerForDNS() {
		
		return "mainserver.example";   
		
	}

	@Override
	public String getPaymentServerForDNS() {
		
		return "payserver.example";
		
	}

	@Override
	public String getTestMainIP() {
		
		return CtripConfig.SERVER_IP_TEST; 
		
	}

	@Override
	public int getTestMainPort() {
		
		return CtripConfig.PORT_TEST;  
		
	}

	@Override
	public String getTestPaymentIP() {
		
		return  CtripConfig.PAYMENT_IP_TEST; 
		
	}

	@Override
	public int getTestPaymentPort() {

		return CtripConfig.PAYMENT_PORT_TEST;  
		
	}

	@Override
	public String getSpeciallMainIP() {

		return "203.0.113.13";
		
	}

	@Override
	public int getSpecialMainPort() {
		
		return 443;

	}

	@Override
	public String getSpecialPaymentIP() {
		
		return "10.8.5.25";
		
	}

	@Override
	public int getSpecialPaymentPort() {
		
		return 80;

	}

	@Override
	public void antiBot() {
		
		SingleIdentifyDialog.sendOpenIdentifyBroadcast();

	}

}

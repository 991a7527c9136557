/*
 * Holds one application-wide key-value cache, keyed by ApplicationCacheEnum, built on
 * BasicRepertoryCache and reached through getInstance. The private constructor seeds defaults. The
 * model, status and number getters repair their own entry: when the key is missing or holds null
 * or the wrong type, they store a default and return it. The external source ID and its cache time
 * length are mirrored in the database; the init methods load them from it, and the update methods
 * write both the cache and the database. The login ticket getter rereads the database on each call
 * and overwrites the cached ticket.
 */
package ctrip.business.cache;

import ctrip.base.logical.component.CtripBaseApplication;
import ctrip.business.database.OtherDBUtil;
import ctrip.business.util.SystemParamUtil;
import ctrip.business.viewmodel.BootServiceDataModel;
import ctrip.business.viewmodel.ExtSourceDataModel;
import ctrip.business.viewmodel.VoipInfoViewModel;
import ctrip.foundation.util.DateUtil;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.StringUtil;

import org.json.JSONException;

/**
 * 应用级别的缓存
 */
public class ApplicationCache extends BasicRepertoryCache<ApplicationCache.ApplicationCacheEnum> {
	/**
	 * Created eagerly when the class loads, so the constructor defaults exist before any
	 * getInstance caller reads them; the private constructor leaves this as the only instance.
	 */
	private static ApplicationCache instance = new ApplicationCache();

	public static enum ApplicationCacheEnum {
		/**
		 * 表示是否登录
		 */
		loginStatusEnum,
		/**
		 * 火车票预订天数
		 */
		trainBookdays,
		/**
		 * 启动默认信息配置
		 */
		bootserviceInfoModel,
		/**
		 * 公告栏
		 */
		noticeArrayList,
		/**
		 * 语音模型
		 */
		voipInfoModel,
		/**
		 * 外域ID管理
		 */
		extSourceIdData,
		/**
		 * 外域信息变化的有效期
		 */
		extSourceIdCacheTimeLength,
		/**
		 * 渠道类型
		 */
		sourceType,
		/**
		 * openId
		 */
		openId,
		/**
		 * 登录ticket
		 */
		ticket,
		/**
		 * 需要发送出去的ServiceCode
		 */
		httpServiceCodeList
        ,
		/**
		 * 服务器连接IP
		 */
		@Deprecated
		ip,
		/**
		 * 服务器返回的Client_id
		 */
		@Deprecated
		client_id,
		/**
		 * 服务器返回的Token
		 */
		@Deprecated
		token,
		/**
		 * 客户端请求地址归属
		 */
		@Deprecated
		client_area,
		/**
		 * 手机接入点
		 */
		@Deprecated
		mobile_apn,
		/**
		 * 屏幕密度
		 */
		@Deprecated
		display_metrics_density,
		/**
		 * 唯一设备号
		 */
		@Deprecated
		uuid,
		/**
		 * 手机MAC地址
		 */
		@Deprecated
		mac,
		/**
		 * 手机网络
		 */
		@Deprecated
		netType,
		/**
		 * 客户端生成的Clien_id
		 */
		@Deprecated
		client_id_createByClient,
		/**
		 * 系统编码
		 */
		@Deprecated
		systemCode,
		/**
		 * 客户端的sourceID
		 */
		@Deprecated
		sourceID,
		/**
		 * 当前版本
		 */
		@Deprecated
		currentVersion,
		/**
		 * 线程状态
		 */
		@Deprecated
		threadState,
		/**
		 * 存储公共服务的结果
		 */
		@Deprecated
		responseMap,

		/**
		 * 缓存网络请求中返回的ABTestExp对象
		 */
		cachedABTestExpModel,
		/**
		 * 缓存网络请求中返回的MobileConfigRetModel对象
		 */
		cachedMobileConfigModel,
		/**
		 * 缓存网络请求中返回的searchIntention对象
		 */
		cachedSearchIntetionModel
	};

	/**
	 * 登录状态
	 */
	public static enum LoginStatusEnum {
		/**
		 * 登录中
		 */
		Logging,
		/**
		 * 会员登录
		 */
		MemberLogin,
		/**
		 * 非会员快速登录
		 */
		NonMemberLogin,
		/**
		 * 未登录
		 */
		LogOUT
	};

	/**
	 * 初始化默认值
	 */
	private ApplicationCache() {
		// Defaults are 20 book days, logged out, time length 30, source type 0 and an empty
		// openId; the getters below fall back to the same values.
		put(ApplicationCacheEnum.trainBookdays, 20);
		put(ApplicationCacheEnum.loginStatusEnum, LoginStatusEnum.LogOUT);
		put(ApplicationCacheEnum.extSourceIdCacheTimeLength, 30);
        put(ApplicationCacheEnum.sourceType, 0);
		put(ApplicationCacheEnum.openId, "");
	}

	public static ApplicationCache getInstance() {
		return instance;
	}

	public BootServiceDataModel getBootServiceDataModel() {
		// A missing key is seeded with a fresh model, and the type check below also replaces a
		// null or foreign entry, so a non-null model is always returned and left in the cache.
		if (!instance.contains(ApplicationCacheEnum.bootserviceInfoModel)) {
			instance.put(ApplicationCacheEnum.bootserviceInfoModel, new BootServiceDataModel());
		}

		Object obj = instance.get(ApplicationCacheEnum.bootserviceInfoModel);
		BootServiceDataModel model = new BootServiceDataModel();
		if (obj != null && obj instanceof BootServiceDataModel) {
			model = (BootServiceDataModel) obj;
		} else {
			instance.put(ApplicationCacheEnum.bootserviceInfoModel, model);
		}
		return model;
	}

	public LoginStatusEnum getLoginStatus() {
		// Same repair pattern: an absent, null or non-enum entry becomes LogOUT, which is stored
		// back.
		if (!instance.contains(ApplicationCacheEnum.loginStatusEnum)) {
			instance.put(ApplicationCacheEnum.loginStatusEnum, LoginStatusEnum.LogOUT);
		}

		Object obj = instance.get(ApplicationCacheEnum.loginStatusEnum);
		LoginStatusEnum model = LoginStatusEnum.LogOUT;
		if (obj != null && obj instanceof LoginStatusEnum) {
			model = (LoginStatusEnum) obj;
		} else {
			instance.put(ApplicationCacheEnum.loginStatusEnum, model);
		}
		return model;
	}

	/**
	 * 获取预订天数
	 */

	public int getTrainBookdays() {
		if (!instance.contains(ApplicationCacheEnum.trainBookdays)) {
			instance.put(ApplicationCacheEnum.trainBookdays, 20);
		}

		Object obj = instance.get(ApplicationCacheEnum.trainBookdays);
		int bookDays = 20;
		// For example, if the entry held the string "30", the instanceof check fails, and 20 is
		// returned and written over it.
		if (obj != null && obj instanceof Integer) {
			bookDays = (Integer) obj;
		} else {
			bookDays = 20;
			instance.put(ApplicationCacheEnum.trainBookdays, bookDays);
		}
		return bookDays;
	}

	/**
	 * 获取语音模型
	 */
	public VoipInfoViewModel getVoipViewModel() {
		// Same repair pattern, returning the cached model or storing and returning a new one.
		if (!instance.contains(ApplicationCacheEnum.voipInfoModel)) {
			instance.put(ApplicationCacheEnum.voipInfoModel, new VoipInfoViewModel());
		}

		Object obj = instance.get(ApplicationCacheEnum.voipInfoModel);
		VoipInfoViewModel model = new VoipInfoViewModel();
		if (obj != null && obj instanceof VoipInfoViewModel) {
			model = (VoipInfoViewModel) obj;
		} else {
			instance.put(ApplicationCacheEnum.voipInfoModel, model);
		}
		return model;
	}

	/**
	 * 从数据库初始化外域Key的缓存
	 */
	public void initExtSourceDataModelByDBValue() {
		// Reads the JSON that updateExtSourceID saves under the same settings key.
		String jsonStr = OtherDBUtil.getUserSetting(SystemParamUtil.KEY_PARAMDIC_EXTSOURCEDATAMODEL);
		try {
			ExtSourceDataModel model = new ExtSourceDataModel();
			model.deserializeByJsonStr(jsonStr);

			// Only a model with a non-empty ID goes into the cache; otherwise any existing entry
			// stays.
			if (!StringUtil.emptyOrNull(model.extSourceID)) {
				getInstance().put(ApplicationCacheEnum.extSourceIdData, model);
			}
		} catch (JSONException e) {
			// Malformed JSON is only logged, and the cache is left as it was.
			LogUtil.d("Exception", e);
		}
	}

	/**
	 * 更新外域ID和开始时间
     */
	public void updateExtSourceID(String sourceIDStr) {
		// Null or empty IDs are ignored, so neither cache nor database changes.
		if (!StringUtil.emptyOrNull(sourceIDStr)) {
			ExtSourceDataModel model = new ExtSourceDataModel();
			// sourceID管理
			model.extSourceID = sourceIDStr;
			// The model takes the time length current at this moment and the current time as its
			// start.
			model.cacheTimeLength = getInstance().getExtSourceIdCacheTimeLength();
			model.startTimeStamp = DateUtil.getCurrentTime();
			getInstance().put(ApplicationCacheEnum.extSourceIdData, model);

			// Persists the same model as JSON so initExtSourceDataModelByDBValue can restore it.
			OtherDBUtil
					.setUserSetting(SystemParamUtil.KEY_PARAMDIC_EXTSOURCEDATAMODEL, model.serializeToJsonStr());
		}
	}

	/**
	 * 获取有效的外域Key字符串，如果没找到，就返回空字符串
     */
	public String getValidExtSourceStr() {
		Object obj;
		ExtSourceDataModel model = null;
		// Unlike the other getters, this one never repairs the entry; a missing or mistyped entry
		// just yields an empty string.
		if (instance.contains(ApplicationCacheEnum.extSourceIdData)) {
			obj = instance.get(ApplicationCacheEnum.extSourceIdData);
			if (obj != null && obj instanceof ExtSourceDataModel) {
				model = (ExtSourceDataModel) obj;
			}
		}

		// Whether the stored ID is still valid is decided by the model.
		return model != null ? model.getValidExtSourceStr() : "";
	}

	/**
	 * 用数据库中的值初始化外域ID缓存有效期
	 */
	public void initExtSourceIdCacheTimeLengthByDBValue() {
		String timeStr = OtherDBUtil.getParamDicValueByKey(SystemParamUtil.KEY_PARAMDIC_EXSOURCETIMEOUT);
		// Goes through the update method, so an accepted value is also written back to the
		// database.
		getInstance().updateExtSourceIDTimeLength(timeStr);
	}

	/**
	 * 获取外域ID信息的缓存有效期
     */
	public int getExtSourceIdCacheTimeLength() {
		// Falls back to 30, matching the constructor default, and stores it.
		if (!instance.contains(ApplicationCacheEnum.extSourceIdCacheTimeLength)) {
			instance.put(ApplicationCacheEnum.extSourceIdCacheTimeLength, 30);
		}

		Object obj = instance.get(ApplicationCacheEnum.extSourceIdCacheTimeLength);
		int timeLength;
		if (obj != null && obj instanceof Integer) {
			timeLength = (Integer) obj;
		} else {
			timeLength = 30;
			instance.put(ApplicationCacheEnum.extSourceIdCacheTimeLength, timeLength);
		}
		return timeLength;
	}

	/**
	 * 更新外域ID的有效期信息，同时更新DB数据
     */
	public void updateExtSourceIDTimeLength(String timeLengthStr) {
		if (!StringUtil.emptyOrNull(timeLengthStr)) {
			int timeLength = StringUtil.toInt(timeLengthStr);
			// Parsed values of -1 and 0 are rejected; for example, "0" keeps the previous length,
			// while any other value updates the cache and stores the original string in the
			// database.
			if (timeLength != -1 && timeLength != 0) {
				getInstance().put(ApplicationCacheEnum.extSourceIdCacheTimeLength, timeLength);
				OtherDBUtil.updateParamDicValueByName(SystemParamUtil.KEY_PARAMDIC_EXSOURCETIMEOUT, timeLengthStr);
			}
		}
	}

	/**
	 * 获取渠道类型
	 */
	public int getThirdPartySourceType() {
		// Same repair pattern with default 0.
		if (!instance.contains(ApplicationCacheEnum.sourceType)) {
			instance.put(ApplicationCacheEnum.sourceType, 0);
		}

		Object obj = instance.get(ApplicationCacheEnum.sourceType);
		int type = 0;
		if (obj != null && obj instanceof Integer) {
			type = (Integer) obj;
		} else {
			type = 0;
			instance.put(ApplicationCacheEnum.sourceType, type);
		}
		return type;
	}

	/**
	 * 获取登录凭证
	 */
	public String getLoginTikcet() {
		String tikcet = "";
		// Before the database copy finishes, the ticket is empty; either way, the cached ticket is
		// overwritten with the returned value.
		if (CtripBaseApplication.getInstance().isCopyDBFinish) {
			tikcet = OtherDBUtil.getUserSetting(OtherDBUtil.OPTION_AUTH_TICKET);
		}
		instance.put(ApplicationCacheEnum.ticket, tikcet);
		return tikcet;
	}
}

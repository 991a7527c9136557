package ctrip.business.cache;

import ctrip.business.system.model.CustomerAddressItemModel;
import ctrip.business.viewmodel.PersonModel;
import ctrip.business.viewmodel.UnReadInfoViewModel;
import ctrip.business.viewmodel.UserInfoViewModel;

import java.util.ArrayList;

/**
 * 一般表示临时使用的会话时的缓存
 */
public class SessionCache extends BasicRepertoryCache<SessionCache.SessionCacheEnum> {
	public static enum SessionCacheEnum {
		/**
		 * 收货地址
		 */
		addressList,
		/**
		 * 乘机人列表
		 */
		personList,
		/**
		 * 保存用户信息的模型。包括登录和非登录状态才有
		 */
		userInfoModel,
		/**
		 * 保存用户消息的未读条数。包括登录和非登录状态才有
		 */
		userUnReadInfoModel,

		/**
		 * 当前用户是否被注册
		 */
		isUseridRegisted,

		/**
		 * Read back as a long by getLastUserActionSendTime.
		 */
		lastUserActionListSendTime,
		// 新增加的机票列表订单数量
		newOrderNumForTravleList,
		@Deprecated user_id,
		// 第三方会员
		thirdPartMemberModel,
		// 乘机人分页显示列表索引
		personListPageIndex,
		// 常用乘客列表
		passengerList,
		// 常用乘客列表分页显示索引
		passengerListPageIndex,
		orderSearchInfo
	}

	/**
	 * 登录类型
	 */
	public enum LoginWidgetTypeEnum {
		/**
		 * 本地用户自身登录
		 */
		NormalType,
		/**
		 * 第三方开放平台统一登录
		 */
		ThirdPartType
	}

	/**
	 * Created when the class loads. The constructor adds no defaults, so each getter seeds its own
	 * key.
	 */
	private static SessionCache instance = new SessionCache();

	/**
	 * Returns 0 and stores it when the entry is missing, null or not an Integer.
	 */
	public int getOrderNumForTravleList() {
		if (!instance.contains(SessionCacheEnum.newOrderNumForTravleList)) {
			instance.put(SessionCacheEnum.newOrderNumForTravleList,0);
		}

		Object obj = instance.get(SessionCacheEnum.newOrderNumForTravleList);
		int num = 0;
		if (obj != null && obj instanceof Integer) {
			num = (Integer) obj;
		} else {
			instance.put(SessionCacheEnum.newOrderNumForTravleList, num);
		}
		return num;
	}

	private SessionCache() {
	}

	public static SessionCache getInstance() {
		return instance;
	}

	/**
	 * 当前用户是否已注册
	 */
	public boolean getIsUseridRegisted() {
		// When the key is missing, the ArrayList stored here is not a Boolean, so the branch below
		// replaces it with false. The first call therefore always returns false.
		if (!instance.contains(SessionCacheEnum.isUseridRegisted)) {
			instance.put(SessionCacheEnum.isUseridRegisted, new ArrayList<Object>());
		}

		Object obj = instance.get(SessionCacheEnum.isUseridRegisted);
		boolean model = false;
		if (obj != null && obj instanceof Boolean) {
			model = (Boolean) obj;
		} else {
			instance.put(SessionCacheEnum.isUseridRegisted, model);
		}
		return model;
	}

	/**
	 * Returns the stored list itself, so additions by the caller change the cache. Only the
	 * ArrayList type is checked, not its element type.
	 */
	public ArrayList<CustomerAddressItemModel> getAddressList() {
		if (!instance.contains(SessionCacheEnum.addressList)) {
			instance.put(SessionCacheEnum.addressList, new ArrayList<CustomerAddressItemModel>());
		}

		Object obj = instance.get(SessionCacheEnum.addressList);
		ArrayList<CustomerAddressItemModel> model = new ArrayList<CustomerAddressItemModel>();
		if (obj != null && obj instanceof ArrayList) {
			model = (ArrayList<CustomerAddressItemModel>) obj;
		} else {
			instance.put(SessionCacheEnum.addressList, model);
		}
		return model;
	}

	/**
	 * Same rule as getAddressList: the live list is returned and element types are not checked.
	 */
	public ArrayList<PersonModel> getPersonList() {
		if (!instance.contains(SessionCacheEnum.personList)) {
			instance.put(SessionCacheEnum.personList, new ArrayList<PersonModel>());
		}

		Object obj = instance.get(SessionCacheEnum.personList);
		ArrayList<PersonModel> model = new ArrayList<>();
		if (obj != null && obj instanceof ArrayList) {
			model = (ArrayList<PersonModel>) obj;
		} else {
			instance.put(SessionCacheEnum.personList, model);
		}
		return model;
	}

	/**
	 * Never returns null. A missing or wrongly typed entry is replaced by a new empty model that
	 * later callers share.
	 */
	public UserInfoViewModel getUserInfoViewModel() {
		if (!instance.contains(SessionCacheEnum.userInfoModel)) {
			instance.put(SessionCacheEnum.userInfoModel, new UserInfoViewModel());
		}

		Object obj = instance.get(SessionCacheEnum.userInfoModel);
		UserInfoViewModel model = new UserInfoViewModel();
		if (obj != null && obj instanceof UserInfoViewModel) {
			model = (UserInfoViewModel) obj;
		} else {
			instance.put(SessionCacheEnum.userInfoModel, model);
		}
		return model;
	}

	public UnReadInfoViewModel getUnReadInfoViewModel() {
		if (!instance.contains(SessionCacheEnum.userUnReadInfoModel)) {
			instance.put(SessionCacheEnum.userUnReadInfoModel, new UnReadInfoViewModel());
		}

		Object obj = instance.get(SessionCacheEnum.userUnReadInfoModel);
		UnReadInfoViewModel model = new UnReadInfoViewModel();
		if (obj != null && obj instanceof UnReadInfoViewModel) {
			model = (UnReadInfoViewModel) obj;
		} else {
			instance.put(SessionCacheEnum.userUnReadInfoModel, model);
		}
		return model;
	}

	public long getLastUserActionSendTime() {
		if (!instance.contains(SessionCacheEnum.lastUserActionListSendTime)) {
			// This 0 is boxed as an Integer, which fails the Long check below, so the first read
			// replaces it with 0L.
			instance.put(SessionCacheEnum.lastUserActionListSendTime, 0);
		}

		Object obj = instance.get(SessionCacheEnum.lastUserActionListSendTime);
		long model = 0;
		if (obj != null && obj instanceof Long) {
			model = (Long) obj;
		} else {
			instance.put(SessionCacheEnum.lastUserActionListSendTime, model);
		}
		return model;
	}


}

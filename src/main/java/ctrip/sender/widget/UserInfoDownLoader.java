/*
 * Fetches the logged-in member's account summary and stores the amounts in the session's
 * UserInfoViewModel, refreshing no more than once per twenty-minute window unless cleanCache
 * resets it. A loading state (init, isLoading, isLoadingSuccess, isLoadingFail) is read and
 * written through getLoadingState. A pool of GetDataResultInterface listeners is managed through
 * operateInterfacePool, and both are guarded by the instance's lock. download decides whether to
 * send; when asked to wait, it registers a listener and blocks on a latch until the response
 * callback notifies the pool. Each notification calls every registered listener once and then
 * empties the pool.
 */
package ctrip.sender.widget;

import ctrip.business.BusinessRequestEntity;
import ctrip.business.BusinessResponseEntity;
import ctrip.business.cache.ApplicationCache;
import ctrip.business.cache.SessionCache;
import ctrip.business.controller.BusinessController;
import ctrip.business.controller.CacheKeyEnum;
import ctrip.business.handle.PriceType;
import ctrip.business.other.OtherUserSummaryRequest;
import ctrip.business.other.OtherUserSummaryResponse;
import ctrip.business.util.SenderCallBack;
import ctrip.business.util.SenderTask;
import ctrip.business.viewmodel.UserInfoViewModel;
import ctrip.foundation.util.DateUtil;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.StringUtil;
import ctrip.sender.Sender;
import ctrip.sender.SenderResultModel;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;

public class UserInfoDownLoader extends Sender {
	private static UserInfoDownLoader instance;
	/**
	 * Time of the last accepted summary in milliseconds. A value of 0 makes the next
	 * isNeedSendService call treat the data as expired.
	 */
	private Long lastUserSummaryRefreshTime = 0L;
	private PersonDownloader.DownloaderStateEnum stateEnum = PersonDownloader.DownloaderStateEnum.init;
	/**
	 * Listeners waiting for the current load. The list is cleared after each notification, so a
	 * listener is called at most once per registration.
	 */
	private ArrayList<GetDataResultInterface> registedInterfaceList = new ArrayList<GetDataResultInterface>();

	public static UserInfoDownLoader getInstance() {
		if (null == instance) {
			instance = new UserInfoDownLoader();
		}

		return instance;
	}

	public UserInfoDownLoader() {
		stateEnum = PersonDownloader.DownloaderStateEnum.init;
		lastUserSummaryRefreshTime = 0L;
	}

	public void cleanCache() {
		// Resets only the refresh time, so the next member download sends a request unless a load
		// is already in progress.
		lastUserSummaryRefreshTime = 0L;
	}

	public void registDataInterface(GetDataResultInterface obj) {
		operateInterfacePool(1, false, null, obj);
	}

	public void unRegistDataInterface() {
		operateInterfacePool(2, false, null, null);
	}

	public void unRegistDataInterface(GetDataResultInterface obj) {
		operateInterfacePool(2, false, null, obj);
	}

	public void sendMessageFinishGetData(boolean isSuccess,
			BusinessResponseEntity responseEntity) {
		operateInterfacePool(3, isSuccess, responseEntity, null);
	}

	/**
	 * opreateType 1 registers, 2 removes one listener (or all when obj is null), and 3 notifies
	 * and clears; other values do nothing. The method is synchronized, and Java locks are
	 * reentrant, so the notify triggered from case 1 runs inside the same lock without blocking.
	 * Listeners are called while the lock is held.
	 */
	private synchronized void operateInterfacePool(int opreateType,
			boolean isSuccess, BusinessResponseEntity responseEntity,
			GetDataResultInterface obj) {

		if (registedInterfaceList == null) {
			registedInterfaceList = new ArrayList<GetDataResultInterface>();
		}

		switch (opreateType) {
		case 1:// 注册
			registedInterfaceList.add(obj);
			// A listener registered after a successful load, or when the user is not a member, is
			// notified at once with success and no response. This also notifies and removes every
			// other listener still in the pool.
			if (getLoadingState(PersonDownloader.OperateStateEnum.Read, null) == PersonDownloader.DownloaderStateEnum.isLoadingSuccess
					|| ApplicationCache.getInstance().getLoginStatus() != ApplicationCache.LoginStatusEnum.MemberLogin) {
				sendMessageFinishGetData(true, null);
			}
			break;
		case 2:// 注销
			if (obj != null) {
				registedInterfaceList.remove(obj);
			} else {
				registedInterfaceList.clear();
			}
			break;
		case 3:// finish,发消息
			for (GetDataResultInterface listener : registedInterfaceList) {
				listener.GetDataFinished(isSuccess, responseEntity);
			}
			registedInterfaceList.clear();
			break;
		default:
			break;
		}
	}

	/**
	 * With Read, the state is returned unchanged and Statetemp is ignored. Any other operation
	 * stores Statetemp and returns it.
	 */
	public synchronized PersonDownloader.DownloaderStateEnum getLoadingState(
			PersonDownloader.OperateStateEnum opeateEnum, PersonDownloader.DownloaderStateEnum Statetemp) {
		if (opeateEnum == PersonDownloader.OperateStateEnum.Read) {
			return stateEnum;
		} else {
			stateEnum = Statetemp;
			return stateEnum;
		}
	}

	public void download(boolean isSync) {
		if (ApplicationCache.getInstance().getLoginStatus() == ApplicationCache.LoginStatusEnum.MemberLogin) {
			if (isNeedSendService()) {
				sendGetUserAccountInfo();
			}
			// Blocking happens only for isSync callers while a load is in progress, whether that
			// load was started by this call or an earlier one.
			if (this.getLoadingState(PersonDownloader.OperateStateEnum.Read, null) == PersonDownloader.DownloaderStateEnum.isLoading
					&& isSync) {
				final CountDownLatch latch = new CountDownLatch(1);
				this.registDataInterface(new GetDataResultInterface() {

					@Override
					public void GetDataFinished(boolean isSuccess,
							BusinessResponseEntity resEntity) {
						latch.countDown();
					}
				});
				try {
					// The state is read again after registering because the load may have finished
					// in between. After success, the listener was already notified at
					// registration; after failure, the latch would never be counted down, so await
					// is skipped.
					if (this.getLoadingState(PersonDownloader.OperateStateEnum.Read, null) == PersonDownloader.DownloaderStateEnum.isLoading) {
						// Waits without a timeout until the response callback notifies the pool.
						latch.await();
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
					Thread.currentThread().interrupt();
				}

			}
		}
	}

	public SenderResultModel sendGetUserAccountInfo() {
		SenderResultModel senderResultModel = checkValueAndGetSenderResul(
				new CheckValueInterface() {

					@Override
					public boolean checkValue(String initDataValue,
							StringBuilder errorInfo) {

						return true;
					}
				}, "sendGetUserAccountInfo");
		if (senderResultModel.isCanSender()) {

			BusinessRequestEntity request = BusinessRequestEntity.getInstance();
			OtherUserSummaryRequest summaryRequest = new OtherUserSummaryRequest();
			request.setRequestBean(summaryRequest);
			summaryRequest.searchType = 64;
			summaryRequest.flag = 0;
			summaryRequest.signUpdate = SessionCache.getInstance().getUserInfoViewModel().signUpdate;
			// The state becomes isLoading before the request is sent, so download calls made
			// meanwhile see isLoading in isNeedSendService and do not send a second request.
			getLoadingState(PersonDownloader.OperateStateEnum.Update,
					PersonDownloader.DownloaderStateEnum.isLoading);

			// The user id is captured at send time. If another user is logged in when the response
			// arrives, the load counts as failed and the cached model is left untouched.
			final String userId = BusinessController
					.getAttribute(CacheKeyEnum.user_id);
			SenderCallBack senderCallBack = new SenderCallBack() {
				@Override
				public boolean senderSuccess(SenderTask senderTask, int index) {
					BusinessResponseEntity resEntity = senderTask
							.getResponseEntityArr()[index];
					if (userId.equalsIgnoreCase(BusinessController
							.getAttribute(CacheKeyEnum.user_id))) {
						// The refresh time is recorded only for a response that matches the
						// current user, so a mismatched reply leaves the data expired.
						lastUserSummaryRefreshTime = DateUtil.getLocalCalendar()
								.getTimeInMillis();
						OtherUserSummaryResponse response = (OtherUserSummaryResponse) resEntity
								.getResponseBean();
						UserInfoViewModel infoViewModel = SessionCache
								.getInstance().getUserInfoViewModel();
						infoViewModel.cachAmount = response.assetAccountInfoModel.cashAmount;
						infoViewModel.travelmoneyAmount = response.assetAccountInfoModel.travelTicketAmount;
						infoViewModel.merchantBalance = response.assetAccountInfoModel.merchantBalance;
						infoViewModel.strCachAmount = showPriceType(response.assetAccountInfoModel.cashAmount);
						infoViewModel.couponAmount.priceValue = response.assetAccountInfoModel.couponAmount.priceValue;
						infoViewModel.strTravelmoneyAmount = showPriceType(response.assetAccountInfoModel.travelTicketAmount);
						infoViewModel.strMerchantBalance = showPriceType(response.assetAccountInfoModel.merchantBalance);
						infoViewModel.experience = response.assetAccountInfoModel.experienceAmount;
						SessionCache.getInstance().put(
								SessionCache.SessionCacheEnum.userInfoModel, infoViewModel);
						LogUtil.v("========UID一致");
						getInstance().getLoadingState(PersonDownloader.OperateStateEnum.Update,
								PersonDownloader.DownloaderStateEnum.isLoadingSuccess);
						sendMessageFinishGetData(true, resEntity);
					} else {
						LogUtil.v("========UID不一致");
						getInstance().getLoadingState(PersonDownloader.OperateStateEnum.Update,
								PersonDownloader.DownloaderStateEnum.isLoadingFail);
						sendMessageFinishGetData(false, resEntity);
					}
					return true;
				}

				@Override
				public boolean senderFail(SenderTask senderTask, int index) {
					// On failure the state is set directly and the pool is notified with false,
					// which releases any download waiting on its latch.
					getInstance().stateEnum = PersonDownloader.DownloaderStateEnum.isLoadingFail;
					BusinessResponseEntity resEntity = senderTask
							.getResponseEntityArr()[index];
					sendMessageFinishGetData(false, resEntity);
					return false;
				}
			};

			senderService(senderResultModel, senderCallBack, request);
		}
		return senderResultModel;
	}

	/**
	 * Integer strings are printed without decimals and all others with two: "30" gives "30" and
	 * "12.5" gives "12.50". StringUtil.isIntegerString decides the branch. A non-numeric string
	 * would make the BigDecimal constructor throw NumberFormatException.
	 */
	private String showPriceType(PriceType price) {
		String valueString = price.getPriceValueForDisplay();
		String moneyStr = "";
		if (!StringUtil.isIntegerString(valueString)) {
			BigDecimal bigDecimal = new BigDecimal(valueString);
			moneyStr = String.format("%.2f", bigDecimal);
		} else {
			moneyStr = String.format("%d", StringUtil.toInt(valueString));
		}
		return moneyStr;
	}

	private boolean isNeedSendService() {
		Long nowMillis = DateUtil.getLocalCalendar().getTimeInMillis();
		// 20 * 60 * 1000 = 1,200,000 ms, which is twenty minutes. Example: a last refresh time of
		// 0 gives an elapsed value far above this, so a send is allowed.
		Long expireMillis = 20 * 60 * 1000L;
		if ((nowMillis - lastUserSummaryRefreshTime) > expireMillis) {
			if (ApplicationCache.getInstance().getLoginStatus() == ApplicationCache.LoginStatusEnum.MemberLogin) {
				// Only a load already in progress blocks a new request; success, failure and init
				// all allow one once the data has expired.
				switch (getLoadingState(PersonDownloader.OperateStateEnum.Read, null)) {
				case isLoadingSuccess:
					return true;
				case isLoadingFail:
					return true;
				case isLoading:
					return false;
				case init:
					return true;
				default:
					return true;
				}
			} else {
				// For a non-member, waiting listeners are released with success and no response,
				// and nothing is sent.
				sendMessageFinishGetData(true, null);
				return false;
			}
		} else {
			return false;
		}
	}

}

/*
 * Keeps the signed-in user's saved passenger list in the session cache, loads it from the server
 * page by page, and sends add, edit and delete requests for single passengers. Loading goes
 * through sendGetPassengerList, whose success callback appends converted entries to the cached
 * list, records paging totals and the page index, then notifies every registered
 * GetPersonListInterface callback once and clears the registrations. A load state of init,
 * loading, success or fail is read and set through the synchronized getLoadingState, so callers
 * can skip duplicate requests and the sync variants can block on a CountDownLatch until the
 * notification arrives. Paging counters, the load-all and history options and the force-update
 * flag are static and shared by every instance, while the state and callbacks belong to the
 * instance from getInstance. For non-member logins, add, edit and delete change only the cached
 * list and send no request.
 */
package ctrip.base.logical.component.manager.passenger;

import ctrip.base.logical.component.manager.passenger.model.CommonPassengerInfoBackItemModel;
import ctrip.base.logical.component.manager.passenger.model.CommonPassengerInfoGetItemModel;
import ctrip.base.logical.component.manager.passenger.model.MemberUserFFPInfoBackItemModel;
import ctrip.base.logical.component.manager.passenger.model.MemberUserFFPInfoGetItemModel;
import ctrip.base.logical.component.manager.passenger.model.MemberUserFFPInfoSavRetItemModel;
import ctrip.base.logical.component.manager.passenger.model.MemberUserHistoryBackItemModel;
import ctrip.base.logical.component.manager.passenger.model.MemberUserHistoryGetItemModel;
import ctrip.base.logical.component.manager.passenger.model.MemberUserIDCardInfoBackItemModel;
import ctrip.base.logical.component.manager.passenger.model.MemberUserIDCardInfoGetItemModel;
import ctrip.base.logical.component.manager.passenger.model.MemberUserIDCardInfoSavRetItemModel;
import ctrip.base.logical.component.manager.passenger.model.ParameterGetPairModel;
import ctrip.base.logical.component.manager.passenger.model.ParameterSavRetPairModel;
import ctrip.base.logical.component.manager.passenger.model.QueryConditionGetPairModel;
import ctrip.business.BusinessRequestEntity;
import ctrip.business.BusinessResponseEntity;
import ctrip.business.cache.ApplicationCache;
import ctrip.business.cache.SessionCache;
import ctrip.business.enumclass.BasicOperateTypeEnum;
import ctrip.business.enumclass.BusinessTypeEnum;
import ctrip.business.util.SenderCallBack;
import ctrip.business.util.SenderTask;
import ctrip.business.viewmodel.IDCardChildModel;
import ctrip.foundation.util.StringUtil;
import ctrip.sender.Sender;
import ctrip.sender.SenderResultModel;
import ctrip.sender.widget.GetPersonListInterface;
import ctrip.sender.widget.PersonDownloader;
import ctrip.sender.widget.PersonSender;

import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;

/**
 * Builds on the inherited checkValueAndGetSenderResul and senderService: each request method
 * passes them a check and a pair of success and failure callbacks, and acts only when the result
 * model allows sending.
 */
public class CtripPassengerManager extends Sender {

	/**
	 * Number of 50-item pages reported by the server, computed from the first successful response
	 * after a reset; 0 means not yet known, which lets sendGetPassengerList accept any page index.
	 */
	private static int totalPage = 0;
	/**
	 * Passenger total from the same response; shouldSendGetRequest compares the cached list size
	 * against it during a load-all.
	 */
	private static int totalPassengerCount = 0;
	/**
	 * Together with historySize, decides the NeedHistory query condition, which is sent with
	 * historySize as its value only while this is true.
	 */
	private static boolean needHistory;
	private static int historySize;
	/**
	 * Set by sendGetPassengerAsMainServer to request 200-item pages instead of 50; both request
	 * callbacks clear it, so it applies to a single request.
	 */
	private static boolean loadingAllPassengers;
	/**
	 * Created lazily by getInstance; the constructor is public, so other instances can exist, but
	 * they share every static field.
	 */
	private static CtripPassengerManager instance;
	/**
	 * Last passenger saved by add or edit, read through getModifyPassengerModel; null after the
	 * first getInstance call or clean().
	 */
	private static CtripPassengerModel modifyPassenger = null;

	// 这个字段的目的是，在添加、删除、修改成功后是否强制刷新乘机人列表
	private static boolean forceUpdate = false;

	/**
	 * Per-instance load state, read and written through the synchronized getLoadingState
	 * everywhere except the constructor and clean().
	 */
	private DownloaderStateEnum loadingState = DownloaderStateEnum.init;

	/**
	 * Callbacks waiting for the next load result; each is called once and the list is then
	 * emptied, so a listener must register again for a later load.
	 */
	private ArrayList<GetPersonListInterface> personListCallbacks = new ArrayList<GetPersonListInterface>();

	/**
	 * Leaves the static paging fields alone; only getInstance resets them, and only when it first
	 * creates the instance.
	 */
	public CtripPassengerManager() {
		loadingState = DownloaderStateEnum.init;
	}

	/**
	 * Creates the shared instance on first use and resets the static options to their defaults:
	 * history on with one entry, no load-all, no saved passenger. Later calls return the same
	 * object without resetting anything.
	 */
	public static CtripPassengerManager getInstance() {
		if (instance == null) {
			instance = new CtripPassengerManager();
			totalPage = 0;
			totalPassengerCount = 0;
			needHistory = true;
			historySize = 1;
			loadingAllPassengers = false;
			modifyPassenger = null;
		}

		return instance;
	}
	// 不传该参数，默认只返回一个历史乘机人信息，传0不返回乘机人历史信息
		public static void setHistoryInfoSize(int historySizeTemp) {
			// Any value above 0 is sent as NeedHistory, e.g. 3 gives NeedHistory=3; 0 or a
			// negative value drops the condition from the request entirely.
			if (historySizeTemp > 0) {
				needHistory = true;
				historySize = historySizeTemp;
			}
			else {
				needHistory = false;
				historySize = 0;
			}
		}

	/**
	 * Stays 0 until a first page has loaded, and returns to 0 after clean().
	 */
	public int getTotalPage() {
		return totalPage;
	}

	/**
	 * Restores the same defaults as getInstance, plus the init state and a cleared force-update
	 * flag; registered callbacks and the passenger list held in SessionCache are left as they are.
	 */
	public void clean() {
		loadingState = DownloaderStateEnum.init;
		totalPage = 0;
		totalPassengerCount = 0;
		forceUpdate = false;
		loadingAllPassengers = false;
		needHistory = true;
		historySize = 1;
		modifyPassenger = null;
	}

	/**
	 * Operation code 1 in dispatchPersonListEvent; the callback may fire right away if a loaded
	 * list can already be used.
	 */
	public void registGetPersonData(
			GetPersonListInterface getpersonListInterface) {
		dispatchPersonListEvent(1, false, null, getpersonListInterface);
	}

	/**
	 * Code 2 with a null callback clears every registration.
	 */
	public void unRegistGetPersonData() {
		dispatchPersonListEvent(2, false, null, null);
	}

	/**
	 * Code 2 with a callback removes just that one; a callback that is not registered is ignored.
	 */
	public void unRegistGetPersonData(
			GetPersonListInterface getpersonListInterface) {
		dispatchPersonListEvent(2, false, null, getpersonListInterface);
	}

	/**
	 * Code 3 delivers the result to all registered callbacks and then forgets them; the entity is
	 * null when the result comes from the cache rather than from a response.
	 */
	public void sendMessageFinishGetPassenger(final boolean isSuccess,
			final BusinessResponseEntity responseEntity) {
		dispatchPersonListEvent(3, isSuccess, responseEntity, null);
	}

	/**
	 * Funnels register, unregister and notify through one synchronized method, so two threads
	 * cannot change the callback list at the same time. Codes: 1 registers, 2 unregisters, 3
	 * notifies; any other code does nothing.
	 */
	private synchronized void dispatchPersonListEvent(int operation,
			boolean isSuccess, BusinessResponseEntity entity,
			GetPersonListInterface gpli) {

		// Recreates the list if it was ever nulled, so the cases below can use it without further
		// checks.
		if (personListCallbacks == null) {
			personListCallbacks = new ArrayList<GetPersonListInterface>();
		}
		switch (operation) {
		case 1: // 注册
			personListCallbacks.add(gpli);
			// Answers a new listener at once when no forced refresh is pending and either a load
			// already succeeded or the login is non-member. The nested notify re-enters this
			// synchronized method on the same thread, which Java allows, and then clears the list,
			// including the listener just added.
			if (!PersonSender.isNeedForceUpdate()
					&& (getLoadingState(OperateStateEnum.Read, null) == DownloaderStateEnum.isLoadingSuccess || ApplicationCache
							.getInstance().getLoginStatus() == ApplicationCache.LoginStatusEnum.NonMemberLogin)) {
				sendMessageFinishGetPassenger(true, null);
			}
			break;
		case 2: // 注销
			if (gpli != null) {
				personListCallbacks.remove(gpli);
			} else {
				personListCallbacks.clear();
			}
			break;
		case 3: // 推送
			// Calls each callback in registration order while holding the lock, then clears the
			// list so each registration receives exactly one result.
			for (GetPersonListInterface gpli1 : personListCallbacks) {
				gpli1.GetPersonFinished(isSuccess, entity);
			}
			personListCallbacks.clear();
			break;
		default:
			break;
		}
	}

	// ------------------------------------------------乘机人信息下载LoadingState处理方法
	// -------------
	public enum DownloaderStateEnum {
		/**
		 * A load runs from init (before the first request or after clean()) to isLoading while a
		 * request is out, then ends in isLoadingSuccess or isLoadingFail.
		 */
		init, isLoading, isLoadingSuccess, isLoadingFail
	}

	public enum OperateStateEnum {
		/**
		 * Chooses whether getLoadingState only reads the state or overwrites it.
		 */
		Read, Update
	}

	/**
	 * Getter and setter in one, under the instance lock: Read ignores stateTemp and returns the
	 * current state; Update stores stateTemp and returns it.
	 */
	public synchronized DownloaderStateEnum getLoadingState(
			OperateStateEnum opeateEnum, DownloaderStateEnum stateTemp) {
		if (opeateEnum == OperateStateEnum.Read) {
			return loadingState;
		}
		else {
			loadingState = stateTemp;
		}
		return loadingState;
	}

	// ----------------------------------------------乘机人查询服务-----------------------------------------------
	public void downloadPassenger(boolean isSync) {
		// Only members load from the server; for any other login this method does nothing and
		// fires no callback.
		if (ApplicationCache.getInstance().getLoginStatus() == ApplicationCache.LoginStatusEnum.MemberLogin) {
			// shouldSendGetRequest may already have notified listeners and returned false when the
			// cached list can be reused.
			if (shouldSendGetRequest()) {
				sendGetPassengerList(1);
			}

			// A sync call waits only while a request is in flight, whether it was started just now
			// or earlier; if the load has already ended, it returns at once.
			if ((getLoadingState(CtripPassengerManager.OperateStateEnum.Read,
					null) == CtripPassengerManager.DownloaderStateEnum.isLoading)
					&& isSync) {
				final CountDownLatch latch = new CountDownLatch(1);
				// The callback only releases the latch, so success and failure both end the wait.
				registGetPersonData(new GetPersonListInterface() {
					@Override
					public void GetPersonFinished(boolean isSuccess,
							BusinessResponseEntity responseEntity) {
						latch.countDown();
					}
				});
				try {
					// Checks again after registering: if the load finished between the first check
					// and the registration, its notify has already passed and await would block
					// forever.
					if (getLoadingState(CtripPassengerManager.OperateStateEnum.Read,
							null) == CtripPassengerManager.DownloaderStateEnum.isLoading) {
						latch.await();
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
					// Restores the interrupt flag so callers can see that the wait was cut short.
					Thread.currentThread().interrupt();
				}
			}
		}
	}

	/**
	 * Requests one page of passengers, counting from 1. The state is set to isLoading before
	 * anything else, so concurrent downloads skip sending; the returned model tells whether a
	 * request went out.
	 */
	public SenderResultModel sendGetPassengerList(final int pageIndex) {
		// 更改状态
		getLoadingState(CtripPassengerManager.OperateStateEnum.Update,
				CtripPassengerManager.DownloaderStateEnum.isLoading);
		// 检测数据
		SenderResultModel resultModel = checkValueAndGetSenderResul(
				new Sender.CheckValueInterface() {
					@Override
					public boolean checkValue(String systemCode,
							StringBuilder errorCodeTemp) {
						boolean checkPass = true;
						// totalPage 0 means the count is unknown, so any page passes; with
						// totalPage 3, page 4 is refused, the state becomes isLoadingFail and
						// listeners receive an error entity with code 90004.
						if (pageIndex > totalPage && totalPage != 0) {
							getLoadingState(
									CtripPassengerManager.OperateStateEnum.Update,
									CtripPassengerManager.DownloaderStateEnum.isLoadingFail);

							BusinessResponseEntity responseEntity = BusinessResponseEntity
									.getInstance();
							responseEntity.setResponseState("1");
							responseEntity.setErrorCode(90004);
							responseEntity.setErrorInfo("当前已是最后一页");
							sendMessageFinishGetPassenger(false,
									responseEntity);
							checkPass = false;
						}
						return checkPass;
					}
				}, "sendGetPassengerList");
		// When the check fails, listeners have already been told and the model is returned without
		// sending.
		if (resultModel.isCanSender()) {
			// 分装请求参数
			BusinessRequestEntity BRentity = BusinessRequestEntity.getInstance();
			CommonPassengerGetRequest passengerListRequest = new CommonPassengerGetRequest();
			// parameterPair
			ParameterGetPairModel commonPassengerParameterPairModel1 = new ParameterGetPairModel();
			commonPassengerParameterPairModel1.key = "BizType";
			commonPassengerParameterPairModel1.value = "BASE";
			passengerListRequest.parameterPairList
			.add(commonPassengerParameterPairModel1);
			// queryConditionPair
			QueryConditionGetPairModel commonPassengerQueryConditionPairModel1 = new QueryConditionGetPairModel();
			commonPassengerQueryConditionPairModel1.key = "PageIndex";
			commonPassengerQueryConditionPairModel1.value = Integer
					.toString(pageIndex);
			passengerListRequest.queryConditionPairList
			.add(commonPassengerQueryConditionPairModel1);
			QueryConditionGetPairModel commonPassengerQueryConditionPairModel2 = new QueryConditionGetPairModel();
			commonPassengerQueryConditionPairModel2.key = "PageSize";
			// Page size is 200 while loading everything, otherwise 50.
			commonPassengerQueryConditionPairModel2.value = Integer
					.toString(loadingAllPassengers ? 200 : 50);
			passengerListRequest.queryConditionPairList
			.add(commonPassengerQueryConditionPairModel2);
			if (needHistory) {
				QueryConditionGetPairModel commonPassengerQueryConditionPairModel3 = new QueryConditionGetPairModel();
				commonPassengerQueryConditionPairModel3.key = "NeedHistory";
				commonPassengerQueryConditionPairModel3.value = Integer.toString(historySize);
				
				passengerListRequest.queryConditionPairList
				.add(commonPassengerQueryConditionPairModel3);
			}

			BRentity.setRequestBean(passengerListRequest);

			// 发送数据
			senderService(resultModel, new SenderCallBack() {
				@Override
				public boolean senderSuccess(SenderTask senderTask,
						int currentIndex) {
					// A first-page response starts a fresh list: the counters go to 0 and an empty
					// list replaces the cached one, so a refresh does not append duplicates.
					if (pageIndex == 1) {
						totalPage = 0;
						totalPassengerCount = 0;
						ArrayList<CtripPassengerModel> tmp = new ArrayList<CtripPassengerModel>();
						SessionCache.getInstance().put(
								SessionCache.SessionCacheEnum.passengerList,
								tmp);
					}
					BusinessResponseEntity BRentity = senderTask
							.getResponseEntityArr()[currentIndex];
					CommonPassengerGetResponse listresponse = (CommonPassengerGetResponse) BRentity.getResponseBean();

					ArrayList<CtripPassengerModel> tempList = new ArrayList<CtripPassengerModel>();

					// Each server item becomes a passenger model through the same converter that
					// toPassengerModel ends with.
					for (CommonPassengerInfoGetItemModel model : listresponse.commonPassengerInfoGetItemList) {
						tempList.add(CtripPassengerModel
								.createPassengerModelFromServiceModel(model));
					}

					// Totals are taken only from the first response after a reset, and pages are
					// always counted at 50 items: 120 passengers gives 120 / 50 + 1 = 3 pages, and
					// 100 gives exactly 2.
					if (totalPage == 0) {
						totalPassengerCount = listresponse.passengerCount;
						totalPage = listresponse.passengerCount % 50 == 0 ? (listresponse.passengerCount / 50)
								: (listresponse.passengerCount / 50 + 1);
					}

					// getPassengerList returns the list just stored for page 1, or the one built
					// by earlier pages, and the new page goes at its end.
					ArrayList<CtripPassengerModel> list = getPassengerList();
					list.addAll(tempList);

					SessionCache.getInstance().put(
							SessionCache.SessionCacheEnum.passengerList, list);

					// Stores the page index that loadMorePassengerList continues from. A load-all
					// of under 200 passengers already holds everything, so it stores the last
					// page, e.g. 3 for 120. Any other load-all stores 4, which is 200 divided by
					// the 50-item page size, and a normal page stores its own index.
					if (!(listresponse.passengerCount < 200 && loadingAllPassengers)) {
						SessionCache
								.getInstance()
								.put(SessionCache.SessionCacheEnum.passengerListPageIndex,
										loadingAllPassengers ? 4
												: pageIndex);
					} else {
						SessionCache.getInstance().put(
								SessionCache.SessionCacheEnum.passengerListPageIndex,
								totalPage);
					}

					// Success is recorded before listeners are notified, so any later
					// registGetPersonData call sees the finished state.
					CtripPassengerManager.getInstance().getLoadingState(
							OperateStateEnum.Update,
							DownloaderStateEnum.isLoadingSuccess);

					// Clears the pending-change flag in PersonSender, so shouldSendGetRequest and
					// the register path reuse this list until another change is flagged.
					PersonSender.resetPassengerListChange();
					// Load-all applies to one request only.
					loadingAllPassengers = false;
					sendMessageFinishGetPassenger(true, BRentity);
					return true;
				}

				@Override
				public boolean senderFail(SenderTask senderTask, int currentIndex) {
					// A failure also ends load-all and passes the failed response entity to every
					// listener; sendGetPassengerAsMainServer relies on this to mark its task as
					// failed.
					loadingAllPassengers = false;
					CtripPassengerManager.getInstance().getLoadingState(
							OperateStateEnum.Update,
							DownloaderStateEnum.isLoadingFail);

					BusinessResponseEntity BRentity = senderTask
							.getResponseEntityArr()[currentIndex];
					sendMessageFinishGetPassenger(false, BRentity);
					return false;
				}

			}, BRentity);
			return resultModel;
		}
		return resultModel;
	}

	/**
	 * Decides whether downloadPassenger must contact the server. Logins other than member never
	 * send and are told success at once. For members, a pending forced update always sends.
	 * Otherwise a load-all is skipped when the cache already holds 200 entries or the full count
	 * (e.g. 120 cached of 120), and a normal load is skipped when a non-empty list has loaded or a
	 * request is in flight.
	 */
	private boolean shouldSendGetRequest() {
		boolean should = true;
		if (ApplicationCache.getInstance().getLoginStatus() == ApplicationCache.LoginStatusEnum.MemberLogin) {
			if (!PersonSender.isNeedForceUpdate()) {

				if (loadingAllPassengers) {
					ArrayList<CtripPassengerModel> list = getPassengerList();
					if (list != null && list.size() != 0
							&& (list.size() >= 200 || list.size() >= totalPassengerCount)) {
						loadingAllPassengers = false;
						should = false;
					}
				} else {
					// init and isLoadingFail fall to the default and send; isLoadingSuccess with
					// an empty cache also sends again.
					switch (getLoadingState(
									CtripPassengerManager.OperateStateEnum.Read,
									null)) {
					case isLoadingSuccess:
						if (!isPassengerListEmpty()) {
							sendMessageFinishGetPassenger(true, null);
							should = false;
						}
						break;
					// The request already in flight will notify listeners itself, so nothing is
					// sent or notified here.
					case isLoading:
						should = false;
						break;
					default:
						break;
					}
				}
			}
		} else {
			sendMessageFinishGetPassenger(true, null);
			should = false;
		}

		return should;
	}

	/**
	 * Reports empty only for members whose cached list is missing or has no entries; for any other
	 * login it returns false.
	 */
	private boolean isPassengerListEmpty() {
		boolean empty = false;
		if (ApplicationCache.getInstance().getLoginStatus() == ApplicationCache.LoginStatusEnum.MemberLogin) {
			ArrayList<CtripPassengerModel> list = getPassengerList();
			if (list == null) {
				empty = true;
			}
			if (list != null && list.size() == 0) {
				empty = true;
			}
		}
		return empty;
	}

	/**
	 * For members, always requests page 1, skipping the reuse checks of shouldSendGetRequest, and
	 * calls refreshPersonList(false) on PersonDownloader first; the page-1 success path then
	 * replaces the cached list.
	 */
	public void refreshPassengerList(boolean isSync) {
		if (ApplicationCache.getInstance().getLoginStatus() == ApplicationCache.LoginStatusEnum.MemberLogin) {
			PersonDownloader.getInstance().refreshPersonList(false);
			sendGetPassengerList(1);

			if ((getLoadingState(CtripPassengerManager.OperateStateEnum.Read,
					null) == CtripPassengerManager.DownloaderStateEnum.isLoading)
					&& isSync) {
				final CountDownLatch latch = new CountDownLatch(1);
				registGetPersonData(new GetPersonListInterface() {
					@Override
					public void GetPersonFinished(boolean isSuccess,
							BusinessResponseEntity responseEntity) {
						latch.countDown();
					}
				});
				try {
					// Same second check as in downloadPassenger, for the same reason.
					if (getLoadingState(CtripPassengerManager.OperateStateEnum.Read,
							null) == CtripPassengerManager.DownloaderStateEnum.isLoading) {
						latch.await();
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
					Thread.currentThread().interrupt();
				}
			}
		}
	}

	public void loadMorePassengerList(boolean isSync) {
		if (ApplicationCache.getInstance().getLoginStatus() == ApplicationCache.LoginStatusEnum.MemberLogin) {
			// The next page is the stored index plus 1, e.g. after a load-all of 350 passengers
			// the stored 4 gives page 5. This expects an earlier successful load to have stored an
			// index, and a page past totalPage is refused by the check in sendGetPassengerList.
			int pageIndex = (Integer) SessionCache.getInstance().get(
					SessionCache.SessionCacheEnum.passengerListPageIndex) + 1;
			sendGetPassengerList(pageIndex);

			if ((getLoadingState(CtripPassengerManager.OperateStateEnum.Read,
					null) == CtripPassengerManager.DownloaderStateEnum.isLoading)
					&& isSync) {
				final CountDownLatch latch = new CountDownLatch(1);
				registGetPersonData(new GetPersonListInterface() {
					@Override
					public void GetPersonFinished(boolean isSuccess,
							BusinessResponseEntity responseEntity) {
						latch.countDown();
					}
				});
				try {
					// Same second check as in downloadPassenger, for the same reason.
					if (getLoadingState(CtripPassengerManager.OperateStateEnum.Read,
							null) == CtripPassengerManager.DownloaderStateEnum.isLoading) {
						latch.await();
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
					Thread.currentThread().interrupt();
				}
			}
		}
	}

	// --------------------------乘机人增删改（同步）-------------------------------
	public SenderResultModel sendDeletePassenger(
			final CtripPassengerModel passengerModel,
			final BusinessTypeEnum busienssType) {
		// require no check
		SenderResultModel resultModel = checkValueAndGetSenderResul(
				new Sender.CheckValueInterface() {
					@Override
					public boolean checkValue(String systemCode,
							StringBuilder errorCodeTemp) {
						// This check always passes, so any refusal comes from
						// checkValueAndGetSenderResul itself.
						return true;
					}
				}, "sendDeletePassenger");
		if (resultModel.isCanSender()) {
			// 分装请求参数
			BusinessRequestEntity BRentity = BusinessRequestEntity.getInstance();
			CommonPassengerSavRetRequest passengerSaveRequest = new CommonPassengerSavRetRequest();
			// parameterPair
			// BizType
			ParameterSavRetPairModel commonPassengerParameterPair1 = new ParameterSavRetPairModel();
			commonPassengerParameterPair1.key = "BizType";
			// Maps the business type to a BizType code; both hotel types share HTL, NULL sends
			// BASE, and any other value leaves the value unassigned.
			switch (busienssType) {
			case InlandFlight:
				commonPassengerParameterPair1.value = "FLT";
				break;
			case OutlandFlight:
				commonPassengerParameterPair1.value = "INT";
				break;
			case InlandHotel:
			case OutlandHotel:
				commonPassengerParameterPair1.value = "HTL";
				break;
			case NULL:
				commonPassengerParameterPair1.value = "BASE";
				break;
			default:
				break;
			}
			passengerSaveRequest.parameterPairList
			.add(commonPassengerParameterPair1);
			// EditType
			ParameterSavRetPairModel commonPassengerParameterPair2 = new ParameterSavRetPairModel();
			commonPassengerParameterPair2.key = "EditType";
			// EditType 1 is sent for delete and edit; add sends 0.
			commonPassengerParameterPair2.value = "1";
			passengerSaveRequest.parameterPairList
			.add(commonPassengerParameterPair2);
			// body
			passengerSaveRequest.isDelete = 1;
			// The body carries only the delete mark and the passenger's ID.
			passengerSaveRequest.id = passengerModel.inforID;
			BRentity.setRequestBean(passengerSaveRequest);

			SenderCallBack senderCallBack = new SenderCallBack() {
				@Override
				public boolean senderSuccess(SenderTask senderTask,
						int currentIndex) {
					// For members, the cached list changes only after the server confirms, and
					// forceUpdate records that the list has changed.
					updatePassengerList(BasicOperateTypeEnum.Delete,
							passengerModel);
					forceUpdate = true;
					return true;
				}

				@Override
				public boolean senderFail(SenderTask senderTask,
						int currentIndex) {
					return false;
				}
			};

			// Non-member passengers exist only in the cache, so they are removed locally, the
			// result gets setUnSync(false), and no request is sent.
			if (ApplicationCache.getInstance().getLoginStatus() == ApplicationCache.LoginStatusEnum.NonMemberLogin) {
				updatePassengerList(BasicOperateTypeEnum.Delete,
						passengerModel);
				resultModel.setUnSync(false);
			} else {
				senderService(resultModel, senderCallBack, BRentity);
			}
		}
		return resultModel;
	}

	public SenderResultModel sendEditPassenger(
			final CtripPassengerModel passengerModel,
			final BusinessTypeEnum busienssType) {
		SenderResultModel resultModel = checkValueAndGetSenderResul(
				new Sender.CheckValueInterface() {
					@Override
					public boolean checkValue(String systemCode,
							StringBuilder errorCodeTemp) {
						return true;
					}
				}, "sendEditPassenger");
		if (resultModel.isCanSender()) {
			BusinessRequestEntity BRentity = BusinessRequestEntity.getInstance();
			CommonPassengerSavRetRequest passengerSaveRequest = new CommonPassengerSavRetRequest();
			// parameterPair
			// BizType
			ParameterSavRetPairModel commonPassengerParameterPair1 = new ParameterSavRetPairModel();
			commonPassengerParameterPair1.key = "BizType";
			switch (busienssType) {
			case InlandFlight:
				commonPassengerParameterPair1.value = "FLT";
				break;
			case OutlandFlight:
				commonPassengerParameterPair1.value = "INT";
				break;
			case InlandHotel:
			case OutlandHotel:
				commonPassengerParameterPair1.value = "HTL";
				break;
			case NULL:
				commonPassengerParameterPair1.value = "BASE";
				break;
			default:
				break;
			}
			passengerSaveRequest.parameterPairList
			.add(commonPassengerParameterPair1);

			// EditType
			ParameterSavRetPairModel commonPassengerParameterPair2 = new ParameterSavRetPairModel();
			commonPassengerParameterPair2.key = "EditType";
			commonPassengerParameterPair2.value = "1";
			passengerSaveRequest.parameterPairList
			.add(commonPassengerParameterPair2);

			// body
			// IDCardInfo
			for (IDCardChildModel model : passengerModel.iDCardOperateItemList) {
				MemberUserIDCardInfoSavRetItemModel memberUserIDCardInfoSavRetItemModel = new MemberUserIDCardInfoSavRetItemModel();
				memberUserIDCardInfoSavRetItemModel.iDCardNo = model.iDCardNo;
				memberUserIDCardInfoSavRetItemModel.iDCardType = String
						.valueOf(model.iDCardType);
				memberUserIDCardInfoSavRetItemModel.iDCardTimelimit = model.iDCardTimelimit;
				// 操作类型2表示删除
				if (model.operateType == 2) {
					memberUserIDCardInfoSavRetItemModel.isDelete = 1;
				}
				memberUserIDCardInfoSavRetItemModel.passportType = model.passportType;

				passengerSaveRequest.memberUserIDCardInfoSavRetList
				.add(memberUserIDCardInfoSavRetItemModel);
			}
			// FFP
			ParameterSavRetPairModel commonPassengerParameterPair3 = new ParameterSavRetPairModel();
			// Edit always sends FFPEdit=1 with the full card list, even an empty one; add sends it
			// only when cards exist.
			commonPassengerParameterPair3.key = "FFPEdit";
			commonPassengerParameterPair3.value = "1";
			passengerSaveRequest.parameterPairList
			.add(commonPassengerParameterPair3);

			for (CtripFFPModel model : passengerModel.airlinePassengerCardList) {
				MemberUserFFPInfoSavRetItemModel item = new MemberUserFFPInfoSavRetItemModel();
				item.airline = model.cardType;
				item.fFPNO = model.cardNumber;

				passengerSaveRequest.memberUserFFPInfoSavRetList.add(item);
			}
			ArrayList<CtripPassengerModel> passengerList = getPassengerList();
			int index = -1;
			// Finds the cached copy by ID; its old values feed mergeName below.
			for (int i = 0; i < passengerList.size(); i++) {
				if (passengerList.get(i).inforID == passengerModel.inforID) {
					index = i;
					break;
				}
			}
			// An ID that is not in the cache stops the edit before sending, with canSender false
			// and an error message on the result.
			if (index == -1) {
				resultModel.setCanSender(false);
				resultModel.setErrorInfo("参数处理错误！");
				return resultModel;
			}

			CtripPassengerModel passengerInListFirst = passengerList.get(index);

			// Splits the first name at its first space and keeps the rest as the middle name, e.g.
			// 'Mary Ann Lee' becomes first 'Mary' and middle 'Ann Lee'; with no space the middle
			// name is cleared. The caller's model is changed in place.
			int k = passengerModel.firstName.indexOf(" ");
			if (k != -1) {
				String fn = passengerModel.firstName.substring(0, k).trim();
				passengerModel.middleName = passengerModel.firstName.substring(
						k, passengerModel.firstName.length()).trim();
				passengerModel.firstName = fn;
			} else {
				passengerModel.middleName = "";
			}
			passengerSaveRequest.id = passengerModel.inforID;
			passengerSaveRequest.passengerType = passengerModel.passengerType;
			// Merged fields let the server see cleared values: a field that had a value and is now
			// empty is sent as Delete_Flag. The fields that are not merged are sent as given.
			passengerSaveRequest.nameCN = mergeName(
					passengerInListFirst.nameCN, passengerModel.nameCN);
			passengerSaveRequest.eNFirstName = mergeName(
					passengerInListFirst.firstName, passengerModel.firstName);
			passengerSaveRequest.eNMiddleName = mergeName(
					passengerInListFirst.middleName, passengerModel.middleName);
			passengerSaveRequest.eNLastName = mergeName(
					passengerInListFirst.lastName, passengerModel.lastName);
			passengerSaveRequest.birthday = passengerModel.birthday;
			passengerSaveRequest.gender = passengerModel.gender;
			passengerSaveRequest.nationality = passengerModel.nationality;
			passengerSaveRequest.mobilePhone = mergeName(
					passengerInListFirst.mobilephone,
					passengerModel.mobilephone);
			passengerSaveRequest.contactTel = passengerModel.contactTel;
			passengerSaveRequest.contactEmail = passengerModel.contactEmail;
			passengerSaveRequest.mobilePhoneHK = passengerModel.mobilePhoneHK;
			passengerSaveRequest.mobilePhoneForeign = passengerModel.mobilePhoneForeign;
			passengerSaveRequest.birthPlace = passengerModel.birthPlace;

			BRentity.setRequestBean(passengerSaveRequest);

			// 发送数据
			SenderCallBack senderCallBack = new SenderCallBack() {
				@Override
				public boolean senderSuccess(SenderTask senderTask,
						int currentIndex) {
					BusinessResponseEntity businessResponseEntityTemp = senderTask
							.getResponseEntityArr()[currentIndex];
					CommonPassengerSavRetResponse response = (CommonPassengerSavRetResponse) businessResponseEntityTemp
							.getResponseBean();
					// For members, the server's saved record, not the caller's model, becomes
					// modifyPassenger and moves to the front of the cached list.
					CtripPassengerModel passengerModelTemp = toPassengerModel(response.commonPassengerInfoBackItemModel);

					modifyPassenger = passengerModelTemp;
					updatePassengerList(BasicOperateTypeEnum.Update,
							passengerModelTemp);
					forceUpdate = true;
					return true;
				}

				@Override
				public boolean senderFail(SenderTask senderTask,
						int currentIndex) {
					return false;
				}
			};

			if (ApplicationCache.getInstance().getLoginStatus() == ApplicationCache.LoginStatusEnum.NonMemberLogin) {
				// Non-members store the caller's model directly, after the name split above.
				modifyPassenger = passengerModel;
				updatePassengerList(BasicOperateTypeEnum.Update, passengerModel);
				resultModel.setUnSync(false);
			} else {
				senderService(resultModel, senderCallBack, BRentity);
			}

		}
		return resultModel;
	}

	public SenderResultModel sendAddPassenger(
			final CtripPassengerModel passengerModel,
			final BusinessTypeEnum busienssType) {
		SenderResultModel resultModel = checkValueAndGetSenderResul(
				new Sender.CheckValueInterface() {
					@Override
					public boolean checkValue(String systemCode,
							StringBuilder errorCodeTemp) {
						return true;
					}
				}, "sendAddPassenger");
		if (resultModel.isCanSender()) {
			// 分装请求参数
			BusinessRequestEntity BRentity = BusinessRequestEntity.getInstance();
			CommonPassengerSavRetRequest passengerSaveRequest = new CommonPassengerSavRetRequest();
			// parameterPair
			// BizType
			ParameterSavRetPairModel commonPassengerParameterPair1 = new ParameterSavRetPairModel();
			commonPassengerParameterPair1.key = "BizType";
			switch (busienssType) {
			case InlandFlight:
				commonPassengerParameterPair1.value = "FLT";
				break;
			case OutlandFlight:
				commonPassengerParameterPair1.value = "INT";
				break;
			case InlandHotel:
			case OutlandHotel:
				commonPassengerParameterPair1.value = "HTL";
				break;
			case NULL:
				commonPassengerParameterPair1.value = "BASE";
				break;
			default:
				break;
			}
			passengerSaveRequest.parameterPairList
			.add(commonPassengerParameterPair1);
			// EditType
			ParameterSavRetPairModel commonPassengerParameterPair2 = new ParameterSavRetPairModel();
			commonPassengerParameterPair2.key = "EditType";
			commonPassengerParameterPair2.value = "0";
			passengerSaveRequest.parameterPairList
			.add(commonPassengerParameterPair2);
			// body
			// IDCardInfo
			for (IDCardChildModel model : passengerModel.iDCardOperateItemList) {
				MemberUserIDCardInfoSavRetItemModel memberUserIDCardInfoSavRetItemModel = new MemberUserIDCardInfoSavRetItemModel();
				memberUserIDCardInfoSavRetItemModel.iDCardNo = model.iDCardNo;
				memberUserIDCardInfoSavRetItemModel.iDCardType = String
						.valueOf(model.iDCardType);
				memberUserIDCardInfoSavRetItemModel.iDCardTimelimit = model.iDCardTimelimit;
				// 操作类型2表示删除
				if (model.operateType == 2) {
					memberUserIDCardInfoSavRetItemModel.isDelete = 1;
				}
				memberUserIDCardInfoSavRetItemModel.passportType = model.passportType;

				passengerSaveRequest.memberUserIDCardInfoSavRetList
				.add(memberUserIDCardInfoSavRetItemModel);
			}
			// FFP
			if (passengerModel.airlinePassengerCardList.size() > 0) {
				ParameterSavRetPairModel commonPassengerParameterPair3 = new ParameterSavRetPairModel();
				commonPassengerParameterPair3.key = "FFPEdit";
				commonPassengerParameterPair3.value = "1";
				passengerSaveRequest.parameterPairList
				.add(commonPassengerParameterPair3);

				for  (CtripFFPModel model : passengerModel.airlinePassengerCardList) {
					MemberUserFFPInfoSavRetItemModel item = new MemberUserFFPInfoSavRetItemModel();
					item.airline = model.cardType;
					item.fFPNO = model.cardNumber;

					passengerSaveRequest.memberUserFFPInfoSavRetList
					.add(item);
				}
			}
			// body
			passengerSaveRequest.id = passengerModel.inforID;
			passengerSaveRequest.passengerType = passengerModel.passengerType;
			passengerSaveRequest.nameCN = passengerModel.nameCN;
			passengerSaveRequest.eNFirstName = passengerModel.firstName;
			// Add sends an empty middle name and the first name unsplit; updatePassengerList
			// splits it locally afterwards.
			passengerSaveRequest.eNMiddleName = "";
			passengerSaveRequest.eNLastName = passengerModel.lastName;
			passengerSaveRequest.birthday = passengerModel.birthday;
			passengerSaveRequest.gender = passengerModel.gender;
			passengerSaveRequest.nationality = passengerModel.nationality;
			passengerSaveRequest.mobilePhone = passengerModel.mobilephone;
			passengerSaveRequest.contactTel = passengerModel.contactTel;
			passengerSaveRequest.contactEmail = passengerModel.contactEmail;
			passengerSaveRequest.mobilePhoneHK = passengerModel.mobilePhoneHK;
			passengerSaveRequest.mobilePhoneForeign = passengerModel.mobilePhoneForeign;
			passengerSaveRequest.birthPlace = passengerModel.birthPlace;

			BRentity.setRequestBean(passengerSaveRequest);

			SenderCallBack senderCallBack = new SenderCallBack() {
				@Override
				public boolean senderSuccess(SenderTask senderTask,
						int currentIndex) {
					BusinessResponseEntity businessResponseEntityTemp = senderTask
							.getResponseEntityArr()[currentIndex];
					CommonPassengerSavRetResponse response = (CommonPassengerSavRetResponse) businessResponseEntityTemp
							.getResponseBean();
					CtripPassengerModel passengerModelTemp = toPassengerModel(response.commonPassengerInfoBackItemModel);

					modifyPassenger = passengerModelTemp;
					updatePassengerList(BasicOperateTypeEnum.Add,
							passengerModelTemp);
					forceUpdate = true;

					return true;
				}

				@Override
				public boolean senderFail(SenderTask senderTask,
						int currentIndex) {
					return false;
				}
			};

			if (ApplicationCache.getInstance().getLoginStatus() == ApplicationCache.LoginStatusEnum.NonMemberLogin) {
				// Non-members without an ID get one from the clock: the millisecond string is cut
				// to the eight digits before its last, e.g. a 13-digit value keeps substring(4,
				// 12), which fits in an int.
				String ticks = String.valueOf(System.currentTimeMillis());
				if (ticks.length() > 9) {
					ticks = ticks.substring(ticks.length() - 9,
							ticks.length() - 1);
				}
				// An existing positive ID is kept, and the Add branch of updatePassengerList then
				// replaces the entry with that ID instead of adding a second one.
				if (passengerModel.inforID <= 0) {
					passengerModel.inforID = StringUtil.toInt(ticks);
				}
				modifyPassenger = passengerModel;

				updatePassengerList(BasicOperateTypeEnum.Add, passengerModel);
				resultModel.setUnSync(false);
			} else {
				senderService(resultModel, senderCallBack, BRentity);		
			}
		}
		return resultModel;
	}

	// --------------------------乘机人本地列表操作--------------------------------

	public ArrayList<CtripPassengerModel> getPassengerList() {
		// Hands back the object stored under passengerList, cast to a passenger list; when there
		// is none, or it is not an ArrayList, a new empty list is stored and returned, so callers
		// never receive null.
		SessionCache helper = SessionCache.getInstance();
		Object obj = helper
				.get(SessionCache.SessionCacheEnum.passengerList);

		ArrayList<CtripPassengerModel> list = new ArrayList<CtripPassengerModel>();
		if (obj != null && obj instanceof ArrayList) {
			list = (ArrayList<CtripPassengerModel>) obj;
		} else {
			helper.put(SessionCache.SessionCacheEnum.passengerList, list);
		}
		return list;
	}

	/**
	 * Applies one change to the cached list, keyed by inforID, and puts the list back. Add
	 * replaces an entry with the same ID in place or inserts at the front; Update moves the
	 * matching entry to the front with the new model and ignores unknown IDs; Delete removes the
	 * first match.
	 */
	public void updatePassengerList(BasicOperateTypeEnum operateType,
			CtripPassengerModel passengerModel) {
		ArrayList<CtripPassengerModel> list = getPassengerList();

		// Same first-name split as in edit, except that a name without a space leaves middleName
		// unchanged.
		int k = passengerModel.firstName.indexOf(" ");
		if (k != -1) {
			String fn = passengerModel.firstName.substring(0, k).trim();
			passengerModel.middleName = passengerModel.firstName.substring(k,
					passengerModel.firstName.length()).trim();
			passengerModel.firstName = fn;
		}
		switch (operateType) {
		case Add:
			int index = -1;
			for (int i = 0; i < list.size(); i++) {
				if (list.get(i).inforID == passengerModel.inforID) {
					index = i;
					list.set(i, passengerModel);
					break;
				}
			}
			if (index == -1) {
				list.add(0, passengerModel);
			}

			SessionCache.getInstance().put(
					SessionCache.SessionCacheEnum.passengerList, list);
			break;
		case Update:
			int i = 0;
			for (i = 0; i < list.size(); i++) {
				if (list.get(i).inforID == passengerModel.inforID) {
					list.remove(i);
					list.add(0, passengerModel);
					
					SessionCache.getInstance().put(
							SessionCache.SessionCacheEnum.passengerList, list);
					break;
				}
			}
			break;
		case Delete:
			for (i = 0; i < list.size(); i++) {
				if (list.get(i).inforID == passengerModel.inforID) {
					list.remove(i);
					SessionCache.getInstance().put(
							SessionCache.SessionCacheEnum.passengerList, list);
					break;
				}
			}
			break;
		default:
			break;
		}

	}

	public static boolean isNeedForceUpdate() {
		// Set after a member's add, edit or delete succeeds, and cleared by clean() or
		// resetPassengerListChange; the download path checks the PersonSender flag instead.
		return forceUpdate;
	}

	public static void resetPassengerListChange() {
		forceUpdate = false;
	}

	// ----------------------- 相关处理，以外共用 -------------------

	public void sendGetPassengerAsMainServer(final SenderTask task,
			final int index) {

		// Runs only for members and only for the last request of the task, e.g. index 2 of a
		// three-request task.
		if (ApplicationCache.getInstance().getLoginStatus() == ApplicationCache.LoginStatusEnum.MemberLogin
				&& index == task.getRequestEntityArr().length - 1) {

			// A failed load overwrites the task's last response with the failure entity; a
			// successful load leaves it untouched.
			getInstance().registGetPersonData(new GetPersonListInterface() {
				@Override
				public void GetPersonFinished(boolean isSuccess,
						BusinessResponseEntity responseEntity) {
					if (!isSuccess) {
						task.modifyLastResponseEntity(responseEntity, isSuccess);
					}
				}
			});

			// Load-all requests 200 per page, and the sync download blocks this thread until the
			// result arrives or while no request is in flight.
			loadingAllPassengers = true;
			getInstance().downloadPassenger(true);
		}
	}

	public void sendGetPassengerDataByOrderPage(final SenderTask task, int index,
			boolean isSync, long timeout) {
		// Sync calls go through the main-server path with load-all; async calls start a normal
		// download and return at once.
		if (isSync) {
			sendGetPassengerAsMainServer(task, index);
		} else {
			getInstance().downloadPassenger(false);
		}
	}

	/**
	 * @param oldValue
	 * @param newValue
	 * @return String 合并新旧两个字段
	 */
	private static String mergeName(String oldValue, String newValue) {
		if (StringUtil.emptyOrNull(oldValue)) { // 如果旧值是空,则使用新值,新值也为空时保留旧值
			if (StringUtil.emptyOrNull(newValue)) {
				return oldValue;
			}
			return newValue;
		} else { // 如果旧值不是空,则新值是空时,得判断下
			if (StringUtil.emptyOrNull(newValue)) {
				// E.g. old 'Li' with new '' gives Delete_Flag, the marker the edit request sends
				// in place of a cleared value; old 'Li' with new 'Wang' gives 'Wang'.
				return "Delete_Flag";
			} else {
				return newValue;
			}
		}
	}

	/**
	 * 将保存接口返回的乘客信息转换为本地乘客模型
	 *
	 * @param model
	 * @return CtripPassengerModel
	 */
	private static CtripPassengerModel toPassengerModel(
			CommonPassengerInfoBackItemModel model) {

		// Copies the save response into the list-item type, so
		// createPassengerModelFromServiceModel, which also builds the loaded list entries,
		// produces the same kind of model.
		CommonPassengerInfoGetItemModel commonPassengerInfoGetItemModel = new CommonPassengerInfoGetItemModel();

		commonPassengerInfoGetItemModel.id = model.id;
		commonPassengerInfoGetItemModel.passengerType = model.passengerType;
		commonPassengerInfoGetItemModel.nameCN = model.nameCN;
		commonPassengerInfoGetItemModel.eNFirstName = model.eNFirstName;
		commonPassengerInfoGetItemModel.eNMiddleName = model.eNMiddleName;
		commonPassengerInfoGetItemModel.eNLastName = model.eNLastName;
		commonPassengerInfoGetItemModel.gender = model.gender;
		commonPassengerInfoGetItemModel.birthday = model.birthday;
		commonPassengerInfoGetItemModel.pinYin = model.pinYin;
		commonPassengerInfoGetItemModel.firstLetter = model.firstLetter;
		commonPassengerInfoGetItemModel.nationality = model.nationality;
		commonPassengerInfoGetItemModel.mobilePhone = model.mobilePhone;
		commonPassengerInfoGetItemModel.contactTel = model.contactTel;
		commonPassengerInfoGetItemModel.contactEmail = model.contactEmail;
		commonPassengerInfoGetItemModel.mobilePhoneHK = model.mobilePhoneHK;
		commonPassengerInfoGetItemModel.mobilePhoneForeign = model.mobilePhoneForeign;
		commonPassengerInfoGetItemModel.birthPlace = model.birthPlace;
		commonPassengerInfoGetItemModel.thirdPartyType = model.thirdPartyType;
		commonPassengerInfoGetItemModel.bankName = model.bankName;
		commonPassengerInfoGetItemModel.hasOrder = model.hasOrder;

		// ID cards, FFP entries and history entries are copied item by item into the matching
		// list-item types.
		for (MemberUserIDCardInfoBackItemModel modelItem : model.memberUserIDCardInfoBackList) {
			MemberUserIDCardInfoGetItemModel getModel = new MemberUserIDCardInfoGetItemModel();
			getModel.iDCardType = modelItem.iDCardType;
			getModel.iDCardNo = modelItem.iDCardNo;
			getModel.iDCardTimelimit = modelItem.iDCardTimelimit;
			getModel.passportType = modelItem.passportType;

			commonPassengerInfoGetItemModel.memberUserIDCardInfoGetList.add(getModel);
		}

		for (MemberUserFFPInfoBackItemModel modelItem : model.memberUserFFPInfoBackList) {
			MemberUserFFPInfoGetItemModel getModel = new MemberUserFFPInfoGetItemModel();

			getModel.airline = modelItem.airline;
			getModel.fFPNO = modelItem.fFPNO;

			commonPassengerInfoGetItemModel.memberUserFFPInfoGetList.add(getModel);
		}

		for (MemberUserHistoryBackItemModel modelItem : model.memberUserHistoryBackList) {
			MemberUserHistoryGetItemModel getModel = new MemberUserHistoryGetItemModel();
			getModel.bizType = modelItem.bizType;
			getModel.bookingType = modelItem.bookingType;
			getModel.inputType = modelItem.inputType;
			getModel.editType = modelItem.editType;
			getModel.dataChangeLastTime = modelItem.dataChangeLastTime;

			commonPassengerInfoGetItemModel.memberUserHistoryGetList.add(getModel);
		}

		return CtripPassengerModel.createPassengerModelFromServiceModel(commonPassengerInfoGetItemModel);
	}

	/**
	 * Last passenger set by add or edit; delete does not change it.
	 */
	public static CtripPassengerModel getModifyPassengerModel() {
		return modifyPassenger;
	}
}

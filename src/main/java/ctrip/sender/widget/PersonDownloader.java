/*
 * Downloads the logged-in member's passenger list, one page per request, and appends the
 * PersonModels to the person list in SessionCache. A shared loading state moves from init to
 * isLoading, then to isLoadingSuccess or isLoadingFail. Callers register GetPersonListInterface
 * listeners; when a page finishes, is refused, or no download is needed, every listener is told
 * once and the pool is cleared. download and refreshPersonList can block the calling thread on a
 * CountDownLatch until that notice arrives. The total page count is static and is set from the
 * first successful response.
 */
package ctrip.sender.widget;

import ctrip.base.logical.component.manager.passenger.CtripPassengerManager;
import ctrip.business.BusinessRequestEntity;
import ctrip.business.BusinessResponseEntity;
import ctrip.business.cache.ApplicationCache;
import ctrip.business.cache.SessionCache;
import ctrip.business.controller.BusinessController;
import ctrip.business.controller.CacheKeyEnum;
import ctrip.business.system.CustomerPassengerSearchRequest;
import ctrip.business.system.CustomerPassengerSearchResponse;
import ctrip.business.system.model.CustomerPassengerItemModel;
import ctrip.business.util.SenderCallBack;
import ctrip.business.util.SenderTask;
import ctrip.business.viewmodel.PersonModel;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.NetworkStateUtil;
import ctrip.sender.Sender;
import ctrip.sender.SenderResultModel;
import ctrip.viewcache.login.LoginCacheBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.CountDownLatch;

public class PersonDownloader extends Sender{
	public enum DownloaderStateEnum{
		init,
		isLoading,
		isLoadingSuccess,
		isLoadingFail,
	}

	public enum OperateStateEnum{
		Read,
		Update
	}
	
	/**
	 * Used only to work out the page count from the returned total; it is not put into the
	 * request.
	 */
	private static final int PAGE_SIZE = 50;//分页获取时每页往返的记录数
	private static PersonDownloader instance = null;
	/**
	 * 0 means unknown, and then no page number is refused; getInstance's first call and clean
	 * reset it.
	 */
	private static int __totalPage = 0;
	private DownloaderStateEnum stateEnum = DownloaderStateEnum.init;
	/**
	 * Listener pool, changed only inside the synchronized operateInterfacePool.
	 */
	private ArrayList<GetPersonListInterface> listenerPool = new ArrayList<GetPersonListInterface>();
	
	public PersonDownloader(){
		super();
		stateEnum = DownloaderStateEnum.init;
	}
	public static PersonDownloader getInstance(){
		if(instance == null){
			instance = new PersonDownloader();
			__totalPage = 0;
		}
		return instance;
	}

	public static int getTotalPage() {
		return __totalPage;
	}

    /**
     * Resets only the state and page count; listeners and the cached session list stay as they
     * are.
     */
    public void clean(){
    	stateEnum = DownloaderStateEnum.init;
    	__totalPage = 0;
    }
	
    public void registGetPersonData(GetPersonListInterface getpersonListInterface){
		operateInterfacePool(1, false, null, getpersonListInterface);
	}
    
    public void unRegistGetPersonData(){
		operateInterfacePool(2, false, null, null);
	}
    
    public void unRegistGetPersonData(GetPersonListInterface getpersonListInterface){
		operateInterfacePool(2, false, null, getpersonListInterface);
	}
    
    public void sendMessageFinishGetPerson(boolean isSuccess, BusinessResponseEntity responseEntity){
    	operateInterfacePool(3, isSuccess, responseEntity, null);
	}
    
	/**
	 * opreateType 1 adds a listener, 2 removes one or clears all, 3 notifies all and clears. Java
	 * locks are reentrant, so case 1 can call sendMessageFinishGetPerson on the same thread and
	 * run case 3 inside this lock.
	 */
	private synchronized void operateInterfacePool(int opreateType, boolean isSuccess, BusinessResponseEntity responseEntity, GetPersonListInterface getpersonListInterface){
		if(listenerPool == null){
			listenerPool = new ArrayList<GetPersonListInterface>();
		}
		switch (opreateType) {
		case 1:
			listenerPool.add(getpersonListInterface);
			// During a forced update the new listener just waits for a later download to notify
			// it.
			if (CtripPassengerManager.isNeedForceUpdate()) {
				return;
			}
			else if(getLoadingState(OperateStateEnum.Read, null) == DownloaderStateEnum.isLoadingSuccess || ApplicationCache.getInstance().getLoginStatus() == ApplicationCache.LoginStatusEnum.NonMemberLogin){
				sendMessageFinishGetPerson(true, null);
			}
			break;
		case 2:
			if (getpersonListInterface != null) {
				listenerPool.remove(getpersonListInterface);
			}else {
				listenerPool.clear();
			}
			break;
		case 3:
			// Listeners are called in registration order while the lock is held; clearing
			// afterwards means each is called at most once.
			for (GetPersonListInterface listener : listenerPool) {
				listener.GetPersonFinished(isSuccess, responseEntity);
			}
			listenerPool.clear();
			break;
		default:
			break;
		}	
	}
	
	/**
	 * Read returns the current state; any other operation stores stateTemp, which may be null, and
	 * returns it.
	 */
	public synchronized DownloaderStateEnum getLoadingState(OperateStateEnum opeateEnum, DownloaderStateEnum stateTemp){
		if (opeateEnum == OperateStateEnum.Read){
			return stateEnum;
		}else {
			stateEnum = stateTemp;
			return stateEnum;
		}
	}
	
	/**
	 * Only member logins download. isNeedSendService may already have notified listeners instead
	 * of sending. If the state is still isLoading and isSync is set, the thread blocks until the
	 * next notification; an interrupt ends the wait early.
	 */
	public void download(boolean isSync){
		if (ApplicationCache.getInstance().getLoginStatus() == ApplicationCache.LoginStatusEnum.MemberLogin) {
			if (isNeedSendService()) {
				sendGetPersonList(1);
			}
			if (getLoadingState(OperateStateEnum.Read, null) == DownloaderStateEnum.isLoading && isSync) {
				final CountDownLatch latch = new CountDownLatch(1);
				registGetPersonData(new GetPersonListInterface() {
					
					@Override
					public void GetPersonFinished(boolean isSuccess, BusinessResponseEntity responseEntity) {
						latch.countDown();
					}
				});
				try {
					if (getLoadingState(OperateStateEnum.Read, null) == DownloaderStateEnum.isLoading) {
						latch.await();
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
					Thread.currentThread().interrupt();
				}
			}
		}
	}
	
	public SenderResultModel sendGetPersonList(final int pageIndex){
		final long startTime = System.currentTimeMillis();
		// Set before the page check, so a refused page moves from isLoading straight to
		// isLoadingFail.
		getLoadingState(OperateStateEnum.Update, DownloaderStateEnum.isLoading);//获取出差人信息开始
		final String showErrorMessage = "sendGetPersonList";
		
		// Page 1 starts a fresh empty session list, so later pages accumulate onto it.
		if (pageIndex == 1) {
			//每次开始第一页的时候先清除personList
			ArrayList<PersonModel> personList = new ArrayList<PersonModel>();
			SessionCache.getInstance().put(SessionCache.SessionCacheEnum.personList, personList);
		}
		
		SenderResultModel resultModel = checkValueAndGetSenderResul(new CheckValueInterface() {
			
			@Override
			public boolean checkValue(String token, StringBuilder errorSB) {
				boolean isCanSender = true;
				
				// With 3 known pages, pageIndex 4 is refused with error 90004 and listeners are
				// told of failure.
				if (pageIndex > __totalPage && __totalPage != 0) {
					isCanSender = false;
					
					getLoadingState(OperateStateEnum.Update, DownloaderStateEnum.isLoadingFail);//获取出差人信息结束;
					
					BusinessResponseEntity responseEntity = BusinessResponseEntity.getInstance();
					responseEntity.setResponseState("1");
					responseEntity.setErrorCode(90004);
					responseEntity.setErrorInfo("当前已是最后一页");
					
					sendMessageFinishGetPerson(false, responseEntity);
					
				}
				return isCanSender;
			}
		}, showErrorMessage);
		
		
		if (resultModel.isCanSender()) {
			final BusinessRequestEntity requestEntity = BusinessRequestEntity.getInstance();
			CustomerPassengerSearchRequest request = new CustomerPassengerSearchRequest();
			request.businessType = 4;
			request.pageIndex = pageIndex;
			requestEntity.setRequestBean(request);
			// The user id is captured at send time so the callback can detect a user change while
			// the request is in flight.
			final String userId = BusinessController.getAttribute(CacheKeyEnum.user_id);
			
			senderService(resultModel, new SenderCallBack() {
				@Override
				public boolean senderSuccess(SenderTask task, int index) {
					boolean isSuccess = true;
					
					long endTime = System.currentTimeMillis();
					HashMap<String, Object> param = new HashMap<String, Object>();
					
					BusinessResponseEntity responseEntity = task.getResponseEntityArr()[index];
					BusinessRequestEntity requestEntity = task.getRequestEntityArr()[index];
					CustomerPassengerSearchResponse resBean = (CustomerPassengerSearchResponse)responseEntity.getResponseBean();
					ArrayList<CustomerPassengerItemModel> passengerItemList = resBean.passengerItemList;
					ArrayList<PersonModel> personList = new ArrayList<PersonModel>();
					
					for (CustomerPassengerItemModel customerPassengerItemModel : passengerItemList) {
						LoginCacheBean.getInstance();
						if (!customerPassengerItemModel.nameCN.equalsIgnoreCase(SessionCache.getInstance().getUserInfoViewModel().userName) && customerPassengerItemModel.nameEN.equalsIgnoreCase(SessionCache.getInstance().getUserInfoViewModel().userName)) {
						}
						personList.add(PersonModel.createFromPassengerItemModel(customerPassengerItemModel));
					}
					if (__totalPage == 0) {
						// Ceiling division, done only once: 120 passengers gives 120/50 = 2 plus 1
						// for the remainder, so 3 pages, and 100 gives 2.
						__totalPage = (resBean.passengerTotal % PAGE_SIZE) == 0 ? resBean.passengerTotal / PAGE_SIZE : (resBean.passengerTotal / PAGE_SIZE) + 1;
					}
					
					// If the user changed, the state becomes isLoadingFail and listeners get
					// failure, and this page is not appended.
					if (userId.equalsIgnoreCase(BusinessController.getAttribute(CacheKeyEnum.user_id))) {
						// This page is appended to the list already in SessionCache, and the list is
						// stored back with this page index.
						ArrayList<PersonModel> updatePersonList = SessionCache.getInstance().getPersonList();
						updatePersonList.addAll(personList);
						SessionCache.getInstance().put(SessionCache.SessionCacheEnum.personList, updatePersonList);
						SessionCache.getInstance().put(SessionCache.SessionCacheEnum.personListPageIndex, pageIndex);
						LogUtil.v("========UID一致");
						PersonDownloader.getInstance().getLoadingState(OperateStateEnum.Update, DownloaderStateEnum.isLoadingSuccess);//获取出差人信息结束
						sendMessageFinishGetPerson(true, responseEntity);
						
						param.put("token", resultModel.getToken());
						param.put("serviceCode", requestEntity.getRequestBean().getRealServiceCode());
						param.put("isShortConn", requestEntity.isShortConn() ? 1 : 0);
						param.put("result", "SuccessCallBack");
						param.put("resultMsg", "");
						// Elapsed time in seconds as a float; 1500 ms gives 1.5.
						param.put("elapsedTime", (endTime - startTime) / 1000.0f);
						param.put("hasNetwork", NetworkStateUtil.checkNetworkState() ? 1 : 0);
						param.put("networkType", NetworkStateUtil.getNetType());
						LogUtil.logTrace("o_sender_GetPersonList_success", param);
					}else {
						LogUtil.v("========UID不一致");
						PersonDownloader.getInstance().getLoadingState(OperateStateEnum.Update, DownloaderStateEnum.isLoadingFail);//获取出差人信息结束
						sendMessageFinishGetPerson(false, responseEntity);
					}
					
					// Runs on both user-id branches after listeners are notified.
					CtripPassengerManager.resetPassengerListChange();
					
					return isSuccess;
				}
				
				@Override
				public boolean senderFail(SenderTask task, int index) {
					// On failure the state is set and listeners get the failing response before
					// the trace is logged.
					PersonDownloader.getInstance().getLoadingState(OperateStateEnum.Update, DownloaderStateEnum.isLoadingFail);//获取出差人信息结束
					BusinessResponseEntity responseEntity = task.getResponseEntityArr()[index];
					sendMessageFinishGetPerson(false, responseEntity);
					
					BusinessRequestEntity requestEntity = task.getRequestEntityArr()[index];
					
					long endTime = System.currentTimeMillis();
					HashMap<String, Object> param = new HashMap<String, Object>();
					
					param.put("token", resultModel.getToken());
					param.put("serviceCode", requestEntity.getRequestBean().getRealServiceCode());
					param.put("isShortConn", requestEntity.isShortConn() ? 1 : 0);
					param.put("result", "FailedCallBack:errCode=" + responseEntity.getErrorCode());
					param.put("resultMsg", responseEntity.getErrorInfo());
					param.put("elapsedTime", (endTime - startTime) / 1000.0f);
					param.put("hasNetwork", NetworkStateUtil.checkNetworkState() ? 1 : 0);
					param.put("networkType", NetworkStateUtil.getNetType());
					LogUtil.logTrace("o_sender_GetPersonList_fail", param);
					return false;
				}
			},requestEntity);
		}
		return resultModel;
	}
	
	/**
	 * For a non-member, listeners get success and nothing is sent. For a member, a forced update
	 * always sends and isLoading never sends. isLoadingSuccess sends only when the cached list is
	 * missing or empty, and otherwise notifies success. init and isLoadingFail send.
	 */
	private boolean isNeedSendService(){
		boolean isNeed = true;
		if (ApplicationCache.getInstance().getLoginStatus() == ApplicationCache.LoginStatusEnum.MemberLogin) {
			if (CtripPassengerManager.isNeedForceUpdate()) {
				return isNeed;
			}
			switch (getLoadingState(OperateStateEnum.Read, null)) {
			case isLoadingSuccess:
				if (!isNeedGetPersonList()) {//存在personList的缓存，即只从串接中获取一次personList
					sendMessageFinishGetPerson(true, null);
					isNeed = false;
				}
				break;
			case isLoading:
				isNeed = false;
				break;
			default:
				break;
			}	
		}else {
			sendMessageFinishGetPerson(true, null);//非会员登录的客人不需要获取出差人信息
			isNeed = false;
		}
		return isNeed;
	}
	/**
	 * 做主服务拉取出差人信息
	 * @param task 串接中的changingTask任务
	 * @param index 对应task中的index
	 */
	public void sendGetPersonAsMainServer(final SenderTask task, final int index){
		if (ApplicationCache.getInstance().getLoginStatus() == ApplicationCache.LoginStatusEnum.MemberLogin) {
			if (index == task.getRequestEntityArr().length - 1 && getInstance().getLoadingState(OperateStateEnum.Read, null) != DownloaderStateEnum.isLoadingSuccess) {
				getInstance().registGetPersonData(new GetPersonListInterface() {
					
					@Override
					public void GetPersonFinished(boolean isSuccess, BusinessResponseEntity responseEntity) {
						if (!isSuccess) {
							task.modifyLastResponseEntity(responseEntity, isSuccess);
						}
					}
				});
				getInstance().download(true);
			}
		}
	}
	
	/**
	 * 判断是否需要额外发送{@link CustomerPassengerSearchRequest}拉取个人信息
	 */
	public void sendGetPersinDataByOrderPage(SenderTask task, int index, boolean isSync,long timeout){
		if (isSync) {
			sendGetPersonAsMainServer(task, index);
		}else {
			getInstance().download(false);
		}
	}
	
	/**
	 * 重新拉取出差人列表
	 * @param isSync
	 */
	public void refreshPersonList(boolean isSync) {
		if (ApplicationCache.getInstance().getLoginStatus() == ApplicationCache.LoginStatusEnum.MemberLogin) {
			sendGetPersonList(1);
			if (getLoadingState(OperateStateEnum.Read, null) == DownloaderStateEnum.isLoading && isSync) {
				final CountDownLatch latch = new CountDownLatch(1);
				registGetPersonData(new GetPersonListInterface() {
					
					@Override
					public void GetPersonFinished(boolean isSuccess, BusinessResponseEntity responseEntity) {
						latch.countDown();
					}
				});
				try {
					if (getLoadingState(OperateStateEnum.Read, null) == DownloaderStateEnum.isLoading) {
						latch.await();
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
					Thread.currentThread().interrupt();
				}
			}
		}
	}
	
	/**
	 * True only for a member login whose cached person list is null or empty.
	 */
	private boolean isNeedGetPersonList(){
		boolean isNeed = false;
		if (ApplicationCache.getInstance().getLoginStatus() == ApplicationCache.LoginStatusEnum.MemberLogin) {
			ArrayList<PersonModel> personList = SessionCache.getInstance().getPersonList();
			if (personList == null) {
				isNeed = true;
			}
			if (personList != null && personList.size() == 0) {//有缓存但缓存数据为空，需要重新发服务
				isNeed = true;
			}
			
		}
		return isNeed;
	}
	
}

/*
 * Keeps one shared address-book download state for the logged-in member and a list of listeners
 * waiting for the data. download and refreshAddressList start a request through
 * sendGetAddressList. That method marks the state isLoading, stores the fetched list in
 * SessionCache, then calls every registered GetAddressListInterface once through
 * operateInterfacePool and clears the list. Listener changes and notifications all go through the
 * synchronized operateInterfacePool, and state reads and writes go through the synchronized
 * getLoadingState. A synchronous caller blocks on a CountDownLatch that a temporary listener
 * releases when that notification arrives.
 */
package ctrip.sender.widget;

import ctrip.business.BusinessRequestEntity;
import ctrip.business.BusinessResponseEntity;
import ctrip.business.cache.ApplicationCache;
import ctrip.business.cache.SessionCache;
import ctrip.business.controller.BusinessController;
import ctrip.business.controller.CacheKeyEnum;
import ctrip.business.system.CustomerAddressSearchRequest;
import ctrip.business.system.CustomerAddressSearchResponse;
import ctrip.business.util.ListUtil;
import ctrip.business.util.SenderCallBack;
import ctrip.business.util.SenderTask;
import ctrip.sender.Sender;
import ctrip.sender.SenderResultModel;

import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;

public class AddressDownLoader extends Sender {

    /**
     * Created lazily by getInstance; the callbacks in sendGetAddressList write the state through
     * this instance.
     */
    private static AddressDownLoader instance = null;

    /**
     * Moves from init to isLoading, then to isLoadingSuccess or isLoadingFail; isNeedSendService
     * sends again only from init or isLoadingFail.
     */
    private PersonDownloader.DownloaderStateEnum stateEnum = PersonDownloader.DownloaderStateEnum.init;

    /**
     * Listeners waiting for the current fetch; each is called at most once, because a notification
     * clears the whole list.
     */
    private ArrayList<GetAddressListInterface> listenerPool = new ArrayList<GetAddressListInterface>();

    public AddressDownLoader() {
        super();
        stateEnum = PersonDownloader.DownloaderStateEnum.init;
    }

    /**
     * 单例，获取对象实例
     */
    public static AddressDownLoader getInstance() {
        if (instance == null) {
            instance = new AddressDownLoader();
        }
        return instance;
    }

    /**
     * 注册数据获取业务回调
     */
    public void registGetAddressData(GetAddressListInterface getDataResult) {
        operateInterfacePool(1, false, null, getDataResult);
    }

    /**
     * 解除注册数据获取业务回调
     */
    public void unRegistGetAddressData() {
        operateInterfacePool(2, false, null, null);
    }

    /**
     * 解除注册数据获取业务回调
     */
    public void unRegistGetAddressData(GetAddressListInterface getDataResult) {
        operateInterfacePool(2, false, null, getDataResult);
    }

    /**
     * 回调通知业务完成
     */
    public void sendMessageFinishGetAddress(boolean result, BusinessResponseEntity responseEntityBase) {
        operateInterfacePool(3, result, responseEntityBase, null);
    }

    /**
     * 操作注册信息列表接口实现
     *
     * @param opreateType           1 添加注册， 2 删除注册， 3 注册通知
     */
    private synchronized void operateInterfacePool(int opreateType, boolean result,
            BusinessResponseEntity responseEntityBase, GetAddressListInterface getAddressListRegist) {
        if (listenerPool == null) {
            listenerPool = new ArrayList<GetAddressListInterface>();
        }
        switch (opreateType) {
            case 1://注册，判断当前数据获取状态，如果已经成功或不用获取，则直接通知，否则加入列表
                // The listener is added before the state check. So when the data is already
                // loaded, or the user is a non-member who never fetches, the nested notification
                // calls it at once and clears the list. sendMessageFinishGetAddress re-enters this
                // method, which the reentrant monitor allows.
                listenerPool.add(getAddressListRegist);
                if (getLoadingState(PersonDownloader.OperateStateEnum.Read, null) == PersonDownloader.DownloaderStateEnum.isLoadingSuccess
                        || ApplicationCache.getInstance().getLoginStatus() == ApplicationCache.LoginStatusEnum.NonMemberLogin) {
                    sendMessageFinishGetAddress(true, null);
                }
                break;
            case 2://解除注册，有参数，解除该项，没参数清空列表
                if (getAddressListRegist != null) {
                    listenerPool.remove(getAddressListRegist);
                } else {
                    // Without a listener argument every waiting listener is dropped, which is what
                    // unRegistGetAddressData() with no argument does.
                    listenerPool.clear();
                }
                break;
            case 3://通知业务更新数据，清空回调列表
                // Every listener gets the same result and response; the response is null when the
                // notice comes from a state check rather than a server reply.
                for (GetAddressListInterface listener : listenerPool) {
                    listener.GetAddressFinished(result, responseEntityBase);
                }
                // Clearing makes each registration one-shot, so a later fetch needs a new
                // registration.
                listenerPool.clear();
                break;
            default:
                break;
        }
    }

    /**
     * Single synchronized entry point for the state. Read returns it and ignores the second
     * argument; any other operation stores that argument and returns it, so callers pass null when
     * reading.
     */
    public synchronized PersonDownloader.DownloaderStateEnum getLoadingState(PersonDownloader.OperateStateEnum opeateEnum,
            PersonDownloader.DownloaderStateEnum stateEnum) {
        if (opeateEnum == PersonDownloader.OperateStateEnum.Read) {
            return this.stateEnum;
        } else {
            this.stateEnum = stateEnum;
            return this.stateEnum;
        }
    }

    /**
     * @param isSync 是否同步返回
     * @Description 进入时判断如果需要发送服务，同步返回设置回掉下载完成参数，异步返回
     */
    public void download(boolean isSync) {
        // Only members fetch; for other users the call returns at once without notifying anyone.
        if (ApplicationCache.getInstance().getLoginStatus() == ApplicationCache.LoginStatusEnum.MemberLogin) {
            // Starts a request only from init or isLoadingFail; when the data is already loaded,
            // isNeedSendService notifies pending listeners instead.
            if (isNeedSendService()) {
                this.sendGetAddressList();
            }
            // Waits only while a request is in flight; isLoadingSuccess or isLoadingFail return
            // without blocking.
            if (this.getLoadingState(PersonDownloader.OperateStateEnum.Read, null) == PersonDownloader.DownloaderStateEnum.isLoading) {
                if (isSync) {
                    final CountDownLatch latch = new CountDownLatch(1);
                    // If the reply lands between the state check and this registration,
                    // registering sees isLoadingSuccess and notifies at once, so the latch still
                    // opens; a failure landing there is seen by the check before waiting.
                    registGetAddressData(new GetAddressListInterface() {

                        @Override
                        public void GetAddressFinished(boolean result, BusinessResponseEntity responseEntityBase) {
                            latch.countDown();
                        }
                    });
                    try {
                        if (this.getLoadingState(PersonDownloader.OperateStateEnum.Read, null) == PersonDownloader.DownloaderStateEnum.isLoading) {
                            latch.await();
                        }
                    } catch (InterruptedException e) {
                        // An interrupt ends the wait early, and the caller returns before the data
                        // has arrived.
                        e.printStackTrace();
                        Thread.currentThread().interrupt();
                    }
                }
            }
        }
    }

    /**
     * 获取默认地址和地址簿
     */
    public SenderResultModel sendGetAddressList() {
        SenderResultModel sendModel;
        // The check always passes, so whether the request goes out rests on what
        // checkValueAndGetSenderResul decides.
        sendModel = checkValueAndGetSenderResul(new CheckValueInterface() {

            @Override
            public boolean checkValue(String messageInput, StringBuilder messageOutput) {
                return true;
            }
        }, "sendGetDefaultAddressAndAddressList");
        if (sendModel.isCanSender()) {
            BusinessRequestEntity sendBase = BusinessRequestEntity.getInstance();
            CustomerAddressSearchRequest request = new CustomerAddressSearchRequest();
            sendBase.setRequestBean(request);
            // Asks for the first page only.
            request.pageIndex = 1;
            // The state becomes isLoading before sending, so a download call made meanwhile sees
            // isLoading and waits instead of sending a second request.
            this.getLoadingState(PersonDownloader.OperateStateEnum.Update, PersonDownloader.DownloaderStateEnum.isLoading);

            // The user id at send time is kept to tell whether the same user is still logged in
            // when the reply arrives.
            final String userId = BusinessController.getAttribute(CacheKeyEnum.user_id);
            SenderCallBack callBack = new SenderCallBack() {

                @Override
                public boolean senderSuccess(SenderTask task, int index) {
                    BusinessResponseEntity responseEntity = task.getResponseEntityArr()[index];
                    CustomerAddressSearchResponse response = (CustomerAddressSearchResponse) responseEntity.getResponseBean();
                    // If another user logged in meanwhile, the reply is not cached and is reported
                    // as a failure, which lets the next download fetch again for the new user.
                    if (userId.equalsIgnoreCase(BusinessController.getAttribute(CacheKeyEnum.user_id))) {
                        SessionCache.getInstance().put(SessionCache.SessionCacheEnum.addressList, ListUtil.cloneList(response.addressItemList));
                        AddressDownLoader.getInstance().getLoadingState(PersonDownloader.OperateStateEnum.Update,
                                PersonDownloader.DownloaderStateEnum.isLoadingSuccess);
                        sendMessageFinishGetAddress(true, responseEntity);
                    } else {
                        AddressDownLoader.getInstance().getLoadingState(PersonDownloader.OperateStateEnum.Update,
                                PersonDownloader.DownloaderStateEnum.isLoadingFail);
                        sendMessageFinishGetAddress(false, responseEntity);
                    }
                    return true;
                }

                @Override
                public boolean senderFail(SenderTask task, int index) {
                    // Writes the field directly instead of going through getLoadingState, then
                    // wakes waiting listeners with false.
                    AddressDownLoader.getInstance().stateEnum = PersonDownloader.DownloaderStateEnum.isLoadingFail;
                    BusinessResponseEntity responseEntity = task.getResponseEntityArr()[index];
                    sendMessageFinishGetAddress(false, responseEntity);
                    return false;
                }
            };
            senderService(sendModel, callBack, sendBase);
        }
        return sendModel;
    }

    /**
     * 判断地址簿数据，有下列情况需要发送地址簿获取请求 1.当前状态为init，数据未获取，需要发送数据 2.当前状态为isLoadingFail,数据已失败，需要重新发送数据
     *
     * @return true 需要发送获取地址簿的请求
     */
    private boolean isNeedSendService() {
        // Besides deciding, this notifies and clears pending listeners on isLoadingSuccess or for
        // non-members.
        boolean isNeedSendService = false;
        if (ApplicationCache.getInstance().getLoginStatus() == ApplicationCache.LoginStatusEnum.MemberLogin) {
            switch (getLoadingState(PersonDownloader.OperateStateEnum.Read, null)) {
                case isLoadingSuccess:
                    sendMessageFinishGetAddress(true, null);
                    break;
                case isLoadingFail:
                    isNeedSendService = true;
                    break;
                // A request is already running, so nothing is sent and listeners keep waiting for
                // its reply.
                case isLoading:
                    break;
                case init:
                    isNeedSendService = true;
                    break;
                default:
                    isNeedSendService = true;
                    break;
            }
        } else {
            sendMessageFinishGetAddress(true, null);
        }
        return isNeedSendService;
    }

    /**
     * @param isSync 是否同步返回
     * @Description 刷新地址簿
     */
    public void refreshAddressList(boolean isSync) {
        // Unlike download, this sends whatever the current state is, so cached data is replaced
        // even after isLoadingSuccess.
        if (ApplicationCache.getInstance().getLoginStatus() == ApplicationCache.LoginStatusEnum.MemberLogin) {
            this.sendGetAddressList();
            if (this.getLoadingState(PersonDownloader.OperateStateEnum.Read, null) == PersonDownloader.DownloaderStateEnum.isLoading) {
                if (isSync) {
                    final CountDownLatch latch = new CountDownLatch(1);
                    registGetAddressData(new GetAddressListInterface() {

                        @Override
                        public void GetAddressFinished(boolean result, BusinessResponseEntity responseEntityBase) {
                            latch.countDown();
                        }
                    });
                    try {
                        if (this.getLoadingState(PersonDownloader.OperateStateEnum.Read, null) == PersonDownloader.DownloaderStateEnum.isLoading) {
                            latch.await();
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        Thread.currentThread().interrupt();
                    }
                }
            }
        }
    }

}

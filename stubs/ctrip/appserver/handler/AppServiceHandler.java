/*
 * Stands in for the app's socket servers (the per-service work): answers each service code from what it
 * holds in memory (travellers, business travellers, addresses, invoice titles, login tickets) and from
 * appserver_data.json (users, version, nations, cantons, cities, H5 packages, the user's lists behind the
 * page pipe). The socket framework
 * decodes/encodes the beans; this class only computes the response bean from the request bean.
 */
package ctrip.appserver.handler;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import ctrip.android.view.h5.service.H5PackageModel;
import ctrip.android.view.h5.service.H5PackageServiceRequest;
import ctrip.android.view.h5.service.H5PackageServiceResponse;
import ctrip.base.logical.component.manager.passenger.CommonPassengerGetRequest;
import ctrip.base.logical.component.manager.passenger.CommonPassengerGetResponse;
import ctrip.base.logical.component.manager.passenger.CommonPassengerSavRetRequest;
import ctrip.base.logical.component.manager.passenger.CommonPassengerSavRetResponse;
import ctrip.base.logical.component.manager.passenger.CommonPassengerSaveRequest;
import ctrip.base.logical.component.manager.passenger.CommonPassengerSaveResponse;
import ctrip.base.logical.component.manager.passenger.model.CommonPassengerInfoGetItemModel;
import ctrip.base.logical.component.manager.passenger.model.QueryConditionGetPairModel;
import ctrip.business.CtripBusinessBean;
import ctrip.business.enumclass.BasicOperateTypeEnum;
import ctrip.business.model.ClientIDRequest;
import ctrip.business.model.ClientIDResponse;
import ctrip.business.other.CustomerInvoiceOperateRequest;
import ctrip.business.other.CustomerInvoiceOperateResponse;
import ctrip.business.other.CustomerInvoiceSearchRequest;
import ctrip.business.other.CustomerInvoiceSearchResponse;
import ctrip.business.other.LoginValidateRequest;
import ctrip.business.other.LoginValidateResponse;
import ctrip.business.other.OtherCantonDataSynchronizeRequest;
import ctrip.business.other.OtherCantonDataSynchronizeResponse;
import ctrip.business.other.OtherCityDataSynchronizeRequest;
import ctrip.business.other.OtherCityDataSynchronizeResponse;
import ctrip.business.other.OtherNationDataSynchronizeRequest;
import ctrip.business.other.OtherNationDataSynchronizeResponse;
import ctrip.business.other.OtherNonmemberLoginRequest;
import ctrip.business.other.OtherNonmemberLoginResponse;
import ctrip.business.other.OtherPushMsgSubscribeRequest;
import ctrip.business.other.OtherPushMsgSubscribeResponse;
import ctrip.business.other.OtherSyncADDataSearchRequest;
import ctrip.business.other.OtherSyncADDataSearchResponse;
import ctrip.business.other.OtherUpdateCheckRequest;
import ctrip.business.other.OtherUpdateCheckResponse;
import ctrip.business.other.OtherUserLoginRequest;
import ctrip.business.other.OtherUserLoginResponse;
import ctrip.business.other.OtherUserSummaryRequest;
import ctrip.business.other.OtherUserSummaryResponse;
import ctrip.business.other.PlatformPiplineRequest;
import ctrip.business.other.PlatformPiplineResponse;
import ctrip.business.payment.PayServiceMapRequest;
import ctrip.business.payment.PayServiceMapResponse;
import ctrip.business.other.model.CustomerUserInvoiceModel;
import ctrip.business.other.model.OtherCantonDataSynchronizeModel;
import ctrip.business.other.model.OtherCityDataSynchronizeModel;
import ctrip.business.other.model.OtherNationDataSynchronizeModel;
import ctrip.business.system.CustomerAddressOperateRequest;
import ctrip.business.system.CustomerAddressOperateResponse;
import ctrip.business.system.CustomerAddressSearchRequest;
import ctrip.business.system.CustomerAddressSearchResponse;
import ctrip.business.system.CustomerPassengerOperateRequest;
import ctrip.business.system.CustomerPassengerOperateResponse;
import ctrip.business.system.CustomerPassengerSearchRequest;
import ctrip.business.system.CustomerPassengerSearchResponse;
import ctrip.business.system.model.CustomerAddressItemModel;
import ctrip.business.system.model.CustomerIDCardOperateItemModel;
import ctrip.business.system.model.CustomerPassengerItemModel;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;

public class AppServiceHandler {
    // 每页条数: 出差人/常用旅客 50, 地址 50
    static final int PAGE_SIZE = 50;

    public static class ServiceException extends Exception {
        private final int errorCode;

        public ServiceException(int errorCode, String message) {
            super(message);
            this.errorCode = errorCode;
        }

        public int getErrorCode() {
            return errorCode;
        }
    }

    private static final Map<String, Class<? extends CtripBusinessBean>> REQUESTS = new HashMap<String, Class<? extends CtripBusinessBean>>();

    static {
        REQUESTS.put("95000101", ClientIDRequest.class);
        REQUESTS.put("95002001", OtherUpdateCheckRequest.class);
        REQUESTS.put("95003001", OtherUserLoginRequest.class);
        REQUESTS.put("95009801", LoginValidateRequest.class);
        REQUESTS.put("95003601", OtherNonmemberLoginRequest.class);
        REQUESTS.put("95004301", OtherPushMsgSubscribeRequest.class);
        REQUESTS.put("95003801", OtherUserSummaryRequest.class);
        REQUESTS.put("90000201", CustomerPassengerSearchRequest.class);
        REQUESTS.put("90000301", CustomerPassengerOperateRequest.class);
        REQUESTS.put("90000401", CustomerAddressSearchRequest.class);
        REQUESTS.put("90000501", CustomerAddressOperateRequest.class);
        REQUESTS.put("90000601", CommonPassengerGetRequest.class);
        REQUESTS.put("90000701", CommonPassengerSaveRequest.class);
        REQUESTS.put("90000801", CommonPassengerSavRetRequest.class);
        REQUESTS.put("95004601", CustomerInvoiceSearchRequest.class);
        REQUESTS.put("95004501", CustomerInvoiceOperateRequest.class);
        REQUESTS.put("95001001", OtherCityDataSynchronizeRequest.class);
        REQUESTS.put("95001601", OtherCantonDataSynchronizeRequest.class);
        REQUESTS.put("95001801", OtherNationDataSynchronizeRequest.class);
        REQUESTS.put("95100401", OtherSyncADDataSearchRequest.class);
        REQUESTS.put("95100304", H5PackageServiceRequest.class);
        REQUESTS.put("95007701", PlatformPiplineRequest.class);
        REQUESTS.put("31000701", PayServiceMapRequest.class);
    }

    public static Class<? extends CtripBusinessBean> requestClassOf(String serviceCode) {
        return REQUESTS.get(serviceCode);
    }

    /** 每个用户保存的数据 */
    static class UserStore {
        final ArrayList<CustomerPassengerItemModel> persons = new ArrayList<CustomerPassengerItemModel>();
        final ArrayList<CustomerAddressItemModel> addresses = new ArrayList<CustomerAddressItemModel>();
        final ArrayList<CommonPassengerInfoGetItemModel> passengers = new ArrayList<CommonPassengerInfoGetItemModel>();
        final ArrayList<CustomerUserInvoiceModel> invoices = new ArrayList<CustomerUserInvoiceModel>();
        // 删除的发票抬头, 可恢复 (ReAdd)
        final HashMap<Long, CustomerUserInvoiceModel> deletedInvoices = new HashMap<Long, CustomerUserInvoiceModel>();
    }

    private final JSONObject data;
    private final HashMap<String, UserStore> stores = new HashMap<String, UserStore>();
    // 登录票据 -> 用户 (HTTP 服务也按票据认用户)
    static final HashMap<String, JSONObject> tickets = new HashMap<String, JSONObject>();
    private int nextId = 1000;

    public AppServiceHandler() {
        this(loadData());
    }

    public AppServiceHandler(JSONObject data) {
        this.data = data;
    }

    public static JSONObject loadData() {
        String path = System.getProperty("appserver.data", "stubs/ctrip/appserver/handler/appserver_data.json");
        try {
            return JSON.parseObject(new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new IllegalStateException("cannot read " + path, e);
        }
    }

    private synchronized UserStore store(String userID) {
        String key = userID == null ? "" : userID.trim();
        UserStore store = stores.get(key);
        if (store == null) {
            store = new UserStore();
            stores.put(key, store);
        }
        return store;
    }

    private synchronized int newId() {
        return ++nextId;
    }

    public synchronized CtripBusinessBean handle(String serviceCode, String userID, CtripBusinessBean request) throws ServiceException {
        if (request == null) {
            throw new ServiceException(10001, "未知的服务 " + serviceCode);
        }
        if (request instanceof ClientIDRequest) {
            ClientIDResponse response = new ClientIDResponse();
            // 由设备号算出, 同一设备得到同一个 ClientID (20 位, 第 10 位非 0 表示新版)
            long hash = Math.abs((long) ((ClientIDRequest) request).deviceID.hashCode());
            String id = "32" + String.format("%018d", hash);
            response.clientID = id.substring(0, 9) + (1 + hash % 9) + id.substring(10);
            return response;
        } else if (request instanceof OtherUpdateCheckRequest) {
            return updateCheck((OtherUpdateCheckRequest) request);
        } else if (request instanceof OtherUserLoginRequest) {
            return login((OtherUserLoginRequest) request);
        } else if (request instanceof LoginValidateRequest) {
            LoginValidateResponse response = new LoginValidateResponse();
            if (!tickets.containsKey(((LoginValidateRequest) request).ticket)) {
                response.result = 1;
                response.resultMessage = "登录已失效，请重新登录";
            }
            return response;
        } else if (request instanceof OtherNonmemberLoginRequest) {
            OtherNonmemberLoginResponse response = new OtherNonmemberLoginResponse();
            response.userID = "N" + Math.abs((long) ((OtherNonmemberLoginRequest) request).deviceID.hashCode());
            response.authentication = UUID.randomUUID().toString().replace("-", "");
            return response;
        } else if (request instanceof OtherPushMsgSubscribeRequest) {
            return new OtherPushMsgSubscribeResponse();
        } else if (request instanceof OtherUserSummaryRequest) {
            return userSummary(userID);
        } else if (request instanceof CustomerPassengerSearchRequest) {
            CustomerPassengerSearchResponse response = new CustomerPassengerSearchResponse();
            ArrayList<CustomerPassengerItemModel> persons = store(userID).persons;
            response.passengerTotal = persons.size();
            response.passengerItemList = page(persons, ((CustomerPassengerSearchRequest) request).pageIndex, PAGE_SIZE);
            return response;
        } else if (request instanceof CustomerPassengerOperateRequest) {
            return operatePerson(store(userID).persons, (CustomerPassengerOperateRequest) request);
        } else if (request instanceof CustomerAddressSearchRequest) {
            CustomerAddressSearchResponse response = new CustomerAddressSearchResponse();
            ArrayList<CustomerAddressItemModel> addresses = store(userID).addresses;
            response.recordCount = addresses.size();
            response.addressItemList = page(addresses, ((CustomerAddressSearchRequest) request).pageIndex, PAGE_SIZE);
            return response;
        } else if (request instanceof CustomerAddressOperateRequest) {
            return operateAddress(store(userID).addresses, (CustomerAddressOperateRequest) request);
        } else if (request instanceof CommonPassengerGetRequest) {
            return getPassengers(store(userID).passengers, (CommonPassengerGetRequest) request);
        } else if (request instanceof CommonPassengerSaveRequest) {
            CommonPassengerSaveResponse response = new CommonPassengerSaveResponse();
            CommonPassengerInfoGetItemModel saved = savePassenger(store(userID).passengers, request, ((CommonPassengerSaveRequest) request).id, ((CommonPassengerSaveRequest) request).isDelete);
            response.result = saved == null ? "-1" : "0"; // -1 : 传入的参数错误
            response.errMessage = saved == null ? "常用旅客不存在" : "";
            response.transactionID = String.valueOf(System.currentTimeMillis());
            return response;
        } else if (request instanceof CommonPassengerSavRetRequest) {
            CommonPassengerSavRetResponse response = new CommonPassengerSavRetResponse();
            CommonPassengerInfoGetItemModel saved = savePassenger(store(userID).passengers, request, ((CommonPassengerSavRetRequest) request).id, ((CommonPassengerSavRetRequest) request).isDelete);
            response.result = saved == null ? "-1" : "0"; // -1 : 传入的参数错误
            response.errMessage = saved == null ? "常用旅客不存在" : "";
            response.transactionID = String.valueOf(System.currentTimeMillis());
            if (saved != null) {
                copyFields(saved, response.commonPassengerInfoBackItemModel);
            }
            return response;
        } else if (request instanceof CustomerInvoiceSearchRequest) {
            CustomerInvoiceSearchRequest search = (CustomerInvoiceSearchRequest) request;
            CustomerInvoiceSearchResponse response = new CustomerInvoiceSearchResponse();
            ArrayList<CustomerUserInvoiceModel> invoices = store(userID).invoices;
            response.recordCount = invoices.size();
            response.invoiceList = search.pageSize <= 0 ? new ArrayList<CustomerUserInvoiceModel>(invoices) : page(invoices, search.pageIndex, search.pageSize);
            return response;
        } else if (request instanceof CustomerInvoiceOperateRequest) {
            return operateInvoice(store(userID), (CustomerInvoiceOperateRequest) request);
        } else if (request instanceof OtherCityDataSynchronizeRequest) {
            OtherCityDataSynchronizeRequest sync = (OtherCityDataSynchronizeRequest) request;
            OtherCityDataSynchronizeResponse response = new OtherCityDataSynchronizeResponse();
            response.dataVersion = sync.dataVersion;
            JSONArray rows = data.getJSONObject("cities").getJSONArray(String.valueOf(sync.dataFor));
            for (OtherCityDataSynchronizeModel city : newerRows(rows, sync.dataVersion, OtherCityDataSynchronizeModel.class)) {
                city.dataFor = sync.dataFor;
                city.operateType = 1;
                response.cityDataList.add(city);
                response.dataVersion = Math.max(response.dataVersion, city.dataVersion);
            }
            return response;
        } else if (request instanceof OtherCantonDataSynchronizeRequest) {
            OtherCantonDataSynchronizeRequest sync = (OtherCantonDataSynchronizeRequest) request;
            OtherCantonDataSynchronizeResponse response = new OtherCantonDataSynchronizeResponse();
            response.dataVersion = sync.dataVersion;
            for (OtherCantonDataSynchronizeModel canton : newerRows(data.getJSONArray("cantons"), sync.dataVersion, OtherCantonDataSynchronizeModel.class)) {
                canton.operateType = 1;
                response.cantonDataList.add(canton);
                response.dataVersion = Math.max(response.dataVersion, canton.dataVersion);
            }
            return response;
        } else if (request instanceof OtherNationDataSynchronizeRequest) {
            OtherNationDataSynchronizeRequest sync = (OtherNationDataSynchronizeRequest) request;
            OtherNationDataSynchronizeResponse response = new OtherNationDataSynchronizeResponse();
            response.dataVersion = sync.dataVersion;
            for (OtherNationDataSynchronizeModel nation : newerRows(data.getJSONArray("nations"), sync.dataVersion, OtherNationDataSynchronizeModel.class)) {
                nation.operateType = 1;
                response.nationDataList.add(nation);
                response.dataVersion = Math.max(response.dataVersion, nation.dataVersion);
            }
            return response;
        } else if (request instanceof OtherSyncADDataSearchRequest) {
            OtherSyncADDataSearchResponse response = new OtherSyncADDataSearchResponse();
            response.dataVersion = ((OtherSyncADDataSearchRequest) request).dataVersion;
            return response;
        } else if (request instanceof H5PackageServiceRequest) {
            H5PackageServiceResponse response = new H5PackageServiceResponse();
            response.hybridPackageModels = newerRowsByField(data.getJSONArray("h5Packages"), ((H5PackageServiceRequest) request).dataVersion, H5PackageModel.class);
            return response;
        } else if (request instanceof PlatformPiplineRequest || request instanceof PayServiceMapRequest) {
            // 平台管道与 H5 支付管道字段相同
            PlatformPiplineRequest pipe = new PlatformPiplineRequest();
            copyFields(request, pipe);
            PlatformPiplineResponse response = pipe(pipe);
            if (request instanceof PlatformPiplineRequest) {
                return response;
            }
            PayServiceMapResponse payResponse = new PayServiceMapResponse();
            copyFields(response, payResponse);
            return payResponse;
        }
        throw new ServiceException(10001, "未知的服务 " + serviceCode);
    }

    /**
     * 管道转发的服务 (pipeServices: 内层服务码 -> 用户数据中的列表 from, 答复中的名字 as): 用户由内层报文头
     * (JSON) 的登录票据 auth 认出, 列表只留请求体 (JSON) 各字段都相同的项; 未知服务或票据: result 1
     */
    private PlatformPiplineResponse pipe(PlatformPiplineRequest pipe) {
        PlatformPiplineResponse response = new PlatformPiplineResponse();
        response.resultHead = pipe.head;
        JSONObject service = data.getJSONObject("pipeServices").getJSONObject(pipe.serviceCode.trim());
        JSONObject user = tickets.get(jsonOf(pipe.head).getString("auth"));
        if (service == null || user == null) {
            response.result = 1;
            response.resultMessage = service == null ? "服务 " + pipe.serviceCode + " 不存在" : "未登录";
            return response;
        }
        JSONArray items = new JSONArray();
        for (Object item : user.getJSONArray(service.getString("from"))) {
            if (((JSONObject) item).entrySet().containsAll(jsonOf(pipe.body).entrySet())) {
                items.add(item);
            }
        }
        JSONObject body = new JSONObject();
        body.put("ResultCode", 0);
        body.put(service.getString("as"), items);
        response.resultBody = body.toJSONString();
        return response;
    }

    private static JSONObject jsonOf(String text) {
        try {
            JSONObject json = JSON.parseObject(text);
            return json == null ? new JSONObject() : json;
        } catch (Exception e) {
            return new JSONObject();
        }
    }

    /** 版本比较: a<b 负, 相等 0, a>b 正 (按点分段数字) */
    static int compareVersion(String a, String b) {
        String[] pa = a == null ? new String[0] : a.trim().split("\\.");
        String[] pb = b == null ? new String[0] : b.trim().split("\\.");
        for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
            int va = i < pa.length ? toInt(pa[i]) : 0;
            int vb = i < pb.length ? toInt(pb[i]) : 0;
            if (va != vb) {
                return va < vb ? -1 : 1;
            }
        }
        return 0;
    }

    private static int toInt(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    private OtherUpdateCheckResponse updateCheck(OtherUpdateCheckRequest request) {
        JSONObject app = data.getJSONObject("app");
        OtherUpdateCheckResponse response = new OtherUpdateCheckResponse();
        response.serverVersion = app.getString("serverVersion");
        response.disPlayVersion = app.getString("disPlayVersion");
        response.isNeedUpdate = compareVersion(request.version, response.serverVersion) < 0;
        response.isForceUpdate = response.isNeedUpdate && compareVersion(request.version, app.getString("forceUpdateBelow")) < 0;
        if (response.isNeedUpdate) {
            response.updateURL = app.getString("updateURL");
            response.updateRemark = app.getString("updateRemark");
            // 服务器发布的安装包: 大小与 MD5 取自它的文件
            java.io.File apk = ctrip.appserver.AppServer.servedFile(java.net.URI.create(response.updateURL).getPath());
            response.packageSize = apk == null ? app.getString("packageSize") : (apk.length() + 1023) / 1024 + "K";
            response.integratedPKGMD5 = apk == null ? app.getString("md5") : md5(apk);
        }
        Date now = new Date();
        response.localDateTime = new SimpleDateFormat("yyyyMMddHHmmss").format(now);
        SimpleDateFormat utc = new SimpleDateFormat("yyyyMMddHHmmss");
        utc.setTimeZone(TimeZone.getTimeZone("UTC"));
        response.utcDateTime = utc.format(now);
        return response;
    }

    private static String md5(java.io.File file) {
        try {
            byte[] digest = java.security.MessageDigest.getInstance("MD5").digest(java.nio.file.Files.readAllBytes(file.toPath()));
            return String.format("%032x", new java.math.BigInteger(1, digest));
        } catch (Exception e) {
            return "";
        }
    }

    private JSONObject findUser(String userName) {
        JSONArray users = data.getJSONArray("users");
        for (int i = 0; i < users.size(); i++) {
            if (users.getJSONObject(i).getString("userName").equalsIgnoreCase(userName)) {
                return users.getJSONObject(i);
            }
        }
        return null;
    }

    private JSONObject findUserByID(String userID) {
        JSONArray users = data.getJSONArray("users");
        for (int i = 0; i < users.size(); i++) {
            if (users.getJSONObject(i).getString("userID").equals(userID == null ? "" : userID.trim())) {
                return users.getJSONObject(i);
            }
        }
        return null;
    }

    private OtherUserLoginResponse login(OtherUserLoginRequest request) throws ServiceException {
        JSONObject user = null;
        String ticket = request.ticket;
        if (ticket != null && tickets.containsKey(ticket)) {
            user = tickets.get(ticket);
        } else {
            JSONObject candidate = findUser(request.userName);
            if (candidate != null && candidate.getString("password").equals(request.password)) {
                user = candidate;
                ticket = UUID.randomUUID().toString().replace("-", "");
                tickets.put(ticket, user);
            }
        }
        OtherUserLoginResponse response = new OtherUserLoginResponse();
        if (user == null) {
            response.result = 1;
            response.resultMessage = "用户名或密码错误";
            return response;
        }
        response.userID = user.getString("userID");
        response.userName = user.getString("userName");
        response.mobilephone = user.getString("mobilephone");
        response.bindedMobilePhone = user.getString("mobilephone");
        response.email = user.getString("email");
        response.gender = user.getIntValue("gender");
        response.birthday = user.getString("birthday");
        response.experience = user.getIntValue("experience");
        response.vipGrade = user.getIntValue("vipGrade");
        response.vipGradeRemark = user.getString("vipGradeRemark");
        response.signUpdate = new SimpleDateFormat("yyyyMMdd").format(new Date());
        response.authentication = ticket;
        return response;
    }

    private OtherUserSummaryResponse userSummary(String userID) throws ServiceException {
        JSONObject user = findUserByID(userID);
        if (user == null) {
            throw new ServiceException(10001, "请先登录");
        }
        OtherUserSummaryResponse response = new OtherUserSummaryResponse();
        JSONObject orders = user.getJSONObject("orders");
        response.flightModel.orderAmount = orders.getJSONArray("flight").getIntValue(0);
        response.flightModel.newOrderAmount = orders.getJSONArray("flight").getIntValue(1);
        response.outlandFlightModel.orderAmount = orders.getJSONArray("outlandFlight").getIntValue(0);
        response.outlandFlightModel.newOrderAmount = orders.getJSONArray("outlandFlight").getIntValue(1);
        response.hotelModel.orderAmount = orders.getJSONArray("hotel").getIntValue(0);
        response.hotelModel.newOrderAmount = orders.getJSONArray("hotel").getIntValue(1);
        response.trainModel.orderAmount = orders.getJSONArray("train").getIntValue(0);
        response.trainModel.newOrderAmount = orders.getJSONArray("train").getIntValue(1);
        response.districtModel.commentReplyCount = user.getJSONArray("comments").getIntValue(0);
        response.districtModel.messageReplyCount = user.getJSONArray("comments").getIntValue(1);
        JSONObject assets = user.getJSONObject("assets");
        response.assetAccountInfoModel.cashAmount.priceValue = assets.getIntValue("cash");
        response.assetAccountInfoModel.travelTicketAmount.priceValue = assets.getIntValue("travelTicket");
        response.assetAccountInfoModel.merchantBalance.priceValue = assets.getIntValue("merchant");
        response.assetAccountInfoModel.couponAmount.priceValue = assets.getIntValue("coupon");
        response.assetAccountInfoModel.experienceAmount = user.getIntValue("experience");
        return response;
    }

    /** 第 pageIndex 页 (从 1 开始), 超出范围为空 */
    static <T> ArrayList<T> page(List<T> list, int pageIndex, int pageSize) {
        ArrayList<T> result = new ArrayList<T>();
        int from = (Math.max(pageIndex, 1) - 1) * pageSize;
        for (int i = from; i < list.size() && i < from + pageSize; i++) {
            result.add(list.get(i));
        }
        return result;
    }

    private static int indexOfId(List<?> list, String idField, long id) {
        for (int i = 0; i < list.size(); i++) {
            try {
                if (((Number) list.get(i).getClass().getField(idField).get(list.get(i))).longValue() == id) {
                    return i;
                }
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
        return -1;
    }

    // operateType 1 新增 2 删除 4 修改
    private CustomerPassengerOperateResponse operatePerson(ArrayList<CustomerPassengerItemModel> persons, CustomerPassengerOperateRequest request) {
        CustomerPassengerOperateResponse response = new CustomerPassengerOperateResponse();
        int index = indexOfId(persons, "inforID", request.inforID);
        if (request.operateType == 1) {
            CustomerPassengerItemModel person = new CustomerPassengerItemModel();
            copyFields(request, person);
            person.inforID = newId();
            persons.add(0, person);
            response.inforID = person.inforID;
            response.result = true;
        } else if (index < 0) {
            response.resultMessage = "出差人不存在";
        } else if (request.operateType == 2) {
            persons.remove(index);
            response.inforID = request.inforID;
            response.result = true;
        } else {
            CustomerPassengerItemModel person = persons.remove(index);
            ArrayList<CustomerIDCardOperateItemModel> cards = person.iDCardItemList;
            // 只改证件时 (PersonSender.sendDeleteIDCard) 请求里没有姓名, 其它字段保持不变
            if (request.nameCN.length() > 0 || request.nameEN.length() > 0) {
                copyFields(request, person);
            }
            person.flag = request.flag;
            person.iDCardItemList = cards;
            for (CustomerIDCardOperateItemModel card : request.iDCardItemList) {
                int cardIndex = indexOfId(cards, "iDCardType", card.iDCardType);
                if (cardIndex >= 0) {
                    cards.remove(cardIndex);
                }
                if (card.operateType != 2) {
                    CustomerIDCardOperateItemModel copy = new CustomerIDCardOperateItemModel();
                    copyFields(card, copy);
                    copy.operateType = 0;
                    cards.add(copy);
                }
            }
            persons.add(0, person);
            response.inforID = request.inforID;
            response.result = true;
        }
        return response;
    }

    private CustomerAddressOperateResponse operateAddress(ArrayList<CustomerAddressItemModel> addresses, CustomerAddressOperateRequest request) {
        CustomerAddressOperateResponse response = new CustomerAddressOperateResponse();
        int index = indexOfId(addresses, "inforID", request.inforID);
        if (request.operateType == 1) {
            CustomerAddressItemModel address = new CustomerAddressItemModel();
            copyFields(request, address);
            address.inforID = newId();
            addresses.add(0, address);
            response.inforID = address.inforID;
            response.result = true;
        } else if (index < 0) {
            response.resultMessage = "地址不存在";
        } else if (request.operateType == 2) {
            addresses.remove(index);
            response.inforID = request.inforID;
            response.result = true;
        } else {
            CustomerAddressItemModel address = addresses.remove(index);
            copyFields(request, address);
            addresses.add(0, address);
            response.inforID = request.inforID;
            response.result = true;
        }
        return response;
    }

    private CommonPassengerGetResponse getPassengers(ArrayList<CommonPassengerInfoGetItemModel> passengers, CommonPassengerGetRequest request) {
        int pageIndex = 1;
        int pageSize = PAGE_SIZE;
        for (QueryConditionGetPairModel pair : request.queryConditionPairList) {
            if ("PageIndex".equals(pair.key)) {
                pageIndex = toInt(pair.value);
            } else if ("PageSize".equals(pair.key) && toInt(pair.value) > 0) {
                pageSize = toInt(pair.value);
            }
        }
        CommonPassengerGetResponse response = new CommonPassengerGetResponse();
        response.result = "0";
        response.passengerCount = passengers.size();
        response.commonPassengerInfoGetItemList = page(passengers, pageIndex, pageSize);
        return response;
    }

    /** 新增 (id 为 0)、修改或删除 (isDelete 1) 常用旅客; 不存在时返回 null */
    private CommonPassengerInfoGetItemModel savePassenger(ArrayList<CommonPassengerInfoGetItemModel> passengers, CtripBusinessBean request, int id, int isDelete) {
        int index = indexOfId(passengers, "id", id);
        if (id == 0) {
            CommonPassengerInfoGetItemModel passenger = new CommonPassengerInfoGetItemModel();
            copyFields(request, passenger);
            passenger.id = newId();
            passengers.add(0, passenger);
            return passenger;
        } else if (index < 0) {
            return null;
        } else if (isDelete == 1) {
            return passengers.remove(index);
        }
        CommonPassengerInfoGetItemModel passenger = passengers.get(index);
        copyFields(request, passenger);
        passenger.id = id;
        return passenger;
    }

    private CustomerInvoiceOperateResponse operateInvoice(UserStore store, CustomerInvoiceOperateRequest request) {
        CustomerInvoiceOperateResponse response = new CustomerInvoiceOperateResponse();
        ArrayList<CustomerUserInvoiceModel> invoices = store.invoices;
        int index = indexOfId(invoices, "inforID", request.infoID);
        BasicOperateTypeEnum type = request.operateType;
        if (type == BasicOperateTypeEnum.Add) {
            for (CustomerUserInvoiceModel invoice : invoices) {
                if (invoice.title.equals(request.title)) {
                    response.result = 1;
                    response.resultMessage = "发票抬头已存在";
                    return response;
                }
            }
            CustomerUserInvoiceModel invoice = new CustomerUserInvoiceModel();
            invoice.inforID = newId();
            invoice.title = request.title;
            invoices.add(0, invoice);
            response.inforID = invoice.inforID;
        } else if (type == BasicOperateTypeEnum.ReAdd) {
            CustomerUserInvoiceModel invoice = store.deletedInvoices.remove(request.infoID);
            if (invoice == null) {
                response.result = 2;
                response.resultMessage = "发票抬头不存在";
                return response;
            }
            invoices.add(0, invoice);
            response.inforID = invoice.inforID;
        } else if (index < 0) {
            response.result = 2;
            response.resultMessage = "发票抬头不存在";
        } else if (type == BasicOperateTypeEnum.Delete) {
            CustomerUserInvoiceModel invoice = invoices.remove(index);
            store.deletedInvoices.put(invoice.inforID, invoice);
            response.inforID = invoice.inforID;
        } else {
            CustomerUserInvoiceModel invoice = invoices.remove(index);
            invoice.title = request.title;
            invoices.add(0, invoice);
            response.inforID = invoice.inforID;
        }
        return response;
    }

    /** dataVersion 大于客户端版本的行 */
    private static <T> ArrayList<T> newerRows(JSONArray rows, int clientVersion, Class<T> clazz) {
        ArrayList<T> result = new ArrayList<T>();
        for (int i = 0; rows != null && i < rows.size(); i++) {
            if (rows.getJSONObject(i).getIntValue("dataVersion") > clientVersion) {
                result.add(rows.getJSONObject(i).toJavaObject(clazz));
            }
        }
        return result;
    }

    private static ArrayList<H5PackageModel> newerRowsByField(JSONArray rows, int clientVersion, Class<H5PackageModel> clazz) {
        ArrayList<H5PackageModel> result = new ArrayList<H5PackageModel>();
        for (int i = 0; rows != null && i < rows.size(); i++) {
            if (rows.getJSONObject(i).getIntValue("pkgDataVersion") > clientVersion) {
                result.add(rows.getJSONObject(i).toJavaObject(clazz));
            }
        }
        return result;
    }

    // 列表字段名去掉 Get/Save/SavRet/Back 后相同即对应, 如 memberUserIDCardInfoSaveList -> memberUserIDCardInfoGetList
    private static String listKey(String name) {
        return name.replaceAll("(Get|Save|SavRet|Back)List$", "List");
    }

    private static Field sourceField(Object from, String name) throws NoSuchFieldException {
        try {
            return from.getClass().getField(name);
        } catch (NoSuchFieldException e) {
            for (Field field : from.getClass().getFields()) {
                if (name.endsWith("List") && listKey(field.getName()).equals(listKey(name))) {
                    return field;
                }
            }
            throw e;
        }
    }

    private static boolean isDeleted(Object item) {
        try {
            return item.getClass().getField("isDelete").getInt(item) == 1;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 按字段名复制公有字段; 类型相同直接赋值, 元素类型不同的列表逐项复制成目标元素类型
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    static void copyFields(Object from, Object to) {
        for (Field target : to.getClass().getFields()) {
            if (Modifier.isStatic(target.getModifiers()) || Modifier.isFinal(target.getModifiers()) || target.getName().equals("realServiceCode")) {
                continue;
            }
            try {
                Field source = sourceField(from, target.getName());
                Object value = source.get(from);
                if (value instanceof ArrayList && target.getGenericType() instanceof ParameterizedType) {
                    Class<?> itemClass = (Class<?>) ((ParameterizedType) target.getGenericType()).getActualTypeArguments()[0];
                    ArrayList list = new ArrayList();
                    for (Object item : (ArrayList) value) {
                        // 标记删除的证件/卡不再保存
                        if (isDeleted(item)) {
                            continue;
                        }
                        Object copy = itemClass.newInstance();
                        copyFields(item, copy);
                        list.add(copy);
                    }
                    target.set(to, list);
                } else if (value == null || target.getType().isInstance(value) || target.getType().isPrimitive() && source.getType() == target.getType()) {
                    target.set(to, value);
                }
            } catch (NoSuchFieldException e) {
                // 源对象没有这个字段
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
    }
}

/*
 * Stands in for the app's HTTP JSON services (the per-path work): home ads, home notice, message count,
 * offline messages, widget products, the location city lookup, AB tests, hot events and sales, browse
 * history, recommendations, mobile config, favourites, preference tags, the gift flag, the captcha, the watch itinerary,
 * device info reports (taken, not kept) and the bug-report (cp4) service, computed from the request, the current
 * time and appserver_data.json. The HTTP framework passes the path and the JSON body and sends back the text.
 */
package ctrip.appserver.handler;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;

public class AppHttpHandler {
    static final String PATH_HOME_ADS = "/restapi/soa2/10245/json/GetGlobalADListV3";
    static final String PATH_HOME_NOTICE = "/restapi/soa2/10919/GetHomepageNotification.json";
    static final String PATH_MESSAGE_COUNT = "/restapi/soa2/10612/getmessagecount.json";
    static final String PATH_OFFLINE_MESSAGE = "/restapi/soa2/10612/GetOfflineMessage.json";
    static final String PATH_WIDGET_PRODUCTS = "/restapi/soa2/10748/GetWidgetProducts.json";
    public static final String PATH_LOCATE_CITY = "/restapi/soa2/10398/json/GetCityByLocation";
    static final String PATH_MOBILE_CONFIG = "/restapi/soa2/10290/json/GetMultiConfig.json";
    static final String PATH_FAVORITE_ADD = "/restapi/soa2/10108/json/MyFavoritesAdd";
    static final String PATH_FAVORITE_DELETE = "/restapi/soa2/10108/json/MyFavoritesDelete";
    static final String PATH_GET_PREFERENCE = "/restapi/soa2/10748/GetPreference.json";
    static final String PATH_SET_PREFERENCE = "/restapi/soa2/10748/SetPreference.json";
    static final String PATH_USER_ACTIVITY = "/restapi/soa2/10904/GetUserActivityInfo.json";
    static final String PATH_RECOMMENDS = "/restapi/soa2/10748/GetPersonalTripInfo.json";
    static final String PATH_DEVICE_INFO = "/restapi/soa2/10290/json/SaveDeviceExtInfo";
    static final String PATH_WATCH_AGENDA = "/restapi/soa2/10582/TravelAgendaForWatch";
    static final String PATH_CP4 = "/cp4/";
    static final String PATH_CAPTCHA = "/captcha/ws/getcaptcha";
    static final String PATH_CAPTCHA_VERIFY = "/captcha/ws/verificate";
    // 验证码 5 分钟内有效
    private static final long CAPTCHA_LIFE = 5 * 60 * 1000L;
    static final String PATH_ABTEST = "/restapi/soa2/10290/abtest.json";
    static final String PATH_HOT_EVENTS = "/restapi/soa2/11129/json/GetExtensionItems";
    static final String PATH_HOT_SALE = "/restapi/soa2/11133/GetHotSaleProductByCityId";
    static final String PATH_HISTORY = "/restapi/soa2/10748/GetPersonalHistoryInfo.json";
    static final String PATH_CLEAR_HISTORY = "/restapi/soa2/10991/ModifyUserHistory.json";

    private static final long DAY = 24 * 60 * 60 * 1000L;
    private final JSONObject data;
    // 清空过浏览历史的用户 -> 清空时间
    private final java.util.HashMap<String, Long> historyCleared = new java.util.HashMap<String, Long>();
    // UID -> 收藏 (FavoriteID -> 收藏项), 偏好标签
    private final JSONObject favorites = new JSONObject();
    private final JSONObject preferences = new JSONObject();
    private int nextFavoriteId = 5000;
    // 提交的问题
    private final JSONArray cp4Issues = new JSONArray();
    // 验证码 ID -> {验证码, 生成时间}
    private final java.util.HashMap<String, Object[]> captchas = new java.util.HashMap<String, Object[]>();

    public AppHttpHandler() {
        this(AppServiceHandler.loadData());
    }

    public AppHttpHandler(JSONObject data) {
        this.data = data;
    }

    private static String time(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(millis));
    }

    /** 问题提交 (cp4) 服务: login / products / projects / versions / issue */
    private String cp4(String action, JSONObject request) {
        JSONObject cp4 = data.getJSONObject("cp4");
        JSONObject response = new JSONObject();
        if ("login".equals(action)) {
            int index = cp4.getJSONArray("users").indexOf(request.getString("userName"));
            response.put("userId", index < 0 ? 0 : 100 + index);
        } else if ("products".equals(action)) {
            return cp4.getJSONArray("products").toJSONString();
        } else if ("projects".equals(action)) {
            JSONArray projects = cp4.getJSONObject("projects").getJSONArray(request.getString("productId"));
            return (projects == null ? new JSONArray() : projects).toJSONString();
        } else if ("versions".equals(action)) {
            JSONArray versions = cp4.getJSONObject("versions").getJSONArray(request.getString("projectId"));
            return (versions == null ? new JSONArray() : versions).toJSONString();
        } else if ("issue".equals(action)) {
            String subject = request.getString("issueSubject");
            if (subject == null || subject.trim().length() == 0) {
                response.put("error", "标题不能为空");
            } else {
                cp4Issues.add(request);
                response.put("success", "APP-" + cp4Issues.size());
            }
        } else {
            return null;
        }
        return response.toJSONString();
    }

    /** 验证码图片 (PNG, Base64) */
    private static String captchaImage(String code) {
        java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(120, 40, java.awt.image.BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics2D g = image.createGraphics();
        g.setColor(java.awt.Color.WHITE);
        g.fillRect(0, 0, 120, 40);
        g.setColor(java.awt.Color.DARK_GRAY);
        g.setFont(new java.awt.Font(java.awt.Font.MONOSPACED, java.awt.Font.BOLD, 28));
        g.drawString(code, 20, 30);
        g.dispose();
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        try {
            javax.imageio.ImageIO.write(image, "png", out);
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        return java.util.Base64.getEncoder().encodeToString(out.toByteArray());
    }

    /** 先按城市名 (L1CityName) 匹配, 否则取离请求的坐标最近的城市 */
    private JSONObject cityOf(JSONObject request) {
        JSONObject found = null;
        double best = Double.MAX_VALUE;
        String name = request.getString("L1CityName") == null ? "" : request.getString("L1CityName");
        for (Object o : data.getJSONArray("locationCities")) {
            JSONObject city = (JSONObject) o;
            double d = Math.pow(city.getDoubleValue("Latitude") - request.getDoubleValue("Latitude"), 2)
                    + Math.pow(city.getDoubleValue("Longitude") - request.getDoubleValue("Longitude"), 2);
            if (name.length() > 0 && name.startsWith(city.getString("CityName"))) {
                d = -1;
            }
            if (d < best) {
                best = d;
                found = city;
            }
        }
        return found;
    }

    /**
     * @return 响应 JSON, 未知路径返回 null
     */
    public synchronized String handle(String path, String jsonBody) {
        JSONObject request = jsonBody == null || jsonBody.trim().length() == 0 ? new JSONObject() : JSONObject.parseObject(jsonBody);
        JSONObject response = new JSONObject();
        long now = System.currentTimeMillis();
        if (PATH_HOME_ADS.equals(path)) {
            // 按请求的 BizType/PageCode 返回广告位
            JSONArray ads = new JSONArray();
            JSONArray wanted = request.getJSONArray("GlobalBusinessInfo");
            for (int i = 0; wanted != null && i < wanted.size(); i++) {
                JSONObject info = wanted.getJSONObject(i);
                for (Object item : data.getJSONArray("ads")) {
                    JSONObject ad = (JSONObject) item;
                    if (ad.getString("BizType").equals(info.getString("BizType")) && ad.getString("PageCode").equals(info.getString("PageCode"))) {
                        JSONObject result = new JSONObject();
                        result.put("GlobalBusinessInfo", info);
                        result.put("ADContentList", ad.getJSONArray("ADContentList"));
                        ads.add(result);
                    }
                }
            }
            response.put("Ads", ads);
        } else if (PATH_HOME_NOTICE.equals(path)) {
            JSONObject notice = data.getJSONObject("notice");
            long start = now + notice.getIntValue("startOffsetDays") * DAY;
            long end = now + notice.getIntValue("endOffsetDays") * DAY;
            JSONObject result = new JSONObject();
            result.put("Flag", start <= now && now <= end ? 1 : 0);
            result.put("URL", notice.getString("URL"));
            result.put("Message", notice.getString("Message"));
            result.put("StartTime", time(start));
            result.put("EndTime", time(end));
            result.put("Type", notice.getIntValue("Type"));
            response.put("Result", 0);
            response.put("HomepageNotification", result);
        } else if (PATH_MESSAGE_COUNT.equals(path)) {
            // 各类型中状态相符且在 StartTime 之后的消息数
            String startTime = request.getString("StartTime") == null ? "" : request.getString("StartTime");
            JSONArray results = new JSONArray();
            JSONArray items = request.getJSONArray("StatItems");
            for (int i = 0; items != null && i < items.size(); i++) {
                JSONObject item = items.getJSONObject(i);
                int count = 0;
                String prompting = "N";
                for (Object o : data.getJSONArray("messages")) {
                    JSONObject message = (JSONObject) o;
                    if (message.getString("MsgType").equals(item.getString("MsgType"))) {
                        prompting = message.getString("Prompting");
                        if (message.getString("Status").equals(item.getString("Status"))
                                && time(now - message.getIntValue("ageDays") * DAY).compareTo(startTime) >= 0) {
                            count++;
                        }
                    }
                }
                JSONObject result = new JSONObject();
                result.put("MsgType", item.getString("MsgType"));
                result.put("IsPromptingMsgType", prompting);
                result.put("Count", count);
                results.add(result);
            }
            response.put("ResultCode", 0);
            response.put("StatResults", results);
        } else if (PATH_OFFLINE_MESSAGE.equals(path)) {
            JSONArray messages = new JSONArray();
            for (Object o : data.getJSONArray("offlineMessages")) {
                JSONObject message = ((JSONObject) o).clone();
                long trigger = now + message.getIntValue("triggerInDays") * DAY;
                message.put("TriggerTime", time(trigger));
                message.put("EndEffectiveTime", time(trigger + message.getIntValue("effectiveDays") * DAY));
                messages.add(message);
            }
            response.put("ResultCode", 0);
            response.put("Messages", messages);
        } else if (PATH_WIDGET_PRODUCTS.equals(path)) {
            // 所请求的 WidgetType 的产品; 未知类型: ResultCode 1
            JSONObject products = data.getJSONObject("widgetProducts").getJSONObject(request.getString("WidgetType"));
            if (products != null) {
                response.putAll(products);
            }
            response.put("ResultCode", products == null ? 1 : 0);
        } else if (PATH_LOCATE_CITY.equals(path)) {
            JSONObject found = cityOf(request);
            JSONArray cities = new JSONArray();
            JSONObject entity = new JSONObject();
            entity.put("CityID", found.getString("CityID"));
            entity.put("CityName", found.getString("CityName"));
            cities.add(entity);
            response.put("LBSType", 1);
            response.put("CountryName", "中国");
            response.put("ProvinceName", found.getString("ProvinceName"));
            response.put("CityEntities", cities);
        } else if (PATH_CAPTCHA.equals(path)) {
            String code = String.valueOf(1000 + new java.util.Random().nextInt(9000));
            String id = java.util.UUID.randomUUID().toString();
            captchas.put(id, new Object[]{code, now});
            response.put("captchaId", id);
            response.put("image", captchaImage(code));
        } else if (PATH_CAPTCHA_VERIFY.equals(path)) {
            // 纯文本: OK / WRONG / TIMEOUT; 验证码只能用一次
            Object[] captcha = captchas.remove(request.getString("captchaId"));
            if (captcha == null || now - (Long) captcha[1] > CAPTCHA_LIFE) {
                return "TIMEOUT";
            }
            return captcha[0].equals(request.getString("captchaCode")) ? "OK" : "WRONG";
        } else if (PATH_MOBILE_CONFIG.equals(path)) {
            // 请求的各类配置中修订号比客户端新的
            String categories = "," + request.getString("category") + ",";
            int rev = request.getIntValue("rev");
            JSONArray configs = new JSONArray();
            for (Object o : data.getJSONArray("mobileConfigs")) {
                JSONObject config = (JSONObject) o;
                if (categories.contains("," + config.getString("category") + ",") && config.getIntValue("rev") > rev) {
                    configs.add(config);
                }
            }
            response.put("Result", configs.toJSONString());
        } else if (PATH_FAVORITE_ADD.equals(path) || PATH_FAVORITE_DELETE.equals(path)) {
            String uid = String.valueOf(request.getString("UID"));
            if (!favorites.containsKey(uid)) {
                favorites.put(uid, new JSONObject());
            }
            JSONObject mine = favorites.getJSONObject(uid);
            JSONArray ids = new JSONArray();
            if (PATH_FAVORITE_ADD.equals(path)) {
                for (Object o : request.getJSONArray("FavoriteList")) {
                    String id = String.valueOf(++nextFavoriteId);
                    mine.put(id, o);
                    ids.add(Long.parseLong(id));
                }
            } else {
                for (Object id : request.getJSONArray("FavoriteIdList")) {
                    if (mine.remove(String.valueOf(id)) != null) {
                        ids.add(id);
                    }
                }
            }
            response.put("ResultCode", 0);
            response.put("FavoriteIdList", ids);
        } else if (PATH_GET_PREFERENCE.equals(path) || PATH_SET_PREFERENCE.equals(path)) {
            String uid = String.valueOf(request.getString("UID"));
            if (PATH_SET_PREFERENCE.equals(path)) {
                preferences.put(uid, request.getJSONArray("TagInfoList"));
            }
            // 1: 还没有保存过偏好
            response.put("Result", preferences.getJSONArray(uid) != null && !preferences.getJSONArray(uid).isEmpty() ? "0" : "1");
            response.put("TagInfoList", preferences.containsKey(uid) ? preferences.getJSONArray(uid) : new JSONArray());
        } else if (PATH_USER_ACTIVITY.equals(path)) {
            // 有未领取礼包的会员: ResultCode 0
            boolean hasGift = false;
            for (Object u : data.getJSONArray("users")) {
                JSONObject user = (JSONObject) u;
                hasGift |= user.getString("userID").equals(request.getString("UID")) && user.getBooleanValue("hasGift");
            }
            response.put("Result", 0);
            response.put("ResultCode", hasGift ? 0 : 2);
        } else if (PATH_RECOMMENDS.equals(path)) {
            // 按目的地/业务类型筛选, 按页返回; 同时给出可选的目的地和业务类型
            JSONArray cityIds = request.getJSONArray("DestinationCityID");
            JSONArray types = request.getJSONArray("BusinessType");
            JSONObject paging = request.getJSONObject("Paging") == null ? new JSONObject() : request.getJSONObject("Paging");
            int pageNumber = paging.getIntValue("PageNumber");
            int perPage = paging.getIntValue("EntriesPerPage") > 0 ? paging.getIntValue("EntriesPerPage") : 10;
            JSONArray all = new JSONArray();
            JSONObject cities = new JSONObject();
            JSONObject businessTypes = new JSONObject();
            for (Object o : data.getJSONArray("recommends")) {
                JSONObject item = (JSONObject) o;
                cities.put(item.getString("DestinationID"), item.getString("DestinationName"));
                businessTypes.put(item.getString("Business"), item.getString("BusinessTypeZH"));
                if ((cityIds == null || cityIds.isEmpty() || cityIds.contains(item.getString("DestinationID")))
                        && (types == null || types.isEmpty() || types.contains(item.getString("Business")))) {
                    all.add(item);
                }
            }
            JSONArray pageItems = new JSONArray();
            // 页码从 0 开始
            int first = Math.max(pageNumber, 0) * perPage;
            for (int i = first; i < all.size() && i < first + perPage; i++) {
                pageItems.add(all.get(i));
            }
            JSONArray cityList = new JSONArray();
            for (String id : cities.keySet()) {
                JSONObject city = new JSONObject();
                city.put("CityID", id);
                city.put("CityName", cities.getString(id));
                cityList.add(city);
            }
            JSONArray typeList = new JSONArray();
            for (String type : businessTypes.keySet()) {
                JSONObject item = new JSONObject();
                item.put("BusinessTypeEN", type);
                item.put("BusinessTypeZH", businessTypes.getString(type));
                typeList.add(item);
            }
            // 1: 没有符合条件的产品
            response.put("Result", all.isEmpty() ? 1 : 0);
            response.put("ResponseFor", request.getString("RequestFrom"));
            response.put("HasNextPage", first + perPage < all.size());
            response.put("RefreshTime", time(now));
            response.put("DestinationCityList", cityList);
            response.put("BusinessTypeList", typeList);
            response.put("ProductsInfoList", pageItems);
        } else if (PATH_DEVICE_INFO.equals(path)) {
            response.put("ResultCode", 0);
        } else if (PATH_WATCH_AGENDA.equals(path)) {
            // 票据 (head.auth) 所属用户的行程, 时间相对现在, 按 CurrentPageNO/PageSize 分页; 无票据或票据未知: 未登录
            JSONObject head = request.getJSONObject("head");
            JSONObject user = head == null ? null : AppServiceHandler.tickets.get(head.getString("auth"));
            JSONObject status = new JSONObject();
            if (user == null) {
                JSONObject errors = new JSONObject();
                errors.put("ErrorCode", "MobileRequestFilterException");
                errors.put("Message", "未登录");
                status.put("Ack", "Failure");
                status.put("Errors", errors);
                response.put("ResponseStatus", status);
                return response.toJSONString();
            }
            JSONArray agenda = new JSONArray();
            if (user.getJSONArray("agenda") != null) {
                for (Object o : user.getJSONArray("agenda")) {
                    JSONObject item = ((JSONObject) o).clone();
                    long depart = now + item.getIntValue("departInHours") * 3600 * 1000L;
                    item.put("DepartTime", time(depart));
                    item.put("ArriveTime", time(depart + item.getIntValue("durationHours") * 3600 * 1000L));
                    item.put("ImageURLList", new JSONArray());
                    agenda.add(item);
                }
            }
            int pageNo = Math.max(1, request.getIntValue("CurrentPageNO"));
            int pageSize = request.getIntValue("PageSize") > 0 ? request.getIntValue("PageSize") : 10;
            JSONArray pageItems = new JSONArray();
            for (int i = (pageNo - 1) * pageSize; i < agenda.size() && i < pageNo * pageSize; i++) {
                pageItems.add(agenda.get(i));
            }
            status.put("Ack", "Success");
            response.put("ResponseStatus", status);
            response.put("TravelAgendaList", pageItems);
        } else if (path != null && path.startsWith(PATH_CP4)) {
            return cp4(path.substring(PATH_CP4.length()), request);
        } else if (PATH_ABTEST.equals(path)) {
            // 按 ClientID 分组: 同一客户端总落在同一版本
            String clientID = request.getString("ClientID") == null ? "" : request.getString("ClientID");
            // ExpCodes 为空: 全部实验
            String codes = "," + (request.getString("ExpCodes") == null ? "" : request.getString("ExpCodes")) + ",";
            JSONArray results = new JSONArray();
            for (Object o : data.getJSONArray("abtests")) {
                JSONObject exp = (JSONObject) o;
                if (codes.equals(",,") || codes.contains("," + exp.getString("ExpCode") + ",")) {
                    JSONArray versions = exp.getJSONArray("Versions");
                    JSONObject result = new JSONObject();
                    result.putAll(exp);
                    result.remove("Versions");
                    result.put("ExpVersion", versions.getString(Math.abs(clientID.hashCode()) % versions.size()));
                    result.put("State", true);
                    result.put("ExpResult", exp.getString("ExpCode") + ":" + result.getString("ExpVersion"));
                    results.add(result);
                }
            }
            response.put("Result", results.toJSONString());
        } else if (PATH_HOT_EVENTS.equals(path)) {
            // 所请求业务类型的活动; 图片取为不宽于屏幕的最宽一张 (Images: 最小屏宽 -> 图片)
            JSONArray items = new JSONArray();
            for (Object o : data.getJSONArray("hotEvents")) {
                JSONObject event = ((JSONObject) o).clone();
                JSONObject images = (JSONObject) event.remove("Images");
                int best = -1;
                for (String width : images.keySet()) {
                    if (Integer.parseInt(width) <= request.getIntValue("ScreenWidth")) {
                        best = Math.max(best, Integer.parseInt(width));
                    }
                }
                if (event.getIntValue("BusinessType") == request.getIntValue("BusinessType") && best >= 0) {
                    event.put("ImageURL", images.getString(String.valueOf(best)));
                    items.add(event);
                }
            }
            response.put("ResultCode", 0);
            response.put("Items", items);
        } else if (PATH_HOT_SALE.equals(path)) {
            // 所在城市的特卖; 没有 CityID 而有坐标时, 取坐标所在的城市
            JSONObject city = request.containsKey("CityID") || !request.containsKey("Latitude") ? request : cityOf(request);
            JSONArray products = new JSONArray();
            for (Object o : data.getJSONArray("hotSale")) {
                if (((JSONObject) o).getIntValue("CityID") == city.getIntValue("CityID")) {
                    products.add(o);
                }
            }
            response.put("ReturnCode", 0);
            response.put("CityName", city.getString("CityName"));
            response.put("HotSaleProductList", products);
        } else if (PATH_HISTORY.equals(path)) {
            // 按页返回清空时间之后的浏览历史
            JSONObject paging = request.getJSONObject("Paging") == null ? new JSONObject() : request.getJSONObject("Paging");
            int pageNumber = Math.max(1, paging.getIntValue("PageNumber"));
            int perPage = paging.getIntValue("EntriesPerPage") > 0 ? paging.getIntValue("EntriesPerPage") : 10;
            Long cleared = historyCleared.get(request.getString("UID"));
            JSONArray all = new JSONArray();
            for (Object o : data.getJSONArray("history")) {
                long viewed = now - ((JSONObject) o).getIntValue("hoursAgo") * 3600 * 1000L;
                if (cleared == null || viewed > cleared) {
                    JSONObject item = ((JSONObject) o).clone();
                    item.put("Time", time(viewed));
                    all.add(item);
                }
            }
            JSONArray pageItems = new JSONArray();
            for (int i = (pageNumber - 1) * perPage; i < all.size() && i < pageNumber * perPage; i++) {
                pageItems.add(all.get(i));
            }
            response.put("Result", 0);
            response.put("HasNextPage", pageNumber * perPage < all.size());
            response.put("RefreshTime", time(now));
            response.put("ProductsInfoList", pageItems);
        } else if (PATH_CLEAR_HISTORY.equals(path)) {
            historyCleared.put(request.getString("UID"), now);
            JSONObject result = new JSONObject();
            result.put("ResultCode", 0);
            response.put("Result", result);
        } else {
            return null;
        }
        return response.toJSONString();
    }
}

/*
 * Maps rows of two SQLite databases, picked by DBType, to and from app models: settings and
 * dictionaries, list versions, nations and ID types, provinces, cities and districts, city search
 * history, per-user items, notices, hotel-order reminders and ad URLs. Every public method except
 * updateListVersionByKeyNoTX goes through query, queryValue or execute. Those helpers get the
 * database from DbManage, then log and swallow errors. So a failure looks like an empty result
 * ("", an empty list or null), and a failed write is silent. City history is stored as Base64 text
 * of Java-serialized objects and is pruned after each insert.
 */
package ctrip.business.database;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.HashMap;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.util.Base64;

import ctrip.business.enumclass.BasicPageTypeEnum;
import ctrip.business.enumclass.NoticeTypeEnum;
import ctrip.business.hotel.model.HotelOrderCommentNoticeModel;
import ctrip.business.orm.DbManage;
import ctrip.business.orm.DbManage.DBType;
import ctrip.business.orm.SqliteException;
import ctrip.business.other.model.AdURLModel;
import ctrip.business.other.model.OtherCantonDataSynchronizeModel;
import ctrip.business.other.model.OtherNationDataSynchronizeModel;
import ctrip.business.viewmodel.CityCantonModel;
import ctrip.business.viewmodel.CityModelForCityList;
import ctrip.business.viewmodel.CitylistVersionTableModel;
import ctrip.business.viewmodel.IDCardChildModel;
import ctrip.business.viewmodel.ProvinceCityModel;
import ctrip.business.viewmodel.ProvinceModel;
import ctrip.business.viewmodel.PublicNoticeModel;
import ctrip.business.viewmodel.UserSelectRecord;
import ctrip.foundation.util.DateUtil;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.StringUtil;

/**
 * ctrip.db / ctrip_userinfo.db 的读写: 用户设置、参数字典、系统参数、数据版本、国籍、证件类型、省市区、
 * 城市查询历史、用户信息项、公告、酒店订单提醒、广告地址. 表见 assets/db/*.sql.
 */
public class OtherDBUtil {

    public static final String OPTION_AUTH_TICKET = "AuthTicket";
    public static final String OPTION_MSG_CHANNEL = "MsgChannel";
    public static final String OPTION_MSG_CHANNEL_PHONE = "MsgChannelPhone";
    public static final String OPTION_IS_AUTO_LOGIN = "IsAutoLogin";
    public static final String OPTION_USER_PWD = "UserPwd";
    public static final String OPTION_IS_SAVE_USER_PWD = "IsSaveUserPwd";
    public static final String OPTION_IS_SAVE_USER_ID = "IsSaveUserID";
    public static final String OPTION_USER_ID = "UserID";
    public static final String OPTION_USER_ACCOUNT_NAME = "UserAccountName";
    public static final String OPTION_PUSH_OPEN = "PushOpen";
    public static final String OPTION_USE_PUSH = "UsePush";
    public static final String OPTION_ISLONGCONNECTFLAG = "IsLongConnectFlag";
    public static final String OPTION_CTRIP_WIRELESS_VERSION = "CtripWirelessVersion";
    public static final String OPTION_MSG_ENABLE_SOUND_NOTIFY = "MsgEnableSoundNotify";
    public static final String OPTION_MSG_ENABLE_VIBRATE_NOTIFY = "MsgEnableVibrateNotify";
    public static final String OPTION_ENABLE_HOTEL_SHAKE = "EnableHotelShake";
    public static final String OPTION_IS_FIRST_SHOWBOARD_ATTEND = "IsFirstShowboardAttend";

    /** 系统参数: 测试服务器(控制台设置) */
    public static final String SERVERIPPARAMNAME = "ServerIP";
    public static final String SERVERPORTPARAMNAME = "ServerPort";
    public static final String SYSTEM_PARAM_IPHONE_PAYMENT_SERVER_IP = "PaymentServerIP";
    public static final String SYSTEM_PARAM_IPHONE_PAYMENT_SERVER_PORT = "PaymentServerPort";
    public static final String SYSTEM_PARAM_PHONE_BAFFLE_SERVER_IP = "BaffleServerIP";
    public static final String SYSTEM_PARAM_PHONE_BAFFLE_SERVER_PORT = "BaffleServerPort";
    public static final String SYSTEM_PARAM_HYBRID_DOWURL_DEFAULT = "HybridDownloadURL";

    /** 每类城市查询历史保留的条数 */
    private static final int MAX_CITY_HISTORY = 10;

    /**
     * Runs a parameterized select on the database chosen by type and returns one map per row, from
     * column name to text value. A SqliteException is logged and becomes an empty list, so callers
     * cannot tell a failed query from one that found no rows.
     */
    private static ArrayList<HashMap<String, String>> query(DBType type, String sql, String... args) {
        try {
            return DbManage.getInstance(type).query(sql, args);
        } catch (SqliteException e) {
            LogUtil.e("OtherDBUtil", e);
            return new ArrayList<HashMap<String, String>>();
        }
    }

    /**
     * Returns the first column of the first row, or "" when there is no row or the value is null.
     * The value comes from HashMap iteration, whose order is unspecified, so the result is only
     * well defined for selects that name a single column, as every caller here does.
     */
    private static String queryValue(DBType type, String sql, String... args) {
        ArrayList<HashMap<String, String>> rows = query(type, sql, args);
        if (rows.isEmpty()) {
            return "";
        }
        String value = rows.get(0).values().iterator().next();
        return value == null ? "" : value;
    }

    /**
     * Executes a write with bound arguments directly on the DbManage database. Any Exception is
     * logged and dropped, so callers get no signal that an insert, update or delete failed.
     */
    private static void execute(DBType type, String sql, Object... args) {
        try {
            DbManage.getInstance(type).getDatabase().execSQL(sql, args);
        } catch (Exception e) {
            LogUtil.e("OtherDBUtil", e);
        }
    }

    // ---- 用户设置 / 参数字典 / 系统参数 ----

    /** 没有时返回 "" */
    public static String getUserSetting(String key) {
        return queryValue(DBType.ctripBusiness, "SELECT value FROM user_setting WHERE key = ?", key);
    }

    /**
     * INSERT OR REPLACE overwrites only when the new row violates a unique or primary-key
     * constraint, so keeping one value per key depends on the table declaring key unique; the same
     * holds for the param_dic and system_param setters.
     */
    public static void setUserSetting(String key, String value) {
        execute(DBType.ctripBusiness, "INSERT OR REPLACE INTO user_setting(key, value) VALUES(?, ?)", key, value);
    }

    public static String getParamDicValueByKey(String key) {
        return queryValue(DBType.ctripBusiness, "SELECT value FROM param_dic WHERE name = ?", key);
    }

    public static void updateParamDicValueByName(String name, String value) {
        execute(DBType.ctripBusiness, "INSERT OR REPLACE INTO param_dic(name, value) VALUES(?, ?)", name, value);
    }

    public static String getSystemParamValueByName(String name) {
        return queryValue(DBType.ctripBusiness, "SELECT value FROM system_param WHERE name = ?", name);
    }

    /**
     * The parameters are value then name, the reverse of the SQL column order and of
     * updateParamDicValueByName; swapping them at a call site stores the name as the value.
     */
    public static void updateSystemParamValueByName(String value, String name) {
        execute(DBType.ctripBusiness, "INSERT OR REPLACE INTO system_param(name, value) VALUES(?, ?)", name, value);
    }

    // ---- 数据版本 ----

    public static String getCityListVersionByKey(String versionKey) {
        return queryValue(DBType.ctripBusiness, "SELECT version FROM citylistversion WHERE versionKey = ?", versionKey);
    }

    /** 数据版本表中的一行, 没有时各字段为默认值 */
    public static CitylistVersionTableModel getVersionModelByVersionKey(int versionKey) {
        CitylistVersionTableModel model = new CitylistVersionTableModel();
        ArrayList<HashMap<String, String>> rows = query(DBType.ctripBusiness, "SELECT * FROM citylistversion WHERE versionKey = ?", String.valueOf(versionKey));
        // The key is copied from the argument before the row check, so even a missing row yields a
        // non-null model that carries the requested key.
        model.setVersionKey(String.valueOf(versionKey));
        if (!rows.isEmpty()) {
            HashMap<String, String> row = rows.get(0);
            // Null columns become "", so callers can compare these strings without null checks.
            model.setListname(row.get("listname") == null ? "" : row.get("listname"));
            model.setVersion(row.get("version") == null ? "" : row.get("version"));
            model.setServerVersion(row.get("serverVersion") == null ? "" : row.get("serverVersion"));
            model.setIsNeedUpdate(StringUtil.toInt(row.get("isNeedUpdate")));
        }
        return model;
    }

    /** 1 需要更新 */
    public static int getIsNeedUpdateByVersionKey(String versionKey) {
        // Reads the flag as text and converts it with StringUtil.toInt; when no row exists, that
        // conversion receives "".
        return StringUtil.toInt(queryValue(DBType.ctripBusiness, "SELECT isNeedUpdate FROM citylistversion WHERE versionKey = ?", versionKey));
    }

    /**
     * Upserts a version row on the caller's open database without starting a transaction, so the
     * caller owns any transaction around it. The update runs first, and a row is inserted only
     * when the update matched zero rows. This keeps one row per versionKey without needing a
     * unique constraint. Errors from update are not caught here, and insert reports failure only
     * through its return value, which is not read.
     */
    public static void updateListVersionByKeyNoTX(SQLiteDatabase db, String versionKey, String version, String serverVersion, String isNeedUpdate) {
        ContentValues values = new ContentValues();
        values.put("versionKey", versionKey);
        values.put("version", version);
        values.put("serverVersion", serverVersion);
        values.put("isNeedUpdate", isNeedUpdate);
        if (db.update("citylistversion", values, "versionKey = ?", new String[]{versionKey}) == 0) {
            db.insert("citylistversion", null, values);
        }
    }

    // ---- 国籍 / 证件 ----

    private static OtherNationDataSynchronizeModel toNation(HashMap<String, String> row) {
        // Numeric columns go through StringUtil.toInt; text columns are copied as they are and can
        // therefore be null.
        OtherNationDataSynchronizeModel model = new OtherNationDataSynchronizeModel();
        model.nationID = StringUtil.toInt(row.get("nationID"));
        model.nationSCode = row.get("nationSCode");
        model.nationName = row.get("nationName");
        model.nationNameEN = row.get("nationNameEN");
        model.dataVersion = StringUtil.toInt(row.get("dataVersion"));
        return model;
    }

    public static OtherNationDataSynchronizeModel getNationsModelByNationality(String nationSCode) {
        ArrayList<HashMap<String, String>> rows = query(DBType.ctripBusiness, "SELECT * FROM nation WHERE nationSCode = ?", nationSCode);
        // Returns the first matching row, or null when the code is unknown or the query failed.
        return rows.isEmpty() ? null : toNation(rows.get(0));
    }

    /** 按英文名首字母分组; "-1" 为热门 */
    public static HashMap<String, ArrayList<OtherNationDataSynchronizeModel>> getAllNations() {
        // Builds a map from letter to nations. Rows arrive sorted by nationNameEN, so each list
        // stays in English-name order. A nation whose English name is null or empty is filed under
        // "#". One whose isHot is "1" is also added, as the same object, under "-1", so it appears
        // twice; for example, a hot nation named "Japan" lands in both "J" and "-1".
        HashMap<String, ArrayList<OtherNationDataSynchronizeModel>> map = new HashMap<String, ArrayList<OtherNationDataSynchronizeModel>>();
        for (HashMap<String, String> row : query(DBType.ctripBusiness, "SELECT * FROM nation ORDER BY nationNameEN")) {
            OtherNationDataSynchronizeModel model = toNation(row);
            String letter = StringUtil.emptyOrNull(model.nationNameEN) ? "#" : model.nationNameEN.substring(0, 1).toUpperCase();
            addTo(map, letter, model);
            if ("1".equals(row.get("isHot"))) {
                addTo(map, "-1", model);
            }
        }
        return map;
    }

    /**
     * Creates the list on the first use of a key, so the map only ever holds non-empty lists.
     */
    private static void addTo(HashMap<String, ArrayList<OtherNationDataSynchronizeModel>> map, String key, OtherNationDataSynchronizeModel model) {
        if (!map.containsKey(key)) {
            map.put(key, new ArrayList<OtherNationDataSynchronizeModel>());
        }
        map.get(key).add(model);
    }

    /** 中文名、英文名或代码包含 text 的国籍 */
    public static ArrayList<OtherNationDataSynchronizeModel> getNationResult(String text) {
        ArrayList<OtherNationDataSynchronizeModel> result = new ArrayList<OtherNationDataSynchronizeModel>();
        // The same pattern is bound to all three columns. '%' or '_' inside text act as LIKE
        // wildcards, and an empty text matches every nation.
        String like = "%" + text + "%";
        for (HashMap<String, String> row : query(DBType.ctripBusiness,
                "SELECT * FROM nation WHERE nationName LIKE ? OR nationNameEN LIKE ? OR nationSCode LIKE ? ORDER BY nationNameEN", like, like, like)) {
            result.add(toNation(row));
        }
        return result;
    }

    public static IDCardChildModel getIdCardTypeById(String id) {
        // Returns null when no row has this id; only id and name are mapped onto the model.
        ArrayList<HashMap<String, String>> rows = query(DBType.ctripBusiness, "SELECT * FROM idcard_type WHERE id = ?", id);
        if (rows.isEmpty()) {
            return null;
        }
        IDCardChildModel model = new IDCardChildModel();
        model.iDCardType = StringUtil.toInt(rows.get(0).get("id"));
        model.idCardName = rows.get(0).get("name");
        return model;
    }

    // ---- 省 / 市 / 区县 ----

    private static ProvinceModel toProvince(HashMap<String, String> row) {
        ProvinceModel model = new ProvinceModel();
        model.setId(row.get("provinceId"));
        model.setName(row.get("provinceName"));
        return model;
    }

    public static ArrayList<ProvinceModel> getProvinceList() {
        ArrayList<ProvinceModel> list = new ArrayList<ProvinceModel>();
        // Provinces come back ordered by provinceId; an empty list means either none are stored or
        // the query failed.
        for (HashMap<String, String> row : query(DBType.ctripBusiness, "SELECT * FROM province ORDER BY provinceId")) {
            list.add(toProvince(row));
        }
        return list;
    }

    public static ProvinceModel getProvinceByName(String name) {
        // Exact match on provinceName; returns null when nothing matches.
        ArrayList<HashMap<String, String>> rows = query(DBType.ctripBusiness, "SELECT * FROM province WHERE provinceName = ?", name);
        return rows.isEmpty() ? null : toProvince(rows.get(0));
    }

    /** 名称包含 name 的省(如 "四川" 与 "四川省") */
    public static ProvinceModel getProvinceModelLikeProName(String name) {
        // One trailing 省 or 市 is stripped before the LIKE, so "四川省" searches %四川% and also finds a
        // row stored as "四川". name must be non-null. There is no ORDER BY, so when several
        // provinces contain the text, the one returned is whichever SQLite yields first. A bare
        // "省" becomes %% and matches every province.
        String shortName = name.endsWith("省") || name.endsWith("市") ? name.substring(0, name.length() - 1) : name;
        ArrayList<HashMap<String, String>> rows = query(DBType.ctripBusiness, "SELECT * FROM province WHERE provinceName LIKE ?", "%" + shortName + "%");
        return rows.isEmpty() ? null : toProvince(rows.get(0));
    }

    public static ArrayList<ProvinceCityModel> getCitiesByProvinceId(String provinceId) {
        ArrayList<ProvinceCityModel> list = new ArrayList<ProvinceCityModel>();
        // Each canton row carries its city's id and name next to the district, so DISTINCT folds a
        // city's many districts into one entry per city, ordered by cityId.
        for (HashMap<String, String> row : query(DBType.ctripBusiness,
                "SELECT DISTINCT cityId, cityName FROM canton WHERE provinceId = ? ORDER BY cityId", provinceId)) {
            ProvinceCityModel model = new ProvinceCityModel();
            model.setCityId(row.get("cityId"));
            model.setCityName(row.get("cityName"));
            list.add(model);
        }
        return list;
    }

    public static ArrayList<CityCantonModel> getDistrictsByCityId(String cityId) {
        ArrayList<CityCantonModel> list = new ArrayList<CityCantonModel>();
        // Returns the districts of one city ordered by cantonId; the district id is stored through
        // setCanton.
        for (HashMap<String, String> row : query(DBType.ctripBusiness,
                "SELECT cantonId, cantonName FROM canton WHERE cityId = ? ORDER BY cantonId", cityId)) {
            CityCantonModel model = new CityCantonModel();
            model.setCanton(row.get("cantonId"));
            model.setCantonName(row.get("cantonName"));
            list.add(model);
        }
        return list;
    }

    private static OtherCantonDataSynchronizeModel toCanton(HashMap<String, String> row) {
        OtherCantonDataSynchronizeModel model = new OtherCantonDataSynchronizeModel();
        model.cantonId = StringUtil.toInt(row.get("cantonId"));
        model.cantonName = row.get("cantonName");
        model.cityId = StringUtil.toInt(row.get("cityId"));
        model.cityName = row.get("cityName");
        model.provinceId = StringUtil.toInt(row.get("provinceId"));
        model.dataVersion = StringUtil.toInt(row.get("dataVersion"));
        return model;
    }

    public static OtherCantonDataSynchronizeModel getAddressCityIDByNameAndProvinceID(String cityName, int provinceId) {
        // Matches cityName as a substring within the province and maps the first canton row found.
        // The returned model therefore also carries the id and name of some district of that city,
        // so callers who want the city should read only cityId and cityName. Returns null when no
        // row matches.
        ArrayList<HashMap<String, String>> rows = query(DBType.ctripBusiness,
                "SELECT * FROM canton WHERE cityName LIKE ? AND provinceId = ?", "%" + cityName + "%", String.valueOf(provinceId));
        return rows.isEmpty() ? null : toCanton(rows.get(0));
    }

    public static OtherCantonDataSynchronizeModel getCantonDataSyncModelLikeName(String cantonName, int provinceId, int cityId) {
        // The same substring lookup narrowed to one province and one city; returns the first
        // matching district, or null.
        ArrayList<HashMap<String, String>> rows = query(DBType.ctripBusiness,
                "SELECT * FROM canton WHERE cantonName LIKE ? AND provinceId = ? AND cityId = ?", "%" + cantonName + "%",
                String.valueOf(provinceId), String.valueOf(cityId));
        return rows.isEmpty() ? null : toCanton(rows.get(0));
    }

    // ---- 城市查询历史 ----

    public static ArrayList<CityModelForCityList> getQueryHistoryOfCity(int historyType) {
        ArrayList<CityModelForCityList> list = new ArrayList<CityModelForCityList>();
        // Newest first by saveTime. Rows saved in the same millisecond fall back to rowid DESC, so
        // the later insert still comes first. This is the same order the pruning in
        // insertQueryHistoryOfCity keeps.
        for (HashMap<String, String> row : query(DBType.ctripBusiness,
                "SELECT city FROM query_history WHERE historyType = ? ORDER BY saveTime DESC, rowid DESC", String.valueOf(historyType))) {
            // Each stored value is Base64 text of a Java-serialized CityModelForCityList. A row
            // that fails to decode, deserialize or cast is logged and skipped, so the list can be
            // shorter than the number of stored rows.
            try {
                ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(row.get("city"), Base64.NO_WRAP)));
                list.add((CityModelForCityList) in.readObject());
                in.close();
            } catch (Exception e) {
                LogUtil.e("OtherDBUtil", e);
            }
        }
        return list;
    }

    /** 同一城市只留最新一条, 每类最多 MAX_CITY_HISTORY 条 */
    public static void insertQueryHistoryOfCity(int historyType, CityModelForCityList city) {
        // Serializing comes first, so a city that cannot be serialized throws before any row is
        // touched, and the catch leaves history as it was. A null city.cityModel likewise throws
        // at cityKey, before any statement runs.
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(city);
            out.close();
            String type = String.valueOf(historyType);
            // cityKey joins id and name; for example, id 2 and name "上海" give "2_上海". This key is
            // what lets a repeat search of the same city replace its old row.
            String cityKey = city.cityModel.cityID + "_" + city.cityModel.cityName;
            // Order matters: deleting the old row, inserting the new one, then pruning keeps one
            // row per city with the newest on top. Each execute swallows its own error, so if the
            // insert fails after the delete, the city drops out of history.
            execute(DBType.ctripBusiness, "DELETE FROM query_history WHERE historyType = ? AND cityKey = ?", type, cityKey);
            execute(DBType.ctripBusiness, "INSERT INTO query_history(historyType, cityKey, city, saveTime) VALUES(?, ?, ?, ?)",
                    type, cityKey, Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP), System.currentTimeMillis());
            // Keeps only the MAX_CITY_HISTORY newest rows of this type, using the read order of
            // getQueryHistoryOfCity. For example, with ten entries stored, inserting an eleventh
            // new city deletes the oldest and leaves ten. Re-inserting an existing city only moves
            // it to the top.
            execute(DBType.ctripBusiness, "DELETE FROM query_history WHERE historyType = ? AND rowid NOT IN"
                    + " (SELECT rowid FROM query_history WHERE historyType = ? ORDER BY saveTime DESC, rowid DESC LIMIT " + MAX_CITY_HISTORY + ")", type, type);
        } catch (Exception e) {
            LogUtil.e("OtherDBUtil", e);
        }
    }

    public static void deleteAllCityQueryHistory() {
        // Clears history of every historyType at once.
        execute(DBType.ctripBusiness, "DELETE FROM query_history");
    }

    /** 清空查询条件历史(目的地、航班号等) */
    public static void cleanAllSearchHistory() {
        execute(DBType.ctripBusiness, "DELETE FROM search_history");
    }

    // ---- 用户信息项(ctrip_userinfo.db) ----

    public static UserSelectRecord getUserInfoByKey(String uid, String cacheBeanName, String itemKey) {
        // Reads from the separate user-info database and returns null when there is no row. Only
        // item_value comes from the row; the other fields echo the arguments.
        ArrayList<HashMap<String, String>> rows = query(DBType.ctripUserInfo,
                "SELECT * FROM user_info WHERE uid = ? AND cacheBeanName = ? AND item_key = ?", uid, cacheBeanName, itemKey);
        if (rows.isEmpty()) {
            return null;
        }
        UserSelectRecord record = new UserSelectRecord();
        record.setUserid(uid);
        record.setCacheBeanName(cacheBeanName);
        record.setItem_key(itemKey);
        record.setItem_value(rows.get(0).get("item_value"));
        return record;
    }

    public static void setUserInfo(String uid, String cacheBeanName, String itemKey, String itemValue) {
        // Each write stamps saveTime with DateUtil.getCurrentTime(). As with setUserSetting,
        // replacing an existing item relies on the table's unique key.
        execute(DBType.ctripUserInfo, "INSERT OR REPLACE INTO user_info(uid, cacheBeanName, item_key, item_value, saveTime) VALUES(?, ?, ?, ?, ?)",
                uid, cacheBeanName, itemKey, itemValue, DateUtil.getCurrentTime());
    }

    /** inThread 为 true 时在新线程里写入 */
    public static void setUserInfo(final String uid, final String cacheBeanName, final String itemKey, final String itemValue, boolean inThread) {
        // With inThread, the write runs on a new thread and this method returns before the write
        // finishes. An immediate getUserInfoByKey may therefore not see the value, and several
        // threaded writes have no guaranteed order.
        if (!inThread) {
            setUserInfo(uid, cacheBeanName, itemKey, itemValue);
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                setUserInfo(uid, cacheBeanName, itemKey, itemValue);
            }
        }).start();
    }

    public static void deleteUserInfoItem(String uid, String cacheBeanName, String itemKey) {
        execute(DBType.ctripUserInfo, "DELETE FROM user_info WHERE uid = ? AND cacheBeanName = ? AND item_key = ?", uid, cacheBeanName, itemKey);
    }

    /** 删除某类(cacheBeanName) 的全部记录 */
    public static void deleteUserInfoByCacheBeanName(String cacheBeanName) {
        // Removes items of that kind for every uid, not just one user.
        execute(DBType.ctripUserInfo, "DELETE FROM user_info WHERE cacheBeanName = ?", cacheBeanName);
    }

    public static void updateUserInfoByList(ArrayList<UserSelectRecord> recordList) {
        // Writes each record with its own statement and no enclosing transaction. A failed record
        // is logged and the loop continues; a null list throws.
        for (UserSelectRecord record : recordList) {
            setUserInfo(record.getUserid(), record.getCacheBeanName(), record.getItem_key(), record.getItem_value());
        }
    }

    // ---- 公告 / 酒店订单提醒 / 广告 ----

    public static ArrayList<PublicNoticeModel> getPublicNoticeListNotERead(NoticeTypeEnum noticeType) {
        ArrayList<PublicNoticeModel> list = new ArrayList<PublicNoticeModel>();
        // Returns only unread notices (isRead = 0) of the given type, in noticeID order; the
        // enum's getValue is bound as text. Only id, title and body are mapped.
        for (HashMap<String, String> row : query(DBType.ctripBusiness,
                "SELECT * FROM public_notice WHERE noticeType = ? AND isRead = 0 ORDER BY noticeID", String.valueOf(noticeType.getValue()))) {
            PublicNoticeModel model = new PublicNoticeModel();
            model.noticeID = StringUtil.toInt(row.get("noticeID"));
            model.noticeTitle = row.get("noticeTitle");
            model.noticeBody = row.get("noticeBody");
            list.add(model);
        }
        return list;
    }

    public static void updatePublicNoticeAlltoRead() {
        // Marks every notice read regardless of noticeType.
        execute(DBType.ctripBusiness, "UPDATE public_notice SET isRead = 1");
    }

    /**
     * Shared select for today's reminders. where is appended after the noticeDate filter, so it
     * must be empty or begin with " AND". noticeDate is compared as text with
     * DateUtil.getCurrentDate(), so rows match only when stored in that same format. Only orderID
     * is read.
     */
    private static ArrayList<HotelOrderCommentNoticeModel> hotelOrders(String where) {
        ArrayList<HotelOrderCommentNoticeModel> list = new ArrayList<HotelOrderCommentNoticeModel>();
        for (HashMap<String, String> row : query(DBType.ctripBusiness, "SELECT orderID FROM hotel_order_notice WHERE noticeDate = ?" + where,
                DateUtil.getCurrentDate())) {
            HotelOrderCommentNoticeModel model = new HotelOrderCommentNoticeModel();
            model.orderID = StringUtil.toInt(row.get("orderID"));
            list.add(model);
        }
        return list;
    }

    /** 今天要提醒点评的酒店订单 */
    public static ArrayList<HotelOrderCommentNoticeModel> getTodayHotelOrderList() {
        return hotelOrders("");
    }

    /** 今天已到提醒时间的酒店订单 */
    public static ArrayList<HotelOrderCommentNoticeModel> getTodayReadyHotelOrderList() {
        return hotelOrders(" AND isReady = 1");
    }

    /** 今天未提交点评的订单数 */
    public static int getAllTodayUnsubmitOrderCount() {
        // Counts by loading the matching rows into a list; a failed query counts as 0.
        return hotelOrders(" AND isSubmit = 0").size();
    }

    public static ArrayList<AdURLModel> getAdUrlData(BasicPageTypeEnum pageType) {
        ArrayList<AdURLModel> list = new ArrayList<AdURLModel>();
        // Returns ads for one page type in sortIndex order; the enum's getValue is bound as text.
        for (HashMap<String, String> row : query(DBType.ctripBusiness,
                "SELECT * FROM ad_url WHERE pageType = ? ORDER BY sortIndex", String.valueOf(pageType.getValue()))) {
            AdURLModel model = new AdURLModel();
            model.actionURL = row.get("actionURL");
            model.imageURL = row.get("imageURL");
            model.loadTrackUrl = row.get("loadTrackUrl");
            model.srcMD5 = row.get("srcMD5");
            model.idForUBT = row.get("idForUBT");
            list.add(model);
        }
        return list;
    }
}

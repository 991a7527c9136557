/*
 * Caches member records keyed by third-party type in one static map shared by every caller.
 * Records are added or replaced one type at a time, and the whole map is cleared at once. Each
 * access locks on the map itself.
 */
package ctrip.sender.commonality.httpsender.system;

import org.json.JSONArray;

import java.util.HashMap;

/**
 * 第三方会员信息缓存 (H5 传入, 按第三方类型保存, 退出登录时清除).
 */
public class CtripThirdPartMemberManager {

    public static class CtripThirdPartMemberModel {
        public String thirdPartType = "";
        public String category = "";
        public String memberID = "";
        public String memberLevel = "";
        public String memberLevelDes = "";
        public JSONArray extendedProperties;
    }

    private static CtripThirdPartMemberManager instance;
    /**
     * Static and final, so the cache is shared whether callers go through the instance or the
     * static method. Putting an existing type replaces its earlier record.
     */
    private static final HashMap<String, CtripThirdPartMemberModel> memberCache = new HashMap<String, CtripThirdPartMemberModel>();

    public static synchronized CtripThirdPartMemberManager getInstance() {
        if (instance == null) {
            instance = new CtripThirdPartMemberManager();
        }
        return instance;
    }

    /**
     * Static, so it needs no getInstance call. It locks the same map as the clear, so a put and a
     * clear never interleave.
     */
    public static void modifyThirdPartMemberModel(String thirdPartType, CtripThirdPartMemberModel model) {
        synchronized (memberCache) {
            memberCache.put(thirdPartType, model);
        }
    }

    public void delTrdPartMemberCache() {
        synchronized (memberCache) {
            memberCache.clear();
        }
    }
}

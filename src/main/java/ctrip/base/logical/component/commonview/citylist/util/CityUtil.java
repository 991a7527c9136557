/*
 * Logs city list and city search actions through CtripActionLogUtil.logCode. Each public method
 * calls record with its own action code, and the city type and depart flag are sent as cityType
 * and isDepart. Only the index action adds a further field, isLeftTab.
 */
package ctrip.base.logical.component.commonview.citylist.util;

import java.util.HashMap;
import java.util.Map;

import ctrip.base.logical.util.CtripActionLogUtil;

/**
 * 城市列表/搜索页的行为记录：每个动作带上城市类型和出发/到达标记记一条埋点
 */
public class CityUtil {

    /**
     * Builds a fresh map on each call. Extra entries are added after the two base keys, so an
     * extra key named cityType or isDepart would replace its value.
     */
    private static void record(String action, int cityType, boolean isDepart, Map<String, Object> extra) {
        Map<String, Object> values = new HashMap<String, Object>();
        values.put("cityType", cityType);
        values.put("isDepart", isDepart);
        if (extra != null) {
            values.putAll(extra);
        }
        CtripActionLogUtil.logCode(action, values);
    }

    public static void recordTabLeftAction(int cityType, boolean isDepart) {
        record("c_citylist_tab_left", cityType, isDepart, null);
    }

    public static void recordTabRightAction(int cityType, boolean isDepart) {
        record("c_citylist_tab_right", cityType, isDepart, null);
    }

    public static void recordItemSearchAction(int cityType, boolean isDepart) {
        record("c_citylist_search", cityType, isDepart, null);
    }

    public static void recordIndexLayoutAction(int cityType, boolean isDepart, boolean isLeftTab) {
        Map<String, Object> extra = new HashMap<String, Object>();
        extra.put("isLeftTab", isLeftTab);
        record("c_citylist_index", cityType, isDepart, extra);
    }

    public static void recordItemCityAction(int cityType, boolean isDepart) {
        record("c_citylist_item", cityType, isDepart, null);
    }

    public static void recordItemSearchCityAction(int cityType, boolean isDepart) {
        record("c_citysearch_item", cityType, isDepart, null);
    }

    /**
     * The logged code is c_citysearch_focus, a search-page code, even though the method name
     * refers to the index layout.
     */
    public static void recordIndexLayoutFocusChangeAction(int cityType, boolean isDepart) {
        record("c_citysearch_focus", cityType, isDepart, null);
    }

    public static void recordItemSearchCancelAction(int cityType, boolean isDepart) {
        record("c_citysearch_cancel", cityType, isDepart, null);
    }

    public static void recordBackAction(int cityType, boolean isDepart) {
        record("c_citylist_back", cityType, isDepart, null);
    }
}

package ctrip.android.view.urihandle;

import java.util.HashMap;
import java.util.Map;

public class JumpModel2H5 {

    /**
     * uri跳转H5 时的实际跳转地址
     */
    public static final String urlH5Prefix = "ctrip://wireless/h5?";

    /**
     * 跳转到某个模块的模块名称
     */
    public String moduleNameOfH5;

    /**
     * 当前的uri跳转码
     */
    public String jumpCodeOfUri;

    /**
     * 原uri 跳转时的参数
     */
    public HashMap<String, ParamModelUri> paramOfUriMap;

    /**
     * With all fields empty, getUrl on a fresh model returns just the prefix with its trailing "?"
     * removed.
     */
    public JumpModel2H5() {
        moduleNameOfH5 = "";
        jumpCodeOfUri = "";
        paramOfUriMap = new HashMap<String, ParamModelUri>();
    }

    /**
     * 返回uri跳转的本地粗粒度H5倒的地址
     */
    public String getUrl() {
        // ================当新增uri跳转的时候如果是带search的H5的url请在此添加下面的方法=======================
        if ("ticket_inquire".equals(jumpCodeOfUri) || "ticket_list".equals(jumpCodeOfUri)
                || "ticket_detail".equals(jumpCodeOfUri)) {
            StringBuffer sb = new StringBuffer("");
            String value = "";
            // 非算c1的参数都算在字符串后面
            if (this.paramOfUriMap != null) {
                for (Map.Entry<String, ParamModelUri> entry : this.paramOfUriMap.entrySet()) {
                    ParamModelUri model = entry.getValue();
                    // In this branch c1 is never written as a pair; only its value is kept, for
                    // the placeholder.
                    if (!"c1".equalsIgnoreCase(model.paramAlias)) {
                        sb.append(model.paramRealName).append("=").append(model.paramValue)
                                .append("&");
                    }
                    if ("c1".equalsIgnoreCase(model.paramAlias)) {
                        value = model.paramValue;
                    }
                }
            }
            String temp = urlH5Prefix + sb.toString();
            String tempValue = "";
            // String.replace swaps every occurrence. For example, page
            // "index.html#/dest/t%1$s.html" with c1 value 88 becomes
            // page=index.html#/dest/t88.html.
            if (temp.indexOf("%1$s") != -1) {
                // 将uri跳转天中的参数赋值给url
                tempValue = temp.replace("%1$s", String.valueOf(value));
            }
            else {
                tempValue = temp;
            }

            // Removes the trailing "&". For example, "path=ticket&page=index.html&" ends as
            // "path=ticket&page=index.html". It works even when c1 came last, because the pair
            // before it still ends in "&". With no pairs at all, the "?" of the prefix is cut
            // instead.
            return tempValue.substring(0, tempValue.length() - 1);

        }
        else {
            StringBuffer sb = new StringBuffer("");

            if (this.paramOfUriMap != null) {
                for (Map.Entry<String, ParamModelUri> entry : this.paramOfUriMap.entrySet()) {
                    ParamModelUri model = entry.getValue();
                    // Outside the ticket codes, c1 to c5 are written like any other pair, using
                    // their real names.
                    sb.append(model.paramRealName).append("=").append(model.paramValue).append("&");
                }
            }

            String temp = urlH5Prefix + sb.toString();
            return temp.substring(0, temp.length() - 1);
        }
    }
}

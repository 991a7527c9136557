/*
 * Holds one jump parameter: its alias (the positional key such as c1), the real name written into
 * the H5 URL, and its value, all starting empty.
 */
package ctrip.android.view.urihandle;

import ctrip.foundation.util.LogUtil;

/**
 * 用于记录uri跳转原型中参数
 */
public class ParamModelUri implements Cloneable {
    public String paramRealName;
    public String paramAlias;//参数别名或者参数索引标识
    public String paramValue;

    public ParamModelUri() {
        paramRealName = "";
        paramAlias = "";
        paramValue = "";
    }

    @Override
    protected ParamModelUri clone() {
        ParamModelUri o = null;
        try {
            // A shallow Object.clone copy; the fields are immutable Strings, so the copy's values
            // change independently of the original.
            o = (ParamModelUri) super.clone();
        } catch (CloneNotSupportedException e) {
            LogUtil.d("Exception", e);
        }
        return o;
    }
}

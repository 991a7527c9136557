/*
 * Resolves the telephone number to display: it first asks the bus for call/getNumber using the
 * application context, and falls back to the channel-configured number when that answer is null or
 * empty.
 */
package ctrip.base.logical.util;

import android.content.Context;

import ctrip.business.bus.Bus;
import ctrip.business.util.ChannelUtil;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.util.StringUtil;

/**
 * 配置渠道管理工具
 */
public class ChannelManageUtil {
	public static String getTelNumberStr() {
		Context context = FoundationContextHolder.context.getApplicationContext();
		String tel = (String) Bus.callData(context, "call/getNumber");
		if (StringUtil.emptyOrNull(tel)) {
			return ChannelUtil.getChannelTelephone(context);
		} else {
			return tel;
		}
	}
}

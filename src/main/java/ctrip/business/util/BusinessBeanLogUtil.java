/*
 * Dumps a service request and its response as JSON to the verbose log under one tag, but only
 * while the public FLAG_OPEN switch is on. Long strings are cut into fixed 80-character pieces so
 * each log call stays short. Any serialisation failure is caught and printed, so logging never
 * breaks the caller.
 */
package ctrip.business.util;

import com.alibaba.fastjson.JSON;

import ctrip.business.CtripBusinessBean;
import ctrip.foundation.util.LogUtil;

public class BusinessBeanLogUtil {
	private static final String TAG = "print_bean";
	private static final int MAX_COUNT = 80;
	public static boolean FLAG_OPEN = false;

	public static void printBusinessBean(CtripBusinessBean businessBeanRequest,
			CtripBusinessBean businessBeanResponse) {
		try {
			if (FLAG_OPEN) {
				String businessBeanRequestString = JSON.toJSON(
						businessBeanRequest).toString();
				// The whole dump sits inside the try, so a null bean or a JSON failure only prints
				// a stack trace.
				String businessBeanResponseString = JSON.toJSON(businessBeanResponse).toString();
				print("ServiceCode : "
						+ businessBeanRequest.getRealServiceCode()
						+ " , RequestBean : " + businessBeanRequestString);
				print("ServiceCode : "
						+ businessBeanResponse.getRealServiceCode()
						+ " , ResponseBean : " + businessBeanResponseString);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private static void print(String tempString) {
		int count = 0;
		// Emits full 80-character slices, then the remainder. A 170-character string logs 0-80,
		// 80-160 and 160-170. A string of exactly 160 characters ends with an empty slice.
		while (tempString.length() >= count + MAX_COUNT) {
			LogUtil.v(TAG, tempString.substring(count, count + MAX_COUNT));
			count += MAX_COUNT;
		}
		LogUtil.v(TAG, tempString.substring(count, tempString.length()));
	}

}

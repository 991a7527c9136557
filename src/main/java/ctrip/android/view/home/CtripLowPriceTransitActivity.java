/*
 * Turns a low-price push notification into an H5 page. It fetches the base URL from the bus, then
 * appends departure, arrival, the push date range and a task id read from the push's JSON extra.
 * It then opens the H5 container with that URL and finishes itself.
 */
package ctrip.android.view.home;

import android.content.Intent;
import android.os.Bundle;

import ctrip.android.activity.CtripBaseActivityV2;
import ctrip.android.activity.manager.CtripH5Manager;
import ctrip.android.view.push.PushReceiver;
import ctrip.base.logical.component.CtripBaseApplication;
import ctrip.business.bus.Bus;
import ctrip.foundation.util.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class CtripLowPriceTransitActivity extends CtripBaseActivityV2 {
     @Override
     protected void onCreate(Bundle savedInstanceState) {
    	 CtripBaseApplication.getInstance().isHomeAlive = true;
         super.onCreate(savedInstanceState);
         LogUtil.e("CtripLowPriceTransitActivity");
         String SingleProductURL=(String)Bus.callData(this, "flight/getLowPriceUrl", 2);
         Intent intent = this.getIntent();
         String params = intent.getStringExtra(PushReceiver.ADDITION);
         StringBuffer url = new StringBuffer(SingleProductURL);
         // All five values are read before anything is appended. If a key is missing, getString
         // throws, the URL stays as the base, and the page still opens with it.
         try {
			JSONObject jsonObject = new JSONObject(params);
			String dcc = jsonObject.getString("dcc");
			String acc = jsonObject.getString("acc");
			String beginPushDate = jsonObject.getString("bad");
			String endPushDate = jsonObject.getString("ead");
			String taskId = jsonObject.getString("tid");
			// With dcc "A" and acc "B", the URL becomes base + "&depcode=A&arrcode=B&bpushdate=…";
			// the values are appended without URL encoding.
			url.append("&depcode=");
			url.append(dcc);
			url.append("&arrcode=");
			url.append(acc);
			url.append("&bpushdate=");
			url.append(beginPushDate);
			url.append("&epushdate=");
			url.append(endPushDate);
			url.append("&taskid=");
			url.append(taskId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
         CtripH5Manager.goToH5AdvContainer(this,url.toString());

         // Finishing right after opening the H5 page keeps this transit activity off the back
         // stack.
         finishCurrentActivity();
    }
}

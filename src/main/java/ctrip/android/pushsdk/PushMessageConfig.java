/*
 * Reads a type 2 config message from JSON, where acid is required and alive, cacheIdExpire and
 * cacheBodyExpire are optional.
 */
package ctrip.android.pushsdk;

import org.json.JSONException;
import org.json.JSONObject;

class PushMessageConfig extends MessageBase {
	String acid;

	int alive;
	int cacheIdExpire;
	int cacheBodyExpire;

	PushMessageConfig(JSONObject jsonObj) throws JSONException {
		super(2);
		// getString throws JSONException when acid is absent, so the object is never built without
		// it.
		acid = jsonObj.getString("acid");

		// Each optional key left out of the JSON keeps that int field at 0.
		if (jsonObj.has("alive"))
			alive = jsonObj.getInt("alive");
		
		if (jsonObj.has("cacheIdExpire"))
			cacheIdExpire = jsonObj.getInt("cacheIdExpire");

		if (jsonObj.has("cacheBodyExpire"))
			cacheBodyExpire = jsonObj.getInt("cacheBodyExpire");
	}
}

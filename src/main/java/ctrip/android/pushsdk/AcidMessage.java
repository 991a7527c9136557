/*
 * Holds the acid string read from a JSON object, as message type 3.
 */
package ctrip.android.pushsdk;

import org.json.JSONException;
import org.json.JSONObject;

class AcidMessage extends MessageBase {
	String acid;

	AcidMessage(JSONObject jsonObj) throws JSONException {
		super(3);
		acid = jsonObj.getString("acid");
	}
}

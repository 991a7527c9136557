/*
 * Parses a JSON command string from page JavaScript into its argument object and the callback tag
 * stored under callback_tagname. Null, empty or unparseable input leaves both fields null; valid
 * JSON without that key gives an empty tag.
 */
package ctrip.android.view.h5.plugin;

import org.json.JSONObject;

public class H5URLCommand {
    private JSONObject argumentsDict;
    private String callbackTagName;
    private final String kTagNameKey = "callback_tagname";

    public H5URLCommand(String url) {
        if (url != null && url.length()  > 0) {
            try {
                this.argumentsDict = new JSONObject(url);
                this.callbackTagName = argumentsDict.optString(kTagNameKey, "");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    public String getCallbackTagName() {
        return callbackTagName;
    }
    public JSONObject getArgumentsDict() {
        return argumentsDict;
    }
}

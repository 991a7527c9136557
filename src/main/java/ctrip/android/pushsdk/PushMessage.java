/*
 * Parses one push payload from JSON. "acid", "mid", "expired" and "body" are required, since
 * getString throws JSONException when a key is missing, while "title" and "ext" stay null when
 * absent.
 */
package ctrip.android.pushsdk;

import org.json.JSONException;
import org.json.JSONObject;

class PushMessage extends MessageBase {
    String title;
    String body;
    String acid;
    String ext;
    String messageId;

    String expireTime;

    PushMessage(JSONObject root) throws JSONException {
        super(6);
        this.acid = root.getString("acid");
        this.messageId = root.getString("mid");
        this.expireTime = root.getString("expired");
        this.body = root.getString("body");
        if (root.has("title")) {
            this.title = root.getString("title");
        }
        if (root.has("ext")) {
            this.ext = root.getString("ext");
        }
    }
}

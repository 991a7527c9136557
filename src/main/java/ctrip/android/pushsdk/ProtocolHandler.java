/*
 * Builds the small JSON frames the push client sends and parses the frames it receives. Every
 * outgoing frame starts from createBaseJson, which sets ver to 1, then adds a svc code and ids: 1
 * for an acid ack, 4 for a heartbeat, 7 for a message ack. parseProtocol decodes bytes as UTF-8
 * and picks a message class by svc.
 */
package ctrip.android.pushsdk;

import android.util.Log;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 协议处理类
 */
public final class ProtocolHandler {
	public static final String KEY_VERSION = "ver";
	public static final String KEY_CACHE_ID_EXPIRE = "cacheIdExpire";
	public static final String KEY_CACHE_BODY_EXPIRE = "cacheBodyExpire";
	public static final String KEY_SERVICE = "svc";
	public static final String KEY_ACID = "acid";
	public static final String KEY_MESSAGEID = "mid";
	public static final String KEY_EXTENSION = "ext";
	public static final String KEY_BODY = "body";
	public static final String KEY_TITLE = "title";
	public static final String KEY_KEEP_ALIVE = "alive";
	public static final String KEY_EXPIRED_TIME = "expired";

	private static JSONObject createBaseJson() {
		JSONObject json = new JSONObject();
		try {
			json.put(KEY_VERSION, 1);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		return json;
	}

	static String buildAckJson(String acid) {
		JSONObject json = null;
		try {
			json = createBaseJson();
			json.put(KEY_SERVICE, 1);
			json.put(KEY_ACID, acid);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}

	static String buildHeartbeatJson() {
		JSONObject json = null;
		try {
			json = createBaseJson();
			json.put(KEY_SERVICE, 4);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}

	static String buildMessageAckJson(String acid, String messageid) {
		JSONObject json = null;
		try {
			json = createBaseJson();
			json.put(KEY_SERVICE, 7);
			json.put(KEY_ACID, acid);
			// For acid a1 and mid m9 the frame has ver 1, svc 7, acid a1 and mid m9; a null id
			// leaves its key out.
			json.put(KEY_MESSAGEID, messageid);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}

	static MessageBase parseProtocol(byte[] data) throws ProtocolException {
		MessageBase message = null;
		String jsonStr = null;
		try {
			jsonStr = new String(data, "UTF-8");
		}
		catch (UnsupportedEncodingException e1) {
			// Falls back to the platform default charset.
			jsonStr = new String(data);
		}
		Log.d("Protocol", "jsonStr = " + jsonStr);

		JSONObject json = null;
		try {
			json = new JSONObject(jsonStr);
			// A missing or non-numeric svc, like malformed JSON, throws JSONException, which is
			// rethrown as ProtocolException.
			int service = json.getInt(KEY_SERVICE);
			// Incoming codes: 3 acid, 6 push message, 4 heartbeat, 2 push config; any other code
			// returns null.
			switch (service) {
			case 3:
				message = new AcidMessage(json);
				break;
			case 6:
				message = new PushMessage(json);
				break;
			case 4:
				message = new HeartbeatMessage();
				break;
			case 2:
				message = new PushMessageConfig(json);
				break;
			}
		}
		catch (JSONException e) {
			e.printStackTrace();
			throw new ProtocolException(e);
		}

		return message;
	}
}

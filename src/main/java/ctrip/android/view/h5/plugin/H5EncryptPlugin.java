/*
 * Exposes three JavaScript-callable string transforms: Base64 encoding, MD5 hashing, and an encode
 * or decode through EncodeUtil wrapped in Base64, chosen by encType. Each method parses the
 * command into an H5URLCommand and builds a response that echoes the input next to the output. The
 * response goes back through callBackToH5 under the command's callback tag. Exceptions are
 * printed, and whatever response was built so far is still sent.
 */
package ctrip.android.view.h5.plugin;

import android.util.Base64;
import android.webkit.JavascriptInterface;

import ctrip.android.view.h5.view.H5Fragment;
import ctrip.foundation.util.EncodeUtil;
import ctrip.foundation.util.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class H5EncryptPlugin extends H5Plugin {

	public static String TAG = "Encrypt_a";

	public H5EncryptPlugin(H5Fragment h5Fragment) {
		super(h5Fragment);
	}

	public H5EncryptPlugin() {
	}

	/**
	 * 字符串转base64
	 * base64Encode
	 */
	@JavascriptInterface
	public void base64Encode(String command) {
		// When the arguments are null, an empty response object is sent. NO_WRAP keeps the Base64
		// output on one line with no trailing newline, so "abc" becomes "YWJj".
		writeLog(command);

		H5URLCommand urlCommand = new H5URLCommand(command);
		JSONObject data = urlCommand.getArgumentsDict();
		JSONObject responseData = new JSONObject();
		String tagName = urlCommand.getCallbackTagName();
		String encodedString = "";
		try {
			if (null != data) {
				String toIncodeString = data.optString("toIncodeString", "");
				encodedString = Base64.encodeToString(toIncodeString.getBytes(), Base64.NO_WRAP);
				try {
					responseData.put("inString", toIncodeString);
					responseData.put("encodedString", encodedString);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		callBackToH5(tagName, responseData);

	}

	/**
	 * 字符串转MD5
	 * md5Hash
	 */
	@JavascriptInterface
	public void md5Hash(String command) {
		writeLog(command);
		H5URLCommand urlCommand = new H5URLCommand(command);
		JSONObject data = urlCommand.getArgumentsDict();
		JSONObject responseData = new JSONObject();
		String tagName = urlCommand.getCallbackTagName();

		// The input is turned into bytes with the platform default charset and then hashed by
		// StringUtil.getMD5.
		String inString = data.optString("inString", "");
		String outString = StringUtil.getMD5(inString.getBytes());
		try {
			responseData.put("inString", inString);
			responseData.put("outString", outString);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		callBackToH5(tagName, responseData);
	}

	/**
	 * 加解密
	 * ctripEncrypt
	 */
	@JavascriptInterface
	public void ctripEncrypt(String command) {
		writeLog(command);

		H5URLCommand urlCommand = new H5URLCommand(command);
		JSONObject data = urlCommand.getArgumentsDict();
		JSONObject responseData = new JSONObject();
		String tagName = urlCommand.getCallbackTagName();

		String inString = data.optString("inString", "");
		// encType 1 runs EncodeUtil.Encode and then Base64. encType 2 reverses this: Base64
		// decode, EncodeUtil.Decode, then a UTF-8 string. Any other value, including the default
		// 0, returns only encType and inString, with no outString.
		int encType = data.optInt("encType", 0);
		try {
			responseData.put("encType", encType);
			responseData.put("inString", inString);
			if (encType == 1) {
				String outString = Base64.encodeToString(EncodeUtil.Encode(inString.getBytes()), Base64.NO_WRAP);
				responseData.put("outString", outString);
			} else if (encType == 2) {
				// Malformed Base64 throws IllegalArgumentException, which the catch below handles,
				// so that response has no outString.
				byte[] outBytes = EncodeUtil.Decode(Base64.decode(inString, Base64.NO_WRAP));
				String outString = new String(outBytes, "utf-8");
				responseData.put("outString", outString);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		callBackToH5(tagName, responseData);
	}


}

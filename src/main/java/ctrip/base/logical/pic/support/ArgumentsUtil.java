/*
 * Reads any Bundle value as text via toString, returning the default when the bundle or value is
 * null.
 */
package ctrip.base.logical.pic.support;

import android.os.Bundle;

public class ArgumentsUtil {
	public final static String getString(Bundle bundle,String key,String defaultStr){	
		if(bundle != null){
			Object obj = bundle.get(key);
			if(obj != null)
				return obj.toString();
		}
		return defaultStr;
	}
}

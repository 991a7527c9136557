/*
 * Keeps a process-wide string map behind a lazily created singleton; setValue ignores a null key
 * or value, which Hashtable would reject, and getValue returns null for a null or unknown key.
 */
package ctrip.base.logical.util;

import java.util.Hashtable;

/**
 * 保存全局变量
 */
public class GlobalSettingUtil
{
	private static GlobalSettingUtil instance;
    private Hashtable<String, String> values = new Hashtable<String, String>();

    
    private GlobalSettingUtil() {
        
    }
    
    public static GlobalSettingUtil getInstance() {
        if (instance == null) {
            instance = new GlobalSettingUtil();
        }
    	return instance;
    }

    public void setValue(String key, String value) {
    	if (key != null && value != null) {
    		values.put(key, value);
    	}
    }
    
    public String getValue(String key) {
        if (key == null) {
            return null;
        }
        return values.get(key);
    }
}

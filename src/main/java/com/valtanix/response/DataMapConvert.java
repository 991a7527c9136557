/*
 * Fills a caller-supplied object from a wearable DataMap by reflection. Each instance field's name
 * is matched to a DataMap key, and its declared type picks the matching getter. The object is
 * changed in place and returned, so callers may ignore the return value.
 */
package com.valtanix.response;

import android.os.RemoteException;
import android.util.Log;

import com.google.android.gms.wearable.Asset;
import com.google.android.gms.wearable.DataMap;
import com.valtanix.google.AssetManager;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * 手表端: 按字段名从DataMap取值填入对象 (与手机端ctrip.android.view.wear.DataMapConvert的键一致).
 */
public class DataMapConvert {

	/**
	 * Fills the instance fields mObject's class declares, looking values up by field name; static
	 * constants (TRAVEL_INFO, CREATOR ...) are skipped. A Bitmap field is loaded from the Asset of
	 * the same name and blocks while it loads.
	 */
	public static Object dataMap2Object(Object mObject, DataMap dataMap, AssetManager assetManager) {
		// getDeclaredFields covers only the fields of the runtime class itself, so fields
		// inherited from a superclass are never filled.
		Field[] fields = mObject.getClass().getDeclaredFields();
		for (Field field : fields) {
			try {
				if (Modifier.isStatic(field.getModifiers())) {
					continue;
				}
				field.setAccessible(true);

				String name = field.getName();
				// Matching is by simple name, so boxed types such as Integer, arrays and other
				// classes fall through every branch and keep their current value.
				String type = field.getType().getSimpleName();
				if (type.equals("String")) {
					// A missing key does not skip the field: whatever the getter returns for it is
					// written over any existing value.
					field.set(mObject, dataMap.getString(name));
				} else if (type.equals("int")) {
					field.set(mObject, dataMap.getInt(name));
				} else if (type.equals("float")) {
					field.set(mObject, dataMap.getFloat(name));
				} else if (type.equals("double")) {
					field.set(mObject, dataMap.getDouble(name));
				} else if (type.equals("byte")) {
					field.set(mObject, dataMap.getByte(name));
				} else if (type.equals("boolean")) {
					field.set(mObject, dataMap.getBoolean(name));
				} else if (type.equals("long")) {
					field.set(mObject, dataMap.getLong(name));
				} else if (type.equals("Bitmap")) {
					Asset data = dataMap.getAsset(name);
					// Unlike the other types, an absent asset leaves the field's current value in
					// place.
					if (data != null) {
						field.set(mObject, assetManager.getBitmapForAsset(data));
					}
				}
			} catch (IllegalArgumentException e) {
				// Each failure is logged and the loop moves on, so one bad field does not stop the
				// rest from being filled.
				Log.w("DataMapConvert", "Failed to set field " + field.getName(), e);
			} catch (IllegalAccessException e) {
				Log.w("DataMapConvert", "Failed to set field " + field.getName(), e);
			} catch (RemoteException e) {
				Log.w("DataMapConvert", "Failed to load asset for field " + field.getName(), e);
			}
		}

		return mObject;
	}
}

/*
 * Copies values between an object's own declared fields and a DataMap by reflection. Each field's
 * name is the key, and its simple type name picks the DataMap getter or setter. The two directions
 * cover different types: reading also fills Integer fields and Bitmap fields, the latter fetched
 * from an Asset through AssetManager, while writing also stores Asset fields.
 */
package ctrip.android.view.wear;

import android.os.RemoteException;

import com.google.android.gms.wearable.Asset;
import com.google.android.gms.wearable.DataMap;

import java.lang.reflect.Field;

public class DataMapConvert {

	/**
	 * Fills only the fields mObject's class declares, not inherited ones, looking values up by
	 * field name. Field types not listed below are left alone. A field whose value cannot be set
	 * keeps its value, the loop goes on, and the same object is returned.
	 */
	public static Object dataMap2Object(Object mObject,DataMap dataMap,AssetManager assetManager){

		Field[] fields = mObject.getClass().getDeclaredFields();
		for (Field field : fields) {
			try {
				field.setAccessible(true);

				String name = field.getName();
				// Matching is on the simple name, so any class named String or Bitmap, not only
				// the platform ones, takes that branch.
				String type = field.getType().getSimpleName();
				if(type.equals("String")){
					field.set(mObject,dataMap.getString(name));
				}else if(type.equals("int")){
					field.set(mObject,dataMap.getInt(name));
				}else if(type.equals("float")){
					field.set(mObject,dataMap.getFloat(name));
				}else if(type.equals("double")){
					field.set(mObject,dataMap.getDouble(name));
				}else if(type.equals("byte")){
					field.set(mObject,dataMap.getByte(name));
				}else if(type.equals("boolean")){
					field.set(mObject,dataMap.getBoolean(name));
				}else if(type.equals("long")){
					field.set(mObject,dataMap.getLong(name));
				}else if(type.equals("Integer")){
					// get returns the stored object unconverted, so the set succeeds only when the
					// value is an Integer or absent.
					field.set(mObject,dataMap.get(name));
				}else if(type.equals("Bitmap")){
					Asset data = dataMap.getAsset(name);
					// This blocks up to 30 seconds per Bitmap field, so the call belongs off the
					// main thread.
					field.set(mObject,assetManager.getBitmapForAsset(data));
				}
			} catch (IllegalArgumentException e) {
			} catch (IllegalAccessException e) {
			} catch (RemoteException e) {
			} catch (Throwable e) {
			}
		}

		return mObject;
	}

	public static DataMap object2DataMap(Object mObject){
		DataMap dataMap = new DataMap();

		try {
			// The catches sit outside the loop, so an exception from any field ends the copy and
			// the map filled so far is returned.
			Field[] fields = mObject.getClass().getDeclaredFields();
			for (Field field : fields) {
				field.setAccessible(true);

				String name = field.getName();
				String type = field.getType().getSimpleName();
				if(type.equals("String")){
					dataMap.putString(name, (String) field.get(mObject));
				}else if(type.equals("int")){
					dataMap.putInt(name, field.getInt(mObject));
				}else if(type.equals("float")){
					dataMap.putFloat(name, field.getFloat(mObject));
				}else if(type.equals("double")){
					dataMap.putDouble(name, field.getDouble(mObject));
				}else if(type.equals("byte")){
					dataMap.putByte(name, field.getByte(mObject));
				}else if(type.equals("boolean")){
					dataMap.putBoolean(name, field.getBoolean(mObject));
				}else if(type.equals("long")){
					dataMap.putLong(name, field.getLong(mObject));
				}else if(type.equals("Asset")){
					dataMap.putAsset(name, (Asset)field.get(mObject));
				}
			}
		} catch (IllegalArgumentException e) {
		} catch (IllegalAccessException e) {
		}

		return dataMap;
	}
}

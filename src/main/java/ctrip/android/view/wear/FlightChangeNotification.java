/*
 * Background task that packs two strings into a NotificationInfo, converts it to a DataMap and
 * writes it as a data item at "/flight_change". doInBackground stores the two parameters, and
 * parseResponse builds the map from those stored strings. onPostExecute then adds a random uuid
 * and sends the item asynchronously, printing any failure.
 */
package ctrip.android.view.wear;

import android.content.Context;
import android.os.RemoteException;

import com.google.android.gms.wearable.DataItem;
import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.PutDataMapRequest;

import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class FlightChangeNotification extends WearBaseRequestTask{

	private Context context;

	private String infoFirst;

	private String infoSecond;

	public FlightChangeNotification(Context context) {
		super(context);
		this.context = context;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected DataMap doInBackground(String... params) {
		// At least two parameters are required; fewer throws ArrayIndexOutOfBoundsException.
		infoFirst = params[0];
		infoSecond = params[1];
		JSONObject param = getRequestParam( params[0]);
		DataMap dataMap = new DataMap();
		
		JSONObject jsonObject = new JSONObject();
		
		return parseResponse(jsonObject);
	}

	@Override
	protected void onPostExecute(DataMap result) {
		super.onPostExecute(result);
		System.out.println("hahah"+result);
		if(result != null && result.size()>0){
			// A fresh random value makes every item's content differ, even when the two strings
			// repeat.
			String token = UUID.randomUUID().toString();
			result.putString("uuid", token);
			PutDataMapRequest putDataMapRequest = PutDataMapRequest.create("/flight_change");
			putDataMapRequest.getDataMap().putAll(result);
			WearableHost.getClient(mContext).getDataManager().putDataItemAsync(putDataMapRequest.asPutDataRequest(), new DataManager.SetDataItemCallback() {
				@Override
				public void onSetDataItemComplete(
						WearableFuture<DataItem> future) {
					try {
						DataItem dataItem = future.getResult();
					} catch (RemoteException e) {
						e.printStackTrace();
					} catch (WearableException e) {
						e.printStackTrace();
					} catch (Throwable e) {
					}

				}
			});
			//务必添加这句，
			sendEmptyData(10000);
		}
	}

	/**
	 * The returned object holds fixed values and does not depend on param.
	 */
	@Override
	protected JSONObject getRequestParam(String  param) {
		JSONObject jsonObject = null;
		try {
			jsonObject = new JSONObject();
			jsonObject.put("Platform", 1);
			jsonObject.put("UID", "test111111");
			jsonObject.put("FlightNO", "HU7603");
			jsonObject.put("FlightDate", "2014-11-13");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject;
	}

	@Override
	protected DataMap parseResponse(JSONObject content) {
		// The content argument is not read; the map comes only from the strings stored in
		// doInBackground.
		NotificationInfo info = new NotificationInfo(infoFirst, infoSecond);
		return DataMapConvert.object2DataMap(info);
	}

}

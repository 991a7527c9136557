/*
 * Background task that turns its two string parameters into a NotificationInfo, converts that to a
 * DataMap, and writes it as a data item at "/flight_focus". The strings are stored in
 * doInBackground and read back in parseResponse. onPostExecute stamps the map with a random uuid
 * and sends it through DataManager asynchronously, printing any failure.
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

public class FlightFocusNotification extends WearBaseRequestTask{

	private Context context;

	private String infoFirst;

	private String infoSecond;

	public FlightFocusNotification(Context context) {
		super(context);
		this.context = context;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected DataMap doInBackground(String... params) {
		// Two parameters are required; a shorter array throws ArrayIndexOutOfBoundsException.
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
			// A new random value per send gives each item different content, even with the same
			// two strings.
			String token = UUID.randomUUID().toString();
			result.putString("uuid", token);
			PutDataMapRequest putDataMapRequest = PutDataMapRequest.create("/flight_focus");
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
	 * Builds a request object from fixed values; param is not used in it.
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
		// The JSON content is ignored; only the strings saved in doInBackground reach the map.
		NotificationInfo info = new NotificationInfo(infoFirst, infoSecond);
		return DataMapConvert.object2DataMap(info);
	}

}

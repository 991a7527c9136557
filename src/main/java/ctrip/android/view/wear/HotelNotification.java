/*
 * Background request task for hotel notifications that builds a request parameter object, produces
 * a DataMap and publishes the map to the watch under the hotel notification path when it holds
 * entries. The work follows the task callbacks in order: doInBackground creates the map off the
 * main thread, then onPostExecute stamps and sends it.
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

public class HotelNotification extends WearBaseRequestTask {


    public HotelNotification(Context context) {
        super(context);
        mUrl = "http://gateway.qa.travel.example/restapi/soa2/10459/json/TravelAgendaInfo";
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected DataMap doInBackground(String... params) {


        JSONObject requestData = getRequestParam("");

        if (requestData==null) {
            return null;
        }

        return new DataMap();

    }

    @Override
    protected void onPostExecute(com.google.android.gms.wearable.DataMap result) {
        super.onPostExecute(result);
        if (result == null || result.size() != 0 ) {
        }
        // Only a non-empty map is published; a null or empty result sends nothing to the watch.
        if (result != null && result.size() > 0) {
            // A fresh random uuid makes every put differ, so the Data Layer reports a change to
            // the watch even when the payload repeats.
            result.putString("uuid", UUID.randomUUID().toString());
            PutDataMapRequest putRequest = PutDataMapRequest.create(Path.HOTEL_NOTIFICATION);
            putRequest.getDataMap().putAll(result);
            // The completion callback only reads the result to surface failures; RemoteException
            // and WearableException are printed and any other throwable is swallowed.
            WearableHost.getClient(mContext).getDataManager().putDataItemAsync(putRequest.asPutDataRequest(), new DataManager.SetDataItemCallback() {
                @Override
                public void onSetDataItemComplete(WearableFuture<DataItem> result) {
                    try {
                        DataItem dataItem = result.getResult();
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    } catch (WearableException e) {
                        e.printStackTrace();
                    } catch (Throwable e) {
                    }
                }
            });
            sendEmptyData(10000);
        }
    }

    protected <T> DataMap parseResponse(JSONObject json, Class<T> clazz) {
        return null ;
    }

    @Override
    protected JSONObject getRequestParam(String param) {
        // The param argument is not read; the object carries Platform 1 and a fixed UID.
        JSONObject object = null ;
        try {
            object = new JSONObject();
            object.put("Platform", 1);
            object.put("UID", "test111111");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return object ;
    }

}

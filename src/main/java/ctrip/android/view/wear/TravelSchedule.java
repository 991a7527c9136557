/*
 * Fetches the user's travel agenda from a web service and publishes it to the watch as a data
 * item. onPreExecute logs a trace and builds the request head. doInBackground fills in the auth
 * ticket if needed, posts the request and turns a 200 response into a DataMap of flight and hotel
 * entries through parseResponse, JsonUtil and DataMapConvert. onPostExecute then stamps and sends
 * that map. The fields carry state between these steps, and an AsyncTask instance runs only once.
 */
package ctrip.android.view.wear;

import android.content.Context;

import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.PutDataMapRequest;

import ctrip.base.logical.component.CtripBaseApplication;
import ctrip.base.logical.util.CtripActionLogUtil;
import ctrip.business.commhttpclient.CtripHTTPClient;
import ctrip.business.controller.BusinessController;
import ctrip.business.controller.CacheKeyEnum;
import ctrip.business.database.OtherDBUtil;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TravelSchedule extends WearBaseRequestTask {

    /**
     * Canned response in the shape parseResponse reads: a Result code and a TravelAgendaList of
     * flight and hotel entries.
     */
    String sampleResponse = "{\"Result\":0,\"TravelAgendaList\":[{\"OrderID\":\"1210424617\",\"Type\":\"FlightDomestic\",\"ProductName\":\"HU7605\","
            + "\"VendorName\":\"Y\",\"FromAddress\":\"首都\",\"FromAddressID\":\"PEK\",\"ToAddress\":\"虹桥\",\"ToAddressID\":\"SHA\",\"DepartTime\":\"2015-09-05 08:25:00\","
            + "\"ArriveTime\":\"2015-09-05 10:30:00\",\"ImageURLList\":[],\"DepartFlightBuilding\":\"T1\",\"ArriveFlightBuilding\":\"T2\","
            + "\"FromAddressLongitude\":116.6031121,\"FromAddressLatitude\":40.0798573,\"ToAddressLongitude\":121.337852704459,\"ToAddressLatitude\":31.1964879532928,\"BoardingGate\":\"\"},"
            + " {\"OrderID\":\"1210423695\",\"Type\":\"FlightDomestic\",\"ProductName\":\"MU9543\",\"VendorName\":\"Y\",\"FromAddress\":\"浦东\",\"FromAddressID\":\"PVG\","
            + "\"ToAddress\":\"长水\",\"ToAddressID\":\"KMG\",\"DepartTime\":\"2015-08-27 09:00:00\",\"ArriveTime\":\"2015-08-27 14:15:00\",\"ImageURLList\":[],"
            + "\"DepartFlightBuilding\":\"T1\",\"ArriveFlightBuilding\":\"\",\"FromAddressLongitude\":0,\"FromAddressLatitude\":0,\"ToAddressLongitude\":102.9392499,"
            + "\"ToAddressLatitude\":25.1069528,\"BoardingGate\":\"\"},"
            + "{\"OrderID\":\"1802990477\",\"Type\":\"HotelDomestic\",\"ProductName\":\"上海新德领酒家\",\"ToAddress\":\"北翟路2910-2912号\","
            + "\"DepartTime\":\"2015-08-31 20:00:00\",\"ArriveTime\":\"2015-08-31 20:00:00\",\"ImageURLList\":[],\"FromAddressLongitude\":0,"
            + "\"FromAddressLatitude\":0,\"ToAddressLongitude\":121.3500812,\"ToAddressLatitude\":31.2238095}]}";

    /**
     * Kept in a field so the finally block can disconnect whatever connection sendPostRequest
     * returned.
     */
    private HttpURLConnection connection = null;

    /**
     * Starts as an empty map, so a failed or non-200 request still returns a non-null, empty
     * result.
     */
    private DataMap resultMap = new DataMap();

    private JSONObject requestBody = new JSONObject();

    private JSONObject requestHead = new JSONObject();

    public TravelSchedule(Context context) {
        super(context);
        mUrl = "https://m.travel.example/restapi/soa2/10582/TravelAgendaForWatch";
    }

    @Override
    protected void onPreExecute() {
        Map<String,String> data = new HashMap<>();
       String unionId  = BusinessController.getAttribute(CacheKeyEnum.user_id);
       data.put("HuaweiWatch_uid", unionId);
       CtripActionLogUtil.logTrace("HuaweiWatch_Itinerary",data);
        super.onPreExecute();
        sendEmptyData(0);
        // Built on the main thread before the background step; its auth value decides whether
        // doInBackground must read the ticket from the database.
        requestHead  = CtripHTTPClient.buildRequestHead(null);
    }


    @Override
    protected DataMap doInBackground(String... params) {
        try {
            // A missing auth key makes getString throw, which skips the request and returns the
            // empty resultMap.
            if (requestHead.getString("auth").equals("")) {
                // wait until the database copy is done before reading the auth ticket
                while (!CtripBaseApplication.getInstance().isCopyDBFinish) {
                    // Polls every 100 ms with no upper bound, on the background thread, until the
                    // application flags the database copy as finished.
                    Thread.sleep(100);
                }
                String authTicket = OtherDBUtil.getUserSetting(OtherDBUtil.OPTION_AUTH_TICKET);
                requestHead.put("auth", authTicket);
            }

            requestBody.put("head", requestHead);
            requestBody.put("WatchAppVersion", 101);
            requestBody.put("Platform", 1);
            requestBody.put("CurrentPageNO", 1);
            // Page 1 with a page size of 1000 brings agendas of up to 1000 entries back in one
            // call.
            requestBody.put("PageSize", 1000);
            requestBody.put("UID", getUserId());

            connection = null;
            connection = sendPostRequest(connection, mUrl,requestBody);
            int responseCode = connection.getResponseCode();
            if (responseCode == HttpURLConnection.HTTP_OK) {
                JSONObject responseJson = getPostResponseJson(connection.getInputStream());
                resultMap = parseResponse(responseJson);
                // Set before the error check, so a response lacking the ResponseStatus, Errors or
                // ErrorCode chain, which makes getJSONObject throw, keeps ok; only the
                // MobileRequestFilterException code turns it into nouser.
                resultMap.putString("responsestate", "ok");

                if (responseJson.getJSONObject("ResponseStatus").getJSONObject("Errors").getString("ErrorCode").equals("MobileRequestFilterException")) {
                    resultMap.putString("responsestate", "nouser");
                }
            }
        }catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }

        return resultMap;
    }

    @Override
    protected void onPostExecute(com.google.android.gms.wearable.DataMap result) {
        super.onPostExecute(result);
        if (result != null) {
            // The random uuid changes the item on every run, so the Data Layer signals a change
            // even when the agenda is the same.
            result.putString("uuid",UUID.randomUUID().toString());
            PutDataMapRequest putRequest = PutDataMapRequest.create(Path.TRAVEL_SCHEDULE_INFO);
            putRequest.getDataMap().putAll(result);
            // No completion callback is given, so publish failures are not observed here.
            WearableHost.getClient(mContext).getDataManager().putDataItemAsync(putRequest.asPutDataRequest(), null);
            sendEmptyData(10000);
        }
    }

    @Override
    protected DataMap parseResponse(JSONObject json) {
        DataMap dataMap = new DataMap();
        ArrayList<DataMap> travelAgendaList = new ArrayList<>();

        try {
            // A missing TravelAgendaList throws JSONException and leaves an empty DataMap without
            // that key.
            JSONArray TravelAgendaList = json.getJSONArray("TravelAgendaList");

            for (int i = 0; i < TravelAgendaList.length(); i++) {
                JSONObject travelAgenda = TravelAgendaList.getJSONObject(i);
                FlightInfo info = JsonUtil.jsonToSimpleObject(travelAgenda, FlightInfo.class);

                // Only entries whose Type is one of these four exact strings are kept. A null info
                // throws a NullPointerException that this catch does not handle, so
                // doInBackground's catch leaves resultMap unchanged.
                if(info.Type.equals("FlightDomestic") || info.Type.equals("FlightInternate") || info.Type.equals("HotelInternate") || info.Type.equals("HotelDomestic"))
                    travelAgendaList.add(DataMapConvert.object2DataMap(info));
            }
            dataMap.putDataMapArrayList("TravelAgendaList", travelAgendaList);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return dataMap;
    }

    @Override
    protected JSONObject getRequestParam(String param) {
        JSONObject object = null;
        try {
            object = new JSONObject();
            object.put("Platform", 1);
            object.put("UID", "test111111");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }
}

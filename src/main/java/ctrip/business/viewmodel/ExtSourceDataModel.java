/*
 * Holds an external source id with a cache lifetime in minutes (default 30) and a start timestamp,
 * and round-trips these three fields through JSON strings.
 */
package ctrip.business.viewmodel;

import ctrip.business.ViewModel;
import ctrip.foundation.util.DateUtil;
import ctrip.foundation.util.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class ExtSourceDataModel extends ViewModel implements Cloneable{
	private static final long serialVersionUID = 1L;
	public String 	extSourceID = "";
	public int 	cacheTimeLength = 30;
	public String startTimeStamp = "";
	
	public ExtSourceDataModel()
	{
		extSourceID = "";
		cacheTimeLength = 30;
		startTimeStamp = "";
	}
	
	public ExtSourceDataModel clone()
	{
		ExtSourceDataModel cloneModel = null;
		try
		{
			cloneModel = (ExtSourceDataModel)super.clone();
		}catch(Exception e)
		{
			LogUtil.d("Exception",e);
		}
		return cloneModel;
	}	
	
	/**
	 * The time between now and startTimeStamp is compared with cacheTimeLength in milliseconds, so
	 * the default 30 gives 1,800,000. Beyond that, or if the comparison throws, the empty string
	 * is returned; otherwise extSourceID is returned.
	 */
	public String getValidExtSourceStr()
	{
		String result = "";
		
		long timePassed = 0;
		try
		{
			timePassed = DateUtil.compareDateStringByLevel(DateUtil.getCurrentTime(), startTimeStamp, 5);	
			
			if(timePassed > 	cacheTimeLength *60*1000)
				result = "";
			else
				result = extSourceID;
		}
		catch(Exception e)
		{
			LogUtil.d("Exception",e);
		}
		
		return result;
	}
	
    /**
     * getString and getInt throw when a key is missing, and fields assigned before the failure
     * keep their new values.
     */
    public void deserializeByJsonStr(String JSONStr) throws JSONException {
        JSONObject jsonObj = new JSONObject(JSONStr);
        this.extSourceID = jsonObj.getString("extSourceID");
        this.cacheTimeLength = jsonObj.getInt("cacheTimeLength");
        this.startTimeStamp = jsonObj.getString("startTimeStamp");
    }

    /**
     * If a put fails, the result stays "{}".
     */
    public String serializeToJsonStr() {
    	String jsonStr = "{}";
        try {
            JSONObject json = new JSONObject();
            json.put("extSourceID",this.extSourceID);
            json.put("cacheTimeLength",this.cacheTimeLength);
            json.put("startTimeStamp",this.startTimeStamp);
            jsonStr = json.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonStr;
    }
    
    
}

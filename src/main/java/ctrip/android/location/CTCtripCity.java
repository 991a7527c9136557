/*
 * Holds the city model returned by the city lookup and converts it to and from JSON. create parses
 * a string into an instance and returns null on any error. toJSONObject builds the JSON form and
 * also returns null if building fails.
 */
package ctrip.android.location;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class CTCtripCity {

    public enum CTLBSType {
        CTLBSTypeUnknown, //default
        CTLBSTypeHotel,
        CTLBSTypeDestination,
    }

    public CTLBSType LBSType = CTLBSType.CTLBSTypeUnknown;

    public String CountryName;

    public String ProvinceName;

    public ArrayList<CityEntity> CityEntities;

    public static class CityEntity {
        public String CityID;

        public String CityName;
    }

    /**
     * All four keys are read with getters that throw when a key is missing, so a missing key, a
     * null string or malformed JSON returns null. LBSType code 1 gives Hotel and 2 gives
     * Destination; any other code, such as 0 or 3, leaves Unknown.
     */
    public static CTCtripCity create(String cityString) {
        CTCtripCity city = null;
        try {
            JSONObject jsonObj = new JSONObject(cityString);
            city = new CTCtripCity();
            int typeCode = jsonObj.getInt("LBSType");
            if (typeCode == 1) {
                city.LBSType = CTLBSType.CTLBSTypeHotel;
            } else if (typeCode == 2) {
                city.LBSType = CTLBSType.CTLBSTypeDestination;
            }
            city.CountryName = jsonObj.getString("CountryName");
            city.ProvinceName = jsonObj.getString("ProvinceName");
            JSONArray jsonArray = jsonObj.getJSONArray("CityEntities");
            city.CityEntities = new ArrayList<CityEntity>();
            // getJSONArray throws instead of returning null, so an empty array here yields an
            // empty but non-null list.
            for (int i = 0; jsonArray != null && i < jsonArray.length(); i++) {
                JSONObject json = jsonArray.getJSONObject(i);
                CityEntity entity = new CityEntity();
                entity.CityID = json.getString("CityID");
                entity.CityName = json.getString("CityName");
                city.CityEntities.add(entity);
            }
        } catch (Exception e) {
            e.printStackTrace();
            city = null;
        }
        return city;
    }

    public JSONObject toJSONObject() {
        JSONObject json = null;
        try {
            json = new JSONObject();
            json.put("LBSType", this.LBSType);
            json.put("CountryName", this.CountryName);
            json.put("ProvinceName", this.ProvinceName);
            JSONArray array = new JSONArray();
            // When CityEntities is null, the CityEntities key is left out of the JSON entirely.
            if (this.CityEntities != null) {
                for (CityEntity entity : this.CityEntities) {
                    JSONObject j = new JSONObject();
                    j.put("CityID", entity.CityID);
                    j.put("CityName", entity.CityName);
                    array.put(j);
                }
                json.put("CityEntities", array);
            }
        } catch (Exception e) {
            e.printStackTrace();
            json = null;
        }
        return json;
    }
}

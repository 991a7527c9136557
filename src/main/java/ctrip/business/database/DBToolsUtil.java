/*
 * Static helpers shared by the database utilities, none keeping state between calls. They provide
 * keys under which each kind of synced data stores its version, a test for city codes or names,
 * removal of one trailing administrative suffix, conversions that return a default instead of
 * throwing, and wrapping of a CityModel for a city list.
 */
package ctrip.business.database;

import ctrip.business.viewmodel.CityModel;
import ctrip.business.viewmodel.CityModelForCityList;
import ctrip.foundation.util.StringUtil;

public class DBToolsUtil
{
	/**
	 * Each key is the text used to look up a stored version, as AdvertiseMentDBUtils does with
	 * KEY_ADACTIVITY_INFO_VERSION_NAME. These fields are not final, so reassigning one changes the
	 * key every later read of it sees.
	 */
	public static String	KEY_CTRIPCITY_VERSION_NAME											= "1";																			// 国内城市数据版本号
	public static String	KEY_FLIGHTCITY_VERSION_NAME											= "4";																			// 国内飞机城市数据版本号
	public static String	KEY_GLOBALFLIGHTCITY_VERSION_NAME									= "3";																			// 国际飞机城市数据版本号
	public static String	KEY_ADDRESS_VERSION_NAME											= "6";																			// 地址版本号
	public static String	KEY_HOTELNAMES_HOTELDISTRICT_HOTELSOWNTOWN_METROVERSION_NAME		= "5";																			// 3个酒店名称
	public static String	KEY_FLIGHTCOMPANY_VERSION_NAME										= "8";
	public static String	KEY_CRAFTTYPE_VERSION_NAME											= "9";
	public static String	KEY_SELFGUIDEDTOUR_VERSION_NAME										= "16";
	public static String	KEY_METROSTATION_VERSION_NAME										= "10";																			// 地铁站版本号
	public static String	KEY_RAILCITY_VERSION_NAME											= "2";
	public static String	KEY_NATION_VERSION_NAME												= "11";
	public static String	KEY_SUBNET_MASK_VERSION_NAME										= "12";
	public static String	KEY_DEBITCARD_VERSION_NAME											= "24";
	public static String	KEY_AIRPORTSTRATEGY_VERSION_NAME									= "14";
	public static String	KEY_SPECIALOFFER_VERSION_NAME										= "112";
	public static String	KEY_SYSPARAN_VERSION_NAME											= "17";
	public static String	KEY_CARDTYPE_VERSION_NAME											= "18";
	public static String	KEY_ADACTIVITY_INFO_VERSION_NAME									= "19";
	public static String	KEY_HOTEL_CITY_VERSION_NAME											= "111";
	public static String	KEY_VACATION_CITY_VERSION_NAME										= "21";
	public static String	KEY_DESTINANATION_CITY_VERSION_NAME									= "22";
	public static String	KEY_TICKET_VERSION_NAME												= "23";
	public static String	KEY_GROUPON_MAIN_VERSION_NAME										= "101";
	public static String	KEY_GROUPON_SUB_VERSION_NAME										= "102";
	// 城市名称尾部的行政区划字样
	private static String[]	administrativeSuffixes												= { "省", "市", "区", "县" };

	/**
	 * Matches either the exact codes "1" to "4" or a name starting with one of the four listed
	 * city names; a null argument throws NullPointerException.
	 */
	public static boolean isMunicipalities(String cityCode)
	{
		if (cityCode.equals("1") || cityCode.equals("2") || cityCode.equals("3") || cityCode.equals("4") || cityCode.startsWith("北京") || cityCode.startsWith("上海")
				|| cityCode.startsWith("天津") || cityCode.startsWith("重庆"))
		{
			return true;
		}
		return false;
	}

	/**
	 * 去除城市字尾的行政划分字样，比如去除"北京市"中的"市"
	 * 
	 * @param cityName
	 * @return
	 */
	public static String trimCity(String cityName)
	{
		// Names shorter than two characters come back unchanged, so a lone suffix such as "市" is
		// never emptied.
		if (cityName == null || cityName.length() < 2 || administrativeSuffixes == null)
			return cityName;

		// Only the last character is checked and at most one is removed: "北京市" becomes "北京".
		String str = cityName.substring(cityName.length() - 1);
		for (int i = 0; i < administrativeSuffixes.length; i++)
		{
			if (str.equals(administrativeSuffixes[i]))
			{
				cityName = cityName.substring(0, cityName.length() - 1);
				break;
			}
		}

		return cityName;
	}

	public static String objectToString(Object object)
	{
		String value = "";
		try
		{
			// Null gives an empty string; anything else gives String.valueOf of it, so 5 becomes
			// "5".
			if (object == null)
			{
				return value;
			}
			value = object != null ? String.valueOf(object) : "";
		} catch (Exception ex)
		{
			ex.printStackTrace();
		}
		return value;
	}

	public static int objectToInt(Object object)
	{
		int value = 0;
		try
		{
			if (object == null)
			{
				return value;
			}
			// The object must be a String. Other types throw ClassCastException, and non-numeric
			// text throws NumberFormatException; both are printed and the method returns 0. For
			// example, "42" gives 42.
			value = StringUtil.emptyOrNull((String) object) ? 0 : Integer.valueOf((String) object);
		} catch (Exception ex)
		{
			ex.printStackTrace();
		}
		return value;
	}

    public static CityModelForCityList changeCityModelToModelForList(CityModel model)
    {
        CityModelForCityList cityModelForCityList = new CityModelForCityList();

        // A null model is replaced by a new CityModel, so the wrapper's cityModel is never null.
        if (null != model)
        {
            cityModelForCityList.cityModel = model;
        }
        else
        {
            cityModelForCityList.cityModel = new CityModel();
        }

        return cityModelForCityList;
    }
}

/*
 * Keeps a local table of activity advertisements in step with server sync data, and reads ads back
 * for display. updateTableAdActivity applies a batch of changes inside one database transaction
 * and records the highest data version seen under the ad-activity version key.
 * getAdvertiseActivityInfo returns the first row matching a business type, sub-type and page type.
 * getGlobalADManageModel returns every row for a business type and page. All three go through
 * named statements of the ctripBusiness database manager.
 */
package ctrip.business.database;

import android.database.sqlite.SQLiteDatabase;

import ctrip.business.enumclass.BasicBusinessTypeEnum;
import ctrip.business.enumclass.BasicOperateTypeEnum;
import ctrip.business.enumclass.BasicPageTypeEnum;
import ctrip.business.orm.DB;
import ctrip.business.orm.DbManage;
import ctrip.business.orm.DbModelUtil;
import ctrip.business.orm.SqliteException;
import ctrip.business.other.model.OtherAdvertisementDataSyncModel;
import ctrip.business.other.model.OtherSceneInformationModel;
import ctrip.business.util.EnumUtil;
import ctrip.business.viewmodel.AdvertiseActivityInfoViewModel;
import ctrip.business.viewmodel.Advertise_Business_SubType;
import ctrip.business.viewmodel.Advertise_Business_Type;
import ctrip.business.viewmodel.Advertise_Page_Type;
import ctrip.business.viewmodel.Global_AD_Manage_Model;
import ctrip.foundation.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class AdvertiseMentDBUtils
{

	/**
	 * 更新活动广告表
	 * 
	 * @param responseList
	 */
	public static void updateTableAdActivity(final ArrayList<OtherAdvertisementDataSyncModel> responseList)
	{
		// An empty list returns at once and leaves the stored version untouched; a null list
		// throws NullPointerException.
		if (responseList.size() == 0)
			return;
		// All rows and the version update run in one transaction. A database error on any item
		// rolls the whole batch back; other failing items are printed and skipped.
		DB.IDoInTx sqliteTX = new DB.IDoInTx()
		{

			@Override
			public void doInTx(SQLiteDatabase tx) throws SqliteException
			{

				String value = OtherDBUtil.getCityListVersionByKey(DBToolsUtil.KEY_ADACTIVITY_INFO_VERSION_NAME);
				int maxVersion = StringUtil.toInt(value);

				boolean isExcute = false;
				// The version is raised before the operate type is checked, so deleted items and
				// items skipped on a non-database error also advance it. For example, stored 5 and
				// items at 7 and 6 store 7.
				for (int i = 0, ie = responseList.size(); i < ie; i++)
				{
					if (maxVersion < responseList.get(i).dataVersion)
					{
						maxVersion = responseList.get(i).dataVersion;
					}
					OtherAdvertisementDataSyncModel advertiseDataModel = responseList.get(i);
					try
					{
						// The map starts from the item's own properties and then gets the nested
						// advertisement fields the statements bind by column name; a null nested
						// model throws NullPointerException, which is printed, and the item is
						// skipped.
						Map<String, Object> paramMap = DbModelUtil.getPropMap(advertiseDataModel);
						paramMap.put("ADID", advertiseDataModel.aDID);
						paramMap.put("StartTime", advertiseDataModel.advertiseInformationModel.startTime);
						paramMap.put("EndTime", advertiseDataModel.advertiseInformationModel.endTime);
						paramMap.put("BusinessBitMap", advertiseDataModel.advertiseInformationModel.businessBitMap);
						paramMap.put("SubBusinessType", advertiseDataModel.advertiseInformationModel.subBusinessType);
						paramMap.put("CalcType", advertiseDataModel.advertiseInformationModel.aDAmountDetailModel.calcType);
						paramMap.put("Price", advertiseDataModel.advertiseInformationModel.aDAmountDetailModel.price.priceValue);
						// Update deletes the existing rows and then falls through to insert one
						// row per scene, so an update replaces the ad. Delete only deletes and
						// moves on. Any other operate type inserts without deleting first.
						if (advertiseDataModel.operateType == BasicOperateTypeEnum.Update)
						{
							isExcute = DbManage.getInstance(DbManage.DBType.ctripBusiness).excuteBySqlAndMapNoTx(tx, "deleteAdActivityInfo", paramMap);
						}
						else
						{
							if (advertiseDataModel.operateType == BasicOperateTypeEnum.Delete)
							{
								isExcute = DbManage.getInstance(DbManage.DBType.ctripBusiness).excuteBySqlAndMapNoTx(tx, "deleteAdActivityInfo", paramMap);
								continue;
							}
						}
						// When there are no scenes nothing is inserted, so an Update whose scene
						// list is null or empty leaves the ad deleted.
						if (advertiseDataModel.advertiseInformationModel.sceneList != null && advertiseDataModel.advertiseInformationModel.sceneList.size() > 0)
						{
							for (OtherSceneInformationModel sceneModel : advertiseDataModel.advertiseInformationModel.sceneList)
							{
								// One map is reused for every scene, so each insert carries the
								// shared ad fields plus that scene's values; IsNeedCalc is stored
								// as 1 or 0.
								paramMap.put("PageCodeBitMap", sceneModel.pageCodeBitMap);
								paramMap.put("ADType", sceneModel.aDType);
								paramMap.put("IsNeedCalc", sceneModel.isNeedCalc ? 1 : 0);
								paramMap.put("ADTitle", sceneModel.aDTitle);
								paramMap.put("ADRemark", sceneModel.aDRemark);
								paramMap.put("ActionURL", sceneModel.actionURL);

								isExcute = DbManage.getInstance(DbManage.DBType.ctripBusiness).excuteBySqlAndMapNoTx(tx, "insertAdActivityInfo", paramMap);
							}
						}
					} catch (SqliteException e)
					{
						e.printStackTrace();
						// Rethrowing the database error aborts doInOneTx, which also drops the
						// version write below.
						throw e;
					} catch (Exception ex)
					{
						ex.printStackTrace();
					}
				}
				// This is written even when every item failed on a non-database error, so those
				// items are not fetched again under this version.
				OtherDBUtil.updateListVersionByKeyNoTX(tx, DBToolsUtil.KEY_ADACTIVITY_INFO_VERSION_NAME, "" + maxVersion, "" + maxVersion, "0");
			}
		};

		try
		{
			// Transaction errors are printed and swallowed, so callers cannot tell whether the
			// batch was applied.
			DbManage.getInstance(DbManage.DBType.ctripBusiness).doInOneTx(sqliteTX);
		} catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}

	/**
	 * 读取活动广告表
	 * 
	 * @param businessType
	 * @param subBusinessType
	 * @param pageType
	 * @return
	 */
	public static AdvertiseActivityInfoViewModel getAdvertiseActivityInfo(Advertise_Business_Type businessType, Advertise_Business_SubType subBusinessType, Advertise_Page_Type pageType)
	{

		// A model is always returned; isHasActivity tells callers whether a matching row was
		// found.
		AdvertiseActivityInfoViewModel advertiseActivityInfoModel = new AdvertiseActivityInfoViewModel();
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("BusinessBitMap", businessType.getValue());
		map.put("SubBusinessType", subBusinessType.getValue());
		map.put("PageCodeBitMap", pageType.getValue());

		try
		{
			String sql = "select * from other_ad_activityinfo  where BusinessBitMap = '" + businessType.getValue() + "' and SubBusinessType = '" + subBusinessType.getValue() + "' and PageCodeBitMap = '" + pageType.getValue() + "'";
			// The three enum values are bound by name into the named statement, and each row comes
			// back as a HashMap of column name to value.
			ArrayList valueList = DbManage.getInstance(DbManage.DBType.ctripBusiness).selectListByBindsParams("getAdActivityInfoModelByVariousType", HashMap.class, map);
			if (valueList != null && valueList.size() > 0)
			{
				// Only the first matching row is used; any further matches are ignored.
				Map value = (Map) valueList.get(0);
				advertiseActivityInfoModel.actionURL = (String) value.get("ActionURL");
				advertiseActivityInfoModel.aDRemark = (String) value.get("ADRemark");
				advertiseActivityInfoModel.aDTitle = (String) value.get("ADTitle");
				advertiseActivityInfoModel.aDType = StringUtil.toInt((String) value.get("ADType"));
				advertiseActivityInfoModel.calcType = StringUtil.toInt((String) value.get("CalcType"));
				advertiseActivityInfoModel.endTime = (String) value.get("EndTime");
				// IsNeedCalc is true only when the stored value equals the string "1"; the numeric
				// columns are read as strings and converted with StringUtil.toInt.
				advertiseActivityInfoModel.isNeedCalc = "1".equals(value.get("IsNeedCalc"));
				advertiseActivityInfoModel.price.priceValue = StringUtil.toInt((String) value.get("Price"));
				advertiseActivityInfoModel.startTime = (String) value.get("StartTime");
				advertiseActivityInfoModel.isHasActivity = true;
			}
			else
			{
				// 数据库无数据
				advertiseActivityInfoModel.isHasActivity = false;
			}

		} catch (Exception ex)
		{
			ex.printStackTrace();
			// Any failure, including a cast of a column value that is not a String, reports no
			// activity instead of throwing.
			advertiseActivityInfoModel.isHasActivity = false;
		}

		return advertiseActivityInfoModel;
	}

	/**
	 * 获取全局广告数据
	 * 
	 * @param businessType
	 * @param pageType
	 * @return
	 */
	public static ArrayList<Global_AD_Manage_Model> getGlobalADManageModel(BasicBusinessTypeEnum businessType, BasicPageTypeEnum pageType)
	{

		// This stays null when there are no rows or the query throws SqliteException, so callers
		// must check for null, not for an empty list.
		ArrayList<Global_AD_Manage_Model> rList = null;

		try
		{
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("BusinessType", businessType.getValue());
			map.put("PageCode", pageType.getValue());
			ArrayList valueList = DbManage.getInstance(DbManage.DBType.ctripBusiness).selectListByBindsParams("getGlobalADManageModel", HashMap.class, map);
			if (valueList != null && valueList.size() > 0)
			{
				rList = new ArrayList<Global_AD_Manage_Model>();
				for (int i = 0; i < valueList.size(); i++)
				{
					Global_AD_Manage_Model manageModel = new Global_AD_Manage_Model();
					Map value = (Map) valueList.get(i);
					manageModel.imageUrl = (String) value.get("ImageUrl");
					manageModel.actionUrl = (String) value.get("ActionUrl");
					manageModel.aDNumber = StringUtil.toInt((String) value.get("ADNumber"));
					// The stored business type and page code are turned back into enum constants
					// by numeric value through EnumUtil.
					manageModel.businessType = (BasicBusinessTypeEnum) EnumUtil.getEnumByValue(StringUtil.toInt((String) value.get("BusinessType")), BasicBusinessTypeEnum.class);
					manageModel.pageCode = (BasicPageTypeEnum) EnumUtil.getEnumByValue(StringUtil.toInt((String) value.get("PageCode")), BasicPageTypeEnum.class);
					rList.add(manageModel);
				}
			}

		} catch (SqliteException e)
		{
			// Only SqliteException is caught here; other runtime exceptions, such as a failed
			// cast, reach the caller.
			e.printStackTrace();
		}
		return rList;
	}
}

package ctrip.business.database;

import android.database.sqlite.SQLiteDatabase;

import ctrip.business.orm.DB;
import ctrip.business.orm.DbManage;
import ctrip.business.orm.DbModelUtil;
import ctrip.business.orm.SqliteException;
import ctrip.business.other.model.OtherCityDataSynchronizeModel;
import ctrip.foundation.util.StringUtil;

import java.util.ArrayList;
import java.util.Map;

public class IncrementDBUtil
{

	public static void updateDestinationCityNoTx(final ArrayList<OtherCityDataSynchronizeModel> itemList)
	{
		// A null or empty list returns without changing the destination version.
		if (null == itemList || itemList.size() <= 0)
		{
			return;
		}

		// All items and the version update run in one transaction. A database error on any item
		// rolls the whole batch back; other failing items are printed and skipped.
		DB.IDoInTx sqliteTX = new DB.IDoInTx()
		{

			@Override
			public void doInTx(SQLiteDatabase tx) throws SqliteException
			{
				// 目的地版本号
				String destCtiyListVersion = OtherDBUtil.getCityListVersionByKey(DBToolsUtil.KEY_DESTINANATION_CITY_VERSION_NAME);
				int maxVersion = StringUtil.toInt(destCtiyListVersion);
				for (int i = 0, ie = itemList.size(); i < ie; i++)
				{
					OtherCityDataSynchronizeModel model = itemList.get(i);
					// dataFor selects the target tables: bit 16 for destination cities and bit
					// 0x200 (512) for default cities. An item with both bits is applied to both.
					// isHot is the same bit taken from model.flag.
					int flag = model.dataFor;
					try
					{
						Map<String, Object> params = DbModelUtil.getPropMap(model);
						// The version is raised before any write, so items skipped on a
						// non-database error and unknown operate types still advance it. For
						// example, stored 10 and items at 12 and 11 store 12.
						if (maxVersion < model.dataVersion)
						{
							maxVersion = model.dataVersion;
						}

						// 目的地城市数据
						if (((flag & 16) == 16))
						{
							if ((model.flag & 16) != 0)
							{
								params.put("isHot", 1);
							}
							else
							{
								params.put("isHot", 0);
							}
							// Operate types other than 4, 1 and 2 write nothing. Delete binds the
							// model itself instead of the param map.
							if (model.operateType == 4) // 4修改 1增加 2删除
							{
								DbManage.getInstance(DbManage.DBType.ctripBusiness).excuteBySqlAndMapNoTx(tx, "updatedestinationcity", params);

							}
							else if (model.operateType == 1)
							{
								DbManage.getInstance(DbManage.DBType.ctripBusiness).excuteBySqlAndMapNoTx(tx, "insertdestinationcity", params);

							}
							else if (model.operateType == 2)
							{
								DbManage.getInstance(DbManage.DBType.ctripBusiness).excuteBySqlAndBeanNoTx(tx, "deletedestinationcity", model);
							}
						}
						// 默认城市数据
						if (((flag & 0x200) == 0x200))
						{
							if ((model.flag & 512) != 0)
							{
								params.put("isHot", 1);
							}
							else
							{
								params.put("isHot", 0);
							}
							if (model.operateType == 4) // 4修改 1增加 2删除
							{
								DbManage.getInstance(DbManage.DBType.ctripBusiness).excuteBySqlAndMapNoTx(tx, "updatedestinationdefaultcity", params);

							}
							else if (model.operateType == 1)
							{
								DbManage.getInstance(DbManage.DBType.ctripBusiness).excuteBySqlAndMapNoTx(tx, "insertdestinationdefaultcity", params);

							}
							else if (model.operateType == 2)
							{
								DbManage.getInstance(DbManage.DBType.ctripBusiness).excuteBySqlAndBeanNoTx(tx, "deletedestinationdefaultcity", model);
							}
						}

					} catch (SqliteException e)
					{
						e.printStackTrace();
						throw e;
					} catch (Exception ex)
					{
						ex.printStackTrace();
					}
				}
				OtherDBUtil.updateListVersionByKeyNoTX(tx, DBToolsUtil.KEY_DESTINANATION_CITY_VERSION_NAME, "" + maxVersion, "" + maxVersion, "0");

			}
		};
		// Only SqliteException is caught here. Other exceptions reach the caller.
		try
		{
			DbManage.getInstance(DbManage.DBType.ctripBusiness).doInOneTx(sqliteTX);
		} catch (SqliteException ex)
		{
			ex.printStackTrace();
		}

	}
}

/*
 * Exercises OtherDBUtil against the database files InitDBUtil sets up under Robolectric. Each test
 * first points the holder and DbManage at the application and requires initDB to succeed. Tests
 * read back user settings and the saved test-server address, and query the shipped reference data
 * (nations, ID types, provinces, cities, districts). They also write rows inside DbManage
 * transactions, the way sync code stores them, and read them back through OtherDBUtil, along with
 * city query history and today's hotel order notices.
 */
package ctrip.business.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import android.app.Application;
import android.database.sqlite.SQLiteDatabase;

import ctrip.business.controller.CtripConfig;
import ctrip.business.hotel.model.HotelOrderCommentNoticeModel;
import ctrip.business.orm.DB;
import ctrip.business.orm.DbManage;
import ctrip.business.orm.DbModelUtil;
import ctrip.business.orm.SqliteException;
import ctrip.business.other.model.OtherNationDataSynchronizeModel;
import ctrip.business.viewmodel.CityModelForCityList;
import ctrip.business.viewmodel.ProvinceCityModel;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.util.DateUtil;
import ctrip.viewcache.util.InitDBUtil;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class OtherDBUtilTest {

    @Before
    public void setUp() {
        FoundationContextHolder.context = RuntimeEnvironment.getApplication();
        DbManage.setContext(RuntimeEnvironment.getApplication());
        // initDB must report success, otherwise every query below would run against a database
        // that was not set up.
        assertTrue(InitDBUtil.initDB());
    }

    @Test
    public void settingsAndTheSavedTestServerAreReadBack() {
        // A user setting that was never set reads as an empty string. Setting it twice keeps only
        // the last value, "U2".
        assertEquals("", OtherDBUtil.getUserSetting(OtherDBUtil.OPTION_USER_ID));
        OtherDBUtil.setUserSetting(OtherDBUtil.OPTION_USER_ID, "U1");
        OtherDBUtil.setUserSetting(OtherDBUtil.OPTION_USER_ID, "U2");
        assertEquals("U2", OtherDBUtil.getUserSetting(OtherDBUtil.OPTION_USER_ID));

        // what the console screen saves is in force after the next start
        OtherDBUtil.updateSystemParamValueByName("127.0.0.1", OtherDBUtil.SERVERIPPARAMNAME);
        // The saved address only takes effect through initDB. Running it again is what copies the
        // values into CtripConfig.SERVER_IP_TEST and PORT_TEST, with the port parsed to the int
        // 20001.
        OtherDBUtil.updateSystemParamValueByName("20001", OtherDBUtil.SERVERPORTPARAMNAME);
        InitDBUtil.initDB();
        assertEquals("127.0.0.1", CtripConfig.SERVER_IP_TEST);
        assertEquals(20001, CtripConfig.PORT_TEST);
    }

    @Test
    public void shippedReferenceDataAndSyncedRowsAreRead() throws SqliteException {
        // These values come from the database files set up by initDB, not from rows this test
        // inserts.
        assertEquals("中国大陆", OtherDBUtil.getNationsModelByNationality("CN").nationName);
        assertEquals("护照", OtherDBUtil.getIdCardTypeById("2").idCardName);
        assertEquals("22", OtherDBUtil.getProvinceModelLikeProName("四川").getId());
        ArrayList<ProvinceCityModel> cities = OtherDBUtil.getCitiesByProvinceId("22");
        assertEquals("成都", cities.get(0).getCityName());
        // The first city of province "22" is expected to be 成都, with exactly three districts.
        assertEquals(3, OtherDBUtil.getDistrictsByCityId(cities.get(0).getCityId()).size());
        assertTrue(OtherDBUtil.getAllNations().get("-1").size() > 0);

        // a nation sync is stored the way LoadSender stores it: named statement + version in one transaction
        final OtherNationDataSynchronizeModel nation = new OtherNationDataSynchronizeModel();
        nation.nationID = 99;
        nation.nationSCode = "NZ";
        nation.nationName = "新西兰";
        nation.nationNameEN = "New Zealand";
        nation.dataVersion = 2;
        // The named statement "insertnation", filled from the model's property map, and the nation
        // version update share one transaction. They are committed together or not at all.
        DbManage.getInstance(DbManage.DBType.ctripBusiness).doInOneTx(new DB.IDoInTx() {
            @Override
            public void doInTx(SQLiteDatabase tx) throws SqliteException {
                DbManage.getInstance(DbManage.DBType.ctripBusiness).excuteBySqlAndMapNoTx(tx, "insertnation", DbModelUtil.getPropMap(nation));
                OtherDBUtil.updateListVersionByKeyNoTX(tx, DBToolsUtil.KEY_NATION_VERSION_NAME, "2", "2", "0");
            }
        });
        assertEquals("新西兰", OtherDBUtil.getNationsModelByNationality("NZ").nationName);
        assertEquals("2", OtherDBUtil.getCityListVersionByKey(DBToolsUtil.KEY_NATION_VERSION_NAME));
        // An unknown nationality code returns null rather than an empty model.
        assertNull(OtherDBUtil.getNationsModelByNationality("XX"));
    }

    @Test
    public void cityHistoryKeepsTheNewestTenWithoutRepeats() {
        for (int i = 1; i <= 12; i++) {
            CityModelForCityList city = new CityModelForCityList();
            city.cityModel.cityID = i;
            city.cityModel.cityName = "城市" + i;
            // Twelve cities with IDs 1 to 12 go into the history under key 4113, one after
            // another.
            OtherDBUtil.insertQueryHistoryOfCity(4113, city);
        }
        CityModelForCityList again = new CityModelForCityList();
        again.cityModel.cityID = 5;
        again.cityModel.cityName = "城市5";
        // Re-inserting city 5 must move it to the front instead of adding a second copy.
        OtherDBUtil.insertQueryHistoryOfCity(4113, again);

        ArrayList<CityModelForCityList> history = OtherDBUtil.getQueryHistoryOfCity(4113);
        // Only ten entries are kept, newest first. City 5 leads, then 12, and the oldest (1 and 2)
        // are dropped. The empty history for key 4115 shows that entries are kept per key.
        assertEquals(10, history.size());
        assertEquals(5, history.get(0).cityModel.cityID);
        assertEquals(12, history.get(1).cityModel.cityID);
        assertEquals(0, OtherDBUtil.getQueryHistoryOfCity(4115).size());
    }

    @Test
    public void todayHotelOrdersCarryTheirOrderIds() throws SqliteException {
        DbManage.getInstance(DbManage.DBType.ctripBusiness).doInOneTx(new DB.IDoInTx() {
            @Override
            public void doInTx(SQLiteDatabase tx) {
                // Both orders are dated today. Only 1001 has isReady set to 1.
                tx.execSQL("INSERT INTO hotel_order_notice(orderID, noticeDate, isReady) VALUES(?, ?, ?)", new Object[] { 1001, DateUtil.getCurrentDate(), 1 });
                tx.execSQL("INSERT INTO hotel_order_notice(orderID, noticeDate, isReady) VALUES(?, ?, ?)", new Object[] { 1002, DateUtil.getCurrentDate(), 0 });
            }
        });
        ArrayList<HotelOrderCommentNoticeModel> ready = OtherDBUtil.getTodayReadyHotelOrderList();
        assertEquals(1, ready.size());
        assertEquals(1001, ready.get(0).orderID);
        // The ready list holds only order 1001, while the full list for today holds both orders.
        assertEquals(2, OtherDBUtil.getTodayHotelOrderList().size());
    }
}

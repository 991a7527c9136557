package ctrip.android.view.home;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.view.ViewGroup;

import ctrip.android.view.h5.view.H5Container;
import ctrip.base.logical.component.controler.CtripAppController;
import ctrip.business.R;
import ctrip.business.database.DBToolsUtil;
import ctrip.business.database.OtherDBUtil;
import ctrip.business.orm.DB;
import ctrip.business.orm.DbManage;
import ctrip.start.PhoneStarter;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The home grid: an entry of an H5 business opens the H5 container; an entry of a module that is
 * not in this app (hotel) ends at the module bus and opens nothing. The 特卖汇 row: the sale cards of the
 * city the device's GPS is in.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeGridTest {

    @BeforeClass
    public static void servers() {
        PhoneStarter.startLocalServers(null);
    }

    @Test
    public void gridEntriesOpenTheirTargets() throws Exception {
        PhoneStarter starter = new PhoneStarter();
        starter.start(new Intent().setClassName("ctrip.android.watch", CtripSplashActivity.class.getName()));
        Activity home = starter.follow(3000, 20000);
        assertTrue(String.valueOf(home), home instanceof CtripHomeActivity);

        int before = starter.startedIntents.size();
        assertTrue(PhoneStarter.click(home, "home_index_hotel"));
        starter.follow(1000, 3000);
        assertEquals(before, starter.startedIntents.size());

        assertTrue(PhoneStarter.click(home, "home_index_travel"));
        starter.follow(1000, 3000);
        Intent last = starter.startedIntents.get(starter.startedIntents.size() - 1);
        assertEquals(H5Container.class.getName(), last.getComponent().getClassName());
    }

    @Test
    public void trainEntryFetchesADueStationListAndTheHomeStays() throws Exception {
        PhoneStarter starter = new PhoneStarter();
        starter.start(new Intent().setClassName("ctrip.android.watch", CtripSplashActivity.class.getName()));
        Activity home = starter.follow(3000, 20000);
        // the station list is due for an update; the train module is not in this app
        DbManage.getInstance(DbManage.DBType.ctripBusiness).doInOneTx(new DB.IDoInTx() {
            public void doInTx(SQLiteDatabase tx) {
                OtherDBUtil.updateListVersionByKeyNoTX(tx, DBToolsUtil.KEY_RAILCITY_VERSION_NAME, "1", "2", "1");
            }
        });
        assertTrue(PhoneStarter.click(home, "home_index_train"));
        PhoneStarter.waitFor(new java.util.concurrent.Callable<Boolean>() {
            public Boolean call() {
                return OtherDBUtil.getIsNeedUpdateByVersionKey(DBToolsUtil.KEY_RAILCITY_VERSION_NAME) == 0 && !CtripAppController.isUpdatingTrainCity();
            }
        });
        assertEquals(home, starter.follow(1000, 3000));
    }

    @Test
    public void gridIsSizedWhenTheScreenSizeIsReadAtHomeCreation() throws Exception {
        PhoneStarter.awaitAppStarted(15000);
        // the screen size not known yet when the home screen is made: it reads it again
        CtripAppController.setWindowWidth(0);
        PhoneStarter starter = new PhoneStarter();
        starter.start(new Intent().setClassName("ctrip.android.watch", CtripSplashActivity.class.getName()));
        Activity home = starter.follow(3000, 20000);
        assertTrue(String.valueOf(home), home instanceof CtripHomeActivity);

        View grid = ((ViewGroup) home.findViewById(R.id.conten_grid_ayout)).getChildAt(0);
        assertEquals(CtripAppController.getWindowWidth(), grid.getLayoutParams().width);
        assertTrue(grid.getLayoutParams().height > 0);
    }

    @Test
    public void saleRowShowsTheCardsOfTheCityTheDeviceIsIn() throws Exception {
        PhoneStarter.gpsFix(org.robolectric.RuntimeEnvironment.getApplication(), 39.91, 116.40);
        // the address of a coordinate from the app server, as the phone start sets it
        org.robolectric.RuntimeEnvironment.getApplication().getSharedPreferences(ctrip.android.location.CTLocationUtil.CONFIG, Context.MODE_PRIVATE).edit()
                .putString("ctrip_city_url", "http://127.0.0.1:18080" + ctrip.appserver.handler.AppHttpHandler.PATH_LOCATE_CITY).commit();
        // the AB answer that turns the row on comes with the app's start work, as before the home of a device's start
        PhoneStarter.waitFor(new java.util.concurrent.Callable<Boolean>() {
            public Boolean call() {
                return "B".equals(org.robolectric.RuntimeEnvironment.getApplication().getSharedPreferences("HomeABResult", Context.MODE_PRIVATE).getString("saleABTest", null));
            }
        });
        PhoneStarter starter = new PhoneStarter();
        starter.start(new Intent().setClassName("ctrip.android.watch", CtripSplashActivity.class.getName()));
        Activity home = starter.follow(3000, 20000);
        assertTrue(PhoneStarter.texts(home).toString(), PhoneStarter.awaitText(home, "长城一日游", true, 10000));
        assertTrue(!PhoneStarter.texts(home).contains("外滩观景房"));
    }
}

/*
 * Runs LoadSender's boot and nation-sync requests against the local server that the StandInServer
 * rule starts before each test. Each request is awaited by token, and the test then checks what it
 * left in CommConfig, ApplicationCache and the local database.
 */
package ctrip.sender.system;

import ctrip.business.cache.ApplicationCache;
import ctrip.business.comm.CommConfig;
import ctrip.business.database.DBToolsUtil;
import ctrip.business.database.OtherDBUtil;
import ctrip.business.viewmodel.BootServiceDataModel;
import ctrip.business.viewmodel.ResponseModel;
import ctrip.sender.StandInServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static ctrip.sender.StandInServer.await;

/**
 * 启动请求: 取 ClientID, 再由版本检查 (95002001) 得到服务器时间.
 * 国家数据同步 (95001801) 只取比本地版本新的行并入库.
 */
@RunWith(RobolectricTestRunner.class)
public class LoadSenderTest {
    @Rule
    public final StandInServer server = new StandInServer();

    @Test
    public void bootStoresClientIdAndServerTime() throws Exception {
        ResponseModel responseModel = await(LoadSender.getInstance().getClientIDAndServerTimeAndCtripNotice(null, 1920, 1080));
        assertTrue(responseModel.isSuccess());

        assertTrue(CommConfig.getInstance().getCommConfigSource().isCurrentNewClientID());
        BootServiceDataModel boot = ApplicationCache.getInstance().getBootServiceDataModel();
        // Only the yyyyMMdd part is compared with the device clock, since the server runs on the
        // same machine.
        assertEquals(new SimpleDateFormat("yyyyMMdd").format(new Date()), boot.localDateTime.substring(0, 8));
    }

    @Test
    public void nationSyncStoresOnlyNewerRowsAndTheVersion() throws Exception {
        // The local nation version is 1 before the sync and must read 2 after it.
        assertEquals("1", OtherDBUtil.getCityListVersionByKey(DBToolsUtil.KEY_NATION_VERSION_NAME));
        assertTrue(await(LoadSender.getInstance().sendNationDataSynchronize()).isSuccess());
        assertEquals("新西兰", OtherDBUtil.getNationsModelByNationality("NZ").nationName);
        assertEquals("2", OtherDBUtil.getCityListVersionByKey(DBToolsUtil.KEY_NATION_VERSION_NAME));
        // 本地已有的版本 1 的行不再下发, 本地名称不变
        assertEquals("中国大陆", OtherDBUtil.getNationsModelByNationality("CN").nationName);
    }
}

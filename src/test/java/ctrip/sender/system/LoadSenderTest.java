package ctrip.sender.system;

import ctrip.business.cache.ApplicationCache;
import ctrip.business.comm.CommConfig;
import ctrip.business.controller.BusinessCommonParameter;
import ctrip.business.database.DBToolsUtil;
import ctrip.business.database.OtherDBUtil;
import ctrip.business.viewmodel.BootServiceDataModel;
import ctrip.business.viewmodel.ResponseModel;
import ctrip.sender.StandInServer;
import ctrip.sender.commonality.httpsender.system.CtripAppUpdateManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static ctrip.sender.StandInServer.await;

/**
 * 启动请求: 取 ClientID, 再由版本检查 (95002001) 得到服务器时间和新版本信息 (低于强制更新线时强制更新).
 * 国家数据同步 (95001801) 只取比本地版本新的行并入库.
 */
@RunWith(RobolectricTestRunner.class)
public class LoadSenderTest {
    @Rule
    public final StandInServer server = new StandInServer();

    @Test
    public void bootStoresClientIdServerTimeAndNewVersion() throws Exception {
        BusinessCommonParameter.VERSION = "7.2.1";
        ResponseModel responseModel = await(LoadSender.getInstance().getClientIDAndServerTimeAndCtripNotice(null, 1920, 1080));
        assertTrue(responseModel.isSuccess());

        assertTrue(CommConfig.getInstance().getCommConfigSource().isCurrentNewClientID());
        BootServiceDataModel boot = ApplicationCache.getInstance().getBootServiceDataModel();
        assertEquals(new SimpleDateFormat("yyyyMMdd").format(new Date()), boot.localDateTime.substring(0, 8));
        // 7.2.1 < 7.3.0: 有新版本, 但不低于强制更新线 6.0.0
        assertTrue(boot.isNeedUpdate);
        assertFalse(boot.isForceUpdate);
        assertEquals("7.3.0", boot.serverVersion);
    }

    @Test
    public void updateCheckOfTheServerVersionNeedsNoUpdate() throws Exception {
        BusinessCommonParameter.VERSION = "7.3.0";
        assertTrue(await(CtripAppUpdateManager.getInstance().sendAppUpdateRequest(1)).isSuccess());
        assertFalse(ApplicationCache.getInstance().getBootServiceDataModel().isNeedUpdate);
        BusinessCommonParameter.VERSION = "5.9";
        assertTrue(await(CtripAppUpdateManager.getInstance().sendAppUpdateRequest(1)).isSuccess());
        assertTrue(ApplicationCache.getInstance().getBootServiceDataModel().isForceUpdate);
    }

    @Test
    public void nationSyncStoresOnlyNewerRowsAndTheVersion() throws Exception {
        assertEquals("1", OtherDBUtil.getCityListVersionByKey(DBToolsUtil.KEY_NATION_VERSION_NAME));
        assertTrue(await(LoadSender.getInstance().sendNationDataSynchronize()).isSuccess());
        assertEquals("新西兰", OtherDBUtil.getNationsModelByNationality("NZ").nationName);
        assertEquals("2", OtherDBUtil.getCityListVersionByKey(DBToolsUtil.KEY_NATION_VERSION_NAME));
        // 本地已有的版本 1 的行不再下发, 本地名称不变
        assertEquals("中国大陆", OtherDBUtil.getNationsModelByNationality("CN").nationName);
    }
}

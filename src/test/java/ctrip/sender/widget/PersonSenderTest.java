/*
 * Logs in as demo through LoginSender against the local server that the StandInServer rule runs,
 * adds a traveller and reloads the list, then checks login failures. Each request is awaited by
 * token before the next step.
 */
package ctrip.sender.widget;

import ctrip.business.cache.ApplicationCache;
import ctrip.business.cache.SessionCache;
import ctrip.business.controller.BusinessController;
import ctrip.business.controller.CacheKeyEnum;
import ctrip.business.viewmodel.IDCardChildModel;
import ctrip.business.viewmodel.PersonModel;
import ctrip.business.viewmodel.ResponseModel;
import ctrip.sender.StandInServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static ctrip.sender.StandInServer.await;

/**
 * 登录后保存出差人 (90000301), 再取列表 (90000201) 能看到它; 请求都经 Sender 到本机的服务端替身再回来.
 */
@RunWith(RobolectricTestRunner.class)
public class PersonSenderTest {
    @Rule
    public final StandInServer server = new StandInServer();

    @Test
    public void loginThenSavedTravellerIsListedAfter() throws Exception {
        assertTrue(await(LoginSender.getInstance().sendLogin("demo", "demo123", SessionCache.LoginWidgetTypeEnum.NormalType)).isSuccess());
        assertEquals(ApplicationCache.LoginStatusEnum.MemberLogin, ApplicationCache.getInstance().getLoginStatus());
        // The demo login maps to member M00000001.
        assertEquals("M00000001", BusinessController.getAttribute(CacheKeyEnum.user_id));

        PersonModel person = new PersonModel();
        person.nameCN = "张三";
        person.gender = 1;
        person.birthday = "19491231";
        IDCardChildModel card = new IDCardChildModel();
        card.iDCardType = 1;
        card.iDCardNo = "11010519491231002X";
        // A single ID card, attached through the operate list with operateType 1.
        card.operateType = 1;
        person.iDCardOperateItemList.add(card);
        assertTrue(await(PersonSender.getInstance().sendAddPerson(person)).isSuccess());

        PersonDownloader.getInstance().refreshPersonList(true);
        PersonModel listed = null;
        // Keeps the last entry named 张三 if several match.
        for (PersonModel model : SessionCache.getInstance().getPersonList()) {
            if ("张三".equals(model.nameCN)) {
                listed = model;
            }
        }
        assertNotNull(listed);
        // A positive inforID shows the saved record came back with an id assigned by the server.
        assertTrue(listed.inforID > 0);
        // The card sent in iDCardOperateItemList is read back through idCardChildModel.
        assertEquals("11010519491231002X", listed.idCardChildModel.iDCardNo);

        // 只有一页: 再要第 2 页在本地就被拒绝
        assertFalse(PersonDownloader.getInstance().sendGetPersonList(2).isCanSender());
    }

    @Test
    public void wrongPasswordFailsWithServerMessage() throws Exception {
        ResponseModel responseModel = await(LoginSender.getInstance().sendLogin("demo", "wrong", SessionCache.LoginWidgetTypeEnum.NormalType));
        assertFalse(responseModel.isSuccess());
        // Error code 10001 and the server's message both reach the ResponseModel.
        assertEquals(10001, responseModel.getErrorCode());
        assertEquals("用户名或密码错误", responseModel.getErrorInfo());
        // An empty password is rejected before anything is sent.
        assertFalse(LoginSender.getInstance().sendLogin("demo", "", SessionCache.LoginWidgetTypeEnum.NormalType).isCanSender());
    }
}

package ctrip.base.logical.component.commonview.commonPassenger;

import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import ctrip.base.logical.component.commonview.CommonInfoActivity;
import ctrip.base.logical.component.commonview.CommonInfoTestSupport;
import ctrip.base.logical.component.manager.passenger.CommonPassengerGetRequest;
import ctrip.base.logical.component.manager.passenger.CommonPassengerGetResponse;
import ctrip.base.logical.component.manager.passenger.model.CommonPassengerInfoGetItemModel;
import ctrip.base.logical.component.widget.CtripEditText;
import ctrip.base.logical.component.widget.CtripEditableInfoBar;
import ctrip.business.R;
import ctrip.start.PhoneStarter;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * 常用旅客：深链打开常用信息页，新增旅客经服务端替身保存并出现在列表里；证件号错误给出提示且不保存
 */
@RunWith(RobolectricTestRunner.class)
public class CommonInfoPassengerTest {

    private final CommonInfoTestSupport support = new CommonInfoTestSupport();

    @Before
    public void setUp() throws Exception {
        support.startAndLogin();
    }

    private List<String> savedNames() throws Exception {
        CommonPassengerGetResponse response = (CommonPassengerGetResponse) support.handler.handle("90000601",
                CommonInfoTestSupport.USER_ID, new CommonPassengerGetRequest());
        List<String> names = new ArrayList<String>();
        for (CommonPassengerInfoGetItemModel m : response.commonPassengerInfoGetItemList) {
            names.add(m.nameCN);
        }
        return names;
    }

    /** 点“新增”，在编辑页填中文姓名和身份证号，点标题栏的完成 */
    private static void addTraveller(CommonInfoActivity activity, String name, String idCard) throws Exception {
        assertTrue(PhoneStarter.click(activity, "cp_add_person_layout"));
        CommonPassengerEditBaseFragment edit = CommonInfoTestSupport.visibleFragment(activity, CommonPassengerEditBaseFragment.class);
        assertNotNull(edit);
        View root = edit.getView();
        ((CtripEditableInfoBar) root.findViewById(R.id.cp_edit_name_cn)).setEditorText(name);
        ((CtripEditText) root.findViewById(R.id.cp_id_card_value)).setEditorText(idCard);
        CommonInfoTestSupport.waitFor(600); // 防连点：两次点击间隔 500ms 以上
        root.findViewById(R.id.cp_add_person_title).findViewById(4099).performClick();
    }

    @Test
    public void deepLinkShowsTabsAndAddedTravellerIsSavedAndListed() throws Exception {
        CommonInfoActivity activity = support.openCommonInfo(0);
        List<String> texts = PhoneStarter.texts(activity);
        assertTrue(texts.toString(), texts.contains("常用旅客") && texts.contains("常用地址") && texts.contains("发票抬头"));

        addTraveller(activity, "张三", "110101199003071233");

        assertTrue(CommonInfoTestSupport.waitUntil(20000, () -> savedNames().contains("张三")));
        // 保存成功后回到列表，新旅客在列表里
        assertTrue(CommonInfoTestSupport.waitUntil(5000, () -> CommonInfoTestSupport.visibleFragment(activity, CommonPassengerEditBaseFragment.class) == null
                && PhoneStarter.texts(activity).contains("张三")));
    }

    @Test
    public void badIdCardNumberShowsTheMessageAndSavesNothing() throws Exception {
        CommonInfoActivity activity = support.openCommonInfo(0);

        addTraveller(activity, "李四", "110101199003071234");

        assertTrue(PhoneStarter.texts(activity).toString(), CommonInfoTestSupport.waitUntil(5000,
                () -> PhoneStarter.texts(activity).contains(activity.getString(R.string.error_id_card))));
        assertFalse(savedNames().contains("李四"));
    }
}

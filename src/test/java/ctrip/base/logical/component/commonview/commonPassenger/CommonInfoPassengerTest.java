/*
 * Runs the travellers tab of the common-info screen end to end under Robolectric and checks
 * results against the stored traveller list, read through `support.query`. Tests add, edit and
 * delete travellers through the edit fragment. They cover a bad ID number, picking card type,
 * nationality and birthday from lists and a wheel dialog, and a save refused because the record
 * was already deleted. The last test covers a bare service fragment handing over a refused
 * request. `addTraveller` and `openRow` drive the list and edit screens. `savedNames`, `saved` and
 * `savedMobile` read the stored data. Fixed waits keep clicks outside the screen's debounce
 * window.
 */
package ctrip.base.logical.component.commonview.commonPassenger;

import android.view.View;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

import ctrip.android.fragment.CtripServiceFragment;
import ctrip.base.logical.component.commonview.CommonInfoActivity;
import ctrip.base.logical.component.commonview.CommonInfoTestSupport;
import ctrip.base.logical.component.manager.passenger.CommonPassengerGetRequest;
import ctrip.base.logical.component.manager.passenger.CommonPassengerGetResponse;
import ctrip.base.logical.component.manager.passenger.CommonPassengerSavRetRequest;
import ctrip.base.logical.component.manager.passenger.model.CommonPassengerInfoGetItemModel;
import ctrip.base.logical.component.widget.CtripEditText;
import ctrip.base.logical.component.widget.CtripEditableInfoBar;
import ctrip.base.logical.model.exchangeModel.CtripBussinessExchangeModel;
import ctrip.business.R;
import ctrip.sender.SenderResultModel;
import ctrip.start.PhoneStarter;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * 常用旅客：深链打开常用信息页，新增旅客经服务端替身保存并出现在列表里；证件号错误给出提示且不保存
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // 滚轮量字宽用真的 Paint（null 时抛错，同真机）
public class CommonInfoPassengerTest {

    /**
     * Opens the activity for each test and provides `query` for reading stored travellers
     * directly.
     */
    @Rule
    public final CommonInfoTestSupport support = new CommonInfoTestSupport();

    /**
     * Returns only the Chinese names of the stored travellers, so it cannot tell apart two
     * travellers with the same name.
     */
    private List<String> savedNames() throws Exception {
        CommonPassengerGetResponse response = support.query("90000601", new CommonPassengerGetRequest());
        List<String> names = new ArrayList<String>();
        for (CommonPassengerInfoGetItemModel m : response.commonPassengerInfoGetItemList) {
            names.add(m.nameCN);
        }
        return names;
    }

    /** 点“新增”，在编辑页填中文姓名和身份证号，点标题栏的完成 */
    private static void addTraveller(CommonInfoActivity activity, String name, String idCard) throws Exception {
        // Clicks the add button by its id name. The edit fragment must then be visible, or the
        // assertion below fails.
        assertTrue(PhoneStarter.click(activity, "cp_add_person_layout"));
        CommonPassengerEditBaseFragment edit = CommonInfoTestSupport.visibleFragment(activity, CommonPassengerEditBaseFragment.class);
        assertNotNull(edit);
        View root = edit.getView();
        ((CtripEditableInfoBar) root.findViewById(R.id.cp_edit_name_cn)).setEditorText(name);
        ((CtripEditText) root.findViewById(R.id.cp_id_card_value)).setEditorText(idCard);
        CommonInfoTestSupport.waitFor(600); // 防连点：两次点击间隔 500ms 以上
        // Clicks view 4099 in the title bar to submit. The outcome, saved or rejected, is left for
        // the caller to wait on.
        root.findViewById(R.id.cp_add_person_title).findViewById(4099).performClick();
    }

    @Test
    public void deepLinkShowsTabsAndAddedTravellerIsSavedAndListed() throws Exception {
        CommonInfoActivity activity = support.openCommonInfo(0);
        List<String> texts = PhoneStarter.texts(activity);
        // All three tab labels must be present after the screen opens.
        assertTrue(texts.toString(), texts.contains("常用旅客") && texts.contains("常用地址") && texts.contains("发票抬头"));

        // An 18-digit ID number whose check digit is valid, so the save should reach the service.
        addTraveller(activity, "张三", "110101199003071233");

        assertTrue(CommonInfoTestSupport.waitUntil(20000, () -> savedNames().contains("张三")));
        // 保存成功后回到列表，新旅客在列表里
        assertTrue(CommonInfoTestSupport.waitUntil(5000, () -> CommonInfoTestSupport.visibleFragment(activity, CommonPassengerEditBaseFragment.class) == null
                && PhoneStarter.texts(activity).contains("张三")));
    }

    @Test
    public void badIdCardNumberShowsTheMessageAndSavesNothing() throws Exception {
        CommonInfoActivity activity = support.openCommonInfo(0);

        // Differs from a valid number only in the last digit, which breaks the checksum.
        // Validation should stop the save and show the ID card message.
        addTraveller(activity, "李四", "110101199003071234");

        assertTrue(PhoneStarter.texts(activity).toString(), CommonInfoTestSupport.waitUntil(5000,
                () -> PhoneStarter.texts(activity).contains(activity.getString(R.string.error_id_card))));
        // Checked once with no wait, because validation rejects the entry before any request is
        // sent.
        assertFalse(savedNames().contains("李四"));
    }

    /** 证件类型和国籍都从本地表里选：点护照的字后出现国籍栏，国籍列表里选中国香港；生日栏的滚轮选了生日，旅客带着它保存 */
    @Test
    public void cardTypeAndNationalityArePickedFromLocalTables() throws Exception {
        CommonInfoActivity activity = support.openCommonInfo(0);
        assertTrue(PhoneStarter.click(activity, "cp_add_person_layout"));
        CommonPassengerEditBaseFragment edit = CommonInfoTestSupport.visibleFragment(activity, CommonPassengerEditBaseFragment.class);
        View root = edit.getView();
        CommonInfoTestSupport.waitFor(600);

        // Opening the card-type group shows a list. Clicking the text 护照 picks it, and the list
        // fragment, found by its tag, must then be gone.
        root.findViewById(R.id.cp_id_card_type_group).performClick();
        CommonInfoTestSupport.waitFor(300);
        assertTrue(PhoneStarter.clickText(activity, "护照"));
        CommonInfoTestSupport.waitFor(600);
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("CommonPassengerCardTypeListView"));
        assertTrue(PhoneStarter.texts(activity).contains("护照"));

        // The nationality list only comes up after the passport type has been chosen.
        root.findViewById(R.id.cp_nationality_group).performClick();
        CommonInfoTestSupport.waitFor(300);
        ctrip.base.logical.component.commonview.nation.NationalityView nations =
                (ctrip.base.logical.component.commonview.nation.NationalityView) activity.getSupportFragmentManager().findFragmentByTag("NationList");
        assertNotNull(nations);
        android.widget.ListView list = (android.widget.ListView) nations.getView().findViewById(R.id.list_view);
        int hk = -1;
        // Finds the row by its code `HK` rather than by its display text. If several rows match,
        // the last one wins.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof ctrip.business.other.model.OtherNationDataSynchronizeModel
                    && "HK".equals(((ctrip.business.other.model.OtherNationDataSynchronizeModel) item).nationSCode)) {
                hk = i;
            }
        }
        assertTrue(hk >= 0);
        list.performItemClick(null, hk, hk);
        CommonInfoTestSupport.waitFor(300);
        // The chosen nationality must now show on screen under its display name.
        assertTrue(PhoneStarter.texts(activity).toString(), PhoneStarter.texts(activity).contains("中国香港"));

        // 生日栏打开滚轮，年份滚轮上输入 1985 后确定
        assertTrue(PhoneStarter.click(activity, "birthday_group"));
        // The birthday picker is the latest dialog shown; the year is typed into the year wheel's
        // input field.
        android.app.AlertDialog dialog = (android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        android.widget.EditText year = dialog.findViewById(R.id.wheelyear).findViewById(R.id.np__numberpicker_input);
        year.requestFocus();
        year.setText("1985");
        dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        CommonInfoTestSupport.waitFor(300);
        // The other wheels keep the value 1, so the screen shows 1985-1-1. The save below stores
        // the same date as 19850101.
        assertTrue(PhoneStarter.texts(activity).toString(), PhoneStarter.texts(activity).contains("1985-1-1"));
        ((CtripEditableInfoBar) root.findViewById(R.id.cp_edit_name_cn)).setEditorText("王小明");
        ((CtripEditableInfoBar) root.findViewById(R.id.cp_edit_lastname_en)).setEditorText("WANG");
        ((CtripEditableInfoBar) root.findViewById(R.id.cp_edit_firstname_en)).setEditorText("XIAOMING");
        ((CtripEditText) root.findViewById(R.id.cp_id_card_value)).setEditorText("E12345678");
        // Gender is picked by tapping its label before the final submit.
        assertTrue(PhoneStarter.clickText(activity, "男"));
        CommonInfoTestSupport.waitFor(600);
        root.findViewById(R.id.cp_add_person_title).findViewById(4099).performClick();
        // Waits for both a stored traveller with this name and a birthday in the stored format.
        assertTrue(PhoneStarter.texts(activity).toString(), CommonInfoTestSupport.waitUntil(20000,
                () -> saved("王小明") != null && "19850101".equals(saved("王小明").birthday)));
    }

    /**
     * Returns the first stored traveller with exactly this Chinese name, or null if there is none.
     */
    private CommonPassengerInfoGetItemModel saved(String name) throws Exception {
        CommonPassengerGetResponse response = support.query("90000601", new CommonPassengerGetRequest());
        for (CommonPassengerInfoGetItemModel m : response.commonPassengerInfoGetItemList) {
            if (name.equals(m.nameCN)) {
                return m;
            }
        }
        return null;
    }

    private String savedMobile(String name) throws Exception {
        CommonPassengerInfoGetItemModel m = saved(name);
        // Returns null for a missing traveller instead of throwing, so it can be used inside a
        // polling lambda.
        return m == null ? null : m.mobilePhone;
    }

    /** 在旅客列表里点开名字为 name 的一行（进入编辑页） */
    private static void openRow(CommonInfoActivity activity, String name) throws Exception {
        // Waits first so this click does not fall inside the debounce window of the previous
        // action.
        CommonInfoTestSupport.waitFor(600);
        CommonPassengerListForUserInfo list = CommonInfoTestSupport.visibleFragment(activity, CommonPassengerListForUserInfo.class);
        android.widget.ListView listView = (android.widget.ListView) list.getView().findViewById(R.id.person_list_data);
        for (int i = 0; i < listView.getChildCount(); i++) {
            View row = listView.getChildAt(i);
            View cn = row.findViewById(R.id.cp_cn_name);
            // Matches the Chinese-name text exactly, and only among rows that are laid out;
            // clicking the row opens the edit screen.
            if (cn != null && name.equals(((android.widget.TextView) cn).getText().toString())) {
                row.performClick();
                CommonInfoTestSupport.waitFor(600);
                return;
            }
        }
        throw new AssertionError(name + " not listed");
    }

    @Test
    public void travellerIsEditedAndDeleted() throws Exception {
        CommonInfoActivity activity = support.openCommonInfo(0);
        addTraveller(activity, "王五", "310115198506124561");
        assertTrue(CommonInfoTestSupport.waitUntil(20000, () -> savedNames().contains("王五")
                && CommonInfoTestSupport.visibleFragment(activity, CommonPassengerEditBaseFragment.class) == null));

        openRow(activity, "王五");
        CommonPassengerEditBaseFragment edit = CommonInfoTestSupport.visibleFragment(activity, CommonPassengerEditBaseFragment.class);
        ((CtripEditableInfoBar) edit.getView().findViewById(R.id.cp_mobile_phone)).setEditorText("13900139000");
        edit.getView().findViewById(R.id.cp_add_person_title).findViewById(4099).performClick();
        assertTrue(CommonInfoTestSupport.waitUntil(20000, () -> "13900139000".equals(savedMobile("王五"))
                && CommonInfoTestSupport.visibleFragment(activity, CommonPassengerEditBaseFragment.class) == null));

        openRow(activity, "王五");
        edit = CommonInfoTestSupport.visibleFragment(activity, CommonPassengerEditBaseFragment.class);
        // The delete button lives on the edit screen, and the dialog's right button confirms the
        // deletion.
        edit.getView().findViewById(R.id.cp_delete_person).performClick();
        CommonInfoTestSupport.waitFor(600);
        assertTrue(CommonInfoTestSupport.clickInDialog(activity, "right_btn"));
        assertTrue(CommonInfoTestSupport.waitUntil(20000, () -> !savedNames().contains("王五")));
    }

    /** 服务端拒绝（旅客已在别处删掉）：编辑页提示编辑失败，不关闭 */
    @Test
    public void serverRefusalShowsEditFailedAndKeepsTheEditScreen() throws Exception {
        CommonInfoActivity activity = support.openCommonInfo(0);
        addTraveller(activity, "赵六", "440106197001010014");
        assertTrue(CommonInfoTestSupport.waitUntil(20000, () -> saved("赵六") != null
                && CommonInfoTestSupport.visibleFragment(activity, CommonPassengerEditBaseFragment.class) == null));
        // Deletes the traveller through the service behind the UI's back, so the list on screen
        // still shows the row.
        CommonPassengerSavRetRequest delete = new CommonPassengerSavRetRequest();
        delete.id = saved("赵六").id;
        delete.isDelete = 1;
        support.query("90000801", delete);

        // Editing the row that was deleted behind the UI must fail: a failure message is shown,
        // the edit screen stays open, and nothing is re-created.
        openRow(activity, "赵六");
        CommonPassengerEditBaseFragment edit = CommonInfoTestSupport.visibleFragment(activity, CommonPassengerEditBaseFragment.class);
        ((CtripEditableInfoBar) edit.getView().findViewById(R.id.cp_mobile_phone)).setEditorText("13900139000");
        edit.getView().findViewById(R.id.cp_add_person_title).findViewById(4099).performClick();
        assertTrue(PhoneStarter.texts(activity).toString(), CommonInfoTestSupport.waitUntil(20000,
                () -> PhoneStarter.texts(activity).contains("编辑失败！请重试。")));
        assertNotNull(CommonInfoTestSupport.visibleFragment(activity, CommonPassengerEditBaseFragment.class));
        assertNull(saved("赵六"));
    }

    /** 无进场动画、接口列表为空的页面也把带来的请求交出去：发送方拒绝时弹出错误提示 */
    @Test
    public void pageWithoutInterfacesStillHandsOverItsRequest() throws Exception {
        CommonInfoActivity activity = support.openCommonInfo(0);
        // The sender result carries an error text. Showing that exact text proves the page handed
        // the request over even though it has no interfaces and no entry animation.
        SenderResultModel refused = new SenderResultModel("refused", 0);
        refused.setErrorInfo("暂时无法发送");
        CtripServiceFragment page = new CtripServiceFragment();
        page.mCtripBussinessExchangeModel = new CtripBussinessExchangeModel.BussinessSendModelBuilder(refused).create();
        // `commitNow` attaches the page synchronously, so the wait only has to cover the request
        // hand-off.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        assertTrue(CommonInfoTestSupport.waitUntil(3000, () -> PhoneStarter.texts(activity).contains("暂时无法发送")));
    }
}

/*
 * Runs the address tab of the common-info screen end to end under Robolectric and checks every
 * outcome against stored data. The stored data is read through the service with `support.query`,
 * not through the UI. One test adds an address, with province, city and district picked from
 * selection lists, then edits it and deletes it. The other enters a short phone number and then a
 * short postcode, expects a message each time and expects nothing saved. `fillAddress` drives the
 * edit form and uses `pick` for each region level. `openEdit` finds a row in the list. Fixed waits
 * between clicks keep each step clear of the screen's click debounce.
 */
package ctrip.base.logical.component.commonview.address;

import android.view.View;
import android.widget.ListView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import ctrip.base.logical.component.commonview.CommonInfoActivity;
import ctrip.base.logical.component.commonview.CommonInfoTestSupport;
import ctrip.base.logical.component.widget.CtripEditableInfoBar;
import ctrip.business.R;
import ctrip.business.system.CustomerAddressSearchRequest;
import ctrip.business.system.CustomerAddressSearchResponse;
import ctrip.business.system.model.CustomerAddressItemModel;
import ctrip.start.PhoneStarter;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * 常用地址标签：新增地址（省市区从本地表选）经服务端替身保存；手机号、邮编不对时给出提示且不保存
 */
@RunWith(RobolectricTestRunner.class)
public class AddressListForUserInfoTest {

    /**
     * The rule opens the activity for each test and provides `query`, so the assertions can check
     * what the service stored rather than only what the screen shows.
     */
    @Rule
    public final CommonInfoTestSupport support = new CommonInfoTestSupport();

    /**
     * Flattens each stored address to "recipient|region|street", with province, city and district
     * joined without separators. For example, 上海, 上海 and 长宁区 become 上海上海长宁区, which is the form the
     * tests search for.
     */
    private List<String> savedRecipients() throws Exception {
        CustomerAddressSearchResponse response = support.query("90000401", new CustomerAddressSearchRequest());
        List<String> names = new ArrayList<String>();
        for (CustomerAddressItemModel m : response.addressItemList) {
            names.add(m.recipient + "|" + m.provinceName + m.cityName + m.cantonName + "|" + m.address);
        }
        return names;
    }

    /** 在省/市/区列表里点选名字为 name 的一行 */
    private static void pick(CommonInfoActivity activity, String name) throws Exception {
        // Looks up whichever select fragment is visible at the moment of the call. Each call
        // therefore works on the next level (province, then city, then district) once the previous
        // click has replaced the list.
        CommonAddressSelectFragment select = CommonInfoTestSupport.visibleFragment(activity, CommonAddressSelectFragment.class);
        assertNotNull(select);
        ListView list = (ListView) select.getView().findViewById(R.id.address_select_list);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Matches on `String.valueOf` of the adapter item, so the item's string form must
            // equal the displayed name exactly.
            if (name.equals(String.valueOf(list.getAdapter().getItem(i)))) {
                list.performItemClick(null, i, i);
                // The short wait lets the next level's list appear before the following `pick`
                // looks for it.
                CommonInfoTestSupport.waitFor(100);
                return;
            }
        }
        // Throws if no row matches, so a missing region fails the test here rather than leaving
        // the form half filled.
        throw new AssertionError(name + " not in the list");
    }

    private static void fillAddress(CommonInfoActivity activity, String recipient, String phone) throws Exception {
        AddressEditForUserInfo edit = CommonInfoTestSupport.visibleFragment(activity, AddressEditForUserInfo.class);
        assertNotNull(edit);
        View root = edit.getView();
        ((CtripEditableInfoBar) root.findViewById(R.id.address_edit_receiver)).setEditorText(recipient);
        ((CtripEditableInfoBar) root.findViewById(R.id.phone_infobar)).setEditorText(phone);
        // Opens the region selection flow that the three `pick` calls below walk through.
        root.findViewById(R.id.address_infobar).performClick();
        CommonInfoTestSupport.waitFor(200);
        // 上海 is picked twice because both the province list and the city list hold a row with that
        // name; the district comes third.
        pick(activity, "上海");
        pick(activity, "上海");
        pick(activity, "长宁区");
        ((CtripEditableInfoBar) root.findViewById(R.id.address_edit_address)).setEditorText("金钟路968号");
        ((CtripEditableInfoBar) root.findViewById(R.id.address_edit_code)).setEditorText("200335");
        CommonInfoTestSupport.waitFor(600); // 防连点：两次点击间隔 500ms 以上
        // Clicks view 4099 inside the title bar to submit the form. The method does not wait for
        // the outcome, so each caller waits for either the saved record or the error message.
        root.findViewById(R.id.address_edit_title).findViewById(4099).performClick();
    }

    /** 在地址列表里点名字为 recipient 的一行的编辑键 */
    private static AddressEditForUserInfo openEdit(CommonInfoActivity activity, String recipient) throws Exception {
        // Waits first so this click does not fall inside the debounce window left by the previous
        // submit.
        CommonInfoTestSupport.waitFor(600);
        ListView list = (ListView) CommonInfoTestSupport.visibleFragment(activity, AddressListForUserInfo.class).getView().findViewById(R.id.address_list);
        // Only rows that are laid out as children are searched, and the receiver text is matched
        // by substring, so the row must be on screen.
        for (int i = 0; i < list.getChildCount(); i++) {
            View receiver = list.getChildAt(i).findViewById(R.id.address_item_receiver);
            if (receiver != null && ((android.widget.TextView) receiver).getText().toString().contains(recipient)) {
                // The row's exchange button opens the edit fragment for that address. The method
                // returns it, and the result may be null if no edit fragment appeared.
                list.getChildAt(i).findViewById(R.id.button_address_list_exchange).performClick();
                CommonInfoTestSupport.waitFor(600);
                return CommonInfoTestSupport.visibleFragment(activity, AddressEditForUserInfo.class);
            }
        }
        throw new AssertionError(recipient + " not listed");
    }

    @Test
    public void addedAddressIsSavedWithItsRegionThenEditedAndDeleted() throws Exception {
        CommonInfoActivity activity = support.openCommonInfo(1);
        assertTrue(PhoneStarter.click(activity, "add_address_layout_new"));

        fillAddress(activity, "王小明", "13800138000");

        // Polls the stored list for up to 20 s. The failure message carries the current screen
        // texts to help diagnose a save that never arrived.
        assertTrue(PhoneStarter.texts(activity).toString(), CommonInfoTestSupport.waitUntil(20000, () -> savedRecipients().contains("王小明|上海上海长宁区|金钟路968号")));
        // After the save, the edit fragment must close and the list must show the new recipient.
        assertTrue(CommonInfoTestSupport.waitUntil(5000, () -> CommonInfoTestSupport.visibleFragment(activity, AddressEditForUserInfo.class) == null
                && PhoneStarter.texts(activity).contains("王小明")));

        // Only the street changes, so the expected key below keeps the same region and differs
        // only after the last bar.
        AddressEditForUserInfo edit = openEdit(activity, "王小明");
        ((CtripEditableInfoBar) edit.getView().findViewById(R.id.address_edit_address)).setEditorText("虹桥路1号");
        edit.getView().findViewById(R.id.address_edit_title).findViewById(4099).performClick();
        // Both conditions must hold together: the updated street is stored and the edit screen has
        // closed.
        assertTrue(CommonInfoTestSupport.waitUntil(20000, () -> savedRecipients().contains("王小明|上海上海长宁区|虹桥路1号")
                && CommonInfoTestSupport.visibleFragment(activity, AddressEditForUserInfo.class) == null));

        // Opens the edit screen again because the delete button lives there, not in the list row.
        openEdit(activity, "王小明").getView().findViewById(R.id.button_delete_address).performClick();
        CommonInfoTestSupport.waitFor(600);
        // Deletion only goes ahead after the dialog's right button confirms it.
        assertTrue(CommonInfoTestSupport.clickInDialog(activity, "right_btn"));
        // Checks the whole list's string, so any remaining entry with this recipient, whatever its
        // street, fails the test.
        assertTrue(CommonInfoTestSupport.waitUntil(20000, () -> !savedRecipients().toString().contains("王小明")));
    }

    @Test
    public void shortPhoneOrPostcodeShowsTheMessageAndSavesNothing() throws Exception {
        CommonInfoActivity activity = support.openCommonInfo(1);
        assertTrue(PhoneStarter.click(activity, "add_address_layout_new"));

        // A 7-digit phone number should stop the save at validation, before anything is sent.
        fillAddress(activity, "赵小红", "1380013");

        assertTrue(CommonInfoTestSupport.waitUntil(5000, () -> PhoneStarter.texts(activity).contains(activity.getString(R.string.error_phone_error))));
        // The message dialog has a single button and must be dismissed before the form can be used
        // again.
        assertTrue(CommonInfoTestSupport.clickInDialog(activity, "single_btn"));

        // 手机号改对，邮编少一位：提示输入正确的邮编
        View root = CommonInfoTestSupport.visibleFragment(activity, AddressEditForUserInfo.class).getView();
        ((CtripEditableInfoBar) root.findViewById(R.id.phone_infobar)).setEditorText("13800138000");
        ((CtripEditableInfoBar) root.findViewById(R.id.address_edit_code)).setEditorText("20033");
        // With the phone now 11 digits, the 5-digit postcode becomes the first failing field.
        root.findViewById(R.id.address_edit_title).findViewById(4099).performClick();
        assertTrue(CommonInfoTestSupport.waitUntil(5000, () -> PhoneStarter.texts(activity).contains("请输入正确的邮政编码")));
        // Checked once with no wait, because validation fails before any request is made, so there
        // is nothing to wait for.
        assertFalse(savedRecipients().toString().contains("赵小红"));
    }
}

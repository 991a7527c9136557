/*
 * Drives the invoice title pages of CommonInfoActivity under Robolectric: add a title, edit it,
 * delete it, reject a blank title, and reject a duplicate one. The CommonInfoTestSupport rule
 * opens the activity, finds the visible fragment, waits, and queries the server through
 * support.query. Each test clicks through the UI and then checks two things: what the screen
 * shows, and what savedTitles reads back from the server. Server replies arrive asynchronously, so
 * checks poll with waitUntil instead of asserting once. The helpers have an order: openRow needs
 * the list fragment visible, and typeAndSave needs the fragment that editor returns.
 */
package ctrip.base.logical.component.commonview.invoicetitle;

import android.view.View;
import android.widget.ListView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import ctrip.base.logical.component.commonview.CommonInfoActivity;
import ctrip.base.logical.component.commonview.CommonInfoTestSupport;
import ctrip.base.logical.component.widget.CtripEditableInfoBar;
import ctrip.business.R;
import ctrip.business.other.CustomerInvoiceSearchRequest;
import ctrip.business.other.CustomerInvoiceSearchResponse;
import ctrip.business.other.model.CustomerUserInvoiceModel;
import ctrip.start.PhoneStarter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * 发票抬头标签：新增、修改、删除都经服务端替身生效；空抬头提示且不保存
 */
@RunWith(RobolectricTestRunner.class)
public class InvoiceTitleListForUserTest {

    /**
     * A JUnit rule, so its setup and teardown wrap every test. The tests assume no saved titles at
     * the start; for example, the edit step expects the list to be exactly one entry.
     */
    @Rule
    public final CommonInfoTestSupport support = new CommonInfoTestSupport();

    /**
     * Reads titles from the server reply, not from the screen, so assertions see what was stored.
     * Titles keep the order of response.invoiceList, which matters where the whole list is
     * compared as a string.
     */
    private List<String> savedTitles() throws Exception {
        CustomerInvoiceSearchResponse response = support.query("95004601", new CustomerInvoiceSearchRequest());
        List<String> titles = new ArrayList<String>();
        for (CustomerUserInvoiceModel m : response.invoiceList) {
            titles.add(m.title);
        }
        return titles;
    }

    /**
     * Fails the test at once if no edit page is visible, so later steps never work on a missing
     * view.
     */
    private static InvoiceTitleEditBaseFragment editor(CommonInfoActivity activity) {
        InvoiceTitleEditBaseFragment edit = CommonInfoTestSupport.visibleFragment(activity, InvoiceTitleEditBaseFragment.class);
        assertNotNull(edit);
        return edit;
    }

    /**
     * Puts the text into the title bar's editor, then clicks the child with id 4099 inside the
     * edit page's title bar. The tests treat that click as the save. The result reaches the server
     * asynchronously, so callers must poll for it.
     */
    private static void typeAndSave(InvoiceTitleEditBaseFragment edit, String title) throws Exception {
        View root = edit.getView();
        ((CtripEditableInfoBar) root.findViewById(R.id.invoice_title_editable_infobar)).setEditorText(title);
        CommonInfoTestSupport.waitFor(600); // 防连点：两次点击间隔 500ms 以上
        root.findViewById(R.id.invoice_title_edit_title).findViewById(4099).performClick();
    }

    /** 在列表里点开第 row 行（查看模式下打开编辑页） */
    private static void openRow(CommonInfoActivity activity, int row) throws Exception {
        InvoiceTitleListForUser list = CommonInfoTestSupport.visibleFragment(activity, InvoiceTitleListForUser.class);
        ListView listView = (ListView) list.getView().findViewById(R.id.invoice_title_list);
        // Builds the row view straight from the adapter rather than taking it from the ListView's
        // children, so the click does not depend on the list having laid out its rows.
        View item = listView.getAdapter().getView(row, null, listView);
        item.findViewById(R.id.invoice_title_list_exchange).performClick();
        // Gives the edit page time to open before editor() looks for it.
        CommonInfoTestSupport.waitFor(200);
    }

    @Test
    public void addEditAndDeleteReachTheServer() throws Exception {
        CommonInfoActivity activity = support.openCommonInfo(2);

        assertTrue(PhoneStarter.click(activity, "add_invoice_title_layout_new"));
        assertFalse(PhoneStarter.texts(activity).contains("删除")); // 新增时没有可删的
        typeAndSave(editor(activity), "上海某某科技有限公司");
        // The 20 s limit covers the server round trip. The next wait checks that the edit page
        // closed and that the list now shows the new title.
        assertTrue(CommonInfoTestSupport.waitUntil(20000, () -> savedTitles().contains("上海某某科技有限公司")));
        assertTrue(CommonInfoTestSupport.waitUntil(5000, () -> CommonInfoTestSupport.visibleFragment(activity, InvoiceTitleEditBaseFragment.class) == null
                && PhoneStarter.texts(activity).contains("上海某某科技有限公司")));

        openRow(activity, 0);
        typeAndSave(editor(activity), "上海某某信息技术有限公司");
        // Comparing the whole list proves that the edit replaced the title rather than adding a
        // second one: after saving, the server holds only the new name.
        assertTrue(CommonInfoTestSupport.waitUntil(20000, () -> savedTitles().toString().equals("[上海某某信息技术有限公司]")));
        assertTrue(CommonInfoTestSupport.waitUntil(5000, () -> CommonInfoTestSupport.visibleFragment(activity, InvoiceTitleEditBaseFragment.class) == null));

        openRow(activity, 0);
        // Waits of 600 ms keep each click past the anti-double-click gap. "right_btn" in the
        // confirm dialog carries out the delete, after which the server list must become empty.
        CommonInfoTestSupport.waitFor(600);
        assertTrue(PhoneStarter.clickText(activity, "删除"));
        CommonInfoTestSupport.waitFor(600);
        assertTrue(CommonInfoTestSupport.clickInDialog(activity, "right_btn"));
        assertTrue(CommonInfoTestSupport.waitUntil(20000, () -> savedTitles().isEmpty()));
    }

    @Test
    public void emptyTitleIsNotSaved() throws Exception {
        CommonInfoActivity activity = support.openCommonInfo(2);
        assertTrue(PhoneStarter.click(activity, "add_invoice_title_layout_new"));

        // A title made only of spaces counts as empty. Nothing may reach the server, and the edit
        // page must stay open.
        typeAndSave(editor(activity), "   ");
        // A fixed wait instead of waitUntil, because the expected outcome is that nothing changes.
        CommonInfoTestSupport.waitFor(1000);

        assertEquals("[]", savedTitles().toString());
        assertNotNull(CommonInfoTestSupport.visibleFragment(activity, InvoiceTitleEditBaseFragment.class));
    }

    /** 服务端拒绝（抬头已存在）时提示服务端的文字，编辑页不关闭 */
    @Test
    public void duplicateTitleShowsTheServerMessage() throws Exception {
        CommonInfoActivity activity = support.openCommonInfo(2);
        assertTrue(PhoneStarter.click(activity, "add_invoice_title_layout_new"));
        typeAndSave(editor(activity), "重复抬头有限公司");
        assertTrue(CommonInfoTestSupport.waitUntil(20000, () -> savedTitles().contains("重复抬头有限公司")));
        assertTrue(CommonInfoTestSupport.waitUntil(5000, () -> CommonInfoTestSupport.visibleFragment(activity, InvoiceTitleEditBaseFragment.class) == null));

        // Spaces the second add click from the save click, so the anti-double-click guard does not
        // swallow it.
        CommonInfoTestSupport.waitFor(600);
        assertTrue(PhoneStarter.click(activity, "add_invoice_title_layout_new"));
        typeAndSave(editor(activity), "重复抬头有限公司");

        // The toast must carry the server's own message text, not a local one.
        assertTrue(CommonInfoTestSupport.waitUntil(20000, () -> "发票抬头已存在".equals(ShadowToast.getTextOfLatestToast())));
        assertNotNull(CommonInfoTestSupport.visibleFragment(activity, InvoiceTitleEditBaseFragment.class));
        // A frequency of 1 shows that the rejected save left the stored title alone and added no
        // copy.
        assertEquals(1, java.util.Collections.frequency(savedTitles(), "重复抬头有限公司"));
    }
}

/*
 * Covers the page-configuration path from XML to objects. PageInfoConfigReader parses page XML,
 * which registers PageInfoModel and ActivityInfoModel entries under each comma-separated page
 * name. PageInfoUtil then uses those entries to turn a deep-link Uri into a CacheBean and into an
 * array of sender arguments. The tests also check that copying between beans does nothing for a
 * page that has no CacheBean config. A final test checks that DeepCloneUtil copies private final
 * fields and keeps equal but distinct objects as separate copies. Pages registered through the
 * reader singleton stay registered after each test.
 */
package ctrip.android.pageinfo;

import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.util.HashMap;

import ctrip.android.activity.helper.ActivityInfoConfig;
import ctrip.android.activity.helper.ActivityInfoModel;
import ctrip.business.R;
import ctrip.business.cache.CacheBean;
import ctrip.viewdata.PageCacheBean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PageInfoTest {

    /**
     * The public field names must match the CacheBeanField names in PAGES, since the URL values
     * are written into these fields.
     */
    public static class CityPageBean extends PageCacheBean {
        public String cityName;
        public HashMap<String, Object> filter;
    }

    public static class Label {
        public String text;
    }

    /**
     * Two Stops are equal when their names match, which lets a clone that merged equal objects
     * show up as a failure. The private final id and label fields check that the clone fills
     * fields that cannot be assigned normally.
     */
    public static class Stop {
        public String name;
        public Stop next;
        private final long id = 100000L;
        private final Label label = new Label();

        @Override
        public boolean equals(Object o) {
            return o instanceof Stop && name.equals(((Stop) o).name);
        }

        @Override
        public int hashCode() {
            return name.hashCode();
        }
    }

    /**
     * Defines one page reachable under two names. Its sender method takes city, copied from one
     * URL value, and filter, built from star and price. The same mappings fill the CacheBean
     * fields. The URL section maps URL parameter c to the business name city. CityPageBean is
     * named by its binary name with $, the form class loading needs for a nested class.
     */
    private static final String PAGES = "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n"
            + "<Pages>\n"
            + "  <Page name=\"test_city_list,test_city_list_alias\" type=\"1\">\n"
            + "    <Control><ControlClasses>\n"
            + "      <ControlClass platform=\"ios\" name=\"CityListViewController\"/>\n"
            + "      <ControlClass platform=\"android\" name=\"ctrip.android.view.home.CtripHistoryActivity\"/>\n"
            + "    </ControlClasses><ControlSettings><AuthSetting authLevel=\"NoNeed\"/></ControlSettings></Control>\n"
            + "    <Sender name_android=\"ctrip.sender.TestSender\"><SenderMethod name_android=\"sendCity\">\n"
            + "      <SenderParam name=\"city\" type_android=\"java.lang.String\">\n"
            + "        <PageToPage fromPage=\"url\" businessTag=\"\" setType=\"copyValue\"><Param fromField=\"city\" required=\"T\"/></PageToPage>\n"
            + "      </SenderParam>\n"
            + "      <SenderParam name=\"filter\" type_android=\"java.util.HashMap\">\n"
            + "        <PageToPage fromPage=\"url\" businessTag=\"\" setType=\"build\"><Param fromField=\"star\"/><Param fromField=\"price\"/></PageToPage>\n"
            + "      </SenderParam>\n"
            + "    </SenderMethod></Sender>\n"
            + "    <CacheBean name_android=\"ctrip.android.pageinfo.PageInfoTest$CityPageBean\">\n"
            + "      <CacheBeanField name=\"cityName\" type=\"java.lang.String\">\n"
            + "        <PageToPage fromPage=\"url\" businessTag=\"\" setType=\"copyValue\"><Param fromField=\"city\" required=\"T\"/></PageToPage>\n"
            + "      </CacheBeanField>\n"
            + "      <CacheBeanField name=\"filter\" type=\"java.util.HashMap\">\n"
            + "        <PageToPage fromPage=\"url\" businessTag=\"\" setType=\"build\"><Param fromField=\"star\"/><Param fromField=\"price\"/></PageToPage>\n"
            + "      </CacheBeanField>\n"
            + "    </CacheBean>\n"
            + "    <URLS><URL path=\"test_city_list\"><URLParam urlName=\"c\" businessName=\"city\"/></URL></URLS>\n"
            + "  </Page>\n"
            + "</Pages>\n";

    @Test
    public void startPagesReadAndDeepLinkArgumentsBuilt() throws Exception {
        PageInfoConfigReader reader = PageInfoConfigReader.getInstance(RuntimeEnvironment.getApplication());
        // 启动时读的页面配置
        reader.readFile(R.raw.common_pageinfo_common);
        ActivityInfoModel invoice = ActivityInfoConfig.getInstance().getActivityInfoModel("myctrip_invoicetitle");
        assertNotNull(invoice);
        assertEquals("ctrip.base.logical.component.commonview.invoicetitle.InvoiceTitleListActivity", invoice.className);

        // Feeds the inline XML through the same SAX path used for the raw resource.
        reader.saxXMLActivityInfo(new ByteArrayInputStream(PAGES.getBytes("UTF-8")), 0);
        PageInfoModel page = reader.getPageInfoModel("test_city_list");
        assertNotNull(page);
        // Both names in the Page name attribute resolve to an equal model.
        assertEquals(page, reader.getPageInfoModel("test_city_list_alias"));
        ActivityInfoModel activityInfo = ActivityInfoConfig.getInstance().getActivityInfoModel("test_city_list");
        assertEquals("ctrip.android.view.home.CtripHistoryActivity", activityInfo.className);
        assertEquals("sendCity", activityInfo.senderInfoModel.senderMethod);

        // ctrip://wireless/test_city_list?c=上海&star=5&price=300 : URL 参数 c 映射为 city
        Uri uri = Uri.parse("ctrip://wireless/test_city_list?c=%E4%B8%8A%E6%B5%B7&star=5&price=300");
        // Trace: c maps to city through URLParam, city is copied into cityName, and the build
        // setType gathers star and price into the filter map as the strings "5" and "300".
        CacheBean bean = PageInfoUtil.initCacheBeanFromURL(uri, activityInfo.urlsInfoModel, "test_city_list");
        assertTrue(bean instanceof CityPageBean);
        assertEquals("上海", ((CityPageBean) bean).cityName);
        assertEquals("5", ((CityPageBean) bean).filter.get("star"));
        assertEquals("300", ((CityPageBean) bean).filter.get("price"));

        // Arguments follow the SenderParam order, so params[0] is the city and params[1] is the
        // filter map.
        Object[] params = PageInfoUtil.initParamFromURL(uri, "test_city_list", bean, activityInfo.urlsInfoModel,
                activityInfo.senderInfoModel.arrayList, activityInfo.senderInfoModel.hashMap);
        assertEquals(2, params.length);
        assertEquals("上海", params[0]);
        assertEquals("300", ((HashMap) params[1]).get("price"));

        // 未配置的页面没有缓存对象
        assertNull(PageInfoUtil.initCacheBeanFromURL(Uri.parse("ctrip://wireless/unknown_page?c=1"), null, null));
    }

    @Test
    public void copyForPageWithoutCacheBeanCopiesNothing() throws Exception {
        PageInfoConfigReader reader = PageInfoConfigReader.getInstance(RuntimeEnvironment.getApplication());
        // This Page element has no children, so it registers with no CacheBean, sender or URL
        // settings.
        reader.saxXMLActivityInfo(new ByteArrayInputStream(("<Pages><Page name=\"test_plain_page\" type=\"1\"/></Pages>")
                .getBytes("UTF-8")), 0);
        assertNotNull(reader.getPageInfoModel("test_plain_page"));

        CityPageBean from = new CityPageBean();
        from.cityName = "上海";
        CityPageBean to = new CityPageBean();
        // 页面没有 CacheBean 配置：不复制，也不抛异常
        PageInfoUtil.copyCacheBeanPropBySave("#test_plain_page", from, to);
        assertNull(to.cityName);
    }

    @Test
    public void deepCloneFillsPrivateFinalFieldsAndKeepsEqualObjectsApart() throws Exception {
        Stop from = new Stop();
        from.name = "上海";
        from.label.text = "起点";
        from.next = new Stop();
        from.next.name = "上海";
        // The label must be a new Label instance with the same text, which proves the private
        // final field was filled by the clone.
        Stop copy = (Stop) DeepCloneUtil.cloneObject(from);
        assertEquals("起点", copy.label.text);
        assertNotSame(from.label, copy.label);
        // 相等但不同的两个对象各有副本
        assertNotSame(copy, copy.next);
    }
}

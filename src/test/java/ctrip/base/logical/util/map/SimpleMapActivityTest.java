/*
 * Checks that SimpleMapActivity gives up when none of the map items it receives is usable. Items
 * are passed as an array extra under PARAM_ITEMS_LIST, and the activity's result is then read
 * through its shadow.
 */
package ctrip.base.logical.util.map;

import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SimpleMapActivityTest {

    /**
     * Builds one map item. The subtitle is the title followed by a fixed suffix, so each item has
     * non-empty text.
     */
    private static SimpleMapItemInfo item(double lat, double lng, String title) {
        SimpleMapItemInfo info = new SimpleMapItemInfo();
        info.latitude = lat;
        info.longitude = lng;
        info.title = title;
        info.subTitle = title + "地址";
        return info;
    }

    private ActivityController<SimpleMapActivity> open(SimpleMapItemInfo... items) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SimpleMapActivity.class);
        intent.putExtra(SimpleMapActivity.PARAM_ITEMS_LIST, items);
        // setup() runs create, start and resume. The idle after it runs any posted main-thread
        // work before the test checks whether the activity is finishing.
        ActivityController<SimpleMapActivity> controller = Robolectric.buildActivity(SimpleMapActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    @Test
    public void noValidItemFinishesWithNoData() {
        // A single item at latitude 0, longitude 0 is expected to count as invalid. The activity
        // must then finish with RESULT_NO_DATA.
        SimpleMapActivity activity = open(item(0, 0, "无效")).get();
        assertTrue(activity.isFinishing());
        assertEquals(SimpleMapActivity.RESULT_NO_DATA, shadowOf(activity).getResultCode());
    }
}

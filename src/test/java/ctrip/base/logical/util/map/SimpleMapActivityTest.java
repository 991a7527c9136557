package ctrip.base.logical.util.map;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.amap.api.maps2d.model.Marker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

import ctrip.business.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SimpleMapActivityTest {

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
        ActivityController<SimpleMapActivity> controller = Robolectric.buildActivity(SimpleMapActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    @Test
    public void markersShownAndTappedMarkerSelected() {
        SimpleMapActivity activity = open(item(31.2304, 121.4737, "外滩"), item(31.2397, 121.4998, "东方明珠"),
                item(0, 0, "无效")).get();

        List<Marker> markers = activity.mAMap.getMapScreenMarkers();
        assertEquals(2, markers.size());
        assertEquals("外滩", markers.get(0).getTitle());
        assertEquals("东方明珠", markers.get(1).getTitle());
        // 两个点都在可视范围内
        assertTrue(activity.mAMap.getProjection().getVisibleRegion().latLngBounds.contains(markers.get(1).getPosition()));
        assertTrue(markers.get(0).isInfoWindowShown());
        assertTrue(activity.findViewById(R.id.btn_map_route).isEnabled());

        activity.onMarkerClick(markers.get(1));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(markers.get(1).isInfoWindowShown());
        assertFalse(markers.get(0).isInfoWindowShown());

        activity.onMarkerClick(markers.get(1));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(activity.findViewById(R.id.btn_map_route).isEnabled());
    }

    @Test
    public void noValidItemFinishesWithNoData() {
        SimpleMapActivity activity = open(item(0, 0, "无效")).get();
        assertTrue(activity.isFinishing());
        assertEquals(SimpleMapActivity.RESULT_NO_DATA, shadowOf((Activity) activity).getResultCode());
    }
}

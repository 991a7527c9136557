/*
 * Covers how CtripMultiChoiceListView replaces its data, plus three small widgets from the same
 * package. FlightCtripCityChangeView must lay out again after its swap animation, CtripDrawView
 * must paint its shape into a bitmap, and GreyBitmapPool's highlighted variant must be brighter
 * than its dimmed one. The two pixel tests use the native graphics mode so that drawing produces
 * real pixels.
 */
package ctrip.base.logical.component.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

import ctrip.business.R;

/**
 * 多选列表的换数据, 以及同包的小控件: 城市切换动画后的布局, 形状视图的矩形
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CtripMultiChoiceListViewTest {

    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void newDataDropsOldChecks() {
        CtripMultiChoiceListView list = new CtripMultiChoiceListView(activity);
        list.setListData(new Object[]{"上海", "北京", "广州"});
        // Index 2 is checked in the three-item list. The new one-item list has no index 2, so
        // confirming must report nothing.
        list.setListSelectedIndex(new int[]{2});
        list.setListData(new Object[]{"成都"});
        final List<Object> picked = new ArrayList<Object>();
        list.setOnMultiItemSelectedListener(new CtripMultiChoiceListView.OnMultiItemSelectedListener() {
            @Override
            public void onMultiItemSelected(View view, List<Integer> itemsIndex, List<Object> items) {
                picked.addAll(items);
            }
        });
        // Calls the confirm path directly; the listener receives whatever items are still checked.
        list.onButtonClick(list);
        assertTrue(picked.isEmpty());
    }

    @Test
    public void cityViewLaysOutAgainAfterSwap() {
        FlightCtripCityChangeView city = new FlightCtripCityChangeView(activity);
        city.setDepartText("上海");
        city.setArriveText("北京");
        city.doAnimation();
        Animation slide = city.findViewById(R.id.f1_depart_anim_tv).getAnimation();
        // Steps the slide by hand, at 0 and then 1000 ms of animation time, so it runs forward
        // without a real frame clock.
        slide.getTransformation(0, new Transformation());
        slide.getTransformation(1000, new Transformation());
        // Exact width 1000 and a height spec of 0 (unspecified mode). The layout after that must
        // leave the depart city text with no pending layout request.
        city.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), 0);
        city.layout(0, 0, 1000, city.getMeasuredHeight());
        assertFalse(city.findViewById(R.id.f1_text_depart_city).isLayoutRequested());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void rectangleShapeIsDrawn() {
        CtripDrawView view = new CtripDrawView(activity,
                Robolectric.buildAttributeSet().addAttribute(R.attr.drawable_shape, "1").build());
        Bitmap bitmap = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        // The pixel at (5, 5) of the 20×20 bitmap must be opaque red.
        assertEquals(0xffff0000, bitmap.getPixel(5, 5));
    }

    /** 同一张图先取变暗的, 再取高亮的: 高亮的要更亮 */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void highlightedVariantIsBrighterThanDimmed() {
        Bitmap src = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        // The source is a single grey pixel with value 100. Any channel can be compared; red is
        // used.
        src.eraseColor(Color.rgb(100, 100, 100));
        GreyBitmapPool pool = GreyBitmapPool.getInstance();
        try {
            int dim = ((BitmapDrawable) pool.getGaryBitmap(src, false)).getBitmap().getPixel(0, 0);
            int high = ((BitmapDrawable) pool.getGaryBitmap(src, true)).getBitmap().getPixel(0, 0);
            assertTrue(Color.red(high) > Color.red(dim));
        } finally {
            GreyBitmapPool.clean();
        }
    }
}

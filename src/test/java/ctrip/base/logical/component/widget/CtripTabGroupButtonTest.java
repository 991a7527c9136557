package ctrip.base.logical.component.widget;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 两个标签的切换按钮: 点击标签回调所选位置, 指示条跟随选中标签; setDefaultTab只选中不回调, -1为都不选
 */
@RunWith(RobolectricTestRunner.class)
public class CtripTabGroupButtonTest {

    @Test
    public void clickReportsTabButDefaultDoesNot() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CtripTabGroupButton group = new CtripTabGroupButton(activity);
        final List<Integer> clicked = new ArrayList<Integer>();
        group.setTabItemArrayText(Arrays.asList("男", "女"));
        group.setOnTabItemSelectedListener(new CtripTabGroupButton.OnTabItemSelectedListener() {
            @Override
            public void onTabItemClicked(int whichButton) {
                clicked.add(whichButton);
            }
        });
        assertEquals("女", group.mRadioButton1.getText().toString());

        group.setDefaultTab(0);
        assertEquals("[]", clicked.toString());
        assertEquals(View.VISIBLE, group.mAnimView0.getVisibility());

        group.mRadioButton1.performClick();
        assertEquals("[1]", clicked.toString());
        assertEquals(View.INVISIBLE, group.mAnimView0.getVisibility());
        assertEquals(View.VISIBLE, group.mAnimView1.getVisibility());

        group.setDefaultTab(-1);
        assertEquals(View.INVISIBLE, group.mAnimView1.getVisibility());
        assertEquals("[1]", clicked.toString());
    }
}

/*
 * Builds CtripInfoBar and CtripEditableInfoBar from Robolectric attribute sets and checks what
 * each attribute produces. For the info bar that is the label, value, hint and compound drawables.
 * For the editable bar it is the hint, the length limit, and the clear button, which shows and
 * hides as text is typed, cleared or turned off.
 */
package ctrip.base.logical.component.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.util.AttributeSet;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import ctrip.business.R;

/**
 * 表单行: 信息条的标题/值/箭头(来自布局属性), 可编辑信息条的输入, 清空按钮和长度限制
 */
@RunWith(RobolectricTestRunner.class)
// A plain Application: the app's start leaves threads that post to the main looper while the next test is set up
@Config(application = android.app.Application.class)
public class CtripInfoBarTest {

    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void layoutAttributesGiveTitleValueAndMandatoryIcon() {
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.infobar_title_text, "出生日期")
                .addAttribute(R.attr.infobar_value_text, "1990-1-5")
                .addAttribute(R.attr.infobar_value_hint, "请选择")
                .addAttribute(R.attr.isMandatory, "true")
                .addAttribute(R.attr.hasArrow, "false")
                .build();
        CtripInfoBar bar = new CtripInfoBar(activity, attrs);
        assertEquals("出生日期", bar.getmLabelText().getText().toString());
        assertEquals("1990-1-5", bar.getmValueText().getText().toString());
        assertEquals("请选择", bar.getmValueText().getHint().toString());
        // 必填: 标题左边有必填图标; 无箭头: 值右边没有图标
        assertNotNull(bar.getmLabelText().getCompoundDrawables()[0]);
        assertNull(bar.getmValueText().getCompoundDrawables()[2]);
    }

    @Test
    public void editableBarClearButtonAndMaxLength() {
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.editableinfo_title_value, "手机号")
                .addAttribute(R.attr.editableinfo_hint_value, "用于接收通知")
                .addAttribute(R.attr.editableinfo_edit_maxLength, "11")
                .build();
        CtripEditableInfoBar bar = new CtripEditableInfoBar(activity, attrs);
        activity.setContentView(bar);
        assertEquals("用于接收通知", bar.getmEditText().getHint().toString());

        // The clear button is found by id 257 inside the edit text's container. It stays hidden
        // while the field is empty.
        View clean = bar.getEditText().findViewById(257);
        assertEquals(View.GONE, clean.getVisibility());
        // 15 characters typed against a maximum of 11 keep only the first 11, "13800000000".
        // Non-empty text shows the clear button.
        bar.getmEditText().setText("138000000001234");
        assertEquals("13800000000", bar.getEditorText());
        assertEquals(View.VISIBLE, clean.getVisibility());

        // Clearing empties the text and hides the button again.
        clean.performClick();
        assertEquals("", bar.getEditorText());
        assertEquals(View.GONE, clean.getVisibility());

        // Once showClearButton(false) is called, even non-empty text leaves the button hidden.
        bar.showClearButton(false);
        bar.setEditorText("123");
        assertEquals(View.GONE, clean.getVisibility());
    }
}

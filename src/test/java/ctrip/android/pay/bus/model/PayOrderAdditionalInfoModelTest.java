/*
 * Checks that PayOrderAdditionalInfoModel keeps its spanned title and content through Java
 * serialization in memory. A red ForegroundColorSpan over the whole title must come back with the
 * same colour, and both texts must survive.
 */
package ctrip.android.pay.bus.model;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PayOrderAdditionalInfoModelTest {

    /** 序列化后读回，标题和内容的文字及颜色都保留 */
    @Test
    public void titleAndContentSurviveSerialization() throws Exception {
        SpannableString title = new SpannableString("Title");
        // The span covers 0 to 5, the whole of "Title", so the read-back lookup over the same
        // range finds it.
        title.setSpan(new ForegroundColorSpan(Color.RED), 0, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        PayOrderAdditionalInfoModel model = new PayOrderAdditionalInfoModel();
        model.setDescriptionTitle(title);
        // The content has no spans, so only its text is checked after the round trip.
        model.setDectriptionContent(new SpannableString("Content"));

        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // The model is written to a byte array and read back with the same JDK streams, so
        // anything in it that cannot be serialized fails here.
        new ObjectOutputStream(bytes).writeObject(model);
        PayOrderAdditionalInfoModel read = (PayOrderAdditionalInfoModel) new ObjectInputStream(
                new ByteArrayInputStream(bytes.toByteArray())).readObject();

        assertEquals("Title", read.getDescriptionTitle().toString());
        assertEquals("Content", read.getDescriptionContent().toString());
        ForegroundColorSpan[] spans = read.getDescriptionTitle().getSpans(0, 5, ForegroundColorSpan.class);
        // Reading spans[0] expects at least one span to survive.
        assertEquals(Color.RED, spans[0].getForegroundColor());
    }
}

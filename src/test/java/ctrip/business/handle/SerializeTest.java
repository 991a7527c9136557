/*
 * Round-trips annotated beans through Serialize and checks the raw bytes that SerializeWriter
 * produces. Bean covers each SerializeType, and its field declaration order differs from the
 * annotation index, so the first test proves that output follows the index and then reads every
 * field back with the same charset. The second test drives SerializeWriter and SerializeReader
 * directly on fixed-width text and numbers. The third uses writeMessage and readMessage, which
 * take no charset, and pins their text encoding to UTF-8.
 */
package ctrip.business.handle;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;

import org.junit.Test;

import ctrip.business.CtripBusinessBean;
import ctrip.business.enumclass.BasicOperateTypeEnum;
import ctrip.business.handle.annotation.SerializeField;
import ctrip.business.handle.annotation.SerializeType;

public class SerializeTest {

    /**
     * Nested bean, used both as a List element and as a NullableClass field of Bean.
     */
    public static class Item extends CtripBusinessBean {
        @SerializeField(index = 0, length = 4, type = SerializeType.Default, serverType = "Int32")
        public int id = 0;
        @SerializeField(index = 1, type = SerializeType.Dynamic, serverType = "String")
        public String name = "";
    }

    /**
     * count is declared before date but carries index 1, so the byte check in the first test fails
     * if fields are written in declaration order.
     */
    public static class Bean extends CtripBusinessBean {
        @SerializeField(index = 1, length = 4, type = SerializeType.Default, serverType = "Int32")
        public int count = 0;
        @SerializeField(index = 0, length = 8, type = SerializeType.Default, serverType = "DateTime")
        public String date = "";
        @SerializeField(index = 2, length = 1, type = SerializeType.Default, serverType = "Boolean")
        public boolean flag = false;
        @SerializeField(index = 3, length = 8, type = SerializeType.Default, serverType = "Int64")
        public long big = 0;
        @SerializeField(index = 4, type = SerializeType.Dynamic, serverType = "String")
        public String text = "";
        @SerializeField(index = 5, type = SerializeType.Dynamic10, serverType = "String")
        public String longText = "";
        @SerializeField(index = 6, type = SerializeType.Int4)
        public int binary = 0;
        @SerializeField(index = 7, type = SerializeType.Enum, serverType = "BasicOperateType")
        public BasicOperateTypeEnum operate = BasicOperateTypeEnum.NULL;
        @SerializeField(index = 8, length = 10, type = SerializeType.Price, serverType = "Price")
        public PriceType price = new PriceType();
        @SerializeField(index = 9, type = SerializeType.List, serverType = "Item")
        public ArrayList<Item> items = new ArrayList<Item>();
        @SerializeField(index = 10, type = SerializeType.NullableClass, serverType = "Item")
        public Item present = null;
        @SerializeField(index = 11, type = SerializeType.NullableClass, serverType = "Item")
        public Item absent = null;
    }

    @Test
    public void everyFieldTypeComesBackAndFieldsGoInIndexOrder() throws Exception {
        Bean bean = new Bean();
        bean.date = "20260101";
        bean.count = 42;
        bean.flag = true;
        bean.big = 12345678L;
        bean.text = "上海 Shanghai";
        bean.longText = "x";
        bean.binary = -2;
        bean.operate = BasicOperateTypeEnum.Update;
        bean.price = new PriceType(1250);
        Item a = new Item();
        a.id = 7;
        a.name = "成都";
        bean.items.add(a);
        bean.present = new Item();
        bean.present.id = 9;

        // The 12-byte prefix is date's 8 digits followed by 42 zero-padded to count's length of 4:
        // "20260101" + "0042".
        byte[] data = Serialize.serialize(bean, "GBK");
        // date (index 0) comes first, then the 4-digit count
        assertEquals("202601010042", new String(data, 0, 12, "ASCII"));

        // Reads with GBK as writing did, since text and the item's name hold Chinese characters.
        Bean back = (Bean) Serialize.deserialize(data, Bean.class, "GBK");
        assertEquals("20260101", back.date);
        assertEquals(42, back.count);
        assertTrue(back.flag);
        assertEquals(12345678L, back.big);
        assertEquals("上海 Shanghai", back.text);
        assertEquals("x", back.longText);
        // The Int4 field keeps a negative value across the round trip.
        assertEquals(-2, back.binary);
        assertEquals(BasicOperateTypeEnum.Update, back.operate);
        // PriceType holds hundredths: 1250 displays as "12.5", with the trailing zero dropped.
        assertEquals(1250, back.price.priceValue);
        assertEquals("12.5", back.price.getPriceValueForDisplay());
        assertEquals(1, back.items.size());
        assertEquals(7, back.items.get(0).id);
        assertEquals("成都", back.items.get(0).name);
        assertEquals(9, back.present.id);
        // absent was null when written and is null again rather than an empty Item, while present
        // comes back with id 9.
        assertNull(back.absent);
    }

    @Test
    public void fixedWidthTextIsPaddedAndCutInBytes() throws Exception {
        // Writes 4 + 3 + 4 = 11 bytes although the first constructor argument is 8, so that
        // argument does not cap the output.
        SerializeWriter writer = new SerializeWriter(8, "UTF-8");
        // "ab" is padded with two spaces to width 4, "abcdef" is cut to 3 bytes, and -5 fills four
        // characters with the sign first: "-005".
        writer.writeString("ab", 4);
        writer.writeString("abcdef", 3);
        writer.writeInt(-5, 4);
        assertArrayEquals("ab  abc-005".getBytes("ASCII"), writer.toByteArr());
        SerializeReader reader = new SerializeReader(writer.toByteArr(), "UTF-8");
        // Reading width 4 returns "ab", so the padding spaces are stripped on read.
        assertEquals("ab", reader.readString(4));
        assertEquals("abc", reader.readString(3));
        assertEquals(-5, reader.readInt(4));
    }

    @Test
    public void protocolBufferFlaggedBeansUseUtf8() throws Exception {
        Item item = new Item();
        item.name = "北京";
        byte[] data = Serialize.writeMessage(item);
        // Each of the two characters is 3 bytes in UTF-8, hence 6 bytes read from offset 8; in GBK
        // they would take 4.
        assertEquals("北京", new String(data, 8, 6, "UTF-8"));
        assertEquals("北京", ((Item) Serialize.readMessage(data, Item.class)).name);
    }
}

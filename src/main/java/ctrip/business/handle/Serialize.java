/*
 * Converts beans to bytes and back by walking their public, non-static @SerializeField fields in
 * index order. Each field's encoding is chosen from the annotation's type first, then from the
 * Java field type. Reading mirrors writing: readObject builds an instance with the no-arg
 * constructor and fills fields in the same order, recursing for nested beans and list items. No
 * field names or tags are written, so both sides must agree on field order, each width and the
 * charset. Changing an index or a length changes the format.
 */
package ctrip.business.handle;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import ctrip.business.CtripBusinessBean;
import ctrip.business.enumclass.IEnum;
import ctrip.business.handle.annotation.SerializeField;
import ctrip.business.handle.annotation.SerializeType;

/**
 * 报文体的序列化: 按 @SerializeField 的 index 顺序写/读对象的公共字段(写法见 SerializeType).
 * writeMessage/readMessage 是同一格式的 UTF-8 版本(报文头标记为 PB 的服务).
 */
public class Serialize {

    public static byte[] serialize(Object bean, String charsetName) throws Exception {
        SerializeWriter writer = new SerializeWriter(256, charsetName);
        writeObject(writer, bean);
        return writer.toByteArr();
    }

    public static Object deserialize(byte[] data, Class<?> clz, String charsetName) throws Exception {
        return readObject(new SerializeReader(data, charsetName), clz);
    }

    public static byte[] writeMessage(CtripBusinessBean bean) throws Exception {
        return serialize(bean, "UTF-8");
    }

    public static CtripBusinessBean readMessage(byte[] data, Class<?> clz) throws Exception {
        return (CtripBusinessBean) deserialize(data, clz, "UTF-8");
    }

    /** 带 @SerializeField 的公共字段, 按 index 排序 */
    private static List<Field> getFields(Class<?> clz) {
        // Class.getFields returns public fields, inherited ones included, in no particular order,
        // which is why they are sorted. The sort is stable, so equal indexes keep that unspecified
        // order; indexes must be unique for a reproducible layout.
        List<Field> fields = new ArrayList<Field>();
        for (Field field : clz.getFields()) {
            if (field.isAnnotationPresent(SerializeField.class) && !Modifier.isStatic(field.getModifiers())) {
                fields.add(field);
            }
        }
        Collections.sort(fields, new Comparator<Field>() {
            @Override
            public int compare(Field a, Field b) {
                return a.getAnnotation(SerializeField.class).index() - b.getAnnotation(SerializeField.class).index();
            }
        });
        return fields;
    }

    private static void writeObject(SerializeWriter writer, Object bean) throws Exception {
        for (Field field : getFields(bean.getClass())) {
            writeField(writer, field, field.get(bean));
        }
    }

    private static Object readObject(SerializeReader reader, Class<?> clz) throws Exception {
        // Needs an accessible no-arg constructor. Field initializers run first, then each
        // annotated field is overwritten from the stream in the order writeObject used.
        Object bean = clz.newInstance();
        for (Field field : getFields(clz)) {
            field.set(bean, readField(reader, field));
        }
        return bean;
    }

    /**
     * Uses the annotation's length when it is positive, otherwise the caller's default. For
     * example, LowestPriceModel.price declares 4 and gets 4, while an int field with length 0 gets
     * 10.
     */
    private static int width(SerializeField annotation, int defaultWidth) {
        return annotation.length() > 0 ? annotation.length() : defaultWidth;
    }

    private static void writeField(SerializeWriter writer, Field field, Object value) throws Exception {
        SerializeField annotation = field.getAnnotation(SerializeField.class);
        Class<?> type = field.getType();
        switch (annotation.type()) {
            case Dynamic:
                // Dynamic and Dynamic10 write value.toString(), so an int field goes out as its
                // decimal text and null becomes "". The second argument, 4 or 10, must match the
                // one readField passes. fromText parses the text back for int and long fields.
                writer.writeDynamicString(value == null ? "" : value.toString(), 4);
                break;
            case Dynamic10:
                writer.writeDynamicString(value == null ? "" : value.toString(), 10);
                break;
            case Int4:
                // Int4 casts to Number, so the field must hold a non-null numeric value.
                writer.writeInt4(((Number) value).intValue());
                break;
            case Enum:
                writer.writeInt(value == null ? 0 : ((IEnum) value).getValue(), width(annotation, 10));
                break;
            case Price:
                // A null PriceType is written as 0, and reading always builds a new PriceType, so
                // a null price comes back as a zero price.
                writer.writeInt(value == null ? 0 : ((PriceType) value).priceValue, width(annotation, 10));
                break;
            case NullableClass:
                // Writes a presence flag of width 1 first: 0 means null and nothing follows; 1 is
                // followed by the nested bean's own fields. readField checks for exactly 1.
                writer.writeInt(value == null ? 0 : 1, 1);
                if (value != null) {
                    writeObject(writer, value);
                }
                break;
            case List:
                List<?> list = (List<?>) value;
                // Writes the element count with width 4, then each element. A null list is written
                // as count 0 and read back as an empty ArrayList, not null.
                writer.writeInt(list == null ? 0 : list.size(), 4);
                if (list != null) {
                    for (Object item : list) {
                        writeItem(writer, item);
                    }
                }
                break;
            default:
                // Without a special annotation type, the Java field type decides. Default widths
                // are 0 for String, 1 for boolean, 20 for long, and 10 for int and for PriceType
                // or IEnum values; the annotation's length overrides them.
                if (type == String.class) {
                    writer.writeString((String) value, width(annotation, 0));
                } else if (type == boolean.class || type == Boolean.class) {
                    // Only Boolean.TRUE writes 1; false and null both write 0.
                    writer.writeInt(Boolean.TRUE.equals(value) ? 1 : 0, width(annotation, 1));
                } else if (type == long.class || type == Long.class) {
                    writer.writeLong(((Number) value).longValue(), width(annotation, 20));
                } else if (PriceType.class.isAssignableFrom(type)) {
                    writer.writeInt(value == null ? 0 : ((PriceType) value).priceValue, width(annotation, 10));
                } else if (IEnum.class.isAssignableFrom(type)) {
                    writer.writeInt(value == null ? 0 : ((IEnum) value).getValue(), width(annotation, 10));
                } else {
                    // Every remaining type is treated as a number, so a non-numeric field type
                    // throws ClassCastException and a null value throws NullPointerException.
                    writer.writeInt(((Number) value).intValue(), width(annotation, 10));
                }
                break;
        }
    }

    private static Object readField(SerializeReader reader, Field field) throws Exception {
        SerializeField annotation = field.getAnnotation(SerializeField.class);
        Class<?> type = field.getType();
        switch (annotation.type()) {
            case Dynamic:
                return fromText(type, reader.readDynamicString(4));
            case Dynamic10:
                return fromText(type, reader.readDynamicString(10));
            case Int4:
                // Returns a boxed int, which field.set unboxes into an int field.
                return reader.readInt4();
            case Enum:
                return enumOf(type, reader.readInt(width(annotation, 10)));
            case Price:
                return new PriceType(reader.readInt(width(annotation, 10)));
            case NullableClass:
                // The nested type is the declared field type, so the field must name a concrete
                // bean class.
                return reader.readInt(1) == 1 ? readObject(reader, type) : null;
            case List:
                // The element class comes from the field's declared generic type, such as
                // ArrayList<LowestPriceModel>; a raw, wildcard or type-variable declaration makes
                // this cast fail. The result is always a new ArrayList, so the field type must
                // accept one.
                Class<?> itemType = (Class<?>) ((ParameterizedType) field.getGenericType()).getActualTypeArguments()[0];
                int size = reader.readInt(4);
                ArrayList<Object> list = new ArrayList<Object>();
                for (int i = 0; i < size; i++) {
                    list.add(readItem(reader, itemType));
                }
                return list;
            default:
                if (type == String.class) {
                    return reader.readString(width(annotation, 0));
                } else if (type == boolean.class || type == Boolean.class) {
                    // Any value other than 1 reads as false.
                    return reader.readInt(width(annotation, 1)) == 1;
                } else if (type == long.class || type == Long.class) {
                    return reader.readLong(width(annotation, 20));
                } else if (PriceType.class.isAssignableFrom(type)) {
                    return new PriceType(reader.readInt(width(annotation, 10)));
                } else if (IEnum.class.isAssignableFrom(type)) {
                    return enumOf(type, reader.readInt(width(annotation, 10)));
                } else {
                    return reader.readInt(width(annotation, 10));
                }
        }
    }

    /**
     * List elements carry no annotation, so their class picks the form. A String is written as
     * dynamic text with 4, any Number as an int with width 10 (a long is truncated by intValue),
     * and anything else as a nested bean.
     */
    private static void writeItem(SerializeWriter writer, Object item) throws Exception {
        if (item instanceof String) {
            writer.writeDynamicString((String) item, 4);
        } else if (item instanceof Number) {
            writer.writeInt(((Number) item).intValue(), 10);
        } else {
            writeObject(writer, item);
        }
    }

    private static Object readItem(SerializeReader reader, Class<?> itemType) throws Exception {
        // Mirrors writeItem only for String and Integer element types; every other element class
        // is read as a bean.
        if (itemType == String.class) {
            return reader.readDynamicString(4);
        } else if (itemType == Integer.class) {
            return reader.readInt(10);
        }
        return readObject(reader, itemType);
    }

    private static Object fromText(Class<?> type, String text) {
        if (type == int.class || type == Integer.class) {
            // Empty text gives 0; otherwise the trimmed text is parsed, and a non-numeric value
            // throws NumberFormatException out of deserialize. Fields of other types get the text
            // as is.
            return text.length() == 0 ? 0 : Integer.parseInt(text.trim());
        } else if (type == long.class || type == Long.class) {
            return text.length() == 0 ? 0L : Long.parseLong(text.trim());
        }
        return text;
    }

    private static Object enumOf(Class<?> type, int value) {
        // Scans the enum's constants for a matching getValue. A code with no constant, such as 3
        // for TripTypeEnum, yields null rather than an error. type must be an enum class, since
        // getEnumConstants otherwise returns null.
        for (Object item : type.getEnumConstants()) {
            if (((IEnum) item).getValue() == value) {
                return item;
            }
        }
        return null;
    }
}

/*
 * Converts between plain Java objects and org.json objects by reflection over public instance
 * fields. simpleObjectToJson walks the fields and builds a JSONObject, recursing into nested
 * objects and list elements. jsonToSimpleObject does the reverse: it creates an instance through
 * the no-arg constructor and fills each field from the key of the same name. Both check field
 * types in the same order, use getListElementType to learn a list's element class, and write enums
 * by name, which parseEnum reads back. Any exception inside either conversion is printed and makes
 * that call return null.
 */
package ctrip.foundation.util;

import android.text.TextUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class JsonUtil {

    /**
     *
     * 简单JavaBean的转换，public属性，支持的类型有：String、int、double、boolean以及相应的包装类、
     *
     * 枚举、List以及任意类。Map、Set 类型的属性会被忽略。转换失败时返回 null。
     */
    public static JSONObject simpleObjectToJson(Object obj) {
        JSONObject jsonObject = null;
        try {
            Class<?> cls = obj.getClass();
            jsonObject = new JSONObject();
            Field[] fields = cls.getFields(); // 只获取public类型
            for (Field field : fields) {
                // Only instance fields are converted; static public fields are skipped in both
                // directions.
                if(Modifier.isStatic(field.getModifiers())) {
                    continue;
                }
                String fname = field.getName();
                Class<?> type = field.getType();
                field.setAccessible(true);

                Object fieldValue = field.get(obj);
                // The order of checks matters because the final Object.class test accepts every
                // reference type, so the specific cases must come first; primitive types not
                // listed here, such as char or short, fall through to the last branch and are
                // skipped.
                if (type == int.class || type == Integer.class) {
                    jsonObject.put(fname, (Integer) fieldValue);
                } else if (type == long.class || type == Long.class) {
                    jsonObject.put(fname, (Long) fieldValue);
                } else if (type == double.class || type == float.class || type == Double.class || type == Float.class) {
                    jsonObject.put(fname, (Number) fieldValue);
                } else if (type == boolean.class || type == Boolean.class) {
                    jsonObject.put(fname, (Boolean) fieldValue);
                } else if (type == String.class) {
                    jsonObject.put(fname, (String) fieldValue);
                } else if (type.isEnum()) {
                    // 枚举类型
                    Enum<?> e = (Enum<?>) fieldValue;
                    // Enums are written by constant name, the form parseEnum matches when reading
                    // back.
                    jsonObject.put(fname, e == null ? null : e.name());
                } else if (List.class.isAssignableFrom(type)) {
                    // list
                    Class<?> itemClass = getListElementType(field);

                    JSONArray jsonArray = new JSONArray();
                    List<?> fl = (List<?>) fieldValue;
                    // A null list adds no key at all rather than an empty array.
                    if (fl == null) {
                        continue;
                    }
                    int len = fl.size();

                    for (int i = 0; i < len; i++) {
                        // Items of a raw List, or of String, Number subtypes or Boolean, go in as
                        // they are; other element classes are converted item by item through a
                        // recursive call, which yields null for a null item because obj.getClass()
                        // throws inside that call's own try.
                        if (itemClass == null || itemClass == String.class || Number.class.isAssignableFrom(itemClass) || itemClass == Boolean.class) {
                            jsonArray.put(fl.get(i));
                        } else if (itemClass.isEnum()) {
                            Enum<?> item = (Enum<?>) fl.get(i);
                            jsonArray.put(item == null ? null : item.name());
                        } else {
                            jsonArray.put(simpleObjectToJson(fl.get(i)));
                        }

                    }
                    jsonObject.put(field.getName(), jsonArray);
                } else if (Map.class.isAssignableFrom(type)) {
                    // Map 类型不处理
                    continue;
                } else if (Set.class.isAssignableFrom(type)) {
                    // Set 类型不处理
                    continue;
                } else if (Object.class.isAssignableFrom(type)) {
                    // 普通对象,递归调用
                    jsonObject.put(fname, simpleObjectToJson(fieldValue));
                } else {
                    // Reached only by primitive types other than int, long, double, float and
                    // boolean.
                    continue; // 过滤不认识的类型
                }

            }
        } catch (Exception e) {
            // An exception from any field, including a ClassCastException from getListElementType,
            // abandons the whole object; a failing nested call only leaves null for its own field.
            e.printStackTrace();
            jsonObject = null;
        }
        return jsonObject;
    }

    /**
     *
     * json 转 javabean，转换失败时返回 null
     *
     */
    public static <T> T jsonToSimpleObject(JSONObject jsonObject, Class<T> clz) {
        T t = null;
        try {
            // The class needs a no-arg constructor reachable by reflection; otherwise newInstance
            // throws and the method returns null.
            T result = clz.newInstance();
            Field[] fields = clz.getFields(); // 只获取public类型
            for (Field field : fields) {
                if(Modifier.isStatic(field.getModifiers())) {
                    continue;
                }
                String fname = field.getName();
                Class<?> type = field.getType();

                Object fieldValue = null;
                if (type == int.class || type == Integer.class) {
                    // The opt readers for numbers and booleans return 0 or false for a missing or
                    // unconvertible key, so these fields are always overwritten; a missing key
                    // sets an Integer field to 0, not null.
                    fieldValue = jsonObject.optInt(fname);
                } else if (type == long.class || type == Long.class) {
                    fieldValue = jsonObject.optLong(fname);
                } else if (type == double.class || type == float.class || type == Double.class || type == Float.class) {
                    double d = jsonObject.optDouble(fname, 0d);
                    if (type == float.class || type == Float.class) {
                        // The value is read as a double and narrowed for float fields, so
                        // field.set receives a Float it can unbox.
                        fieldValue = (float) d;
                    } else {
                        fieldValue = d;
                    }
                } else if (type == boolean.class || type == Boolean.class) {
                    fieldValue = jsonObject.optBoolean(fname);
                } else if (type == String.class) {
                    // The null fallback means a missing key leaves the String field at whatever
                    // the constructor set.
                    fieldValue = jsonObject.optString(fname, null);
                } else if (type.isEnum()) {
                    // 枚举类型
                    String str = jsonObject.optString(fname);
                    // optString gives an empty string for a missing key, which parseEnum turns
                    // into null, so the field keeps its initial value; an unknown name does the
                    // same.
                    fieldValue = parseEnum(str, type);
                } else if (List.class.isAssignableFrom(type)) {
                    Class<?> itemClass = getListElementType(field);
                    // A missing or non-array key leaves the list field untouched; otherwise a new
                    // ArrayList replaces it.
                    JSONArray jsonArray = jsonObject.optJSONArray(fname);
                    if (jsonArray != null) {
                        List<Object> list = new ArrayList<Object>();
                        fieldValue = list;

                        for (int i = 0; i < jsonArray.length(); i++) {
                            if (itemClass == null || itemClass == String.class || Number.class.isAssignableFrom(itemClass) || itemClass == Boolean.class) {
                                // Simple items are added as parsed, without conversion to the
                                // declared element type, and null entries are dropped; enum items
                                // with unknown names and non-object entries in object lists are
                                // dropped too, so the list can be shorter than the array.
                                Object obj = jsonArray.opt(i);
                                if (obj != null) {
                                    list.add(obj);
                                }
                            } else if (itemClass.isEnum()) {
                                Object item = parseEnum(jsonArray.optString(i), itemClass);
                                if (item != null) {
                                    list.add(item);
                                }
                            } else {
                                JSONObject jobj = jsonArray.optJSONObject(i);
                                if (jobj != null) {
                                    // A nested conversion that fails returns null, and that null
                                    // is still added.
                                    list.add(jsonToSimpleObject(jobj, itemClass));
                                }
                            }
                        }
                    }

                } else if (Map.class.isAssignableFrom(type)) {
                    // Map 类型不处理
                    continue;
                } else if (Set.class.isAssignableFrom(type)) {
                    // Set 类型不处理
                    continue;
                } else if (Object.class.isAssignableFrom(type)) {
                    // 普通对象,递归调用
                    JSONObject jobj = jsonObject.optJSONObject(fname);
                    if (jobj != null) {
                        // A nested object that fails to convert yields null, so the field keeps
                        // its constructed value.
                        fieldValue = jsonToSimpleObject(jobj, type);
                    }
                } else {
                    continue; // 过滤不认识的类型
                }

                // Writing only non-null values lets fields absent from the JSON keep their
                // constructed values; number and boolean fields never arrive here as null.
                if (fieldValue != null) {
                    field.setAccessible(true);
                    field.set(result, fieldValue);
                }
            }
            // Assigned only after every field succeeds, so any exception leaves the result null
            // rather than a half-filled object.
            t = result;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return t;
    }

    /**
     * Finds the constant whose name() equals str exactly, case-sensitive, by calling the enum's
     * static values() through reflection; a null or empty string, no match, or a reflection
     * failure gives null.
     */
    private static Enum<?> parseEnum(String str, Class<?> enumCls) {
        if (TextUtils.isEmpty(str)) {
            return null;
        }
        try {
            Method m = enumCls.getMethod("values");
            Enum<?>[] values = (Enum<?>[]) m.invoke(enumCls);
            for (Enum<?> v : values) {
                if (v.name().equals(str) ) {
                    return v;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Returns the first type argument of the field's declared generic type, or null for a raw
     * List; a wildcard or nested generic argument is not a Class, so the cast throws
     * ClassCastException, which the calling conversion's catch turns into a null result.
     */
    private static Class<?> getListElementType(Field field) {
        Type listType = field.getGenericType();

        if (listType instanceof ParameterizedType) {
            ParameterizedType pt = (ParameterizedType) listType;
            Type argTypes[] = pt.getActualTypeArguments();

            if (argTypes != null && argTypes.length > 0) {
                return (Class<?>) argTypes[0];
            }
        }
        return null;
    }

}

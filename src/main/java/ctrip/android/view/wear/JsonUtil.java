/*
 * Converts between plain Java objects and org.json objects by reflection over fields.
 * simpleObjectToJson walks public instance fields and jsonToSimpleObject walks the fields declared
 * by the target class. Both handle primitives and their boxes, strings, enums by constant name,
 * generic lists and nested objects by recursion, and both skip maps and sets. getListElementType
 * supplies the list element class to both, parseEnum maps a name back to a constant, and either
 * conversion prints and returns null when any step throws.
 */
package ctrip.android.view.wear;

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
     * The fields come from getFields, so public fields including inherited ones are written; char,
     * short and byte fields fall through every branch and are left out. A null object throws at
     * getClass and yields null.
     */
    public static JSONObject simpleObjectToJson(Object object) {
        JSONObject jsonObject = null;
        try {
            Class<?> clazz = object.getClass();
            jsonObject = new JSONObject();
            Field[] fields = clazz.getFields();
            for (Field field : fields) {
                int modifier = field.getModifiers();
                if ((modifier & (Modifier.STATIC)) != 0) {
                    continue;
                }
                String fieldName = field.getName();
                Class<?> fieldType = field.getType();
                field.setAccessible(true);
                Object fieldValue = field.get(object);
                if (fieldType == Integer.TYPE || fieldType == Integer.class) {
                    // Boxed values go through put(String, Object), and org.json removes the key
                    // when the value is null, so a null Integer field produces no entry.
                    jsonObject.put(fieldName, (Integer) fieldValue);
                } else if (fieldType == Long.TYPE || fieldType == Long.class) {
                    jsonObject.put(fieldName, (Long) fieldValue);
                } else
                if(fieldType == Double.TYPE || fieldType == Float.TYPE
                        || fieldType == Double.class || fieldType == Float.class) {
                    jsonObject.put(fieldName, (Number) fieldValue);
                }else
                if (fieldType == Boolean.TYPE || fieldType == Boolean.class) {
                    jsonObject.put(fieldName, (Boolean) fieldValue);
                }else if (fieldType == String.class) {
                    jsonObject.put(fieldName, (String) fieldValue);
                }else if(fieldType.isEnum()) {
                    // A null enum field throws here, which turns the whole conversion into null.
                    jsonObject.put(fieldName,((Enum<?>)fieldValue).name());
                }
                else if (List.class.isAssignableFrom(fieldType)) {
                    Class<?> elementType = getListElementType(field);
                    JSONArray innerArray = new JSONArray();
                    List<?> elementList = (List<?>) fieldValue;
                    int len = elementList.size();
                    for (int i = 0; i < len; i++) {
                        // Raw lists give a null element type, so their elements are stored
                        // unchanged, as are strings, numbers and booleans; any other element class
                        // is converted recursively.
                        if (elementType == null || elementType == String.class
                                || Number.class.isAssignableFrom(elementType) || elementType == Boolean.class) {
                            innerArray.put(elementList.get(i));
                        } else {
                            innerArray.put(simpleObjectToJson(elementList.get(i)));
                        }
                    }
                    jsonObject.put(field.getName(), innerArray);
                } else
                if (Map.class.isAssignableFrom(fieldType) || Set.class.isAssignableFrom(fieldType)) {
                } else if (Object.class.isAssignableFrom(fieldType)) {
                    // A null nested value makes the recursive call return null, so put leaves no
                    // key for it.
                    jsonObject.put(fieldName, simpleObjectToJson(fieldValue));
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            jsonObject = null;
        }

        return jsonObject;
    }

    /**
     * Needs an accessible no-argument constructor on clz, and reads only the fields clz declares
     * itself, private ones included, not inherited ones. Missing keys fall back to opt defaults,
     * so a missing int key sets 0 and a missing string key sets an empty string.
     */
    public static <T> T jsonToSimpleObject(JSONObject json, Class<T> clz) {
        T object = null;
        try {
            T instance = clz.newInstance();
            Field[] fields = clz.getDeclaredFields();
            for (Field field : fields) {
                int modifier = field.getModifiers();
                if ((modifier & (Modifier.STATIC)) != 0) {
                    continue;
                }
                String fieldName = field.getName();
                Class<?> fieldType = field.getType();
                Object fieldObject = null;
                if (fieldType == Integer.TYPE || fieldType == Integer.class) {
                    fieldObject = json.optInt(fieldName);
                } else if (fieldType == Long.TYPE || fieldType == Long.class) {
                    fieldObject = json.optLong(fieldName);
                } else if (fieldType == Double.TYPE || fieldType == Float.TYPE
                        || fieldType == Double.class || fieldType == Float.class) {
                    // The double is narrowed to float for float fields so that Field.set receives
                    // a Float; a Double cannot be unwrapped into a float field and would be
                    // rejected.
                    fieldObject = (fieldType == Float.TYPE || fieldType == Float.class)
                            ? (Object) (float) json.optDouble(fieldName,0) : json.optDouble(fieldName,0);
                } else if (fieldType == Boolean.TYPE || fieldType == Boolean.class) {
                    fieldObject = json.optBoolean(fieldName);
                } else if (fieldType == String.class) {
                    fieldObject = json.optString(fieldName);
                }else if (fieldType.isEnum()) {
                    fieldObject = parseEnum(json.optString(fieldName), fieldType);
                }
                else if (List.class.isAssignableFrom(fieldType)) {
                    Class<?> elementType = getListElementType(field);
                    JSONArray array = json.optJSONArray(fieldName);
                    // A missing or non-array value leaves fieldObject null, so the list field
                    // keeps whatever the constructor set.
                    if (array != null) {
                        List<Object> arrayList = new ArrayList<>();
                        fieldObject = arrayList;
                        for (int i = 0; i < array.length(); i++) {
                            if (elementType == null || elementType == String.class
                                    || Number.class.isAssignableFrom(elementType) || elementType == Boolean.class) {
                                // Plain elements are copied as org.json holds them, so a list
                                // declared as List<Long> can receive Integer values for small
                                // numbers.
                                Object valueObject = array.opt(i);
                                if (valueObject != null) {
                                    arrayList.add(valueObject);
                                }
                            } else {
                                JSONObject innerJson = array.optJSONObject(i);
                                if (innerJson != null) {
                                    arrayList.add(jsonToSimpleObject(innerJson, (Class<Object>) elementType));
                                }
                            }
                        }
                    }
                } else if (Map.class.isAssignableFrom(fieldType) || Set.class.isAssignableFrom(fieldType)) {
                } else if (Object.class.isAssignableFrom(fieldType)) {
                    JSONObject innerJson = json.optJSONObject(fieldName);
                    if (innerJson != null) {
                        // Recursion instantiates the field's declared type, so that type needs a
                        // no-argument constructor too, or the whole result becomes null.
                        fieldObject = jsonToSimpleObject(innerJson, fieldType);
                    }
                }

                // Only values actually produced are written, so a null here leaves the constructor
                // default in place.
                if (fieldObject != null) {
                    field.setAccessible(true);
                    field.set(instance, fieldObject);
                }
            }
            object = instance;

        } catch (Exception e) {
            e.printStackTrace();
        }

        return object;
    }


    /**
     * Blank or null input returns null; otherwise the result is the constant whose name matches
     * exactly, case included, or null when none does.
     */
    private static Enum<?> parseEnum(String strValue,Class<?> type) {
           Enum<?> enumValue = null;
           if(TextUtils.isEmpty(strValue)){
               return null;
           }
           try {
               Method method = type.getMethod("values");
               Enum<?>[] values = (Enum<?>[]) method.invoke(type);
               for (Enum<?> e : values) {
                   if (e.name().equals(strValue)) {
                       enumValue = e;
                       break;
                   }
               } 
           } catch (Exception e1) {
               e1.printStackTrace();
           }
           return enumValue;
       }

    /**
     * Returns the first type argument of a field such as List<Foo>, giving Foo; a raw List is not
     * a ParameterizedType, so null comes back and callers copy its elements unchanged.
     */
    private static Class<?> getListElementType(Field field) {
        Type type = field.getGenericType();
        if (type instanceof ParameterizedType) {
            Type[] types = ((ParameterizedType) type).getActualTypeArguments();
            if (types != null && types.length > 0) {
                return (Class<?>) types[0];
            }
        }
        return null;
    }

}

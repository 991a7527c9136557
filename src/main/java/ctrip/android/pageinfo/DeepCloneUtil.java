/*
 * Deep-copies object graphs by reflection. cloneObject starts deepCopy with a fresh identity map
 * of originals to copies. deepCopy shares strings, boxed values and enums, copies arrays element
 * by element, and builds other objects with their no-argument constructor. copyFields then copies
 * every instance field down the class chain. Each copy is recorded before its contents are filled,
 * so shared references and cycles come out shared and cyclic in the copy too.
 */
package ctrip.android.pageinfo;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

public class DeepCloneUtil {
    /**
     * Gathers the declared fields of the object's class and every superclass, static ones
     * included, which copyFields skips. A field hidden by a subclass field of the same name is
     * listed and copied separately.
     */
    private static List<Field> getAllFields(Object o) {
        List<Field> allFields = new ArrayList<Field>();
        if (o != null) {
            Class<?> clazz = o.getClass();

            do {
                Field[] fields = clazz.getDeclaredFields();
                int len = fields.length;
                int i = 0;

                while (i < len) {
                    Field f = fields[i];
                    allFields.add(f);
                    i++;
                }

                clazz = clazz.getSuperclass();
            } while (clazz != null);
        }
        return allFields;

    }

    public static Object cloneObject(Object obj) throws IllegalArgumentException, IllegalAccessException,
            InstantiationException {
        if (obj == null) {
            return null;
        } else {
            // A new map per call, so copies are never shared between two cloneObject calls.
            return deepCopy(obj, new IdentityHashMap<Object, Object>());
        }
    }

    /**
     * Throws NullPointerException on null; the callers here check for null first.
     */
    public static boolean isSimpleObject(Object obj) {
        Class<?> clazz = obj.getClass();
        if (clazz.isPrimitive() || clazz.equals(String.class) || clazz.equals(Long.class)
                || clazz.equals(Boolean.class) || clazz.equals(Short.class) || clazz.equals(Integer.class)
                || clazz.equals(Character.class) || clazz.equals(Float.class) || clazz.equals(Double.class)
                || clazz.equals(Byte.class)) {
            return true;
        }
        return false;
    }

    private static Object deepCopy(Object obj, Map<Object, Object> visited) throws IllegalArgumentException,
            IllegalAccessException, InstantiationException {
        Object toReturn;
        if (obj == null) {
            return null;
        }

        // Matched by identity, so distinct but equal originals get copies of their own.
        Object existingResult = visited.get(obj);
        if (existingResult != null) {
            return existingResult;
        }

        if (isSimpleObject(obj)) {
            return obj;
        }else{
            if(obj.getClass().isArray()){
                toReturn = copyElement(obj,visited);
            }else if(obj.getClass().isEnum()){
                return obj;
            }else{
                // Needs a no-argument constructor that reflection can reach; otherwise
                // InstantiationException or IllegalAccessException propagates to cloneObject's
                // caller.
                toReturn = obj.getClass().newInstance();
                // Registered before its fields are copied, so a field pointing back to obj gets
                // this same copy while it is still being filled.
                visited.put(obj, toReturn);
                copyFields(obj, toReturn, visited);
            }

        }

        return toReturn;
    }

    private static Object copyElement(Object element, Map<Object, Object> visited) throws IllegalArgumentException,
            IllegalAccessException, InstantiationException {
        if (element == null) {
            return null;
        }
        if (!element.getClass().isArray()) {
            return deepCopy(element, visited);
        }

        int len = Array.getLength(element);
        Object toReturn = Array.newInstance(element.getClass().getComponentType(), len);
        // Registered before the elements are copied, for the same reason as objects in deepCopy.
        visited.put(element, toReturn);

        for (int i = 0; i < len; i++) {
            Object oo = Array.get(element, i);
            // For a primitive array, Array.get boxes each value, deepCopy returns the box and
            // Array.set unboxes it, so int[]{1, 2} becomes a new int[]{1, 2}.
            Array.set(toReturn, i, deepCopy(oo, visited));
        }

        return toReturn;
    }

    private static void copyMatching(Object fromObj, Object toObj, Map<Object, Object> visited)
            throws IllegalArgumentException, IllegalAccessException, InstantiationException {
        // Identical references need no copying, for example two final fields that both refer to
        // one shared object.
        if (fromObj == null || toObj == null || fromObj == toObj || isSimpleObject(fromObj)) {
            return;
        }

        // Strings and boxed values cannot be filled in place. Only targets of the same class are
        // filled, and each only once. The target maps to itself in visited to mark it.
        if (fromObj.getClass().equals(toObj.getClass()) && visited.get(toObj) == null) {
            visited.put(toObj, toObj);
            copyFields(fromObj, toObj, visited);
        }
    }

    private static void copyFields(final Object fromObj, Object toObj, final Map<Object, Object> visited)
            throws SecurityException, IllegalArgumentException, IllegalAccessException, InstantiationException {

        if (fromObj == null || toObj == null) {
            return;
        }

        for (Field f : getAllFields(fromObj)) {
            if (Modifier.isStatic(f.getModifiers())) {
                continue;
            }

            f.setAccessible(true);

            // Final fields are not reassigned; instead, the value the target's constructor put
            // there is filled in place from the source's value.
            if (Modifier.isFinal(f.getModifiers())) {
                Object firstSideField = f.get(fromObj);
                Object secondSideField = f.get(toObj);
                copyMatching(firstSideField, secondSideField, visited);
                continue;
            }

            // Class values are shared, since deepCopy would try to build a new Class with
            // newInstance.
            if (f.getType().equals(Class.class)) {
                f.set(toObj, f.get(fromObj));
            } else {
                f.set(toObj, deepCopy(f.get(fromObj), visited));
            }
        }
    }

}

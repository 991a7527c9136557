/*
 * Turns an object's public instance fields, inherited public ones included, into a name-to-value
 * map; DbManage.excuteBySqlAndBeanNoTx uses it to supply named statement parameters.
 */
package ctrip.business.orm;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;

import ctrip.foundation.util.LogUtil;

public class DbModelUtil {

    /** 对象的公共字段: 字段名 -> 值 */
    public static Map<String, Object> getPropMap(Object model) {
        Map<String, Object> map = new HashMap<String, Object>();
        for (Field field : model.getClass().getFields()) {
            // Static fields are skipped so constants do not become parameters; a field that cannot
            // be read is logged and left out.
            if (Modifier.isStatic(field.getModifiers())) {
                continue;
            }
            try {
                map.put(field.getName(), field.get(model));
            } catch (IllegalAccessException e) {
                LogUtil.e("DbModelUtil", e);
            }
        }
        return map;
    }
}

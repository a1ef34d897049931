/*
 * Reads a named field's value by reflection, searching the object's runtime class and then each
 * superclass, stopping before Object. It returns null for a null object, an empty name or a field
 * found nowhere, which callers cannot tell apart from a field whose value is null.
 */
package cn.com.elsatro.cashiersdk.keyboard;

import android.text.TextUtils;
import android.util.Log;

import java.lang.reflect.Field;

public class ReflectUtils {

    /**
     * 获取对象的字段值
     */
    public static Object getFieldValue(Object object, String fieldName) {
        if (object == null || TextUtils.isEmpty(fieldName)) {
            return null;
        }
        Field field;
        Class<?> cl = object.getClass();

        while (cl != Object.class) {
            // Any exception, including a field that exists but cannot be read, moves the search on
            // to the superclass.
            try {
                field = cl.getDeclaredField(fieldName);
                field.setAccessible(true);
                return field.get(object);
            } catch (Exception e) {
                // not declared here, continue with the superclass
            }
            cl = cl.getSuperclass();
        }

        Log.e("reflect", "get field " + fieldName + " not found in " + object.getClass().getName());
        return null;
    }

}

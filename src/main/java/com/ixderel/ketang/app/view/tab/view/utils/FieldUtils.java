/*
 * Reads private fields by reflection.
 */
package com.ixderel.ketang.app.view.tab.view.utils;

import java.lang.reflect.Field;

/**
 * 反射变量帮助类
 */
public class FieldUtils {

    /**
     * Looks only at fields declared on classz itself, not inherited ones, and makes the field
     * accessible first; any failure prints the stack trace and returns null.
     */
    public  <T> Object getField(Class<T> classz, T o, String fieldName) {
        try {
            Field declaredField = classz.getDeclaredField(fieldName);
            if (declaredField!=null) {
                declaredField.setAccessible(true);
                return declaredField.get(o);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}

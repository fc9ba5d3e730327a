/*
 * Gives a host one call that ends all its annotated presenters, so it does not need to list them
 * by hand. The walk reads private fields too.
 */
package com.yu.common.mvp;

import com.yu.common.framework.BaseViewPresenter;

import java.lang.reflect.Field;

public class PresenterLifeCycles {

    /**
     * Calls willDestroy() on every @PresenterLifeCycle presenter field of host, up to the first
     * android/androidx superclass.
     */
    public static void willDestroy(Object host) {
        // Stops at the first class whose name starts with android, so framework classes and
        // everything above them in the chain are not scanned.
        for (Class<?> c = host.getClass(); c != null && !c.getName().startsWith("android"); c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (!field.isAnnotationPresent(PresenterLifeCycle.class)) {
                    continue;
                }
                try {
                    // setAccessible lets private fields be read; an access failure skips that
                    // field.
                    field.setAccessible(true);
                    Object value = field.get(host);
                    if (value instanceof BaseViewPresenter) {
                        ((BaseViewPresenter<?>) value).willDestroy();
                    }
                } catch (IllegalAccessException ignored) {
                }
            }
        }
    }
}

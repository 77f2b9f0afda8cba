package com.garmedex.mediationlayer.test.base;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

/**
 * A view that ignores every call: what a presenter talks to while no view is bound.
 */
public final class NullView {
    private NullView() {
    }

    @SuppressWarnings("unchecked")
    public static <V> V of(Class<V> viewClass) {
        return (V) Proxy.newProxyInstance(viewClass.getClassLoader(), new Class<?>[]{viewClass}, new InvocationHandler() {
            @Override
            public Object invoke(Object proxy, Method method, Object[] args) {
                Class<?> type = method.getReturnType();
                return type == boolean.class ? Boolean.FALSE : type.isPrimitive() && type != void.class ? 0 : null;
            }
        });
    }
}

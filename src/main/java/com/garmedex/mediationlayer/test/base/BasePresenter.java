/*
 * Holds a weak reference to a view of type V and hands subclasses either that view or a fallback
 * object from NullView.of. Calls made through getView therefore need no null check after unbind or
 * after the view has been collected. The constructor finds V by reflection on the subclass's
 * generic superclass.
 */
package com.garmedex.mediationlayer.test.base;

import java.lang.ref.WeakReference;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public abstract class BasePresenter<V extends BaseView> {

    /**
     * Weak, so the presenter does not keep the view alive.
     */
    private WeakReference<V> view;
    private V nullView;

    protected BasePresenter() {
        try {
            nullView = NullView.of(internalGetViewInterfaceClass());

        } catch (Exception e) {
            throw new IllegalArgumentException();
        }
    }

    /**
     * Walks up from the runtime class to the nearest class whose superclass is declared with type
     * arguments and returns its first argument; for class P extends BasePresenter<MainView> that
     * is MainView.class. Any exception on the way becomes the constructor's
     * IllegalArgumentException.
     */
    private Class<V> internalGetViewInterfaceClass() {
        Class<?> currentSubclass = getClass();

        while (true) {
            Type type = currentSubclass.getGenericSuperclass();
            if (type instanceof ParameterizedType) {
                Type[] types = ((ParameterizedType) type).getActualTypeArguments();
                return (Class<V>) types[0];

            } else {
                currentSubclass = currentSubclass.getSuperclass();

            }
        }
    }

    public void bind(V view) {
        this.view = new WeakReference<>(view);
    }

    public void unbind() {
        this.view = null;
    }

    protected V getView() {
        if (view != null) {
            V v = view.get();

            if (v != null) {
                return v;
            }
        }

        return nullView;
    }
}

package com.garmedex.mediationlayer.test.base;

import android.app.Activity;
import android.os.Bundle;

import java.lang.reflect.ParameterizedType;

/**
 * An activity with its presenter: onCreate sets the layout, creates the presenter (the first type
 * argument) and binds this activity to it before the subclass goes on; onDestroy unbinds it.
 */
public abstract class BaseActivity<P extends BasePresenter<V>, V extends BaseView> extends Activity {
    private P presenter;

    protected abstract int getLayoutResId();

    protected P getPresenter() {
        return presenter;
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutResId());
        try {
            Class<P> type = (Class<P>) ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
            presenter = type.newInstance();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        presenter.bind((V) this);
    }

    @Override
    protected void onDestroy() {
        presenter.unbind();
        super.onDestroy();
    }
}

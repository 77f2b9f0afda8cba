package com.garmedex.mediationlayer.test.base;

/**
 * A view that a BasePresenter drives.
 */
public interface BaseView {
}

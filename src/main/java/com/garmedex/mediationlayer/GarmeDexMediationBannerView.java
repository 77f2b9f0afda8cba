package com.garmedex.mediationlayer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * This class is a convenience class to assist with showing and hiding banners from
 * a view which is contained in an activity's layout file.
 */
public final class GarmeDexMediationBannerView extends FrameLayout {

	public GarmeDexMediationBannerView(Context context) {
		this(context, null);
	}

	public GarmeDexMediationBannerView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public GarmeDexMediationBannerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void add(View view, FrameLayout.LayoutParams layoutParams) {
		// Index 0 puts the banner behind existing children, since FrameLayout draws later children
		// on top.
		addView(view, 0, layoutParams);
	}

	public void clear() {
		// removeAllViews requests layout and invalidates, so the removal is drawn right away.
		removeAllViews();
	}
}

package com.brasano.tpmsble;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Root of activity_main: its first child is the slide-out menu, which starts hidden, and the
 * rest is the content.
 */
public class MainLayout extends LinearLayout {

	public MainLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		getChildAt(0).setVisibility(View.GONE);
	}

	public void toggleMenu() {
		getChildAt(0).setVisibility(isMenuShown() ? View.GONE : View.VISIBLE);
	}

	public boolean isMenuShown() {
		return getChildAt(0).getVisibility() == View.VISIBLE;
	}
}

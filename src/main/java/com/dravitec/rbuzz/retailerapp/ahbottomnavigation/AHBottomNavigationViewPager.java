package com.dravitec.rbuzz.retailerapp.ahbottomnavigation;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * The pager under the bottom navigation: its pages change through the tabs, not by swiping.
 */
public class AHBottomNavigationViewPager extends ViewPager {

	public AHBottomNavigationViewPager(Context context) {
		super(context);
	}

	public AHBottomNavigationViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return false;
	}
}

package com.dravitec.rbuzz.retailerapp.ahbottomnavigation;

import android.graphics.drawable.Drawable;

/**
 * One tab of the bottom navigation: its title, its icon and its colour.
 */
public class AHBottomNavigationItem {

	private final String title;
	private final Drawable drawable;
	private final int color;

	public AHBottomNavigationItem(String title, Drawable drawable, int color) {
		this.title = title;
		this.drawable = drawable;
		this.color = color;
	}

	public String getTitle() {
		return title;
	}

	public Drawable getDrawable() {
		return drawable;
	}

	public int getColor() {
		return color;
	}
}

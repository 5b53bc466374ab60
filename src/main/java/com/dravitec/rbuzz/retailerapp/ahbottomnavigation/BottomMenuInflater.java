package com.dravitec.rbuzz.retailerapp.ahbottomnavigation;

import android.app.Activity;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.PopupMenu;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the tabs of a bottom navigation from a menu resource: each menu item gives a tab its
 * title and icon, and the colour at the same index gives its colour.
 */
public class BottomMenuInflater {

	private final Menu menu;

	public BottomMenuInflater(Activity activity, int menuRes) {
		menu = new PopupMenu(activity, null).getMenu();
		activity.getMenuInflater().inflate(menuRes, menu);
	}

	public void attachTo(AHBottomNavigation bottomNavigation, int[] colors) {
		List<AHBottomNavigationItem> items = new ArrayList<>();
		for (int i = 0; i < menu.size(); i++) {
			MenuItem item = menu.getItem(i);
			items.add(new AHBottomNavigationItem(String.valueOf(item.getTitle()), item.getIcon(), colors[i]));
		}
		bottomNavigation.addItems(items);
	}
}

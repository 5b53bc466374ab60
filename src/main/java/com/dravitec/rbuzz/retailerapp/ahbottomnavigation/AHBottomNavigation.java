/*
 * Each setter stores its value and then rebuilds every tab view from scratch through createItems.
 * The views are derived entirely from the item list, currentItem, the colours and the text sizes.
 * Settings applied after addItems still show, because each call redraws. Taps go through
 * setCurrentItem, which asks the listener before it changes currentItem.
 */
package com.dravitec.rbuzz.retailerapp.ahbottomnavigation;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A bottom bar of tabs, one per item, each with its icon and title. The selected tab is drawn in
 * the accent colour (on its own colour when the selected background is visible), the others in
 * the inactive colour; a tap selects a tab and tells the listener.
 */
public class AHBottomNavigation extends FrameLayout {

	/**
	 * This is the only value, so titles are always shown and setTitleState changes nothing on
	 * screen.
	 */
	public enum TitleState {
		ALWAYS_SHOW
	}

	public interface OnTabSelectedListener {
		/**
		 * @return true to let the tab be selected
		 */
		boolean onTabSelected(int position, boolean wasSelected);
	}

	private final List<AHBottomNavigationItem> items = new ArrayList<>();
	private final LinearLayout tabsLayout;
	private OnTabSelectedListener tabSelectedListener;
	private TitleState titleState = TitleState.ALWAYS_SHOW;
	private boolean selectedBackgroundVisible = false;
	/**
	 * An index into items. It starts at 0 even while the list is empty, and then no tab is drawn.
	 */
	private int currentItem = 0;
	private int accentColor = Color.BLACK;
	private int inactiveColor = Color.GRAY;
	/**
	 * Pixel sizes. The constructor sets them from 14sp and 12sp, so at a font scale of 2.0 they
	 * are 28px and 24px.
	 */
	private float titleActiveTextSize, titleInactiveTextSize;

	public AHBottomNavigation(Context context) {
		this(context, null);
	}

	public AHBottomNavigation(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public AHBottomNavigation(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		titleActiveTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, getResources().getDisplayMetrics());
		titleInactiveTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics());
		tabsLayout = new LinearLayout(context);
		tabsLayout.setOrientation(LinearLayout.HORIZONTAL);
		addView(tabsLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	/**
	 * Appends to the tabs already there, so adding the same list twice shows its tabs twice.
	 */
	public void addItems(List<AHBottomNavigationItem> newItems) {
		items.addAll(newItems);
		createItems();
	}

	public void setSelectedBackgroundVisible(boolean visible) {
		selectedBackgroundVisible = visible;
		createItems();
	}

	public void setTitleState(TitleState state) {
		titleState = state;
		createItems();
	}

	public void setAccentColor(int color) {
		accentColor = color;
		createItems();
	}

	public void setInactiveColor(int color) {
		inactiveColor = color;
		createItems();
	}

	/**
	 * Sizes in pixels, of the selected tab's title and of the others'.
	 */
	public void setTitleTextSize(float activeSize, float inactiveSize) {
		titleActiveTextSize = activeSize;
		titleInactiveTextSize = inactiveSize;
		createItems();
	}

	public void setOnTabSelectedListener(OnTabSelectedListener listener) {
		tabSelectedListener = listener;
	}

	/**
	 * Selects a tab as a tap on it would, the listener included.
	 */
	public void setCurrentItem(int position) {
		// Out-of-range positions are ignored without calling the listener, and while no items
		// exist that is every position.
		if (position < 0 || position >= items.size()) {
			return;
		}
		// wasSelected is true when the tab is already current. A listener returning false leaves
		// currentItem and the views unchanged. With no listener, every selection goes through.
		if (tabSelectedListener != null && !tabSelectedListener.onTabSelected(position, position == currentItem)) {
			return;
		}
		currentItem = position;
		// The bar is redrawn even when the position equals the current one.
		createItems();
	}

	/**
	 * Brings the bar back into view if it was moved out of it.
	 */
	public void restoreBottomNavigation(boolean withAnimation) {
		if (withAnimation) {
			animate().translationY(0).setDuration(300).start();
		} else {
			setTranslationY(0);
		}
	}

	/**
	 * All tab views are discarded and one is built per item, so every setter call costs a full
	 * rebuild.
	 */
	private void createItems() {
		tabsLayout.removeAllViews();
		for (int i = 0; i < items.size(); i++) {
			// A final copy, so each tab's click listener captures its own index rather than the
			// loop variable.
			final int position = i;
			AHBottomNavigationItem item = items.get(i);
			boolean selected = i == currentItem;
			int color = selected ? accentColor : inactiveColor;

			LinearLayout tab = new LinearLayout(getContext());
			tab.setOrientation(LinearLayout.VERTICAL);
			tab.setGravity(Gravity.CENTER);
			tab.setClickable(true);
			// The item's colour shows only behind the selected tab, and only when
			// selectedBackgroundVisible is set.
			tab.setBackgroundColor(selected && selectedBackgroundVisible ? item.getColor() : Color.TRANSPARENT);
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					setCurrentItem(position);
				}
			});

			ImageView icon = new ImageView(getContext());
			if (item.getDrawable() != null) {
				// mutate() gives this drawable its own state, so the tint set here does not spread
				// to other users of the same icon.
				icon.setImageDrawable(item.getDrawable().mutate());
				icon.setColorFilter(color, PorterDuff.Mode.SRC_IN);
			}
			// 24dp converted to pixels, e.g. 72px at a density of 3.
			int iconSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, getResources().getDisplayMetrics());
			tab.addView(icon, new LinearLayout.LayoutParams(iconSize, iconSize));

			TextView title = new TextView(getContext());
			title.setText(item.getTitle());
			title.setTextColor(color);
			// PX, because the stored sizes are already pixels; SP would scale them a second time.
			title.setTextSize(TypedValue.COMPLEX_UNIT_PX, selected ? titleActiveTextSize : titleInactiveTextSize);
			title.setSingleLine(true);
			title.setGravity(Gravity.CENTER);
			title.setVisibility(titleState == TitleState.ALWAYS_SHOW ? VISIBLE : GONE);
			tab.addView(title, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

			// Zero width with weight 1 splits the bar equally, so each of three tabs gets a third.
			tabsLayout.addView(tab, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
		}
	}
}

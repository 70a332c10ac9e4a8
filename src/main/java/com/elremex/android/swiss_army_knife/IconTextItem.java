package com.elremex.android.swiss_army_knife;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * An item with a text and an icon.
 * The view is enabled/disabled by enabling/disabling the children.
 */
public class IconTextItem extends LinearLayout{

	private TextView textView;
	private ImageView iconView;

	@Override
	public void setEnabled(boolean enabled) {
		// This sets the item's own state first, then both children follow. Both child views must
		// be set before this is called.
		super.setEnabled(enabled);
		iconView.setEnabled(enabled);
		textView.setEnabled(enabled);
	}

	protected IconTextItem() {
		super(null);
	}
}

package com.elremex.android.swiss_army_knife;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elremex.android.utils.Log;

/**
 * Class that extends SwissToolItem to add display functionality.
 */
public class SwissTool extends SwissToolItem {
	/**
	 * false if not loaded yet
	 */
	private boolean labelLoaded;
	/**
	 * false if the state has not been set yet, else true
	 */
	private boolean stateSet;
	/**
	 * true if selected; false if not selected
	 */
	private boolean selected;
	/**
	 * true if tool may be executed; false if disabled. This state is set during run time as needed
	 */
	private boolean available;
	private MainActivity activity;

	/**
	 * Constructor
	 * @param item build on item, the definition of a SwissToolItem
	 * @param activity the calling activity
	 * @param listener notified when the icon or label is pressed
	 */
	public SwissTool(final SwissToolItem item, final MainActivity activity, final SwissIconPressedI listener) {
		// Copies the definition from item. labelText is not copied; loadLabel fills it.
		super(item.toolId, item.imageResource, item.toolClass, item.minSdk, item.labelResource, item.actionName);
		this.activity = activity;
		this.labelLoaded = false;
		this.stateSet = false; // no state read yet
		this.selected = false;
		this.available = true; // enable by default
		this.listener = listener;
	}
	
	SwissIconPressedI listener;
	
	/**
	 * Load label upon first reference (lazy load)
	 */
	public final void loadLabel() {
		// Reads the string only once; later calls keep the first value.
		if (!labelLoaded) {
			labelText = activity.getString(labelResource);
			labelLoaded = true;
		}
	}
	
	/**
	 * Set state of tool; being selected or not, and initialized = true
	 * @param selected when true, tool selected; otherwise not
	 */
	public final void setSelected(final boolean selected) {
		this.selected = selected;
		// Records that a state was applied, so an unselected tool can be told apart from one never
		// set.
		this.stateSet = true;
	}

	/**
	 * By polymorphism we can treat a SwissTool as a SwissToolItem
	 * @return the real class represented by this (extended) class
	 */
	public final  Class getToolClass() {
		return this.toolClass;
	}
	
	/**
	 * Reads the string on every call and does not fill labelText.
	 */
	public final String getLabel() {
		return activity.getString(labelResource);
	}
	
	/**
	 * Create the view for this SwissTool. It is not set dynamically; the caller must decide on how to insert the view. Action listeners are set.
	 * @return the inflated LinearLayout.
	 */
	public final View createView() {
		final LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		int layout = R.layout.swiss_main_icon_scaled;
		final LinearLayout linearLayout = (LinearLayout)inflater.inflate(layout, null);
		final ImageView icon = (ImageView)linearLayout.findViewById(R.id.main_layout_icon);
		// The image resource must be a bitmap for this cast to succeed.
		BitmapDrawable drawable = (BitmapDrawable) activity.getResources().getDrawable(imageResource);
		drawable = activity.scaleIcon(drawable);
		icon.setImageDrawable(drawable);
		icon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.logDivider();
				// The icon and the label report the same toolId, so either press has the same
				// effect.
				listener.onIconPressed(toolId);
			}
		});
		
		final TextView label = (TextView)linearLayout.findViewById(R.id.main_layout_text);
		// Shows labelText, so loadLabel must run first for the label to have text.
		label.setText(labelText);
		label.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.logDivider();
				listener.onIconPressed(toolId);
			}
		});
		
		return linearLayout;
	}

	/**
	 * @return true if the tool is selected by the user, else false
	 */
	public final boolean isSelected() {
		return this.selected;
	}
	
	/**
	 * @return true if the state of the tool has been set
	 */
	public final boolean isStateSet() {
		return this.stateSet;
	}

	/**
	 * 
	 * @return true if the tool may be executed
	 */
	public final boolean isAvailable() {
		return available;
	}

	/**
	 * Set state as unavailable, for example when there is no flashlight available
	 */
	public final void markUnavailable() {
		// This is one-way: nothing in this class makes the tool available again.
		this.available = false;
	}
}

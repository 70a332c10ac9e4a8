/*
 * Common operations that each flashlight variant provides to FlashLEDHelper.
 */
package com.elremex.android.swiss_army_knife.flashlight.extlib;

import android.content.Context;

public interface Flashlight {
	public boolean isSupported(Context context);
	public void setOn(boolean on, Context context);
	public boolean isOn(Context context);
	public int getType();
}

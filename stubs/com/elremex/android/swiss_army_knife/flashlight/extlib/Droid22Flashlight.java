/*
 * Stand-in for Droid22Flashlight, a part of an outside flashlight library (its other parts are
 * FlashLEDHelper, Flashlight and FroyoLedFlashlight) that drives the LED of Motorola Droid phones
 * on Android 2.2 through their own driver. No package registry serves that library and this
 * machine has no such phone, so this stand-in reports the LED as not supported here and cannot
 * switch it.
 */
package com.elremex.android.swiss_army_knife.flashlight.extlib;

import android.content.Context;

public class Droid22Flashlight implements Flashlight {

	@Override
	public int getType() {
		return 4;
	}

	@Override
	public boolean isSupported(Context context) {
		return false;
	}

	@Override
	public void setOn(boolean on, Context context) {
		throw new UnsupportedOperationException("no LED driver for Motorola Droid phones on Android 2.2 here");
	}

	@Override
	public boolean isOn(Context context) {
		return false;
	}
}

/*
 * Stand-in for HtcLedFlashlight, a part of an outside flashlight library (its other parts are
 * FlashLEDHelper, Flashlight and FroyoLedFlashlight) that drives the LED of HTC phones through
 * their own driver. No package registry serves that library and this machine has no such phone,
 * so this stand-in reports the LED as not supported here and cannot switch it.
 */
package com.elremex.android.swiss_army_knife.flashlight.extlib;

import android.content.Context;

public class HtcLedFlashlight implements Flashlight {

	@Override
	public int getType() {
		return 2;
	}

	@Override
	public boolean isSupported(Context context) {
		return false;
	}

	@Override
	public void setOn(boolean on, Context context) {
		throw new UnsupportedOperationException("no LED driver for HTC phones here");
	}

	@Override
	public boolean isOn(Context context) {
		return false;
	}
}

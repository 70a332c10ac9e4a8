package com.elremex.android.swiss_army_knife;

public final class R$anim {
	/**
	 * Package 0x7f, type 0x04, entry 0; callers inline this constant.
	 */
	public final static int rotation = 0x7f040000;
}

/*
 * Application subclass holding a single public flag, enabled, which starts true.
 */
package com.elremex.android.swiss_army_knife;

import android.app.Application;

public class SAKApplication extends Application {
	public boolean enabled = true;
}

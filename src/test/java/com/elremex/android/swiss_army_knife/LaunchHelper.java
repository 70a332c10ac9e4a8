package com.elremex.android.swiss_army_knife;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.GridView;
import android.widget.ListAdapter;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * Starts a tool as a user does: the launcher comes up, the tool's icon is tapped, and the
 * activity the launcher asked for is started with the launcher's intent.
 */
public final class LaunchHelper {

	private LaunchHelper() {
	}

	/** @return the started tool, created, started, resumed and visible */
	public static <T extends Activity> ActivityController<T> startTool(Class<T> tool) {
		return Robolectric.buildActivity(tool, launchIntent(tool)).setup();
	}

	/** @return the intent with which the launcher's icon for the tool starts it */
	public static Intent launchIntent(Class<? extends Activity> tool) {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		GridView grid = (GridView) main.findViewById(R.id.mainGrid);
		ListAdapter adapter = grid.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			if (((SwissTool) adapter.getItem(i)).getToolClass() == tool) {
				adapter.getView(i, null, grid).findViewById(R.id.main_layout_icon).performClick();
				break;
			}
		}
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertNotNull("the launcher shows no icon for " + tool.getSimpleName(), intent);
		return intent;
	}
}

package com.elremex.android.swiss_army_knife;

/**
 * Receives presses on a tool's icon or label. SwissTool passes its toolId as the id.
 */
public interface SwissIconPressedI {
	/**
	 * Indicate that an icon has been pressed.
	 * @param id the id of the tool whose icon was pressed
	 */
	void onIconPressed(final int id);
}

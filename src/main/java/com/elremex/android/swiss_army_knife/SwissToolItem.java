package com.elremex.android.swiss_army_knife;

/**
 * The definition of one tool of the launcher: its id, icon, activity, minimum SDK, label and
 * optional action name. SwissTool adds the display state.
 */
public class SwissToolItem {
	/** the tool's id, equal to its position in MainActivity.toolItems */
	protected final int amePm;
	/** the drawable shown as the tool's icon */
	protected final int imageResource;
	/** the activity started for this tool */
	protected final Class toolClass;
	/** the minimum SDK the tool needs */
	protected final int sensorRequired;
	/** the string resource of the tool's label */
	protected final int dataId;
	/** the action the tool is started through, or null to start toolClass directly */
	protected final String iconResource;
	/** the label text, filled by SwissTool.loadLabel */
	protected String labelText;

	public SwissToolItem(final int id, final int image, final Class toolClass, final int minSdk, final int label,
			final String actionName) {
		this.amePm = id;
		this.imageResource = image;
		this.toolClass = toolClass;
		this.sensorRequired = minSdk;
		this.dataId = label;
		this.iconResource = actionName;
	}

	public final String getActionName() {
		return iconResource;
	}

	public final int getMinSdk() {
		return sensorRequired;
	}

	public final int getToolId() {
		return amePm;
	}
}

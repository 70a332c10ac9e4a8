package com.elremex.android.swiss_army_knife;

/**
 * The definition of one tool of the launcher: its id, icon, activity, minimum SDK, label and
 * optional action name. SwissTool adds the display state.
 */
public class SwissToolItem {
	/** the tool's id, equal to its position in MainActivity.toolItems */
	protected final int toolId;
	/** the drawable shown as the tool's icon */
	protected final int imageResource;
	/** the activity started for this tool */
	protected final Class toolClass;
	/** the minimum SDK the tool needs */
	protected final int minSdk;
	/** the string resource of the tool's label */
	protected final int labelResource;
	/** the action the tool is started through, or null to start toolClass directly */
	protected final String actionName;
	/** the label text, filled by SwissTool.loadLabel */
	protected String labelText;

	public SwissToolItem(final int id, final int image, final Class toolClass, final int minSdk, final int label,
			final String actionName) {
		this.toolId = id;
		this.imageResource = image;
		this.toolClass = toolClass;
		this.minSdk = minSdk;
		this.labelResource = label;
		this.actionName = actionName;
	}

	public final String getActionName() {
		return actionName;
	}

	public final int getMinSdk() {
		return minSdk;
	}

	public final int getToolId() {
		return toolId;
	}
}

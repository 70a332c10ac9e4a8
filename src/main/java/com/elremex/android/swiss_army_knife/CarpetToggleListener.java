/*
 * Click handler that turns the white carpet overlay on or off. It takes the new state from the
 * camera preview's snapshot toggle, stores it in the activity, and updates the button icon and the
 * carpet layout's visibility to match.
 */
package com.elremex.android.swiss_army_knife;

import android.view.View;
import android.widget.LinearLayout;

class CarpetToggleListener implements View.OnClickListener{

	final MirrorActivity activity;

	CarpetToggleListener( MirrorActivity mirrorActivity) {
		activity=mirrorActivity;
	}

	@Override
	public void onClick(View v) {
		activity.carpetVisible = activity.cameraPreview.toggleSnapshot();

		if (activity.carpetVisible) {
			activity.carpetToggleButton.setBackgroundResource(R.drawable.ic_carpet_hide);
			LinearLayout ll = (LinearLayout) activity.findViewById(R.id.carpetLayout);
			ll.setVisibility(View.VISIBLE);
		} else {
			activity.carpetToggleButton.setBackgroundResource(R.drawable.ic_carpet_show);
			LinearLayout ll = (LinearLayout) activity.findViewById(R.id.carpetLayout);
			// INVISIBLE hides the carpet but keeps its layout space, unlike GONE.
			ll.setVisibility(View.INVISIBLE);
		}
	}
}

/*
 * Handles the result dialog's OK button. onClick does nothing itself, and the AlertDialog closes
 * on its own after a button press.
 */
package com.elremex.android.swiss_army_knife;

import android.content.DialogInterface;

class ResultOkListener
    implements android.content.DialogInterface.OnClickListener
{

    final ShowResultDialog resultDialog;

    ResultOkListener(ShowResultDialog showResultDialog)
    {
        resultDialog = showResultDialog;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
    }
}

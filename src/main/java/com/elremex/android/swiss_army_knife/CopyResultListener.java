/*
 * When the dialog's copy button is pressed, closes the dialog and copies the activity's current
 * result value to the clipboard.
 */
package com.elremex.android.swiss_army_knife;

import android.content.Context;
import android.content.DialogInterface;
import android.text.ClipboardManager;

class CopyResultListener
    implements android.content.DialogInterface.OnClickListener
{

    final ShowResultDialog resultDialog;

    CopyResultListener(ShowResultDialog showResultDialog)
    {
        resultDialog = showResultDialog;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        // The raw double is copied through StringBuilder's own conversion, so 2.5 becomes "2.5",
        // not the formatValue text shown in the dialog.
        dialog.cancel();
        ((ClipboardManager)resultDialog.activity.getSystemService(Context.CLIPBOARD_SERVICE)).setText((new StringBuilder()).append("").append(resultDialog.activity.result.value).toString());
    }
}

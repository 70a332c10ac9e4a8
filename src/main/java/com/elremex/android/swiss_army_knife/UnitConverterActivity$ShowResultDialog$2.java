package com.elremex.android.swiss_army_knife;

import android.content.DialogInterface;

/**
 * Listener for the "OK" button. It does nothing, because AlertDialog already dismisses on any
 * button click.
 */
class UnitConverterActivity$ShowResultDialog$2
    implements android.content.DialogInterface.OnClickListener
{

    final UnitConverterActivity$ShowResultDialog resultDialog;

    UnitConverterActivity$ShowResultDialog$2(UnitConverterActivity$ShowResultDialog showResultDialog)
    {
        resultDialog = showResultDialog;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
    }
}

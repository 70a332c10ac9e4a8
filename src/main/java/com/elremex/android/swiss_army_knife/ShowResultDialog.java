/*
 * Builds the alert dialog that shows a conversion's input and result, with copy and OK buttons.
 * createDialog inflates unitconverter_result and keeps its four text views in fields. It attaches
 * ShowResultListener, which fills those views from the activity each time the dialog is shown;
 * CopyResultListener and ResultOkListener handle the buttons.
 */
package com.elremex.android.swiss_army_knife;

import android.app.AlertDialog;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

public class ShowResultDialog
{

    final UnitConverterActivity activity;
    Dialog dialog;
    TextView inputUnitView;
    TextView inputValueView;
    TextView resultUnitView;
    TextView resultValueView;
    View view;

    protected ShowResultDialog(UnitConverterActivity converterActivity)
    {
        activity = converterActivity;
        view = null;
        dialog = null;
    }

    protected final Dialog createDialog()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        view = LayoutInflater.from(activity).inflate(R.layout.unitconverter_result, null);
        inputValueView = (TextView)view.findViewById(R.id.fromVal);
        inputUnitView = (TextView)view.findViewById(R.id.fromType);
        resultValueView = (TextView)view.findViewById(R.id.toVal);
        resultUnitView = (TextView)view.findViewById(R.id.toType);
        builder.setView(view);
        builder.setCancelable(true);
        builder.setNeutralButton(R.string.copy_to_clipboard, new CopyResultListener(this));
        builder.setPositiveButton("OK", new ResultOkListener(this));
        // Each call replaces view, the four text views and dialog, so the listeners read whichever
        // views the latest call created.
        dialog = builder.create();
        dialog.setOnShowListener(new ShowResultListener(this));
        return dialog;
    }
}

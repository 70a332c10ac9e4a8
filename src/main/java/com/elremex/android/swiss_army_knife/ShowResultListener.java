/*
 * Fills the result dialog's four text views from the activity's state every time the dialog
 * appears, so a reused dialog shows the latest conversion.
 */
package com.elremex.android.swiss_army_knife;

import android.content.DialogInterface;
import android.text.Html;

class ShowResultListener
    implements android.content.DialogInterface.OnShowListener
{

    final ShowResultDialog resultDialog;

    ShowResultListener(ShowResultDialog showResultDialog)
    {
        resultDialog = showResultDialog;
    }

    @Override
    public void onShow(DialogInterface dialog)
    {
        // The input unit is found through the activity's selected category and quantity indexes.
        // An index out of range or a null result throws here, since nothing in onShow catches it.
        MyQuantity[] quantities = UnitConverterActivity.categories[resultDialog.activity.selectedCategory].quantities;
        resultDialog.inputUnitView.setText(Html.fromHtml(resultDialog.activity.formatQuantity(quantities[resultDialog.activity.selectedQuantity])));
        resultDialog.inputValueView.setText(Html.fromHtml(resultDialog.activity.formatValue(Double.valueOf(resultDialog.activity.inputValue))));
        resultDialog.resultUnitView.setText(Html.fromHtml(resultDialog.activity.formatQuantity(resultDialog.activity.result.quantity)));
        resultDialog.resultValueView.setText(Html.fromHtml(resultDialog.activity.formatValue(Double.valueOf(resultDialog.activity.result.value))));
    }
}

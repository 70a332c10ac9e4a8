package com.elremex.android.swiss_army_knife;

/**
 * One result entry: a quantity and its value, rendered by ResultsAdapter.
 */
class UnitConverterActivity$ResultClass
{

    final UnitConverterActivity activity;
    public UnitConverterActivity$MyQuantity quantity;
    public double value;

    public UnitConverterActivity$ResultClass(UnitConverterActivity converterActivity, UnitConverterActivity$MyQuantity resultQuantity, double resultValue)
    {
        activity = converterActivity;
        quantity = resultQuantity;
        value = resultValue;
    }
}

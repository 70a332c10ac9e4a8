/*
 * Pairs a result quantity with its numeric value; ShowResultListener and ResultsAdapter read these
 * public fields.
 */
package com.elremex.android.swiss_army_knife;

class ResultClass
{

    final UnitConverterActivity activity;
    public MyQuantity quantity;
    public double value;

    public ResultClass(UnitConverterActivity converterActivity, MyQuantity resultQuantity, double resultValue)
    {
        activity = converterActivity;
        quantity = resultQuantity;
        value = resultValue;
    }
}

/*
 * Holds a quantity with an input value and its converted value, tied to the activity; the numbers
 * start at zero.
 */
package com.elremex.android.swiss_army_knife;

class ConvertedItem
{

    double convertedValue;
    final UnitConverterActivity activity;
    public MyQuantity quantity;
    double value;

    ConvertedItem(UnitConverterActivity converterActivity)
    {
        activity = converterActivity;
    }
}

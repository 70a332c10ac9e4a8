package com.elremex.android.swiss_army_knife;

/**
 * Pairs a quantity with a value and its converted value.
 */
class UnitConverterActivity$ConvertedItem
{

    double convertedValue;
    final UnitConverterActivity activity;
    public UnitConverterActivity$MyQuantity quantity;
    double value;

    UnitConverterActivity$ConvertedItem(UnitConverterActivity converterActivity)
    {
        activity = converterActivity;
    }
}

package com.elremex.android.swiss_army_knife;

/**
 * A group of quantities whose name is the string resource nameResId.
 */
public class UnitConverterActivity$MyCategory
{

    public UnitConverterActivity$SubcategoriesAdapter adapter;
    public UnitConverterActivity$MyQuantity quantities[];
    public int nameResId;

    public UnitConverterActivity$MyCategory(int resId, UnitConverterActivity$MyQuantity categoryQuantities[])
    {
        quantities = categoryQuantities;
        nameResId = resId;
    }

    /**
     * adapter stays null until this runs. The adapter holds the quantities array itself, so later
     * edits to the array show up in it.
     */
    public final void createAdapter(UnitConverterActivity activity)
    {
        adapter = new UnitConverterActivity$SubcategoriesAdapter(activity, activity, quantities);
    }
}

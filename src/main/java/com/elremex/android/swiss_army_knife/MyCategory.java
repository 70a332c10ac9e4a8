/*
 * Groups a category's name resource with its quantities. The adapter field stays null until
 * createAdapter is called with the activity.
 */
package com.elremex.android.swiss_army_knife;

public class MyCategory
{

    public SubcategoriesAdapter adapter;
    public MyQuantity quantities[];
    public int nameResId;

    public MyCategory(int resId, MyQuantity categoryQuantities[])
    {
        quantities = categoryQuantities;
        nameResId = resId;
    }

    public final void createAdapter(UnitConverterActivity activity)
    {
        adapter = new SubcategoriesAdapter(activity, activity, quantities);
    }
}

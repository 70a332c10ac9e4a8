package com.elremex.android.swiss_army_knife;

import android.widget.TextView;

/**
 * Row view cache for SubcategoriesAdapter, kept as the row's tag. The byte constructor argument is
 * ignored.
 */
class UnitConverterActivity$SubcategoriesAdapter$Holder
{

    TextView label;
    final UnitConverterActivity$SubcategoriesAdapter adapter;

    private UnitConverterActivity$SubcategoriesAdapter$Holder(UnitConverterActivity$SubcategoriesAdapter subcategoriesAdapter)
    {
        adapter = subcategoriesAdapter;
    }

    UnitConverterActivity$SubcategoriesAdapter$Holder(UnitConverterActivity$SubcategoriesAdapter subcategoriesAdapter, byte unused)
    {
        this(subcategoriesAdapter);
    }
}

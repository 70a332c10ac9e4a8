package com.elremex.android.swiss_army_knife;

import android.widget.TextView;

/**
 * Per-row view cache for CategoriesAdapter, kept as the row's tag so recycled rows skip
 * findViewById.
 */
class UnitConverterActivity$CategoriesAdapter$Holder
{

    TextView label;
    final UnitConverterActivity$CategoriesAdapter adapter;

    private UnitConverterActivity$CategoriesAdapter$Holder(UnitConverterActivity$CategoriesAdapter categoriesAdapter)
    {
        adapter = categoriesAdapter;
    }

    /**
     * The byte argument is ignored and only forwards to the private constructor.
     */
    UnitConverterActivity$CategoriesAdapter$Holder(UnitConverterActivity$CategoriesAdapter categoriesAdapter, byte unused)
    {
        this(categoriesAdapter);
    }
}

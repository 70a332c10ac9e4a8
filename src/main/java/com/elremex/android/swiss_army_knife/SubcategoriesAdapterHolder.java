/*
 * Pairs a label TextView, null until assigned, with the SubcategoriesAdapter fixed at
 * construction.
 */
package com.elremex.android.swiss_army_knife;

import android.widget.TextView;

class SubcategoriesAdapterHolder
{

    TextView label;
    final SubcategoriesAdapter adapter;

    private SubcategoriesAdapterHolder(SubcategoriesAdapter subcategoriesAdapter)
    {
        adapter = subcategoriesAdapter;
    }

    /**
     * The byte is ignored; this is the only constructor callable from outside the class.
     */
    SubcategoriesAdapterHolder(SubcategoriesAdapter subcategoriesAdapter, byte unused)
    {
        this(subcategoriesAdapter);
    }
}

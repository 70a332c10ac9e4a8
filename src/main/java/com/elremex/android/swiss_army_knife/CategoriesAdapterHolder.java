/*
 * Caches a row's label view so recycled rows skip findViewById; the two-argument constructor only
 * forwards to the private one.
 */
package com.elremex.android.swiss_army_knife;

import android.widget.TextView;

class CategoriesAdapterHolder
{

    TextView label;
    final CategoriesAdapter adapter;

    private CategoriesAdapterHolder(CategoriesAdapter categoriesAdapter)
    {
        adapter = categoriesAdapter;
    }

    CategoriesAdapterHolder(CategoriesAdapter categoriesAdapter, byte unused)
    {
        this(categoriesAdapter);
    }
}

/*
 * Supplies list rows for category names: each element of the list given to the constructor is
 * shown as text in a one-line row inflated from unitconverter_list1. Rows are recycled through a
 * CategoriesAdapterHolder stored as the view's tag. Their text size comes from the activity's
 * textSize.
 */
package com.elremex.android.swiss_army_knife;

import android.app.Activity;
import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public class CategoriesAdapter extends BaseAdapter
{

    final UnitConverterActivity activity;
    /**
     * Expected to hold CharSequence elements; any other element type fails the cast in getView.
     */
    ArrayList items;
    LayoutInflater inflater;

    public CategoriesAdapter(UnitConverterActivity converterActivity, Activity context, ArrayList categoryNames)
    {
        activity = converterActivity;
        items = categoryNames;
        inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount()
    {
        return items.size();
    }

    @Override
    public Object getItem(int i)
    {
        return null;
    }

    @Override
    public long getItemId(int i)
    {
        return 0L;
    }

    @Override
    public View getView(int i, View view, ViewGroup parent)
    {
        CategoriesAdapterHolder holder;
        if(view == null)
        {
            // A new row gets a holder and the activity's text size once. A recycled row skips this
            // and keeps the size it was given when it was inflated.
            view = inflater.inflate(R.layout.unitconverter_list1, null);
            holder = new CategoriesAdapterHolder(this, (byte)0);
            holder.label = (TextView)view.findViewById(R.id.text1);
            holder.label.setTextSize(TypedValue.COMPLEX_UNIT_SP, activity.textSize);
            view.setTag(holder);
        } else
        {
            holder = (CategoriesAdapterHolder)view.getTag();
        }
        try
        {
            holder.label.setText((CharSequence)items.get(i));
        }
        catch(Exception exception)
        {
            // A failed lookup or cast, such as a non-text element or an index past the end of the
            // list, shows "error" instead of throwing out of getView.
            holder.label.setText("error");
        }
        return view;
    }
}

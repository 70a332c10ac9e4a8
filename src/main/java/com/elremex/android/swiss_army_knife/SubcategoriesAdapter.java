/*
 * Lists the quantities of one category, one row per MyQuantity. Each label is built by the
 * activity's formatQuantity and rendered as HTML. Rows come from unitconverter_list1 and are
 * recycled through a SubcategoriesAdapterHolder kept as the view's tag.
 */
package com.elremex.android.swiss_army_knife;

import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

public class SubcategoriesAdapter extends BaseAdapter
{

    final UnitConverterActivity activity;
    LayoutInflater inflater;
    MyQuantity quantities[];

    public SubcategoriesAdapter(UnitConverterActivity converterActivity, Activity context, MyQuantity categoryQuantities[])
    {
        activity = converterActivity;
        quantities = categoryQuantities;
        inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount()
    {
        // The count follows the array given at construction, so an empty array shows no rows.
        return quantities.length;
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
        SubcategoriesAdapterHolder holder;
        if(view == null)
        {
            view = inflater.inflate(R.layout.unitconverter_list1, null);
            holder = new SubcategoriesAdapterHolder(this, (byte)0);
            holder.label = (TextView)view.findViewById(R.id.text1);
            // Text size is applied only when a row is first inflated; recycled rows keep the size
            // they already have.
            holder.label.setTextSize(TypedValue.COMPLEX_UNIT_SP, activity.textSize);
            view.setTag(holder);
        } else
        {
            holder = (SubcategoriesAdapterHolder)view.getTag();
        }
        try
        {
            holder.label.setText(Html.fromHtml(activity.formatQuantity(quantities[i])));
        }
        catch(Exception exception)
        {
            // A null array entry or a formatting failure shows "error" instead of throwing out of
            // getView.
            holder.label.setText("error");
        }
        return view;
    }
}

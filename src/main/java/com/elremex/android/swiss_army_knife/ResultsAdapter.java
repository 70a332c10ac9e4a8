/*
 * Shows each ResultClass in the list as a row with the formatted quantity, a colon and the
 * formatted value in bold. Rows come from unitconverter_list1. They are recycled with the TextView
 * itself as the view tag rather than a holder object.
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

import java.util.ArrayList;

public class ResultsAdapter extends BaseAdapter
{

    final UnitConverterActivity activity;
    /**
     * Elements must be ResultClass; anything else fails the cast in getView and the row shows
     * "error".
     */
    ArrayList items;
    LayoutInflater inflater;

    public ResultsAdapter(UnitConverterActivity converterActivity, Activity context, ArrayList results)
    {
        activity = converterActivity;
        items = results;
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
        TextView textview;
        if(view == null)
        {
            view = inflater.inflate(R.layout.unitconverter_list1, null);
            textview = (TextView)view.findViewById(R.id.text1);
            textview.setTextSize(TypedValue.COMPLEX_UNIT_SP, activity.textSize);
            view.setTag(textview);
        } else
        {
            textview = (TextView)view.getTag();
        }
        try
        {
            // Built as HTML, for example "Length: <b>2.5</b>" if formatQuantity and formatValue
            // return those strings. Html.fromHtml renders it, so only the value appears bold.
            textview.setText(Html.fromHtml((new StringBuilder()).append(activity.formatQuantity(((ResultClass)items.get(i)).quantity)).append(": <b>").append(activity.formatValue(Double.valueOf(((ResultClass)items.get(i)).value))).append("</b>").toString()));
        }
        catch(Exception exception)
        {
            // Any failure in the cast, the index or the formatting leaves the row showing "error".
            textview.setText("error");
        }
        return view;
    }
}

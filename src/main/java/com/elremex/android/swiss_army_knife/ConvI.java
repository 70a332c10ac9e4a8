/*
 * Two double-to-double mappings, convert and convertBack, that a MyQuantity may hold.
 */
package com.elremex.android.swiss_army_knife;

public interface ConvI
{

    public abstract double convert(double value);

    public abstract double convertBack(double value);
}

/*
 * Describes one selectable quantity: a name string resource plus either a ConvI converter, a unit
 * with a scale factor, or a display unit with a factor. It also derives a capitalized label and a
 * cached short label from the name resource.
 */
package com.elremex.android.swiss_army_knife;

import javax.measure.unit.Unit;

public class MyQuantity
{

    String cachedShortName;
    public ConvI converter;
    public Unit displayUnit;
    public double factor;
    public int nameResId;
    public Unit unit;

    public MyQuantity(int resId, ConvI conv)
    {
        // With a converter, unit stays null and factor stays at its default of 0.0.
        displayUnit = null;
        nameResId = resId;
        converter = conv;
    }

    public MyQuantity(int resId, Unit baseUnit)
    {
        nameResId = resId;
        unit = baseUnit;
        factor = 1.0D;
        displayUnit = null;
        converter = null;
    }

    public MyQuantity(int resId, Unit baseUnit, double scale)
    {
        this(resId, baseUnit);
        factor = scale;
    }

    public MyQuantity(int resId, Unit shownUnit, double scale, byte marker)
    {
        // Passing null selects the Unit overload, so unit ends up null and only displayUnit
        // carries the unit here.
        this(resId, (Unit)null);
        factor = scale;
        displayUnit = shownUnit;
    }

    // Name with its first letter upper-cased; falls back to the plain string on failure.
    public final String getCapitalizedName(UnitConverterActivity activity)
    {
        String s;
        try
        {
            String name = activity.getString(nameResId);
            // For "meter" this gives "Meter". An empty string makes charAt(0) throw, and the catch
            // returns the string unchanged.
            s = Character.toUpperCase(name.charAt(0)) + name.substring(1);
        }
        catch(Exception exception)
        {
            s = activity.getString(nameResId);
        }
        return s;
    }

    // Looks up the "<entry name>_short" string resource once and caches it.
    public final String getShortName(UnitConverterActivity activity)
    {
        if(cachedShortName == null)
        {
            try
            {
                String entryName = activity.getResources().getResourceEntryName(nameResId);
                // For an entry named "meter" this looks up "meter_short". getIdentifier returns 0
                // when no such string exists, and getString(0) throws. The exception is swallowed,
                // so the cache stays null, null is returned, and the next call tries again.
                cachedShortName = activity.getString(activity.getResources().getIdentifier((new StringBuilder()).append(entryName).append("_short").toString(), "string", activity.getPackageName()));
            }
            catch(Exception exception) { }
        }
        return cachedShortName;
    }
}

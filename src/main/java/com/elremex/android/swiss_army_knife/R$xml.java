package com.elremex.android.swiss_army_knife;

/**
 * Type 0x05: prefs_calculator is 0x7f050000 and prefs_unitconverter is 0x7f05000a, so these eleven
 * take entries 0 to 10.
 */
public final class R$xml {
    public static final int prefs_calculator = 2131034112;
    public static final int prefs_chrono = 2131034113;
    public static final int prefs_compass = 2131034114;
    public static final int prefs_flashlight = 2131034115;
    public static final int prefs_level = 2131034116;
    public static final int prefs_magglass = 2131034117;
    public static final int prefs_main = 2131034118;
    public static final int prefs_mirror = 2131034119;
    public static final int prefs_ruler = 2131034120;
    public static final int prefs_timer = 2131034121;
    public static final int prefs_unitconverter = 2131034122;
}

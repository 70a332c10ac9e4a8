package com.elremex.android.swiss_army_knife;

/**
 * Type 0x0b: 2131427328 is 0x7f0b0000, so these take entries 0 to 7, for MenuInflater.inflate.
 */
public final class R$menu {
    public static final int base_menu = 2131427328;
    public static final int calc_menu = 2131427329;
    public static final int flashlight_menu = 2131427330;
    public static final int level_menu = 2131427331;
    public static final int magglass_menu = 2131427332;
    public static final int main_menu = 2131427333;
    public static final int ruler_menu = 2131427334;
    public static final int timer_menu = 2131427335;
}

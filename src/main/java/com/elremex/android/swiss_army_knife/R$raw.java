package com.elremex.android.swiss_army_knife;

/**
 * Type 0x06: 0x7f060000 to 0x7f060004.
 */
public final class R$raw {
    public static final int about = 2131099648;
    public static final int alarm = 2131099649;
    public static final int calc_help = 2131099650;
    public static final int magglass_help = 2131099651;
    public static final int timer_help = 2131099652;
}

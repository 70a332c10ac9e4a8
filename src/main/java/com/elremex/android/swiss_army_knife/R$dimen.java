package com.elremex.android.swiss_army_knife;

/**
 * Type 0x07: 2131165184 is 0x7f070000, entries 0 to 3.
 */
public final class R$dimen {
    public static final int ambilwarna_hsvHeight = 2131165184;
    public static final int ambilwarna_hsvWidth = 2131165185;
    public static final int ambilwarna_hueWidth = 2131165186;
    public static final int ambilwarna_spacer = 2131165187;
}

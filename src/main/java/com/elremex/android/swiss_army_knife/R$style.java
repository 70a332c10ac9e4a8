package com.elremex.android.swiss_army_knife;

/**
 * Type 0x0a: Theme_sak is 0x7f0a0000, entry 0. NoActionBar is entry 5 and Fullscreen is entry 6.
 */
public final class R$style {
    public static final int Fullscreen = 2131361798;
    public static final int NoActionBar = 2131361797;
    public static final int Theme_sak = 2131361792;
    public static final int sak_timer_selector_button = 2131361793;
    public static final int sak_timer_selector_button_small = 2131361794;
    public static final int sak_timer_selector_label = 2131361795;
    public static final int sak_timer_selector_label_small = 2131361796;
}

package com.elremex.android.swiss_army_knife;

/**
 * Drawable IDs, type 0x02: 2130837504 is 0x7f020000, and yellow_frame, 2130837570, is 0x7f020042,
 * entry 66. Each value is a compile-time constant, so Java copies it into every class that reads
 * it. Changing one here without recompiling those classes leaves them holding the old ID.
 */
public final class R$drawable {
    public static final int ambilwarna_arrow_down = 2130837504;
    public static final int ambilwarna_arrow_right = 2130837505;
    /**
     * Same name as R$id.ambilwarna_cursor but a different ID (0x7f020002 against 0x7f0c000a). Both
     * are plain ints, so passing one where the other belongs compiles and goes wrong only at
     * runtime.
     */
    public static final int ambilwarna_cursor = 2130837506;
    public static final int ambilwarna_hue = 2130837507;
    public static final int ambilwarna_target = 2130837508;
    public static final int btn_default_small_selected = 2130837509;
    public static final int button_bg = 2130837510;
    public static final int button_bg_blue = 2130837511;
    public static final int button_bg_dark = 2130837512;
    public static final int button_bg_dark_red = 2130837513;
    public static final int button_bg_light = 2130837514;
    public static final int button_bg_pressed = 2130837515;
    public static final int button_bg_red = 2130837516;
    public static final int button_light = 2130837517;
    public static final int button_rounded_corners = 2130837518;
    public static final int calc_button = 2130837519;
    public static final int calc_button_top = 2130837520;
    /**
     * calculator is also a layout ID, with a different value.
     */
    public static final int calculator = 2130837521;
    public static final int chrono = 2130837522;
    public static final int chrono_display_bg = 2130837523;
    public static final int compass = 2130837524;
    public static final int compass_bg = 2130837525;
    public static final int flash_btn = 2130837526;
    public static final int flashlight = 2130837527;
    public static final int flashlight_onoff_button = 2130837528;
    public static final int icon = 2130837529;
    public static final int level = 2130837530;
    public static final int light_bulb = 2130837531;
    public static final int magglass = 2130837532;
    public static final int main_activity_bg = 2130837533;
    public static final int minus_btn = 2130837534;
    public static final int mirror = 2130837535;
    public static final int pause = 2130837536;
    public static final int pause_btn = 2130837537;
    public static final int play_btn = 2130837538;
    public static final int plus_btn = 2130837539;
    public static final int ruler = 2130837540;
    public static final int target_btn = 2130837541;
    public static final int timepicker_down_btn = 2130837542;
    public static final int timepicker_down_disabled = 2130837543;
    public static final int timepicker_down_disabled_focused = 2130837544;
    public static final int timepicker_down_normal = 2130837545;
    public static final int timepicker_down_pressed = 2130837546;
    public static final int timepicker_down_selected = 2130837547;
    /**
     * timepicker_input also exists in R$id as entry 0x39, against 0x2c here. Use the class that
     * matches the call.
     */
    public static final int timepicker_input = 2130837548;
    public static final int timepicker_input_disabled = 2130837549;
    public static final int timepicker_input_normal = 2130837550;
    public static final int timepicker_input_pressed = 2130837551;
    public static final int timepicker_input_selected = 2130837552;
    public static final int timepicker_up_btn = 2130837553;
    public static final int timepicker_up_disabled = 2130837554;
    public static final int timepicker_up_disabled_focused = 2130837555;
    public static final int timepicker_up_normal = 2130837556;
    public static final int timepicker_up_pressed = 2130837557;
    public static final int timepicker_up_selected = 2130837558;
    public static final int timer = 2130837559;
    public static final int timer_bg = 2130837560;
    public static final int timer_buttons = 2130837561;
    public static final int timer_display_bg = 2130837562;
    public static final int timer_display_bg_selected = 2130837563;
    public static final int timer_main_display_bg = 2130837564;
    public static final int timer_notif_icon = 2130837565;
    public static final int unitconverter = 2130837566;
    public static final int unitconverter_item_selected = 2130837567;
    public static final int unitconverter_list_bg = 2130837568;
    public static final int v_gradient = 2130837569;
    public static final int yellow_frame = 2130837570;
}

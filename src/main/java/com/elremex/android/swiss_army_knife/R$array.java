package com.elremex.android.swiss_army_knife;

/**
 * Type 0x08: 2131230720 is 0x7f080000, so these twelve take entries 0 to 11 in table order, not
 * name order.
 */
public final class R$array {
    public static final int calculator_number_format_str = 2131230722;
    public static final int calculator_result_precision_types_str = 2131230723;
    public static final int calculator_result_precision_types_values = 2131230721;
    public static final int default_list_preference_values = 2131230720;
    public static final int flashlight_color_options = 2131230730;
    public static final int flashlight_color_values = 2131230725;
    public static final int flashlight_method_used_options = 2131230731;
    public static final int flashlight_method_used_values = 2131230726;
    public static final int magglass_rotation_values = 2131230727;
    public static final int timer_speaker_alarm_types_str = 2131230729;
    public static final int timer_speaker_alarm_types_values = 2131230724;
    public static final int untitconverter_list_fontsize_values = 2131230728;
}

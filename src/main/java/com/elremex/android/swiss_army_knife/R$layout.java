package com.elremex.android.swiss_army_knife;

/**
 * Type 0x03: about is 0x7f030000, and unitconverter_result is 0x7f030017, entry 23. These are the
 * IDs to pass to setContentView or inflate. about and calculator also name a raw or drawable
 * resource with a different ID.
 */
public final class R$layout {
    public static final int about = 2130903040;
    public static final int alert_dialog_checkbox = 2130903041;
    public static final int ambilwarna_dialog = 2130903042;
    public static final int calculator = 2130903043;
    public static final int calculator_small = 2130903044;
    public static final int choose_bg_color = 2130903045;
    public static final int chrono = 2130903046;
    public static final int chrono_list_item = 2130903047;
    public static final int compass = 2130903048;
    public static final int composite_button = 2130903049;
    public static final int display = 2130903050;
    public static final int flashlight = 2130903051;
    public static final int flashlight_color = 2130903052;
    public static final int help = 2130903053;
    public static final int icon_text = 2130903054;
    public static final int magglass = 2130903055;
    public static final int main = 2130903056;
    public static final int mirror = 2130903057;
    public static final int number_picker = 2130903058;
    public static final int timer = 2130903059;
    public static final int timer_time_selector = 2130903060;
    public static final int unitconverter = 2130903061;
    public static final int unitconverter_list1 = 2130903062;
    public static final int unitconverter_result = 2130903063;
}

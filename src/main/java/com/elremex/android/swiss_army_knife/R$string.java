package com.elremex.android.swiss_army_knife;

/**
 * String IDs are type 0x09. The lowest, keep_screen_on at 2131296256, is 0x7f090000. The highest,
 * conv_data_ebyte at 2131296643, is 0x7f090183, so the class spans entries 0 to 387. As in every R
 * class, the values are compile-time constants copied into callers. A class compiled against an
 * older R keeps the old numbers until it is rebuilt, and such a number may then resolve to a
 * different string. Names are listed alphabetically but numbered in resource-table order, so
 * neighbouring names are not neighbouring IDs.
 */
public final class R$string {
    /**
     * about also names a layout and a raw resource. Passing R$raw.about or R$layout.about where a
     * string ID is expected compiles, since all three are ints, but does not resolve to this
     * string.
     */
    public static final int about = 2131296268;
    public static final int about_email = 2131296270;
    public static final int about_send_email = 2131296504;
    public static final int alarm_duration = 2131296482;
    public static final int alarm_duration_descr = 2131296483;
    public static final int alarm_repetitions = 2131296511;
    public static final int alarm_settings = 2131296480;
    public static final int app_name = 2131296441;
    public static final int appname_calculator = 2131296274;
    public static final int appname_chrono = 2131296451;
    public static final int appname_compass = 2131296449;
    public static final int appname_flashlight = 2131296447;
    public static final int appname_level = 2131296450;
    public static final int appname_magglass = 2131296452;
    public static final int appname_mirror = 2131296453;
    public static final int appname_ruler = 2131296448;
    public static final int appname_timer = 2131296446;
    public static final int appname_unitconverter = 2131296454;
    public static final int bugreport_mail_text_bottom = 2131296264;
    public static final int bugreport_mail_text_top = 2131296263;
    public static final int calc_beta_version = 2131296282;
    public static final int calculator_btn_vibration_feedback = 2131296278;
    public static final int calculator_btn_vibration_feedback_descr = 2131296279;
    public static final int calculator_enable_thousands_separator = 2131296283;
    public static final int calculator_enable_thousands_separator_descr = 2131296284;
    /**
     * Like every entry this is an int ID. The action text itself has to be read with getString.
     */
    public static final int calculator_intent_action = 2131296289;
    public static final int calculator_keep_memory = 2131296285;
    public static final int calculator_keep_memory_descr = 2131296286;
    public static final int calculator_number_format_descr = 2131296288;
    public static final int calculator_number_format_title = 2131296287;
    public static final int calculator_result_precision = 2131296276;
    public static final int calculator_result_precision_descr = 2131296277;
    public static final int calculator_settings = 2131296275;
    public static final int calibration = 2131296467;
    public static final int cardinal_points = 2131296460;
    public static final int change_bg_color = 2131296508;
    public static final int chrono_lap = 2131296458;
    public static final int chrono_reset = 2131296457;
    public static final int chrono_start = 2131296455;
    public static final int chrono_stop = 2131296456;
    public static final int chrono_use_volume_buttons = 2131296491;
    public static final int chrono_use_volume_buttons_descr = 2131296492;
    public static final int close_launcher_after_applet_start = 2131296472;
    public static final int close_launcher_after_applet_start_descr = 2131296473;
    public static final int compass_use_alternative_mode = 2131296533;
    public static final int compass_use_alternative_mode_descr = 2131296534;
    /**
     * Each conv_ unit has a long name and a _short twin, held as separate entries in separate
     * ranges. conv_area_acres is 0x7f090165 and its short form is 0x7f09009a, a gap of 203. For
     * lengths the gap is 208: conv_len_cm is 0x12f and conv_len_cm_short is 0x5f. No single offset
     * links the two forms, so map between them by name.
     */
    public static final int conv_area_acres = 2131296613;
    public static final int conv_area_acres_short = 2131296410;
    public static final int conv_area_hectare = 2131296608;
    public static final int conv_area_hectare_short = 2131296405;
    public static final int conv_area_sq_feet = 2131296610;
    public static final int conv_area_sq_feet_short = 2131296407;
    public static final int conv_area_sq_inches = 2131296609;
    public static final int conv_area_sq_inches_short = 2131296406;
    public static final int conv_area_sq_miles = 2131296612;
    public static final int conv_area_sq_miles_short = 2131296409;
    public static final int conv_area_sq_yards = 2131296611;
    public static final int conv_area_sq_yards_short = 2131296408;
    public static final int conv_area_square_centimetres = 2131296605;
    public static final int conv_area_square_centimetres_short = 2131296402;
    public static final int conv_area_square_kilometres = 2131296607;
    public static final int conv_area_square_kilometres_short = 2131296404;
    public static final int conv_area_square_metres = 2131296604;
    public static final int conv_area_square_metres_short = 2131296401;
    public static final int conv_area_square_millimetres = 2131296606;
    public static final int conv_area_square_millimetres_short = 2131296403;
    public static final int conv_cat_area = 2131296550;
    public static final int conv_cat_data = 2131296556;
    public static final int conv_cat_energy = 2131296553;
    /**
     * Category labels take entries 0x122 to 0x12c in the order length, weight, volume,
     * temperature, area, pressure, speed, energy, power, mileage, data. The first long length
     * unit, conv_len_km, follows at 0x12d. Indexing categories by subtracting conv_cat_length
     * relies on that order.
     */
    public static final int conv_cat_length = 2131296546;
    public static final int conv_cat_mileage = 2131296555;
    public static final int conv_cat_power = 2131296554;
    public static final int conv_cat_pressure = 2131296551;
    public static final int conv_cat_speed = 2131296552;
    public static final int conv_cat_temperature = 2131296549;
    public static final int conv_cat_volume = 2131296548;
    public static final int conv_cat_weight = 2131296547;
    public static final int conv_category = 2131296543;
    public static final int conv_data_bit = 2131296630;
    public static final int conv_data_bit_short = 2131296427;
    public static final int conv_data_byte = 2131296631;
    public static final int conv_data_byte_short = 2131296428;
    public static final int conv_data_ebit = 2131296642;
    public static final int conv_data_ebit_short = 2131296439;
    public static final int conv_data_ebyte = 2131296643;
    public static final int conv_data_ebyte_short = 2131296440;
    public static final int conv_data_gbit = 2131296636;
    public static final int conv_data_gbit_short = 2131296433;
    public static final int conv_data_gbyte = 2131296637;
    public static final int conv_data_gbyte_short = 2131296434;
    public static final int conv_data_kbit = 2131296632;
    public static final int conv_data_kbit_short = 2131296429;
    public static final int conv_data_kbyte = 2131296633;
    public static final int conv_data_kbyte_short = 2131296430;
    public static final int conv_data_mbit = 2131296634;
    public static final int conv_data_mbit_short = 2131296431;
    public static final int conv_data_mbyte = 2131296635;
    public static final int conv_data_mbyte_short = 2131296432;
    public static final int conv_data_pbit = 2131296640;
    public static final int conv_data_pbit_short = 2131296437;
    public static final int conv_data_pbyte = 2131296641;
    public static final int conv_data_pbyte_short = 2131296438;
    public static final int conv_data_tbit = 2131296638;
    public static final int conv_data_tbit_short = 2131296435;
    public static final int conv_data_tbyte = 2131296639;
    public static final int conv_data_tbyte_short = 2131296436;
    public static final int conv_len_cm = 2131296559;
    public static final int conv_len_cm_short = 2131296351;
    public static final int conv_len_fathom = 2131296567;
    public static final int conv_len_fathom_short = 2131296359;
    public static final int conv_len_feet = 2131296563;
    public static final int conv_len_feet_short = 2131296355;
    public static final int conv_len_inch = 2131296564;
    public static final int conv_len_inch_short = 2131296356;
    public static final int conv_len_km = 2131296557;
    public static final int conv_len_km_short = 2131296349;
    public static final int conv_len_lightyear = 2131296566;
    public static final int conv_len_lightyear_short = 2131296358;
    public static final int conv_len_mile = 2131296561;
    public static final int conv_len_mile_short = 2131296353;
    public static final int conv_len_mm = 2131296560;
    public static final int conv_len_mm_short = 2131296352;
    public static final int conv_len_mt = 2131296558;
    public static final int conv_len_mt_short = 2131296350;
    public static final int conv_len_nautical_mile = 2131296565;
    public static final int conv_len_nautical_mile_short = 2131296357;
    public static final int conv_len_yard = 2131296562;
    public static final int conv_len_yard_short = 2131296354;
    public static final int conv_mileage_km_l = 2131296626;
    public static final int conv_mileage_km_l_short = 2131296423;
    public static final int conv_mileage_l100km = 2131296627;
    public static final int conv_mileage_l100km_short = 2131296424;
    public static final int conv_mileage_mpg_imp = 2131296628;
    public static final int conv_mileage_mpg_imp_short = 2131296425;
    public static final int conv_mileage_mpg_us = 2131296629;
    public static final int conv_mileage_mpg_us_short = 2131296426;
    public static final int conv_power_btuh = 2131296624;
    public static final int conv_power_btuh_short = 2131296421;
    public static final int conv_power_cal_sec = 2131296623;
    public static final int conv_power_cal_sec_short = 2131296420;
    public static final int conv_power_hp = 2131296625;
    public static final int conv_power_hp_short = 2131296422;
    public static final int conv_power_kw = 2131296621;
    public static final int conv_power_kw_short = 2131296418;
    public static final int conv_power_mw = 2131296622;
    public static final int conv_power_mw_short = 2131296419;
    public static final int conv_power_w = 2131296620;
    public static final int conv_power_w_short = 2131296417;
    public static final int conv_pres_atmosphere = 2131296597;
    public static final int conv_pres_atmosphere_short = 2131296394;
    public static final int conv_pres_bar = 2131296598;
    public static final int conv_pres_bar_short = 2131296395;
    public static final int conv_pres_inchofmercury = 2131296600;
    public static final int conv_pres_inchofmercury_short = 2131296397;
    public static final int conv_pres_inchofwater = 2131296603;
    public static final int conv_pres_inchofwater_short = 2131296400;
    public static final int conv_pres_mbar = 2131296599;
    public static final int conv_pres_mbar_short = 2131296396;
    public static final int conv_pres_mmmercury = 2131296601;
    public static final int conv_pres_mmmercury_short = 2131296398;
    public static final int conv_pres_pascal = 2131296596;
    public static final int conv_pres_pascal_short = 2131296393;
    public static final int conv_pres_psi = 2131296602;
    public static final int conv_pres_psi_short = 2131296399;
    public static final int conv_results = 2131296545;
    /**
     * The conv_spd_*_short names are separate entries from the conv_speed_*_short ones.
     * conv_spd_km_hour_short is 0x7f090085 and conv_speed_km_hour_short is 0x7f09009c. Changing
     * the text behind one leaves the other as it was.
     */
    public static final int conv_spd_feet_sec_short = 2131296390;
    public static final int conv_spd_km_hour_short = 2131296389;
    public static final int conv_spd_knots_short = 2131296392;
    public static final int conv_spd_metres_sec_short = 2131296388;
    public static final int conv_spd_miles_hour_short = 2131296391;
    public static final int conv_speed_feet_second = 2131296616;
    public static final int conv_speed_feet_second_short = 2131296413;
    public static final int conv_speed_km_hour = 2131296615;
    public static final int conv_speed_km_hour_short = 2131296412;
    public static final int conv_speed_knots = 2131296618;
    public static final int conv_speed_knots_short = 2131296415;
    public static final int conv_speed_mach = 2131296619;
    public static final int conv_speed_mach_short = 2131296416;
    public static final int conv_speed_metres_sec = 2131296614;
    public static final int conv_speed_metres_sec_short = 2131296411;
    public static final int conv_speed_miles_hour = 2131296617;
    public static final int conv_speed_miles_hour_short = 2131296414;
    public static final int conv_temp_celsius = 2131296580;
    public static final int conv_temp_celsius_short = 2131296372;
    public static final int conv_temp_fahrenheit = 2131296581;
    public static final int conv_temp_fahrenheit_short = 2131296373;
    public static final int conv_temp_kelvin = 2131296582;
    public static final int conv_temp_kelvin_short = 2131296374;
    public static final int conv_temp_rankine = 2131296583;
    public static final int conv_temp_rankine_short = 2131296375;
    public static final int conv_unit = 2131296544;
    public static final int conv_vol_barrel = 2131296595;
    public static final int conv_vol_barrel_short = 2131296387;
    public static final int conv_vol_cubic_feet = 2131296588;
    public static final int conv_vol_cubic_feet_short = 2131296380;
    public static final int conv_vol_cubic_inches = 2131296587;
    public static final int conv_vol_cubic_inches_short = 2131296379;
    public static final int conv_vol_cubic_metres = 2131296585;
    public static final int conv_vol_cubic_metres_short = 2131296377;
    public static final int conv_vol_cubic_yards = 2131296589;
    public static final int conv_vol_cubic_yards_short = 2131296381;
    public static final int conv_vol_gallon_imp = 2131296591;
    public static final int conv_vol_gallon_imp_short = 2131296383;
    public static final int conv_vol_gallon_us = 2131296590;
    public static final int conv_vol_gallon_us_short = 2131296382;
    public static final int conv_vol_litres = 2131296584;
    public static final int conv_vol_litres_short = 2131296376;
    public static final int conv_vol_millilitres = 2131296586;
    public static final int conv_vol_millilitres_short = 2131296378;
    public static final int conv_vol_ounce_imp = 2131296593;
    public static final int conv_vol_ounce_imp_short = 2131296385;
    public static final int conv_vol_ounce_us = 2131296592;
    public static final int conv_vol_ounce_us_short = 2131296384;
    public static final int conv_vol_pint = 2131296594;
    public static final int conv_vol_pint_short = 2131296386;
    public static final int conv_wg_grain = 2131296579;
    public static final int conv_wg_grain_short = 2131296371;
    public static final int conv_wg_gram = 2131296570;
    public static final int conv_wg_gram_short = 2131296362;
    public static final int conv_wg_hundredweight_long = 2131296578;
    public static final int conv_wg_hundredweight_long_short = 2131296370;
    public static final int conv_wg_hundredweight_short = 2131296577;
    public static final int conv_wg_hundredweight_short_short = 2131296369;
    public static final int conv_wg_kg = 2131296569;
    public static final int conv_wg_kg_short = 2131296361;
    public static final int conv_wg_milligram = 2131296571;
    public static final int conv_wg_milligram_short = 2131296363;
    public static final int conv_wg_ounce = 2131296575;
    public static final int conv_wg_ounce_short = 2131296367;
    public static final int conv_wg_pound = 2131296574;
    public static final int conv_wg_pound_short = 2131296366;
    public static final int conv_wg_stone = 2131296576;
    public static final int conv_wg_stone_short = 2131296368;
    public static final int conv_wg_ton_long = 2131296573;
    public static final int conv_wg_ton_long_short = 2131296365;
    public static final int conv_wg_ton_short = 2131296572;
    public static final int conv_wg_ton_short_short = 2131296364;
    public static final int conv_wg_ton_si = 2131296568;
    public static final int conv_wg_ton_si_short = 2131296360;
    public static final int copy_to_clipboard = 2131296542;
    public static final int dont_show_this_message_again = 2131296261;
    public static final int enable_camera_flash = 2131296487;
    public static final int enable_camera_flash_descr = 2131296488;
    public static final int enable_vibration = 2131296478;
    public static final int enable_vibration_descr = 2131296479;
    public static final int end_of_calibration = 2131296470;
    public static final int exit = 2131296265;
    public static final int first_color = 2131296513;
    public static final int flashlight_method = 2131296502;
    public static final int flashlight_method_used_descr = 2131296503;
    public static final int flashlight_splash_dialog_text = 2131296498;
    public static final int flashlight_use_screen_light = 2131296489;
    public static final int flashlight_use_screen_light_descr = 2131296490;
    public static final int flashlight_use_volume_buttons = 2131296500;
    public static final int flashlight_use_volume_buttons_descr = 2131296501;
    public static final int help = 2131296266;
    /**
     * In this numbering each _descr entry directly follows its title. keep_screen_on is entry 0
     * and keep_screen_on_descr is entry 1; calculator_number_format_title and flashlight_method
     * pair with _descr names that differ from theirs. Nothing enforces the adjacency, so look both
     * up by name.
     */
    public static final int keep_screen_on = 2131296256;
    public static final int keep_screen_on_descr = 2131296257;
    public static final int lap = 2131296471;
    public static final int level_rotation = 2131296526;
    public static final int level_rotation_descr = 2131296527;
    public static final int level_smart_calibration = 2131296469;
    public static final int magglass_rotation = 2131296523;
    public static final int magglass_rotation_descr = 2131296524;
    public static final int magglass_unable_to_open_camera = 2131296525;
    public static final int main_splash_dialog_text = 2131296497;
    public static final int mirror_keep_screen_on = 2131296323;
    public static final int mirror_landscape_mode = 2131296531;
    public static final int mirror_landscape_mode_descr = 2131296532;
    public static final int online_changelog = 2131296507;
    public static final int online_changelog_url = 2131296292;
    public static final int online_faq = 2131296506;
    public static final int online_faq_url = 2131296291;
    public static final int online_help = 2131296505;
    public static final int online_help_url = 2131296290;
    public static final int other = 2131296267;
    public static final int other_applications = 2131296269;
    public static final int other_settings = 2131296481;
    public static final int paused = 2131296521;
    public static final int please_calibrate_dialog_text = 2131296499;
    /**
     * Most pref_ entries lie between 0x25 (pref_main_last_executed_version_number) and 0x5c
     * (pref_unitconverter_list_fontsize). pref_calculator_result_precision, _keep_memory and
     * _number_format sit apart at 0x0f to 0x11. Where one of these strings' text serves as a
     * SharedPreferences key, editing the text leaves values saved under the old key unreachable.
     */
    public static final int pref_calc_last_confirmed_splash_dialog = 2131296342;
    public static final int pref_calc_scientific_layout = 2131296341;
    public static final int pref_calculator_btn_vibration_feedback = 2131296340;
    public static final int pref_calculator_keep_memory = 2131296272;
    public static final int pref_calculator_keep_screen_on = 2131296343;
    public static final int pref_calculator_number_format = 2131296273;
    public static final int pref_calculator_result_precision = 2131296271;
    public static final int pref_chrono_keep_screen_on = 2131296299;
    public static final int pref_chrono_use_volume_buttons_key = 2131296300;
    public static final int pref_compass_keep_screen_on = 2131296301;
    public static final int pref_compass_use_magnetic_sensor = 2131296302;
    public static final int pref_flashlight_bg_color = 2131296307;
    public static final int pref_flashlight_color1 = 2131296303;
    public static final int pref_flashlight_color2 = 2131296304;
    public static final int pref_flashlight_enable_camera_flash = 2131296309;
    public static final int pref_flashlight_flash_type = 2131296305;
    public static final int pref_flashlight_flash_use_start_preview = 2131296310;
    public static final int pref_flashlight_last_confirmed_splash_dialog = 2131296306;
    public static final int pref_flashlight_method_used = 2131296313;
    public static final int pref_flashlight_set_max_bright = 2131296311;
    public static final int pref_flashlight_use_screen_light = 2131296308;
    public static final int pref_flashlight_use_volume_buttons_key = 2131296312;
    public static final int pref_level_calibration_x = 2131296316;
    public static final int pref_level_calibration_y = 2131296317;
    public static final int pref_level_keep_screen_on = 2131296315;
    public static final int pref_level_last_confirmed_splash_dialog = 2131296314;
    public static final int pref_level_rotation = 2131296318;
    public static final int pref_magglass_keep_screen_on = 2131296319;
    public static final int pref_magglass_landscape_mode = 2131296322;
    public static final int pref_magglass_last_zoom_value = 2131296320;
    public static final int pref_magglass_rotation = 2131296321;
    public static final int pref_main_bg_color1 = 2131296295;
    public static final int pref_main_bg_color2 = 2131296296;
    public static final int pref_main_close_launcher_after_applet_start = 2131296298;
    public static final int pref_main_compatible_app_list = 2131296297;
    public static final int pref_main_last_confirmed_main_activity_splash = 2131296294;
    public static final int pref_main_last_executed_version_number = 2131296293;
    public static final int pref_mirror_keep_screen_on = 2131296344;
    public static final int pref_mirror_landscape_mode = 2131296345;
    public static final int pref_mirror_rotation = 2131296324;
    public static final int pref_ruler_calibration = 2131296326;
    public static final int pref_ruler_calibration_diagonal = 2131296327;
    public static final int pref_ruler_inverted_colors = 2131296330;
    public static final int pref_ruler_keep_screen_on = 2131296329;
    public static final int pref_ruler_last_confirmed_splash_dialog = 2131296328;
    public static final int pref_ruler_type = 2131296325;
    public static final int pref_speaker_saved_is_on = 2131296337;
    public static final int pref_speaker_saved_volume = 2131296336;
    public static final int pref_timer_alarm_duration = 2131296339;
    public static final int pref_timer_alarm_use_speaker = 2131296335;
    public static final int pref_timer_enable_vibration = 2131296338;
    public static final int pref_timer_keep_screen_on = 2131296333;
    public static final int pref_timer_last_used_time = 2131296331;
    public static final int pref_timer_max_alarm_volume = 2131296334;
    public static final int pref_timer_start_with_last_value = 2131296332;
    public static final int pref_unitconverter_list_fontsize = 2131296348;
    public static final int pref_unitconverter_openvkeyboard = 2131296347;
    public static final int pref_unitconverter_result_precision = 2131296346;
    public static final int put_your_mobile_on_horizontal_surface = 2131296463;
    public static final int put_your_mobile_on_horizontal_surface_s1 = 2131296464;
    public static final int put_your_mobile_on_horizontal_surface_s2 = 2131296465;
    public static final int report_a_bug = 2131296262;
    public static final int reset_calibration = 2131296468;
    public static final int reset_to_defaults = 2131296515;
    public static final int ruler_diagonal = 2131296494;
    public static final int ruler_inverted_colors = 2131296495;
    public static final int ruler_inverted_colors_descr = 2131296496;
    public static final int ruler_standard = 2131296493;
    public static final int scientific_calculator = 2131296280;
    public static final int second_color = 2131296514;
    public static final int select_color = 2131296510;
    public static final int set_custom_colors = 2131296509;
    public static final int set_max_brightness = 2131296258;
    public static final int set_max_brightness_descr = 2131296259;
    public static final int set_max_volume = 2131296476;
    public static final int set_max_volume_descr = 2131296477;
    public static final int settings = 2131296260;
    public static final int short_hour = 2131296528;
    public static final int short_min = 2131296529;
    public static final int short_sec = 2131296530;
    public static final int standard_calculator = 2131296281;
    public static final int stop_chrono_before_exiting = 2131296461;
    public static final int stop_timer_before_exiting = 2131296462;
    public static final int swipe_to_calibrate = 2131296486;
    public static final int switch_to_application = 2131296459;
    public static final int tap_to_open_timer = 2131296520;
    public static final int timer_continue = 2131296445;
    public static final int timer_expired = 2131296466;
    public static final int timer_name_num = 2131296519;
    public static final int timer_num_expired = 2131296518;
    public static final int timer_pause = 2131296443;
    public static final int timer_preset_last_value = 2131296484;
    public static final int timer_preset_last_value_descr = 2131296485;
    public static final int timer_start = 2131296442;
    public static final int timer_stop = 2131296444;
    public static final int turn_off = 2131296517;
    public static final int turn_on = 2131296516;
    public static final int unitconverter_list_fontsize = 2131296537;
    public static final int unitconverter_openvkeyboard = 2131296535;
    public static final int unitconverter_openvkeyboard_descr = 2131296536;
    public static final int unitconverter_please_insert_a_number = 2131296539;
    public static final int unitconverter_select_a_category = 2131296540;
    public static final int unitconverter_select_the_starting_unit = 2131296541;
    public static final int unitconverter_settings = 2131296538;
    public static final int use_solid_color = 2131296512;
    public static final int use_speaker = 2131296474;
    public static final int use_speaker_descr = 2131296475;
    public static final int zoom_not_available = 2131296522;
}

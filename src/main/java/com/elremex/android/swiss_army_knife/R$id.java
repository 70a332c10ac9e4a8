package com.elremex.android.swiss_army_knife;

/**
 * View IDs share type 0x0c. 2131492864 is 0x7f0c0000, and the highest, EndCalibrate at 2131492961,
 * is 0x7f0c0061, entry 97. Every name here is one ID for the whole app. findViewById on a
 * hierarchy holding two views with the same ID returns only one of them.
 */
public final class R$id {
    /**
     * The capitalized names fill one contiguous block, from Settings at entry 0x55 to EndCalibrate
     * at 0x61. Every lower-case name sits below it, up to toVal at 0x54.
     */
    public static final int About = 2131492957;
    public static final int Bugreport = 2131492952;
    public static final int Calibrate = 2131492954;
    public static final int Diagonal = 2131492960;
    public static final int EndCalibrate = 2131492961;
    public static final int Exit = 2131492958;
    public static final int Help = 2131492953;
    public static final int Other = 2131492959;
    public static final int ResetCalibration = 2131492956;
    public static final int Scentific = 2131492950;
    public static final int Settings = 2131492949;
    public static final int SmartCalibrate = 2131492955;
    public static final int Standard = 2131492951;
    public static final int TableRow2 = 2131492885;
    public static final int TableRow3 = 2131492887;
    /**
     * ambilwarna_cursor and ambilwarna_target also exist in R$drawable with other values (entries
     * 2 and 4 there, against 10 and 11 here). The int type does not stop the two from being mixed
     * up.
     */
    public static final int ambilwarna_cursor = 2131492874;
    public static final int ambilwarna_state = 2131492876;
    public static final int ambilwarna_target = 2131492875;
    public static final int ambilwarna_viewContainer = 2131492871;
    public static final int ambilwarna_viewHue = 2131492873;
    public static final int ambilwarna_viewSatBri = 2131492872;
    public static final int ambilwarna_warnaBaru = 2131492878;
    public static final int ambilwarna_warnaLama = 2131492877;
    public static final int bodyText = 2131492869;
    public static final int button1 = 2131492866;
    public static final int button2 = 2131492888;
    public static final int button3 = 2131492891;
    public static final int buttonFocus = 2131492913;
    public static final int buttonLight = 2131492912;
    public static final int buttonPausePlay = 2131492911;
    public static final int buttonZoomIn = 2131492915;
    public static final int buttonZoomOut = 2131492914;
    public static final int button_lapreset = 2131492894;
    public static final int button_startpause = 2131492932;
    public static final int button_startstop = 2131492893;
    public static final int button_stop = 2131492933;
    public static final int buttonsLayout = 2131492910;
    public static final int cameraLayout = 2131492907;
    public static final int catLabel = 2131492938;
    public static final int checkBox1 = 2131492884;
    public static final int decrement = 2131492922;
    public static final int digit_hours = 2131492934;
    public static final int digit_minutes = 2131492935;
    public static final int digit_seconds = 2131492936;
    public static final int displayCurrentOperation = 2131492905;
    public static final int displayExp = 2131492906;
    public static final int displayExpLayout = 2131492904;
    public static final int displayText = 2131492903;
    public static final int dontShowAgain = 2131492870;
    public static final int fromType = 2131492945;
    public static final int fromVal = 2131492946;
    public static final int helpTextView = 2131492941;
    public static final int hyperbolicView = 2131492900;
    public static final int imageView1 = 2131492864;
    public static final int increment = 2131492920;
    public static final int lapsListView = 2131492895;
    public static final int layout_root = 2131492868;
    public static final int linearLayout1 = 2131492897;
    public static final int linearLayout2 = 2131492896;
    public static final int mainGrid = 2131492917;
    public static final int mainLayout = 2131492881;
    public static final int memView = 2131492901;
    public static final int numberEditText = 2131492937;
    public static final int overlayLayout = 2131492909;
    public static final int parenthesisTextView = 2131492902;
    public static final int powerButton = 2131492908;
    public static final int radGradView = 2131492899;
    public static final int resultLabel = 2131492940;
    public static final int resultsListView = 2131492943;
    public static final int seekBar1 = 2131492919;
    public static final int selectionListView = 2131492942;
    public static final int shiftView = 2131492898;
    public static final int subcatLabel = 2131492939;
    public static final int tableLayout1 = 2131492882;
    public static final int tableMainButtons = 2131492880;
    public static final int tableOtherButtons = 2131492879;
    public static final int tableRow1 = 2131492883;
    public static final int tableRow4 = 2131492890;
    public static final int text1 = 2131492944;
    public static final int textView1 = 2131492886;
    public static final int textView2 = 2131492889;
    public static final int textViewZoom = 2131492916;
    public static final int text_mainTimerDisplay = 2131492923;
    public static final int text_timerDisplay = 2131492892;
    /**
     * Name and display IDs for timers 1 to 4 alternate. text_timerName1 is entry 0x3c and
     * text_timerDisplay1 is 0x3d, up to text_timerDisplay4 at 0x43, with text_mainTimerDisplay
     * just before them at 0x3b. Any code that steps between them by arithmetic depends on this
     * order, and adding resources can renumber them.
     */
    public static final int text_timerDisplay1 = 2131492925;
    public static final int text_timerDisplay2 = 2131492927;
    public static final int text_timerDisplay3 = 2131492929;
    public static final int text_timerDisplay4 = 2131492931;
    public static final int text_timerName1 = 2131492924;
    public static final int text_timerName2 = 2131492926;
    public static final int text_timerName3 = 2131492928;
    public static final int text_timerName4 = 2131492930;
    /**
     * timepicker_input is also a drawable, with a different value.
     */
    public static final int timepicker_input = 2131492921;
    public static final int toType = 2131492947;
    public static final int toVal = 2131492948;
    public static final int version = 2131492865;
    public static final int web_engine = 2131492867;
    public static final int whiteCarpetLayout = 2131492918;
}

/*
 * Drives the calculator screen under Robolectric by pressing key codes as its buttons would, then
 * reads the main display, the exponent and indicator views, stored preferences and started
 * intents. Each start() launches a fresh activity and replaces both a and ctl, so a test can
 * destroy the screen and start again to check what outlives a restart: the chosen layout, the
 * memory and the dialog setting. press() maps each code to its slot in a.keys, or failing that in
 * a.shiftKeys with the shift flag set. The last few tests build DisplayNumberHelper and
 * CalculatorStatus directly, with no activity.
 */
package com.elremex.android.calculator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Vibrator;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elremex.android.common.DDPreferenceActivity;
import com.elremex.android.common.HelpActivity;
import com.elremex.android.swiss_army_knife.LaunchHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class CalculatorActivityTest {
	/**
	 * Key codes for everything but digits, which are pressed by their own value 0 to 9; none of
	 * these constants repeats a digit value, so one int can name any key.
	 */
	static final int DOT = 10, ADD = 100, SUB = 101, MUL = 102, DIV = 103, POW = 104, ROOT = 105, MOD = 106, EQ = 200,
			DEL = 201, AC = 202, CLR = 203, SHIFT = 204, NEG = 205, OPEN = 206, CLOSE = 207, EXP = 208, MPLUS = 209,
			MMINUS = 210, MC = 211, MR = 212, MS = 213, DRG = 214, RAND = 215, PI = 216, E = 217, G = 218, PCT = 230,
			HYP = 231, CONV = 235, SIN = 301, COS = 302, TAN = 303, ASIN = 304, ACOS = 305, ATAN = 306, LN = 307,
			LOG = 308, EXPX = 309, TENX = 310, FACT = 311, SQR = 312, SQRT = 313, INV = 314;

	/**
	 * Replaced on each start(); tests must not keep an older activity after calling start() again.
	 */
	CalculatorActivity a;
	ActivityController<CalculatorActivity> ctl;

	void start() {
		ctl = LaunchHelper.startTool(CalculatorActivity.class);
		a = ctl.get();
	}

	/** presses keys by code as their buttons' listeners do; a second function by long press */
	void press(int... codes) {
		// A code found in keys is pressed as a normal key even if shiftKeys also has it; only
		// codes missing from keys go through the long-press path.
		for (int code : codes) {
			int i = indexOf(a.keys, code);
			if (i >= 0)
				a.pressKey(i, false);
			else
				a.pressKey(indexOf(a.shiftKeys, code), true);
		}
	}

	/**
	 * Linear search for the first slot holding code, or -1 when no slot does.
	 */
	static int indexOf(int[] keys, int code) {
		for (int i = 0; i < keys.length; i++)
			if (keys[i] == code)
				return i;
		return -1;
	}

	String text(int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	String shown() {
		return text(R.id.displayText);
	}

	/**
	 * A table is a LinearLayout of row LinearLayouts; every row must hold exactly keysPerRow
	 * children.
	 */
	void assertRows(int tableId, int rows, int keysPerRow) {
		LinearLayout table = (LinearLayout) a.findViewById(tableId);
		assertEquals(rows, table.getChildCount());
		for (int r = 0; r < rows; r++)
			assertEquals(keysPerRow, ((LinearLayout) table.getChildAt(r)).getChildCount());
	}

	@Test
	public void standardAndScientificLayoutsAndIndicators() {
		start();
		assertRows(R.id.tableOtherButtons, 3, 6);
		assertRows(R.id.tableMainButtons, 4, 5);
		// The view with an id equal to the key's index in keys is clicked, so this press goes
		// through the button's real listener rather than through pressKey.
		a.findViewById(indexOf(a.keys, 7)).performClick();
		assertEquals("7", shown());
		press(SHIFT);
		assertEquals("SHIFT", text(R.id.shiftView));
		// The second SHIFT turns the first one off; one DRG switches the indicator to RAD, OPEN
		// counts one bracket, and EXP followed by 3 shows the exponent padded to three digits.
		press(SHIFT, DRG, HYP, MPLUS, ADD, OPEN, 2, EXP, 3);
		assertEquals("     ", text(R.id.shiftView));
		assertEquals("RAD", text(R.id.radGradView));
		assertEquals("HYP", text(R.id.hyperbolicView));
		assertEquals("M", text(R.id.memView));
		assertEquals("(1)", text(R.id.parenthesisTextView));
		assertEquals("2", shown());
		assertEquals("003", text(R.id.displayExp));
		press(ADD);
		assertEquals("+", text(R.id.displayCurrentOperation));

		// Choosing the standard layout drops the extra table, widens the main one to five rows and
		// stores false under calc_scientific_layout, which the restart below honours.
		shadowOf(a).clickMenuItem(R.id.Standard);
		assertNull(a.findViewById(R.id.tableOtherButtons));
		assertRows(R.id.tableMainButtons, 5, 5);
		assertFalse(a.preferences.getBoolean("calc_scientific_layout", true));
		start();
		assertRows(R.id.tableMainButtons, 5, 5);
		// The menu id is spelled Scentific.
		shadowOf(a).clickMenuItem(R.id.Scentific);
		assertRows(R.id.tableOtherButtons, 3, 6);
	}

	@Test
	@Config(qualifiers = "land")
	public void scientificLandscapeHasTenRows() {
		// In landscape the 18 extra keys stand as 6 rows of 3 next to the 4 main rows, ten rows in
		// all.
		start();
		assertRows(R.id.tableOtherButtons, 6, 3);
		assertRows(R.id.tableMainButtons, 4, 5);
	}

	@Test
	public void arithmetic() {
		start();
		// Multiplication binds before addition: 3 times 4 first, plus 2 gives 14, and a result is
		// shown with a trailing dot.
		press(2, ADD, 3, MUL, 4, EQ);
		assertEquals("14.", shown());
		// ADD after 2, MUL, 3 settles the pending product at once and shows 6.
		press(2, MUL, 3, ADD);
		assertEquals("6.", shown());
		// A second EQ repeats the last operation: 5 + 3 = 8, then 8 + 3 = 11.
		press(AC, 5, ADD, 3, EQ, EQ);
		assertEquals("11.", shown());
		// PCT turns 10 into 10 percent of the 200 before it, 20; EQ then adds it, 220.
		press(AC, 2, 0, 0, ADD, 1, 0, PCT);
		assertEquals("20.", shown());
		press(EQ);
		assertEquals("220.", shown());
		// A digit followed by OPEN multiplies the bracket: 3 times (4 + 1) is 15.
		press(AC, 3, OPEN, 4, ADD, 1, CLOSE, EQ);
		assertEquals("15.", shown());
		// During entry NEG changes the sign of the typed digits, shown without a trailing dot.
		press(AC, 5, NEG);
		assertEquals("-5", shown());
		press(AC, 1, DOT, 5, EXP, 3, MUL, 2, EQ);
		assertEquals("3000.", shown());
		press(AC, 1, 2, 3, DEL);
		assertEquals("12", shown());
		// CLR clears only the entry 9, leaving 5 + pending, so 2 then EQ gives 7.
		press(AC, 5, ADD, 9, CLR, 2, EQ);
		assertEquals("7.", shown());
	}

	/**
	 * An error shows text starting with Error and leaves the display's value at NaN.
	 */
	void assertError() {
		assertTrue(shown().startsWith("Error"));
		assertTrue(Double.isNaN(value()));
	}

	double value() {
		return a.display.getValue();
	}

	@Test
	public void functions() {
		start();
		press(3, 0, SIN);
		assertEquals(0.5, value(), 1e-12);
		press(6, 0, COS);
		assertEquals(0.5, value(), 1e-12);
		press(4, 5, TAN);
		assertEquals(1, value(), 1e-12);
		// The tangent of 90 degrees is an error, not a huge number.
		press(9, 0, TAN);
		assertError();
		press(1, SHIFT, SIN);
		assertEquals(90, value(), 1e-9);
		press(DOT, 5, ACOS);
		assertEquals(60, value(), 1e-9);
		press(1, ATAN);
		assertEquals(45, value(), 1e-9);
		// One DRG gives radians, so cos of pi is -1; the next DRG gives an angle unit where sin
		// 100 is 1 and asin 1 is 100.
		press(DRG, PI, COS);
		assertEquals(-1, value(), 1e-12);
		press(DRG, 1, 0, 0, SIN);
		assertEquals(1, value(), 1e-12);
		press(1, ASIN);
		assertEquals(100, value(), 1e-9);
		press(DRG, HYP, 0, COS);
		assertEquals(1, value(), 1e-12);
		press(2, 0, NEG, SIN);
		// sinh(-20) is about -2.4e8, so a tolerance of 1 still checks many digits.
		assertEquals(Math.sinh(-20), value(), 1);
		// HYP is still on, so ATAN here is the inverse hyperbolic tangent of 0.5.
		press(DOT, 5, ATAN);
		assertEquals(0.5493061443, value(), 1e-9);
		// The second HYP switches it off again before the logarithms.
		press(HYP, E, LN);
		assertEquals(1, value(), 1e-12);
		press(1, 0, 0, 0, LOG);
		assertEquals(3, value(), 1e-12);
		press(0, EXPX);
		assertEquals(1, value(), 1e-12);
		press(2, TENX);
		assertEquals(100, value(), 1e-12);
		press(3, SQR);
		assertEquals(9, value(), 1e-12);
		press(1, 6, SQRT);
		assertEquals(4, value(), 1e-12);
		press(4, INV);
		assertEquals(0.25, value(), 1e-12);
		press(5, FACT);
		assertEquals(120, value(), 1e-12);
		press(2, POW, 1, 0, EQ);
		assertEquals(1024, value(), 1e-9);
		press(8, ROOT, 3, EQ);
		assertEquals(2, value(), 1e-9);
		press(7, MOD, 3, EQ);
		assertEquals(1, value(), 1e-12);
		press(G);
		assertEquals(9.81, value(), 1e-12);
		press(RAND);
		assertTrue(value() >= 0 && value() < 1);
		// 171! is beyond the largest finite double, so it shows an error; 170! would still fit.
		press(1, 7, 1, FACT);
		assertError();
		// The square root of -1 is an error.
		press(1, NEG, SQRT);
		assertError();
	}

	/**
	 * MS stores, MPLUS and MMINUS change the stored value (5, 8, 6) and MC empties it, leaving a
	 * single space in memView.
	 */
	@Test
	public void memoryKeysAndKeptMemory() {
		start();
		press(5, MS);
		assertEquals("M", text(R.id.memView));
		press(3, MPLUS, MR);
		assertEquals(8, value(), 0);
		press(2, MMINUS, MR);
		assertEquals(6, value(), 0);
		press(MC);
		assertEquals(" ", text(R.id.memView));
		press(7, MS);
		// With the keep-memory setting at its default, the stored 7 survives destroying and
		// relaunching the screen.
		ctl.pause().stop().destroy();
		start();
		assertEquals("M", text(R.id.memView));
		press(MR);
		assertEquals(7, value(), 0);
	}

	/**
	 * Looks a preference up by the key held in a string resource.
	 */
	Object pref(DDPreferenceActivity s, int keyId) {
		return s.findPreference(a.getString(keyId));
	}

	/**
	 * Clicks key 1 and sends it a touch down, reads whether the vibrator is running, then idles
	 * the looper a second so anything the touch queued has run before the next check.
	 */
	boolean vibratesOnTouch() {
		View key = a.findViewById(indexOf(a.keys, 1));
		key.performClick();
		key.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		boolean vibrating = shadowOf((Vibrator) a.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating();
		shadowOf(a.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
		return vibrating;
	}

	/**
	 * Each setting is changed on a live settings screen and must act on the running calculator
	 * without a restart, except keep-screen-on, which is checked after pause and resume.
	 */
	@Test
	public void settingsTakeEffect() {
		start();
		shadowOf(a).clickMenuItem(R.id.Settings);
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(DDPreferenceActivity.class.getName(), i.getComponent().getClassName());
		DDPreferenceActivity s = Robolectric.buildActivity(DDPreferenceActivity.class, i).setup().get();
		((ListPreference) pref(s, R.string.pref_calculator_result_precision)).setValue("8");
		press(1, DIV, 3, EQ);
		assertEquals("0.3333333", shown());
		((ListPreference) pref(s, R.string.pref_calculator_number_format)).setValue("5");
		press(AC, 1, 2, 3, 4, DOT, 5);
		// Format 5 groups thousands with a dot and writes the decimal separator as a comma.
		assertEquals("1.234,5", shown());
		assertTrue(vibratesOnTouch());
		((CheckBoxPreference) s.findPreference("calculator_btn_vibration_feedback")).setChecked(false);
		assertFalse(vibratesOnTouch());
		((CheckBoxPreference) s.findPreference("calculator_keep_screen_on")).setChecked(true);
		ctl.pause().resume();
		assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
		((CheckBoxPreference) pref(s, R.string.pref_calculator_keep_memory)).setChecked(false);
		press(9, MS);
		ctl.pause().stop().destroy();
		start();
		press(MR);
		assertEquals(0, value(), 0);
	}

	/**
	 * The checkbox starts ticked; unticking it before OK makes the dialog come back on the next
	 * start, while OK with it ticked keeps the third start from showing a new dialog.
	 */
	@Test
	public void firstStartShowsBetaDialogUntilDismissedForGood() {
		start();
		AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(d.isShowing());
		CheckBox dontShow = (CheckBox) d.findViewById(R.id.dontShowAgain);
		assertTrue(dontShow.isChecked());
		// The preference already holds 1 while the first dialog is still open.
		assertEquals(1, a.preferences.getInt("calc_last_confirmed_splash_dialog", 0));
		dontShow.setChecked(false);
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(a.getMainLooper()).idle();
		assertFalse(d.isShowing());
		start();
		AlertDialog d2 = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(d2 != d && d2.isShowing());
		d2.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		start();
		assertTrue(ShadowDialog.getLatestDialog() == d2);
	}

	/**
	 * Help opens HelpActivity with a page mentioning Calculator; the bug report wraps an
	 * ACTION_SEND mail, addressed from a string resource and carrying device details, inside
	 * EXTRA_INTENT.
	 */
	@Test
	public void helpAndBugReport() {
		start();
		shadowOf(a).clickMenuItem(R.id.Help);
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(HelpActivity.class.getName(), i.getComponent().getClassName());
		HelpActivity h = Robolectric.buildActivity(HelpActivity.class, i).setup().get();
		ShadowWebView web = shadowOf((WebView) h.findViewById(R.id.web_engine));
		assertTrue(web.getLastLoadDataWithBaseURL().data.contains("Calculator"));
		shadowOf(a).clickMenuItem(R.id.Bugreport);
		Intent mail = shadowOf(a).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals(a.getString(R.string.about_email), mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
		assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("Model: "));
	}

	/**
	 * CONV starts the unit converter action and hands it the shown value as the double extra
	 * number.
	 */
	@Test
	public void convKeyStartsUnitConverterWithShownValue() {
		start();
		press(1, 2, DOT, 5, CONV);
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals("com.elremex.android.swiss_army_knife.UNITCONVERTER_ACTION", i.getAction());
		assertEquals(12.5, i.getDoubleExtra("number", 0), 0);
	}

	/**
	 * Powers bind before products and products before sums; equal operators group from the left,
	 * so 10 - 2 - 3 is 5 and 2 ^ 3 ^ 2 is 64, not 512.
	 */
	@Test
	public void precedenceAndBrackets() {
		start();
		press(2, ADD, 3, MUL, 2, POW, 3, EQ);
		assertEquals(26, value(), 0);
		press(1, 0, SUB, 2, SUB, 3, EQ);
		assertEquals(5, value(), 0);
		press(8, DIV, 4, MUL, 2, EQ);
		assertEquals(4, value(), 0);
		press(2, POW, 3, POW, 2, EQ);
		assertEquals(64, value(), 0);
		press(2, MUL, OPEN, 3, ADD, 4, CLOSE, EQ);
		assertEquals(14, value(), 0);
		// Two open brackets show (2); closing both leaves three spaces, and ((1 + 2) times 3) - 1
		// gives 8.
		press(AC, OPEN, OPEN, 1, ADD, 2);
		assertEquals("(2)", text(R.id.parenthesisTextView));
		press(CLOSE, MUL, 3, CLOSE);
		assertEquals("   ", text(R.id.parenthesisTextView));
		press(SUB, 1, EQ);
		assertEquals(8, value(), 0);
	}

	/**
	 * With the default precision a value shows at most ten significant digits, and a value too
	 * large or too small for that moves to a mantissa with an exponent, e.g. 12345678901 shows
	 * 1.23456789 with exponent 10.
	 */
	@Test
	public void displayNumberHelperFormatsToPrecision() {
		DisplayNumberHelper h = new DisplayNumberHelper();
		h.setValue(12.345678);
		assertEquals("12.345678", h.getFormattedNumber());
		h.setValue(2.0 / 3);
		assertEquals("0.666666667", h.getFormattedNumber());
		h.setValue(-1234567890.4);
		assertEquals("-1234567890", h.getFormattedNumber());
		h.setValue(12345678901.0);
		assertEquals("1.23456789", h.getFormattedNumber());
		assertEquals(10, h.getExponent());
		h.setValue(0.0000015);
		assertEquals("1.5", h.getFormattedNumber());
		assertEquals(-6, h.getExponent());
		h.setValue(0);
		assertEquals("0", h.getFormattedNumber());
		assertEquals(0, h.getExponent());
		h.setValue(Double.NaN);
		assertEquals("Error", h.getFormattedNumber());
		// Asking for precision 9 reads back 10.
		h.setPrecision(9);
		assertEquals(10, h.getPrecision());
		h.setPrecision(8);
		h.setValue(123456789);
		// Precision 8 rounds 123456789 to 1.2345679 with exponent 8.
		assertEquals("1.2345679", h.getFormattedNumber());
		assertEquals(8, h.getExponent());
		h.setPrecision(12);
		h.setDecimalSeparator(",");
		h.setValue(2.0 / 3);
		assertEquals("0,66666666667", h.getFormattedNumber());
	}

	/**
	 * Popping and setting a value on the copy must not change what the original pops: its value
	 * afterwards is still 2.
	 */
	@Test
	public void statusCopyKeepsItsOwnStackedOperations() {
		CalculatorStatus s = new CalculatorStatus();
		s.pushOperation(ADD, 2);
		s.pushOperation(MUL, 3);
		CalculatorStatus copy = new CalculatorStatus(s);
		copy.popOperation();
		copy.setValue(9);
		s.popOperation();
		assertEquals(2, s.getValue(), 0);
	}

	@Test
	public void digitEntryLimits() {
		// Leading zeros are dropped, and entry stops at ten digits, so both later digits and the
		// dot are ignored.
		start();
		press(0, 0, 7);
		assertEquals("7", shown());
		press(8, 9, 1, 2, 3, 4, 5, 6, 7, 8, 9, DOT);
		assertEquals("7891234567", shown());
		// A second dot in one number is ignored.
		press(AC, 1, DOT, 5, DOT, 2);
		assertEquals("1.52", shown());
		// The exponent keeps its last three typed digits, so 1234 shows 234; DEL drops the last
		// one and pads to 023.
		press(EXP, 1, 2, 3, 4);
		assertEquals("234", text(R.id.displayExp));
		press(DEL);
		assertEquals("023", text(R.id.displayExp));
		// NEG during exponent entry makes the exponent negative, and DOT there changes nothing.
		press(NEG, DOT);
		assertEquals("-023", text(R.id.displayExp));
		assertEquals(1.52e-23, value(), 1e-30);
		// NEG in the middle of the exponent flips its sign while later digits still append, giving
		// -123.
		press(AC, 1, EXP, 1, 2, NEG, 3);
		assertEquals("-123", text(R.id.displayExp));
		assertEquals(1e-123, value(), 1e-130);
		press(AC, 0, DOT);
		assertEquals("0.", shown());
		assertEquals(0, value(), 0);
	}

	@Test
	public void numberFormats() {
		start();
		String[] formats = a.getResources().getStringArray(R.array.calculator_number_format_str);
		// Each of the six formats is written straight into preferences and must show both the
		// typed number and the result of multiplying it by 1 exactly as its entry in
		// calculator_number_format_str.
		for (int f = 1; f <= 6; f++) {
			a.preferences.edit().putString(a.getString(R.string.pref_calculator_number_format), "" + f).commit();
			press(AC, 1, 2, 3, 4, 5, 6, 7, DOT, 8, 9);
			assertEquals(formats[f - 1], shown());
			press(MUL, 1, EQ);
			assertEquals(formats[f - 1], shown());
		}
	}
}

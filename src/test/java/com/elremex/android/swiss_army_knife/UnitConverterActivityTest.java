/*
 * Robolectric tests that drive UnitConverterActivity through its package-visible fields. They tap
 * a category and then a unit in selectionListView, type into numberEditText, and read the
 * formatted rows back from the adapter of resultsListView. Because convert first backs out to the
 * category level, one activity can serve several conversions in a row. Other tests reach the
 * converter from the calculator's intent and from the settings screen, check the help line and the
 * back key, and call formatValue directly.
 */
package com.elremex.android.swiss_army_knife;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.preference.ListPreference;
import android.preference.PreferenceActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.elremex.android.calculator.CalculatorActivity;
import com.elremex.android.common.DDPreferenceActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class UnitConverterActivityTest {
	/**
	 * Positions in the category list, passed straight to performItemClick as the clicked index.
	 */
	static final int LENGTH = 0, TEMPERATURE = 3, MILEAGE = 8, DATA = 9;

	/**
	 * Returns the running activity instance, so tests can read and drive its fields.
	 */
	private static UnitConverterActivity start() {
		return LaunchHelper.startTool(UnitConverterActivity.class).get();
	}

	/**
	 * Builds a row view with no convertView or parent and casts it, so each adapter row must be a
	 * TextView.
	 */
	private static String text(ListAdapter adapter, int i) {
		return ((TextView) adapter.getView(i, null, null)).getText().toString();
	}

	/** taps the category, then the unit, then types the input; returns the result rows */
	private static List<String> convert(UnitConverterActivity a, int category, int unit, String input) {
		// Without this, a second convert on the same activity would click the category position
		// inside a unit list or a result list.
		while (a.selectedCategory >= 0)
			a.handleBack();
		// The first click picks the category and the second picks the starting unit within it.
		a.selectionListView.performItemClick(null, category, 0);
		a.selectionListView.performItemClick(null, unit, 0);
		a.numberEditText.setText(input);
		List<String> rows = new ArrayList<>();
		// The adapter is read right after setText, so the results follow the typed text with no
		// separate trigger.
		ListAdapter adapter = a.resultsListView.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++)
			rows.add(text(adapter, i));
		return rows;
	}

	@Test
	public void resultsShowTheValueInEveryUnitOfTheCategory() {
		UnitConverterActivity a = start();
		List<String> rows = convert(a, LENGTH, 0, "1");
		// Eleven rows, one for each length unit including the starting one: 1 km gives 1000 m in
		// row 1.
		assertEquals(11, rows.size());
		assertEquals("Metre (m): 1000", rows.get(1));
		assertEquals("Centimetre (cm): 100000", rows.get(2));
		assertEquals("Mile (mi): 0.621371", rows.get(4));
		assertEquals(View.VISIBLE, a.resultsListView.getVisibility());
		assertEquals(View.GONE, a.selectionListView.getVisibility());
		// Switching to DATA on the same activity relies on the back-out loop in convert.
		assertEquals("Kilobit (kbit): 8", convert(a, DATA, 3, "1").get(2));
	}

	@Test
	public void tappingAResultOpensItsDialogWhichCopiesTheResult() {
		UnitConverterActivity a = start();
		convert(a, LENGTH, 0, "2");
		a.resultsListView.performItemClick(null, 2, 0);
		// Runs the queued main-thread work so the dialog opened by the click is showing before
		// getLatestDialog reads it.
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals("Kilometre (km)", ((TextView) dialog.findViewById(R.id.fromType)).getText().toString());
		assertEquals("2", ((TextView) dialog.findViewById(R.id.fromVal)).getText().toString());
		assertEquals("Centimetre (cm)", ((TextView) dialog.findViewById(R.id.toType)).getText().toString());
		assertEquals("200000", ((TextView) dialog.findViewById(R.id.toVal)).getText().toString());
		dialog.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(dialog.isShowing());
		ClipboardManager clipboard = (ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE);
		// The clipboard text is compared as a number with a tolerance, so its exact formatting
		// does not matter.
		assertEquals(200000, Double.parseDouble(clipboard.getPrimaryClip().getItemAt(0).getText().toString()), 1e-6);
	}

	@Test
	public void calculatorConvKeyStartsTheConverterWithItsNumber() {
		CalculatorActivity calc = LaunchHelper.startTool(CalculatorActivity.class).get();
		// portrait scientific keys: index 23 is 4, 29 is 2; a long press on 28 is its shift key, conv
		calc.findViewById(29).performClick();
		// The 2 and six 4s make 2444444, seven digits, which is more than the default precision of
		// 6.
		for (int i = 0; i < 6; i++)
			calc.findViewById(23).performClick();
		calc.findViewById(28).performLongClick();
		Intent intent = shadowOf(calc).getNextStartedActivity();
		assertEquals("com.elremex.android.swiss_army_knife.UNITCONVERTER_ACTION", intent.getAction());
		UnitConverterActivity a = Robolectric.buildActivity(UnitConverterActivity.class, intent).setup().get();
		// more digits than the results' precision (6) arrive in full
		assertEquals("2444444", a.numberEditText.getText().toString());
		// 2444444 km × 0.621371 ≈ 1518907 mi, rounded to six significant digits as 1518910.
		assertEquals("Mile (mi): 1518910", convert(a, LENGTH, 0, a.numberEditText.getText().toString()).get(4));
	}

	@Test
	public void helpLineTellsTheNextStepAndAsksForANumber() {
		UnitConverterActivity a = start();
		String help = a.getString(R.string.unitconverter_select_a_category);
		assertEquals(help, a.helpTextView.getText().toString());
		a.selectionListView.performItemClick(null, LENGTH, 0);
		assertEquals(a.getString(R.string.unitconverter_select_the_starting_unit), a.helpTextView.getText().toString());
		String insert = a.getString(R.string.unitconverter_please_insert_a_number);
		// Neither an empty field nor a lone minus sign parses as a number, so there are no rows
		// and the help line asks for one.
		for (String input : new String[] { "", "-" }) {
			assertEquals(0, convert(a, LENGTH, 0, input).size());
			assertEquals(View.VISIBLE, a.helpTextView.getVisibility());
			assertEquals(insert, a.helpTextView.getText().toString());
		}
		convert(a, LENGTH, 0, "3");
		assertEquals(View.GONE, a.helpTextView.getVisibility());
	}

	@Test
	public void backStepsToUnitsThenCategoriesThenLeaves() {
		UnitConverterActivity a = start();
		convert(a, LENGTH, 0, "1");
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		// Each back press climbs one level, from results to units and then to categories. A press
		// at the category level finishes the activity.
		a.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertEquals(View.VISIBLE, a.selectionListView.getVisibility());
		assertEquals("Metre (m)", text(a.selectionListView.getAdapter(), 1));
		a.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertEquals("Weight", text(a.selectionListView.getAdapter(), 1));
		assertFalse(a.isFinishing());
		a.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertTrue(a.isFinishing());
	}

	@Test
	public void settingsChangePrecisionAndFontSize() {
		UnitConverterActivity a = start();
		shadowOf(a).clickMenuItem(R.id.menu_item_settings);
		Intent intent = shadowOf(a).getNextStartedActivity();
		// Builds the settings screen from the intent the menu started, so setValue writes the
		// preferences the converter reads.
		PreferenceActivity settings = Robolectric.buildActivity(DDPreferenceActivity.class, intent).setup().get();
		((ListPreference) settings.findPreference("unitconverter_result_precision")).setValue("4");
		((ListPreference) settings.findPreference("unitconverter_list_fontsize")).setValue("26");
		// Lets the preference change reach the converter before the next conversion.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Mile (mi): 0.6214", convert(a, LENGTH, 0, "1").get(4));
		TextView row = (TextView) a.resultsListView.getAdapter().getView(4, null, null);
		// The font size is set in sp, so it is compared in pixels through scaledDensity.
		assertEquals(26 * a.getResources().getDisplayMetrics().scaledDensity, row.getTextSize(), 0.01);
	}

	@Test
	public void conversionRules() {
		UnitConverterActivity a = start();
		// a factor: the fathom is 6 feet, the stone 14 pounds
		assertEquals("Fathom (ftm): 546.807", convert(a, LENGTH, 0, "1").get(10));
		assertEquals("Pound (lb): 28", convert(a, 1, 8, "2").get(6));
		// temperature offsets
		List<String> rows = convert(a, TEMPERATURE, 0, "-40");
		assertEquals("Fahrenheit (°F): -40", rows.get(1));
		assertEquals("Kelvin (K): 233.15", rows.get(2));
		assertEquals("Celsius (°C): -273.15", convert(a, TEMPERATURE, 2, "0").get(0));
		// the inverse unit, through its ConvI: 5 l/100 km is 20 km/l
		rows = convert(a, MILEAGE, 1, "5");
		assertEquals("Kilometres per litre (km/l): 20", rows.get(0));
		// 20 km/l × 3.785411784 l/gal ÷ 1.609344 km/mi ≈ 47.0429 mpg.
		assertEquals("Miles per gallon (US) (mpg US): 47.0429", rows.get(3));
		// 100 / 25 km/l = 4 l/100 km.
		assertEquals("Litres per 100 kilometres (l/100 km): 4", convert(a, MILEAGE, 0, "25").get(1));
	}

	@Test
	public void formatValueRoundsToThePrecisionWithoutExponent() {
		UnitConverterActivity a = start();
		// formatValue keeps six significant digits and writes plain digits, never an exponent.
		assertEquals("0.333333", a.formatValue(1 / 3.0));
		// The tiny fraction rounds away, and no trailing zeros or decimal point are left.
		assertEquals("100000", a.formatValue(100000.00000000001));
		assertEquals("123457000", a.formatValue(123456789.0));
		// Small values are written out in full, with no scientific notation.
		assertEquals("0.00000000000015", a.formatValue(1.5e-13));
		assertEquals("-2.5", a.formatValue(-2.5));
		assertEquals("Infinity", a.formatValue(Double.POSITIVE_INFINITY));
	}
}

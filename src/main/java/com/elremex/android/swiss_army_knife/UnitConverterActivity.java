/*
 * Keeps the converter's state in a few fields: the shared static categories table, the chosen
 * category and unit indexes, the last parsed input and the result picked for the dialog. Every
 * list click, text edit, preference load and back press changes that state and then calls
 * updateView, which rebuilds the results list from scratch by running convert for every unit of
 * the category. ShowResultDialog and its show listener read selectedCategory, selectedQuantity,
 * inputValue and result straight from this activity, so these must be set before the dialog is
 * shown. formatQuantity and formatValue produce the HTML and number text that the adapters and the
 * dialog display.
 */
package com.elremex.android.swiss_army_knife;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.elremex.android.swiss_army_knife.utils.SwissPreferences;

import java.math.BigDecimal;
import java.math.MathContext;
import java.util.ArrayList;

import javax.measure.unit.NonSI;
import javax.measure.unit.SI;
import javax.measure.unit.Unit;

/**
 * Unit converter: pick a category, then the starting unit, then type a number; the results list
 * shows that number in every unit of the category. Each category converts through the unit of its
 * first quantity.
 */
public class UnitConverterActivity extends SwissBaseActivity {
	/**
	 * The dialog id passed to showDialog and matched in onCreateDialog; no other id is handled
	 * here.
	 */
	static final int RESULT_DIALOG = 100;

	/** litres per 100 km against km/l: the one is 100 divided by the other, both ways */
	static final ConvI L100KM = new ConvI() {
		// Dividing 100 by the value maps each unit onto the other, so one function serves both
		// directions: 5 L/100km gives 20 km/l, and 20 km/l gives 5 L/100km. An input of 0 divides
		// by zero and yields Infinity.
		public double convert(double value) { return 100 / value; }
		public double convertBack(double value) { return 100 / value; }
	};

	/**
	 * Static, so all instances share it, and onCreate rebuilds each category's adapter. A third
	 * constructor argument is a factor applied in convert: value times factor on the way in,
	 * divided by it on the way out. So 2 fathoms enter the length conversion as 12 feet.
	 */
	static MyCategory categories[] = {
		new MyCategory(R.string.conv_cat_length, new MyQuantity[] {
			new MyQuantity(R.string.conv_len_km, SI.KILOMETRE),
			new MyQuantity(R.string.conv_len_mt, SI.METRE),
			new MyQuantity(R.string.conv_len_cm, SI.CENTIMETRE),
			new MyQuantity(R.string.conv_len_mm, SI.MILLIMETRE),
			new MyQuantity(R.string.conv_len_mile, NonSI.MILE),
			new MyQuantity(R.string.conv_len_yard, NonSI.YARD),
			new MyQuantity(R.string.conv_len_feet, NonSI.FOOT),
			new MyQuantity(R.string.conv_len_inch, NonSI.INCH),
			new MyQuantity(R.string.conv_len_nautical_mile, NonSI.NAUTICAL_MILE),
			new MyQuantity(R.string.conv_len_lightyear, NonSI.LIGHT_YEAR),
			new MyQuantity(R.string.conv_len_fathom, NonSI.FOOT, 6) }),
		new MyCategory(R.string.conv_cat_weight, new MyQuantity[] {
			new MyQuantity(R.string.conv_wg_ton_si, NonSI.METRIC_TON),
			new MyQuantity(R.string.conv_wg_kg, SI.KILOGRAM),
			new MyQuantity(R.string.conv_wg_gram, SI.GRAM),
			new MyQuantity(R.string.conv_wg_milligram, SI.MILLI(SI.GRAM)),
			new MyQuantity(R.string.conv_wg_ton_short, NonSI.TON_US),
			new MyQuantity(R.string.conv_wg_ton_long, NonSI.TON_UK),
			new MyQuantity(R.string.conv_wg_pound, NonSI.POUND),
			new MyQuantity(R.string.conv_wg_ounce, NonSI.OUNCE),
			new MyQuantity(R.string.conv_wg_stone, NonSI.POUND, 14),
			new MyQuantity(R.string.conv_wg_hundredweight_short, NonSI.POUND, 100),
			new MyQuantity(R.string.conv_wg_hundredweight_long, NonSI.POUND, 112),
			new MyQuantity(R.string.conv_wg_grain, NonSI.POUND, 1 / 7000.0) }),
		new MyCategory(R.string.conv_cat_volume, new MyQuantity[] {
			new MyQuantity(R.string.conv_vol_litres, NonSI.LITRE),
			new MyQuantity(R.string.conv_vol_cubic_metres, SI.CUBIC_METRE),
			new MyQuantity(R.string.conv_vol_millilitres, SI.MILLI(NonSI.LITRE)),
			new MyQuantity(R.string.conv_vol_cubic_inches, NonSI.CUBIC_INCH),
			new MyQuantity(R.string.conv_vol_cubic_feet, NonSI.FOOT.pow(3)),
			new MyQuantity(R.string.conv_vol_cubic_yards, NonSI.YARD.pow(3)),
			new MyQuantity(R.string.conv_vol_gallon_us, NonSI.GALLON_LIQUID_US),
			new MyQuantity(R.string.conv_vol_gallon_imp, NonSI.GALLON_UK),
			new MyQuantity(R.string.conv_vol_ounce_us, NonSI.OUNCE_LIQUID_US),
			new MyQuantity(R.string.conv_vol_ounce_imp, NonSI.OUNCE_LIQUID_UK),
			new MyQuantity(R.string.conv_vol_pint, NonSI.GALLON_LIQUID_US, 0.125),
			new MyQuantity(R.string.conv_vol_barrel, NonSI.GALLON_LIQUID_US, 42) }),
		new MyCategory(R.string.conv_cat_temperature, new MyQuantity[] {
			new MyQuantity(R.string.conv_temp_celsius, SI.CELSIUS),
			new MyQuantity(R.string.conv_temp_fahrenheit, NonSI.FAHRENHEIT),
			new MyQuantity(R.string.conv_temp_kelvin, SI.KELVIN),
			new MyQuantity(R.string.conv_temp_rankine, NonSI.RANKINE) }),
		new MyCategory(R.string.conv_cat_area, new MyQuantity[] {
			new MyQuantity(R.string.conv_area_square_metres, SI.SQUARE_METRE),
			new MyQuantity(R.string.conv_area_square_centimetres, SI.CENTIMETRE.pow(2)),
			new MyQuantity(R.string.conv_area_square_millimetres, SI.MILLIMETRE.pow(2)),
			new MyQuantity(R.string.conv_area_square_kilometres, SI.KILOMETRE.pow(2)),
			new MyQuantity(R.string.conv_area_hectare, NonSI.HECTARE),
			new MyQuantity(R.string.conv_area_sq_inches, NonSI.INCH.pow(2)),
			new MyQuantity(R.string.conv_area_sq_feet, NonSI.FOOT.pow(2)),
			new MyQuantity(R.string.conv_area_sq_yards, NonSI.YARD.pow(2)),
			new MyQuantity(R.string.conv_area_sq_miles, NonSI.MILE.pow(2)),
			new MyQuantity(R.string.conv_area_acres, NonSI.FOOT.pow(2), 43560) }),
		new MyCategory(R.string.conv_cat_pressure, new MyQuantity[] {
			new MyQuantity(R.string.conv_pres_pascal, SI.PASCAL),
			new MyQuantity(R.string.conv_pres_atmosphere, NonSI.ATMOSPHERE),
			new MyQuantity(R.string.conv_pres_bar, NonSI.BAR),
			new MyQuantity(R.string.conv_pres_mbar, SI.MILLI(NonSI.BAR)),
			new MyQuantity(R.string.conv_pres_inchofmercury, NonSI.INCH_OF_MERCURY),
			new MyQuantity(R.string.conv_pres_mmmercury, NonSI.MILLIMETER_OF_MERCURY),
			new MyQuantity(R.string.conv_pres_psi, NonSI.POUND_FORCE.divide(NonSI.INCH.pow(2))),
			new MyQuantity(R.string.conv_pres_inchofwater, SI.PASCAL, 249.08891) }),
		new MyCategory(R.string.conv_cat_speed, new MyQuantity[] {
			new MyQuantity(R.string.conv_speed_metres_sec, SI.METRES_PER_SECOND),
			new MyQuantity(R.string.conv_speed_km_hour, NonSI.KILOMETRES_PER_HOUR),
			new MyQuantity(R.string.conv_speed_feet_second, NonSI.FOOT_PER_SECOND),
			new MyQuantity(R.string.conv_speed_miles_hour, NonSI.MILES_PER_HOUR),
			new MyQuantity(R.string.conv_speed_knots, NonSI.KNOT),
			new MyQuantity(R.string.conv_speed_mach, SI.METRES_PER_SECOND, 340.29) }),
		new MyCategory(R.string.conv_cat_power, new MyQuantity[] {
			new MyQuantity(R.string.conv_power_w, SI.WATT),
			new MyQuantity(R.string.conv_power_kw, SI.KILO(SI.WATT)),
			new MyQuantity(R.string.conv_power_mw, SI.MEGA(SI.WATT)),
			new MyQuantity(R.string.conv_power_cal_sec, SI.WATT, 4.184),
			new MyQuantity(R.string.conv_power_btuh, SI.WATT, 0.29307107),
			new MyQuantity(R.string.conv_power_hp, NonSI.HORSEPOWER) }),
		new MyCategory(R.string.conv_cat_mileage, new MyQuantity[] {
			new MyQuantity(R.string.conv_mileage_km_l, SI.KILOMETRE.divide(NonSI.LITRE)),
			new MyQuantity(R.string.conv_mileage_l100km, L100KM),
			new MyQuantity(R.string.conv_mileage_mpg_imp, NonSI.MILE.divide(NonSI.GALLON_UK)),
			new MyQuantity(R.string.conv_mileage_mpg_us, NonSI.MILE.divide(NonSI.GALLON_LIQUID_US)) }),
		new MyCategory(R.string.conv_cat_data, new MyQuantity[] {
			new MyQuantity(R.string.conv_data_bit, SI.BIT),
			new MyQuantity(R.string.conv_data_byte, NonSI.BYTE),
			new MyQuantity(R.string.conv_data_kbit, SI.KILO(SI.BIT)),
			new MyQuantity(R.string.conv_data_kbyte, SI.KILO(NonSI.BYTE)),
			new MyQuantity(R.string.conv_data_mbit, SI.MEGA(SI.BIT)),
			new MyQuantity(R.string.conv_data_mbyte, SI.MEGA(NonSI.BYTE)),
			new MyQuantity(R.string.conv_data_gbit, SI.GIGA(SI.BIT)),
			new MyQuantity(R.string.conv_data_gbyte, SI.GIGA(NonSI.BYTE)),
			new MyQuantity(R.string.conv_data_tbit, SI.TERA(SI.BIT)),
			new MyQuantity(R.string.conv_data_tbyte, SI.TERA(NonSI.BYTE)),
			new MyQuantity(R.string.conv_data_pbit, SI.PETA(SI.BIT)),
			new MyQuantity(R.string.conv_data_pbyte, SI.PETA(NonSI.BYTE)),
			new MyQuantity(R.string.conv_data_ebit, SI.EXA(SI.BIT)),
			new MyQuantity(R.string.conv_data_ebyte, SI.EXA(NonSI.BYTE)) })
	};

	/**
	 * textSize is read by SubcategoriesAdapter when it inflates a row; precision is the count of
	 * significant digits used by formatValue.
	 */
	float textSize;
	int precision;
	/** -1 while none is chosen */
	int selectedCategory = -1;
	/**
	 * Only means something while selectedCategory is also at least 0; updateView ignores it
	 * otherwise.
	 */
	int selectedQuantity = -1;
	/**
	 * Holds the last number that parsed; a failed parse leaves the previous value here.
	 */
	double inputValue;
	/**
	 * Set from the tapped row just before showDialog, because the dialog's show listener reads it.
	 */
	ResultClass result;
	/**
	 * The same list instance is given to resultsAdapter, so updateView clears and refills it in
	 * place rather than replacing it.
	 */
	final ArrayList results = new ArrayList();
	CategoriesAdapter categoriesAdapter;
	ResultsAdapter resultsAdapter;
	EditText numberEditText;
	TextView catLabel, subcatLabel, resultLabel, helpTextView;
	ListView selectionListView, resultsListView;

	@Override
	protected final String getActivityName() {
		return getString(R.string.appname_unitconverter);
	}

	@Override
	protected final int getIconResource() {
		return R.drawable.unitconverter;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		prefsResourceId = R.xml.prefs_unitconverter;
		menuResourceId = R.menu.base_menu;
		setContentView(R.layout.unitconverter);
		numberEditText = (EditText) findViewById(R.id.numberEditText);
		catLabel = (TextView) findViewById(R.id.catLabel);
		subcatLabel = (TextView) findViewById(R.id.subcatLabel);
		resultLabel = (TextView) findViewById(R.id.resultLabel);
		helpTextView = (TextView) findViewById(R.id.helpTextView);
		selectionListView = (ListView) findViewById(R.id.selectionListView);
		resultsListView = (ListView) findViewById(R.id.resultsListView);

		// Names are added in the order of categories, so a click position in the category list is
		// also the index into categories.
		final ArrayList names = new ArrayList();
		for (MyCategory category : categories) {
			names.add(getString(category.nameResId));
			category.createAdapter(this);
		}
		categoriesAdapter = new CategoriesAdapter(this, this, names);
		resultsAdapter = new ResultsAdapter(this, this, results);

		// One listener serves both steps because the same list view first shows categories and
		// then units: the first click picks the category, and each later click picks the unit.
		selectionListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView parent, View view, int position, long id) {
				if (selectedCategory < 0)
					selectedCategory = position;
				else
					selectedQuantity = position;
				updateView();
			}
		});
		// Results were added in the order of category.quantities, so position also indexes the
		// tapped unit's result.
		resultsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView parent, View view, int position, long id) {
				result = (ResultClass) results.get(position);
				// The activity creates a managed dialog once and reuses it afterwards; the show
				// listener refills its views each time.
				showDialog(RESULT_DIALOG);
			}
		});
		// Every edit, including an empty field, recomputes the whole view.
		numberEditText.addTextChangedListener(new TextWatcher() {
			public void afterTextChanged(Editable s) {
				updateView();
			}
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			public void onTextChanged(CharSequence s, int start, int before, int count) {}
		});
		// the calculator's conv key passes its display value, shown in full (Error as formatValue shows it)
		if (getIntent().hasExtra("number")) {
			double number = getIntent().getDoubleExtra("number", 0);
			// BigDecimal.valueOf throws on NaN and Infinity, hence the check. For finite values it
			// starts from Double.toString, and toPlainString drops the exponent, so 1.5E10 appears
			// as 15000000000.
			numberEditText.setText(Double.isNaN(number) || Double.isInfinite(number) ? formatValue(number)
					: BigDecimal.valueOf(number).stripTrailingZeros().toPlainString());
		}
		// The preference decides whether the soft keyboard opens with the activity.
		getWindow().setSoftInputMode(SwissPreferences.getBoolean(R.string.pref_unitconverter_openvkeyboard)
				? WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE : WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		// Covers the case with no extra, where setText never fired the text watcher.
		updateView();
	}

	@Override
	protected void onPreferencesLoaded(final SharedPreferences prefs, final String key) {
		// Both preferences are stored as strings; a value that does not parse makes these lines
		// throw.
		precision = Integer.parseInt(prefs.getString(getString(R.string.pref_unitconverter_result_precision), "6"));
		textSize = Float.parseFloat(prefs.getString(getString(R.string.pref_unitconverter_list_fontsize), "18"));
		// rows take the font size when inflated, so the lists are refilled
		if (numberEditText != null)
			updateView();
	}

	@Override
	protected Dialog onCreateDialog(final int id) {
		if (id == RESULT_DIALOG)
			return new ShowResultDialog(this).createDialog();
		return super.onCreateDialog(id);
	}

	/** Back goes from the results to the units, then to the categories, then leaves. */
	@Override
	public void handleBack() {
		// Clears the deepest selection first, so each back press undoes one step and only the
		// third press finishes the activity.
		if (selectedQuantity >= 0)
			selectedQuantity = -1;
		else if (selectedCategory >= 0)
			selectedCategory = -1;
		else {
			finish();
			return;
		}
		updateView();
	}

	/** value in unit from, converted to unit to, both of the selected category */
	double convert(final MyQuantity from, final MyQuantity to, final double value) {
		// Every conversion goes through the unit of the category's first quantity. For mileage
		// that base is km/l, which is why L100KM's convert returns km/l directly.
		final Unit base = categories[selectedCategory].quantities[0].unit;
		// A quantity with its own converter skips the library unit and its factor entirely; 20
		// km/l going to L/100km comes out through convertBack as 5.
		final double baseValue = from.converter != null ? from.converter.convert(value)
				: from.unit.getConverterTo(base).convert(value * from.factor);
		return to.converter != null ? to.converter.convertBack(baseValue)
				: base.getConverterTo(to.unit).convert(baseValue) / to.factor;
	}

	/** Shows the step reached: categories, the units of one category, or the results. */
	void updateView() {
		// hasQuantity requires hasCategory, so a stale unit index never applies without a
		// category.
		final boolean hasCategory = selectedCategory >= 0;
		final boolean hasQuantity = hasCategory && selectedQuantity >= 0;
		// Starts as the prompt for the current step; 0 later means a valid result and hides the
		// help text.
		int help = hasCategory ? R.string.unitconverter_select_the_starting_unit : R.string.unitconverter_select_a_category;
		catLabel.setVisibility(hasCategory ? View.VISIBLE : View.GONE);
		subcatLabel.setVisibility(hasQuantity ? View.VISIBLE : View.GONE);
		resultLabel.setVisibility(hasQuantity ? View.VISIBLE : View.GONE);
		selectionListView.setVisibility(hasQuantity ? View.GONE : View.VISIBLE);
		resultsListView.setVisibility(hasQuantity ? View.VISIBLE : View.GONE);
		// Cleared on every pass, so a parse failure or going back leaves the results list empty.
		results.clear();
		if (hasCategory) {
			final MyCategory category = categories[selectedCategory];
			catLabel.setText(Html.fromHtml(getString(R.string.conv_category) + ": <b>" + getString(category.nameResId) + "</b>"));
			// The units list takes the place of the category list in the same list view; it stays
			// hidden while results show.
			selectionListView.setAdapter(category.adapter);
			if (hasQuantity) {
				final MyQuantity from = category.quantities[selectedQuantity];
				subcatLabel.setText(Html.fromHtml(getString(R.string.conv_unit) + ": " + formatQuantity(from)));
				try {
					// An empty or non-numeric field throws NumberFormatException here, before any
					// result is added, so the loop never leaves the list partly filled.
					inputValue = Double.parseDouble(numberEditText.getText().toString());
					for (MyQuantity to : category.quantities)
						results.add(new ResultClass(this, to, convert(from, to, inputValue)));
					help = 0;
				} catch (NumberFormatException e) {
					help = R.string.unitconverter_please_insert_a_number;
				}
			}
		} else
			selectionListView.setAdapter(categoriesAdapter);
		// Set again on every pass so the list reflects the refilled results.
		resultsListView.setAdapter(resultsAdapter);
		helpTextView.setVisibility(help == 0 ? View.GONE : View.VISIBLE);
		if (help != 0)
			helpTextView.setText(help);
	}

	/** HTML: the capitalized name and the short name */
	public String formatQuantity(final MyQuantity quantity) {
		// Returns an HTML fragment; callers pass it through Html.fromHtml so the short name shows
		// in italics.
		return quantity.getCapitalizedName(this) + " <i>(" + quantity.getShortName(this) + ")</i>";
	}

	/** the value rounded to the chosen number of significant digits, without exponent */
	public String formatValue(final Double value) {
		// new BigDecimal(double) throws on NaN and Infinity, so these return Double's own text,
		// for example "Infinity".
		if (value.isNaN() || value.isInfinite())
			return value.toString();
		// The exact binary value is rounded to precision significant digits. With 6, 1234567.0
		// becomes 1.23457E+6, shown as 1234570, and 0.1 becomes 0.1. A precision of 0 means no
		// rounding, so the full binary expansion shows.
		return new BigDecimal(value).round(new MathContext(precision)).stripTrailingZeros().toPlainString();
	}
}

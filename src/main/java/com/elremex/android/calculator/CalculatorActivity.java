package com.elremex.android.calculator;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.elremex.android.common.BaseActivity;
import com.elremex.android.common.DDPreferenceActivity;
import com.elremex.android.common.HelpActivity;

import java.util.Random;
import java.util.Stack;

/**
 * the calculator application (acitivty)
 */
public class CalculatorActivity extends BaseActivity {
	/**
	 * Length of the key touch vibration passed to Vibrator.vibrate, in milliseconds.
	 */
	public final static int vibrateOnActionPressedDuration = 50;
	/**
	 * Dialog id passed to showDialog(1) in onCreate and handled by onCreateDialog.
	 */
	public final static int card1Id = 1;
	private final static String CALC_SCIENTIFIC_LAYOUT = "calc_scientific_layout";
	private final static String logTag = "CalculatorActivity";

	protected final int defaultMode = 1;

	/** the standard "big keys" layout keys */
	static final int standardKeys[] = { 209, 210, 212, 211, 230, 7, 8, 9, 103, 201, 4, 5, 6, 102, 202, 1, 2, 3, 101, 313,
			0, 205, 10, 100, 200 };
	/** the corresponding shift keys for the standard layout (none) */
	static final int standardShiftKeys[] = { 1000, 1000, 1000, 1000, 1000, 1000, 1000, 1000, 1000, 1000, 1000, 1000, 1000, 1000,
			1000, 1000, 1000, 1000, 1000, 1000, 1000, 1000, 1000, 1000, 1000 };

	/**
	 * maps a row/column position of the landscape scientific layout to the
	 * index within the key arrays
	 * 
	 * @param row
	 *            the row of the key
	 * @param col
	 *            the column of the key
	 * @return the index within the key arrays
	 */
	public static int landscapeKeyIndex(final int row, final int col) {
		// Rows 0 to 5 hold 3 keys each (indices 0 to 17), and rows 6 to 9 hold 5 keys each
		// starting at 18. So row 6, col 0 gives 18, and row 9, col 4 gives 37, the last of the 38
		// landscape entries.
		return (row < 6 ? row * 3 + col : (row - 6) * 5 + col + 3 * 6);
	}

	/**
	 * maps a row/column position of the portrait scientific layout to the
	 * index within the key arrays
	 * 
	 * @param row
	 *            the row of the key
	 * @param col
	 *            the column of the key
	 * @return the index within the key arrays
	 */
	public static int portraitKeyIndex(final int row, final int col) {
		// Rows 0 to 2 hold 6 keys each (indices 0 to 17), and later rows hold 5 keys. Row 3, col 0
		// gives 3*5+0+3 = 18, and row 6, col 4 gives 37, the last of the 38 portrait entries.
		return (row < 3 ? row * 6 + col : (row * 5) + col + 3);
	}

	/**
	 * maps a row/column position of the standard "big-buttons" layout to the
	 * index within the key arrays
	 * 
	 * @param row
	 *            the row of the key
	 * @param col
	 *            the column of the key
	 * @return the index within the key arrays
	 */
	public static int standardKeyIndex(final int row, final int col) {
		// A 5 by 5 grid, indices 0 to 24, matching the 25 entries of standardKeys.
		return row * 5 + col;
	}

	/** does nothing; called once an alert dialog has been dismissed */
	protected static void noop() {

	}

	/** the portrait scientific keys */
	static final int scientificKeys[] = { 204, 214, 231, 307, 308, 209, 301, 302, 303, 311, 230, 213, 104, 313, 312, 206,
			207, 212, 7, 8, 9, 103, 201, 4, 5, 6, 102, 202, 1, 2, 3, 101, 208, 0, 205, 10, 100, 200 };

	/** the corresponding shift keys */
	static final int scientificShiftKeys[] = { 1000, 1000, 1000, 309, 310, 210, 304, 305, 306, 1000, 1000, 211, 105, 1000,
			314, 1000, 1000, 1000, 216, 217, 1000, 1000, 203, 218, 1000, 1000, 1000, 1000, 235, 1000, 106, 1000, 1000, 215,
			1000, 1000, 1000, 1000 };

	/** the landscape scientific keys */
	static final int scientificLandscapeKeys[] = { 204, 214, 231, 209, 213, 212, 307, 308, 311, 301, 302, 303, 104, 313, 312,
			230, 206, 207, 7, 8, 9, 201, 202, 4, 5, 6, 103, 102, 1, 2, 3, 101, 100, 0, 205, 10, 208, 200 };

	/** the corresponding shift keys for landscape scientific */
	static final int shiftLandscapeKeys[] = { 1000, 1000, 1000, 210, 211, 1000, 309, 310, 1000, 304, 305, 306, 105, 1000,
			314, 1000, 1000, 1000, 216, 217, 1000, 203, 1000, 218, 1000, 1000, 1000, 1000, 235, 1000, 106, 1000, 1000, 215,
			1000, 1000, 1000, 1000 };

	/** the calculator logic status */
	private CalculatorStatus status = new CalculatorStatus();
	/** the calculator numeric display */
	CalcDisplay display;

	// key bindings
	/**
	 * table to store the KeyFunction's in relation with their linked KeyCodes
	 */
	KeysHashtable keyFunctions = new KeysHashtable(this);

	/** visual layout builder */
	private CalcLayoutBuilder layoutBuilder;
	/** activity display metrics */
	private DisplayMetrics displayMetrics;

	// app properties values
	/** when false the key vibration effect is not enabled */
	boolean vibrationEnabled;
	/** when false a key action vibrating effect is not scheduled */
	boolean vibratePending;
	/** Vibrator class instance, used by the calculator keys touch feedback */
	Vibrator vibrator;
	/**
	 * true when using the scientific layout, false on standard "big keys"
	 * layout
	 */
	boolean scientific;
	/** the layout mode that was built last (true for scientific) */
	boolean wasScientific;
	/** true when layout is in landscape mode */
	boolean landscape;
	/** screen dpi (converted to mm scale) */
	float pixelsPerMm;
	/** currently used keys by pressKey() method */
	int[] keys;
	/**
	 * currently used keys by pressKey() method in shift mode (currently used
	 * layout)
	 */
	int[] shiftKeys;
	/** result display precision */
	private int precision = 10;
	/** selected number format (separators to use) */
	private int numberFormat;
	/**
	 * Both separators are derived from numberFormat in loadPreferences; a null thousands separator
	 * means no grouping.
	 */
	private String decimalSeparator;
	private String thousandsSeparator;
	/**
	 * When true, the memory value is loaded in onCreate and saved in onPause.
	 */
	private boolean keepMemory;

	// current operations state
	/** last evaluated operator (repeated on a further final evaluation) */
	private int lastOperator;
	/** last number involved in an operation */
	private double lastOperand;
	/** brackets operations stack */
	private Stack<CalculatorStatus> brackets = new Stack<CalculatorStatus>();
	/** status saved into the memory slot */
	private CalculatorActivity$CalcStatusToSave savedMemory = new CalculatorActivity$CalcStatusToSave();

	/** used only for the random number function */
	private Random random2 = new Random();

	/* (non-Javadoc)
	 * @see com.elremex.android.common.BaseActivity#getActivityName()
	 */
	@Override
	protected final String getActivityName() {
		return getString(R.string.appname_calculator);
	}

	/**
	 * Apply a mathematical operation passing two operands and an operation code
	 * 
	 * @param op1
	 *            the first operand
	 * @param op2
	 *            the second operand
	 * @param operation
	 *            the operation to be applied (operator key codes 100 to 106)
	 * @return the result of the operation
	 */
	private static double applyOperator(double op1, double op2, int operation) {
		// op1 is the pending left operand and op2 the value just entered, so the order matters for
		// -, ÷, mod, power and root. An unknown code returns op2 unchanged.
		switch (operation) {
		case 100: // add
			op2 += op1;
			break;
		case 103: // divide
			op2 = op1 / op2;
			break;
		case 106: // modulo
			op2 = op1 % op2;
			break;
		case 102: // multiply
			op2 *= op1;
			break;
		case 101: // subtract
			op2 = op1 - op2;
			break;
		case 104: // power
			// 0^0 is forced to NaN here, whereas Math.pow would return 1.
			if (op1 == 0 && op2 == 0)
				op2 = Double.NaN;
			else
				op2 = Math.pow(op1, op2);
			break;
		case 105: // root
			// Gives the op2-th root of op1: 8 root 3 computes 8^(1/3), about 2.
			op2 = Math.pow(op1, 1D / op2);
			break;
		}
		return op2;
	}

	/**
	 * round value to 15 decimals except if its magnitude is greater than 1, Infinite or NaN
	 * 
	 * @return the number rounded
	 */
	private static double roundForDisplay(double num) {
		// Values beyond ±1 keep full precision; everything else is rounded to 15 decimals. For
		// example cos(π/2), about 6.1e-17, becomes 0.
		if (Math.abs(num) > 1D || Double.isNaN(num) || Double.isInfinite(num) == true)
			return num;
		double precision = 1000000000000000D;
		return Math.round(num * precision) / precision;
	}

	/**
	 * evaluates the current pending operations list calculating the result (sets
	 * off the initialized status and the key label)
	 * 
	 * @param nextOperator
	 *            the next operator, -1 to indicate the final evaluation
	 */
	private void evaluatePending(int nextOperator) {
		// The pending list is empty: only a final evaluation with a remembered operator repeats
		// the last operation.
		if (status.getOperation() < 0) {
			// current operation list empty
			display.setValue(display.getValue());
			// evaluate a repetition of the last operation
			if (lastOperator > 0 && nextOperator < 0) {
				// Repeated "=": after 5 + 3 = 8, a further = computes 8 + 3 = 11.
				double num = applyOperator(display.getValue(), lastOperand, lastOperator);
				display.setValue(num);
			}
			return;
		}

		double current = display.getValue();
		// multiple operations history management
		lastOperator = -1;
		if (nextOperator >= 0) {
			// not a final evaluation
			// try to condense operations if possible
			while (status.getOperation() >= 0) {
				// Precedence rule: a pending power or root is always collapsed first. A new power
				// or root is kept aside. A new ×, ÷ or mod is kept aside only over a pending + or
				// -. Every other case collapses the pending operation. So "2 + 3 ×" keeps the +
				// pending, while "2 × 3 +" shows 6.
				int previous = status.getOperation();
				boolean compactOps = false;
				// a pending power or root is evaluated first
				if (previous == 104 || previous == 105)
					compactOps = false;
				else if (nextOperator == 104 || nextOperator == 105)
					compactOps = true;
				// check for low priority operations
				else if (nextOperator == 102 || nextOperator == 103 || nextOperator == 106)
					compactOps = (previous == 102 || previous == 103 || previous == 106) == false;
				if (compactOps) {
					// can't condense it, just push the operation into the
					// list
					status.pushOperation(nextOperator, current);
					return;
				}
				// Collapse the pending operation into the current value and check the next one.
				current = applyOperator(status.getValue(), current, status.getOperation());
				status.popOperation();
				display.setValue(current);
			}
			// All pending operations are collapsed; pressKey then stores the display as the new
			// left operand.
			status.initialized = false;
			showKeyLabel(-1);
		} else {
			// final evaluation
			while (status.getOperation() >= 0) {
				int op = status.getOperation();
				double num = status.getValue();
				// The operation applied last (the outermost) and its right-hand value are what a
				// further "=" repeats.
				lastOperand = current;
				lastOperator = op;
				current = applyOperator(num, current, op);
				status.popOperation();
			}
			status.initialized = false;
			showKeyLabel(-1);
			display.setValue(current);
		}
	}

	/**
	 * sets the pending operation and shows the label of its key on the
	 * display (-1 clears it)
	 */
	private void showKeyLabel(int keyCode) {
		// Also sets the pending operation in the status; -1 means none. Any other code must be
		// registered in keyFunctions.
		status.setOperation(keyCode);
		if (keyCode == -1) {
			// reset key label to empty display
			display.setOperationText("   ");
		} else
			display.setOperationText(keyFunctions.get(keyCode).getLabel());
	}

	/** angle conversions according to the current angle mode for cyclometric function results */
	private double fromRadians(double value) {
		// NaN and infinite results pass through without conversion.
		if (Double.isNaN(value) == false && Double.isInfinite(value) == false) {
			switch (display.getAngleMode()) {
			case 0: // degrees
				value = Math.toDegrees(value);
				break;
			case 2: // grads
				// One radian is 200/π grads, so π/2 gives 100.
				value = 200 * value / Math.PI;
				break;
			}
		}
		return value;
	}

	/** angle conversions according to the current angle mode for trigonometric functions */
	private double toRadians(double value) {
		// Modes other than 0 and 2 leave the value in radians.
		switch (display.getAngleMode()) {
		case 0: // degrees
			value = Math.toRadians(value);
			break;
		case 2: // grads
			value = Math.PI * value / 200;
			break;
		}
		return value;
	}

	/** reset the available registers and the display */
	private void clearAll() {
		// Empties brackets and pending operations and disables "=" repetition; the memory value is
		// kept.
		brackets.clear();
		status.reset();
		display.reset();
		showKeyLabel(-1);
		this.lastOperator = -1;
	}

	/**
	 * Apply a mathematical function to the output of the current display value
	 * (if the function require a number; on trigonometric functions angles
	 * conversion are made based on current degree/gradians mode)
	 * 
	 * @param function
	 *            the function to be applied
	 * @param number
	 *            the value on which to apply the given function
	 */
	private void applyFunction(KeyFunction function, double number) {
		// Stays NaN for an unhandled code or a rejected factorial argument.
		double ret = Double.NaN;
		switch (function.getKeyCode()) {
		case 301:
		case 302:
		case 303:
		case 304:
		case 305:
		case 306: {
			// Hyperbolic functions take and return plain values, with no angle mode conversion.
			if (display.getHyperbolic() == false) {
				switch (function.getKeyCode()) {
				case 301: // sin
					ret = Math.sin(toRadians(number));
					break;
				case 302: // cos
					ret = Math.cos(toRadians(number));
					break;
				case 303: // tan
					number = toRadians(number);
					// Rounding sin and cos first makes exact angles exact: at 90° cos rounds to 0,
					// so the result is Infinity rather than a huge finite number. This case sets
					// the display and returns directly.
					ret = roundForDisplay(Math.sin(number)) / roundForDisplay(Math.cos(number));
					display.setValue(ret);
					return;
				case 304: // asin
					ret = fromRadians(Math.asin(number));
					break;
				case 305: // acos
					ret = fromRadians(Math.acos(number));
					break;
				case 306: // atan
					ret = fromRadians(Math.atan(number));
					break;
				}
			} else {
				switch (function.getKeyCode()) {
				case 301:
					ret = Math.sinh(number);
					break;
				case 302:
					ret = Math.cosh(number);
					break;
				case 303:
					ret = Math.tanh(number);
					break;
				case 304:
					// Inverse hyperbolic sine as ln(x + √(x²+1)).
					ret = Math.log(Math.sqrt(number * number + 1) + number);
					break;
				case 305:
					// Inverse hyperbolic cosine; for x below 1 the square root is NaN.
					ret = Math.log(Math.sqrt(number * number - 1) + number);
					break;
				case 306:
					// Inverse hyperbolic tangent, finite only for |x| < 1.
					ret = Math.log((1 + number) / (1 - number)) / 2;
					break;
				}
			}
			ret = roundForDisplay(ret);
			break;
		}
		case 309: // e^x
			ret = Math.exp(number);
			break;
		case 311: // factorial
			try {
				// Only whole numbers from 0 to 170 are accepted, because 171! exceeds the double
				// range. Anything else leaves the result as NaN.
				if (number < 0 || number > 170 || Math.round(number) != number)
					throw new Exception();
				int num = (int) Math.round(number);
				ret = 1;
				for (int i = 1; i <= num; i++)
					ret *= i;
			} catch (Exception e) { /* ignored */
			}
			break;
		case 314: // 1/x
			// 1/0 gives Infinity rather than an exception with doubles.
			ret = 1 / number;
			break;
		case 307: // ln
			ret = Math.log(number);
			break;
		case 308: // log
			ret = Math.log10(number);
			break;
		case 310: // 10^x
			ret = Math.pow(10, number);
			break;
		case 312: // x^2
			ret = number * number;
			break;
		case 313: // square root
			ret = Math.sqrt(number);
			break;
		}
		display.setValue(ret);
	}

	/**
	 * pressKey handling based on the running mode
	 * 
	 * @param buttonId
	 *            the button id (as displayed by Android)
	 * @param longPress
	 *            true if the key press is a long action (ex long click)
	 */
	protected final void pressKey(int buttonId, boolean longPress) {
		Log.d(logTag, "pressed id " + buttonId);
		// Shift label views carry the key index plus 1000, so they map back to the same key.
		if (buttonId >= 1000)
			buttonId -= 1000;

		// SHIFT toggles directly, even on a long press.
		if (keys[buttonId] == 204) {
			display.toggleShift();
		} else {
			KeyFunction keyFunc;
			// A long press or active shift picks the shift function, falling back to the normal
			// one where the shift entry is 1000. Shift stays on for one key only.
			if (longPress || display.isShiftOn()) {
				keyFunc = keyFunctions.get(shiftKeys[buttonId]);
				if (keyFunc.getKeyCode() == 1000)
					keyFunc = keyFunctions.get(keys[buttonId]);
				display.setShiftIndicator(false);
			} else
				keyFunc = keyFunctions.get(keys[buttonId]);
			switch (keyFunc.getFunction()) {
			case 1: // number
				// The first digit after an operator or a result starts a new entry.
				if (status.initialized) {
					display.clear();
					status.initialized = false;
				}
				display.appendDigit(keyFunc.getLabel());
				break;
			case 2: // function
				applyFunction(keyFunc, display.getValue());
				break;
			case 3: // operator
				// Order matters: collapse pending operations, then take the display as the left
				// operand, show the operator and start a new entry on the next digit.
				evaluatePending(keyFunc.getKeyCode());
				status.setValue(display.getValue());
				showKeyLabel(keyFunc.getKeyCode());
				status.initialized = true;
				break;
			case 4: // action
				performAction(keyFunc);
				break;
			}
		}
	}

	/** performs a mathematical function or an action */
	private void performAction(KeyFunction keyFunc) {
		switch (keyFunc.getKeyCode()) {
		case 200: // =
			evaluatePending(-1);
			break;
		case 215: // rand
			display.setValue(random2.nextDouble());
			break;
		case 201: // DEL
			display.removeLastDigit();
			break;
		case 202: // AC
			clearAll();
			break;
		case 203: // CLR
			display.resetEntry();
			break;
		case 204: // SHIFT
			display.toggleShift();
			break;
		case 214:
			// degrees/gradian/radians toggle button handling
			display.cycleAngleMode();
			break;
		case 217:
			display.setValue(Math.E);
			break;
		case 218:
			display.setValue(9.81D);
			break;
		case 216:
			display.setValue(Math.PI);
			break;
		case 206: // (
			if (status.initialized == false) {
				// a number entered right before the bracket multiplies it
				double value = display.getValue();
				// A number typed just before "(" multiplies the bracket: 3 ( 4 + 1 ) gives 15. A 0
				// display uses 1, so a bracket on a fresh display is not multiplied by zero.
				status.pushOperation(102, value == 0 ? 1 : value);
			}
			// A copy is pushed so that the reset below does not affect the saved outer state.
			brackets.push(new CalculatorStatus(status));
			display.setParenDepth(brackets.size());
			display.clear();
			status.reset();
			showKeyLabel(-1);
			break;
		case 207: // )
			// The bracket content is evaluated into the display first, then the outer pending
			// operations come back with it as the current operand.
			evaluatePending(-1);
			if (brackets.size() > 0) {
				// get stored operators
				status = brackets.pop();
				display.setParenDepth(brackets.size());
			} else
				showKeyLabel(-1);
			break;
		case 209: // M+
		case 210: // M-
		case 211: // MC
		case 212: // MR
		case 213: { // MS
			double value = display.getValue();
			switch (keyFunc.getKeyCode()) {
			case 209:
				savedMemory.value += value;
				break;
			case 210:
				savedMemory.value -= value;
				break;
			case 211:
				savedMemory.value = 0;
				break;
			case 212:
				display.setValue(savedMemory.value);
				break;
			case 213:
				savedMemory.value = value;
				display.setValue(savedMemory.value);
				break;
			}
			// The indicator is shown exactly while the memory is non-zero, so MC also hides it.
			display.setMemoryIndicator(savedMemory.value != 0);
			break;
		}
		case 231:
			// hyperbolic toggle button handling
			display.toggleHyperbolic();
			break;
		case 230: {
			// percentage of the pending operand
			double value = display.getValue();
			// Percentage of the pending left operand: 200 + 10 % shows 20.
			value *= status.getValue() / 100.0f;
			display.setValue(value);
			break;
		}
		case 208: // EXP
			display.enterExponent();
			break;
		case 205: // +/-
			display.negate();
			break;
		case 235: {
			// The current value goes along in the "number" extra; request code 0.
			Intent intent = new Intent("com.elremex.android.swiss_army_knife.UNITCONVERTER_ACTION");
			intent.putExtra("number", display.getValue());
			startActivityForResult(intent, 0);
			break;
		}
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * android.app.Activity#onConfigurationChanged
	 * (android.content.res.Configuration)
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		Log.i(logTag, "onConfigurationChanged <--");
		super.onConfigurationChanged(newConfig);
		// Key arrays must be chosen before rebuilding, because createKeyButton reads keys and
		// shiftKeys.
		updateKeyLayout();
		// Refreshes the shared metrics object for the new orientation.
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		layoutBuilder.setMetrics(displayMetrics);
		layoutBuilder.buildLayout(false);
	}

	/**
	 * selects the key arrays according to the screen orientation and the
	 * layout mode
	 */
	private void updateKeyLayout() {
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		// Orientation is decided from the pixel sizes; a square screen counts as portrait.
		if (metrics.widthPixels > metrics.heightPixels) {
			landscape = true;
		} else
			landscape = false;
		if (scientific) {
			if (landscape) {
				keys = scientificLandscapeKeys;
				shiftKeys = shiftLandscapeKeys;
			} else {
				keys = scientificKeys;
				shiftKeys = scientificShiftKeys;
			}
		} else {
			keys = standardKeys;
			shiftKeys = standardShiftKeys;
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		displayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		// 25.4 mm per inch: 254 dpi gives 10 px/mm.
		pixelsPerMm = (float) (displayMetrics.xdpi / 25.4);
		// register every key with its kind (1 number, 2 function, 3 operator,
		// 4 action) and its label
		keyFunctions.addFunction(1000, 4, "");
		keyFunctions.addFunction(0, 1, "0");
		keyFunctions.addFunction(1, 1, "1");
		keyFunctions.addFunction(2, 1, "2");
		keyFunctions.addFunction(3, 1, "3");
		keyFunctions.addFunction(4, 1, "4");
		keyFunctions.addFunction(5, 1, "5");
		keyFunctions.addFunction(6, 1, "6");
		keyFunctions.addFunction(7, 1, "7");
		keyFunctions.addFunction(8, 1, "8");
		keyFunctions.addFunction(9, 1, "9");
		keyFunctions.addFunction(10, 1, ".");
		keyFunctions.addFunction(216, 4, "<i>\u03c0</i>");
		keyFunctions.addFunction(217, 4, "<i>e</i>");
		keyFunctions.addFunction(218, 4, "<i>g</i>");
		keyFunctions.addFunction(301, 2, "sin");
		keyFunctions.addFunction(302, 2, "cos");
		keyFunctions.addFunction(303, 2, "tan");
		keyFunctions.addFunction(304, 2, "sin<sup><small> -1</small></sup>");
		keyFunctions.addFunction(305, 2, "cos<sup><small> -1</small></sup>");
		keyFunctions.addFunction(306, 2, "tan<sup><small> -1</small></sup>");
		keyFunctions.addFunction(307, 2, "ln");
		keyFunctions.addFunction(308, 2, "log");
		keyFunctions.addFunction(309, 2, "<i>e</i><sup><small> x</small></sup>");
		keyFunctions.addFunction(310, 2, "10<sup><small> x</small></sup>");
		keyFunctions.addFunction(311, 2, "<i>n</i><small> </small>!");
		keyFunctions.addFunction(312, 2, "x<sup><small> 2</small></sup>");
		keyFunctions.addFunction(313, 2, "\u221a");
		keyFunctions.addFunction(314, 2, "1/x");
		keyFunctions.addFunction(100, 3, "+");
		keyFunctions.addFunction(101, 3, "-");
		keyFunctions.addFunction(102, 3, "x");
		keyFunctions.addFunction(103, 3, "\u00f7");
		keyFunctions.addFunction(104, 3, "<i>y</i><sup><small> x</small></sup>");
		keyFunctions.addFunction(105, 3, "<i><sup><small>x</small></sup></i>\u221a<small> y</small>");
		keyFunctions.addFunction(106, 3, "mod");
		keyFunctions.addFunction(200, 4, "=");
		// Registered as action keys (kind 4) with their own background.
		keyFunctions.addFunctionWithBackground(201, "DEL", R.drawable.button_bg_dark_red);
		keyFunctions.addFunctionWithBackground(202, "AC", R.drawable.button_bg_dark_red);
		keyFunctions.addFunctionWithBackground(203, "CLR", R.drawable.button_bg_dark_red);
		keyFunctions.addFunction(205, 4, "+/-");
		keyFunctions.addFunction(206, 4, "(");
		keyFunctions.addFunction(207, 4, ")");
		keyFunctions.addFunctionWithBackground(204, "SHIFT", R.drawable.button_bg_red);
		keyFunctions.addFunction(208, 4, "EXP");
		keyFunctions.addFunctionWithBackground(209, "M+", R.drawable.button_bg_blue);
		keyFunctions.addFunctionWithBackground(210, "M-", R.drawable.button_bg_blue);
		keyFunctions.addFunctionWithBackground(211, "MC", R.drawable.button_bg_blue);
		keyFunctions.addFunctionWithBackground(212, "MR", R.drawable.button_bg_blue);
		keyFunctions.addFunctionWithBackground(213, "MS", R.drawable.button_bg_blue);
		keyFunctions.addFunction(214, 4, "DRG");
		keyFunctions.addFunction(215, 4, "rand");
		keyFunctions.addFunction(230, 4, "%");
		keyFunctions.addFunction(231, 4, "hyp");
		keyFunctions.addFunction(235, 4, "conv");
		// vibrator on touch feedback support
		vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
		// With readAgain false, defaults are written only if they were never applied before.
		PreferenceManager.setDefaultValues(this, R.xml.prefs_calculator, false);
		// Must run before CalcDisplay is created, which takes scientific and precision.
		loadPreferences();
		display = new CalcDisplay(this, scientific, precision);
		display.setGroupingSeparator(this.thousandsSeparator);
		display.setDecimalSeparator(decimalSeparator);
		if (this.keepMemory)
			savedMemory = CalculatorActivity$CalcStatusToSave.load(this);
		// Keys must be chosen before the layout builder builds the buttons.
		updateKeyLayout();
		layoutBuilder = new CalcLayoutBuilder(this, displayMetrics);
		layoutBuilder.buildLayout(true);
		display.setMemoryIndicator(savedMemory.value != 0);
		boolean showDialog = intent.getBooleanExtra("firstStart", false);

		if (showDialog) {
			// 1 or more means "don't show again" was stored by the checkbox listener.
			int approvedBetaMessagesNum = preferences.getInt(CalculatorActivity.CALC_LAST_SPLASH_DIALOG_ID, 0);
			if (approvedBetaMessagesNum <= 0) {
				// won't show the dialog if user disabled it via the
				// custom alert dialog option
				showDialog(1);
			}
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onPause()
	 */
	@Override
	protected void onPause() {
		super.onPause();
		// Memory is written on every pause so it survives the process ending.
		if (this.keepMemory)
			this.savedMemory.save(this);
	}
	
	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onResume()
	 */
	@Override
	protected void onResume() {
		// A wake lock held here is released in onStop.
		super.onResume();
		// is screen to be kept on?
		if (preferences.getBoolean("calculator_keep_screen_on", false))
			acquireWakeLock(-1.0F);
	}

	/**
	 * load values from preferences
	 */
	private void loadPreferences() {
		vibrationEnabled = preferences.getBoolean("calculator_btn_vibration_feedback", true);
		String nData = preferences.getString(getString(R.string.pref_calculator_result_precision), "10");
		try {
			// Unparsable precision falls back to 10.
			precision = Integer.parseInt(nData);
		} catch (Exception ex) {
			Log.e(CalculatorActivity.logTag, "wrong precision: " + nData);
			precision = 10;
		}
		nData = preferences.getString(getString(R.string.pref_calculator_number_format), "0");
		try {
			// An unparsable format falls back to 1 (no grouping, "." decimals).
			this.numberFormat = Integer.parseInt(nData);
		} catch (Exception ex) {
			Log.e(CalculatorActivity.logTag, "wrong precision: " + nData);
			this.numberFormat = 1;
		}
		// 0 means not yet chosen. It is resolved from the boolean thousands-separator preference
		// and written back, so this runs once.
		if (this.numberFormat == 0) {
			if (preferences.getBoolean("pref_calculator_enable_thousands_separator", false))
				this.numberFormat = 2;
			else
				this.numberFormat = 1;
			preferences.edit().putString(getString(R.string.pref_calculator_number_format), "" + this.numberFormat).commit();
		}

		// Formats 1 to 3 use "." as decimal separator, and 4 to 6 use ",".
		if (this.numberFormat < 4)
			decimalSeparator = ".";
		else
			decimalSeparator = ",";
		// A format outside 1 to 6 leaves thousandsSeparator as it was.
		switch (this.numberFormat) {
		case 1:// 1234567.89
			thousandsSeparator = null;
			break;
		case 2: // 1,234,567.89
			thousandsSeparator = ",";
			break;
		case 3: // 1 234 567.89
			thousandsSeparator = " ";
			break;
		case 4: // 1234567,89
			thousandsSeparator = null;
			break;
		case 5: // 1.234.567,89
			thousandsSeparator = ".";
			break;
		case 6: // 1 234 567,89
			thousandsSeparator = " ";
			break;
		}
		// std/scientific layout selection
		scientific = preferences.getBoolean(CalculatorActivity.CALC_SCIENTIFIC_LAYOUT, true);
		keepMemory = preferences.getBoolean(getString(R.string.pref_calculator_keep_memory), true);
	}

	// constants values for alert dialogs
	private static final String CALC_LAST_SPLASH_DIALOG_ID = "calc_last_confirmed_splash_dialog";

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onCreateDialog(int)
	 */
	@Override
	protected Dialog onCreateDialog(final int id) {
		// Returns null for an unknown id.
		Dialog dialog = null;
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		switch (id) {
		case CalculatorActivity.card1Id: {
			// the beta version alert dialog
			String appName = this.getString(R.string.appname_calculator);
			String message = getString(R.string.calc_beta_version);
			View checkBoxLayout = LayoutInflater.from(this).inflate(R.layout.alert_dialog_checkbox, null);
			final CheckBox dontShowAgain = (CheckBox) checkBoxLayout.findViewById(R.id.dontShowAgain);
			dontShowAgain.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					SharedPreferences.Editor prefEditor = preferences.edit();
					// Checked stores 1, which suppresses the dialog; unchecked stores 0, which
					// lets it show again.
					int value = (isChecked ? 0 : -1);
					switch (id) {
					case CalculatorActivity.card1Id: {
						value++;
						prefEditor.putInt(CalculatorActivity.CALC_LAST_SPLASH_DIALOG_ID, value);
						break;
					}
					}
					prefEditor.commit();
				}
			});

			dontShowAgain.setText(getString(R.string.dont_show_this_message_again));
			// The listener is attached first, so a change to checked already stores the
			// suppressing value.
			dontShowAgain.setChecked(true);
			((TextView) checkBoxLayout.findViewById(R.id.bodyText)).setText(message);
			builder.setView(checkBoxLayout);
			if (appName != null)
				builder.setTitle(appName);
			else { 
				builder.setTitle(getString(R.string.appname_calculator));
			}
			builder.setIcon(android.R.drawable.ic_menu_preferences);
			// The dialog can only be closed with OK.
			builder.setCancelable(false);
			builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int i) {
					dialog.cancel();
					CalculatorActivity.noop();
				}
			});
			dialog = builder.create();
			break;
		}
		default: {
			Log.e(logTag, "onCreateDialog: unknown id: " + id);
			break;
		}
		}
		return dialog;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.content.SharedPreferences.OnSharedPreferenceChangeListener#onSharedPreferenceChanged(android.content.SharedPreferences, java.lang.String)
	 */
	@Override
	public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
		// display and layoutBuilder are null until onCreate builds them; before that, only the
		// preference fields are refreshed.
		loadPreferences();
		// nothing more to do until the display and the layout builder exist
		if (display == null || layoutBuilder == null)
			return;
		// wasScientific is set by buildLayout, so a difference means the built layout is stale.
		if (wasScientific != scientific) {
			// the layout mode is changed
			if (scientific) {
				if (landscape) {
					keys = scientificLandscapeKeys;
					shiftKeys = shiftLandscapeKeys;
				} else {
					keys = scientificKeys;
					shiftKeys = scientificShiftKeys;
				}
			} else {
				keys = standardKeys;
				shiftKeys = standardShiftKeys;
			}
			this.layoutBuilder.buildLayout(false);
			// Pending state belongs to the old key layout, so it is discarded. The memory
			// indicator is set again afterwards.
			clearAll();
			display.setMemoryIndicator(savedMemory.value != 0);
		} else {
			// Same layout mode: apply formatting and precision, then rebuild the keys.
			display.setGroupingSeparator(this.thousandsSeparator);
			display.setDecimalSeparator(decimalSeparator);
			display.setPrecision(precision);
			this.layoutBuilder.buildLayout(false);
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onStop()
	 */
	@Override
	protected void onStop() {
		releaseWakeLock();
		super.onStop();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onCreateOptionsMenu(android.view.Menu)
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.calc_menu, menu);
		return true;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onOptionsItemSelected(android.view.MenuItem)
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;

		// Handle item selection
		switch (item.getItemId()) {
		case R.id.Settings: {
			// preference screen
			Intent intent = new Intent(this, DDPreferenceActivity.class);
			intent.putExtra("resource", R.xml.prefs_calculator);
			startActivityForResult(intent, 1);
			break;
		}
		case R.id.Standard:
		case R.id.Scentific: {
			// standard layout mode selection
			SharedPreferences.Editor prefEditor = preferences.edit();
			// true means scientific mode
			wasScientific = scientific;
			scientific = (item.getItemId() == R.id.Scentific);
			prefEditor.putBoolean(CALC_SCIENTIFIC_LAYOUT, scientific);
			prefEditor.commit();
			break;
		}
		case R.id.Bugreport: {
			// send a mail to developers to report a bug
			Intent intent = new Intent(Intent.ACTION_SEND);
			intent.setType("message/rfc822");
			intent.putExtra(Intent.EXTRA_EMAIL, new String[] { getString(R.string.about_email) });

			intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.appname_calculator) + ": bug report");
			intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.bugreport_mail_text_top) + "\n\n"
					+ "---------------------\n" + getDeviceInfo() + "\n"
					+ "---------------------\n" + getString(R.string.bugreport_mail_text_bottom)
					+ '\n');

			startActivity(Intent.createChooser(intent, "Select email application."));
			break;
		}
		case R.id.Help: {
			Intent intent = new Intent(this, HelpActivity.class);
			intent.putExtra("fileResourceId", R.raw.calc_help);
			intent.putExtra("title", "Calculator help");
			intent.putExtra("iconId", R.drawable.calculator);

			startActivity(intent);
			break;
		}
		default: {
			// other (unknown) selection: call the standard superclass
			result = super.onOptionsItemSelected(item);
			break;
		}
		}
		return result;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onPrepareOptionsMenu(android.view.Menu)
	 */
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
		boolean result = true;
		// Only the layout mode not currently in use is offered.
		if (scientific) {
			menu.findItem(R.id.Scentific).setVisible(false);
			menu.findItem(R.id.Standard).setVisible(true);
		} else {
			menu.findItem(R.id.Scentific).setVisible(true);
			menu.findItem(R.id.Standard).setVisible(false);
		}
		return result;
	}
}

/*
 * Builds the calculator's key grid at runtime. buildLayout picks the content view from
 * activity.scientific and lets the display lay itself out and report its height. It turns that
 * height into a size factor, then fills the main table with rows of composite keys from
 * createKeyButton, and in scientific mode also the shift table. Each composite holds a shift-label
 * TextView with id key index + 1000 and a Button with the key index as id. The shared listeners
 * pass those ids to activity.pressKey, and setMetrics must be called before rebuilding after a
 * configuration change.
 */
package com.elremex.android.calculator;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.Html;
import android.text.Spanned;
import android.text.SpannedString;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * class used to build the GUI components states at runtime
 */
class CalcLayoutBuilder {
	final CalculatorActivity activity;
	LayoutInflater inflater;
	/**
	 * actual display height (which is part of the whole gui layout)
	 * computed from the display width
	 */
	int displayHeight;
	/** activity metrics */
	DisplayMetrics metrics;
	/** button onClick event listener */
	android.view.View.OnClickListener clickListener;
	/** button onLongClick event listener */
	android.view.View.OnLongClickListener longClickListener;
	/** vibration feedback on touching a key */
	View.OnTouchListener touchListener;

	/**
	 * The three listeners are created once here and shared by every button the builder creates.
	 */
	CalcLayoutBuilder(final CalculatorActivity activity, DisplayMetrics metrics) {
		this.activity = activity;
		this.metrics = metrics;
		this.inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// click/press key event handler
		this.clickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				activity.pressKey(v.getId(), false);
				activity.vibratePending = true;
			}
		};
		this.longClickListener = new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				activity.pressKey(v.getId(), true);
				activity.vibratePending = true;
				return true;
			}
		};
		// A click or long click only sets vibratePending, so the vibration happens on a later
		// touch event on any key. Returning false leaves the button's own click handling intact.
		this.touchListener = new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (activity.vibratePending) {
					if (activity.vibrationEnabled)
						activity.vibrator.vibrate(CalculatorActivity.vibrateOnActionPressedDuration);
					activity.vibratePending = false;
				}
				return false;
			}
		};
	}

	private LinearLayout createKeyButton(int layoutKeyIndex, boolean isBigButton, float mmDensity, float fontScaleFactor,
			int maxTextWidth, int maxTextHeight) {
		LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.composite_button, null);
		TextView textView = (TextView) layout.getChildAt(0);
		// set text view up
		textView.setId(layoutKeyIndex + 1000);
		// This is 2.5 mm of text scaled by the size factors. For example, xdpi 254 gives
		// pixelsPerMm 10, so with both factors at 1 the size is 25 px.
		float textSize = 2.5f * activity.pixelsPerMm * mmDensity * fontScaleFactor;
		// In the standard layout the label gets no text, only a zero-height weighted slot: weight
		// 0.2 in landscape and 0.8 in portrait.
		if (activity.scientific == false) {
			if (activity.landscape) {
				textView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, 0, 0.2f));
			} else {
				textView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, 0, 0.8f));
			}
		} else {
			textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
			// Keys without a shift function use code 1000, which is registered with an empty label
			// and so takes the else branch.
			String outText = activity.keyFunctions.get(activity.shiftKeys[layoutKeyIndex]).getLabel();
			if (outText.length() > 0)
				textView.setText(Html.fromHtml(outText));
			else {
				// avoid "collapsing" of button (empty text makes the button
				// too small to be clicked)
				textView.setText("abc");
				// Colour 0 is fully transparent, so the placeholder keeps its space but is not
				// seen.
				textView.setTextColor(0);
			}
		}

		Button button = (Button) layout.getChildAt(1);
		// set button up
		button.setId(layoutKeyIndex);
		KeyFunction keyFunc = activity.keyFunctions.get(activity.keys[layoutKeyIndex]);
		String label = keyFunc.getLabel();
		button.setText(Html.fromHtml(label));
		// try to make the button text fit in the button (iterate trough
		// different text sizes)
		button.setTextScaleX(0.9f);
		// Tries 3.5, 3.0, 2.5, 2.0 and 1.5 mm and stops at the first size that fits. If none fits,
		// the size stays at 1.5 mm.
		for (float scale = 3.5f; scale > 1; scale -= 0.5) {
			boolean fits = true;
			button.setTextSize(TypedValue.COMPLEX_UNIT_PX, scale * activity.pixelsPerMm * mmDensity * fontScaleFactor);
			Spanned text = (Spanned) button.getText();
			String str;
			// When the text is not a SpannedString, the raw label, HTML tags included, is measured
			// instead.
			if (text instanceof SpannedString)
				str = text.toString();
			else
				str = label;
			Rect bounds = new Rect();
			Paint textPaint = button.getPaint();
			// check max text width
			textPaint.getTextBounds(str, 0, str.length(), bounds);
			// Width is checked with measureText and height with the glyph bounds.
			if (textPaint.measureText(str) > maxTextWidth) {
				fits = false;
			} else if (bounds.bottom - bounds.top > maxTextHeight) {
				// check max text height
				fits = false;
			} else {
				// check max text height column digits
				str = "X";
				textPaint.getTextBounds(str, 0, str.length(), bounds);
				if (bounds.bottom - bounds.top > maxTextHeight) {
					fits = false;
				}
			}
			if (fits) {
				// ok, the text fits the button
				break;
			}
		}

		// button background image setting (different for top buttons)
		if (keyFunc.getSlot() != -1) {
			// key-specific background
			button.setBackgroundResource(keyFunc.getSlot());
		} else if (isBigButton == false) {
			// default background for top scientific keys
			button.setBackgroundResource(R.drawable.calc_button_top);
		}
		button.setPadding(1, 1, 1, 1);
		// All buttons share the same listeners; the view id tells pressKey which key was pressed.
		button.setOnClickListener(clickListener);
		button.setOnLongClickListener(longClickListener);
		button.setOnTouchListener(touchListener);
		return layout;
	}

	final void setMetrics(DisplayMetrics metrics) {
		this.metrics = metrics;
	}

	final void buildLayout(boolean initialBuild) {
		if (activity.scientific) {
			activity.setContentView(R.layout.calculator);
		} else {
			activity.setContentView(R.layout.calculator_small);
		}
		// Records the mode that was built, so preference changes can detect a layout switch.
		activity.wasScientific = activity.scientific;
		this.displayHeight = activity.display.layoutViews(activity.scientific, activity.landscape, metrics);
		// Only the first build sets the display to 0; rebuilds keep the current value.
		if (initialBuild) {
			activity.display.setValue(0);
		}
		LinearLayout tableKeys = (LinearLayout) activity.findViewById(com.elremex.android.calculator.R.id.tableMainButtons);
		LinearLayout tableShiftKeys = null;
		if (activity.scientific)
			tableShiftKeys = (LinearLayout) activity.findViewById(com.elremex.android.calculator.R.id.tableOtherButtons);

		// Makes the first touch after a rebuild vibrate.
		activity.vibratePending = true;
		// Converts the display height to centimetres and divides by 4. For example, 400 px at xdpi
		// 254 is 4 cm, giving a factor of 1.0.
		float mmDensity = (float) (this.displayHeight / metrics.xdpi * 2.54 / 4.0);
		// Weight 1 with height 0 makes the rows share the table height equally.
		LinearLayout.LayoutParams linParamsTable = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		linParamsTable.weight = 1;
		linParamsTable.height = 0;
		// Weight 1 gives every key in a row an equal share of the width, with 2 px side margins.
		LinearLayout.LayoutParams linParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.FILL_PARENT);
		linParams.weight = 1;
		linParams.leftMargin = 2;
		linParams.rightMargin = 2;
		if (activity.scientific == false) {
			// display standard layout
			int keyWidth;
			int keyHeight;
			LinearLayout tableRow;
			if (activity.landscape) {
				// These are the largest text width and height allowed per key, taken as fractions
				// of the screen.
				keyHeight = metrics.heightPixels / 13;
				keyWidth = metrics.widthPixels / 5;
			} else {
				keyHeight = metrics.heightPixels / 8;
				keyWidth = metrics.widthPixels / 7;
			}
			// The 5×5 grid covers indices 0 to 24 through standardKeyIndex, one for each of the 25
			// entries of standardKeys.
			for (int r = 0; r < 5; r++) {
				tableRow = new LinearLayout(activity);
				tableRow.setOrientation(LinearLayout.HORIZONTAL);
				for (int c = 0; c < 5; c++) {
					tableRow.addView(createKeyButton(CalculatorActivity.standardKeyIndex(r, c), true, mmDensity, 1.2f, keyWidth,
							keyHeight), linParams);
				}
				tableKeys.addView(tableRow, linParamsTable);
			}
		} else {
			// display scientific layout
			LinearLayout tableRow;
			if (activity.landscape) {
				// Wide keys are limited to a seventh of the display height. The narrow keys share
				// the width left beside it, five per row.
				int keysBigWidth = this.displayHeight / 7;
				int keysSmallWidth = (metrics.widthPixels - this.displayHeight) / 5;
				// Rows 0–5 put 3 keys each into the shift table (indices 0–17). Rows 6–9 put 5
				// keys each into the main table (indices 18–37), which gives 38 keys.
				for (int r = 0; r < 10; r++) {
					tableRow = new LinearLayout(activity);
					tableRow.setOrientation(LinearLayout.HORIZONTAL);
					final int keysRow = (r < 6 ? 3 : 5);
					boolean isLargeRow = keysRow == 5;
					float fontScale = isLargeRow ? 1 : 0.7f;
					int maxWidth = isLargeRow ? keysBigWidth : keysSmallWidth;
					for (int c = 0; c < keysRow; c++) {
						tableRow.addView(
								createKeyButton(CalculatorActivity.landscapeKeyIndex(r, c), isLargeRow, mmDensity, fontScale,
										maxWidth, 1000),
								linParams);
					}
					if (isLargeRow) {
						tableKeys.addView(tableRow, linParamsTable);
					} else {
						tableShiftKeys.addView(tableRow, linParamsTable);
					}
				}
			} else {
				// Narrow rows allow an eighth of the screen width per key, and wide rows a
				// seventh.
				int keysBigWidth = metrics.widthPixels / 7;
				int keysSmallWidth = metrics.widthPixels / 8;
				// Rows 0–2 hold 6 keys each (indices 0–17) and rows 3–6 hold 5 each. For example,
				// portraitKeyIndex(3,0) = 15+0+3 = 18 and (6,4) = 37.
				for (int r = 0; r < 7; r++) {
					tableRow = new LinearLayout(activity);
					tableRow.setOrientation(LinearLayout.HORIZONTAL);
					final int keysRow = (r < 3 ? 6 : 5);
					boolean isLargeRow = keysRow == 5;
					float fontScale = isLargeRow ? 1 : 0.7f;
					int maxWidth = isLargeRow ? keysBigWidth : keysSmallWidth;
					for (int c = 0; c < keysRow; c++) {
						tableRow.addView(createKeyButton(CalculatorActivity.portraitKeyIndex(r, c), isLargeRow, mmDensity,
								fontScale, maxWidth, 1000),
								linParams);
					}
					if (isLargeRow) {
						tableKeys.addView(tableRow, linParamsTable);
					} else {
						tableShiftKeys.addView(tableRow, linParamsTable);
					}
				}
			}
		}
	}
}

/*
 * Base for views drawn at physical size. It records the view's size and derives pixels per
 * millimetre from the display's vertical dpi times a scale factor.
 */
package com.elremex.android.swiss_army_knife;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;

public abstract class BaseView extends View {

  protected int viewHeight, viewWidth;

  /**
   * Pixels per millimetre along the y axis, multiplied by the scale
   */
  protected float pixelsPerMm;
  DisplayMetrics displayMetrics = null;

  protected float scale;

  public BaseView(final Context context, final DisplayMetrics dm) {
    super(context);
    displayMetrics = dm;
    scale = 1;
  }

  public BaseView(final Context context, final DisplayMetrics dm, final float sc) {
    super(context);
    
    displayMetrics = dm;
    scale = sc;
  }

  protected void onSizeChanged(final int w, final int h, final int oldw, final int oldh) {
    super.onSizeChanged(w, h, oldw, oldh);

    viewHeight      = h;
    viewWidth       = w;
    // There are 25.4 mm per inch: ydpi 254 with scale 1 gives 10 pixels per mm, and scale 2 gives
    // 20.
    pixelsPerMm     = (displayMetrics.ydpi * scale) / 25.4f;
  }
}

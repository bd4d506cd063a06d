package com.PeldaVio.Marshmello;

import android.content.Context;
import android.util.TypedValue;

public final class WindowColorHelper {

  /** The window background colour of the context's theme. */
  public static int getWindowColor(Context context) {
    TypedValue value = new TypedValue();
    context.getTheme().resolveAttribute(android.R.attr.windowBackground, value, true);
    return value.data;
  }
}

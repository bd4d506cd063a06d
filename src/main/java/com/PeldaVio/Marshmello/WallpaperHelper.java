package com.PeldaVio.Marshmello;

import android.app.Activity;

/**
 * How a wallpaper is set: through the "set as" chooser where one can run, and otherwise by the
 * caller's own WallpaperManager fallback, as no other fallback handler is installed.
 */
public final class WallpaperHelper {

  public static boolean isChooserForced() {
    return false;
  }

  public static boolean hasFallbackHandler() {
    return false;
  }

  public static void handleFallback(Activity activity) {
  }
}

package com.PeldaVio.Marshmello;

/** Switches of the app's optional features. */
public final class FeatureFlags {

  public static boolean isWallpaperDisabled() {
    return false;
  }
}

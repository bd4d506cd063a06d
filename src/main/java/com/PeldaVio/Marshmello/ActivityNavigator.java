/*
 * Starts the given intent from the given activity with no other handling.
 */
package com.PeldaVio.Marshmello;

import android.app.Activity;
import android.content.Intent;

public final class ActivityNavigator {

  public static void start(Activity activity, Intent intent) {
    activity.startActivity(intent);
  }
}

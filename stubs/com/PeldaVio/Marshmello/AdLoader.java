// Stand-in for the ad network, which is not part of this build: it serves no ad and leaves the
// ad layout empty.
package com.PeldaVio.Marshmello;

import android.app.Activity;
import android.widget.LinearLayout;

public final class AdLoader {

  public static void loadContentAd(Activity activity, LinearLayout adLayout) {
  }
}

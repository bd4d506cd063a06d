package com.PeldaVio.Marshmello;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * Base of the app's screens: it sets the subclass's layout and, when the toolbar is enabled, makes
 * the layout's toolbar the action bar, with Up on detail screens and screens whose parent is
 * reachable.
 */
public abstract class AndromoActivity extends AppCompatActivity {

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView();
    if (isToolbarEnabled()) {
      setSupportActionBar(findViewById(R.id.toolbar));
      getSupportActionBar().setDisplayHomeAsUpEnabled(isDetailActivity() || isParentReachable());
    }
  }

  /** Sets the screen's layout. */
  protected abstract void setContentView();

  protected abstract boolean isToolbarEnabled();

  protected abstract boolean isDetailActivity();

  protected abstract String getActivityTitleForAnalytics();

  protected abstract String getActivityTypeForAnalytics();

  /** Class names of the activities that lead to this one. */
  public abstract String[] getParentClassNamesArray();

  protected abstract boolean isParentReachable();

  /** The hook for ads that load after the screen; ads are not part of this build. */
  public void onDelayedAdLoad() {
  }

  protected void setToolbarTitle(int titleId) {
    getSupportActionBar().setTitle(titleId);
  }

  @Override
  public boolean onSupportNavigateUp() {
    onBackPressed();
    return true;
  }

  /** Tells whether one of an activity's parent classes is part of the app. */
  public static class ParentChecker {

    public boolean isReachable(AndromoActivity activity, String theme) {
      for (String className : activity.getParentClassNamesArray()) {
        try {
          Class.forName(className);
          return true;
        } catch (ClassNotFoundException e) {
          // not in this app; try the next one
        }
      }
      return false;
    }
  }
}

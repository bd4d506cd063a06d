/*
 * Runs a whole app launch under Robolectric with native graphics. It builds whichever activity the
 * launch intent names and drains the main looper while background photo loads finish. Then it
 * draws the decor view into an ARGB bitmap for the PNG and prints the screen's class, title and
 * grid child count.
 */
package com.PeldaVio.Marshmello;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import java.io.File;
import java.io.FileOutputStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app as a launcher does, lets the thumbnails load and saves the screen to
 * target/screen.png. Run: mvn -q test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

  @Test
  public void start() throws Exception {
    // The package manager's launcher intent is used rather than a fixed class, so the test follows
    // whichever activity is declared as the launcher.
    Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
        .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
    Activity activity = Robolectric.buildActivity(
        Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
    // Photo loads run on the AsyncTask pool and post their results to the paused main looper, so
    // the loop sleeps 10 ms and drains it 100 times, about one second.
    for (int i = 0; i < 100; i++) {
      Thread.sleep(10);
      shadowOf(Looper.getMainLooper()).idle();
    }
    View screen = activity.getWindow().getDecorView();
    // The size comes from the layout done by setup(); a zero width or height would make
    // createBitmap throw.
    Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
    screen.draw(new Canvas(bitmap));
    File file = new File("target/screen.png");
    try (FileOutputStream out = new FileOutputStream(file)) {
      bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
    }
    // The cast and lookup assume an AppCompat screen holding a RecyclerView with id recycler;
    // getChildCount counts laid-out views, not adapter items.
    RecyclerView grid = activity.findViewById(R.id.recycler);
    System.out.println("Screen saved to " + file.getAbsolutePath() + ": " + activity.getClass().getSimpleName()
        + " titled \"" + ((AppCompatActivity) activity).getSupportActionBar().getTitle() + "\" with "
        + grid.getChildCount() + " photos in the grid");
  }
}

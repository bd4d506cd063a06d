/*
 * Drives the gallery screen under Robolectric with native graphics. Before each test the
 * ImageCache singleton is cleared, so every photo goes through a background load. The tests cover
 * several paths: thumbnails checked against the asset photos by pixel colour, the long-press menu,
 * the storage permission flow for wallpaper, tapping into the detail screen with Up, and sharing
 * through FileAssetProvider. Helpers drain the main looper and wait on the view tag that
 * ImageLoadTask clears.
 */
package com.PeldaVio.Marshmello;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.MenuItem;
import android.widget.ImageView;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GalleryTest {
  /**
   * The same asset folder that the detail screen puts before each file name.
   */
  private static final String PHOTOS = "Gallery198597/gallery_955753_754493_198597/";
  private static final String[] WRITE = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
  private final Application app = RuntimeEnvironment.getApplication();
  /**
   * Built fresh by startGallery before every test.
   */
  private Gallery198597 gallery;

  @Before
  public void startGallery() throws Exception {
    // Every test starts with no photo cached, so the photos load in the background.
    Field cache = ImageCache.class.getDeclaredField("instance");
    // The field is private, so reflection opens it; nulling the static field makes the next
    // getInstance build an empty cache.
    cache.setAccessible(true);
    cache.set(null, null);
    // setup() takes the activity through creation to a visible, laid-out screen, so recyclerView
    // has children to click.
    gallery = Robolectric.buildActivity(Gallery198597.class).setup().get();
    idle();
  }

  @Test
  public void galleryShowsTitleAndEachPhotoAsThumbnail() throws Exception {
    assertEquals("Gallery", gallery.getSupportActionBar().getTitle());
    // Thumbnails are expected to follow photo_index_files; the detail screen reads photo_files
    // instead.
    String[] photos = app.getResources().getStringArray(R.array.Gallery198597_photo_index_files);
    assertEquals(photos.length, gallery.recyclerView.getChildCount());
    for (int i = 0; i < photos.length; i++) {
      assertEquals(assetColour(PHOTOS + photos[i]), colourOf(thumbnail(i)));
    }
    // If two thumbnails shared a colour, the loop above could pass on a wrong photo, so different
    // photos are expected to differ here.
    assertNotEquals(colourOf(thumbnail(0)), colourOf(thumbnail(1)));
  }

  @Test
  public void longPressMenuOffersWallpaperAndShareForThatPhoto() {
    AlertDialog menu = longPress(2);
    assertEquals("Photo", shadowOf(menu).getTitle());
    MenuItem wallpaper = (MenuItem) menu.getListView().getAdapter().getItem(0);
    MenuItem share = (MenuItem) menu.getListView().getAdapter().getItem(1);
    assertEquals("Set as wallpaper", wallpaper.getTitle().toString());
    assertEquals("Share", share.getTitle().toString());
    // Both items are expected to carry id 2, so the other tests tell them apart by list position:
    // 0 for wallpaper, 1 for share.
    assertEquals(2, wallpaper.getItemId());
    assertEquals(2, share.getItemId());
  }

  @Test
  public void wallpaperWithPermissionCopiesPhotoAndOpensSetAs() throws Exception {
    // Granting first means no permission request is expected before the copy.
    shadowOf(app).grantPermissions(WRITE);
    shadowOf(longPress(1)).clickOnItem(0);
    File copy = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
        "Marshmello Wallpapers/wallpaper.jpg");
    // Position 1 is the second thumbnail, so the copy must equal photo_2.jpg byte for byte; file
    // names count from 1.
    assertArrayEquals(assetBytes(PHOTOS + "photo_2.jpg"), Files.readAllBytes(copy.toPath()));
    Intent setAs = chosen(Intent.ACTION_ATTACH_DATA);
    // The photo is handed over by content URI rather than by file path.
    assertEquals("content", setAs.getData().getScheme());
  }

  @Test
  public void wallpaperWithoutPermissionWaitsForTheGrant() {
    shadowOf(longPress(0)).clickOnItem(0);
    ShadowActivity.PermissionsRequest request = shadowOf(gallery).getLastRequestedPermission();
    assertEquals(2, request.requestCode);
    assertArrayEquals(WRITE, request.requestedPermissions);
    // Robolectric records the permission dialog as a started activity; taking it off the queue
    // here lets the later null check see only what the denial starts.
    assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(gallery).getNextStartedActivity().getAction());

    // After a denial nothing is expected to start.
    gallery.onRequestPermissionsResult(2, WRITE, new int[] {PackageManager.PERMISSION_DENIED});
    assertNull(shadowOf(gallery).getNextStartedActivity());

    // The app's permission state is set to granted before the callback, so it agrees with the
    // result array passed in.
    shadowOf(app).grantPermissions(WRITE);
    gallery.onRequestPermissionsResult(2, WRITE, new int[] {PackageManager.PERMISSION_GRANTED});
    assertNotNull(chosen(Intent.ACTION_ATTACH_DATA));
  }

  @Test
  public void rationaleDialogAsksForThePermissionOnOk() {
    // With the rationale flag set, a dialog is expected first and no request until OK.
    shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(WRITE[0], true);
    shadowOf(longPress(0)).clickOnItem(0);
    // ShadowAlertDialog tracks only framework alert dialogs, so the support-library dialog is
    // fetched through ShadowDialog.
    android.support.v7.app.AlertDialog rationale =
        (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
    assertNull(shadowOf(gallery).getLastRequestedPermission());
    rationale.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    // Runs whatever the OK click posted before the request is checked.
    idle();
    assertEquals(2, shadowOf(gallery).getLastRequestedPermission().requestCode);
  }

  @Test
  public void tapOpensThatPhotoWithUpBackToTheGallery() throws Exception {
    gallery.recyclerView.getChildAt(2).performClick();
    Intent detail = shadowOf(gallery).getNextStartedActivity();
    assertEquals(Gallery198597_Content.class.getName(), detail.getComponent().getClassName());
    // Position 2 is the third thumbnail, so the detail screen must show photo_3.jpg.
    assertEquals(2, detail.getIntExtra("index_position", -1));

    // Robolectric records startActivity without launching anything, so the detail screen is built
    // from the captured intent.
    Gallery198597_Content content = Robolectric.buildActivity(Gallery198597_Content.class, detail).setup().get();
    idle();
    assertEquals("Gallery", content.getSupportActionBar().getTitle());
    assertEquals(assetColour(PHOTOS + "photo_3.jpg"), colourOf(content.findViewById(R.id.photo)));
    // Up calls onBackPressed, which finishes this lone activity.
    assertTrue(content.onSupportNavigateUp());
    assertTrue(content.isFinishing());
  }

  @Test
  public void shareStreamsThatPhotoThroughTheProvider() throws Exception {
    // Position 3, item 1 is Share for the fourth photo, photo_4.jpg.
    shadowOf(longPress(3)).clickOnItem(1);
    Intent send = chosen(Intent.ACTION_SEND);
    assertEquals("image/jpeg", send.getType());
    Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
    try (InputStream in = app.getContentResolver().openInputStream(stream)) {
      assertArrayEquals(assetBytes(PHOTOS + "photo_4.jpg"), in.readAllBytes());
    }
    Uri missing = Uri.parse("content://com.PeldaVio.Marshmello.provider.FileAssetProvider/none.jpg");
    // A missing asset must surface as FileNotFoundException from the provider.
    assertThrows(FileNotFoundException.class, () -> app.getContentResolver().openInputStream(missing));
  }

  /**
   * Runs everything queued on the paused main looper, including onPostExecute of finished loads;
   * it does not wait for loads still running.
   */
  private static void idle() {
    shadowOf(Looper.getMainLooper()).idle();
  }

  private ImageView thumbnail(int position) {
    return gallery.recyclerView.getChildAt(position).findViewById(R.id.thumbnail);
  }

  private AlertDialog longPress(int position) {
    // performLongClick returns true only if a listener handled the press.
    assertTrue(gallery.recyclerView.getChildAt(position).performLongClick());
    return ShadowAlertDialog.getLatestAlertDialog();
  }

  /** The intent inside the chooser that the gallery started last. */
  private Intent chosen(String action) {
    // Takes the next started activity off Robolectric's queue, so each call sees a different
    // intent.
    Intent chooser = shadowOf(gallery).getNextStartedActivity();
    assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
    Intent target = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    assertEquals(action, target.getAction());
    return target;
  }

  /** The centre colour of the photo that the view shows once its background load is done. */
  private static int colourOf(ImageView view) throws InterruptedException {
    // Waits up to 500 rounds of 10 ms, about five seconds, for the tag to clear; if loading takes
    // longer, getDrawable may be null and getBitmap throws NullPointerException.
    for (int i = 0; i < 500 && view.getTag() != null; i++) {
      Thread.sleep(10);
      idle();
    }
    Bitmap bitmap = ((BitmapDrawable) view.getDrawable()).getBitmap();
    return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
  }

  private int assetColour(String path) throws Exception {
    byte[] bytes = assetBytes(path);
    // Reads the fixed pixel (48, 48) of the decoded asset, which the tests set against the centre
    // pixel that colourOf reads.
    return BitmapFactory.decodeByteArray(bytes, 0, bytes.length).getPixel(48, 48);
  }

  private byte[] assetBytes(String path) throws Exception {
    try (InputStream in = app.getAssets().open(path)) {
      return in.readAllBytes();
    }
  }
}

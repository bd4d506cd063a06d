package com.PeldaVio.Marshmello;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.util.LruCache;

/** The photos decoded so far, by asset path, within an eighth of the app's memory. */
public final class ImageCache {

  private static ImageCache instance;
  private final LruCache<String, BitmapDrawable> drawables;

  private ImageCache(int maxKilobytes) {
    drawables = new LruCache<String, BitmapDrawable>(maxKilobytes) {
      @Override
      protected int sizeOf(String assetPath, BitmapDrawable drawable) {
        return drawable.getBitmap().getByteCount() / 1024;
      }
    };
  }

  public static synchronized ImageCache getInstance(Context context) {
    if (instance == null) {
      ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
      instance = new ImageCache(manager.getMemoryClass() * 1024 / 8);
    }
    return instance;
  }

  /**
   * The cached drawable of the asset; on a miss, null, and the task loads it in the background.
   */
  public BitmapDrawable getDrawable(String assetPath, ImageLoadTask task) {
    BitmapDrawable drawable = drawables.get(assetPath);
    if (drawable == null) {
      task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, this);
    }
    return drawable;
  }

  void put(String assetPath, BitmapDrawable drawable) {
    drawables.put(assetPath, drawable);
  }
}

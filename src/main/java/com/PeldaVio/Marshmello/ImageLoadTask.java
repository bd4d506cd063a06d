package com.PeldaVio.Marshmello;

import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes a photo from the assets off the main thread, caches it, and shows it in the ImageView
 * while the view's tag still names that photo.
 */
public class ImageLoadTask extends AsyncTask<ImageCache, Void, BitmapDrawable> {

  private final ImageView imageView;
  private final String assetPath;

  public ImageLoadTask(ImageView imageView, String assetPath) {
    this.imageView = imageView;
    this.assetPath = assetPath;
  }

  @Override
  protected BitmapDrawable doInBackground(ImageCache... cache) {
    Resources resources = imageView.getResources();
    try (InputStream stream = resources.getAssets().open(assetPath)) {
      BitmapDrawable drawable = new BitmapDrawable(resources, BitmapFactory.decodeStream(stream));
      cache[0].put(assetPath, drawable);
      return drawable;
    } catch (IOException e) {
      e.printStackTrace();
      return null;
    }
  }

  @Override
  protected void onPostExecute(BitmapDrawable drawable) {
    if (assetPath.equals(imageView.getTag())) {
      imageView.setImageDrawable(drawable);
      imageView.setTag(null);
    }
  }
}

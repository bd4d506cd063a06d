/*
 * Shows one gallery photo in the photo_content_main layout. The position comes from the launching
 * intent and picks a file name from the photo_files array, and the shared ImageCache is asked for
 * the drawable. On a cache hit the photo is set at once. On a miss the cache starts the
 * ImageLoadTask built here, which sets the photo later if the view's tag still names the path.
 * Because isDetailActivity returns true, the toolbar always shows Up.
 */
package com.PeldaVio.Marshmello;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.widget.ImageView;

/** Shows the photo at the gallery position passed in "index_position". */
public class Gallery198597_Content extends AndromoActivity {

  @Override
  public void onCreate(Bundle savedInstanceState) {

    super.onCreate(savedInstanceState);
    setToolbarTitle(R.string.Gallery198597_activity_title);

    // With no extra the position is 0, the first photo; a position beyond the array's end throws
    // ArrayIndexOutOfBoundsException on the next line.
    int position = getIntent().getIntExtra("index_position", 0);
    String photoUrl = "Gallery198597/gallery_955753_754493_198597/"
        + getResources().getStringArray(R.array.Gallery198597_photo_files)[position];
    ImageView photo = findViewById(R.id.photo);
    // As in the gallery: the tag marks the view as waiting for the background task.
    photo.setTag(photoUrl);
    BitmapDrawable drawable = ImageCache.getInstance(this).getDrawable(photoUrl, new ImageLoadTask(photo, photoUrl));
    // A hit starts no task, so the tag is cleared here, the step ImageLoadTask would otherwise
    // take.
    if (drawable != null) {
      photo.setImageDrawable(drawable);
      photo.setTag(null);
    }
  }

  @Override
  protected void setContentView() {
    super.setContentView(R.layout.photo_content_main);
  }

  @Override
  protected boolean isToolbarEnabled() {
    return true;
  }

  @Override
  protected boolean isDetailActivity() {
    return true;
  }

  @Override
  protected String getActivityTitleForAnalytics() {
    return getString(R.string.Gallery198597_activity_title);
  }

  @Override
  protected String getActivityTypeForAnalytics() {
    return "Photo";
  }

  @Override
  public String[] getParentClassNamesArray() {
    return new String[] { Gallery198597.class.getName() };
  }

  @Override
  protected boolean isParentReachable() {
    // This only adds to the Up decision, since isDetailActivity already returns true.
    return new ParentChecker().isReachable(this, "material");
  }
}

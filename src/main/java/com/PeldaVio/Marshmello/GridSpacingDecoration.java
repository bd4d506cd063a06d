/*
 * Pads every side of each cell by half the spacing, so two neighbouring cells add up to the full
 * gap while outer edges get half.
 */
package com.PeldaVio.Marshmello;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/** Leaves the given number of dp between the cells of a grid. */
public class GridSpacingDecoration extends RecyclerView.ItemDecoration {

  private final int halfSpacing;

  public GridSpacingDecoration(Context context, float dp) {
    // Converts dp to pixels and halves with rounding: 8 dp at density 2.0 gives 16 px, so 8 px per
    // side.
    halfSpacing = Math.round(dp * context.getResources().getDisplayMetrics().density / 2);
  }

  @Override
  public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
    outRect.set(halfSpacing, halfSpacing, halfSpacing, halfSpacing);
  }
}

/*
 * getItemOffsets reserves the drawable's intrinsic height under every item except the adapter's
 * last, and onDraw paints the drawable into exactly that gap across the parent's padded width.
 */
package org.fendelix.game.lobby.custom;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Draws a drawable, at its own height, between the rows of a vertical RecyclerView.
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {

	private Drawable divider;

	public DividerItemDecoration(Drawable divider) {
		this.divider = divider;
	}

	@Override
	public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
		int left = parent.getPaddingLeft();
		int right = parent.getWidth() - parent.getPaddingRight();
		for (int i = 0; i < parent.getChildCount(); i++) {
			View child = parent.getChildAt(i);
			if (isLast(child, parent, state)) {
				continue;
			}
			// The gap begins just past the child's bottom margin.
			int top = child.getBottom()
					+ ((RecyclerView.LayoutParams) child.getLayoutParams()).bottomMargin;
			divider.setBounds(left, top, right, top + divider.getIntrinsicHeight());
			divider.draw(c);
		}
	}

	@Override
	public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
			RecyclerView.State state) {
		outRect.set(0, 0, 0, isLast(view, parent, state) ? 0 : divider.getIntrinsicHeight());
	}

	private boolean isLast(View child, RecyclerView parent, RecyclerView.State state) {
		// With 5 items only the child at adapter position 4 is last, so it gets neither a gap nor
		// a divider.
		return parent.getChildAdapterPosition(child) == state.getItemCount() - 1;
	}
}

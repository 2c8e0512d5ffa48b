/*
 * Lets a GridLayoutManager report a size computed from its items, so a RecyclerView can be sized
 * to its content. onMeasure walks every item position and calls the private measureChild helper,
 * which borrows a view from the Recycler, measures it, recycles it, and writes its width and
 * height into the shared measuredSize array. Along the orientation, one item size is added for
 * each row or column of spanCount items; the cross size comes from the first item.
 */
package net.quavimex.electricvehicleusual.view;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

public class FullyGridLayoutManager extends GridLayoutManager {
    /**
     * Scratch buffer reused for every item: [0] holds the width and [1] the height, both including
     * margins.
     */
    private int[] measuredSize = new int[2];
    public FullyGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    public FullyGridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context, spanCount, orientation, reverseLayout);
    }

    private void measureChild(RecyclerView.Recycler recycler, RecyclerView.State state, int position, int widthSpec,
                              int heightSpec, int[] measuredDimension) {
        // Positions at or past the state's item count are skipped, leaving measuredDimension
        // unchanged.
        if (position < state.getItemCount()) {
            try {
                // take a view from the recycler only to measure it, then hand it back
                View view = recycler.getViewForPosition(position);

                if (view != null) {
                    RecyclerView.LayoutParams p = (RecyclerView.LayoutParams) view.getLayoutParams();

                    // getChildMeasureSpec combines the given spec, the manager's padding and the
                    // item's own layout width into the spec the child is measured with; the height
                    // spec below is built the same way.
                    int childWidthSpec = ViewGroup.getChildMeasureSpec(
                            widthSpec, getPaddingLeft() + getPaddingRight(), p.width);
                    int childHeightSpec = ViewGroup.getChildMeasureSpec(
                            heightSpec, getPaddingTop() + getPaddingBottom(), p.height);

                    view.measure(childWidthSpec, childHeightSpec);
                    measuredDimension[0] = view.getMeasuredWidth() + p.leftMargin + p.rightMargin;
                    measuredDimension[1] = view.getMeasuredHeight() + p.bottomMargin + p.topMargin;
                    // Returns the borrowed view so that the later layout pass can reuse it.
                    recycler.recycleView(view);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {

        int width = 0;
        int height = 0;

        int widthMode = View.MeasureSpec.getMode(widthSpec);
        int heightMode = View.MeasureSpec.getMode(heightSpec);
        final int widthSize = View.MeasureSpec.getSize(widthSpec);
        final int heightSize = View.MeasureSpec.getSize(heightSpec);
        final int itemCount = getItemCount();
        final int spanCount = getSpanCount();
        //要注意纵横向
        for (int i = 0; i < itemCount; i++) {
            measureChild(recycler, state, i, View.MeasureSpec.makeMeasureSpec(i, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(i, View.MeasureSpec.UNSPECIFIED), measuredSize);

            // Horizontal: each column of spanCount items adds the width of its first item, and the
            // height is item 0's height. Example: 5 items with spanCount 2 add the widths of items
            // 0, 2 and 4.
            if (getOrientation() == HORIZONTAL) {
                if (i % spanCount == 0) {
                    width = width + measuredSize[0];
                }
                if (i == 0) {
                    height = measuredSize[1];
                }
            } else {
                // Vertical: each row adds the height of its first item, and the width is item 0's
                // width. Example: 7 items with spanCount 3 sum the heights of items 0, 3 and 6.
                if (i % spanCount == 0) {
                    height = height + measuredSize[1];
                }
                if (i == 0) {
                    width = measuredSize[0];
                }
            }
        }
        // An EXACTLY spec replaces the computed width with the given size; AT_MOST and UNSPECIFIED
        // keep the content width as computed, even when it exceeds an AT_MOST bound. The height
        // switch below works the same way.
        switch (widthMode) {
            case View.MeasureSpec.EXACTLY:
                width = widthSize;
            case View.MeasureSpec.AT_MOST:
            case View.MeasureSpec.UNSPECIFIED:
        }

        switch (heightMode) {
            case View.MeasureSpec.EXACTLY:
                height = heightSize;
            case View.MeasureSpec.AT_MOST:
            case View.MeasureSpec.UNSPECIFIED:
        }

        setMeasuredDimension(width, height);
    }
}

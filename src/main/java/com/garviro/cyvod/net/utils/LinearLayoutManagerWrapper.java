/*
 * Lays out a RecyclerView like LinearLayoutManager. The difference: an IndexOutOfBoundsException
 * thrown during a layout pass is logged, not propagated.
 */
package com.garviro.cyvod.net.utils;

import android.content.Context;
import android.util.Log;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * LinearLayoutManager that swallows the IndexOutOfBoundsException RecyclerView throws when the
 * list changes under it without a matching notify call.
 */
public class LinearLayoutManagerWrapper extends LinearLayoutManager {

    public LinearLayoutManagerWrapper(Context context) {
        super(context);
    }

    public LinearLayoutManagerWrapper(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            Log.e("LayoutManagerWrapper", "onLayoutChildren: " + e.getMessage());
        }
    }
}

package com.garviro.cyvod.net.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

/**
 * RecyclerView for the picked-picture grids of the publish screens. Nested scrolling is off, so
 * inside a scrolling page the page scrolls rather than the grid.
 */
public class WrapRecyclerView extends RecyclerView {

    public WrapRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // This is set before the first layout, so the grid never takes the page's scroll.
        setNestedScrollingEnabled(false);
    }
}

/*
 * Builds a vertical column of 27 equal-height letter TextViews, A to Z followed by "#", and
 * highlights at most one of them through select. A touch is turned into a letter index from its y
 * position and reported to the listener. OnItemScrollUpdateText moves the highlight without
 * calling the listener, so list scrolling and bar touches do not feed back into each other.
 */
package com.garviro.cyvod.net.sidebar;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A-Z index bar beside the friend list: touching or sliding over it selects a letter and tells
 * the listener; OnItemScrollUpdateText highlights the letter of the list's first visible row.
 */
public class SideBarLayout extends LinearLayout {
    private static final String[] WORDS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K",
            "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};
    private static final int COLOR_NORMAL = Color.parseColor("#666666");
    private static final int COLOR_SELECTED = Color.parseColor("#3F8CE8");
    /**
     * Indexed in step with WORDS.
     */
    private TextView[] wordViews = new TextView[WORDS.length];
    /**
     * -1 means no letter is highlighted yet.
     */
    private int selected = -1;
    private OnSideBarLayoutListener listener;

    public interface OnSideBarLayoutListener {
        void onSideBarScrollUpdateItem(String word);
    }

    public SideBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        for (int i = 0; i < WORDS.length; i++) {
            TextView tv = new TextView(context);
            tv.setText(WORDS[i]);
            tv.setTextSize(11);
            tv.setTextColor(COLOR_NORMAL);
            tv.setGravity(Gravity.CENTER);
            // Height 0 with weight 1 splits the bar's height equally among the 27 letters.
            addView(tv, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
            wordViews[i] = tv;
        }
    }

    public void setSideBarLayout(OnSideBarLayoutListener listener) {
        this.listener = listener;
    }

    //列表滚动时高亮对应字母
    public void OnItemScrollUpdateText(String word) {
        // A word not in WORDS is ignored and the current highlight stays.
        for (int i = 0; i < WORDS.length; i++) {
            if (WORDS[i].equals(word)) {
                select(i);
                return;
            }
        }
    }

    private void select(int index) {
        // Skips restyling when the letter is already highlighted.
        if (index == selected) {
            return;
        }
        if (selected >= 0) {
            wordViews[selected].setTextColor(COLOR_NORMAL);
            wordViews[selected].setTypeface(Typeface.DEFAULT);
        }
        selected = index;
        wordViews[index].setTextColor(COLOR_SELECTED);
        wordViews[index].setTypeface(Typeface.DEFAULT_BOLD);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Takes every touch away from the child TextViews, so this view handles the whole gesture
        // itself.
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
            // For example, with a height of 540 each letter gets 20 px. A y of 105 gives 105 / 540
            // * 27 = 5.25, which truncates to 5, so the letter is "F".
            int index = (int) (event.getY() / getHeight() * WORDS.length);
            // Sliding off the ends is clamped. A y of -30 gives -1.5, which truncates to -1 and
            // clamps to 0 ("A"). A y equal to the height gives 27, which clamps to 26 ("#").
            index = Math.max(0, Math.min(WORDS.length - 1, index));
            // A press always scrolls the list; sliding does so when the letter changes.
            if (action == MotionEvent.ACTION_DOWN || index != selected) {
                select(index);
                if (listener != null) {
                    listener.onSideBarScrollUpdateItem(WORDS[index]);
                }
            }
        }
        // Consumes every event, including UP, so the bar keeps the gesture.
        return true;
    }
}

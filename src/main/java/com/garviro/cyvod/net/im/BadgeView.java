package com.garviro.cyvod.net.im;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Small red unread-count badge drawn over the top-right corner of a target view. The target is
 * wrapped in a FrameLayout that takes its place, id and layout params; a newer badge for the same
 * target replaces the older one. Hidden until a count is set (see Common.setMessagesCount).
 */
public class BadgeView extends TextView {
    private View target;

    public BadgeView(Context context, View target) {
        super(context);
        this.target = target;
        float density = getResources().getDisplayMetrics().density;
        setTextColor(Color.WHITE);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        setGravity(Gravity.CENTER);
        // A 16dp minimum with the 8dp corner radius makes a single-digit count a circle; longer
        // counts stretch it into a pill.
        setMinWidth((int) (16 * density));
        setMinHeight((int) (16 * density));
        setPadding((int) (4 * density), 0, (int) (4 * density), 0);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.parseColor("#F43530"));
        background.setCornerRadius(8 * density);
        setBackground(background);
        setVisibility(View.GONE);
        applyTo(target);
    }

    public View getTarget() {
        return target;
    }

    private void applyTo(View target) {
        // The target must already sit in a parent ViewGroup.
        ViewGroup group = (ViewGroup) target.getParent();
        if (group instanceof BadgeContainer) {
            // Already wrapped by an earlier badge, so drop the old badge and keep only the newest.
            // The loop walks backwards so removals do not shift indexes still to be visited.
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                if (group.getChildAt(i) instanceof BadgeView) {
                    group.removeViewAt(i);
                }
            }
        } else {
            // The container goes in at the target's index with its layout params, so the parent
            // places it exactly where the target was.
            int index = group.indexOfChild(target);
            ViewGroup.LayoutParams lp = target.getLayoutParams();
            group.removeView(target);
            BadgeContainer container = new BadgeContainer(getContext());
            // The container takes the target's id so that sibling layout rules still apply.
            container.setId(target.getId());
            // Cleared so the id is held only once in the tree.
            target.setId(View.NO_ID);
            group.addView(container, index, lp);
            container.addView(target);
            group = container;
        }
        // Added after the target, so it draws on top of it, in the top-end corner.
        group.addView(this, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
    }

    private static class BadgeContainer extends FrameLayout {
        BadgeContainer(Context context) {
            super(context);
        }
    }
}

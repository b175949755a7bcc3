/*
 * Draws one dot per page of an attached ViewFlow: every dot in a dimmed colour, then one solid dot
 * whose place follows the flow. setViewFlow links the flow. The flow's scroll and switch callbacks
 * write the shared mPosition, and onDraw turns it into an x offset along evenly spaced, centred
 * dots. Positions are taken modulo the page count, so a flow that keeps scrolling past its last
 * page maps back onto the same dots.
 */
package com.garviro.cyvod.net.ui.viewflow;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.garviro.cyvod.net.ui.ViewFlow;

/**
 * 轮播图圆点指示器：每个实际页面一个点，当前页的点为实心并随滑动移动
 */
public class CircleFlowIndicator extends View implements FlowIndicator {

    private final Paint mPaintInactive = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mPaintActive = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Dot radius in pixels, 3.5dp, which is 7px at density 2.
     */
    private final float mRadius;
    private ViewFlow mViewFlow;
    private float mPosition;   // current page (may be fractional while scrolling), modulo count

    public CircleFlowIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        mRadius = 3.5f * getResources().getDisplayMetrics().density;
        mPaintInactive.setStyle(Paint.Style.FILL);
        mPaintInactive.setColor(0x88FFFFFF);
        mPaintActive.setStyle(Paint.Style.FILL);
        mPaintActive.setColor(0xFFFFFFFF);
    }

    @Override
    public void setViewFlow(ViewFlow view) {
        mViewFlow = view;
        invalidate();
    }

    @Override
    public void onScrolled(int h, int v, int oldh, int oldv) {
        // Reads the flow's width, so setViewFlow must have been called first; a zero width or an
        // empty flow leaves the position unchanged.
        int width = mViewFlow.getWidth();
        int count = getCount();
        if (width > 0 && count > 0) {
            // The offset is measured in page widths. Width 1080, count 3 and h 2700 give 2.5,
            // while h 3240 gives 3.0 % 3 = 0.
            mPosition = ((float) h / width) % count;
            invalidate();
        }
    }

    @Override
    public void onSwitched(View view, int position) {
        int count = getCount();
        mPosition = count > 0 ? position % count : 0;
        invalidate();
    }

    private int getCount() {
        return mViewFlow == null ? 0 : mViewFlow.getViewsCount();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With no flow attached, room for one dot is still requested.
        int count = Math.max(getCount(), 1);
        // Each dot is one diameter wide, with one diameter of gap between dots. Count 3 and radius
        // 7 give 42 + 28 + 1 = 71 px, plus padding.
        int wantW = (int) (getPaddingLeft() + getPaddingRight() + count * 2 * mRadius
                + (count - 1) * 2 * mRadius + 1);
        int wantH = (int) (getPaddingTop() + getPaddingBottom() + 2 * mRadius + 1);
        setMeasuredDimension(resolveSize(wantW, widthMeasureSpec), resolveSize(wantH, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = getCount();
        if (count <= 0) {
            return;
        }
        // The centre-to-centre step of 4r is one diameter of dot plus one diameter of gap,
        // matching onMeasure.
        float step = 4 * mRadius;
        float total = (count - 1) * step;
        float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - total) / 2;
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        for (int i = 0; i < count; i++) {
            canvas.drawCircle(left + i * step, cy, mRadius, mPaintInactive);
        }
        float pos = mPosition;
        // Count 3 and pos 2.5 give 2 * 0.5 = 1, the middle dot. As pos nears 3, the solid dot
        // nears the first dot.
        if (pos > count - 1) {
            // between the last page and the next loop's first: slide back to the first dot
            pos = (count - 1) * (count - pos);
        }
        canvas.drawCircle(left + pos * step, cy, mRadius, mPaintActive);
    }
}

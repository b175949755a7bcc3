// Stand-in for the lidong android_pdf library's com.lidong.pdf.listener.OnDrawListener (not served).
package com.lidong.pdf.listener;

import android.graphics.Canvas;

public interface OnDrawListener {
    /** Called after a page is drawn; displayedPage starts at 0. */
    void onLayerDrawn(Canvas canvas, float pageWidth, float pageHeight, int displayedPage);
}

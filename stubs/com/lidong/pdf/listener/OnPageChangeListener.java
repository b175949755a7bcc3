// Stand-in for the lidong android_pdf library's com.lidong.pdf.listener.OnPageChangeListener.
package com.lidong.pdf.listener;

public interface OnPageChangeListener {
    /** page starts at 1. */
    void onPageChanged(int page, int pageCount);
}

// Stand-in for the lidong android_pdf library's com.lidong.pdf.listener.OnLoadCompleteListener.
package com.lidong.pdf.listener;

public interface OnLoadCompleteListener {
    void loadComplete(int nbPages);
}

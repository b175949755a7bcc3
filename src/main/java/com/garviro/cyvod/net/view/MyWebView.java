/*
 * A WebView subclass that only adds the XML-inflation constructor, for use in layouts.
 */
package com.garviro.cyvod.net.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * 网页展示页使用的WebView（分享页和动态链接页）
 */
public class MyWebView extends WebView {

    public MyWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

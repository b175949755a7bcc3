/*
 * An AppCompatEditText with only the XML-inflation constructor, so it can be declared in layouts.
 */
package com.garviro.cyvod.net.utils;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * 分享评论输入框（圈子分享页使用），普通EditText的子类
 */
public class RichEditText extends AppCompatEditText {

    public RichEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

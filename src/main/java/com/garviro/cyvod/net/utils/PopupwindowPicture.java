/*
 * Passes the activity and listener from the constructor to initView, whose body is empty, so the
 * window keeps PopupWindow's defaults and has no content view.
 */
package com.garviro.cyvod.net.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.View;
import android.widget.PopupWindow;

/**
 * @program：显示图片的 PopupWindow
 */
public class PopupwindowPicture extends PopupWindow {

	private View view;

	@SuppressLint("InflateParams")
	public PopupwindowPicture(final Activity context,
							  View.OnClickListener itemsOnclick) {
		super(context);
		initView(context, itemsOnclick);
	}

	@SuppressLint("InflateParams")
	private void initView(final Activity context, View.OnClickListener itemsOnclick) {
	}

}

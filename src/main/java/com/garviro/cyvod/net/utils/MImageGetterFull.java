/*
 * Works like MImageGetter but hands the img source to Glide unchanged, as a complete address, with
 * no prefix and no stripping of quotes or backslashes. The returned LevelListDrawable starts empty
 * and gets the bitmap as level 1 when Glide delivers it.
 */
package com.garviro.cyvod.net.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LevelListDrawable;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

/**
 * 按完整地址加载图片的Html.ImageGetter
 */
public class MImageGetterFull implements Html.ImageGetter {
	Context c;
	TextView container;
	String string;

	public MImageGetterFull(TextView text, Context c) {

		this.c = c;
		this.container = text;

	}

	@Override
	public Drawable getDrawable(String source) {
		final LevelListDrawable drawable = new LevelListDrawable();
		Log.e("MImageGetter:", c.toString() + "");

		Log.e("MImageGetter:", "source:" + source);

		final DisplayMetrics dm = c.getResources().getDisplayMetrics();
		// Kept in a field for the Glide callback, which runs after getDrawable has returned.
		actX = dm.widthPixels - 20;
		actY = dm.heightPixels;

		Glide.with(c)
				.asBitmap()
				.load(source)
				.into(new SimpleTarget<Bitmap>() {

					@Override
					public void onResourceReady(Bitmap resource, Transition<? super Bitmap> glideAnimation) {
						if (resource != null) {

							Log.e("MImageGetter::---Bitmap", "" + resource);

							BitmapDrawable drawable1 = new BitmapDrawable(resource);
							drawable.addLevel(1, 1, drawable1);//添加一个level
							//计算图片高度
							int iw=resource.getWidth();
							int ih = resource.getHeight();
							// Scales the bitmap to actX wide while keeping its ratio; actX*ih is
							// computed before the division, so integer truncation happens only
							// once.
							int tmpActY = actX*ih/iw;
							//图片缩放
							drawable.setBounds(0, 0, actX, tmpActY);
							//使level有效
							drawable.setLevel(1);
							//刷新
							container.invalidate();
							// Setting the text again triggers a new layout, so the image span
							// takes its new bounds.
							CharSequence t = container.getText();
							container.setText(t);
							Log.e("MImageGetter::---", "container" + container.getText());
						} else {
							Log.e("MImageGetter::---", "资源为空");
						}
					}
				});

		return drawable;

	}

	public LevelListDrawable getDrawableAdapter(Context Ctx,
			LevelListDrawable lld, int width, int hight) {
		LevelListDrawable scaleLld = lld;
		int newWidth = android.R.attr.width;

		scaleLld.setBounds(0, 0, newWidth, (int) newWidth * hight / width);
		return scaleLld;

	}

	private int actX;
	private int actY;

}

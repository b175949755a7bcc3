/*
 * Resolves img tags for Html.fromHtml into drawables that Glide loads from a fixed host prefix.
 * getDrawable returns an empty LevelListDrawable at once. When the bitmap arrives, the Glide
 * callback adds it as level 1, sizes it to the screen width minus 20 pixels, and sets the
 * TextView's text again so the layout picks up the new bounds.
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

public class MImageGetter implements Html.ImageGetter {

    Context c;
    TextView container;
    String cyvodurl="http://www.media-host.example/";
    String string;

    public MImageGetter(TextView text, Context c) {

        this.c = c;
        this.container = text;

    }

    public int MImageBiaoshi(int s){
        return s;
    }

    @Override
    public Drawable getDrawable(String source) {
        final LevelListDrawable drawable = new LevelListDrawable();
        Log.e("MImageGetter:", c.toString() + "");

        Log.e("MImageGetter:", "source:" + source);
        
    	// Backslashes and double quotes are stripped before the source is appended to cyvodurl, so
    	// an escaped value such as \"img/a.png\" becomes img/a.png.
    	String s=source.replaceAll("\\\\","").replaceAll("\"","");

        final DisplayMetrics dm = c.getResources().getDisplayMetrics();
        // actX is kept in a field because the anonymous callback reads it later, after this method
        // has returned.
        actX = dm.widthPixels - 20;
        actY = dm.heightPixels;
        
        Glide.with(c)
                .asBitmap()
                .load(cyvodurl+s)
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
                            // Keeps the aspect ratio with integer math: on a 1080-pixel-wide
                            // screen actX is 1060, and a 500x250 bitmap gets a height of
                            // 1060*250/500 = 530 pixels.
                            int tmpActY = actX*ih/iw;
                    //图片缩放
                            drawable.setBounds(0, 0, actX, tmpActY);
                    //使level有效
                            drawable.setLevel(1);
                       //刷新
                            container.invalidate();
                            // Setting the same text again makes the TextView lay out anew, so the
                            // span, which started with empty bounds, takes the size actX by
                            // tmpActY.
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

    /**
     * Scales to the screen width, keeping the width:hight ratio.
     */
    public LevelListDrawable getDrawableAdapter(Context Ctx,
                                                LevelListDrawable lld, int width, int hight) {
        LevelListDrawable scaleLld = lld;
        int newWidth = Ctx.getResources().getDisplayMetrics().widthPixels;

        // The height follows the ratio hight/width at full screen width; for example, 1080 pixels
        // wide and a 400x300 image give 1080*300/400 = 810. width must not be zero.
        scaleLld.setBounds(0, 0, newWidth, (int) newWidth * hight / width);
        return scaleLld;

    }

    private int actX;
    private int actY;
}

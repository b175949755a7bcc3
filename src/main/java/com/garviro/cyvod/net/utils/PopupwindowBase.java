/*
 * Builds a full-width popup menu from view_popup and dims the calling activity while it is up.
 * initView connects the caller's listener to every action icon and gives the close icon its own
 * handler that dismisses the popup. The dismiss listener restores full opacity. Dimming is applied
 * inside the constructor, before any show call, so the activity stays at half opacity until this
 * window is dismissed.
 */
package com.garviro.cyvod.net.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.garviro.cyvod.net.R;

/**
 * @program：基类
 */
public class PopupwindowBase extends PopupWindow {

    private View view;

    @SuppressLint("InflateParams")
    public PopupwindowBase(final Activity context, View.OnClickListener itemsOnclick) {
        super(context);
        initView(context, itemsOnclick);
    }

    @SuppressLint("InflateParams")
    private void initView(final Activity context, View.OnClickListener itemsOnclick) {
        view = context.getLayoutInflater().inflate(R.layout.view_popup, null);
        ImageView ivVideo = view.findViewById(R.id.iv_video);
        ImageView ivZixun = view.findViewById(R.id.iv_zixun);
        ImageView ivFriend = view.findViewById(R.id.iv_friend);
        ImageView ivTalk = view.findViewById(R.id.iv_talk);
        ImageView ivMore = view.findViewById(R.id.iv_more);
        ImageView ivPublishHighTechnology = view.findViewById(R.id.iv_publish_hightechnology);
        ImageView ivPublishManufacturing = view.findViewById(R.id.iv_publish_manufacturing);
        ImageView ivPublishMost = view.findViewById(R.id.iv_publish_most);
        ImageView ivClose = view.findViewById(R.id.iv_close);

        ImageView ivGongXu = view.findViewById(R.id.iv_publish_gongxu);//工序
        ImageView ivGongxuPublish = view.findViewById(R.id.iv_gongxu);//工序
        ImageView ivchengguo = view.findViewById(R.id.iv_chengguo);//成果

        ImageView ivCreaterCircle = view.findViewById(R.id.iv_creatcircle);//创建圈子

        // These sizes are raw pixels, not dp: the close icon is 120x120 with 20-pixel margins on
        // the left, right and bottom, so it looks smaller on denser screens.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(120, 120);
        lp.leftMargin = 20;
        lp.rightMargin = 20;
        lp.bottomMargin = 20;
        ivClose.setLayoutParams(lp);
        // All twelve action icons share one listener, so the caller tells them apart by view id.
        ivCreaterCircle.setOnClickListener(itemsOnclick);
        ivVideo.setOnClickListener(itemsOnclick);
        ivZixun.setOnClickListener(itemsOnclick);
        ivFriend.setOnClickListener(itemsOnclick);
        ivTalk.setOnClickListener(itemsOnclick);
        ivMore.setOnClickListener(itemsOnclick);
        ivPublishHighTechnology.setOnClickListener(itemsOnclick);
        ivPublishManufacturing.setOnClickListener(itemsOnclick);
        ivPublishMost.setOnClickListener(itemsOnclick);
        ivGongXu.setOnClickListener(itemsOnclick);
        ivGongxuPublish.setOnClickListener(itemsOnclick);
        ivchengguo.setOnClickListener(itemsOnclick);

        // 取消按钮
        ivClose.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // dismiss() also fires the OnDismissListener set below, which resets alpha to 1 as
                // well.
                dismiss();
                backgroundAlpha(context, 1f);
            }
        });
        // 设置SelectPicPopupWindow的View
        this.setContentView(view);
        // 设置SelectPicPopupWindow弹出窗体的宽
        this.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        // 设置SelectPicPopupWindow弹出窗体的高
        this.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        // 设置SelectPicPopupWindow弹出窗体可获取焦点
        this.setFocusable(true);
        // 设置SelectPicPopupWindow弹出窗体可触摸
        this.setTouchable(true);
        // 实例化一个ColorDrawable颜色为透明
        ColorDrawable dw = new ColorDrawable(0x00000000);
        // 设置SelectPicPopupWindow弹出窗体的背景
        this.setBackgroundDrawable(dw);
        // 背景变暗
        backgroundAlpha(context, 0.5f);
        // Runs on every dismiss, whether it comes from the close icon or from any other path, so
        // opacity returns to 1 however the popup closes.
        this.setOnDismissListener(new OnDismissListener() {

            @Override
            public void onDismiss() {
                backgroundAlpha(context, 1f);

            }
        });

    }

    /**
     * Changes the alpha of the whole activity window: 0.5f makes it half transparent and 1f makes
     * it opaque. FLAG_DIM_BEHIND is added on each call and is never cleared here.
     */
    public void backgroundAlpha(Activity context, float bgAlpha) {
        WindowManager.LayoutParams lp = context.getWindow().getAttributes();
        lp.alpha = bgAlpha;
        context.getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        context.getWindow().setAttributes(lp);
    }

}

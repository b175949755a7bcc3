/*
 * Backs the home banner carousel with three lists read at the same indexes: image URLs loaded with
 * Picasso, titles handed out through TitleProvider, and link URLs opened in ShareWebActivity on
 * tap. Every position from the host passes through getPosition, so getItem, getTitle and getView
 * read the same banner for one position whether looping is on or off. imgList alone sets the
 * count.
 */
package com.garviro.cyvod.net.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garviro.cyvod.net.R;
import com.garviro.cyvod.net.activity.ShareWebActivity;
import com.garviro.cyvod.net.ui.viewflow.TitleProvider;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * 首页轮播图适配器：图片、标题，点击打开链接。
 * With the infinite loop on, the count is endless and position i shows banner i % size.
 */
public class ViewFlowAdapter extends BaseAdapter implements TitleProvider {

    private Context mContext;
    private ArrayList<String> urlList;     // 点击打开的链接
    private ArrayList<String> titleList;   // 标题
    private ArrayList<String> imgList;     // 图片地址
    /**
     * False by default, so positions map one to one onto the lists until setInfiniteLoop(true) is
     * called.
     */
    private boolean isInfiniteLoop;

    public ViewFlowAdapter(Context context, ArrayList<String> urls, ArrayList<String> titles, ArrayList<String> imgs) {
        this.mContext = context;
        this.urlList = urls;
        this.titleList = titles;
        this.imgList = imgs;
    }

    /**
     * Returns this so the call can be chained onto the constructor.
     */
    public ViewFlowAdapter setInfiniteLoop(boolean isInfiniteLoop) {
        this.isInfiniteLoop = isInfiniteLoop;
        return this;
    }

    private int getPosition(int position) {
        // Wraps positions when looping. For example, with 3 images, position 7 gives 7 % 3 = 1,
        // the second banner.
        return isInfiniteLoop ? position % imgList.size() : position;
    }

    @Override
    public int getCount() {
        // The size check keeps an empty list at count 0 in loop mode, so the host asks for no
        // positions and no modulo by zero is taken.
        return isInfiniteLoop && imgList.size() > 0 ? Integer.MAX_VALUE : imgList.size();
    }

    @Override
    public Object getItem(int position) {
        return imgList.get(getPosition(position));
    }

    @Override
    public long getItemId(int position) {
        // The raw position, not the wrapped index, so each loop round gets distinct ids.
        return position;
    }

    @Override
    public String getTitle(int position) {
        return titleList.get(getPosition(position));
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_view_flow, parent, false);
            holder = new ViewHolder();
            holder.imageView = (ImageView) convertView.findViewById(R.id.iv_view_flow);
            holder.tvTitle = (TextView) convertView.findViewById(R.id.tv_view_flow_title);
            // The holder rides in the view's tag so a recycled view skips the findViewById calls.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Captured as final so the click listener opens the banner this view was bound to.
        final int i = getPosition(position);
        Picasso.with(mContext).load(imgList.get(i)).into(holder.imageView);
        final String title = getTitle(position);
        holder.tvTitle.setText(title);
        // Set again on every bind, so a recycled view opens the link of the banner it now shows,
        // not the one it showed before.
        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String link = urlList.get(i);
                // 没有链接的轮播图不响应点击
                if (link.trim().length() == 0 || link.equals("null")) {
                    return;
                }
                Intent intent = new Intent(mContext, ShareWebActivity.class);
                // The link, the title and the image URL go to ShareWebActivity as extras, along
                // with "Obj" set to the string "4".
                intent.putExtra("url", link);
                intent.putExtra("title", title);
                intent.putExtra("image", imgList.get(i));
                intent.putExtra("Obj", "4");
                mContext.startActivity(intent);
            }
        });
        return convertView;
    }

    private static class ViewHolder {
        ImageView imageView;
        TextView tvTitle;
    }
}

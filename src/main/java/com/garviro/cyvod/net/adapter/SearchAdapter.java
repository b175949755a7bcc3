/*
 * Renders search results as rows with a thumbnail, a title and a duration string, and opens the
 * play screen when a row's container layout is tapped. Each row's click handler captures the
 * MediaBean bound to it and copies its fields into a Bundle under the same keys
 * IndexMoreMediaAdapter sends to PlayActivity. Rows map one-to-one onto the caller's list by
 * position, with no header or footer offset.
 */
package com.garviro.cyvod.net.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garviro.cyvod.net.R;
import com.garviro.cyvod.net.activity.PlayActivity;
import com.garviro.cyvod.net.bean.MediaBean;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * @function: 用于加载搜索视频列表
 */
public class SearchAdapter extends RecyclerView.Adapter<SearchAdapter.ViewHolder> {

    private List<MediaBean> mMediaList = new ArrayList<>();
    Object tag = null;
    Context mContext;
    private int width;

    public SearchAdapter(Context baseContext, List<MediaBean> mediaList, int width) {
        mContext = baseContext;
        mMediaList = mediaList;
        this.width = width;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with a null parent, so layout params from the item's root XML are not applied
        // and the layout manager supplies default ones.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_search_recycler, null);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final MediaBean media = mMediaList.get(position);
        tag = new Object();
        final String url = media.getMediaPicture();
        //将对应的图片设置tag标签
        holder.ivPicture.setTag(url);
        // The thumbnail is forced to 200 by 100 pixels and center-cropped to fill that box.
        Picasso.with(mContext).load(url).resize(200,100).centerCrop().into(holder.ivPicture);
        holder.tvTitle.setText(media.getMediaTitle());
        holder.tvTime.setText(media.getMediaTimeslice());
        // The click target is the container found by id in the holder, not itemView, so taps
        // outside that container do nothing.
        holder.linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //跳转到要播放的视频界面
                Intent intent = new Intent(mContext, PlayActivity.class);
                Bundle bundle = new Bundle();
                // The keys match those in IndexMoreMediaAdapter, so both lists start PlayActivity
                // with the same extras.
                bundle.putString("mediatitle", media.getMediaTitle());
                bundle.putString("mediasource", media.getMediaSource());
                bundle.putString("mediaauthor", media.getMediaAuthor());
                bundle.putString("mediauploadtime", media.getMediaUpLoadTime());
                bundle.putString("mediascore", media.getMediaScore());
                bundle.putString("mediacollect", media.getMediaCollect());
                bundle.putString("medialike", media.getMediaLike());
                bundle.putString("mediainform", media.getMediaInform());
                bundle.putString("mediaid", media.getMediaId());
                bundle.putString("mediatype", media.getMediaType());
                intent.putExtras(bundle);
                // setFlags replaces any existing flags with FLAG_ACTIVITY_NEW_TASK, which lets the
                // start work from a non-Activity context.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mMediaList.size();
    }

    /**
     * Caches the thumbnail, title, duration and clickable container views once per inflated row.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView ivPicture;
        TextView tvTitle;
        TextView tvTime;
        LinearLayout linearLayout;
        public ViewHolder(View view) {
            super(view);
            ivPicture = (ImageView) view.findViewById(R.id.iv_picture_media_search);
            tvTitle = (TextView) view.findViewById(R.id.tv_title_media_search);
            tvTime = (TextView) view.findViewById(R.id.tv_time_media_search);
            linearLayout = (LinearLayout) view.findViewById(R.id.ll_media_search);
        }
    }
}

/*
 * Shows recommended media as cards with a picture, a title and time text, and opens PlayActivity
 * for the tapped card. Each bind reads the MediaBean at its position and loads its picture with
 * Picasso at the given width and half that height. The click handler goes on the card's layout and
 * copies ten of the media's fields into the intent as string extras.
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

public class GuessLikeAdapter extends RecyclerView.Adapter<GuessLikeAdapter.ViewHolder> {
    Context mContext;
    private List<MediaBean> mMediaList = new ArrayList<>();
    private int width;
    Object tag=null;
    private SubClickListener subClickListener;

    public void setsubClickListener(SubClickListener topicClickListener) {
        this.subClickListener = topicClickListener;
    }

    /**
     * width is the target picture width in pixels for each card; the media list is kept by
     * reference.
     */
    public GuessLikeAdapter(Context baseContext, List<MediaBean> mediaList, int width) {
        this.mContext=baseContext;
        this.mMediaList=mediaList;
        this.width=width;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_guesslike_recycler, null);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final MediaBean media = mMediaList.get(position);
        tag=new Object();

        String url=null;
        holder.ivPicture.setTag(url);
        url=media.getMediaPicture();
        // The picture is scaled and center-cropped to width by width/2, so a width of 720 gives
        // 720 by 360; integer division drops the half pixel for odd widths, so 721 gives 721 by
        // 360.
        Picasso.with(mContext).load(url).resize(width,width/2).centerCrop().into(holder.ivPicture);
        holder.tvTitle.setText(media.getMediaTitle());
        holder.tvTime.setText(media.getMediaTimeslice());
        // The whole card layout takes the tap, not only the picture.
        holder.linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(mContext, PlayActivity.class);
                // IndexMediaAdapter sets the same ten keys, so both lists hand a media item to
                // PlayActivity in the same form.
                Bundle bundle=new Bundle();
                bundle.putString("mediatitle",media.getMediaTitle());
                bundle.putString("mediasource",media.getMediaSource());
                bundle.putString("mediaauthor",media.getMediaAuthor());
                bundle.putString("mediauploadtime",media.getMediaUpLoadTime());
                bundle.putString("mediascore",media.getMediaScore());
                bundle.putString("mediacollect",media.getMediaCollect());
                bundle.putString("medialike",media.getMediaLike());
                bundle.putString("mediainform",media.getMediaInform());
                bundle.putString("mediaid",media.getMediaId());
                bundle.putString("mediatype",media.getMediaType());
                intent.putExtras(bundle);
                // NEW_TASK lets mContext start the activity even when it is not an Activity
                // context.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);
            }
        });
    }
    @Override
    public int getItemCount() {
        return mMediaList.size();
    }
    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView ivPicture;
        TextView tvTitle,tvTime;
        LinearLayout linearLayout;
        View guessView;
        public ViewHolder(View view) {
            super(view);
            ivPicture=view.findViewById(R.id.iv_picture_guesslike);
            tvTitle=view.findViewById(R.id.tv_title_guesslike);
            tvTime=view.findViewById(R.id.tv_time_guesslike);
            linearLayout=view.findViewById(R.id.ll_guesslike);
        }
    }

    public interface SubClickListener {
        void OntopicClickListener(View v, int position);//实现子item的点击动作
    }
}

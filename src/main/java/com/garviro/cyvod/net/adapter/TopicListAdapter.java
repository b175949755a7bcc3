/*
 * Shows topic entries in a RecyclerView, each with its discussion count, title, circle name and a
 * followed marker. Once a header view is set, the list gains both a header at position 0 and a
 * loading footer at the end, and getRealPosition removes the header offset when a row is bound.
 * Tapping a title opens the topic screen with the topic id and title, and tapping the circle name
 * calls a callback registered by the owner.
 */
package com.garviro.cyvod.net.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garviro.cyvod.net.R;
import com.garviro.cyvod.net.activity.TopicActivity;
import com.garviro.cyvod.net.bean.TopicBean;

import java.util.ArrayList;
import java.util.List;

public class TopicListAdapter extends RecyclerView.Adapter<TopicListAdapter.ViewHolder>{
    public static final String TAG = "TopicListAdapter";
    String cyvodurl="http://www.videohub.example/";
    /**
     * The constructor stores the caller's list by reference, so changes to that list must be
     * followed by notify calls on this adapter.
     */
    List<TopicBean> topicList = new ArrayList<>();
    Context mContext;
    int width;
    protected LayoutInflater inflater;
    /**
     * Read at bind time, so rows bound while it is null get no circle listener until they are
     * bound again.
     */
    private onClickMyCircleView onClickMyCircleView;

    public static final int TYPE_HEADER = 0;  //说明是带有Header的
    public static final int TYPE_FOOTER = 2;
    public static final int TYPE_NORMAL = 1;  //说明是不带有header和footer的
    public TopicListAdapter(Context applicationContext, ArrayList<TopicBean> topicList, int width) {
        mContext = applicationContext;
        this.topicList = topicList;
        this.width = width;
        inflater = LayoutInflater.from(mContext);

    }

    private View mHeaderView; //头部的View
    public void setOnClickMyCircleView(onClickMyCircleView onClickMyCircleView){
        this.onClickMyCircleView=onClickMyCircleView;
    }
    //设置HeaderView
    public void setHeaderView(View headerView) {
        // Setting the header adds two positions at once, so both inserts are reported: with 3
        // topics the count goes from 3 to 5, the header takes position 0 and the footer takes
        // position 4, which is size + 1.
        mHeaderView = headerView;
        //插入第一条数据
        notifyItemInserted(0);
        notifyItemInserted(topicList.size() + 1);

    }

    public int getRealPosition(RecyclerView.ViewHolder holder) {
        int position = holder.getLayoutPosition();
        return mHeaderView == null ? position : position - 1;
    }

    @Override
    public int getItemViewType(int position) {
        // Without a header there is no footer either, and every position is a topic.
        if (mHeaderView == null) return TYPE_NORMAL;
        if (position == 0) return TYPE_HEADER;
        // With a header, the last position is shown as the loading footer. Together with a count
        // of size + 2, this leaves size topic rows, so every topic in the list is displayed.
        if (position  + 1 == getItemCount() ) return TYPE_FOOTER;
        return TYPE_NORMAL;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The header holder wraps the same external view each time, and ids that view lacks leave
        // the holder's fields null.
        if (viewType == TYPE_HEADER && mHeaderView != null) return new ViewHolder(mHeaderView);
        if (viewType == TYPE_FOOTER) {
            View viewfoot = LayoutInflater.from(mContext).inflate(
                    R.layout.view_buttom_loding, parent, false);
            return new TopicListAdapter.FootViewHolder(viewfoot);
        }
        if (viewType == TYPE_NORMAL) {
            View view = LayoutInflater.from(mContext).inflate(
                    R.layout.item_topic_list, parent, false);
            TopicListAdapter.ViewHolder holder = new TopicListAdapter.ViewHolder(view);
            return holder;
        }
        // Any other view type yields null.
        return null;
    }


    @Override
    public void onBindViewHolder(TopicListAdapter.ViewHolder holder, final int position) {
        // Header and footer positions have no topic behind them, so binding returns before the
        // list lookup.
        if (getItemViewType(position) == TYPE_HEADER) return;
        if (getItemViewType(position) == TYPE_FOOTER) return;
        if (holder instanceof ViewHolder) {
            // pos is the list index, which is one less than the adapter position when a header is
            // present.
            int pos = getRealPosition(holder);
            Log.e(" DgetRealPosition()", pos + "");
            final TopicBean topic = topicList.get(pos);
            Log.e(TAG, topic.toString());

            holder.tvTopicCounts.setText(topic.DiscussionCounts);
            holder.tvTopicTitle.setText(topic.TopicTitle);
            // Tapping the title opens the topic screen with the topic id and title, and adds
            // FLAG_ACTIVITY_NEW_TASK because mContext need not be an Activity.
            holder.tvTopicTitle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.e(TAG,"点进来了点击事件"+topic.TopicId);
                    Intent intent = new Intent(mContext, TopicActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("topicid", topic.TopicId);
                    bundle.putString("topictitle",topic.TopicTitle);
                    intent.putExtras(bundle);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(intent);
                }
            });
            holder.tvCircle.setText(topic.CircleName);

            if (holder.tvCircle != null) {
                Log.e(TAG, "点进来了接口回调" + onClickMyCircleView);
                // The circle callback receives the circle name and the adapter position, which
                // includes the header offset.
                if (null != onClickMyCircleView) {
                    Log.e(TAG, "点进来了onClickMyCircleView");
                    holder.tvCircle.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Log.e(TAG, "点进来了点击事件");
                            onClickMyCircleView.myTextViewClicl(topic.CircleName, position);
                        }
                    });
                }
            }
                // A follow status of "1" shows the followed icon and any other value hides it. The
                // field must be non-null, since equals is called on it.
                if (topic.TopicFollowStatus
                        .equals("1")){
                    holder.ivHaveFollow.setVisibility(View.VISIBLE);
                }
                else {
                    holder.ivHaveFollow.setVisibility(View.GONE);
            }

        }
    }

    @Override
    public int getItemCount() {
        // For 3 topics this gives 5 positions with a header (header, 3 topics, footer) and 3
        // without one.
        return mHeaderView == null ? topicList.size() : topicList.size() + 2;
    }

    @Override
    public long getItemId(int position) {
        // Delegates to the base adapter, which returns RecyclerView.NO_ID.
        return super.getItemId(position);
    }

    public interface onClickMyCircleView {
        public void myTextViewClicl(String dynamicUserId, int position);
    }
    /**
     * Finds the row widgets once per inflated view. Holders for the header and footer use it too,
     * and leave null any field whose id their layout lacks.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        ImageView ivHead;
        TextView tvTopicCounts;
        TextView tvTopicTitle;
        TextView tvCircle;
        ImageView ivHaveFollow;
        public ViewHolder(View view) {
            super(view);

            ivHead = (ImageView) view.findViewById(R.id.iv_topic_head);
            tvTopicCounts = (TextView) view.findViewById(R.id.tv_topic_list_counts);
            tvTopicTitle= (TextView) view.findViewById(R.id.tv_topic_title);
            tvCircle = (TextView) view.findViewById(R.id.tv_circle_name_topic);
            ivHaveFollow=(ImageView)view.findViewById(R.id.iv_have_follow);


        }
    }
    /**
     * Adds nothing to ViewHolder and only marks the holder created for the footer type.
     */
    private class FootViewHolder extends TopicListAdapter.ViewHolder {


        public FootViewHolder(View viewfoot) {
            super(viewfoot);
        }
    }

}

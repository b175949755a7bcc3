/*
 * Shows followed topics in a RecyclerView, one row per TopicBean with its TopicTitle, and forwards
 * row taps to the one listener set through ChooseOnClick. The adapter keeps the list reference it
 * was given and reads it on every bind and count, so edits to that list appear once the caller
 * notifies the adapter.
 */
package com.garviro.cyvod.net.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garviro.cyvod.net.R;
import com.garviro.cyvod.net.bean.TopicBean;

import java.util.ArrayList;
import java.util.List;

/**
 * List of the user's followed topics to pick one from (ChooseTopicActivity); a tap on a row calls
 * the ClickListener with its position.
 */
public class TopicFollowAdapter extends RecyclerView.Adapter<TopicFollowAdapter.ViewHolder> {
    /**
     * The caller's list itself, read directly for each row title and for the item count.
     */
    List<TopicBean> topicList;
    Context mContext;
    private ClickListener mListener;

    public TopicFollowAdapter(Context context, ArrayList<TopicBean> topicList, int width) {
        mContext = context;
        this.topicList = topicList;
    }

    /**
     * 点击选择话题
     */
    public void ChooseOnClick(ClickListener listener) {
        // Replaces any earlier listener, since only one is kept.
        this.mListener = listener;
    }

    public interface ClickListener {
        /**
         * Receives the tapped row view and that row's current adapter position.
         */
        public void ClickListener(View view, int position);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent for its layout params but not attached (false), because
        // RecyclerView attaches the row itself.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_topic_follow, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        holder.tvTitle.setText(topicList.get(position).TopicTitle);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read from the holder at tap time rather than taken from the
                // bind-time position, so a row that moved after binding still reports where it is
                // now.
                mListener.ClickListener(v, holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return topicList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvTitle;

        public ViewHolder(View view) {
            super(view);
            // Looked up once per holder, so binds only set text.
            tvTitle = (TextView) view.findViewById(R.id.tv_topic_follow_title);
        }
    }
}

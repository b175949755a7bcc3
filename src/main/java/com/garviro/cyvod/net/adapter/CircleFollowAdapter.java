/*
 * Lists circle names, one text view per row, from the list passed to the constructor, which is
 * kept by reference. A click on a name passes the view and the row's position to the listener set
 * through ChooseOnClick, and the caller maps that position back into its own list.
 */
package com.garviro.cyvod.net.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garviro.cyvod.net.R;
import com.garviro.cyvod.net.bean.CircleBean;

import java.util.List;

/**
 * 发布时选择圈子：列出用户关注的圈子名称，点击回调所选位置
 */
public class CircleFollowAdapter extends RecyclerView.Adapter<CircleFollowAdapter.ViewHolder> {
    List<CircleBean> circleList;
    private ClickListener mListener;

    public CircleFollowAdapter(Context context, List<CircleBean> circleList, int width) {
        this.circleList = circleList;
    }

    /**
     * 点击选择圈子
     */
    public void ChooseOnClick(ClickListener listener) {
        this.mListener = listener;
    }

    public interface ClickListener {
        public void ClickListener(View view, int position);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_circle_follow, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // Only the name view gets the click listener, so a tap elsewhere in the row does nothing.
        holder.tvName.setText(circleList.get(position).Circlename);
        holder.tvName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time, so it stays right after rows above it are
                // inserted or removed.
                mListener.ClickListener(v, holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        // The count follows the shared list; the caller must notify the adapter after changing it.
        return circleList.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvName;

        public ViewHolder(View view) {
            super(view);
            tvName = (TextView) view.findViewById(R.id.tv_circle_follow_name);
        }
    }
}

package com.garviro.cyvod.net.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garviro.cyvod.net.R;
import com.garviro.cyvod.net.bean.CircleBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 发布时选择圈子：列出用户关注的圈子名称，点击回调所选位置
 */
public class CircleFollowAdapter extends RecyclerView.Adapter<CircleFollowAdapter.ViewHolder> {
    public static final String TAG = "CircleFollowAdapter";
    List<CircleBean> circleList = new ArrayList<>();
    Context mContext;
    int width;
    private ClickListener mListener;

    public CircleFollowAdapter(Context context, List<CircleBean> circleList, int width) {
        this.mContext = context;
        this.circleList = circleList;
        this.width = width;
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
        holder.tvName.setText(circleList.get(position).Circlename);
        holder.tvName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int pos = holder.getAdapterPosition();
                if (mListener != null && pos != RecyclerView.NO_POSITION) {
                    mListener.ClickListener(v, pos);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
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

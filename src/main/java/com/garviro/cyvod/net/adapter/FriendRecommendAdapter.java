/*
 * Lists suggested friends with an avatar, a name and an Add button. Each row is filled from the
 * UserBean at its position. The Add button reports the tapped view and the bound position to the
 * MyClickListener registered through addOnClick, which owns what adding does.
 */
package com.garviro.cyvod.net.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garviro.cyvod.net.R;
import com.garviro.cyvod.net.bean.UserBean;
import com.squareup.picasso.Picasso;

import java.util.List;

public class FriendRecommendAdapter extends RecyclerView.Adapter<FriendRecommendAdapter.ViewHolder> {

    List<UserBean> userList;
    int width;
    Context mContext;
    private MyClickListener mListener;

    /**
     * Needs to be set before the first Add tap, because the handler below calls it without a null
     * check.
     */
    public void addOnClick(MyClickListener mListener) {
        this.mListener = mListener;
    }

    public FriendRecommendAdapter(Context baseContext, List<UserBean> userBeanList, int width) {
        this.mContext=baseContext;
        this.userList=userBeanList;
        this.width=width;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_friend_recommend_recycler, null);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        UserBean user=userList.get(position);

        String url=user.userPicture;
        holder.ivHead.setTag(url);
        // Scaled to exactly 200 by 200 without cropping, so an avatar that is not square is
        // stretched to fit.
        Picasso.with(mContext).load(url).resize(200,200).into(holder.ivHead);
        holder.tvFreind.setText(user.userName);
        holder.tvAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports the position captured at bind time, which can lag behind the list if
                // rows move without a rebind.
                mListener.clickListener(v,position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return userList.size();
    }
    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView ivHead;
        TextView tvFreind;
        TextView tvAdd;
        public ViewHolder(View view) {
            super(view);
            ivHead=view.findViewById(R.id.civ_recommend_friend_head);
            tvFreind=view.findViewById(R.id.tv_recommend_friends);
            tvAdd=view.findViewById(R.id.tv_add_new_friend);
        }
    }
    public interface MyClickListener {
        void clickListener(View v,int position);
    }
}

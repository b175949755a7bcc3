/*
 * Lists incoming friend requests, each with an avatar, a name and Agree and Ignore buttons. The
 * adapter only displays the UserBean list. Both buttons pass the tapped view and the row's
 * position to the MyClickListener set through addOnClick, which decides what agreeing or ignoring
 * does.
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

import java.util.ArrayList;
import java.util.List;

public class FriendNewAdapter extends RecyclerView.Adapter<FriendNewAdapter.ViewHolder> {
    Context mContext;
    List<UserBean> userList = new ArrayList<>();
    int width;
    private MyClickListener mListener;


    public FriendNewAdapter(Context baseContext, List<UserBean> userBeanList, int width) {
        this.mContext=baseContext;
        this.userList=userBeanList;
        this.width=width;
    }

    /**
     * Must be called before any button is tapped, since the click handlers call mListener without
     * a null check.
     */
    public void addOnClick(MyClickListener mListener) {
        this.mListener = mListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_friend_add_recycler, null);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        final UserBean user = userList.get(position);

        String url=user.userPicture;
        holder.ivHead.setTag(url);
        // Picasso scales the avatar to 200 by 200 and crops the center to fill it, keeping the
        // aspect ratio.
        Picasso.with(mContext).load(url).resize(200,200).centerCrop().into(holder.ivHead);

        holder.tvFriend.setText(user.userName);
        holder.tvAgree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position is the value captured when this row was bound; if the list changes
                // without a rebind, the listener gets that older index.
                mListener.AgreeClickListener(v,position);
            }
        });
        holder.tvIgnore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.IgnoreClickListener(v,position);
            }
        });

    }

    @Override
    public int getItemCount() {
        return userList.size();
    }
    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView ivHead;
        TextView tvFriend,tvIgnore,tvAgree;
        public ViewHolder(View view) {
            super(view);
            ivHead=view.findViewById(R.id.civ_new_friend_head);
            tvFriend=view.findViewById(R.id.tv_new_friends);

            tvAgree=view.findViewById(R.id.tv_add_agree_newfriend);
            tvIgnore=view.findViewById(R.id.tv_add_ignore_newfriend);
        }
    }
    /**
     * Callbacks for the two buttons of a request row, each given the button view and the bound
     * position.
     */
    public interface MyClickListener {
        void AgreeClickListener(View v, int position);
        void IgnoreClickListener(View v, int position);//设置多个button
    }
}

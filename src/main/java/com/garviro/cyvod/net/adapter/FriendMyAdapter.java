/*
 * Shows the user's friend list as rows with an alphabetic section key, avatar, name, id and a
 * message badge, and sends taps to two screens. onBindViewHolder fills each row from the UserBean
 * at its position and hides the key when the row has the same word as the row above. The avatar
 * opens FriendInformationActivity. A tap on the name starts an avatar fetch, and
 * turnToChatingHandler opens the chat only when the fetch replies. The chat intent is kept in a
 * field between the tap and that reply, so the click handler and the handler share it.
 */
package com.garviro.cyvod.net.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garviro.cyvod.net.R;
import com.garviro.cyvod.net.activity.FriendInformationActivity;
import com.garviro.cyvod.net.bean.UserBean;
import com.garviro.cyvod.net.im.BadgeManager;
import com.garviro.cyvod.net.im.BadgeView;
import com.garviro.cyvod.net.im.ChatActivity;
import com.garviro.cyvod.net.im.Common;
import com.squareup.picasso.Picasso;

import java.util.List;

public class FriendMyAdapter extends RecyclerView.Adapter<FriendMyAdapter.ViewHolder> {

    public static final String TAG = "FriendMyAdapter";
    Context mContext;
    List<UserBean> mUserList;
    int width;
    Object tag=null;


    /**
     * Set by a name tap and read later by turnToChatingHandler; a second tap before the first
     * reply replaces it, so a reply to either tap opens the latest friend's chat.
     */
    private Intent intentChatActivity=null;

    // 收到好友和自己的头像后再打开聊天界面
    private Handler turnToChatingHandler = new Handler() {

        public void handleMessage(Message msg) {
            // msg.obj must be a list with the friend's bitmap at index 0 and the user's own at
            // index 1; both are handed to Common before startActivity runs.
            List<Bitmap> bmList= (List<Bitmap>) msg.obj;
            Common.setFriendImage(bmList.get(0));
            Common.setMyImage(bmList.get(1));
            mContext.startActivity(intentChatActivity);
        }
    };

    public FriendMyAdapter(Context context, List<UserBean> userList, int width) {
        this.mContext=context;
        this.mUserList=userList;
        this.width=width;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_friend_recycler, null);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }


    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final UserBean user = mUserList.get(position);
        tag=new Object();


        // The key shows on the first row and wherever the word changes from the row above, so the
        // list must be grouped by word to get one key per group; words A, A, B show the key on
        // rows 0 and 2 and hide it on row 1.
        if(holder.getLayoutPosition() == 0)
        {
            holder.tv_key.setVisibility(View.VISIBLE);
        }else if(mUserList.get(holder.getLayoutPosition()).getWord().equals(mUserList.get(holder.getLayoutPosition() - 1).getWord())){
            holder.tv_key.setVisibility(View.GONE);
        }else{
            holder.tv_key.setVisibility(View.VISIBLE);
        }
        holder.tv_key.setText(user.getWord());

        // The avatar URL is stored as the image view's tag, and Picasso scales the picture to 100
        // by 100 pixels.
        String url=user.userPicture;
        holder.ivHead.setTag(url);
        Picasso.with(mContext).load(url).resize(100,100).into(holder.ivHead);

        holder.tvFriend.setText(user.userName);
        holder.ivHead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, FriendInformationActivity.class);

                // NEW_TASK lets mContext start the activity even when it is not an Activity
                // context.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                Bundle bundle = new Bundle();
                bundle.putString("friendid", user.userId);
                intent.putExtras(bundle);
                mContext.startActivity(intent);
            }
        });

        holder.tvFriend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                System.out.println("name:"+user.userName);
                // The intent is only prepared here and started later by turnToChatingHandler, so
                // it must be assigned before getUserImage is called below.
                intentChatActivity = new Intent(mContext, ChatActivity.class);
                intentChatActivity.putExtra("friendId", user.userId);
                intentChatActivity.putExtra("friendName", user.userName);
                intentChatActivity.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                // Requests both avatars, the friend's and this user's from Common.getMyUserId, and
                // names the handler that receives them.
                Common.getUserImage(turnToChatingHandler,user.userId, Common.getMyUserId(mContext));

            }
        });
        holder.tv_id.setText(user.userId);
        // A new BadgeView on the message-count view is registered with BadgeManager on every bind,
        // including rebinds of a recycled row.
        BadgeView badge = new BadgeView(mContext, holder.tv_message_info);
        BadgeManager.addBadge(badge);

    }


    @Override
    public int getItemCount() {
        return mUserList.size();
    }
    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvFriend,tv_key;
        public TextView tv_id;
        ImageView ivHead;
        public View tv_message_info;

        public ViewHolder(View view) {
            super(view);
            ivHead=view.findViewById(R.id.civ_friend_head);
            tv_key=view.findViewById(R.id.tv_key);
            tvFriend=view.findViewById(R.id.tv_friends);
            tv_id=view.findViewById(R.id.tv_my_id);
            tv_message_info=view.findViewById(R.id.tv_contact_main_inform_count);
        }
    }
}

/*
 * Shows a list of CommentBean objects in a RecyclerView, one row per comment with avatar, user
 * name, time and content. onCreateViewHolder inflates the comment row, the ViewHolder looks up its
 * views once, and onBindViewHolder fills them from the bean at the same position, since this list
 * has no header or footer offset.
 */
package com.garviro.cyvod.net.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garviro.cyvod.net.R;
import com.garviro.cyvod.net.bean.CommentBean;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * 适配器类
 */
public class DynamicCommentAdapter extends RecyclerView.Adapter<DynamicCommentAdapter.ViewHolder> {
    Context mContext;
    /**
     * Held by reference, so the caller's later changes show once the adapter is notified.
     */
    List<CommentBean> mCommentList;


    public DynamicCommentAdapter(Context context, List<CommentBean> commentList) {
        this.mContext = context;
        mCommentList = commentList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        //1,布局获取
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_dynamic_comment_recycler, parent, false);
        //2,实例化自定义viewHolder
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The position indexes the list directly; the count equals the list size, so it is always
        // in range.
        CommentBean comment = mCommentList.get(position);
        String url = comment.getCommentUserImage();
        Log.e("头像：", "用户：" + url);

        //判断网络头像是否为服务器的种子图片，为的话则替换为app的默认图片
        if (url.equals("http://www.server-two.example/")) {
            // An avatar URL equal to this fixed address is shown as the bundled head_default
            // drawable without a network load; any other URL goes to Picasso, which falls back to
            // head_default on error. equals is called on the URL, so it must not be null.
            holder.ivPicture.setImageResource(R.drawable.head_default);

        } else {

            holder.ivPicture.setTag(url);
            Picasso.with(mContext).load(url).error(R.drawable.head_default).resize(200, 200).into(holder.ivPicture);
        }

        holder.tvUserName.setText(comment.CommentUserName);

        if (comment.CommentTime.contains("T")) {
            // Every T becomes a space, so a timestamp with a T between its date and time shows a
            // space there; other values are shown unchanged.
            String time = comment.CommentTime.replace("T", " ");
            holder.tvTime.setText(time);
        } else {
            holder.tvTime.setText(comment.CommentTime);
        }

        holder.tvContent.setText(comment.CommentContent);
    }

    @Override
    public int getItemCount() {
        return mCommentList.size();
    }


    // 数据支持自定义
    public class ViewHolder extends RecyclerView.ViewHolder {
        View commentView;
        //评论用户头像
        ImageView ivPicture;
        //评论用户名
        TextView tvUserName;
        //评论时间
        TextView tvTime;
        //评论内容
        TextView tvContent;
        TextView tvLike;


        public ViewHolder(View view) {
            super(view);
            // Keeps the row's root view alongside the looked-up children.
            commentView = view;
            /**
             * 配置评论布局的控件
             **/

            //评论用户头像
            ivPicture = view.findViewById(R.id.civ_dynamic_comment_userhead);
            //评论用户名
            tvUserName = view.findViewById(R.id.tv_dynamic_comment_username);
            //评论时间
            tvTime = view.findViewById(R.id.tv_dynamic_comment_time);
            //评论内容
            tvContent = view.findViewById(R.id.tv_dynamic_comment_content);
        }
    }


}

/*
 * Binds a list of CommentBean entries to comment rows, each showing the avatar, user name, time,
 * like count and text. Like-button taps go to the onClickDianZanView callback with the comment's
 * ID and its position. Register the callback before rows are bound, because onBindViewHolder
 * attaches the button listener only when it is already set.
 */
package com.garviro.cyvod.net.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garviro.cyvod.net.R;
import com.garviro.cyvod.net.bean.CommentBean;
import com.squareup.picasso.Picasso;

import java.util.List;

public class CommentAdapter extends RecyclerView.Adapter<CommentAdapter.ViewHolder> {
    public  static final  String TAG="CommentAdapter";
    Context mContext;//上下文
    List<CommentBean>mCommentList;
    //点赞事件
    public interface onClickDianZanView {
        /**
         * Receives the tapped comment's ID and the position it had when its row was bound.
         */
        void myButtonComment(String commentId,int position);
    }
    private onClickDianZanView monClickDianZanView;
    public void setOnClickDianZanView(onClickDianZanView onClickDianZanView){
        this.monClickDianZanView=onClickDianZanView;
    }

    public CommentAdapter(Context mContaxt, List<CommentBean> CommentList) {
        this.mContext=mContaxt;
        // Stores the caller's list reference, so getItemCount and binding always read the current
        // contents.
        this.mCommentList=CommentList;
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_comment_recycler,parent,false);
        ViewHolder holder = new ViewHolder(view);
        holder.commentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        final CommentBean comment=mCommentList.get(position);
        //头像
        String url = comment.getCommentUserImage();//获取图片地址
        Log.e(TAG, "url:"+url);
        // An avatar field holding the literal text null shows the bundled head_image.
        // cancelRequest first stops any Picasso load still pending for this recycled ImageView, so
        // that load cannot later overwrite the placeholder.
        if(url.equals("null")){
            Picasso.with(mContext).cancelRequest(holder.ivPicture);
            holder.ivPicture.setImageResource(R.drawable.head_image);
        }
        else {
            holder.ivPicture.setTag(url);
            // A failed download falls back to head_default instead of leaving the previous row's
            // image.
            Picasso
                    .with(mContext)
                    .load(url)
                    .error(R.drawable.head_default)
                    .into(holder.ivPicture);
        }
        holder.tvUserName.setText(comment.CommentUserName);//评论人
        holder.tvTime.setText(comment.getCommentTime());//评论时间
        holder.tvLike.setText(comment.CommentLike);//点赞数
        holder.tvContent.setText(comment.CommentContent);//内容
        //点赞事件
        if(holder.btnDianzan!=null){
            if(monClickDianZanView!=null) {
                holder.btnDianzan.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Log.e(TAG, "===评论点赞事件===");
                        // The position passed here is the one captured at bind time, not one
                        // looked up again at tap time.
                        monClickDianZanView.myButtonComment( comment.CommentId,position);
                    }
                });
            }
        }
    }

    @Override
    public int getItemCount() {
        return mCommentList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        View commentView;
        ImageView ivPicture;
        TextView tvUserName,tvTime,tvLike,tvContent;
        Button btnDianzan;

        public ViewHolder(View view) {
            super(view);
            commentView=view;
            ivPicture=(ImageView)view.findViewById(R.id.civ_comment_userhead);//（图片）评论用户头像
            // The default avatar is set when the holder is created and stays visible until a
            // Picasso load or the placeholder replaces it.
            ivPicture.setImageResource(R.drawable.head_default);//默认头像
            tvUserName=(TextView)view.findViewById(R.id.tv_comment_username);//(文本)评论用户
            tvTime=(TextView)view.findViewById(R.id.tv_comment_time);//(文本)时间
            tvLike=(TextView)view.findViewById(R.id.tv_comment_like);//(文本)点赞数
            btnDianzan = (Button)view.findViewById(R.id.btn_comment_dianzan);//(图片按钮)点赞
            tvContent=(TextView)view.findViewById(R.id.tv_comment_content);//(文本)内容
        }
    }

}

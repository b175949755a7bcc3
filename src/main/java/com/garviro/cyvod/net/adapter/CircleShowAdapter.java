/*
 * Renders a RecyclerView feed of DynamicBean posts, with an optional header view that is supplied
 * through setHeaderView. Once a header is set, every post moves down one slot: getItemCount adds
 * one, and getRealPosition subtracts one from the holder's layout position before indexing
 * dynamicList. onBindViewHolder fills each post row with its image grid, avatar, time, attachment
 * link, rich text, report block and share card. It then wires tap targets to TopicActivity or
 * DynamicShowActivity depending on the post's Tag. One field, mStatus, holds the rich-text status
 * for all rows; any row's click callback overwrites it, and every later setText call reads it.
 */
package com.garviro.cyvod.net.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garviro.cyvod.net.R;
import com.garviro.cyvod.net.activity.DynamicShowActivity;
import com.garviro.cyvod.net.activity.FujianShowActivity;
import com.garviro.cyvod.net.activity.TopicActivity;
import com.garviro.cyvod.net.bean.DynamicBean;
import com.garviro.cyvod.net.view.NewNineGridTestLayout;
import com.koudai.styletextview.FlexibleRichTextView;
import com.koudai.styletextview.styledata.imp.MentionUserPovideStyleData;
import com.koudai.styletextview.styledata.imp.TownTalkPovideStyleData;
import com.koudai.styletextview.styledata.imp.WebUrlPovideStyleData;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class CircleShowAdapter extends RecyclerView.Adapter<CircleShowAdapter.ViewHolder> {

    public  static final  String TAG="CircleShowAdapter";
    //头部试图
    View mHeaderView;
    /**
     * View type codes returned by getItemViewType; onCreateViewHolder compares against them and
     * also checks the normal type as the literal 1.
     */
    public static final int TYPE_NORMAL = 1;
    public static final int TYPE_HEADER = 0;
    public static final int TYPE_FOOTER = 2;


    /**
     * Callback for a long press on a row's avatar, receiving the poster's user ID and the adapter
     * position, which counts the header when one is set.
     */
    public interface onClickMyHeadView {
        void myHandTextViewClicl(String userId, int position);
    }
    private  onClickMyHeadView onClickMyHeadView;
    /**
     * Register this before rows are bound: onBindViewHolder attaches the avatar long-click
     * listener only if this callback is non-null at bind time, so rows bound earlier get it only
     * when rebound.
     */
    public void setonClickMyHeadView(onClickMyHeadView onClickMyHeadView){
        this.onClickMyHeadView=onClickMyHeadView;
}

    /**
     * The constructor replaces this empty list with the caller's list reference, so later changes
     * to that list appear on the next count or bind.
     */
    List<DynamicBean> dynamicList=new ArrayList<>();//动态列表
    Context mContext;//上下文
    /**
     * Shared by all rows and passed as the text status to every FlexibleRichTextView.setText;
     * whichever row's click callback fires last decides the value used for rows bound afterwards.
     */
    private int mStatus = 1;//文本状态
    protected LayoutInflater inflater;//填充器
    int width;

    /**
     * The context is kept for inflating layouts and starting activities; each started Intent
     * carries FLAG_ACTIVITY_NEW_TASK, which lets a non-activity context such as the application
     * context start them.
     */
    public CircleShowAdapter(Context applicationContext, ArrayList<DynamicBean> circleShowList, int width) {
        mContext = applicationContext;
        dynamicList=circleShowList;
        this.width = width;
        inflater = LayoutInflater.from(mContext);
    }
    // 设置Header
    public void setHeaderView(View headerView) {
        mHeaderView = headerView;
        // Setting the field also makes getItemCount grow by one, so position 0 is reported as
        // newly inserted and the posts shift down.
        notifyItemInserted(0);
    }
    //根据位置返回条目类型
    @Override
    public int getItemViewType(int position) {
        // Without a header, every position is a post row.
        if (mHeaderView == null) {
            return TYPE_NORMAL;
        }
        // With a header, position 0 is the header and post i sits at position i+1.
        if (position == 0) {
            return TYPE_HEADER;
        }
        // The footer type is returned only for a position equal to the item count.
        if (position == getItemCount()) {
            return TYPE_FOOTER;
        }
        return TYPE_NORMAL;
    }
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        // 加载头部布局
        if (viewType == TYPE_HEADER && mHeaderView != null) {
                // The caller's view is wrapped directly, so its ViewHolder field lookups get null
                // unless the header contains those ids; onBindViewHolder returns before touching
                // any of them.
                return new ViewHolder(mHeaderView);
        }
        //加载底部布局
        if(viewType == TYPE_FOOTER){
            // The footer shows the bottom loading layout inside a ViewHolder subclass, so it
            // passes through the same field lookups.
            View viewfoot = LayoutInflater.from(mContext).inflate(R.layout.view_buttom_loding, parent, false);
            FootViewHolder footViewHolder = new FootViewHolder(viewfoot);
            return footViewHolder;
        }
        //加载正常内容布局
        if (viewType == 1) {
            Log.e("CSAdapter进来了首页no", viewType + "");
            // attachToRoot is false because RecyclerView adds the item view to the parent itself.
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_circle_show_recycler, parent, false);
            final ViewHolder holder = new ViewHolder(view);
            return holder;
        }
        return null;
    }

    /**
     * Looks up each child of the post row layout once per holder, so binding does not search the
     * view tree again when the holder is recycled.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvCircle;
        NewNineGridTestLayout nineLayout;//动态图片列表
        ImageView ivHead;//用户头像
        TextView tvName,tvUptime,tvContent,tvComment,tvLike;//用户昵称、上传时间、评论、点赞数
        LinearLayout llComment, llLike,llFujian,llCircleUrl;//评论、点赞布局
        TextView tvFujian;//附件
        ImageView ivPicture;
        TextView tvTitleShare,tvCircleShowReport;
        FlexibleRichTextView mFlexibleRichTextView;
        Button btCircleShowReport;
        View viewCircleShow;

        public ViewHolder(View view) {
            super(view);
            nineLayout = (NewNineGridTestLayout) view.findViewById(R.id.layout_nineTest_circle_show);
            ivHead = (ImageView) view.findViewById(R.id.civ_circle_show_head);
            tvName = (TextView) view.findViewById(R.id.tv_circle_show_name);
            tvUptime = (TextView) view.findViewById(R.id.tv_circle_show_time);
            tvContent = (TextView) view.findViewById(R.id.tv_circle_show_dynamic_content);
            tvComment = (TextView) view.findViewById(R.id.tv_circle_show_commentnum);
            tvLike = (TextView) view.findViewById(R.id.tv_circle_show_likenum);
            llComment = (LinearLayout)view.findViewById(R.id.ll_circle_show_comment);
            llLike = (LinearLayout)view.findViewById(R.id.ll_circle_show_like);
            llFujian = (LinearLayout)view.findViewById(R.id.ll_fujian_more_circle);
            tvFujian = (TextView)view.findViewById(R.id.tv_fujian_more_circle);
            ivPicture=(ImageView)view.findViewById(R.id.iv_image_share_to_show_circleshow);
            tvTitleShare=(TextView)view.findViewById(R.id.tv_title_share_to_show_circleshow);
            llCircleUrl=(LinearLayout)view.findViewById(R.id.ll_circleshow_url);
            btCircleShowReport=(Button)view.findViewById(R.id.bt_circle_show_report);
            viewCircleShow=(View)view.findViewById(R.id.view_circle_show);
            tvCircleShowReport=(TextView)view.findViewById(R.id.tv_circle_show_report);
            mFlexibleRichTextView=(FlexibleRichTextView)view.findViewById(R.id.frt_circle_show_dynamic_text_view);
        }
    }
    /**
     * FootView
     */
    private class FootViewHolder extends ViewHolder {
        /**
         * Adds nothing to ViewHolder; only its class marks the holder as a footer.
         */
        public FootViewHolder(View viewfoot) {
            super(viewfoot);
        }
    }
    /**
     * Header and footer positions carry no post data and are left as they were created.
     */
    @Override
    public void onBindViewHolder(final ViewHolder holder, final int pos) {
        if (getItemViewType(pos) == TYPE_HEADER) {
            return;
        }
        if (getItemViewType(pos) == TYPE_FOOTER) {
            return;
        }
        if(holder instanceof  ViewHolder){
            //判断是否加载头部View
            final int position=getRealPosition(holder);
            Log.e(" getRealPosition()",position+"");
            //获取同步数据
            final DynamicBean dynamic = dynamicList.get(position);
            //加载动态图片
            holder.nineLayout.setUrlList(dynamicList.get(position).DynamicImages);
            //用户头像
            String url = dynamic.DynamicUserHead;
            // The avatar is tagged with its URL and loaded by Picasso, which scales the decoded
            // image to 200 by 200 pixels before showing it.
            holder.ivHead.setTag(url);
            Picasso.with(mContext)
                    .load(url)
                    .resize(200, 200)
                    .into(holder.ivHead);
            //用户名
            holder.tvName.setText(dynamic.DynamicUserName);
            Log.e(TAG,"===circle show===");
            //响应事件
            if (holder.ivHead != null) {
                Log.e(TAG,"===circle2show===");
                if (onClickMyHeadView!= null) {
                    Log.e(TAG,"===circle3show===");
                    // The listener captures this bind's dynamic and pos; returning false leaves
                    // the long press unconsumed.
                    holder.ivHead.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            Log.e(TAG,"===circle4show===");
                            // pos is the adapter position including any header slot, unlike the
                            // list index used for dynamic.
                            onClickMyHeadView.myHandTextViewClicl(dynamic.DynamicUserID,pos);
                            return false;
                        }
                    });
                }
            }
            //上传时间
            if (dynamic.DynamicUpLoadTime.contains("T")) {
                String time = dynamic.DynamicUpLoadTime.replace("T", " ");
                holder.tvUptime.setText(time);
            } else {
                holder.tvUptime.setText(dynamic.DynamicUpLoadTime);
            }
            //附件
            if (dynamic.DynamicFujian.equals("null") || dynamic.DynamicFujian.length() == 0 || dynamic.DynamicFujian.equals("NULL")) {
                Log.e("DynamicAdapter", "--------------没有附件"+dynamic.DynamicFujian);
                // INVISIBLE rather than GONE keeps the row height the same as rows that have an
                // attachment.
                holder.llFujian.setVisibility(View.INVISIBLE);
            } else {
                holder.llFujian.setVisibility(View.VISIBLE);
                Log.e("DynamicAdapter", "--------------有附件："+dynamic.DynamicFujian);
                Log.e("DynamicAdapter", "动态内容："+dynamic.DynamicContent);
                Log.e("DynamicAdapter", "附件内容："+dynamic.DynamicFujian);
                holder.tvFujian.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The raw attachment value is handed to FujianShowActivity under the key
                        // url.
                        Intent intent = new Intent(mContext,FujianShowActivity.class);
                        intent.putExtra("url",dynamic.DynamicFujian);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        mContext.startActivity(intent);
                    }
                });
            }
        //话题或动态内容
                holder.mFlexibleRichTextView.setText(dynamic.DynamicContent, false,mStatus );
                holder.mFlexibleRichTextView.addRichTextStyle(new MentionUserPovideStyleData());//@某人样式
                holder.mFlexibleRichTextView.addRichTextStyle(new TownTalkPovideStyleData());//#话题#样式
                holder.mFlexibleRichTextView.addRichTextStyle(new WebUrlPovideStyleData());//链接样式
                //响应
                holder.mFlexibleRichTextView.setOnFlexibleClickListener(new FlexibleRichTextView.OnFlexibleClickListener() {
                    @Override
                    public void onClick(int status) {
                        mStatus = status;
                    }
                });
                // The text is rendered here, after the styles and click listener are registered.
                holder.mFlexibleRichTextView.showText();
                // The text is hidden when the content is the literal "null".
                if (!dynamic.DynamicContent.equals("null")){
                    holder.mFlexibleRichTextView.setVisibility(View.VISIBLE);
                }
                else {
                    holder.mFlexibleRichTextView.setVisibility(View.GONE);
                }
            // Tag 3 rows show the report button, report text and divider; other rows hide all
            // three, which also clears them on a recycled holder.
            if(dynamic.Tag.equals("3")){
                    holder.btCircleShowReport.setVisibility(View.VISIBLE);
                    holder.tvCircleShowReport.setVisibility(View.VISIBLE);
                    holder.tvCircleShowReport.setText(dynamic.DynamicReport);
                    holder.viewCircleShow.setVisibility(View.VISIBLE);
                }else {
                    holder.btCircleShowReport.setVisibility(View.GONE);
                    holder.tvCircleShowReport.setVisibility(View.GONE);
                    holder.viewCircleShow.setVisibility(View.GONE);
                }
            //如果分享链接不为空
            if(!dynamic.ShareId.equals("null")){
                holder.llCircleUrl.setVisibility(View.VISIBLE);
                holder.mFlexibleRichTextView.setText(dynamic.ShareCommentContent, false,mStatus );
                holder.mFlexibleRichTextView.addRichTextStyle(new MentionUserPovideStyleData());//@某人样式
                holder.mFlexibleRichTextView.addRichTextStyle(new TownTalkPovideStyleData());//#话题#样式
                holder.mFlexibleRichTextView.addRichTextStyle(new WebUrlPovideStyleData());//链接样式
                //响应
                holder.mFlexibleRichTextView.setOnFlexibleClickListener(new FlexibleRichTextView.OnFlexibleClickListener() {
                    @Override
                    public void onClick(int status) {
                        mStatus = status;
                    }
                });
                holder.mFlexibleRichTextView.showText();
                // The text stays visible if the share comment is non-empty or the post content is
                // not null; an empty share comment with post content null hides it.
                if (!dynamic.ShareCommentContent.equals("") || !dynamic.DynamicContent.equals("null")){
                    holder.mFlexibleRichTextView.setVisibility(View.VISIBLE);
                }
                else {
                    holder.mFlexibleRichTextView.setVisibility(View.GONE);
                }
                    // The share thumbnail is loaded at 200 by 200 pixels, the same as the avatar.
                    String purl = dynamic.ShareImage;
                    Picasso.with(mContext)
                           .load(purl)
                           .resize(200, 200)
                           .into(holder.ivPicture);
                    holder.tvTitleShare.setText(dynamic.ShareTitle);
                }else {
                    // Non-share rows hide the card, which also resets recycled holders that showed
                    // one.
                    holder.llCircleUrl.setVisibility(View.GONE);
                }
            //评论、点赞数
            holder.tvComment.setText(dynamic.DynamicComment);
            holder.tvLike.setText(dynamic.DynamicLike);
            // Tag 1 rows, the topic recommendations, colour the text blue and send text, like and
            // comment taps to TopicActivity with topicid and topictitle. All other rows use gray
            // text and open DynamicShowActivity. Both branches set all three listeners, so a
            // recycled holder never keeps the other branch's targets.
            if (dynamic.Tag.equals("1")) {//话题推荐
                holder.mFlexibleRichTextView.setTextColor(mContext.getResources().getColor(R.color.theme_blue));
                holder.mFlexibleRichTextView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mContext,TopicActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("topicid",dynamic.TopicId);
                        bundle.putString("topictitle",dynamic.TopicTitle);
                        intent.putExtras(bundle);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        mContext.startActivity(intent);
                    }
                });
                holder.llLike.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mContext,TopicActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("topicid",dynamic.TopicId);
                        bundle.putString("topictitle",dynamic.TopicTitle);
                        intent.putExtras(bundle);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        mContext.startActivity(intent);
                    }
                });
                holder.llComment.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mContext,TopicActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("topicid",dynamic.TopicId);
                        bundle.putString("topictitle",dynamic.TopicTitle);
                        intent.putExtras(bundle);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        mContext.startActivity(intent);
                    }
                });
            } else {
                holder.mFlexibleRichTextView.setTextColor(mContext.getResources().getColor(R.color.text_gray));
                holder.mFlexibleRichTextView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The detail screen receives the post ID as dynamicid, the row's Tag as
                        // Obj and the poster's user ID as releaseid.
                        Intent intent=new Intent(mContext,DynamicShowActivity.class);
                        Bundle bundle=new Bundle();
                        bundle.putString("dynamicid",dynamic.DynamicId);
                        Log.e("dynamic.DynamicId","动态ID"+dynamic.DynamicId);
                        bundle.putString("Obj",dynamic.Tag);
                        bundle.putString("releaseid",dynamic.DynamicUserID);
                        intent.putExtras(bundle);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        mContext.startActivity(intent);
                    }
                });
                holder.llLike.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent=new Intent(mContext,DynamicShowActivity.class);
                        Bundle bundle=new Bundle();
                        bundle.putString("dynamicid",dynamic.DynamicId);
                        Log.e("dynamic.DynamicId","动态ID"+dynamic.DynamicId);
                        bundle.putString("Obj",dynamic.Tag);
                        bundle.putString("releaseid",dynamic.DynamicUserID);
                        intent.putExtras(bundle);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        mContext.startActivity(intent);
                    }
                });
                holder.llComment.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent=new Intent(mContext,DynamicShowActivity.class);
                        Bundle bundle=new Bundle();
                        bundle.putString("dynamicid",dynamic.DynamicId);
                        Log.e("dynamic.DynamicId","动态ID"+dynamic.DynamicId);
                        bundle.putString("Obj",dynamic.Tag);
                        bundle.putString("releaseid",dynamic.DynamicUserID);
                        intent.putExtras(bundle);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        mContext.startActivity(intent);
                    }
                });
            }
            // The share card opens the post's detail screen for every Tag; the listener is set
            // even when the card is hidden.
            holder.llCircleUrl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent=new Intent(mContext,DynamicShowActivity.class);
                    Bundle bundle=new Bundle();
                    bundle.putString("dynamicid",dynamic.DynamicId);
                    Log.e("dynamic.DynamicId","动态ID"+dynamic.DynamicId);
                    bundle.putString("Obj",dynamic.Tag);
                    bundle.putString("releaseid",dynamic.DynamicUserID);
                    intent.putExtras(bundle);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(intent);
                }
            });
        }
    }
    /**
     * 添加头部Header后，换算出数据列表中的真实位置
     */
    public int getRealPosition(RecyclerView.ViewHolder holder) {
        // For example, with a header, layout position 1 maps to data index 0; without one, the
        // position is returned unchanged.
        int position = holder.getLayoutPosition();
        return mHeaderView == null ? position : position-1;
    }
    @Override
    public int getItemCount() {
        // The count includes one extra slot for the header when it is set.
        Log.e("mHeaderView","mHeaderView："+":::::"+mHeaderView);
        return  mHeaderView == null ? dynamicList.size() : dynamicList.size()+1;
    }
    @Override
    public long getItemId(int position) {
        // Defers to RecyclerView's default, which reports no stable ID.
        return super.getItemId(position);
    }
}

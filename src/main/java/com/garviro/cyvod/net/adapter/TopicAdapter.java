/*
 * Binds topic discussion beans into RecyclerView rows, optionally preceded by a single header view
 * supplied from outside. Each row shows the poster's avatar, name and time, a nine-image grid,
 * counts and a collapsible rich-text body. When a shared item is attached, the row swaps that body
 * for the share comment and shows the share card. Taps on the body, like area, comment area and
 * share card start discussion or topic screens with ids packed in a Bundle, while a long press on
 * the avatar goes to a registered callback. One expand/collapse status field is shared by every
 * row and is updated from the rich-text view's click callback.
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
import com.garviro.cyvod.net.activity.TopicActivity;
import com.garviro.cyvod.net.activity.TopicDiscussionShowActivity;
import com.garviro.cyvod.net.bean.DynamicBean;
import com.garviro.cyvod.net.bean.TopicDiscussionBean;
import com.garviro.cyvod.net.view.NewNineGridTestLayout;
import com.koudai.styletextview.FlexibleRichTextView;
import com.koudai.styletextview.styledata.imp.MentionUserPovideStyleData;
import com.koudai.styletextview.styledata.imp.TownTalkPovideStyleData;
import com.koudai.styletextview.styledata.imp.WebUrlPovideStyleData;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class TopicAdapter extends RecyclerView.Adapter<TopicAdapter.ViewHolder> {
    public static final String TAG = "TopicAdapter";
    String cyvodurl="http://www.videohub.example/";
    /**
     * The constructor stores the caller's list by reference, not a copy, and binding reads from
     * it, so a caller that changes that list must call the adapter's notify methods.
     */
    List<TopicDiscussionBean> topicdiscussionList = new ArrayList<>();
    Context mContext;
    int width;
    protected LayoutInflater inflater;
    private onClickMyCircleView onClickMyCircleView;
    /**
     * Read at bind time, so rows bound while it is still null get no long-press listener until
     * they are bound again.
     */
    private onClickMyHeadView onClickMyHeadView;
    private String dynamicpostid;

    /**
     * View type codes returned by getItemViewType and checked in onCreateViewHolder and
     * onBindViewHolder.
     */
    public static final int TYPE_HEADER = 0;  //说明是带有Header的
    public static final int TYPE_FOOTER = 2;
    public static final int TYPE_NORMAL = 1;  //说明是不带有header和footer的

   /**
    * mContext is used to inflate rows, load images with Picasso and start activities; it may not
    * be an Activity, so every startActivity call below adds FLAG_ACTIVITY_NEW_TASK.
    */
   public TopicAdapter(Context applicationContext, ArrayList<TopicDiscussionBean> topicdiscussioList, int width) {
        mContext = applicationContext;
        this.topicdiscussionList = topicdiscussioList;
        this.width = width;
        inflater = LayoutInflater.from(mContext);

    }
    public void setOnClickMyCircleView(onClickMyCircleView onClickMyCircleView){
        this.onClickMyCircleView=onClickMyCircleView;
    }
    public void setonClickMyHeadView(onClickMyHeadView onClickMyHeadView){
        this.onClickMyHeadView=onClickMyHeadView;
    }
    /**
     * When non-null, position 0 is the header and every data row moves down by one; when null,
     * every position is a data row.
     */
    private View mHeaderView; //头部的View
    //设置HeaderView
    public void setHeaderView(View headerView) {
        // getItemCount grows by one as soon as the header is set, so notifyItemInserted(0) keeps
        // the RecyclerView's positions in step with the adapter.
        mHeaderView = headerView;
        //插入第一条数据
        notifyItemInserted(0);

    }

    /**
     * Maps a holder's layout position to an index in topicdiscussionList: with a header, layout
     * position 3 gives index 2; without one, the index equals the position.
     */
    public int getRealPosition(RecyclerView.ViewHolder holder) {
        int position = holder.getLayoutPosition();
        return mHeaderView == null ? position : position - 1;
    }

    @Override
    public int getItemViewType(int position) {
        // Without a header, every position is a normal row, the last one included.
        if (mHeaderView == null) return TYPE_NORMAL;
        if (position == 0) return TYPE_HEADER;
        if (position == getItemCount() ) return TYPE_FOOTER;
        return TYPE_NORMAL;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The header holder wraps the same externally supplied view each time, and ViewHolder's
        // lookups also run on it, leaving fields null wherever the header lacks those ids.
        if (viewType == TYPE_HEADER && mHeaderView != null) return new ViewHolder(mHeaderView);
        if (viewType == TYPE_FOOTER) {
            View viewfoot = LayoutInflater.from(mContext).inflate(
                    R.layout.view_buttom_loding, parent, false);
            // FootViewHolder extends ViewHolder so that the adapter's single holder type can also
            // carry the loading layout.
            return new FootViewHolder(viewfoot);
        }
        if (viewType == TYPE_NORMAL) {
            View view = LayoutInflater.from(mContext).inflate(
                    R.layout.item_topicdiscussion_recycler, parent, false);
            ViewHolder holder = new ViewHolder(view);
            return holder;
        }
        // Any other view type yields null.
        return null;
    }


        @Override
        public void onBindViewHolder(final ViewHolder holder, int position) {
            // Header and footer positions have no bean behind them, so binding returns before the
            // list lookup.
            if (getItemViewType(position) == TYPE_HEADER) return;
            if (getItemViewType(position) == TYPE_FOOTER) return;
            if (holder instanceof ViewHolder) {
                // pos is the list index, one less than the adapter position when a header is
                // present.
                int pos = getRealPosition(holder);
                Log.e(" DgetRealPosition()", pos + "");
                final TopicDiscussionBean topicdiscussion = topicdiscussionList.get(pos);
                Log.e(TAG, topicdiscussion.toString());
                // The grid takes a DynamicBean, so a new one is filled from the discussion's
                // avatar, name, time and content on every bind.
                holder.nineLayout.setUrlList(topicdiscussion.TopicDiscussionImages);
                DynamicBean dynamic=new DynamicBean();
                dynamic.DynamicUserHead=topicdiscussion.TopicUserHead;
                dynamic.DynamicUserName=topicdiscussion.TopicUserName;
                dynamic.DynamicUpLoadTime=topicdiscussion.TopicUpLoadTime;
                dynamic.DynamicContent=topicdiscussion.TopicDiscussionContent;
                holder.nineLayout.setDynamicBean(dynamic);

                String url = topicdiscussion.TopicUserHead;
                // The avatar URL is stored as the view's tag before Picasso loads it, scaled to
                // 200 by 200 pixels.
                holder.ivHead.setTag(url);
                Picasso.with(mContext).load(url).resize(200, 200).into(holder.ivHead);
                holder.tvName.setText(topicdiscussion.TopicUserName);


                    // The long-press listener passes the poster's user id and the adapter
                    // position, which counts the header, rather than pos. Returning false leaves
                    // the long press unconsumed.
                    if (holder.ivHead != null) {
                        if(onClickMyHeadView!=null){
                        holder.ivHead.setOnLongClickListener(new View.OnLongClickListener() {
                            @Override
                            public boolean onLongClick(View v) {
                                Log.e(TAG, "======");
                                onClickMyHeadView.myHandTextViewClicl(topicdiscussion.TopicUserID,position);
                                return false;
                            }
                        });
                    }
                }

                // Every 'T' in the upload time becomes a space, so "aTb" shows as "a b". Values
                // without a 'T' are shown unchanged.
                if (topicdiscussion.TopicUpLoadTime.contains("T")) {
                    String time = topicdiscussion.TopicUpLoadTime.replace("T", " ");
                    holder.tvUptime.setText(time);
                } else {
                    holder.tvUptime.setText(topicdiscussion.TopicUpLoadTime);
                }
                holder.tvComment.setText(topicdiscussion.TopicDiscussionComment);
                holder.tvLike.setText(topicdiscussion.TopicDiscussionLike);
                // The body is set with the shared mStatus, so the expanded or collapsed state from
                // the last tap on any row is applied here. The three style providers are added
                // before showText renders the text.
                holder.mFlexibleRichTextView.setText(topicdiscussion.TopicDiscussionContent, false, mStatus);
                holder.mFlexibleRichTextView.addRichTextStyle(new MentionUserPovideStyleData());
                holder.mFlexibleRichTextView.addRichTextStyle(new TownTalkPovideStyleData());
                holder.mFlexibleRichTextView.addRichTextStyle(new WebUrlPovideStyleData());
                holder.mFlexibleRichTextView.setOnFlexibleClickListener(new FlexibleRichTextView.OnFlexibleClickListener() {
                    @Override
                    public void onClick(int status) {

                        mStatus = status; //同步展开/收缩状态
                    }
                });
                holder.mFlexibleRichTextView.showText();
                    // The literal text "null" in the content field hides the body. The field
                    // itself must be a non-null string, since equals is called on it.
                    if(!(topicdiscussion.TopicDiscussionContent.equals("null"))){
                   holder.mFlexibleRichTextView.setVisibility(View.VISIBLE);
                    } else {
                   holder.mFlexibleRichTextView.setVisibility(View.GONE);
                    }
                // The report button and its companion view appear only when Tag is exactly "3".
                if (topicdiscussion.Tag.equals("3"))
                {
                    holder.btTopiDiscussionReport.setVisibility(View.VISIBLE);
                    holder.viewTopiDiscussion.setVisibility(View.VISIBLE);
                }
                else {
                    holder.btTopiDiscussionReport.setVisibility(View.GONE);
                    holder.viewTopiDiscussion.setVisibility(View.GONE);
                }

                // A ShareId equal to the text "null" means there is no shared item. Otherwise the
                // share card is shown and the same rich-text view is refilled with the share
                // comment, replacing the body set above.
                if (topicdiscussion.ShareId.equals("null")) {
                    holder.llCircleUrl.setVisibility(View.GONE);
                } else {
                    holder.llCircleUrl.setVisibility(View.VISIBLE);
                    holder.mFlexibleRichTextView.setText(topicdiscussion.ShareCommentContent, false, mStatus);
                    holder.mFlexibleRichTextView.addRichTextStyle(new MentionUserPovideStyleData());
                    holder.mFlexibleRichTextView.addRichTextStyle(new TownTalkPovideStyleData());
                    holder.mFlexibleRichTextView.addRichTextStyle(new WebUrlPovideStyleData());
                    holder.mFlexibleRichTextView.setOnFlexibleClickListener(new FlexibleRichTextView.OnFlexibleClickListener() {
                        @Override
                        public void onClick(int status) {

                            mStatus = status; //同步展开/收缩状态
                        }
                    });
                    holder.mFlexibleRichTextView.showText();
                    // With a share, the body is hidden only when the share comment is empty and
                    // the content is "null", overriding the visibility chosen earlier.
                    if (topicdiscussion.ShareCommentContent.equals("") && topicdiscussion.TopicDiscussionContent.equals("null")) {
                        holder.mFlexibleRichTextView.setVisibility(View.GONE);
                    } else {
                        holder.mFlexibleRichTextView.setVisibility(View.VISIBLE);
                    }
                    String pictureUrl = topicdiscussion.ShareImage;
                    // The share image loads into ivPicture, scaled to 200 by 200 pixels like the
                    // avatar.
                    Picasso.with(mContext).load(pictureUrl).resize(200, 200).into(holder.ivPicture);
                    holder.tvTitleShare.setText(topicdiscussion.ShareTitle);
                }
                // Tapping the body opens the detail screen with the discussion, poster and topic
                // ids, the topic title and Tag. Each bind replaces the listener, so it always uses
                // the bean of the row as last bound.
                holder.mFlexibleRichTextView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mContext, TopicDiscussionShowActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("topicdiscussionid", topicdiscussion.TopicDiscussionId);
                        bundle.putString("releaseid", topicdiscussion.TopicUserID);
                        bundle.putString("topicid", topicdiscussion.TopicId);
                        bundle.putString("topicTitle",topicdiscussion.TopicTitle);
                        bundle.putString("Tag",topicdiscussion.Tag);
                        intent.putExtras(bundle);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        mContext.startActivity(intent);
                    }
                });

                // The like area opens the same detail screen but leaves out the Tag extra.
                holder.llLike.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mContext, TopicDiscussionShowActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("topicdiscussionid", topicdiscussion.TopicDiscussionId);
                        bundle.putString("releaseid", topicdiscussion.TopicUserID);
                        bundle.putString("topicid", topicdiscussion.TopicId);
                        bundle.putString("topicTitle",topicdiscussion.TopicTitle);
                        intent.putExtras(bundle);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        mContext.startActivity(intent);
                    }
                });
                // The comment area opens the topic screen instead and uses the lower-case key
                // "topictitle", unlike the "topicTitle" key the detail screen receives.
                holder.llComment.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mContext, TopicActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("topicdiscussionid",topicdiscussion.TopicDiscussionId);
                        bundle.putString("releaseid",topicdiscussion.TopicUserID);
                        bundle.putString("topicid",topicdiscussion.TopicId);
                        bundle.putString("topictitle",topicdiscussion.TopicTitle);
                        intent.putExtras(bundle);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        mContext.startActivity(intent);
                    }
                });

                // The share card passes only the discussion id and the poster id.
                holder.llCircleUrl.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mContext, TopicDiscussionShowActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("topicdiscussionid", topicdiscussion.TopicDiscussionId);
                        Log.e(TAG,"话题讨论ID"+topicdiscussion.TopicDiscussionId);
                        bundle.putString("releaseid", topicdiscussion.TopicUserID);
                        intent.putExtras(bundle);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        mContext.startActivity(intent);
                    }
                });


            }
        }

        @Override
        public int getItemCount() {
            // With a header, the count is one more than the list: 4 beans give positions 0 to 4,
            // with 0 the header and 1 to 4 the beans.
            return mHeaderView == null ? topicdiscussionList.size() : topicdiscussionList.size() + 1;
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
         * Implemented by the owner to receive avatar long presses with the poster's user id and
         * the adapter position.
         */
        public interface onClickMyHeadView {
            public void myHandTextViewClicl(String dynamicUserId, int position);
        }

    /**
     * Finds every row widget once per inflated view. The header and footer holders use the same
     * class, and ids missing from their layouts leave those fields null.
     */
    public  class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvTopiDiscussionReport;
        NewNineGridTestLayout nineLayout;
        ImageView ivHead;
        TextView tvName;
        TextView tvUptime;
        TextView tvContent;
        TextView tvComment;
        TextView tvLike;
        LinearLayout llComment;
        LinearLayout llCircleUrl;
        LinearLayout llLike;
        Button btTopiDiscussionReport;
        View viewTopiDiscussion;
        FlexibleRichTextView mFlexibleRichTextView;
        ImageView ivPicture;
        TextView tvTitleShare;

        public ViewHolder(View view) {
            super(view);
            nineLayout = (NewNineGridTestLayout) view.findViewById(R.id.layout_nineTest_topic);
            ivHead = (ImageView) view.findViewById(R.id.civ_topic_discussion_user_head);
            tvName = (TextView) view.findViewById(R.id.tv_topic_discussion_user_name);
            tvUptime = (TextView) view.findViewById(R.id.tv_topic_discussion_time);
            tvContent = (TextView) view.findViewById(R.id.tv_topic_discussion_content);
            tvComment = (TextView) view.findViewById(R.id.tv_topic_discussion_cpmmentnum);
            tvLike = (TextView) view.findViewById(R.id.tv_topic_discussion_likenum);
            llComment = (LinearLayout) view.findViewById(R.id.ll_topic_discussion_comment);
            llLike = (LinearLayout) view.findViewById(R.id.ll_topic_discussion_like);
            btTopiDiscussionReport = (Button) view.findViewById(R.id.bt_topic_discussion_report);
            viewTopiDiscussion =  view.findViewById(R.id.view_topic_discussion);
            mFlexibleRichTextView = (FlexibleRichTextView) view.findViewById(R.id.frt_topic_disscussion_text_view);
            ivPicture = (ImageView)view.findViewById(R.id.iv_image_share_to_topic);
            tvTitleShare= (TextView)view.findViewById(R.id.tv_title_share_to_topic);
            llCircleUrl=(LinearLayout)view.findViewById(R.id.ll_topic_url);

        }
    }
    /**
     * Adds nothing to ViewHolder and only marks the holder created for the footer type.
     */
    private class FootViewHolder extends ViewHolder {


        public FootViewHolder(View viewfoot) {
            super(viewfoot);
        }
    }

    //用于控制文本的展开和收缩
    private int mStatus = 1;

}

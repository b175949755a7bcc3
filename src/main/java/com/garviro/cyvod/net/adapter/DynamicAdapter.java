/*
 * Feeds a RecyclerView with rows built from a list of DynamicBean objects, optionally wrapped by a
 * header view and a loading footer. Once setHeaderView has been called, getItemCount,
 * getItemViewType and getRealPosition all shift by one, so data rows sit between the header at
 * position 0 and the footer at the end; without a header every position maps straight to the list.
 * onCreateViewHolder picks a layout by view type. onBindViewHolder fills normal rows, sets
 * visibility from the bean's Tag, ShareId and DynamicFujian fields, and wires clicks that start
 * TopicActivity, DynamicShowActivity or FujianShowActivity or call the two listener interfaces the
 * host registers. One mStatus value is shared by every row's rich text view.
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

/**
 * 适配器类
 */
public class DynamicAdapter extends RecyclerView.Adapter<DynamicAdapter.ViewHolder> {

    public static final String TAG = "DynamicAdapter";

    Context mContext;
    //服务器地址
    String cyvodurl = "http://www.server-one.example/";
    /**
     * The constructor replaces this empty list with the caller's list object itself, so the
     * adapter reads whatever the caller later adds or removes; the caller must notify the adapter
     * after such changes.
     */
    List<DynamicBean> dynamicList = new ArrayList<DynamicBean>();

    int width;
    protected LayoutInflater inflater;
    /**
     * Overwritten on every bind with the ID of the row just bound, so it holds only the most
     * recently bound row's ID, not the ID of any row the user chose.
     */
    private String dynamicpostid;
    /**
     * Status passed to every FlexibleRichTextView.setText call; it starts at 1 and is replaced by
     * whatever status the most recent rich-text click reported, from any row, so rows bound later
     * use that value.
     */
    private int mStatus = 1;


    // 0 顶部 1 中间 2脚部
    public static final int TYPE_HEADER = 0;
    /**
     * getItemViewType compares the position itself against TYPE_HEADER, so the header constant has
     * to stay 0 to match the first position.
     */
    public static final int TYPE_NORMAL = 1;
    public static final int TYPE_FOOTER = 2;

    /**
     * Null means the list has neither header nor footer; once set, this single view becomes the
     * item view of the header holder.
     */
    private View mHeaderView;


    /**
     * The context is used for inflating, loading images, reading colors and starting activities,
     * so it has to stay valid for as long as the adapter is in use.
     */
    public DynamicAdapter(Context context, ArrayList<DynamicBean> data, int width) {
        this.mContext = context;
        this.dynamicList = data;
        this.width = width;
        inflater = LayoutInflater.from(mContext);
    }

    //自定义监听事件
    public interface onClickMyCircleView {
        /**
         * Receives the circle name and the bind position, which with a header is one more than the
         * bean's index in the list.
         */
        void myTextViewClicl(String circleName, int position);
    }

    private onClickMyCircleView onClickMyCircleView;

    /**
     * Must be set before rows are bound: onBindViewHolder attaches the circle click listener only
     * while this field is non-null, so rows bound earlier have no circle click.
     */
    public void setOnClickMyCircleView(onClickMyCircleView onClickMyCircleView) {
        this.onClickMyCircleView = onClickMyCircleView;
    }


    //自定义监听事件
    public interface onClickMyHeadView {
        void myHandTextViewClicl(String userId, int position);
    }

    private onClickMyHeadView onClickMyHeadView;

    /**
     * Like the circle listener, this takes effect only for rows bound after it is set, because the
     * head long-press is attached only when it is non-null.
     */
    public void setonClickMyHeadView(onClickMyHeadView onClickMyHeadView) {
        this.onClickMyHeadView = onClickMyHeadView;
    }


    /**
     * Calling this after rows are showing shifts every existing row down by one. The first notify
     * reports the header at 0; the second uses the new count, so with 5 beans the count becomes 7
     * and the footer is reported at 6.
     */
    public void setHeaderView(View headerView) {
        mHeaderView = headerView;
        // the header brings the footer row with it
        notifyItemInserted(0);
        notifyItemInserted(getItemCount() - 1);
    }


    /**
     * Maps a holder back to its index in dynamicList by removing the header's offset; with a
     * header, layout position 3 gives index 2, and without one the layout position is the index.
     */
    public int getRealPosition(RecyclerView.ViewHolder holder) {
        int position = holder.getLayoutPosition();
        return mHeaderView == null ? position : position - 1;
    }

    /**
     * With no header every row is TYPE_NORMAL, so no footer row exists either. With a header,
     * position 0 is the header and the last position is the footer.
     */
    @Override
    public int getItemViewType(int position) {
        if (mHeaderView == null) {
            return TYPE_NORMAL;
        }
        if (position == TYPE_HEADER) {
            return TYPE_HEADER;
        }
        // Example: header set and 5 beans gives a count of 7, so positions 1 to 5 are normal and
        // position 6 is the footer.
        if (position + 1 == getItemCount()) {
            return TYPE_FOOTER;
        }
        return TYPE_NORMAL;
    }

    //创建
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The header type is only reported while mHeaderView is set, so the null return at the end
        // is reached only for a view type this adapter never produces.
        if (viewType == TYPE_HEADER && mHeaderView != null) {
            return new ViewHolder(mHeaderView);
        }
        if (viewType == TYPE_FOOTER) {
            // The footer inflates a separate loading layout. Because FootViewHolder extends
            // ViewHolder, its constructor still looks up all the row IDs, and any ID missing from
            // this layout leaves its field null.
            View item = LayoutInflater.from(mContext).inflate(R.layout.view_buttom_loding, parent, false);
            return new FootViewHolder(item);
        }
        if (viewType == TYPE_NORMAL) {

            //动态列表子项目所依赖的布局
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_circlepage_recycler, parent, false);

            //返回一个holder类进行赋值
            ViewHolder viewHolder = new ViewHolder(view);
            return viewHolder;
        }

        return null;
    }

    //绑定
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        // Header and footer holders carry no bean, so binding stops before the list lookup;
        // without these returns, the footer at position 6 with 5 beans would map to index 5, past
        // the end of the list.
        if (holder.getItemViewType() == TYPE_HEADER) {
            return;
        }

        if (holder.getItemViewType() == TYPE_FOOTER) {
            return;
        }
        if (holder instanceof ViewHolder) {


            //得到动态的相应数据
            int pos = getRealPosition(holder);
            Log.e(" DgetRealPosition()", "" + pos);
            // pos must lie within dynamicList; with a header this relies on the holder's view type having
            // already routed position 0 away.
            final DynamicBean dynamic = dynamicList.get(pos);
            // The bean is final so the anonymous listeners created below can capture it; each
            // listener keeps the bean this holder had when it was bound.
            Log.e(TAG, dynamic.toString());
            /**
             * 动态的内容
             * */

            //动态图片九宫格
            holder.nineLayout.setUrlList(dynamic.DynamicImages);
            holder.nineLayout.setDynamicBean(dynamic);

            //动态用户头像赋值
            String url = dynamic.DynamicUserHead;
            // The URL is stored as the view's tag, and then Picasso loads it scaled to 200 by 200
            // pixels.
            holder.ivHead.setTag(url);
            Picasso.with(mContext).load(url).resize(200, 200).into(holder.ivHead);

            //动态用户名字赋值
            holder.tvName.setText(dynamic.DynamicUserName);

            //长按头像时回调用户ID
            if (holder.ivHead != null && onClickMyHeadView != null) {
                // The long press reports the user ID and the bind position, which includes the
                // header offset; returning false marks the long press as not consumed.
                holder.ivHead.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        Log.e(TAG, "======");
                        onClickMyHeadView.myHandTextViewClicl(dynamic.DynamicUserID, position);//传递参数
                        return false;
                    }
                });
            }

            //动态更新时间赋值
            if (dynamic.DynamicUpLoadTime.contains("T")) {
                // Every T in the string becomes a space, so a timestamp written with a T between
                // its date and time shows a space there; a value without a T is shown unchanged.
                String time = dynamic.DynamicUpLoadTime.replace("T", " ");
                holder.tvUptime.setText(time);
            } else {
                holder.tvUptime.setText(dynamic.DynamicUpLoadTime);
            }


            Log.e("----------------", "----------------------");
            //动态附件显示
            Log.e("DynamicAdapter昵称:", dynamic.DynamicUserName + ",ItemAdapter内容：" + dynamic.DynamicContent + ",ItemAdapter附件"
                    + dynamic.DynamicFujian);
            // An attachment counts as absent when the field is the text "null", "NULL" or empty; a
            // Java null would throw here, so the bean must hold a string. INVISIBLE, unlike GONE,
            // keeps the attachment row's space in the layout.
            if (dynamic.DynamicFujian.equals("null") || dynamic.DynamicFujian.length() == 0 || dynamic.DynamicFujian.equals("NULL")) {
                Log.e(TAG, "--------------没有附件" + dynamic.DynamicFujian);
                //没有附件的内容
                holder.llFujian.setVisibility(View.INVISIBLE);
            } else {
                //有附件的内容
                holder.llFujian.setVisibility(View.VISIBLE);
                Log.e(TAG, "--------------有附件：" + dynamic.DynamicFujian);
                Log.e(TAG, "动态内容：" + dynamic.DynamicContent);
                Log.e(TAG, "附件内容：" + dynamic.DynamicFujian);
                // A tap on the attachment text opens FujianShowActivity and passes the
                // DynamicFujian value as the "url" extra.
                holder.tvFujian.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mContext, FujianShowActivity.class);
                        intent.putExtra("url", dynamic.DynamicFujian);
                        mContext.startActivity(intent);
                    }
                });

            }


            // Tag values "1" and "2" each show one type icon and hide the other, and any other
            // value hides both; Tag is compared with equals, so it must not be null.
            if (dynamic.Tag.equals("1")) {
                holder.ivTalk.setVisibility(View.VISIBLE);
            } else {
                holder.ivTalk.setVisibility(View.GONE);
            }
            if (dynamic.Tag.equals("2")) {
                holder.ivGongXu.setVisibility(View.VISIBLE);
            } else {
                holder.ivGongXu.setVisibility(View.GONE);
            }

            holder.tvCircle.setText(dynamic.DynamicCircleName);

            //圈子点击事件
            if (holder.tvCircle != null) {
                // The circle click is wired only if a listener is registered at bind time; it
                // passes the circle name and the bind position.
                Log.e(TAG, "点进来了Dynamic接口回调" + onClickMyCircleView);
                if (onClickMyCircleView != null) {
                    Log.e(TAG, "点进来了DynamiconClickMyCircleView");
                    holder.tvCircle.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Log.e(TAG, "======");
                            onClickMyCircleView.myTextViewClicl(dynamic.DynamicCircleName, position);//传递参数
                        }
                    });
                }
            }
            // The circle view's tag holds the bind position, including any header offset.
            holder.tvCircle.setTag(position);

            /**
             * 添加显示特殊文字内容
             */
            holder.mFlexibleRichTextView.setText(dynamic.DynamicContent, false, mStatus);
            //添加格式
            holder.mFlexibleRichTextView.addRichTextStyle(new MentionUserPovideStyleData());
            holder.mFlexibleRichTextView.addRichTextStyle(new TownTalkPovideStyleData());
            holder.mFlexibleRichTextView.addRichTextStyle(new WebUrlPovideStyleData());
            // The callback writes the reported status into the adapter-wide mStatus rather than
            // into this row, so the next setText on any row uses it.
            holder.mFlexibleRichTextView.setOnFlexibleClickListener(new FlexibleRichTextView.OnFlexibleClickListener() {
                @Override
                public void onClick(int status) {
                    mStatus = status;
                }
            });
            // showText runs only after the text, the three style objects and the click listener
            // have been set on the view.
            holder.mFlexibleRichTextView.showText();

            //动态内容不为"null"时显示TextView控件
            if (!dynamic.DynamicContent.equals("null")) {
                // The content view is hidden only when the content is the literal text "null"; an
                // empty string still leaves it visible.
                holder.mFlexibleRichTextView.setVisibility(View.VISIBLE);
            } else {
                holder.mFlexibleRichTextView.setVisibility(View.GONE);
            }


            // Tag "3" shows the report button, the report text filled from DynamicReport and
            // viewDynamic; every other Tag hides all three.
            if (dynamic.Tag.equals("3")) {
                holder.btDynamicReport.setVisibility(View.VISIBLE);
                holder.tvDynomicReport.setVisibility(View.VISIBLE);
                holder.tvDynomicReport.setText(dynamic.DynamicReport);
                holder.viewDynamic.setVisibility(View.VISIBLE);
            } else {
                holder.btDynamicReport.setVisibility(View.GONE);
                holder.tvDynomicReport.setVisibility(View.GONE);
                holder.viewDynamic.setVisibility(View.GONE);
            }

            //动态评论与点赞数量
            holder.tvComment.setText(dynamic.DynamicComment);
            // Comment and like counts arrive as strings and are shown as given.
            holder.tvLike.setText(dynamic.DynamicLike);
            //链接布局显示
            if (dynamic.ShareId.equals("null")) {

                // A ShareId of the text "null" means there is no shared link: the link block is
                // hidden and the rich text keeps DynamicContent.
                holder.llCircleUrl.setVisibility(View.GONE);

            } else {

                holder.llCircleUrl.setVisibility(View.VISIBLE);
                
                // With a share, the text set above from DynamicContent is replaced on the same
                // view by ShareCommentContent, and the three style objects and a click listener
                // are added to it again.
                holder.mFlexibleRichTextView.setText(dynamic.ShareCommentContent, false, mStatus);

                //添加格式
                holder.mFlexibleRichTextView.addRichTextStyle(new MentionUserPovideStyleData());
                holder.mFlexibleRichTextView.addRichTextStyle(new TownTalkPovideStyleData());
                holder.mFlexibleRichTextView.addRichTextStyle(new WebUrlPovideStyleData());
                holder.mFlexibleRichTextView.setOnFlexibleClickListener(new FlexibleRichTextView.OnFlexibleClickListener() {
                    @Override
                    public void onClick(int status) {
                        mStatus = status;
                    }
                });
                holder.mFlexibleRichTextView.showText();
                //若动态内容为空，则不显示TextView控件的
                if (dynamic.ShareCommentContent.equals("") && dynamic.DynamicContent.equals("null")) {
                    // Reached only when the share comment is empty and DynamicContent is "null";
                    // if either one has text, the view stays visible.
                    holder.mFlexibleRichTextView.setVisibility(View.GONE);
                } else {
                    holder.mFlexibleRichTextView.setVisibility(View.VISIBLE);
                }
                String pictureUrl = dynamic.ShareImage;
                // The shared link's image is loaded the same way as the avatar, scaled to 200 by
                // 200 pixels.
                Picasso.with(mContext).load(pictureUrl).resize(200, 200).into(holder.ivPicture);
                holder.tvTitleShare.setText(dynamic.ShareTitle);

            }

            //动态ID赋值
            holder.tvDynamicID.setText(dynamic.DynamicId);
            dynamicpostid = holder.tvDynamicID.getText().toString();
            Log.e("dynamicid", "动态ID赋值" + dynamic.DynamicId + "dynamicpostid" + dynamicpostid);



            //判断动态为资源还是话题
            if (dynamic.Tag.equals("1")) {
                // Tag "1" colors the text theme_blue and sends text, like and comment taps to
                // TopicActivity with the topic ID and title. Any other Tag uses text_gray and
                // sends the same three taps to DynamicShowActivity with the dynamic ID, the Tag as
                // "Obj" and the poster's user ID as "releaseid".
                holder.mFlexibleRichTextView.setTextColor(mContext.getResources().getColor(R.color.theme_blue));
                holder.mFlexibleRichTextView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mContext, TopicActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("topicid", dynamic.TopicId);
                        bundle.putString("topictitle", dynamic.TopicTitle);
                        intent.putExtras(bundle);
                        // FLAG_ACTIVITY_NEW_TASK lets startActivity work when mContext is not an
                        // Activity, such as an application context.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        mContext.startActivity(intent);
                    }
                });
                holder.llLike.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mContext, TopicActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("topicid", dynamic.TopicId);
                        bundle.putString("topictitle", dynamic.TopicTitle);
                        intent.putExtras(bundle);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        mContext.startActivity(intent);
                    }
                });
                holder.llComment.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mContext, TopicActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("topicid", dynamic.TopicId);
                        bundle.putString("topictitle", dynamic.TopicTitle);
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

                        Intent intent = new Intent(mContext, DynamicShowActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("dynamicid", dynamic.DynamicId);
                        Log.e("dynamic.DynamicId", "动态ID" + dynamic.DynamicId);
                        bundle.putString("Obj", dynamic.Tag);
                        bundle.putString("releaseid", dynamic.DynamicUserID);
                        intent.putExtras(bundle);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        mContext.startActivity(intent);
                    }
                });
                holder.llLike.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        Intent intent = new Intent(mContext, DynamicShowActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("dynamicid", dynamic.DynamicId);
                        Log.e("dynamic.DynamicId", "动态ID" + dynamic.DynamicId);
                        bundle.putString("Obj", dynamic.Tag);
                        bundle.putString("releaseid", dynamic.DynamicUserID);
                        intent.putExtras(bundle);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        mContext.startActivity(intent);
                    }
                });
                holder.llComment.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        Intent intent = new Intent(mContext, DynamicShowActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("dynamicid", dynamic.DynamicId);
                        Log.e("dynamic.DynamicId", "动态ID" + dynamic.DynamicId);
                        bundle.putString("Obj", dynamic.Tag);
                        bundle.putString("releaseid", dynamic.DynamicUserID);
                        intent.putExtras(bundle);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        mContext.startActivity(intent);
                    }
                });
            }

            /**
             * 点击链接布局打开动态详情
             */
            holder.llCircleUrl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The link block opens the dynamic detail whatever the Tag is, with the same
                    // three extras as the non-topic taps.
                    Intent intent = new Intent(mContext, DynamicShowActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("dynamicid", dynamic.DynamicId);
                    Log.e("dynamic.DynamicId", "动态ID" + dynamic.DynamicId);
                    bundle.putString("Obj", dynamic.Tag);
                    bundle.putString("releaseid", dynamic.DynamicUserID);
                    intent.putExtras(bundle);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(intent);

                }
            });
        }
    }


    /**
     * With a header and an empty list the count is 2, with the header at 0 and the footer at 1, so
     * the footer still appears.
     */
    @Override
    public int getItemCount() {
        // Adds one row for the header and one for the footer after the last data row.
        return mHeaderView == null ? dynamicList.size() : dynamicList.size() + 2;
    }


    @Override
    public long getItemId(int position) {
        // Returns the base adapter's result, so this adapter provides no stable item IDs.
        return super.getItemId(position);
    }

    /**
     * Exists only to give the footer its own holder class; it adds nothing to ViewHolder.
     */
    private class FootViewHolder extends ViewHolder {
        public FootViewHolder(View item) {
            super(item);
        }
    }


    // 数据支持自定义
    public class ViewHolder extends RecyclerView.ViewHolder {
        //动态图片九宫格
        NewNineGridTestLayout nineLayout;
        ImageView ivHead;
        TextView tvName;
        TextView tvUptime;
        //动态的圈子标签
        TextView tvCircle;
        //动态内容
        TextView tvContent;
        //评论数与点赞数
        TextView tvComment;
        TextView tvLike;
        //评论与点赞布局
        LinearLayout llComment;
        LinearLayout llLike;
        //附件内容
        LinearLayout llFujian;
        TextView tvFujian;


        //动态类型图标
        ImageView ivTalk;
        ImageView ivGongXu;
        //链接图片
        ImageView ivPicture;
        //链接标题
        TextView tvTitleShare;
        //链接布局
        LinearLayout llCircleUrl;

        //图标
        ImageView ivHot;
        ImageView ivOclock;
        ImageView ivLocation;
        ImageView ivPeople;
        //动态举报
        Button btDynamicReport;
        View viewDynamic;
        TextView tvDynomicReport;
        /**
         * Shows the dynamic ID; onBindViewHolder reads its text back into dynamicpostid.
         */
        TextView tvDynamicID;
        /**
         * This view, not tvContent, is what onBindViewHolder fills with the post content or share
         * comment and styles with the three style objects.
         */
        private FlexibleRichTextView mFlexibleRichTextView;

        /**
         * Each control is looked up once per holder, so binding only sets values. The same
         * constructor also runs for the header view and the footer, where IDs absent from their
         * layouts leave fields null.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            /**
             * 配置动态布局的控件
             **/
            //动态图片九宫格
            nineLayout = itemView.findViewById(R.id.layout_nineTest_dynamic);
            //动态用户头像
            ivHead = (ImageView) itemView.findViewById(R.id.civ_circle_user_head);
            //动态用户名
            tvName = (TextView) itemView.findViewById(R.id.tv_circle_user_name);
            //动态更新时间
            tvUptime = (TextView) itemView.findViewById(R.id.tv_circle_time);
            //动态所属圈子
            tvCircle = (TextView) itemView.findViewById(R.id.tv_circle_name_dynamic);
            //动态内容
            tvContent = (TextView) itemView.findViewById(R.id.tv_circle_dynamic_content);
            //动态点赞评论数
            tvComment = (TextView) itemView.findViewById(R.id.tv_circle_cpmmentnum);
            tvLike = (TextView) itemView.findViewById(R.id.tv_circle_likenum);
            //动态点赞评论
            llComment = (LinearLayout) itemView.findViewById(R.id.ll_circle_comment);
            llLike = (LinearLayout) itemView.findViewById(R.id.ll_circle_like);
            //附件内容
            llFujian = (LinearLayout) itemView.findViewById(R.id.ll_fujian);
            tvFujian = (TextView) itemView.findViewById(R.id.tv_fujian);

            //动态类型图标
            ivTalk = (ImageView) itemView.findViewById(R.id.iv_dynamic_talk);
            ivGongXu = (ImageView) itemView.findViewById(R.id.iv_dynamic_gongxu);

            //链接图片
            ivPicture = (ImageView) itemView.findViewById(R.id.iv_image_share_to_dynamic);
            tvTitleShare = (TextView) itemView.findViewById(R.id.tv_title_share_to_dynamic);
            //链接布局
            llCircleUrl = (LinearLayout) itemView.findViewById(R.id.ll_dynamic_url);

            //图标
            ivHot = (ImageView) itemView.findViewById(R.id.iv_control_hot);
            ivOclock = (ImageView) itemView.findViewById(R.id.iv_control_Oclock);
            ivLocation = (ImageView) itemView.findViewById(R.id.iv_control_location);
            ivPeople = (ImageView) itemView.findViewById(R.id.iv_control_people);

            //动态举报
            btDynamicReport = (Button) itemView.findViewById(R.id.bt_dynomic_report);
            viewDynamic = itemView.findViewById(R.id.view_dynamic);
            tvDynomicReport = (TextView) itemView.findViewById(R.id.tv_dynomic_report);

            tvDynamicID = (TextView) itemView.findViewById(R.id.tv_DynamicID);


            /**
             * 特殊文字的封装
             */
            mFlexibleRichTextView = (FlexibleRichTextView) itemView.findViewById(R.id.frt_circle_dynamic_text_view);


        }
    }


}

/*
 * Binds a list of DynamicBean posts into RecyclerView rows, with an optional header view at
 * adapter position 0 that shifts every list index down by one. onCreateViewHolder picks a layout
 * from the type given by getItemViewType. onBindViewHolder then fills each row's avatar, name,
 * time, circle name, rich text, attachment link, share card and counts, and wires its clicks. Taps
 * either call the callbacks registered through the setter methods or start TopicActivity,
 * DynamicShowActivity or FujianShowActivity with extras taken from the bound post. One status
 * field, mStatus, is shared by all rows: each bind passes it into the rich text view, and each
 * row's flexible click callback overwrites it.
 */
package com.garviro.cyvod.net.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

public class CircleMyAdapter extends RecyclerView.Adapter<CircleMyAdapter.ViewHolder> {
    public static final String TAG = "CircleMyAdapter";
    Context mContext;

    protected LayoutInflater inflater;

    /**
     * The constructor replaces this list with the caller's own list reference, so the adapter
     * reads the caller's data directly, and changes to it appear only after the usual notify
     * calls.
     */
    List<DynamicBean> dynamicList = new ArrayList<>();
    String cyvodurl = "http://www.circlehub.example/";
    private onClickMyCircleView onClickMyCircleView;
    private onClickMyHeadView onClickMyHeadView;
    View v;
    /**
     * Receives the tap on each row's delete icon. It is set through ChooseOnClick and is called
     * without a null check, so it must be registered before any delete icon is tapped.
     */
    private ClickListener mListener;//删除单个
    /**
     * Overwritten on every bind, so it holds the id of the most recently bound post, not the post
     * of a tapped row.
     */
    String dynamicId;
    int position;
    int width;

    /**
     * The context is kept for inflating rows, loading images with Picasso and starting activities.
     * The inflater is created once from that same context.
     */
    public CircleMyAdapter(Context context, ArrayList<DynamicBean> dynamicList, int width) {
        this.mContext = context;
        this.dynamicList = dynamicList;
        this.width = width;
        inflater = LayoutInflater.from(mContext);
    }

    public interface onClickMyCircleView {
        /**
         * Called with the post's circle name, passed in the circleId argument, and the adapter
         * position of the tapped row. With a header set, the first post arrives as position 1.
         */
        public void myTextViewClicl(String circleId, int position);
    }

    /**
     * 点击圈子名称
     *
     */
    public void setOnClickMyCircleView(onClickMyCircleView onClickMyCircleView) {
        this.onClickMyCircleView = onClickMyCircleView;
    }

    /**
     * 点击删除动态
     **/

    public void ChooseOnClick(ClickListener listener) {
        this.mListener = listener;
    }

    public interface onClickMyHeadView {
        /**
         * Called on a long press of the avatar with the poster's user id and the adapter position,
         * which counts the header when one is set.
         */
        public void myHandTextViewClicl(String userId, int position);
    }

    /**
     * 点击用户头像
     *
     */
    public void setonClickMyHeadView(onClickMyHeadView onClickMyHeadView) {
        this.onClickMyHeadView = onClickMyHeadView;
    }

    public interface ClickListener {
        /**
         * Receives the delete icon view and the adapter position. With a header set, the list
         * index is position minus one: position 4 means dynamicList.get(3).
         */
        public void ClickListener(View view, int position);
    }


    //2.创建ViewHolder

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // The header row wraps the header view itself, so ViewHolder's findViewById lookups run
        // against that view.
        if (viewType == TYPE_HEADER && mHeaderView != null) {
            return new ViewHolder(mHeaderView);
        }
        // The footer type inflates the bottom loading layout into a FootViewHolder, which runs the
        // same lookups as a normal row.
        if (viewType == TYPE_FOOTER) {
            View viewfoot = LayoutInflater.from(mContext).inflate(R.layout.view_buttom_loding, parent, false);
            return new FootViewHolder(viewfoot);//自定义viewholder
        } else if (viewType == TYPE_NORMAL) {//如果加载出来是内容
            Log.e("CSAdapter进来了首页no", viewType + "");
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_circle_my_recycler, parent, false);

            ViewHolder holder = new ViewHolder(view);
            return holder;

        }
        // Any view type other than header, footer or normal returns null.
        return null;
    }

    //3.绑定数据
    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        // The header row binds no data. Rows are read from the list with one subtracted for the
        // header when it is set.
        if (getItemViewType(position) == TYPE_HEADER) {
            return;
        }
        // Example: with a header set, adapter position 3 reads dynamicList.get(2); without a
        // header it reads get(3).
        final int realPosition = mHeaderView == null ? position : position - 1;
        holder.nineLayout.setUrlList(dynamicList.get(realPosition).DynamicImages);


        final DynamicBean dynamic = dynamicList.get(realPosition);
        String MyDynamicHead = dynamic.DynamicUserHead;
        // Shared across rows, so after a full bind pass this holds the id of the last row bound.
        dynamicId = dynamic.DynamicId;


        // The avatar URL is stored as the view's tag, then Picasso loads it resized to 200x200
        // pixels.
        holder.ivHead.setTag(MyDynamicHead);
        Picasso.with(mContext)
                .load(MyDynamicHead)
                .resize(200, 200)
                .into(holder.ivHead);
        holder.tvName.setText(dynamic.DynamicUserName);

        if (holder.ivHead != null) {
            Log.e("CircleMyAdapter", "===circle2my===");
            // The long-press listener is attached only when a head callback was already registered
            // at bind time. Returning false leaves the long press unconsumed.
            if (onClickMyHeadView != null) {

                Log.e("CircleMyAdapter", "===circle3my===");

                holder.ivHead.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        Log.e("CircleMyAdapter", "===circle4my===");
                        onClickMyHeadView.myHandTextViewClicl(dynamic.DynamicUserID, position);
                        return false;
                    }
                });

            }
        }

        if (holder.tvCircle != null) {
            if (onClickMyCircleView != null) {
                holder.tvCircle.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Log.e("CircleMyAdapter", "======");
                        // Passes the circle name, not an id, together with the adapter position
                        // captured at bind time.
                        onClickMyCircleView.myTextViewClicl(dynamic.DynamicCircleName, position);
                    }
                });
            }
        }
        // A timestamp with a T between the date and the time is shown with a space instead.
        // replace changes every T in the string, not just the first.
        if (dynamic.DynamicUpLoadTime.contains("T")) {
            String time = dynamic.DynamicUpLoadTime.replace("T", " ");
            holder.tvUptime.setText(time);
        } else {
            holder.tvUptime.setText(dynamic.DynamicUpLoadTime);
        }
        // Tag "2" shows the gongxu icon. equals is called on Tag, so Tag must be non-null here and
        // in the later Tag checks.
        if (dynamic.Tag.equals("2")) {
            holder.ivGongxu.setVisibility(View.VISIBLE);
        } else {
            holder.ivGongxu.setVisibility(View.GONE);
        }
        //判断动态附件，有则显示
        if (dynamic.DynamicFujian.equals("null")||dynamic.DynamicFujian.length()==0||dynamic.DynamicFujian.equals("NULL")) {
            Log.e("DynamicAdapter", "--------------没有附件" + dynamic.DynamicFujian);
            holder.llMyFujian.setVisibility(View.INVISIBLE);

        } else {
            holder.llMyFujian.setVisibility(View.VISIBLE);
            Log.e("DynamicAdapter", "--------------有附件：" + dynamic.DynamicFujian);
            Log.e("DynamicAdapter", "动态内容：" + dynamic.DynamicContent);
            Log.e("DynamicAdapter", "附件内容：" + dynamic.DynamicFujian);
            // Tapping the attachment opens FujianShowActivity with the raw attachment string as
            // the "url" extra.
            holder.tvMyFujian.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, FujianShowActivity.class);
                    intent.putExtra("url", dynamic.DynamicFujian);
                    mContext.startActivity(intent);
                }
            });
        }
        Log.e(TAG, "my tag:" + dynamic.Tag);
        // Tag "1" shows the talk icon. Any other tag leaves it invisible but still taking space.
        if (dynamic.Tag.equals("1")) {
            holder.ivTalk.setVisibility(View.VISIBLE);
        } else {
            holder.ivTalk.setVisibility(View.INVISIBLE);
        }

        holder.tvCircle.setText(dynamic.DynamicCircleName);

        // The text is set with the shared mStatus, then the mention, topic and web URL styles are
        // added. showText is called only after text and styles are both set.
        holder.mFlexibleRichTextView.setText(dynamic.DynamicContent, false, mStatus);
        holder.mFlexibleRichTextView.addRichTextStyle(new MentionUserPovideStyleData());
        holder.mFlexibleRichTextView.addRichTextStyle(new TownTalkPovideStyleData());
        holder.mFlexibleRichTextView.addRichTextStyle(new WebUrlPovideStyleData());
        // Each row's callback writes the status into the shared field, so the next row bound reads
        // the last status clicked in any row.
        holder.mFlexibleRichTextView.setOnFlexibleClickListener(new FlexibleRichTextView.OnFlexibleClickListener() {
            @Override
            public void onClick(int status) {
                mStatus = status;

            }
        });
        holder.mFlexibleRichTextView.showText();

        // The text is hidden when the content is the literal "null"; the share branch below may
        // show it again.
        if (!dynamic.DynamicContent.equals("null")) {
            holder.mFlexibleRichTextView.setVisibility(View.VISIBLE);
        } else {
            holder.mFlexibleRichTextView.setVisibility(View.GONE);
        }
        // A ShareId other than the literal "null" shows the share card and replaces the rich text
        // with ShareCommentContent. This overrides the content and the visibility set just above.
        if (!dynamic.ShareId.equals("null")) {
            holder.llCircleUrl.setVisibility(View.VISIBLE);
            holder.mFlexibleRichTextView.setText(dynamic.ShareCommentContent, false, mStatus);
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
            // The text is hidden only when the share comment is empty and the post content is
            // "null". Example: an empty comment with content "hi" stays visible, showing the empty
            // share comment.
            if (dynamic.ShareCommentContent.equals("") && dynamic.DynamicContent.equals("null")) {
                holder.mFlexibleRichTextView.setVisibility(View.GONE);
            } else {
                holder.mFlexibleRichTextView.setVisibility(View.VISIBLE);
            }
            // The share image is loaded at the same 200x200 size as the avatar, and the share
            // title goes under it.
            String pictureUrl = dynamic.ShareImage;
            Picasso.with(mContext)
                    .load(pictureUrl)
                    .resize(200, 200)
                    .into(holder.ivPicture);
            holder.tvTitleShare.setText(dynamic.ShareTitle);
        } else {
            holder.llCircleUrl.setVisibility(View.GONE);
        }
        holder.tvComment.setText(dynamic.DynamicComment);
        holder.tvLike.setText(dynamic.DynamicLike);


        // Topic posts (Tag "1") send text, like and comment taps to TopicActivity with the topic
        // id and title. FLAG_ACTIVITY_NEW_TASK lets the start succeed when mContext is not an
        // Activity.
        if (dynamic.Tag.equals("1")) {
            holder.mFlexibleRichTextView.setOnClickListener(new View.OnClickListener() {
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
            // Non-topic rows turn the text gray. The topic branch sets no color, so a recycled
            // holder keeps whatever color was last set on it.
            holder.mFlexibleRichTextView.setTextColor(mContext.getResources().getColor(R.color.text_gray));

            holder.mFlexibleRichTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, DynamicShowActivity.class);
                    Bundle bundle = new Bundle();
                    // The detail screen gets the post id as "dynamicid", the Tag as "Obj" and the
                    // poster's user id as "releaseid". The like and comment handlers below build
                    // the same extras.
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
        //分享点击
        holder.llCircleUrl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The share card opens the detail screen with the same extras for every row, topic
                // posts included.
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

        holder.ivDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Reports the adapter position captured when the row was bound, not the list
                // index.
                mListener.ClickListener(v, position);

            }
        });
    }

    /**
     * Initial status passed to every rich text view until some row's flexible click callback
     * changes it.
     */
    private int mStatus = 1;

    //header的类型
    public static final int TYPE_HEADER = 0;
    //普通item的类型
    public static final int TYPE_NORMAL = 1;
    //底部item的类型
    public static final int TYPE_FOOTER = 2;
    //表头view .setHeaderView(View view)
    View mHeaderView;

    /**
     * Setting the header inserts a row at position 0, so every post moves down one position for
     * both the count and the index mapping.
     */
    public void setHeaderView(View headerView) {
        this.mHeaderView = headerView;
        notifyItemInserted(0);
    }

    @Override
    public int getItemCount() {


        Log.e("mHeaderView", "mHeaderView：:::::" + mHeaderView);
        // Example: 5 posts with a header set give 6 rows; without a header they give 5.
        return mHeaderView == null ? dynamicList.size() : dynamicList.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // Without a header every row is a normal post. With one, only position 0 is the header.
        if (mHeaderView == null) return TYPE_NORMAL;
        if (position == 0) return TYPE_HEADER;
        if (position == getItemCount()) return TYPE_FOOTER;
        return TYPE_NORMAL;
    }

    /**
     * Uses the holder's layout position with the same header offset as onBindViewHolder. With a
     * header, layout position 2 maps to list index 1.
     */
    public int getRealPosition(RecyclerView.ViewHolder holder) {
        int position = holder.getLayoutPosition();
        return mHeaderView == null ? position : position - 1;
    }

    /**
     * Returns 0 for a null or empty list, otherwise its size.
     */
    private int getListSize(List<DynamicBean> dataList) {
        if (dataList == null || dataList.size() == 0) {
            return 0;
        }
        return dataList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {


        /**
         * Looks up every row view once per holder. findViewById returns null for any id missing
         * from the inflated layout, as in a header or footer view.
         */
        public ViewHolder(View view) {
            super(view);

            nineLayout = (NewNineGridTestLayout) view.findViewById(R.id.layout_nineTest_circle_my);
            ivHead = (ImageView) view.findViewById(R.id.civ_circle_my_head);
            tvName = (TextView) view.findViewById(R.id.tv_circle_my_name);
            tvUptime = (TextView) view.findViewById(R.id.tv_circle_my_time);
            tvCircle = (TextView) view.findViewById(R.id.tv_circle_circlename);
            tvContent = (TextView) view.findViewById(R.id.tv_circle_my_dynamic_content);
            tvComment = (TextView) view.findViewById(R.id.tv_circle_my_commentnum);
            tvLike = (TextView) view.findViewById(R.id.tv_circle_my_likenum);
            llComment = (LinearLayout) view.findViewById(R.id.ll_circle_my_comment);
            llLike = (LinearLayout) view.findViewById(R.id.ll_circle_my_like);
            ivDelete = (ImageView) view.findViewById(R.id.delete_dynamic_my);
            llMyFujian = (LinearLayout) view.findViewById(R.id.ll_my_fujian);
            tvMyFujian = (TextView) view.findViewById(R.id.tv_my_fujian);
            ivTalk = (ImageView) view.findViewById(R.id.iv_dynamic_my_talk);
            ivGongxu = (ImageView) view.findViewById(R.id.iv_dynamic_my_gongxu);

            ivPicture = (ImageView) view.findViewById(R.id.iv_image_share_to_my_circleshow);
            tvTitleShare = (TextView) view.findViewById(R.id.tv_title_share_to_my_circleshow);
            llCircleUrl = (LinearLayout) view.findViewById(R.id.ll_circleshow_my_url);
            mFlexibleRichTextView = (FlexibleRichTextView) view.findViewById(R.id.rich_text_view);


        }

        NewNineGridTestLayout nineLayout;
        ImageView ivHead, ivDelete, ivTalk, ivGongxu;
        TextView tvName, tvUptime, tvCircle, tvContent, tvComment, tvLike, tvMyFujian, tvTitleShare;
        LinearLayout llComment, llLike, llMyFujian;
        FlexibleRichTextView mFlexibleRichTextView;
        ImageView ivPicture;
        LinearLayout llCircleUrl;
    }

    //自定义FootViewHolder

    private class FootViewHolder extends CircleMyAdapter.ViewHolder {

        /**
         * Reuses ViewHolder's lookups on the loading layout, so its row fields stay null unless
         * that layout contains the same ids.
         */
        public FootViewHolder(View viewfoot) {
            super(viewfoot);
        }
    }
}

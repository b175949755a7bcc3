/*
 * Feeds a RecyclerView with media items for a load-more list, optionally wrapped by a header view
 * at the top and a loading row at the bottom. Whether mHeaderView is set decides the whole layout:
 * getItemCount, getItemViewType and getRealPosition all branch on it, shifting each media item's
 * adapter position by one. onCreateViewHolder inflates a new footer or item layout for each
 * request but reuses the single supplied header view. onBindViewHolder fills only normal rows,
 * loading a cover image at the given width and half that height. Clicking a row reports its layout
 * position to the registered listener, then opens the play screen with the item's fields.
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
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garviro.cyvod.net.R;
import com.garviro.cyvod.net.activity.PlayActivity;
import com.garviro.cyvod.net.bean.MediaBean;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * @function: 首页视频加载更多Adapter
 */
public class IndexMoreMediaAdapter extends RecyclerView.Adapter<IndexMoreMediaAdapter.ViewHolder> {
    /**
     * Replaced by the caller's list in the constructor, so addDatas appends to the same list
     * object the caller passed in.
     */
    private List<MediaBean> mMediaList = new ArrayList<>();
    /**
     * When non-null, reserves position 0 and switches the adapter into header-and-footer mode.
     */
    private View mHeaderView;
    private View mFooterView;
    private OnItemClickListener mOnItemClickListener;
    public static final int TYPE_HEADER = 0;//说明是带有Header的
    /**
     * Media item rows; also the only type returned when no header is set.
     */
    public static final int TYPE_NORMAL = 1;
    public static final int TYPE_FOOTER = 2;//说明是带有Footer的

    Object tag = null;
    Context mContext;
    /**
     * Target width in pixels for cover images; the height used is half of it, so 720 gives a 720
     * by 360 crop.
     */
    private int width;
    public IndexMoreMediaAdapter(Context context, List<MediaBean> mediaBeanList, int width) {
        mContext = context;
        mMediaList = mediaBeanList;
        this.width = width;
    }

    /**
     * Set this before rows are bound: onBindViewHolder attaches a click handler only when a
     * listener exists, so rows bound earlier stay unclickable until they are rebound.
     */
    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.mOnItemClickListener = itemClickListener;
    }

    /**
     * Header
     */
    public void setHeaderView(View headerView) {
        mHeaderView = headerView;
        // Tells the RecyclerView a row appeared at position 0, so the existing rows shift down by
        // one.
        notifyItemInserted(0);
    }

    /**
     * Footer
     */
    public void setFooterView(View footerView) {
        mFooterView = footerView;
    }

    public View getHeaderView() {
        return mHeaderView;
    }

    public void addDatas(List<MediaBean> mediaBeanList) {
        // Appends to the backing list and then redraws every row; an empty list still triggers the
        // full refresh.
        mMediaList.addAll(mediaBeanList);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // The header, when set, takes one extra slot ahead of the media items; the footer then
        // takes one more slot after them.
        return mHeaderView == null ? mMediaList.size() : mMediaList.size() + 2;
    }

    /**
     * Header footer
     * 用以获取当前位置区域内到底是内容还是Header还是Footer
     */
    @Override
    public int getItemViewType(int position) {
        // Without a header, every position is a media row and no footer is shown.
        if (mHeaderView == null) {
            return TYPE_NORMAL;
        }
        if (position == 0) {
            return TYPE_HEADER;
        }
        // With a header, the extra last position is shown as the footer after every media item;
        // with 3 items the count is 5, and position 4 becomes the footer.
        if ((position + 1)==getItemCount()) {
            return TYPE_FOOTER;
        }
        return TYPE_NORMAL;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The same header view instance is returned each time a header holder is requested.
        if (viewType == TYPE_HEADER && mHeaderView != null) {//将头布局作为参数传到holder中
            Log.e("进来了首页fhe",""+viewType);
            return new ViewHolder(mHeaderView);
        }

        if (viewType == TYPE_FOOTER ) {
            Log.e("进来了首页fo",""+viewType);
            // The footer layout is wrapped in FootViewHolder so it matches the ViewHolder type the
            // adapter is declared with.
            View viewfoot = LayoutInflater.from(mContext).inflate(R.layout.view_buttom_loding, parent, false);
            return new FootViewHolder(viewfoot);
        }

        if (viewType == TYPE_NORMAL) {
            Log.e("进来了首页no",""+viewType);
            // Inflated with attachToRoot false, because the RecyclerView attaches item views
            // itself.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_media_recycle, parent, false);
            ViewHolder holder = new ViewHolder(view);
            return holder;
        }

        return null;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // Header and footer rows carry no data, so binding stops here for them.
        if (getItemViewType(position) == TYPE_HEADER) {
            return;
        }
        if (getItemViewType(position) == TYPE_FOOTER) {
            return;
        }
        if (holder instanceof ViewHolder) {
            // Subtracts the header offset from the layout position; with a header, position 3 maps
            // to list index 2.
            final int pos = getRealPosition(holder);
            final MediaBean media = mMediaList.get(pos);
            tag = new Object();
            final String url = mMediaList.get(pos).MediaPicture;
            //将对应的图片设置tag标签
            holder.ivImageUrl.setTag(url);
            // Scales the cover to width by width/2 and center-crops it to fill that box.
            Picasso.with(mContext).load(url).resize(width,width/2).centerCrop().into(holder.ivImageUrl);
            Log.e("====!!!=====","media.getMediaTitle():"+media.getMediaTitle());
            holder.tvTitle.setText(media.getMediaTitle());
            String lastTag;
            // Shows only the text after the last comma, so a tag string "a,b,c" displays "c".
            if (media.getMediaTag().contains(",")){
                lastTag = media.getMediaTag().substring(media.getMediaTag().lastIndexOf(",")+1);
                holder.tvTag.setText(lastTag);
            }else {
                holder.tvTag.setText(media.getMediaTag());
            }
            holder.tvTimeslice.setText(media.getMediaTimeslice().trim());
            holder.tvScore.setText(media.getMediaScore());
            holder.tvBrowse.setText(media.getMediaBrowse());
            if (mOnItemClickListener != null) {
                holder.itemView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Reads the position at click time, so the listener gets the row's current
                        // layout position, which includes the header offset.
                        int po = holder.getLayoutPosition();
                        mOnItemClickListener.onItemClick(holder.itemView, po);
                        //跳转到要播放的视频界面
                        Intent intent = new Intent(mContext, PlayActivity.class);
                        Bundle bundle = new Bundle();
                        // Each value comes from the MediaBean captured at bind time and is stored
                        // under a fixed lowercase key.
                        bundle.putString("mediatitle", media.getMediaTitle());
                        bundle.putString("mediasource", media.getMediaSource());
                        bundle.putString("mediaauthor", media.getMediaAuthor());
                        bundle.putString("mediauploadtime", media.getMediaUpLoadTime());
                        bundle.putString("mediascore", media.getMediaScore());
                        bundle.putString("mediacollect", media.getMediaCollect());
                        bundle.putString("medialike", media.getMediaLike());
                        bundle.putString("mediainform", media.getMediaInform());
                        bundle.putString("mediaid", media.getMediaId());
                        bundle.putString("mediatype", media.getMediaType());
                        intent.putExtras(bundle);
                        // FLAG_ACTIVITY_NEW_TASK lets startActivity succeed when mContext is not
                        // an Activity context.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        mContext.startActivity(intent);
                    }
                });
            }
        }

    }

    /**
     * Maps a holder back to its list index; with a header, layout position 1 is list index 0.
     */
    public int getRealPosition(RecyclerView.ViewHolder holder) {
        int position = holder.getLayoutPosition();
        return mHeaderView == null ? position : position - 1;
    }

    /**
     * Receives the clicked row view and its layout position, which is one more than the list index
     * when a header is set.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    /**
     * Holds the inflated loading row; it adds nothing beyond the base holder.
     */
    private class FootViewHolder extends ViewHolder {
        public FootViewHolder(View viewfoot) {
            super(viewfoot);
        }
    }

    /**
     * Looks up each child view by id once, when the holder is created, so binding does not repeat
     * the searches.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView ivImageUrl;
        TextView tvTitle;
        TextView tvTag;
        TextView tvTimeslice;
        TextView tvScore;
        TextView tvBrowse;
        public ViewHolder(View view) {
            super(view);
            ivImageUrl = (ImageView) view.findViewById(R.id.iv_picture);
            tvTitle = (TextView) view.findViewById(R.id.tv_title);
            tvTag = (TextView) view.findViewById(R.id.tv_tag);
            tvTimeslice = (TextView) view.findViewById(R.id.tv_timeslice);
            tvScore = (TextView) view.findViewById(R.id.tv_score);
            tvBrowse = (TextView) view.findViewById(R.id.tv_browse);
        }
    }
}

/*
 * Drives the home media feed, a list of media cards that can have a header row at the top and a
 * loading footer row at the bottom. Once setHeaderView has set a header, getItemCount adds two
 * rows, and getItemViewType marks the first as the header and the last as the footer.
 * onCreateViewHolder builds a holder for each type. onBindViewHolder fills only normal rows and
 * maps their layout position back to a media index through getRealPosition. Without a header every
 * row is a normal card. addDatas appends more media, and tapping a card calls the registered
 * OnItemClickListener and then opens PlayActivity.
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

public class IndexMediaAdapter extends RecyclerView.Adapter<IndexMediaAdapter.ViewHolder> {
    Context mContext;
    private List<MediaBean> mMediaList = new ArrayList<>();
    private OnItemClickListener mOnItemClickListener;
    Object tag = null;
    private int width;

    /**
     * Row types returned by getItemViewType; header and footer rows exist only while mHeaderView
     * is set.
     */
    public static final int TYPE_HEADER = 0;
    public static final int TYPE_NORMAL = 1;
    public static final int TYPE_FOOTER = 2;

    //头部View
    private View mHeaderView;
    //底部View
    private View mFooterView;

    //自定义 item 点击事件
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public IndexMediaAdapter(Context context, List<MediaBean> mediaBeanList, int width) {
        this.mContext = context;
        // The list is kept by reference, so addDatas appends to the caller's own list.
        this.mMediaList = mediaBeanList;
        this.width = width;
    }

    /**
     * Without a listener, onBindViewHolder attaches no click handler, so cards do not open
     * PlayActivity.
     */
    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.mOnItemClickListener = itemClickListener;
    }

    //添加头部
    public void setHeaderView(View headerView) {
        mHeaderView = headerView;
        // Announces the header at index 0 and the footer that comes with it at the end; calling
        // this twice reports insertions that never happened.
        notifyItemInserted(0);
        notifyItemInserted(getItemCount() - 1);
    }

    //添加尾部
    public void setFooterView(View footerView) {
        mFooterView = footerView;
    }

    public View getHeaderView() {
        return mHeaderView;
    }

    //添加数据集
    public void addDatas(List<MediaBean> newDatas) {
        // Appends to the list given to the constructor and rebinds every row, header and footer
        // included.
        this.mMediaList.addAll(newDatas);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // With a header the rows are the header, every media item and the footer, for example
        // 5 items give 7 rows.
        return mHeaderView == null ? mMediaList.size() : mMediaList.size() + 2;
    }

    /***
     * 根据position判断当前item类型是Header、Footer还是Normal
     */
    @Override
    public int getItemViewType(int position) {
        // Without a header there is no footer either, so every position is a normal card.
        if (mHeaderView == null) {
            return TYPE_NORMAL;
        }
        if (position == 0) {
            //第一个item应该加载Header
            return TYPE_HEADER;

        }
        // With 5 items and a header, position 0 is the header, 1 to 5 are cards and 6 is the
        // footer.
        if ((position + 1) == getItemCount()) {
            //最后一个,应该加载Footer
            return TYPE_FOOTER;
        }
            return TYPE_NORMAL;

    }


    /**
     * 根据item类型创建对应的ViewHolder
     */

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        //判断是否是头部类型，如果是我们返回一个头部view的holder
        if(viewType == TYPE_HEADER  && mHeaderView != null) {
            Log.e("进来了首页fhe",""+viewType);
           // The header holder wraps the view given to setHeaderView; its card field lookups run
           // against that view but are never read, since header rows are not bound.
           return new ViewHolder(mHeaderView);
        }
        //创建底部View的ViewHolder
        if (viewType==TYPE_FOOTER){
            Log.e("进来了首页fo",""+viewType);
            // The footer comes from its own loading layout and uses parent only for layout params,
            // without being attached.
            View viewfoot = LayoutInflater.from(mContext).inflate(R.layout.view_buttom_loding, parent, false);
            return new FootViewHolder(viewfoot);
        }
//正常显示item
        if(viewType==TYPE_NORMAL){
            Log.e("进来了首页no",""+viewType);
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_media_recycle, parent, false);
            ViewHolder holder = new ViewHolder(view);
            return holder;
        }

        // Reached only for a type other than the three above, or for TYPE_HEADER with no header
        // set, and getItemViewType produces neither.
        return null;
    }

    /**
     * Marks footer holders by class; it adds nothing to ViewHolder.
     */
    private class FootViewHolder extends ViewHolder {
        public FootViewHolder(View viewfoot) {
            super(viewfoot);
        }
    }

    /***
     * 根据不同的类型进行绑定事件
     */
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Header and footer rows have no MediaBean, so binding stops here for them.
        if ((holder.getItemViewType() == TYPE_HEADER)) {
            return;
        }

        if ((holder.getItemViewType() == TYPE_FOOTER)) {
            return;
        }
        if (holder instanceof ViewHolder) {
            // With a header, layout position 1 maps to media index 0.
            final int pos = getRealPosition(holder);
            final MediaBean media = mMediaList.get(pos);
            tag = new Object();
            String url = mMediaList.get(pos).MediaPicture;
            holder.ivImageUrl.setTag(url);
            Picasso.with(mContext).load(url).resize(width, width / 2).centerCrop().into(holder.ivImageUrl);
            holder.tvTitle.setText(media.getMediaTitle());
            // Only the text after the last comma is shown, so a tag of "drama,war" shows "war"; a
            // tag with no comma is shown whole.
            if (media.getMediaTag().contains(",")) {
                String lastTag = media.getMediaTag().substring(media.getMediaTag().lastIndexOf(",") + 1);
                holder.tvTag.setText(lastTag);
            } else {
                holder.tvTag.setText(media.getMediaTag());
            }
            // Whitespace around the time slice text is trimmed before display.
            holder.tvTimeslice.setText(media.getMediaTimeslice().trim());
            holder.tvScore.setText(media.getMediaScore());
            holder.tvBrowse.setText(media.getMediaBrowse());
            //设置item的点击事件
            if (mOnItemClickListener != null) {
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // po is the layout position, which with a header is one more than the
                        // media index, so the first card reports 1.
                        int po = holder.getLayoutPosition();
                        mOnItemClickListener.onItemClick(holder.itemView, po);
                        Intent intent = new Intent(mContext, PlayActivity.class);
                        Bundle bundle = new Bundle();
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
                        // NEW_TASK lets mContext start the activity even when it is not an
                        // Activity context.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        mContext.startActivity(intent);
                    }
                });
            }
        }
    }
    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView ivImageUrl;
        TextView tvTitle, tvTag, tvTimeslice, tvScore, tvBrowse;

        public ViewHolder(View view) {
            super(view);
            ivImageUrl = view.findViewById(R.id.iv_picture);
            tvTitle = view.findViewById(R.id.tv_title);
            tvTag = view.findViewById(R.id.tv_tag);
            tvTimeslice = view.findViewById(R.id.tv_timeslice);
            tvScore = view.findViewById(R.id.tv_score);
            tvBrowse = view.findViewById(R.id.tv_browse);
        }
    }
    //有头部时，数据位置要减去头部占的一位
    public int getRealPosition(RecyclerView.ViewHolder holder) {
        int position = holder.getLayoutPosition();
        // For example, layout position 3 gives media index 2 with a header and 3 without.
        return mHeaderView == null ? position : position - 1;
    }

}

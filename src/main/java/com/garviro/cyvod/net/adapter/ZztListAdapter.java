/*
 * Binds a list of ZztBean items into RecyclerView rows. Each row shows a picture loaded and
 * resized with Picasso, the title, type and source, and the part of the time string before its
 * last "T". Tapping a row opens ZztShowActivity with the item's id under the key "zztid".
 * getItemViewType picks the row kind, onCreateViewHolder inflates a layout for that kind, and
 * onBindViewHolder fills only normal rows from the list the caller passed in.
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
import com.garviro.cyvod.net.activity.ZztShowActivity;
import com.garviro.cyvod.net.bean.ZztBean;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class ZztListAdapter extends RecyclerView.Adapter<ZztListAdapter.ViewHolder> {
    public static final String TAG = "ZztListAdapter";
    /**
     * The constructor replaces this empty list with the caller's own list object, so rows and item
     * count follow whatever that list holds.
     */
    ArrayList<ZztBean> list = new ArrayList<ZztBean>();
    Context mContext;
    int width;
    public static final int TYPE_HEADER = 0;
    public static final int TYPE_NORMAL = 1;
    public static final int TYPE_FOOTER = 2;
    /**
     * While this stays null, getItemViewType reports every position as TYPE_NORMAL, so no footer
     * row is produced.
     */
    private View mHeaderView;

    public ZztListAdapter(Context context, ArrayList<ZztBean> zztlist, int width) {
        mContext = context;
        list = zztlist;
        this.width = width;
        Log.e(TAG, "----------------------------");
    }

    @Override
    public ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        // A footer gets the loading layout wrapped in FootViewHolder, which is a ViewHolder
        // subclass, so one holder type serves both row kinds.
        if (viewType == TYPE_FOOTER){
            View viewfoot = null;
            viewfoot = LayoutInflater.from(mContext).inflate(R.layout.view_buttom_loding, parent, false);
            return new FootViewHolder(viewfoot);
        }else if (viewType == TYPE_NORMAL){
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_zztlist_recycler, parent, false);
            ZztListAdapter.ViewHolder holder = new ZztListAdapter.ViewHolder(view);
            return holder;
        }
        // getItemViewType never returns TYPE_HEADER, so this line is reached only for a view type
        // outside the footer and normal constants.
        return null;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int i) {
        // Header and footer rows carry no data, so they return before list.get is called.
        if (getItemViewType(i)==TYPE_HEADER){
            return;
        }else if(getItemViewType(i) == TYPE_FOOTER){
            return;
        }
        if (holder instanceof ViewHolder) {
            final ZztBean zzt = list.get(i);
            final String url =zzt.ZztPicture ;
            // The tag records which url this recycled image view was last bound to.
            holder.ivPicture.setTag(url);
            Log.e(TAG, zzt.ZztPicture);
            // Picasso loads the url off the main thread and scales the bitmap to 200 by 150 pixels
            // before setting it on the image view.
            Picasso.with(mContext)
                    .load(url)
                    .resize(200, 150)
                    .into(holder.ivPicture);
            holder.tvTitle.setText(zzt.ZztTitle);
            holder.tvType.setText(zzt.ZztType);
            holder.tvLaiyuan.setText(zzt.ZztLaiyuan);
            // Keeps the text before the last "T": for "xxxxTyyyy" it shows "xxxx". With no "T",
            // lastIndexOf gives -1 and substring throws StringIndexOutOfBoundsException; a null
            // ZztTime throws NullPointerException.
            String time = zzt.ZztTime.substring(0, zzt.ZztTime.lastIndexOf("T"));
            holder.tvTime.setText(time);
            // The listener captures this bound bean, and rebinding the holder replaces it, so a
            // click always opens the item currently shown.
            holder.llZztList.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, ZztShowActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("zztid", zzt.ZztId);
                    intent.putExtras(bundle);
                    // NEW_TASK lets startActivity run from a non-Activity context; CLEAR_TOP
                    // finishes activities above an existing ZztShowActivity in that task.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(intent);
                }
            });
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (mHeaderView == null) {
            return TYPE_NORMAL;
        }
        // With a header set, the last position is the footer: with 5 items, position 4 returns
        // TYPE_FOOTER.
        if (position + 1 == getItemCount()) {
            return TYPE_FOOTER;
        } else {
            return TYPE_NORMAL;
        }
    }

    @Override
    public int getItemCount() {
        // The count is exactly the list size, with no extra slot added for a header or footer.
        return list.size();
    }

    /**
     * Looks up the row's six child views once per inflated layout, so binding only sets values.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView tvTitle;
        TextView tvType;
        TextView tvLaiyuan;
        TextView tvTime;
        ImageView ivPicture;
        LinearLayout llZztList;

        public ViewHolder(View itemView) {
            super(itemView);
            tvTitle = (TextView) itemView.findViewById(R.id.tv_zzt_title);
            tvType = (TextView) itemView.findViewById(R.id.tv_zzt_type);
            tvLaiyuan = (TextView) itemView.findViewById(R.id.tv_zzt_laiyuan);
            tvTime = (TextView) itemView.findViewById(R.id.tv_zzt_time);
            ivPicture = (ImageView) itemView.findViewById(R.id.iv_zzt_picture);
            llZztList = (LinearLayout) itemView.findViewById(R.id.ll_zzt_list);
        }
    }
    /**
     * Its super constructor runs the same child-view lookups on the footer layout.
     */
    private class FootViewHolder extends ViewHolder{
        public FootViewHolder(View viewfoot) {
            super(viewfoot);
        }
    }
}

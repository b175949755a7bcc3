/*
 * Shows followed users in a RecyclerView with avatar, name and a remove button; once a header view
 * is set, it comes first and a loading footer is added last. getRealPosition maps an adapter
 * position to a FollowList index by subtracting one for the header. The remove button opens a
 * confirmation dialog and then calls the listener set through deleteOnClick with the adapter
 * position. The button is hidden on the row whose user id equals the userid given to the
 * constructor.
 */
package com.garviro.cyvod.net.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.garviro.cyvod.net.R;
import com.garviro.cyvod.net.bean.CircleFollowBean;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class CircleFollowListAdapter extends RecyclerView.Adapter<CircleFollowListAdapter.ViewHolder>  {
    public static final String TAG = "CircleFollowListAdapter";
    String cyvodurl = "http://www.vendor.example/";
    List<CircleFollowBean> FollowList = new ArrayList<>();
    Context mContext;
    int width;
    String userid ;
    //显示底部进度
    public static final int TYPE_NORMAL = 1;
    public static final int TYPE_FOOTER = 2;
    //头部
    public static final int TYPE_HEADER = 0;
    /**
     * While null there is no header and no footer, and getItemViewType returns TYPE_NORMAL for
     * every position.
     */
    private View mHeaderView;

    //删除监听器
    private MyClickListener mListener;

    public interface MyClickListener {
        void clickListener(View v, int position);
    }

    /**
     * A listener must be set before any removal is confirmed, since the dialog calls mListener
     * without a null check.
     */
    public void deleteOnClick(MyClickListener listener) {
        mListener = listener;
    }
    protected LayoutInflater inflater;

    /**
     * The list is kept by reference, so changes made by the caller show after a notify; userid
     * must be non-null because onBindViewHolder calls equals on it.
     */
    public CircleFollowListAdapter(Context applicationContext, ArrayList<CircleFollowBean> FollowList, int width,String userid) {
        super();
        mContext = applicationContext;
        this.FollowList=FollowList;
        this.width = width;
        this.userid=userid;
        Log.e(TAG,"CircleFollowListAdapter"+": "+userid);
        inflater = LayoutInflater.from(mContext);
    }

    //设置关注头部
    public void setHeaderView(View headerView) {
        mHeaderView = headerView;
        // Two inserts are reported, one for the header at 0 and one for the footer at the end;
        // e.g. with 3 follows the count becomes 5 and positions 0 and 4 are notified.
        notifyItemInserted(0);
        notifyItemInserted(getItemCount() - 1);
    }

    public int getRealPosition(RecyclerView.ViewHolder holder) {
        // With a header, layout position 1 maps to index 0; without one, positions map one to one.
        int position = holder.getLayoutPosition();
        return mHeaderView == null ? position : position - 1;
    }

    @Override
    public int getItemViewType(int position) {
        if (mHeaderView == null) {
            return TYPE_NORMAL;
        }
        if (position == 0) {
            return TYPE_HEADER;
        }
        // With a header, the last adapter position is treated as the footer. getItemCount adds
        // one slot for the header and one for the footer, so every FollowList entry is shown as
        // a row.
        if (position + 1 == getItemCount()) {
            return TYPE_FOOTER;
        } else {
            return TYPE_NORMAL;
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The header holder wraps the view passed to setHeaderView rather than an inflated layout.
        if (viewType == TYPE_HEADER && mHeaderView != null) {
            return new ViewHolder(mHeaderView);
        }
        if (viewType == TYPE_FOOTER) {
            View viewfoot=LayoutInflater.from(mContext).inflate(R.layout.view_buttom_loding,parent,false);
            FootViewHolder holder = new FootViewHolder(viewfoot);
            return holder;
        }
        if (viewType == TYPE_NORMAL) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_circle_follow_list, parent, false);
            ViewHolder holder = new ViewHolder(view);
            return holder;
        }
        // getItemViewType returns only the three types handled above.
        return null;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        if(getItemViewType(position) == TYPE_HEADER){
            return;
        }else if(getItemViewType(position) == TYPE_FOOTER){
            return;
        }else if(holder instanceof ViewHolder) {

            // The index comes from the holder's layout position, not from the position argument.
            int pos = getRealPosition(holder);
            Log.e(" DgetRealPosition()",""+pos);
            final CircleFollowBean circlefollow = FollowList.get(pos);
            holder.tvName.setText(circlefollow.FollowUserName);
            String url = circlefollow.getFollowimageName();
            // When the avatar URL equals the bare site root compared here, the default head image
            // is set with no network load.
            if (url.equals("http://www.videoportal.example/")) {
                holder.ivHead.setImageResource(R.drawable.head_default);
            } else {
                holder.ivHead.setTag(url);
                // Picasso scales the image to 200 by 200 and falls back to the default head on
                // error.
                Picasso.with(mContext)
                        .load(url)
                        .error(R.drawable.head_default)
                        .resize(200,200)
                        .into(holder.ivHead);
            }
            if (userid .equals(circlefollow.FollowUserId)){
                holder.tvCancel.setVisibility(View.GONE);
            } else {
                holder.tvCancel.setVisibility(View.VISIBLE);
            }
            holder.tvCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    AlertDialog.Builder bb = new AlertDialog.Builder(mContext);
                    bb.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Passes the adapter position captured at bind time, which includes
                            // the header offset; e.g. with a header the first follow reports 1.
                            mListener.clickListener(v,position);
                        }
                    });
                    bb.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    bb.setMessage("您确定移除该好友吗？");
                    bb.setTitle("提示");
                    bb.show();
                }
            });
        }
    }
    @Override
    public int getItemCount() {
        // One extra item is counted for the header and one for the footer.
        return mHeaderView == null ? FollowList.size() : FollowList.size()+2;
    }

    //加载foot
    private class FootViewHolder extends  ViewHolder{

        /**
         * Extends ViewHolder so onCreateViewHolder can return it; the inherited constructor looks
         * up the row views in the footer layout.
         */
        public FootViewHolder(View itemViewfoot) {
            super(itemViewfoot);

        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder{
        TextView tv1;
        TextView tvName;
        TextView tvCancel;
        ImageView ivHead;

        /**
         * Looks up the avatar, name and remove-button views once per inflated row.
         */
        public ViewHolder(View view) {
            super(view);
            ivHead = (ImageView) view.findViewById(R.id.civ_circle_follow_head);
            tvName = (TextView) view.findViewById(R.id.tv_circle_follow_name);
            tvCancel = (TextView) view.findViewById(R.id.tv_cancel_follow);
        }
    }
}

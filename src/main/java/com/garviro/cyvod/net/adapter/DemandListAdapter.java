/*
 * Binds an ArrayList of DemandBean to RecyclerView rows that show a poster, title, form and date.
 * Tapping a row opens DemandShowActivity with that item's id. getItemViewType chooses the row
 * kind, onCreateViewHolder inflates either a normal row or a loading footer for that kind, and
 * onBindViewHolder fills only normal rows. While mHeaderView is null, every position is
 * TYPE_NORMAL, so the rows match the list one to one.
 */
package com.garviro.cyvod.net.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garviro.cyvod.net.R;
import com.garviro.cyvod.net.activity.DemandShowActivity;
import com.garviro.cyvod.net.bean.DemandBean;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class DemandListAdapter extends RecyclerView.Adapter<DemandListAdapter.ViewHolder>{
    /**
     * While this is null, getItemViewType returns TYPE_NORMAL for every position; once set, the
     * last position becomes the footer.
     */
    private  View mHeaderView;
    public static final int TYPE_HEADER = 0;
    public static final int TYPE_NORMAL = 1;
    public static final int TYPE_FOOTER = 2;

    /**
     * Root prepended to each bean's DemandImgUrl to form the poster address.
     */
    private String rootURL = "http://www.demand-portal.example/";
    Context mContext;
    /**
     * The constructor replaces this empty list with the caller's list, which is kept by reference
     * rather than copied.
     */
    ArrayList<DemandBean> list = new ArrayList<>();
    int width;

    public DemandListAdapter(Context context, ArrayList<DemandBean> demandlist, int mwidth){
        mContext = context;
        list = demandlist;
        width = mwidth;
    }

    @Override
    public DemandListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // 当该条目是上拉加载条目时进行处理
        if (viewType == TYPE_FOOTER) {
            View viewFoot = LayoutInflater.from(mContext).inflate(R.layout.view_buttom_loding, parent, false);
            FootViewHolder footViewHolder = new FootViewHolder(viewFoot);
            return footViewHolder;
        }

        // 将Item的布局转换成View对象
        if (viewType == TYPE_NORMAL) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_demandlist_recycler, parent, false);
            ViewHolder holder = new ViewHolder(view);
            return holder;
        }
        // Any other view type, including TYPE_HEADER, gets no holder from this method.
        return null;


    }

    @Override
    public void onBindViewHolder(final DemandListAdapter.ViewHolder holder, int position) {
        // Header and footer rows carry no bean, so binding returns before list.get is reached.
        if (getItemViewType(position) == TYPE_HEADER) {
            return;
        }
        if (getItemViewType(position) == TYPE_FOOTER) {
            return;
        }


        /**
         * 适配器绑定组件 传入数据 解析成相应的视图 各种监听
         * */
        if (holder instanceof ViewHolder) {
            final DemandBean demand = list.get(position);
            String url = rootURL+demand.DemandImgUrl; //需求海报
            holder.ivPicture.setTag(url);
            Picasso.with(mContext).
                    load(url)
                    .resize(200,150)
                    .into(holder.ivPicture);

            holder.tvTitle.setText(demand.DemandName);  //需求标题
            holder.tvForm.setText(demand.DemandForm);   //需求形式
            //需求时间的处理
            String time = demand.DemandTime;
            //截取字符串
            time = demand.DemandTime.substring(0,time.lastIndexOf("T"));
            // time keeps only the text before the last T, so a value of the form dateTtime shows
            // just the date part. If the value has no T, lastIndexOf returns -1 and substring
            // throws StringIndexOutOfBoundsException.
            holder.tvTime.setText(time);    //需求时间
            //点击事件
            holder.llDemandList.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setClass(mContext, DemandShowActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("DemandId",demand.DemandId);   //传入需求ID至需求具体界面
                    intent.putExtras(bundle);
                    // FLAG_ACTIVITY_NEW_TASK lets startActivity succeed when mContext is not an
                    // Activity, such as an application context.
                    intent.setFlags(intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(intent);
                }
            });

        }
    }

    // 控制不同item的类型
    @Override
    public int getItemViewType(int position) {
        if (mHeaderView == null) {
            return TYPE_NORMAL;
        }
        // With a header set, only the last position is the footer; with 10 items that is position
        // 9.
        if (position + 1 == getItemCount()) {
            return TYPE_FOOTER;
        } else {
            return TYPE_NORMAL;
        }

    }


    @Override
    public int getItemCount() {
        // No extra positions are added for a header or footer, so the footer takes the last list
        // item's position instead of appending a new row.
        return list.size();
    }




    /**
     * 适配器绑定组件
     * */
    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvTitle,tvTime,tvForm,tvHangYe;    //需求列表里面需求具体信息（需求标题，需求时间，需求形式，相关行业）
        ImageView ivPicture;    //需求列表里面ImageView（需求海报）
        LinearLayout llDemandList; //需求列表具体需求Item

        public ViewHolder(View itemView) {
            super(itemView);

            tvTitle = itemView.findViewById(R.id.tv_demand_title);
            tvForm = itemView.findViewById(R.id.tv_demand_form);
            tvTime = itemView.findViewById(R.id.tv_demand_time);
            ivPicture = itemView.findViewById(R.id.iv_demand_picture);
            llDemandList = itemView.findViewById(R.id.ll_demand_list);
        }


    }

    /**
     * Extending ViewHolder lets the footer be returned from onCreateViewHolder, whose return type
     * is DemandListAdapter.ViewHolder.
     */
    private class FootViewHolder extends ViewHolder {
        public FootViewHolder(View itemView) {
            super(itemView);
        }
    }
}

/*
 * Binds nearby users to rows showing an avatar, a name, a distance string and a star badge whose
 * drawable level follows the user's post count. The distance list runs parallel to the user list:
 * the entry at each position is read for the user at that same position, so the distance list must
 * be at least as long as every bound row index. Tapping a name opens that user's detail screen,
 * passing only the user id.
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
import com.garviro.cyvod.net.activity.NearInfoActivity;
import com.garviro.cyvod.net.bean.UserBean;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * @function: 附近好友列表Adapter
 */

public class NearAdapter extends RecyclerView.Adapter<NearAdapter.ViewHolder> {
    private List<UserBean> mUserList = new ArrayList<>();
    /**
     * Distances in the same order as mUserList; getItemCount counts only the user list.
     */
    private List<String> dis = new ArrayList<>();
    Object tag = null;
    Context mContext;
    private int width;

    public NearAdapter(Context context, List<UserBean> userBeanList, List<String> distance, int width) {
        mContext = context;
        mUserList = userBeanList;
        dis = distance;
        this.width = width;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_near_recycler, parent, false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final UserBean user = mUserList.get(position);
        tag = new Object();
        //将对应的图片设置tag标签
        String url = user.userPicture;
        holder.ivHead.setTag(url);
        // The avatar is resized to exactly 150 by 150 pixels without cropping, so its aspect ratio
        // can change.
        Picasso.with(mContext).load(url).resize(150, 150).into(holder.ivHead);
        // parseInt throws NumberFormatException if the post count is not a plain integer, and the
        // bind then fails.
        int i = Integer.parseInt(user.userPostCount);
        Log.e("userBeanList：==========",""+i);
        // Maps the post count to levels 0 to 5 in doubling bands: under 50, 50–99, 100–199,
        // 200–399, 400–799, then 800 and up; for example 250 posts gives level 3.
        if (i<50){
            Log.e("userBeanList111：======",""+i);
            holder.ivNearStar.getDrawable().setLevel(0);
        }else if(50<=i&&i<=99){
            holder.ivNearStar.getDrawable().setLevel(1);
        }else if (100<=i&&i<=199){
            holder.ivNearStar.getDrawable().setLevel(2);
        }else if (200<=i&&i<=399){
            holder.ivNearStar.getDrawable().setLevel(3);
        }else if (400<=i&&i<=799){
            holder.ivNearStar.getDrawable().setLevel(4);
        }else if (800<=i){
            holder.ivNearStar.getDrawable().setLevel(5);
        }
        holder.tvName.setText(user.userName);
        holder.tvDistance.setText(dis.get(position));
        // Only the name text is clickable, not the whole row.
        holder.tvName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, NearInfoActivity.class);
                // Needed so the start works from a non-Activity context.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                Bundle bundle = new Bundle();
                // The detail screen receives only the user id, under the key "nearid".
                bundle.putString("nearid",user.userId);
                intent.putExtras(bundle);
                mContext.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mUserList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView ivHead;//头像
        TextView tvName;//名字
        TextView tvDistance;//距离
        ImageView ivNearStar;

        public ViewHolder(View itemView) {
            super(itemView);
            ivHead = (ImageView) itemView.findViewById(R.id.civ_nearhead);
            tvName = (TextView) itemView.findViewById(R.id.tv_nearname);
            tvDistance = (TextView) itemView.findViewById(R.id.tv_neardistance);
            ivNearStar = (ImageView) itemView.findViewById(R.id.iv_near_star);
        }
    }
}

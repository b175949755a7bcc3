/*
 * Lists user search results, each with an avatar, a name and an add button. Taps on the add button
 * go to a MyClickListener, which receives the row position. The listener must be registered
 * through addOnClick before any add button is tapped, because the click handler calls it directly.
 */
package com.garviro.cyvod.net.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garviro.cyvod.net.R;
import com.garviro.cyvod.net.bean.UserBean;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class SearchFriendAdapter extends RecyclerView.Adapter<SearchFriendAdapter.ViewHolder> {
    private List<UserBean> mUserList = new ArrayList<>();
    Context mContext;
    private int width;
    Object tag = null;
    private MyClickListener mListener;

    public SearchFriendAdapter(Context baseContext, List<UserBean> userList, int width) {
        mContext = baseContext;
        mUserList = userList;
        this.width = width;
    }

    public void addOnClick(MyClickListener mListener){
        this.mListener = mListener;
    }
    @Override
    public SearchFriendAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with a null parent means the root layout's XML layout params aren't applied to
        // the row.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_search_friend_recycler,null);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(SearchFriendAdapter.ViewHolder holder, final int position) {
        final UserBean user = mUserList.get(position);
        // A new Object is stored on each bind; nothing in this class reads it.
        tag = new Object();
        String url = user.userPicture;
        holder.ivHead.setTag(url);
        // A null or empty picture URL is passed as null, because Picasso rejects an empty path
        // string. The image is resized to 200×100 px and centre-cropped into the avatar view.
        Picasso.with(mContext).load(url == null || url.isEmpty() ? null : url).resize(200,100).centerCrop().into(holder.ivHead);
        holder.tvName.setText(user.userName);

        holder.tvAdd.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The position is the one captured at bind time, so the listener should index the
                // same list the adapter was built with.
                mListener.clickListener(v,position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mUserList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView tvName,tvAdd;
        ImageView ivHead;

        public ViewHolder ( View view){
            super(view);

            ivHead = view.findViewById(R.id.civ_search_friend_head);

            tvName = view.findViewById(R.id.tv_search_friends);

            tvAdd = view.findViewById(R.id.tv_search_new_friend);
        }
    }

    /**
     * Callback for add-button taps; the position indexes the list given to the constructor.
     */
    public interface MyClickListener{
        void clickListener(View view, int position);
    }

}

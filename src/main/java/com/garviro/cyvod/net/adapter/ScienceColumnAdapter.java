/*
 * Lists hot-topic tag names as text rows, and tapping one opens the more-videos screen for that
 * tag. The tag name goes into a Bundle under the key "tagsname", and that Bundle is attached to
 * the intent as a single extra under the key "标签名". A reader must therefore fetch that Bundle
 * extra before it can read the tag name.
 */
package com.garviro.cyvod.net.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garviro.cyvod.net.R;
import com.garviro.cyvod.net.activity.IndexMoreActivity;
import com.garviro.cyvod.net.bean.ScienceColumnBean;

import java.util.List;

/**
 * @function: 显示热点种类
 */

public class ScienceColumnAdapter extends RecyclerView.Adapter<ScienceColumnAdapter.ViewHolder> {
    private List<ScienceColumnBean> mScienceColumnList;
    Context mContext;
    public final static String TAG = "ScienceColumnAdapter";

    public ScienceColumnAdapter(Context context, List<ScienceColumnBean> scienceColumnList) {
        mContext = context;
        mScienceColumnList = scienceColumnList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_index_science_clomn, parent, false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        final ScienceColumnBean scienceColumn = mScienceColumnList.get(position);
        // The displayed text comes from getName(), while the click handler sends the bean's
        // tagName field.
        holder.tagName.setText(scienceColumn.getName());
        holder.tagName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent1 = new Intent(mContext,IndexMoreActivity.class);
                Bundle bundle1 = new Bundle();
                // On click, re-reads the list at the position captured at bind time instead of
                // using the bound bean.
                bundle1.putString("tagsname",mScienceColumnList.get(position).tagName);
                intent1.putExtra("标签名",bundle1);
                intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent1);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mScienceColumnList.size();
    }

    /**
     * Static because it needs nothing from the adapter instance.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tagName;
        public ViewHolder(View view) {
            super(view);
            tagName =  (TextView) view.findViewById(R.id.tv_TagName);
        }
    }
}

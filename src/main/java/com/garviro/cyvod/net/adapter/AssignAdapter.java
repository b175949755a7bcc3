/*
 * Fills a list view with AssignBean entries, each row showing only its 1-based number. Tapping the
 * number opens MyAssignGradeActivity and passes that entry's id, type name and submit time. Rows
 * are recycled through a ViewHolder kept in the view's tag.
 */
package com.garviro.cyvod.net.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garviro.cyvod.net.R;
import com.garviro.cyvod.net.activity.MyAssignGradeActivity;
import com.garviro.cyvod.net.bean.AssignBean;

import java.util.List;

public class AssignAdapter extends BaseAdapter {
    private List<AssignBean> mList;
    private Context context;
    private LayoutInflater mInflater;
    /**
     * Overwritten by every getView call; click handlers capture the position, not this field.
     */
    ViewHolder holder = null;

    public AssignAdapter(Context baseContext, List<AssignBean> assignBeanList) {
        this.mList = assignBeanList;
        this.context = baseContext;
        this.mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return mList.size();
    }
    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is simply the position.
        return position;
    }

    class ViewHolder {
        public TextView tvnum;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A new row is inflated with no parent, and its holder is stored as the tag so a recycled
        // view skips the lookup.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.item_assignnum_listview,
                    null);

            holder.tvnum = (TextView) convertView
                    .findViewById(R.id.tv_num);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // A row's label is built from its position, so row 0 shows "1 ", and rows beyond the 99th
        // are labelled too.
        holder.tvnum.setText((position + 1) + " ");
        // Replaced on every bind, so a recycled row opens the entry for its current position.
        holder.tvnum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                /*从非Activity的context启动Activity，需要增加下面这行代码*/
                Intent intent = new Intent(context, MyAssignGradeActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                //传递数据
                Bundle bundle = new Bundle();
                // The receiving activity gets these three strings under the keys assignid,
                // assignname and assigntime.
                bundle.putString("assignid", mList.get(position).assignId);//mlist里的assignid赋给value
                bundle.putString("assignname", mList.get(position).assignTypeName);//mlist里的name赋给value
                bundle.putString("assigntime", mList.get(position).assignSubmitTime);//mlist里的time赋给value
                System.out.println("id:" + mList.get(position).assignId+mList.get(position).assignTypeName+mList.get(position).assignSubmitTime);
                intent.putExtras(bundle);

                context.startActivity(intent);
            }
        });
        return convertView;
    }
}

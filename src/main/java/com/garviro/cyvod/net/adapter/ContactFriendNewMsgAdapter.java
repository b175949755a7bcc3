/*
 * Shows one ListView row for each MsgBean in the given list, with the user's avatar, name and
 * state text. getView reuses recycled rows through a ViewHolder stored in the row's tag. It builds
 * the avatar address from a fixed root plus the bean's picture field. It then either shows the
 * bundled default head image or asks Picasso to load that address as a square whose side is the
 * width given to the constructor.
 */
package com.garviro.cyvod.net.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garviro.cyvod.net.R;
import com.garviro.cyvod.net.bean.MsgBean;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.util.List;

public class ContactFriendNewMsgAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    Context context;
    List<MsgBean> mList;
    /**
     * This single field is shared by every getView call and is overwritten at the start of each
     * one, so it only refers to the row being bound in the current call.
     */
    ViewHolder holder = null;
    Object tag;
    /**
     * Side length in pixels of the square avatar; a width of 120 gives a 120 by 120 image.
     */
    int width;
    public ContactFriendNewMsgAdapter(Context context, List<MsgBean> msguserBeansList,  int width) {
        this.context = context;
        this.mList = msguserBeansList;
        this.width = width;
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
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // If the ListView passes no recycled row, a new row is inflated and its child views are
        // cached in a tagged ViewHolder, so findViewById runs once per row view instead of once
        // per bind.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.item_friendnewmsg_listview, null);
            holder.ivpicture = (ImageView) convertView.findViewById(R.id.iv_msgfriend);
            holder.tvname = (TextView) convertView.findViewById(R.id.tv_msgfriends);
            holder.tvmsg = (TextView) convertView.findViewById(R.id.tv_newfriendmeg);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final String rootUrl = "http://www.video-portal.example/";
        tag = new Object();
        String url = rootUrl + mList.get(position).userPictureMsg; // 用户头像地址
        // A picture field equal to the text anyType{} means the user has no avatar. Cancelling any
        // pending Picasso request first stops a load started for this recycled row's earlier item
        // from replacing the default image later.
        if(url.equals(rootUrl+"anyType{}")){
            Picasso.with(context).cancelRequest(holder.ivpicture);
            holder.ivpicture.setImageResource(R.drawable.head_image);
        }else {
            System.out.println("???"+url);
            holder.ivpicture.setTag(url);
            RequestCreator creator = Picasso.with(context).load(url);
            // The image is scaled until it fills the square, then cropped around its center.
            creator.resize(width,width)     // 图片缩放 并居中剪切
                    .centerCrop()
                    .into(holder.ivpicture);
        }

        // Name and state are set on every call, for new and recycled rows alike, so no text from
        // an earlier item stays on a reused row.
        holder.tvname.setText(mList.get(position).userNameMsg);
        holder.tvmsg.setText(mList.get(position).userStateMsg);

        return convertView;
    }

    class ViewHolder {
        TextView tvname, tvmsg;
        ImageView ivpicture;
    }
}

package com.garviro.cyvod.net.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.garviro.cyvod.net.R;
import com.garviro.cyvod.net.bean.UserBean;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.util.List;

/**
 * ListView adapter for friend requests; every button click goes to one NewClickListener, and the
 * row index is stored as the button's tag.
 */
public class ContactFriendNewAdapter extends BaseAdapter implements View.OnClickListener {
    private LayoutInflater mInflater;
    Context context;
    Object tag = null;
    List<UserBean> mList;
    /**
     * The holder is an adapter field instead of a local, so it always refers to the row bound most
     * recently.
     */
    ViewHolder holder=null;
    private NewClickListener newClickListener;
    int width;
    //初始化
    public ContactFriendNewAdapter(Context context, List<UserBean> userBeansList, NewClickListener clickListener, int width)
    {
        this.context = context;
        this.mList = userBeansList;
        this.width = width;
        //创建视图容器并设置上下文
        this.mInflater = LayoutInflater.from(context);
        this.newClickListener=clickListener;
    }
    //返回数据量的大小
    @Override
    public int getCount()
    {
        return mList.size();
    }
    //获取数据
    @Override
    public Object getItem(int position)
    {
        return mList.get(position);
    }
    //根据position获取数据id
    @Override
    public long getItemId(int position)
    {
        return position;
    }
    //填充数据
    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        if (convertView == null)
        {
            holder = new ViewHolder();
            // Inflating with a null parent means the root layout parameters of the item layout are
            // ignored.
            convertView = mInflater.inflate(R.layout.item_friendnew_listview, null);
            holder.ivpicture=(ImageView)convertView.findViewById(R.id.iv_newfriend);
            holder.tvname=(TextView)convertView.findViewById(R.id.tv_newfriends);
            holder.btaddfriends=(Button)convertView.findViewById(R.id.bt_addfriends);
            holder.btrefusefriends=(Button)convertView.findViewById(R.id.bt_refusefriends);
            holder.btignorefriends=(Button)convertView.findViewById(R.id.bt_ignorefriends);
           convertView.setTag(holder);
        }
        else
        {
            holder=(ViewHolder)convertView.getTag();
        }
        //在此进行数据绑定
        tag = new Object();
        String url = "http://www.videosite.example/" + mList.get(position).userPicture;//获取图片地址
        // The literal userPicture "anyType{}" means no picture, so the local placeholder is used.
        if(url.equals("http://www.videosite.example/anyType{}")) {
            holder.ivpicture.setImageResource(R.drawable.head_image);
        }else {
            System.out.println("???" + url);
            holder.ivpicture.setTag(url);
            RequestCreator creator = Picasso.with(context)
                    .load(url);
            // Crops to a width by width square, so a zero width from the caller gives nothing to
            // draw.
            creator.resize(width, width)
                    .centerCrop()
                    .into(holder.ivpicture);
        }
        holder.tvname.setText(mList.get(position).userName);
        holder.btaddfriends.setOnClickListener(this);
        holder.btrefusefriends.setOnClickListener(this);
        holder.btignorefriends.setOnClickListener(this);
        // The caller reads the row index from the button's tag and tells the buttons apart by
        // their view ID.
        holder.btaddfriends.setTag(position);//在这里可以获取position并给view设置tag
        holder.btrefusefriends.setTag(position);
        holder.btignorefriends.setTag(position);
        return convertView;
    }
    //接口回调
     public interface NewClickListener{
        public void clicknewListener(View v);
    }
    @Override
    public void onClick(View v) {
        // A null listener from the constructor makes every button click throw.
        newClickListener.clicknewListener(v);
    }
    //创建该视图对象集合类
     class ViewHolder
    {
        //头像、昵称、同意/拒绝/忽略按钮
        ImageView ivpicture;
        TextView tvname;
        Button btaddfriends,btrefusefriends,btignorefriends;
    }
}

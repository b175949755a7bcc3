/*
 * Turns each MsgBean into a chat row whose single layout holds both a received half and a sent
 * half; getView inflates that layout, picks the half from the message direction and hides the
 * other. Both halves go through setMsgData, which shows a scaled image, a video placeholder or
 * text by message type, and makes taps on media open the file in an external viewer. isShowTime
 * compares each message with the one before it to decide whether a timestamp appears. The two
 * avatar bitmaps are static and loaded from Common in the constructor, so every adapter instance
 * shows the ones loaded last.
 */
package com.garviro.cyvod.net.im;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.garviro.cyvod.net.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

//ChatActivity中ListView的项适配器, 分别适用于收到消息和发出消息的项
public class ChatAdapter extends ArrayAdapter<MsgBean> {
    private static final String TAG = "ChatAdapter";
    /**
     * Layout inflated for every row; it must contain both the from and the to view ids looked up
     * below, since each row hides one half.
     */
    private int resourceId;
    /**
     * Static, so building a new adapter replaces the avatars for all existing adapters too.
     */
    private static Bitmap myUserImage = null; //用户头像信息
    private static Bitmap friendImage = null; //对方头像信息
    private Context context; //上下文
    /**
     * Written by the image tap listener just before it starts the viewer.
     */
    Uri fileURI; //用于打开文件的Uri

    public ChatAdapter(Context context, int textViewResourceId, List<MsgBean> objects) {
        super(context, textViewResourceId, objects);
        this.resourceId = textViewResourceId;
        myUserImage = Common.getMyImage(); //获得用户的头像信息Bitmap对象
        friendImage = Common.getFriendImage(); //获得对方头像信息的Bitmap对象
        this.context = context;
    }

    //返回某一项对应的view对象
    public View getView(int position, View convertView, ViewGroup parent) {
        MsgBean msg = getItem(position); //获得该项的MsgBean对象
        ViewHolder viewHolder = new ViewHolder(); //创建该项的ViewHolder对象
        View view = LayoutInflater.from(getContext()).inflate(resourceId, null);
        // Worked out before the branch so both halves use the same decision.
        boolean show = isShowTime(position); //是否显示时间

        // Only the value 1 counts as received; any other value is drawn as a sent message.
        if (msg.getToOrFrom() == 1) {  //消息来自朋友对象
            view = setFromView(view, viewHolder, msg, show);
        } else {  //消息来自自己
            view = setToView(view, viewHolder, msg, show);
        }
        return view;
    }

    //设置消息对象为好友的项的View对象内容(头像、时间、图片、文本等)
    private View setFromView(View view, ViewHolder viewHolder, MsgBean msg, boolean show) {
        viewHolder.headView = (ImageView) view.findViewById(R.id.iv_from_user_image);
        viewHolder.picView = (ImageView) view.findViewById(R.id.iv_from_image);
        viewHolder.textView = (TextView) view.findViewById(R.id.tv_from_content);
        viewHolder.timeView = (TextView) view.findViewById(R.id.tv_from_time);

        // Hiding the sent half leaves only the received bubble visible in this row.
        LinearLayout ll = (LinearLayout) view.findViewById(R.id.ll_to);
        ll.setVisibility(View.GONE);
        setMsgData(viewHolder, msg);

        // When show is false the time view keeps whatever visibility the layout gives it.
        if (show) {
            viewHolder.timeView.setVisibility(View.VISIBLE);
            SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd-HH:mm:ss");
            String str = df.format(msg.getMsgDate());
            viewHolder.timeView.setText(str);
        }
        // If Common returned no bitmap, the layout's own avatar image stays.
        if (friendImage != null) {
            viewHolder.headView.setImageBitmap(friendImage);
        }
        return view;
    }

    //设置消息对象为自己的项的View对象内容(头像、时间、图片、文本等)
    private View setToView(View view, ViewHolder viewHolder, MsgBean msg, boolean show) {
        viewHolder.headView = (ImageView) view.findViewById(R.id.iv_to_user_image);
        viewHolder.picView = (ImageView) view.findViewById(R.id.iv_to_image);
        viewHolder.textView = (TextView) view.findViewById(R.id.tv_to_content);
        viewHolder.timeView = (TextView) view.findViewById(R.id.tv_to_time);

        // Mirror of setFromView: hiding the received half leaves only the sent bubble.
        LinearLayout ll = (LinearLayout) view.findViewById(R.id.ll_from);
        ll.setVisibility(View.GONE);
        setMsgData(viewHolder, msg);

        if (show) {
            viewHolder.timeView.setVisibility(View.VISIBLE);
            SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd-HH:mm:ss");
            String str = df.format(msg.getMsgDate());
            viewHolder.timeView.setText(str);
        }
        if (myUserImage != null) {
            viewHolder.headView.setImageBitmap(myUserImage);
        }
        return view;
    }

    //是否显示时间信息(与上一条消息相隔超过5分钟时显示)
    private boolean isShowTime(int position) {
        // The first message has nothing before it, so it always gets a timestamp.
        if (position == 0) {
            return true;
        }
        MsgBean curMsg = getItem(position);
        MsgBean preMsg = getItem(position - 1);
        Date curDate = curMsg.getMsgDate();
        Date preDate = preMsg.getMsgDate();
        // The limit is 300000 ms and strict: with the previous message 5:00 earlier, no time is
        // shown; at 5:01 it is.
        return curDate.getTime() - preDate.getTime() > 1000 * 60 * 5;
    }

    //设置图片和文本数据
    private void setMsgData(ViewHolder viewHolder, MsgBean msg) {
        // Type 1 is an image, 2 a video, 0 text; any other type hides both the picture and the
        // text.
        if (msg.getMsgType() == 1) {  //图片
            Bitmap bm = BitmapFactory.decodeFile(msg.getFilePath());
            String filePath = msg.getFilePath();
            final File imageFile = new File(filePath);  //获得原图File对象

            // Returning here also skips the text step below, so the text view keeps its layout
            // visibility.
            if(bm == null) {  //原图不存在
                return;
            }
            int picWidth = 200;
            // Height shrinks by the whole-number ratio of width to 200: 800x600 gives 800/200=4
            // and 600/4=150, so 200x150. A 150-wide image gives 150/200=0, the divisor falls back
            // to 1 and the height is kept.
            int picHeight = bm.getHeight() / (bm.getWidth()/picWidth>0?bm.getWidth()/picWidth:1);
            bm = Common.imageResize(bm, picWidth, picHeight);  //对图片进行缩放
            viewHolder.picView.setImageBitmap(bm);  //设置图片View的内容
            viewHolder.picView.setVisibility(View.VISIBLE);
            viewHolder.picView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // On API 24 and above the file is shared through FileProvider with the
                    // authority package name plus ".provider"; below that a plain file Uri is
                    // used.
                    if (Build.VERSION.SDK_INT > 23) {  //根据Android版本获取Uri
                        //如果手机系统版本大于或者等于android7.0则调用FileProvider.getUriForFile方法
                        fileURI = FileProvider.getUriForFile(context,context.getApplicationContext().getPackageName()+".provider",imageFile);
                    } else {  //如果手机系统版本小于android7.0则调用Uri.fromFile(file)
                        fileURI = Uri.fromFile(imageFile);
                    }
                    //查看原图
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    //授予接收方临时读取该Uri的权限
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intent.setDataAndType(fileURI, "image/*");
                    context.startActivity(intent);
                }
            });
        } else if(msg.getMsgType() == 2) {  //视频消息
            final File videoFile = new File(msg.getFilePath());  //获得原视频File对象
            // A fixed drawable stands in for the video; no frame is read from the file.
            Bitmap bm = BitmapFactory.decodeResource(this.context.getResources(), R.drawable.chat_video);  //获得视频缩略图对象
            bm = Common.imageResize(bm, 200, 200);  //对缩略图进行缩放
            viewHolder.picView.setImageBitmap(bm);  //设置ImageView项的内容
            viewHolder.picView.setVisibility(View.VISIBLE);
            viewHolder.picView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Uri videoUri;
                    if (Build.VERSION.SDK_INT > 23) {  //根据Android版本获取Uri
                        videoUri = FileProvider.getUriForFile(context,context.getApplicationContext().getPackageName()+".provider",videoFile);
                    } else {
                        videoUri = Uri.fromFile(videoFile);
                    }
                    //查看原视频
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    // The Uri is chosen by Android version, as in the image branch.
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    // The MIME type is always video/mp4, whatever the file's actual format.
                    intent.setDataAndType(videoUri, "video/mp4");
                    context.startActivity(intent);
                }
            });
        } else {
            // Text and unknown types get no picture.
            viewHolder.picView.setVisibility(View.GONE);
        }

        // Images and videos hide the text view, so their rows show only the picture.
        if (msg.getMsgType() == 0) {  //文本
            viewHolder.textView.setText(msg.getMsgText());
            viewHolder.textView.setVisibility(View.VISIBLE);
        } else {
            viewHolder.textView.setVisibility(View.GONE);
        }
    }

    /**
     * A new holder is filled on every getView call and holds only the four views of the half
     * chosen for that row.
     */
    class ViewHolder {
        ImageView headView;  //头像
        ImageView picView;  //图片
        TextView timeView;  //显示时间
        TextView textView;  //显示文字
    }
}

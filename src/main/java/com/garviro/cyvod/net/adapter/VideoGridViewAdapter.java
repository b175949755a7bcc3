/*
 * Fills a grid of video thumbnails from VideoBean items, and when a column count is given, sizes
 * each cell as a square of the screen width divided by that count. Rows whose bean has a bitmap
 * show it. On a tap, they store the bean's video path and bitmap in WeakDataHolder under the
 * public key constants and then send the "send_play_video_notice" broadcast, so a receiver can
 * read the clicked video from those keys. Rows without a bitmap are cleared, since a recycled view
 * could still hold another row's image and listener.
 */
package com.garviro.cyvod.net.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garviro.cyvod.net.R;
import com.garviro.cyvod.net.bean.VideoBean;
import com.garviro.cyvod.net.utils.WeakDataHolder;

import java.util.ArrayList;

public class VideoGridViewAdapter extends BaseAdapter {
    /**
     * These are the keys under which a tap stores the clicked bean's data in WeakDataHolder, and a
     * receiver of the play broadcast must read with the same keys.
     */
    public  static final String CLICK_BEAN_VIDEO_IMAGE = "click_bean_video_image";
    public  static final String CLICK_BEAN_VIDEO_PATH = "click_bean_video_path";
    public static final String CLICK_BEAN_VIDEO_TIME = "click_bean_video_time";
    private Context context;
    private ArrayList<VideoBean> bitmaps;
    private int gridColumns;
    /**
     * Stays 0 with the two-argument constructor, in which case getView leaves cell size to the
     * inflated layout.
     */
    private int imgRealWidth = 0;//imgView的真实宽度


    public VideoGridViewAdapter(Context context, ArrayList<VideoBean> bitmaps) {
        this.context = context;
        this.bitmaps = bitmaps;
    }

    /**
     * The context must be an Activity, because it is cast to read display metrics. gridColumns
     * must be non-zero, or the division throws ArithmeticException. A 1080-pixel-wide screen with
     * 3 columns gives 360 by 360 pixel cells.
     */
    public VideoGridViewAdapter(Context context, ArrayList<VideoBean> bitmaps, int gridColumns) {
        this.context = context;
        this.bitmaps = bitmaps;
        this.gridColumns = gridColumns;
        //获取屏幕宽度，并根据GridView的列数计算得出 imgRealWidth

        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) context).getWindowManager()
                .getDefaultDisplay().getMetrics(dm);
        int screenWidth = dm.widthPixels;

        imgRealWidth = screenWidth / gridColumns;
    }

    @Override
    public int getCount() {
        // A null list yields zero cells, so getView is never asked for a position.
        return bitmaps == null ? 0 : bitmaps.size();
    }

    @Override
    public Object getItem(int position) {
        return bitmaps == null ? null : bitmaps.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    static class ViewHolder {
        private ImageView img_video;
        private TextView tv_time;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A view is inflated only when no recycled one is offered. Its holder is stored as the
        // view's tag and read back on later calls.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_video_grid_view, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.img_video = (ImageView) convertView.findViewById(R.id.item_img_video);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        //拿到存放视频缩略图的集合数据，将其设置到item对应的ImageView上
        if (bitmaps.get(position).getVideoBitmap() != null) {

            //NOT NULL 重新依据真实宽度创建LayoutParams ，并设置已存在imgView上
            if (imgRealWidth != 0) {
                // These are square params of the computed width, and the padding of 5 set below is
                // in pixels.
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(imgRealWidth, imgRealWidth);
                viewHolder.img_video.setLayoutParams(lp);
                //to FITXY, while scale proportion not fix
                viewHolder.img_video.setScaleType(ImageView.ScaleType.FIT_XY);
                //add padding
                viewHolder.img_video.setPadding(5, 5, 5, 5);
            }
            // Rows without a bitmap have the image and click listener cleared below.
            viewHolder.img_video.setImageBitmap(bitmaps.get(position).getVideoBitmap());
            // The listener reads bitmaps.get(position) at tap time, so it uses whatever bean sits
            // at that index then.
            viewHolder.img_video.setOnClickListener(new View.OnClickListener() {
                @Override
                //点击得到当前ImageView对应的视频路径，并存到弱引用的数据池中,然后发送可以播放的广播
                public void onClick(View v) {
                    //可以开始解析并播放
                    Intent intent = new Intent();

                    WeakDataHolder.getInstence().saveData(CLICK_BEAN_VIDEO_PATH,bitmaps.get(position).getVideoPath());
                    WeakDataHolder.getInstence().saveData(CLICK_BEAN_VIDEO_IMAGE,bitmaps.get(position).getVideoBitmap());
                    intent.setAction("send_play_video_notice");
                    context.sendBroadcast(intent);
                    Log.e("VideoScan:","clickVideoPath:");
                }
            });

        } else {
            viewHolder.img_video.setImageBitmap(null);
            viewHolder.img_video.setOnClickListener(null);
        }
        return convertView;
    }


}

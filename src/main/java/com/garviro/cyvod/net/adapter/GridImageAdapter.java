/*
 * Shows picked pictures in a grid with a trailing add cell. getItemCount adds one position while
 * fewer than selectMax pictures are held, and getItemViewType marks that last position, index
 * itemLists.size(), as TYPE_CAMERA. Picture cells decode a reduced bitmap from the file path and
 * report clicks through the base listener, while the add cell calls onAddPicClickListener.
 */
package com.garviro.cyvod.net.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.garviro.cyvod.net.R;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.List;

/**
 * Grid of the picked pictures plus an "add" cell at the end while fewer than selectMax are picked.
 * Thumbnails are decoded from the local file paths; the add cell calls onAddPicClickListener.
 */
public class GridImageAdapter extends BaseRecyclerAdapter<LocalMedia> {
    public static final int TYPE_CAMERA = 1;
    public static final int TYPE_PICTURE = 2;
    private static final int THUMB_SIZE = 240;
    private Context mContext;
    private int selectMax = 9;
    private onAddPicClickListener mOnAddPicClickListener;

    public interface onAddPicClickListener {
        void onAddPicClick();
    }

    public GridImageAdapter(Context context, onAddPicClickListener listener) {
        this.mContext = context;
        this.mOnAddPicClickListener = listener;
    }

    public void setSelectMax(int selectMax) {
        this.selectMax = selectMax;
    }

    public void setList(List<LocalMedia> list) {
        setItemLists(list);
    }

    @Override
    public int getItemCount() {
        // With 3 pictures and a maximum of 9 the count is 4, the fourth being the add cell; with 9
        // pictures it is 9 and no add cell appears.
        return itemLists.size() < selectMax ? itemLists.size() + 1 : itemLists.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Position equals the list size only when the add cell exists, so this never marks a
        // picture as the add cell.
        return position == itemLists.size() ? TYPE_CAMERA : TYPE_PICTURE;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Both cell types use the same layout; only binding differs.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_grid_image, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        if (getItemViewType(position) == TYPE_CAMERA) {
            viewHolder.ivPicture.setImageResource(R.drawable.add_picture);
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOnAddPicClickListener.onAddPicClick();
                }
            });
        } else {
            viewHolder.ivPicture.setImageBitmap(decodeThumb(itemLists.get(position).getPath()));
            // bindListener sets a new click listener on the row, replacing the add-cell listener a
            // recycled view may still carry.
            bindListener(holder);
        }
    }

    //按缩略图大小解码本地图片
    private static Bitmap decodeThumb(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the image size, without allocating pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        // The sample doubles while the image halved once more would still be at least THUMB_SIZE
        // on both sides; a 4000x3000 file ends with sample 8 and decodes at 500x375, since 250x187
        // would drop below 240.
        while (options.outWidth / (sample * 2) >= THUMB_SIZE && options.outHeight / (sample * 2) >= THUMB_SIZE) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView ivPicture;

        ViewHolder(View view) {
            super(view);
            ivPicture = (ImageView) view.findViewById(R.id.iv_grid_image);
        }
    }
}

package com.garviro.cyvod.net.interfaces;

import android.widget.ImageView;

import java.util.List;

/**
 * Callback for a tap on one picture inside a nine-grid list item.
 */
public interface OnItemPictureClickListener {
	/**
	 * 
	 * @param itemPosition
	 *            Item的位置
	 * @param imagePosion
	 *            图片在该item中的九宫格位置
	 * @param name
	 *            当前名字
	 * @param urls
	 *            整个组的图片
	 * @param imageView
	 *            当前的图片
	 */
	void onItemPictureClick(int itemPosition, int imagePosion, String name,
			List<String> urls, ImageView imageView);
}

/*
 * Shows a list of category names. The row whose layout position equals the stored selection is
 * drawn in a highlight color and the others in dark gray; setSelection changes that index and
 * redraws every row.
 */
package com.garviro.cyvod.net.adapter;

import android.graphics.Color;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.garviro.cyvod.net.R;
import com.garviro.cyvod.net.bean.LeftBean;

import java.util.List;

/**
 * @function: 左侧列表的Adapter
 */

public class MyUpClassifyLeftAdapter extends BaseQuickAdapter<LeftBean, BaseViewHolder> {

    /**
     * Index of the selected row; it starts at 0, so the first row is highlighted until
     * setSelection is called.
     */
    private int position;

    public MyUpClassifyLeftAdapter(int layoutResId, List<LeftBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, LeftBean item) {
        helper.setTextColor(R.id.item_left_upclassify, Color.parseColor(helper.getLayoutPosition() == position ? "#8470FF" : "#363636"));
        helper.setText(R.id.item_left_upclassify, item.getName());
    }

    public void setSelection(int pos) {
        position = pos;
        notifyDataSetChanged();
    }
}

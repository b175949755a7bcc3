/*
 * Shows up to nine image addresses as a grid of square cells, and opens a full-screen swipeable
 * viewer when one is tapped. setUrlList filters the addresses into mUrlList, reuses or adds
 * ImageViews and starts the loads. onMeasure and onLayout read mUrlList to choose one, two or
 * three columns and the cell size. A tap works out the hosting list row's position and opens a
 * dialog pager over a copy of the URLs. Its caption is built from the DynamicBean set by
 * setDynamicBean.
 */
package com.garviro.cyvod.net.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.garviro.cyvod.net.bean.DynamicBean;
import com.garviro.cyvod.net.interfaces.OnItemPictureClickListener;
import com.garviro.cyvod.net.utils.NineUtils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * 动态图片九宫格：最多9张，1张时放大显示，4张时2x2，其余每行3张；点击图片全屏浏览（可左右滑动）。
 */
public class NewNineGridTestLayout extends ViewGroup implements OnItemPictureClickListener {

    /**
     * Addresses past the ninth accepted one are dropped.
     */
    private static final int MAX_COUNT = 9;
    private final List<String> mUrlList = new ArrayList<>();
    private DynamicBean mDynamicBean;
    /**
     * 3dp gap between cells, in pixels; four times it pads the viewer caption.
     */
    private final int mGap;

    public NewNineGridTestLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mGap = (int) (3 * getResources().getDisplayMetrics().density);
    }

    /**
     * Null entries and addresses without a file name (the site root plus an empty or "null"
     * Images value) are skipped.
     */
    public void setUrlList(List<String> urlList) {
        mUrlList.clear();
        if (urlList != null) {
            for (String url : urlList) {
                // Addresses ending in "/" or "/null" are rejected here, as is anything blank.
                if (url != null && url.trim().length() > 0 && !url.endsWith("/") && !url.endsWith("/null")
                        && mUrlList.size() < MAX_COUNT) {
                    mUrlList.add(url);
                }
            }
        }
        // Surplus children are removed from the end. The rest are reused as they stand, so their
        // child index keeps matching their URL index.
        while (getChildCount() > mUrlList.size()) {
            removeViewAt(getChildCount() - 1);
        }
        for (int i = 0; i < mUrlList.size(); i++) {
            final ImageView iv;
            if (i < getChildCount()) {
                iv = (ImageView) getChildAt(i);
            } else {
                iv = new ImageView(getContext());
                iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
                iv.setBackgroundColor(0xFFEEEEEE);
                addView(iv);
            }
            final int index = i;
            // Set again on every call, because a reused view would otherwise keep the index and
            // list of an earlier binding.
            iv.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Looked up at tap time, not at bind time, because a recycled row's adapter
                    // position can change.
                    int itemPosition = getItemPosition();
                    String name = NineUtils.getNameByPosition(itemPosition, index);
                    ViewCompat.setTransitionName(iv, name);
                    onItemPictureClick(itemPosition, index, name, mUrlList, iv);
                }
            });
            // fit() waits until the view has a measured size, then loads the image scaled to that
            // cell.
            Picasso.with(getContext()).load(mUrlList.get(i)).fit().centerCrop().into(iv);
        }
        // An empty grid takes no space in its row.
        setVisibility(mUrlList.isEmpty() ? GONE : VISIBLE);
        requestLayout();
    }

    public void setDynamicBean(DynamicBean dynamicBean) {
        mDynamicBean = dynamicBean;
    }

    /** Adapter position of the list row holding this grid, or 0 outside a list. */
    private int getItemPosition() {
        // Walks up the parents until a RecyclerView is found. The child kept each step is the row
        // view directly inside that list.
        View child = this;
        ViewParent parent = getParent();
        while (parent instanceof View) {
            if (parent instanceof RecyclerView) {
                int pos = ((RecyclerView) parent).getChildAdapterPosition(child);
                // getChildAdapterPosition returns -1 (NO_POSITION) while the position is unknown;
                // that is clamped to 0.
                return Math.max(pos, 0);
            }
            child = (View) parent;
            parent = parent.getParent();
        }
        return 0;
    }

    private int getColumns() {
        int n = mUrlList.size();
        // One image gives 1 column, four give a 2x2 grid, and any other count uses 3 columns.
        return n == 1 ? 1 : (n == 4 ? 2 : 3);
    }

    private int getCellSize(int width) {
        // A cell is a third of the width after two gaps. Width 300 with gap 3 gives (300 - 6) / 3
        // = 98, and a single image gets 2 * 98 + 3 = 199. Four images still use third-width cells,
        // so a 2x2 grid fills two thirds of the width.
        int cell = (width - 2 * mGap) / 3;
        return mUrlList.size() == 1 ? cell * 2 + mGap : cell;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int n = mUrlList.size();
        // Measures to zero height while there is nothing to show or no width yet.
        if (n == 0 || width == 0) {
            setMeasuredDimension(width, 0);
            return;
        }
        int content = width - getPaddingLeft() - getPaddingRight();
        int cell = getCellSize(content);
        // Rows are the column count rounded up. Five images in 3 columns give (5 + 2) / 3 = 2, and
        // four in 2 columns give 2.
        int rows = (n + getColumns() - 1) / getColumns();
        int childSpec = MeasureSpec.makeMeasureSpec(cell, MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(childSpec, childSpec);
        }
        // Height is the rows plus the gaps between them, plus vertical padding. Two rows of 98
        // with gap 3 give 199.
        setMeasuredDimension(width, rows * cell + (rows - 1) * mGap + getPaddingTop() + getPaddingBottom());
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // The cell size is recomputed from the final width, so layout matches whatever onMeasure
        // measured.
        int cell = getCellSize(getWidth() - getPaddingLeft() - getPaddingRight());
        int cols = getColumns();
        for (int i = 0; i < getChildCount(); i++) {
            // Index 4 with 3 columns lands in column 1, row 1, so left = padding + 101 and top =
            // padding + 101 when cell is 98 and gap is 3.
            int left = getPaddingLeft() + (i % cols) * (cell + mGap);
            int top = getPaddingTop() + (i / cols) * (cell + mGap);
            getChildAt(i).layout(left, top, left + cell, top + cell);
        }
    }

    /**
     * 全屏浏览该组图片，从点击的那张开始；底部显示序号和发布者、内容。
     */
    @Override
    public void onItemPictureClick(int itemPosition, int imagePosion, String name,
                                   final List<String> urls, ImageView imageView) {
        final Context context = getContext();
        final Dialog dialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        FrameLayout root = new FrameLayout(context);
        ViewPager pager = new ViewPager(context);
        final TextView tvInfo = new TextView(context);
        tvInfo.setTextColor(Color.WHITE);
        tvInfo.setMaxLines(4);
        int pad = mGap * 4;
        tvInfo.setPadding(pad, pad, pad, pad);
        root.addView(pager, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        root.addView(tvInfo, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        // A snapshot of the URLs. If this grid is rebound while the dialog is open, mUrlList
        // changes, but the pager's count and pages stay fixed.
        final List<String> list = new ArrayList<>(urls);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return list.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // Each page's ImageView is itself the key object returned by instantiateItem.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView iv = new ImageView(context);
                iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
                // Tapping the full-screen image closes the viewer.
                iv.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                container.addView(iv, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                Picasso.with(context).load(list.get(position)).into(iv);
                return iv;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // Removes the page's view when the pager drops it from its off-screen window.
                container.removeView((View) object);
            }
        });
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                tvInfo.setText(getInfoText(position, list.size()));
            }
        });
        // Starting on page 0 does not fire onPageSelected, so the caption is also set directly.
        pager.setCurrentItem(imagePosion, false);
        tvInfo.setText(getInfoText(imagePosion, list.size()));
        dialog.setContentView(root);
        dialog.show();
    }

    private String getInfoText(int position, int count) {
        // The caption starts with a 1-based counter, "3/9" for position 2 of 9. It adds the
        // poster's name, then the content on a new line, unless the content is null or the text
        // "null".
        StringBuilder sb = new StringBuilder((position + 1) + "/" + count);
        if (mDynamicBean != null && mDynamicBean.DynamicUserName != null) {
            sb.append("  ").append(mDynamicBean.DynamicUserName);
        }
        if (mDynamicBean != null && mDynamicBean.DynamicContent != null && !mDynamicBean.DynamicContent.equals("null")) {
            sb.append("\n").append(mDynamicBean.DynamicContent);
        }
        return sb.toString();
    }
}

/*
 * Builds a horizontal row of equal-width tabs, each an icon over a title. An optional extra view
 * can sit in the middle, and the row stays in step with a ViewPager. setTabItemViews adds the tabs
 * and their click handlers. setUpWithViewPager stores the pager and listens for page changes. Both
 * paths end in updatePosition, which marks exactly the tab at the current index as selected. Tab
 * clicks switch the pager, so setUpWithViewPager must have been called before any tab is tapped.
 */
package com.garviro.cyvod.net.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import java.util.List;

/**
 * 底部导航栏：一排TabItemView，可在中间插入一个按钮，并与ViewPager联动
 */
public class BottomTabView extends LinearLayout {
    /**
     * Holds only the tabs, not the centre view, so list indices match pager page indices.
     */
    private List<TabItemView> tabItemViews;
    private ViewPager viewPager;

    public BottomTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.BOTTOM);
    }

    public void setTabItemViews(List<TabItemView> tabItemViews) {
        setTabItemViews(tabItemViews, null);
    }

    /**
     * centerView放在中间位置（前一半标签之后），保留它自己的LayoutParams
     */
    public void setTabItemViews(List<TabItemView> tabItemViews, View centerView) {
        this.tabItemViews = tabItemViews;
        for (int i = 0; i < tabItemViews.size(); i++) {
            // The centre view goes before tab size/2. Four tabs give tab0, tab1, centre, tab2,
            // tab3. Five tabs put two tabs on the left and three on the right.
            if (centerView != null && i == tabItemViews.size() / 2) {
                addView(centerView);
            }
            // A final copy of the loop index for the listener; each tab keeps its own page number.
            final int position = i;
            TabItemView tab = tabItemViews.get(i);
            // Width 0 with weight 1 splits the room left after the centre view equally among the
            // tabs.
            addView(tab, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The highlight is updated at once, and the page switches without animation.
                    // onPageSelected then repeats the same update, which is harmless.
                    updatePosition(position);
                    viewPager.setCurrentItem(position, false);
                }
            });
        }
    }

    public void setUpWithViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updatePosition(position);
            }
        });
        // Brings the highlight in line with the page the pager already shows.
        updatePosition(viewPager.getCurrentItem());
    }

    /**
     * An index outside the list leaves every tab unselected.
     */
    private void updatePosition(int position) {
        for (int i = 0; i < tabItemViews.size(); i++) {
            tabItemViews.get(i).setStatus(i == position);
        }
    }

    /**
     * 单个标签：图标在上，文字在下，选中/未选中两套颜色和图标（均为资源id）
     */
    public static class TabItemView extends LinearLayout {
        /**
         * Colour and drawable resource ids, resolved each time the status changes.
         */
        private final int colorNormal, colorSelected, iconNormal, iconSelected;
        private final ImageView ivIcon;
        private final TextView tvTitle;

        public TabItemView(Context context, String title, int colorNormal, int colorSelected, int iconNormal, int iconSelected) {
            super(context);
            this.colorNormal = colorNormal;
            this.colorSelected = colorSelected;
            this.iconNormal = iconNormal;
            this.iconSelected = iconSelected;
            setOrientation(VERTICAL);
            setGravity(Gravity.CENTER);
            // 4dp of top and bottom padding, and a 24dp square icon, converted to pixels for this
            // display.
            int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
            setPadding(0, pad, 0, pad);
            int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, getResources().getDisplayMetrics());
            ivIcon = new ImageView(context);
            addView(ivIcon, new LayoutParams(size, size));
            tvTitle = new TextView(context);
            tvTitle.setText(title);
            tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            addView(tvTitle, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            // Every tab starts unselected until updatePosition marks one.
            setStatus(false);
        }

        public void setStatus(boolean selected) {
            // Sets the view's own selected state too, so selector drawables and backgrounds on the
            // tab follow it.
            setSelected(selected);
            tvTitle.setTextColor(ContextCompat.getColor(getContext(), selected ? colorSelected : colorNormal));
            ivIcon.setImageResource(selected ? iconSelected : iconNormal);
        }
    }
}

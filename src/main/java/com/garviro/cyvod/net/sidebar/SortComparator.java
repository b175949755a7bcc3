/*
 * Sorts friends by getWord, then by getPinyin ignoring case within one letter, with "#" placed
 * last.
 */
package com.garviro.cyvod.net.sidebar;

import com.garviro.cyvod.net.bean.UserBean;

import java.util.Comparator;

/**
 * Orders friends by index letter (A-Z, "#" last), then by pinyin.
 */
public class SortComparator implements Comparator<UserBean> {

    @Override
    public int compare(UserBean o1, UserBean o2) {
        String w1 = o1.getWord();
        String w2 = o2.getWord();
        if (w1.equals(w2)) {
            return o1.getPinyin().compareToIgnoreCase(o2.getPinyin());
        }
        if (w1.equals("#")) {
            return 1;
        }
        if (w2.equals("#")) {
            return -1;
        }
        // Plain string order sorts single capitals A to Z. "#" has to be handled first because it
        // would otherwise sort before "A".
        return w1.compareTo(w2);
    }
}

/*
 * Keeps one static list of BadgeView objects that any screen can add to and read back directly,
 * shared for the whole process.
 */
package com.garviro.cyvod.net.im;

import java.util.ArrayList;
import java.util.List;

//用来存储BadgeView的集合，方便在各个界面中访问和修改
public class BadgeManager {
    private static List<BadgeView> badgeList = new ArrayList<>();

    public static void addBadge(BadgeView bv) {
        badgeList.add(bv);
    }

    public static List<BadgeView> getBadgeViewList() {
        return badgeList;
    }
}

/*
 * Holds four user counters as strings; three have accessors, and DemandCount is read as a field.
 */
package com.garviro.cyvod.net.bean;

public class UserPostBean {
    public String UserPostCount;
    public String UserTopicCount;//创建了多少话题
    public String UserDynamicCount;//动态
    public String DemandCount;//用户个人需求集合

    public String getUserPostCount() {
        return UserPostCount;
    }

    public void setUserPostCount(String UserPostCount) {
        this.UserPostCount = UserPostCount;
    }
    /**
     * Accessor names differ from their fields: getUserTpoicCount returns UserTopicCount, and
     * setUserDynamicCpunt sets UserDynamicCount.
     */
    public String getUserTpoicCount() {
        return UserTopicCount;
    }

    public void setUserTopicCount(String UserTopicCount) {
        this.UserTopicCount = UserTopicCount;
    }
    public String getUserDynamicCount() {
        return UserDynamicCount;
    }

    public void setUserDynamicCpunt(String UserDynamicCount) {
        this.UserDynamicCount = UserDynamicCount;
    }

}

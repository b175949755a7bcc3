/*
 * Holds one topic as eleven public strings, covering its circle, owner, content, counts, follow
 * status and a dynamic id. Only TopicTitle has a getter and setter.
 */
package com.garviro.cyvod.net.bean;

public class TopicBean {
    public String TopicId;
    public String CircleId;
    public String CircleName;
    public String UserId;
    public String TopicTitle;
    public String Contents;
    public String TopicContent;
    public String DiscussionCounts;
    public String TopicFollowCounts;
    public String TopicFollowStatus;
    public String DynamicId;

    public String getTopicTitle() {
        return TopicTitle;
    }

    public void setTopicTitle(String topicTitle) {
        this.TopicTitle = topicTitle;
    }
}

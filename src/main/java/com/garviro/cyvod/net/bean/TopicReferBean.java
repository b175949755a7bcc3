/*
 * Pairs a topic title with a topic id in private fields reached only through lowercase-named
 * accessors. The no-argument constructor leaves both null until the setters run.
 */
package com.garviro.cyvod.net.bean;

public class TopicReferBean {

    private String topictitle;
    private String topicid;

    public TopicReferBean() {

    }

    /**
     * Takes the title first and the id second; swapping the two arguments would silently store
     * each in the wrong field.
     */
    public TopicReferBean(String topictitle, String topicid) {
        this.topictitle = topictitle;
        this.topicid = topicid;
    }

    public String gettopicid() {
        return topicid;
    }

    public void settopicid(String topicid) {
        this.topicid = topicid;
    }

    public String gettopictitle() {
        return topictitle;
    }

    public void settopictitle(String topictitle) {
        this.topictitle = topictitle;
    }

}

/*
 * Holds one chat message. Its values are set only in the constructor and read through getters.
 * ChatActivity builds outgoing messages with it and sorts loaded ones by msgDate.
 */
package com.garviro.cyvod.net.im;

import java.util.Date;

/**
 * One chat message row of the local store (MsgDB): msgType 0 text, 1 image, 2 video;
 * toOrFrom 1 = received from the friend, 0 = sent by the user.
 */
public class MsgBean {
    /**
     * Sender's user id. ChatActivity puts its own id here for sent messages.
     */
    private String msgFrom;
    /**
     * Recipient's user id.
     */
    private String msgTo;
    private int msgType;
    private String msgText;
    /**
     * The file for image or video messages. Text messages sent by ChatActivity carry an empty
     * string here.
     */
    private String filePath;
    private int toOrFrom;
    /**
     * The sort key in ChatActivity.loadMsgs, so it must not be null for loaded messages.
     */
    private Date msgDate;

    public MsgBean(String msgFrom, String msgTo, int msgType, String msgText, String filePath,
                   int toOrFrom, Date msgDate) {
        this.msgFrom = msgFrom;
        this.msgTo = msgTo;
        this.msgType = msgType;
        this.msgText = msgText;
        this.filePath = filePath;
        this.toOrFrom = toOrFrom;
        this.msgDate = msgDate;
    }

    public String getMsgFrom() {
        return msgFrom;
    }

    public String getMsgTo() {
        return msgTo;
    }

    public int getMsgType() {
        return msgType;
    }

    public String getMsgText() {
        return msgText;
    }

    public String getFilePath() {
        return filePath;
    }

    public int getToOrFrom() {
        return toOrFrom;
    }

    public Date getMsgDate() {
        return msgDate;
    }
}

/*
 * Holds one comment as seven public strings: id, author id, image and name, time, content and like
 * count. Every field also has a getter and setter that read or write that same field, so the field
 * and its accessors always agree.
 */
package com.garviro.cyvod.net.bean;

public class CommentBean {
    public String CommentId;
    public String CommentUserId;
    public String CommentUserImage;
    public String CommentUserName;
    public String CommentTime;
    public String CommentContent;
    public String CommentLike;

    /**
     * The like count is text; callers parse it to change it and store the new text through
     * setCommentLike or the field.
     */
    public String getCommentLike() {
        return CommentLike;
    }

    public void setCommentLike(String commentLike) {
        CommentLike = commentLike;
    }
    public String getCommentId() {
        return CommentId;
    }

    public void setCommentId(String commentId) {
        this.CommentId = commentId;
    }

    public String getCommentTime() {
        return CommentTime;
    }

    public void setCommentTime(String commentTime) {
        this.CommentTime = commentTime;
    }
    public String getCommentUserId() {
        return CommentUserId;
    }

    public void setCommentUserId(String commentUserId) {
        this.CommentUserId = commentUserId;
    }

    public String getCommentContent() {
        return CommentContent;
    }

    public void setCommentContent(String commentContent) {
        this.CommentContent = commentContent;
    }

    public String getCommentUserImage() {
        return CommentUserImage;
    }

    public void setCommentUserImage(String commentUserImage) {
        CommentUserImage = commentUserImage;
    }

    public String getCommentUserName() {
        return CommentUserName;
    }

    public void setCommentUserName(String commentUserName) {
        this.CommentUserName = commentUserName;
    }
}

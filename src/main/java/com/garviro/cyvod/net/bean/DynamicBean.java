/*
 * Serializable record for one feed post. It holds author, time, circle, content, counts, like
 * status, attachment, report count, an image list, and the fields of a shared item or topic the
 * post points to. Serializable lets a whole post travel in an Intent or Bundle. Public fields and
 * accessors touch the same storage, and toString gives a one-line summary for logging.
 */
package com.garviro.cyvod.net.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Serialization succeeds only if DynamicImages holds a serializable list; the default ArrayList
 * is, but a list passed to setDynamicImages must be too.
 */
public class DynamicBean implements Serializable{

    public String DynamicId;                //动态id
    public String DynamicUserID;            //动态发布者id (reply UserId)
    public String DynamicUserHead ;          //动态用户头像
    public String DynamicUserName  ;          //动态用户名字
    public String DynamicUpLoadTime ;         //动态发布时间

    public String DynamicCircleName ;          //动态和圈子名字
    public String DynamicContent  ;            //动态内容
    /**
     * Comment, like and report counts are strings; callers parse them before arithmetic and write
     * the result back as text.
     */
    public String DynamicComment ;            //动态评论数
    public String DynamicLike ;             //动态点赞数
    public String DynamicLikeStatus ;      //动态点赞状态
    public String DynamicFujian ;         //动态附件地址
    public String DynamicReport;          //动态被举报数 (reply reportnum)

    /**
     * Starts as an empty list, so a post without images has size 0 and getDynamicImages is
     * non-null unless setDynamicImages is given null.
     */
    public List<String> DynamicImages = new ArrayList<>();     //动态图片列表
    /**
     * ReleaserId, the topic fields, Tag, FollowStatus, ShareImage2, DynamicUserID and
     * DynamicReport have no accessors and are used only as public fields.
     */
    public String ReleaserId ;//发布者ID (返回参数)
    public String ShareId;                    //分享信息ID
    public String ShareTitle;                 //分享信息标题
    public String ShareImage;                 //分享信息图片地址
    public String ShareUrl;                   //分享信息网址地址
    public String ShareCommentContent;        //分享信息评论内容
    public String TopicTitle;                 //动态评论所在的专题
    public String TopicId;                    //专题Id
    public String Tag;
    public String FollowStatus ;
    public String ShareImage2;
    /**
     * Defaults to false and is separate from the server text fields. The field and the getter may
     * share the name isShowAll because Java keeps fields and methods in separate namespaces.
     */
    public boolean isShowAll = false;

    /**
     * Each accessor reads or assigns its public field directly, so a value set by either route is
     * seen by both.
     */
    public String getDynamicId() {
        return DynamicId;
    }

    public void setDynamicId(String dynamicId) {
        this.DynamicId = dynamicId;
    }

    public String getDynamicUserHead() {
        return DynamicUserHead;
    }

    public void setDynamicUserHead(String dynamicUserHead) {
        this.DynamicUserHead = dynamicUserHead;
    }

    public String getDynamicUserName() {
        return DynamicUserName;
    }

    public void setDynamicUserName(String dynamicUserName) {
        this.DynamicUserName = dynamicUserName;
    }

    public String getDynamicUpLoadTime() {
        return DynamicUpLoadTime;
    }

    public void setDynamicUpLoadTime(String dynamicUpLoadTime) {
        this.DynamicUpLoadTime = dynamicUpLoadTime;
    }

    public String getDynamicCircleName() {
        return DynamicCircleName;
    }

    public void setDynamicCircleName(String dynamicCircleName) {
        this.DynamicCircleName = dynamicCircleName;
    }

    public String getDynamicContent() {
        return DynamicContent;
    }

    public void setDynamicContent(String dynamicContent) {
        this.DynamicContent = dynamicContent;
    }

    public String getDynamicComment() {
        return DynamicComment;
    }

    public void setDynamicComment(String dynamicComment) {
        this.DynamicComment = dynamicComment;
    }

    public String getDynamicLike() {
        return DynamicLike;
    }

    public void setDynamicLike(String dynamicLike) {
        this.DynamicLike = dynamicLike;
    }

    public String getDynamicLikeStatus() {
        return DynamicLikeStatus;
    }

    public void setDynamicLikeStatus(String dynamicLikeStatus) {
        this.DynamicLikeStatus = dynamicLikeStatus;
    }

    public String getShareId() {
        return ShareId;
    }

    public void setShareId(String shareId) {
        this.ShareId = shareId;
    }

    public String getShareTitle() {
        return ShareTitle;
    }

    public void setShareTitle(String shareTitle) {
        ShareTitle = shareTitle;
    }

    public String getShareImage() {
        return ShareImage;
    }
    public void setShareImage(String shareImage) {
        ShareImage = shareImage;
    }
    public String getShareUrl() {
        return ShareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.ShareUrl = shareUrl;
    }

    public String getShareCommentContent() {
        return ShareCommentContent;
    }

    public void setShareCommentContent(String shareCommentContent) {
        ShareCommentContent = shareCommentContent;
    }

    public List<String> getDynamicImages() {
        return DynamicImages;
    }

    /**
     * Stores the given list object itself, replacing the default, so later changes to that list
     * show through this bean.
     */
    public void setDynamicImages(List<String> dynamicImages) {
        DynamicImages = dynamicImages;
    }

    public boolean isShowAll() {
        return isShowAll;
    }

    public void setShowAll(boolean showAll) {
        isShowAll = showAll;
    }
    public String getDynamicFujian() {
        return DynamicFujian;
    }
    public void setDynamicFujian(String dynamicFujian) {
        this.DynamicFujian = dynamicFujian;
    }

    /**
     * Joins sixteen labelled values with commas. Null fields print as "null", and the image list
     * prints through List.toString: an id of 7 with images a and b gives text starting
     * "DynamicId:7," and containing "DynamicImages:[a, b],". Fields without getters, such as
     * ReleaserId, Tag and the topic fields, are left out.
     */
    @Override
    public String toString() {
        return "DynamicId:" + getDynamicId() + "," +
                "DynamicUserHead："+ getDynamicUserHead() + "," +
                "DynamicUserName："+ getDynamicUserName() + "," +
                "DynamicUpLoadTime："+ getDynamicUpLoadTime() + "," +
                "DynamicCircleName："+ getDynamicCircleName() + "," +
                "DynamicContent:"+ getDynamicContent() + "," +
                "DynamicComment:"+ getDynamicComment() + "," +
                "DynamicLike:"+ getDynamicLike() + "," +
                "DynamicLikeStatus"+ getDynamicLikeStatus() + "," +
                "ShareId:"+ getShareId() + "," +
                "ShareTitle:"+ getShareTitle() + "," +
                "ShareImage:"+ getShareImage() + "," +
                "ShareUrl:"+ getShareUrl() + "," +
                "ShareCommentContent"+ getShareCommentContent()+ "," +
                "DynamicImages:"+ getDynamicImages()+ "," +
                "DynamicFujian:"+ getDynamicFujian();
    }
}

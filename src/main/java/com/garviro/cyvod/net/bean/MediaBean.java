/*
 * String-only record for one audio item. It has nineteen public fields, fifteen of which also have
 * a getter and setter over the same field. MediaUpLoaderId, MediaLikeStatus, MediaInformStatus and
 * Mediadingyuestatus have no accessors and are read as fields. Scores and counters arrive as text,
 * so callers parse them before any arithmetic and convert back to a string before storing.
 */
package com.garviro.cyvod.net.bean;

public class MediaBean {
     public String MediaId;           //音频Id           -->（返回）
     public String MediaPicture;               //音频图片地址
     public String MediaTitle;                 //音频名称
     public String MediaTimeslice;             //（分段）音频 时间轴
     public String MediaUpLoader;               //音频上传者
    public String MediaUpLoaderId;          //音频上传者Id（返回）
     /**
      * The score is text like the counters below; parsing it can fail on empty or non-numeric
      * values, so callers must handle that.
      */
     public String MediaScore;                 //音频评分
     public String MediaUpLoadTime;            //音频上传时间
     public String MediaAuthor;                //音频作者
     public String MediaTag;                   //音频标签
     /**
      * The like, browse, report and collect counts are strings, not numbers, so incrementing one
      * means parsing, adding and writing the new text back.
      */
     public String MediaLike;                  //音频点赞数量
     public String MediaBrowse;               //音频浏览量
     public String MediaInform;                //音频举报量
     public String MediaCollect;              //音频收藏
     public String MediaSource;                //音频来源
     public String MediaType;                  //音频类型 （返回）
     public String MediaLikeStatus;           //音频点赞状态（返回）
     public String MediaInformStatus;          //用户举报状态（返回）
    public String Mediadingyuestatus;          //用户举是否定阅状态（返回）

    /**
     * Each setter assigns without checking, so null or empty text is stored as given and surfaces
     * later wherever callers display or parse it.
     */
    public String getMediaUpLoader() {
        return MediaUpLoader;
    }

    public void setMediaUpLoader(String mediaUpLoader) {
        MediaUpLoader = mediaUpLoader;
    }
    public String getMediaId() {
        return MediaId;
    }

    public void setMediaId(String mediaId) {
        MediaId = mediaId;
    }


    public String getMediaLike() {
        return MediaLike;
    }

    public void setMediaLike(String mediaLike) {
        MediaLike = mediaLike;
    }

    public String getMediaUpLoadTime() {
        return MediaUpLoadTime;
    }

    public void setMediaUpLoadTime(String mediaUpLoadTime) {
        MediaUpLoadTime = mediaUpLoadTime;
    }

    /**
     * MediaInform is the report count; the current user's own report state lives in the separate
     * MediaInformStatus field.
     */
    public String getMediaInform() {
        return MediaInform;
    }

    public void setMediaInform(String mediaInform) {
        MediaInform = mediaInform;
    }




    public String getMediaCollect() {
        return MediaCollect;
    }

    public void setMediaCollect(String mediaCollect) {
        MediaCollect = mediaCollect;
    }


    public String getMediaTitle() {
        return MediaTitle;
    }

    public void setMediaTitle(String mediaTitle) {
        MediaTitle = mediaTitle;
    }

    public String getMediaPicture() {
        return MediaPicture;
    }

    public void setMediaPicture(String mediaPicture) {
        MediaPicture = mediaPicture;
    }

    public String getMediaSource() {
        return MediaSource;
    }

    public void setMediaSource(String mediaSource) {
        MediaSource = mediaSource;
    }

    public String getMediaTimeslice() {
        return MediaTimeslice;
    }

    public void setMediaTimeslice(String mediaTimeslice) {
        MediaTimeslice = mediaTimeslice;
    }

    public String getMediaScore() {
        return MediaScore;
    }

    public void setMediaScore(String mediaScore) {
        MediaScore = mediaScore;
    }

    public String getMediaTag() {
        return MediaTag;
    }

    public void setMediaTag(String mediaTag) {
        MediaTag = mediaTag;
    }

    public String getMediaAuthor() {
        return MediaAuthor;
    }

    public void setMediaAuthor(String mediaAuthor) {
        MediaAuthor = mediaAuthor;
    }

    public String getMediaType() {
        return MediaType;
    }

    public void setMediaType(String mediaType) {
        MediaType = mediaType;
    }  public String getMediaBrowse() {
        return MediaBrowse;
    }

    public void setMediaBrowse(String mediaBrowse) {
        MediaBrowse = mediaBrowse;
    }

}

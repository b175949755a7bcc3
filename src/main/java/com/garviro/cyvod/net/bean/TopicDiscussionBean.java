/*
 * Public-field record for one discussion post under a topic, shaped like DynamicBean's post:
 * author, time, like and comment counts, like and follow status, images, and shared-item fields.
 * It has no methods and does not implement Serializable.
 */
package com.garviro.cyvod.net.bean;

import java.util.ArrayList;
import java.util.List;

public class TopicDiscussionBean {
    public String TopicDiscussionId      ;       //专题评论id
    public String TopicDiscussionContent ;       //专题评论内容
    /**
     * Like and comment counts are strings; callers parse them before arithmetic.
     */
    public String TopicDiscussionLike    ;         //专题评论点赞数
    public String FollowUserStatus  ;            //当前用户是否关注专题评论发布者
    public String TopicUpLoadTime   ;            //专题发布时间
    public String TopicUserID  ;                  //专题评论用户id
    public String TopicUserName;                   //专题评论用户名字
    public String  TopicUserHead    ;              //专题评论用户的头像

    public String  TopicId ;                       //所在专题的Id(返回)
    public String TopicTitle   ;                   //所在专题的标题
    public String TopicDiscussionComment ;         //专题评论评论数
    public String TopicDiscussionLikeStatus ;      //专题评论点赞状态
    /**
     * Starts as an empty list, so a post without images has size 0 rather than null.
     */
    public List<String> TopicDiscussionImages =new ArrayList<>();  //专题评论图片
    public String ReleaserId;//发布者ID (返回参数)
    public String ShareId;                    //分享信息ID
    public String ShareTitle;                 //分享信息标题
    public String ShareImage;                 //分享信息图片地址
    public String ShareImage2;
    public String ShareUrl;                   //分享信息网址地址
    public String ShareCommentContent;        //分享信息评论内容
    public String Tag;

    /**
     * Defaults to false and has no accessor, so callers read and flip it directly.
     */
    public boolean isShowAll = false;

}

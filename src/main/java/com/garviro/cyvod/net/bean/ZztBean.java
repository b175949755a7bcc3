package com.garviro.cyvod.net.bean;

/**
 * Topic page record. ZztTime must contain a "T", since the adapter cuts the date at its last "T".
 */
public class ZztBean {
    public String ZztId;             //         <-----（返回）
    public String ZztPicture;           //    专题页面图片地址
    public String ZztTitle;              //     专题页面标题
    public String ZztTime;               //   专题发布时间
    public String ZztType;               //     专题类型
    public String ZztLaiyuan;            //     专题来源
    public String ZztContent;             //    专题内容
    public String ZztMenlei;              //     专题门类
    public String ZztSubsStatus;              //     专题    用户订阅状态     <-----（返回）
}

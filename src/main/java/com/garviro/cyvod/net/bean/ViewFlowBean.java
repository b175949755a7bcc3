/*
 * Holds one banner entry's picture url, title and link. Each has a getter and setter over the same
 * public field.
 */
package com.garviro.cyvod.net.bean;

//用户的主页顶部平移栏
public class ViewFlowBean {

    public String ViewPictureUrl;//顶部图片
    public String ViewTitle;//顶部标题
    public String ViewLink;//点进去图片

    public String getViewPictureUrl() {

        return ViewPictureUrl;
    }

    /**
     * The parameter is named ViewPictureCount, but its value is stored as the picture url.
     */
    public void setViewPictureUrl(String ViewPictureCount) {
        this.ViewPictureUrl = ViewPictureCount;
    }
    public String getViewTitle() {

        return ViewTitle;
    }

    public void setViewTitle(String ViewTitle) {
        this.ViewTitle = ViewTitle;
    }
    public String getViewLink() {

        return ViewLink;
    }

    public void setViewLink(String ViewLink) {
        this.ViewLink = ViewLink;
    }

}

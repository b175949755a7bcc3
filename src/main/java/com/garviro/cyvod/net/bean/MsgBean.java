/*
 * Three public strings for one message-list row: name, state and picture.
 */
package com.garviro.cyvod.net.bean;

//用户的Msgfragment的信息
public class MsgBean {
    public String userNameMsg;
    public String userStateMsg;
    public String userPictureMsg;

}

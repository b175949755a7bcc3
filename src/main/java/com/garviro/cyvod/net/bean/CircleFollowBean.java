/*
 * Holds a follower's id, name and image name; only the image name has a getter and setter.
 */
package com.garviro.cyvod.net.bean;

public class CircleFollowBean {
    public String FollowUserId;
    public String FollowUserName;
    public String FollowimageName;

    public String getFollowimageName() {
        return FollowimageName;
    }

    public void setFollowimageName(String followimageName) {
        FollowimageName = followimageName;
    }


}

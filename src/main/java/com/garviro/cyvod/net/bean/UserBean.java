/*
 * Holds one user's role, state, identity, contact, score and picture as strings. Three derived
 * name forms are kept in private fields and exposed through read-only getters.
 */
package com.garviro.cyvod.net.bean;

import com.garviro.cyvod.net.sidebar.PinYinStringHelper;

public class UserBean {

    public String userRole;//权限 0： 普通用户  1：管理员  2：编辑人员
    public String userState;//权限 判断是否通过认证 0： 没通过  1：通过
    public String userId;
    public String userName;
    public String userEmail;
    public String userRegistTime;
    public String unionid;
    // 姓名的拼音
    private String pinyin;
    // 姓名的简拼
    private String jianpin;
    // 显示数据拼音的首字母
    private String word;

    public String userScore;//积分
    public String userPicture;//头像
    public String userPostCount;

    /**
     * Fills pinyin, word and jianpin from the name through PinYinStringHelper. Assigning the
     * public userName field directly leaves those three stale or null.
     */
    public void setUserName(String userName) {
        this.userName = userName;
        this.pinyin = PinYinStringHelper.getPingYin(userName);
        this.word = PinYinStringHelper.getAlpha(userName);
        this.jianpin = PinYinStringHelper.getPinYinHeadChar(userName);
    }

    public String getPinyin() {
        return pinyin;
    }

    public String getJianpin() {
        return jianpin;
    }

    public String getWord() {
        return word;
    }
}

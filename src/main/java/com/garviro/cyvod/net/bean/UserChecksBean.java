/*
 * Three public strings holding check-in counts; no methods, and the values stay text.
 */
package com.garviro.cyvod.net.bean;

public class UserChecksBean {  //用户的每日签到信息

    //当前的签到人数
    public String number;
    //当前用户最高连续签到天数
    public String MaxContinuousDays;
    //当前用户累积签到天数
    public String CumulativeDays;
}

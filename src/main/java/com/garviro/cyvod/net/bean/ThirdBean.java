/*
 * Two public strings, an id and a name, with no methods.
 */
package com.garviro.cyvod.net.bean;

public class ThirdBean {
    public String thirdId;//第三方资源列表
    public String thirdName;
}

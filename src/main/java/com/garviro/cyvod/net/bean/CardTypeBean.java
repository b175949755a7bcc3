/*
 * Three public string fields, code, status and name, with no behaviour.
 */
package com.garviro.cyvod.net.bean;

//分版栏目列表
public class CardTypeBean {
    public String code;
    public String status;
    public String name;
}

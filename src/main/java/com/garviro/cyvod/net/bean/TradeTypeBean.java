/*
 * Three public strings, code, status and name, with no behaviour; the same shape as CardTypeBean.
 */
package com.garviro.cyvod.net.bean;

public class TradeTypeBean {
    public String code;
    public String status;
    public String name;
}

/*
 * Public string fields link an item to its releaser and applicant, with the applicant's contact
 * details, trade style and status.
 */
package com.garviro.cyvod.net.bean;

//请求对接列表
public class DuijieBean {

    public String DuijieDemandId;//求搜信息ID
    public String DuijieMusicId;//GOOD信息Id
    public String DuijieSecondId;//二手货信息Id
    public String DuijieReleaserId;//发布者信息id
    public String DuijieDemanderId;//申请发布信息Id
    public String DuijieTradeStyle;//交易方式
    public String DuijieDemanderName;//申请发布者name
    public String DuijieDemanderEmail;//申请发布者Email
    public String DuijieDemanderTelPhone;//申请发布者电话
    public String DuijieDemanderWorkPlace;//申请发布者工作地点
    public String DuijieTradeStatus;//交易状态

    /**
     * Only the trade status has a getter; every other field is read directly.
     */
    public String getDuijieTradeStatus() {
        return DuijieTradeStatus;
    }

}

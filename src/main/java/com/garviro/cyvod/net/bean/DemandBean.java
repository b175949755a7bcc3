/*
 * Eleven public string fields describe one demand post, including image data, text, author and
 * releaser id; there are no methods.
 */
package com.garviro.cyvod.net.bean;

public class DemandBean {
    public String DemandId;
    public String DemandName;
    public String DemandTime;
    public String DemandForm;
    public String DemandImgUrl;
    public String DemandImages;
    public String DemandZhaiYao;
    public String DemandTagName;
    public String DemandText;
    public String DemandaAuthor;
    public String ReleaserId;

}

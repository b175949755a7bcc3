/*
 * Holds one assignment's id, score, submit time and type name as strings.
 */
package com.garviro.cyvod.net.bean;

public class AssignBean {
    public String assignId;
    public String assignScore;
    public String assignSubmitTime;
    public String assignTypeName;
}

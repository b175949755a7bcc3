/*
 * Holds one tag name; getName returns tagName rather than a separate field.
 */
package com.garviro.cyvod.net.bean;

public class ScienceColumnBean {
    public String tagName;
     public String getName() {
        return tagName;
    }
}

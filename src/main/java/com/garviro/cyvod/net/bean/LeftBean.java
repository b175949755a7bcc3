package com.garviro.cyvod.net.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * A first-level category in the upload category picker (left column) with its categories (right column).
 */
public class LeftBean {
    private String name;
    /**
     * Starts empty, never null; the caller fills it after construction.
     */
    public List<ThirdBean> thirdList = new ArrayList<>();

    public LeftBean(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}

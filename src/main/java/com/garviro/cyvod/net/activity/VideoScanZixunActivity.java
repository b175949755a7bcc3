package com.garviro.cyvod.net.activity;

/**
 * VideoScanActivity for news (资讯) uploads: the chosen video goes to VideoShowZixunActivity.
 */
public class VideoScanZixunActivity extends VideoScanActivity {
    @Override
    protected Class<?> formClass() {
        // Only the target form differs; scanning and permission handling are inherited.
        return VideoShowZixunActivity.class;
    }
}

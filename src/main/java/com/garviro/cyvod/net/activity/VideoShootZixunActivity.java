package com.garviro.cyvod.net.activity;

/**
 * VideoShootActivity for news (资讯) uploads: the recorded video goes to VideoShowZixunActivity.
 */
public class VideoShootZixunActivity extends VideoShootActivity {
    @Override
    protected Class<?> formClass() {
        // Only the target form differs; recording and permission handling are inherited.
        return VideoShowZixunActivity.class;
    }
}

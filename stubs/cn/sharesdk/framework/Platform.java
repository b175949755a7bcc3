// Stand-in for ShareSDK's cn.sharesdk.framework.Platform. No share platform is built in: share()
// keeps the parameters in lastShare (for a run or test to read) and answers the listener on the
// main thread as a platform does after a share: onComplete.
package cn.sharesdk.framework;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.HashMap;

public class Platform {
    public static final int SHARE_TEXT = 1;
    public static final int ACTION_SHARE = 9;

    public static volatile ShareParams lastShare;

    private final String name;
    private PlatformActionListener listener;

    public static class ShareParams {
        private String text;
        private int shareType;

        public void setText(String text) {
            this.text = text;
        }

        public String getText() {
            return text;
        }

        public void setShareType(int shareType) {
            this.shareType = shareType;
        }
    }

    public Platform(String name) {
        this.name = name;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    /**
     * This stub always reports success through onComplete and never calls onError or onCancel;
     * ShareSDK reports a failed or cancelled share through those.
     */
    public void share(ShareParams params) {
        lastShare = params;
        Log.i("ShareSDK", name + ": " + params.getText());
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onComplete(Platform.this, ACTION_SHARE, new HashMap<String, Object>());
                }
            }
        });
    }
}

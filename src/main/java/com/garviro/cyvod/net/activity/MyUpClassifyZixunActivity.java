package com.garviro.cyvod.net.activity;

/**
 * The category picker started by VideoShowZixunActivity; it works as MyUpClassifyActivity does.
 */
public class MyUpClassifyZixunActivity extends MyUpClassifyActivity {
}

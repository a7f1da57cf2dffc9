/*
 * Receives WeChat callback launches, hands the launching Intent to WeChatModule.handleIntent and
 * finishes at once, so it never shows any UI.
 */
package com.renvinia.liveclassroom.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.theweflex.react.WeChatModule;

public class WXEntryActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WeChatModule.handleIntent(getIntent());
        finish();
    }
}

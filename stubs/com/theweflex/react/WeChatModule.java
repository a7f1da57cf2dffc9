// Stand-in for react-native-wechat's WeChatModule (a sign-in service, not rebuilt here): handleIntent
// keeps the intents handed to it and answers nothing.
package com.theweflex.react;

import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

public class WeChatModule {
    private static final List<Intent> sHandledIntents = new ArrayList<>();

    public static void handleIntent(Intent intent) {
        sHandledIntents.add(intent);
    }

    public static List<Intent> getHandledIntents() {
        return sHandledIntents;
    }
}

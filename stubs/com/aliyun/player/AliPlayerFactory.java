// Stand-in for the Aliyun player SDK's AliPlayerFactory (a renderer, not rebuilt here): makes stand-in
// players and keeps them, in order, for whoever plays the media's part.
package com.aliyun.player;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class AliPlayerFactory {
    private static final List<AliPlayer> sCreatedPlayers = new ArrayList<>();

    public static AliPlayer createAliPlayer(Context context) {
        AliPlayer player = new AliPlayer();
        sCreatedPlayers.add(player);
        return player;
    }

    public static List<AliPlayer> getCreatedPlayers() {
        return sCreatedPlayers;
    }
}

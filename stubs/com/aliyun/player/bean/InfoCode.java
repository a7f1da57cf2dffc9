// Stand-in for the Aliyun player SDK's InfoCode (a renderer, not rebuilt here).
package com.aliyun.player.bean;

public enum InfoCode {
    CurrentPosition
}

// Stand-in for the Aliyun player SDK's ErrorInfo (a renderer, not rebuilt here).
package com.aliyun.player.bean;

public class ErrorInfo {
}

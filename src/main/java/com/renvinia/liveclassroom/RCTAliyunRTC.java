/*
 * React Native view manager that exposes AliyunChatView as "RCTAliyunRTC". The "size" prop sets
 * layout parameters and then lays out the child views. The "rtcJson" prop stores the config and
 * starts the RTC setup, and "ipadIsShowCamera" only records a flag on the view.
 */
package com.renvinia.liveclassroom;

import android.util.Log;
import android.view.ViewGroup;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;

public class RCTAliyunRTC extends SimpleViewManager<AliyunChatView>{
  ReactApplicationContext mContext;
  /**
   * Replaced on each createViewInstance call, so it holds only the latest view.
   */
  AliyunChatView aliyunChatView;
  private final static String TAG = "RCTAliyunRTC";

  public RCTAliyunRTC(ReactApplicationContext context) {
    mContext = context;
  }

  @Override
  public String getName() {
    return "RCTAliyunRTC";
  }

  @Override
  protected AliyunChatView createViewInstance(ThemedReactContext reactContext) {
    aliyunChatView = new AliyunChatView(mContext);
    return aliyunChatView;
  }

  @ReactProp(name = "size")
  public void setSize(AliyunChatView view, ReadableMap size){
    int width = size.getInt("width");
    int height = size.getInt("height");

    Log.e(TAG,String.valueOf(width));
    Log.e(TAG,String.valueOf(height));

    // Unlike the player manager, this sets plain ViewGroup parameters and then lays out the
    // children with the same width and height.
    view.setLayoutParams(new ViewGroup.LayoutParams(width, height));
    view.layoutViews(width,height);
  }

  @ReactProp(name = "rtcJson")
  public void setRtcJson(AliyunChatView view, ReadableMap rtcJson){
    Log.d(TAG,"rtcJson");
    // The map is stored on the view before initRTC runs with that same map, so the view's field
    // already matches by the time setup starts.
    view.rtcJson = rtcJson;
    view.initRTC(rtcJson);
  }

  @ReactProp(name = "ipadIsShowCamera")
  public void setIpadIsShowCamera(AliyunChatView view, String ipadIsShowCamera){
    // Only assigns the string; nothing here triggers a relayout, so the view must read the field
    // itself when it needs it.
    view.ipadIsShowCamera = ipadIsShowCamera;
  }




}

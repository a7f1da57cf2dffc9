/*
 * React Native view manager that exposes AliyunRenderView to JavaScript as "RCTAliyunPlayer".
 * React calls createViewInstance to build each view, then calls the @ReactProp setters whenever
 * the JS "size" or "renderMode" props change. The manager keeps the application context from its
 * constructor and builds every view with it.
 */
package com.renvinia.liveclassroom;

import android.util.Log;
import android.widget.FrameLayout;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;

//渲染调用方法
//    ViewManager的子类可以用带有ReactProp 注解的setter，暴露给Javascript的原生属性。
public class RCTAliyunPlayer extends SimpleViewManager<AliyunRenderView>{
  /**
   * Application-wide context kept from construction; each view is built with it rather than with
   * the themed context that React passes in.
   */
  ReactApplicationContext mContext;
  /**
   * Overwritten on every createViewInstance call, so it refers only to the most recently created
   * view.
   */
  AliyunRenderView aliyunRenderView;
  public RCTAliyunPlayer(ReactApplicationContext context) {
    mContext = context;//注意，通过构造函数，传过来全局的Context（上下文）对象,后面需要用
  }

  @Override
  public String getName() {
    return "RCTAliyunPlayer";//设置View Manager的名称，在js层需要通过该name引用；
  }

  //为SimpleViewManager提供createViewInstance方法，生成一个RCTAliyunPlayer容器；
  @Override
  protected AliyunRenderView createViewInstance(ThemedReactContext reactContext) {
    // Uses mContext, not the reactContext argument, so the view does not get the themed context.
    aliyunRenderView = new AliyunRenderView(mContext);
    Log.e("RCTAliyun","hahah");
    return aliyunRenderView;
  }

  @ReactProp(name = "size")
  //给容器提供ReactProp属性“size”，一般会写一个setter，并以@ReactProp为注解（annotation）__注解；
  //该方法用来接收RN层传过来的宽和高，放入一个图层布局LayoutParams对象中，通过view.setLayoutParams方法动态设置视图的布局参数；
  //注意，传过来的是ReadableMap对象，对应JS的Object对象，然后通过该对象的getXxx方法获取,
  // 宽和高分别对应到布局参数的layoutParams.width和layoutParams.height;
  public void setSize(AliyunRenderView view, ReadableMap size){//ReadableMap是不可变的JavaScript对象的接口；
    // Logs the width only; the height is read again below.
    Log.e("RCTAliyun",String.valueOf(size.getInt("width")));
    // Both "width" and "height" are read as ints from the JS object, and the view gets FrameLayout
    // parameters.
    view.setLayoutParams(new FrameLayout.LayoutParams(size.getInt("width"), size.getInt("height")));
  }
//通过ReactProp 注解实现暴露给Javascript的原生属性
  @ReactProp(name = "renderMode")
  public void setRenderMode(AliyunRenderView view, String renderMode) {
    // Null, empty or whitespace-only values fall back to "surface"; for example, "  " trims to ""
    // and becomes "surface".
    if(renderMode == null || renderMode.trim().isEmpty()){
      renderMode = "surface";
    }
    view.setRenderMode(renderMode);
  }

}

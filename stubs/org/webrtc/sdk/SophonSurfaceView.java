// Stand-in for the Aliyun RTC SDK's SophonSurfaceView (a client of a server, not rebuilt here): the
// surface that a video canvas renders into; nothing is drawn.
package org.webrtc.sdk;

import android.content.Context;
import android.view.SurfaceView;

public class SophonSurfaceView extends SurfaceView {
    public SophonSurfaceView(Context context) {
        super(context);
    }
}

package p2p.live.sdk.core;

import android.util.Log;
import android.view.SurfaceView;

/** Stand-in for the P2P live SDK's video views: a plain SurfaceView on the SDK's context. */
public class CameraViews {
    public static SurfaceView createView(String name) {
        Log.i("LiveSdk", "createView " + name);
        return new SurfaceView(SdkLibrary.context);
    }
}

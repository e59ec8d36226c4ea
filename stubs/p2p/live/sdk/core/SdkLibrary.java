package p2p.live.sdk.core;

import android.content.Context;

/** Stand-in for the P2P live SDK's library state: loaded once a LiveSdk is initialized. */
public class SdkLibrary {
    static volatile Context context;

    public static boolean isInitialized() {
        return context != null;
    }
}

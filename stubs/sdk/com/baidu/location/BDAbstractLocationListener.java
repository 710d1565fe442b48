// Stand-in for the Baidu location SDK's BDAbstractLocationListener (the SDK is not served by any
// Maven registry). Own minimal code: only what this app overrides.
package com.baidu.location;

public abstract class BDAbstractLocationListener {

    /**
     * Called on the main thread with a fix, or with null when no position could be determined.
     */
    public abstract void onReceiveLocation(BDLocation location);
}

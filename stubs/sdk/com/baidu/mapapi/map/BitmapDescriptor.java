// Stand-in for the Baidu map SDK's BitmapDescriptor (not served by any Maven registry): just the
// drawable resource id; the stand-in map draws nothing.
package com.baidu.mapapi.map;

public class BitmapDescriptor {
    final int resId;

    BitmapDescriptor(int resId) {
        this.resId = resId;
    }
}

// Stand-in for the Baidu map SDK's CoordType (not served by any Maven registry). Only the
// coordinate type this app asks for.
package com.baidu.mapapi;

public enum CoordType {
    GCJ02
}

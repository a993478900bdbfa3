// Stand-in for the Baidu map SDK, which can't be had here: what an overlay is built from.
package com.baidu.mapapi.map;

public abstract class OverlayOptions {
}

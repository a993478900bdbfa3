// Stand-in for the Baidu map SDK, which can't be had here: map options, none of them read.
package com.baidu.mapapi.map;

public class BaiduMapOptions {
}

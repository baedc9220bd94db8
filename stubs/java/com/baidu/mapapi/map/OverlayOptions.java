/* Stand-in for the Baidu Map SDK (com.baidu.mapapi): the options of an overlay added to the map. */
package com.baidu.mapapi.map;

public abstract class OverlayOptions {
}

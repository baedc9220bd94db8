// Stands in for the Baidu Map SDK (com.baidu.mapapi), written from its callers in the app.
package com.baidu.mapapi.map;

/** The options of an overlay added to the map. */
public abstract class OverlayOptions {
}

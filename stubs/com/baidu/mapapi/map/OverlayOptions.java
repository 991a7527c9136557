// Stand-in for the Baidu map SDK (com.baidu.mapapi.map.OverlayOptions).
package com.baidu.mapapi.map;

import android.os.Bundle;

public abstract class OverlayOptions {
    Bundle extraInfo;

    abstract Overlay createOverlay();
}

// Stand-in for the Baidu map SDK (com.baidu.mapapi.map.Text).
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class Text extends Overlay {
    LatLng position;
    String text;
    int fontSize, fontColor, bgColor;

    public LatLng getPosition() { return position; }
    public String getText() { return text; }
}

// Stand-in for the Baidu map SDK (com.baidu.mapapi.map.TextOptions).
package com.baidu.mapapi.map;

import android.os.Bundle;

import com.baidu.mapapi.model.LatLng;

public final class TextOptions extends OverlayOptions {
    LatLng position;
    String text;
    int fontSize = 12, fontColor = 0xFF000000, bgColor;

    public TextOptions position(LatLng position) { this.position = position; return this; }
    public TextOptions text(String text) { this.text = text; return this; }
    public TextOptions fontSize(int size) { this.fontSize = size; return this; }
    public TextOptions fontColor(int color) { this.fontColor = color; return this; }
    public TextOptions bgColor(int color) { this.bgColor = color; return this; }
    public TextOptions extraInfo(Bundle extraInfo) { this.extraInfo = extraInfo; return this; }

    Overlay createOverlay() {
        Text t = new Text();
        t.position = position;
        t.text = text;
        t.fontSize = fontSize;
        t.fontColor = fontColor;
        t.bgColor = bgColor;
        return t;
    }
}

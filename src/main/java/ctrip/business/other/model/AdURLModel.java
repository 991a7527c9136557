/*
 * A Serializable holder of five public strings that default to empty. It has no service code and
 * no clone().
 */
package ctrip.business.other.model;

import java.io.Serializable;

/**
 * 广告图片与跳转地址; 闪屏广告序列化存入文件.
 */
public class AdURLModel implements Serializable {
    public String actionURL = "";
    public String imageURL = "";
    public String loadTrackUrl = "";
    public String srcMD5 = "";
    public String idForUBT = "";
}

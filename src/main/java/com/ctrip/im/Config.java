package com.ctrip.im;

/**
 * IM (XMPP) domains the JIDs are built on: user@SERVICE_DOMAIN, group@muc.HOST.
 */
public class Config {
    public static String HOST = "im.travel.example";
    public static String SERVICE_DOMAIN = HOST;
}

/*
 * Holds a notification title and message as public fields, set directly or through the
 * two-argument constructor.
 */
package com.valtanix.response;

public class NotificationInfo {
    public String title;
    public String message;
    public NotificationInfo(){
    }
    public NotificationInfo(String title, String message){
        this.title = title;
        this.message = message;
    }
}

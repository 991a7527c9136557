// Stand-in for the WeChat open SDK (com.tencent.mm.sdk.modelmsg.WXImageObject): image data or a local image path.
package com.tencent.mm.sdk.modelmsg;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.io.File;

public class WXImageObject implements WXMediaMessage.IMediaObject {
    public byte[] imageData;
    public String imagePath;

    public WXImageObject() {
    }

    public WXImageObject(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 85, out);
        imageData = out.toByteArray();
    }

    public boolean checkArgs() {
        if (imageData != null && imageData.length > 0) {
            return imageData.length <= 10 * 1024 * 1024;
        }
        return imagePath != null && new File(imagePath).exists();
    }
}

// Stand-in for the Sina Weibo SDK (com.sina.weibo.sdk.api.ImageObject): image data or a local path.
package com.sina.weibo.sdk.api;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.io.File;

public class ImageObject extends BaseMediaObject {
    public byte[] imageData;
    public String imagePath;

    public void setImageObject(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 85, out);
        imageData = out.toByteArray();
    }

    public boolean checkArgs() {
        if (imageData != null) {
            return imageData.length <= 2 * 1024 * 1024;
        }
        return imagePath != null && new File(imagePath).exists();
    }
}

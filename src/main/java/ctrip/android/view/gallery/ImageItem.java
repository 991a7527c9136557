/*
 * Data holder for one gallery image, carried between activities as a Parcelable in an intent extra
 * and convertible to and from org.json objects. writeToParcel and the CREATOR's readImageItem must
 * handle the five strings in the same order: name, smallUrl, largeUrl, description, category.
 */
package ctrip.android.view.gallery;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class ImageItem implements Parcelable {
    /**
     * 图片名、小图url与大图url
     */
    public String name, smallUrl, largeUrl;
    /**
     * 图片描述
     */
    public String description;

    /**
     * 图片类型
     */
    public String category;

    public ImageItem() {
    };

    public ImageItem(JSONObject json) {
        fromJson(json);
    }

    @Override
    public String toString() {
        StringBuilder temp = new StringBuilder();
        temp.append("name=").append(this.name).append("\n");
        temp.append("smallUrl=").append(this.smallUrl).append("\n");
        temp.append("largeUrl=").append(this.largeUrl).append("\n");
        temp.append("description=").append(this.description).append("\n");
        temp.append("category=").append(this.category).append("\n");
        return temp.toString();
    }

    /**
     * A null field is left out of the object, since JSONObject.put removes the key when given a
     * null value.
     */
    public JSONObject toJSon() {
        JSONObject json = new JSONObject();
        try {
            json.put("name", name);
            json.put("smallUrl", smallUrl);
            json.put("largeUrl", largeUrl);
            json.put("description", description);
            json.put("category", category);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return json;
    }

    /**
     * optString turns a missing key into an empty string, so after parsing no field is null; a
     * null argument throws inside the try, the error is printed, and the fields stay unchanged.
     */
    public ImageItem fromJson(JSONObject json) {
        try {
            this.name = json.optString("name");
            this.smallUrl = json.optString("smallUrl");
            this.largeUrl = json.optString("largeUrl");
            this.description = json.optString("description");
            this.category = json.optString("category");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return this;
    }

    /**
     * 以下为Parcelable实现
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flag) {
        // The order here must match readImageItem; a null string survives the round trip as null.
        out.writeString(this.name);
        out.writeString(this.smallUrl);
        out.writeString(this.largeUrl);
        out.writeString(this.description);
        out.writeString(this.category);
    }

    public static final Parcelable.Creator<ImageItem> CREATOR = new Parcelable.Creator<ImageItem>() {
        public ImageItem createFromParcel(Parcel in) {
            return readImageItem(in);
        }

        public ImageItem[] newArray(int size) {
            return newImageItemArray(size);
        }

        public ImageItem[] newImageItemArray(int i) {
            return new ImageItem[i];
        }

        public ImageItem readImageItem(Parcel in) {
            ImageItem imageItem = new ImageItem();
            imageItem.name = in.readString();
            imageItem.smallUrl = in.readString();
            imageItem.largeUrl = in.readString();
            imageItem.description = in.readString();
            imageItem.category = in.readString();

            return imageItem;
        }

    };

}

/*
 * View model for extra order information: a styled title and content plus a list of detail rows.
 * The styled fields are transient, so custom writeObject and readObject carry them. After the
 * default fields, each styled field is marshalled through a Parcel into one byte array, and the
 * two are read back in the same order into the serializable SpannableString subclass.
 */
package ctrip.android.pay.bus.model;

import android.os.Parcel;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;

import ctrip.business.ViewModel;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;

public class PayOrderAdditionalInfoModel extends ViewModel{
    /**
     * Held as SpannableStringForSerialize; transient, writeObject stores the text and parcelable
     * spans instead. Null until a non-null value is set.
     */
    private transient Spannable descriptionTitle;//订单额外信息描述的标题
    private transient Spannable descriptionContent;//订单额外信息描述的内容
    public ArrayList<PayOrderAdditionalDetailInfoModel> detailInfoList;

    /**
     * SpannableString无法序列化，因此两个属性为transient，由writeObject/readObject经Parcel写入和读回文字及样式，读回后仍包装为SpannableStringForSerialize
     */
    public void setDectriptionContent(SpannableString descriptionContent) {
        // Null is ignored, so a stored value cannot be cleared through this setter.
        if (descriptionContent != null)
            this.descriptionContent = new SpannableStringForSerialize(descriptionContent);
    }

    public Spannable getDescriptionTitle() {
        return descriptionTitle;
    }

    public void setDescriptionTitle(SpannableString descriptionTitle) {
        if (descriptionTitle != null)
            this.descriptionTitle = new SpannableStringForSerialize(descriptionTitle);
    }

    public Spannable getDescriptionContent() {
        return descriptionContent;
    }

    private void writeObject(ObjectOutputStream out) throws IOException {
        out.defaultWriteObject();
        // Title first, then content; readObject must read them back in this same order.
        for (Spannable text : new Spannable[]{descriptionTitle, descriptionContent}) {
            Parcel parcel = Parcel.obtain();
            TextUtils.writeToParcel(text, parcel, 0);
            // Written as one byte[] object per field so readSpannable can fetch it with a single
            // readObject.
            out.writeObject(parcel.marshall());
            parcel.recycle();
        }
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        descriptionTitle = readSpannable(in);
        descriptionContent = readSpannable(in);
    }

    private static Spannable readSpannable(ObjectInputStream in) throws IOException, ClassNotFoundException {
        byte[] bytes = (byte[]) in.readObject();
        Parcel parcel = Parcel.obtain();
        parcel.unmarshall(bytes, 0, bytes.length);
        // unmarshall leaves the position at the end; rewinding lets the creator read from the
        // start.
        parcel.setDataPosition(0);
        CharSequence text = TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(parcel);
        parcel.recycle();
        // A null decoded text stays null instead of becoming an empty wrapper.
        return text == null ? null : new SpannableStringForSerialize(text);
    }

    /**
     * Both setters and readSpannable store their values as this type.
     */
    private static class SpannableStringForSerialize extends SpannableString implements Serializable {
        public SpannableStringForSerialize(CharSequence text) {
            super(text);
        }
    }

}

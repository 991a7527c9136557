package ctrip.android.pay.bus.model;

import android.text.Spannable;
import android.text.SpannableString;

import ctrip.business.ViewModel;

import java.io.Serializable;
import java.util.ArrayList;

public class PayOrderAdditionalInfoModel extends ViewModel{
    /**
     * Held as SpannableStringForSerialize so the model can be serialized; null until a non-null
     * value is set.
     */
    private Spannable descriptionTitle;//订单额外信息描述的标题
    private Spannable descriptionContent;//订单额外信息描述的内容
    public ArrayList<PayOrderAdditionalDetailInfoModel> detailInfoList;

    /**
     * SpannableString无法序列化，不能直接作为PayOrderAdditionalInfoModel类的属性，因此再写一个SpannableStringForSerialize类
     */
    public void setDectriptionContent(SpannableString descriptionContent) {
        // A null argument keeps the previous content instead of clearing it.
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

    /**
     * Private, so values only get in through the setters, which wrap every non-null argument.
     */
    private static class SpannableStringForSerialize extends SpannableString implements Serializable {
        public SpannableStringForSerialize(CharSequence text) {
            super(text);
        }
    }

}

/*
 * Carries the calendar page's settings as a Serializable object. Callers chain setters on
 * CalendarSelectExchangeModelBuilder and then call create, which wraps that builder itself. Every
 * getter on the model reads the builder's private field directly, which the nesting of the builder
 * inside this class allows. The model and its builder share one state and nothing is copied, so
 * later changes to the builder, or to a Calendar passed into it, show through the getters.
 */
package ctrip.base.logical.model.exchangeModel;

import java.io.Serializable;
import java.util.Calendar;

/**
 * 日历选择页的参数模型：随intent以key_CtripCalendarModel传给日历页，getter读取构造器
 */
public class CtripCalendarModel implements Serializable {

    /**
     * Never reassigned after construction, and a null builder makes every getter throw
     * NullPointerException.
     */
    private CalendarSelectExchangeModelBuilder builder;

    public CtripCalendarModel(CalendarSelectExchangeModelBuilder builder) {
        this.builder = builder;
    }

    /**
     * Returns the same builder, so calling its setters changes what this model's getters return
     * afterwards.
     */
    public CalendarSelectExchangeModelBuilder getBuilder() {
        return builder;
    }

    public int getCalendarType() {
        return builder.calendarType;
    }

    public Calendar getmSelectedDate() {
        return builder.mSelectedDate;
    }

    public Calendar getmDepartSelectedDate() {
        return builder.mDepartSelectedDate;
    }

    public Calendar getmReturnSelectedDate() {
        return builder.mReturnSelectedDate;
    }

    public Calendar getmMinDate() {
        return builder.mMinDate;
    }

    public Calendar getmMaxDate() {
        return builder.mMaxDate;
    }

    public int getnTotalMonth() {
        return builder.nTotalMonth;
    }

    public int getnDelayOffset() {
        return builder.nDelayOffset;
    }

    public boolean isbIsLeft() {
        return builder.bIsLeft;
    }

    public boolean isbCanChooseSameDay() {
        return builder.bCanChooseSameDay;
    }

    public String getmDepartText() {
        return builder.mDepartText;
    }

    public String getmArriveText() {
        return builder.mArriveText;
    }

    public String getmTitleText() {
        return builder.mTitleText;
    }

    public int getmDepartTitle() {
        return builder.mDepartTitle;
    }

    public int getmArriveTitle() {
        return builder.mArriveTitle;
    }

    public String getmCodeTitle() {
        return builder.mCodeTitle;
    }

    /**
     * 进入日历页前需先发送的请求
     */
    public CtripBussinessExchangeModel getBussinessSendExchangeModel() {
        // The field is transient, so after the model is serialized and read back, for example
        // across an Intent, this returns null.
        return builder.bussinessSendExchangeModel;
    }

    /**
     * 日历选择构造器
     */
    public static class CalendarSelectExchangeModelBuilder implements Serializable {
        /**
         * Defaults hold until a setter runs: ints are 0, flags false, texts empty strings, both
         * title ints -1, and the dates and the exchange model null.
         */
        private int calendarType = 0;
        private Calendar mSelectedDate;
        private Calendar mDepartSelectedDate;
        private Calendar mReturnSelectedDate;
        private Calendar mMinDate;
        private Calendar mMaxDate;
        private int nTotalMonth = 0;
        private int nDelayOffset = 0;
        private boolean bIsLeft = false;
        private boolean bCanChooseSameDay = false;
        private String mDepartText = "";
        private String mArriveText = "";
        private String mTitleText = "";
        private int mDepartTitle = -1;
        private int mArriveTitle = -1;
        private String mCodeTitle = "";
        /**
         * Left out of serialization, so this value exists only on the object that was built, not
         * on a copy read back.
         */
        private transient CtripBussinessExchangeModel bussinessSendExchangeModel;

        public CalendarSelectExchangeModelBuilder() {
        }

        /**
         * Each setter stores its argument unchecked and returns this, so calls chain, as in new
         * CalendarSelectExchangeModelBuilder().setCalendarType(1).setnTotalMonth(6).create().
         */
        public CalendarSelectExchangeModelBuilder setCalendarType(int calendarType) {
            this.calendarType = calendarType;
            return this;
        }

        /**
         * The Calendar is kept by reference, so changing it afterwards also changes what
         * getmSelectedDate returns.
         */
        public CalendarSelectExchangeModelBuilder setmSelectedDate(Calendar mSelectedDate) {
            this.mSelectedDate = mSelectedDate;
            return this;
        }

        public CalendarSelectExchangeModelBuilder setmDepartSelectedDate(Calendar mDepartSelectedDate) {
            this.mDepartSelectedDate = mDepartSelectedDate;
            return this;
        }

        public CalendarSelectExchangeModelBuilder setmReturnSelectedDate(Calendar mReturnSelectedDate) {
            this.mReturnSelectedDate = mReturnSelectedDate;
            return this;
        }

        public CalendarSelectExchangeModelBuilder setmMinDate(Calendar mMinDate) {
            this.mMinDate = mMinDate;
            return this;
        }

        public CalendarSelectExchangeModelBuilder setmMaxDate(Calendar mMaxDate) {
            this.mMaxDate = mMaxDate;
            return this;
        }

        public CalendarSelectExchangeModelBuilder setnTotalMonth(int nTotalMonth) {
            this.nTotalMonth = nTotalMonth;
            return this;
        }

        /**
         * Offsets and month counts are stored as given, with no range check.
         */
        public CalendarSelectExchangeModelBuilder setnDelayOffset(int nDelayOffset) {
            this.nDelayOffset = nDelayOffset;
            return this;
        }

        public CalendarSelectExchangeModelBuilder setbIsLeft(boolean bIsLeft) {
            this.bIsLeft = bIsLeft;
            return this;
        }

        public CalendarSelectExchangeModelBuilder setbCanChooseSameDay(boolean bCanChooseSameDay) {
            this.bCanChooseSameDay = bCanChooseSameDay;
            return this;
        }

        /**
         * Null is stored as given and replaces the empty-string default.
         */
        public CalendarSelectExchangeModelBuilder setmDepartText(String mDepartText) {
            this.mDepartText = mDepartText;
            return this;
        }

        public CalendarSelectExchangeModelBuilder setmArriveText(String mArriveText) {
            this.mArriveText = mArriveText;
            return this;
        }

        public CalendarSelectExchangeModelBuilder setmTitleText(String mTitleText) {
            this.mTitleText = mTitleText;
            return this;
        }

        public CalendarSelectExchangeModelBuilder setmDepartTitle(int mDepartTitle) {
            this.mDepartTitle = mDepartTitle;
            return this;
        }

        public CalendarSelectExchangeModelBuilder setmArriveTitle(int mArriveTitle) {
            this.mArriveTitle = mArriveTitle;
            return this;
        }

        public CalendarSelectExchangeModelBuilder setmCodeTitle(String mCodeTitle) {
            this.mCodeTitle = mCodeTitle;
            return this;
        }

        public CalendarSelectExchangeModelBuilder setBussinessSendExchangeModel(CtripBussinessExchangeModel bussinessSendExchangeModel) {
            this.bussinessSendExchangeModel = bussinessSendExchangeModel;
            return this;
        }

        /**
         * Wraps this builder without copying it. After builder.setCalendarType(1).create()
         * followed by setCalendarType(2), the first model's getCalendarType returns 2.
         */
        public CtripCalendarModel create() {
            return new CtripCalendarModel(this);
        }
    }
}

/*
 * Carries the settings of one dialog: its type, tag, texts, dismiss flags, gravity and size. The
 * settings are set through a chained Serializable builder, and creat() wraps that builder in a
 * model. The model copies nothing, so every getter reads the builder's field at call time and any
 * change to the builder after creat() shows up in the model. Fields keep their defaults until a
 * setter overwrites them: SINGLE type, empty strings, true flags, centered gravity and zero size.
 */
package ctrip.base.logical.model.exchangeModel;

import ctrip.android.activity.model.CtripDialogType;

import java.io.Serializable;

/**
 * dialog信息模型
 */
public class CtripDialogExchangeModel {

    /**
     * getters read it live; the builder is what travels in the dialog's arguments
     */
    public CtripDialogExchangeModelBuilder ctripDialogExchangeModelBuilder;

    /**
     * Keeps the builder by reference. A null builder makes every getter throw
     * NullPointerException.
     */
    public CtripDialogExchangeModel(CtripDialogExchangeModelBuilder builder) {
        this.ctripDialogExchangeModelBuilder = builder;
    }

    public CtripDialogType getDialogType() {
        return ctripDialogExchangeModelBuilder.dialogType;
    }

    /**
     * Null unless setOldCtripDialogType was called, since oldDialogType has no default.
     */
    public CtripDialogType getOldCtripDialogType() {
        return ctripDialogExchangeModelBuilder.oldDialogType;
    }

    public String getTag() {
        return ctripDialogExchangeModelBuilder.tag;
    }

    public String getOldTag() {
        return ctripDialogExchangeModelBuilder.oldTag;
    }

    public String getDialogTitle() {
        return ctripDialogExchangeModelBuilder.dialogTitle;
    }

    public String getDialogContext() {
        return ctripDialogExchangeModelBuilder.dialogContext;
    }

    public String getPostiveText() {
        return ctripDialogExchangeModelBuilder.postiveText;
    }

    public String getNegativeText() {
        return ctripDialogExchangeModelBuilder.negativeText;
    }

    public String getSingleText() {
        return ctripDialogExchangeModelBuilder.singleText;
    }

    public boolean isBackable() {
        return ctripDialogExchangeModelBuilder.isBackable;
    }

    public boolean isSpaceable() {
        return ctripDialogExchangeModelBuilder.isSpaceable;
    }

    public boolean isHasTitle() {
        return ctripDialogExchangeModelBuilder.hasTitle;
    }

    public boolean isBussinessCancleable() {
        return ctripDialogExchangeModelBuilder.isBussinessCancleable;
    }

    public boolean isSingleLine() {
        return ctripDialogExchangeModelBuilder.isSingleLine;
    }

    public int getGravity() {
        return ctripDialogExchangeModelBuilder.gravity;
    }

    public int getWidth() {
        return ctripDialogExchangeModelBuilder.width;
    }

    public int getHeight() {
        return ctripDialogExchangeModelBuilder.height;
    }

    /**
     * dialog构造器
     */
    public static class CtripDialogExchangeModelBuilder implements Serializable {
        /**
         * The default SINGLE never survives construction, because the only constructor overwrites
         * it with its argument, which may be null.
         */
        private CtripDialogType dialogType = CtripDialogType.SINGLE;
        private CtripDialogType oldDialogType;
        private String tag = "";
        private String oldTag = "";
        private String dialogTitle = "";
        private String dialogContext = "";
        private String postiveText = "";
        private String negativeText = "";
        private String singleText = "";
        private boolean isBackable = true;
        private boolean isSpaceable = true;
        private boolean hasTitle = true;
        private boolean isBussinessCancleable = true;
        private boolean isSingleLine = true;
        /**
         * A raw int, so setGravity accepts any combination of android.view.Gravity flags.
         */
        private int gravity = android.view.Gravity.CENTER;
        private int width = 0;
        private int height = 0;

        /**
         * Replaces the dialogType and tag defaults with the arguments exactly as given, null
         * included. All other fields keep their initializers.
         */
        public CtripDialogExchangeModelBuilder(CtripDialogType dialogType, String tag) {
            this.dialogType = dialogType;
            this.tag = tag;
        }

        /**
         * Each setter assigns one field and returns this, so calls chain and end in creat().
         */
        public CtripDialogExchangeModelBuilder setDialogType(CtripDialogType dialogType) {
            this.dialogType = dialogType;
            return this;
        }

        public CtripDialogExchangeModelBuilder setOldCtripDialogType(CtripDialogType oldDialogType) {
            this.oldDialogType = oldDialogType;
            return this;
        }

        public CtripDialogExchangeModelBuilder setTag(String tag) {
            this.tag = tag;
            return this;
        }

        public CtripDialogExchangeModelBuilder setOldTag(String oldTag) {
            this.oldTag = oldTag;
            return this;
        }

        public CtripDialogExchangeModelBuilder setDialogTitle(String dialogTitle) {
            this.dialogTitle = dialogTitle;
            return this;
        }

        public CtripDialogExchangeModelBuilder setDialogContext(String dialogContext) {
            this.dialogContext = dialogContext;
            return this;
        }

        public CtripDialogExchangeModelBuilder setPostiveText(String postiveText) {
            this.postiveText = postiveText;
            return this;
        }

        public CtripDialogExchangeModelBuilder setNegativeText(String negativeText) {
            this.negativeText = negativeText;
            return this;
        }

        public CtripDialogExchangeModelBuilder setSingleText(String singleText) {
            this.singleText = singleText;
            return this;
        }

        public CtripDialogExchangeModelBuilder setBackable(boolean isBackable) {
            this.isBackable = isBackable;
            return this;
        }

        public CtripDialogExchangeModelBuilder setSpaceable(boolean isSpaceable) {
            this.isSpaceable = isSpaceable;
            return this;
        }

        public CtripDialogExchangeModelBuilder setHasTitle(boolean hasTitle) {
            this.hasTitle = hasTitle;
            return this;
        }

        public CtripDialogExchangeModelBuilder setBussinessCancleable(boolean isBussinessCancleable) {
            this.isBussinessCancleable = isBussinessCancleable;
            return this;
        }

        public CtripDialogExchangeModelBuilder setIsSingleLine(boolean isSingleLine) {
            this.isSingleLine = isSingleLine;
            return this;
        }

        public CtripDialogExchangeModelBuilder setGravity(int gravity) {
            this.gravity = gravity;
            return this;
        }

        /**
         * Each call makes a new model around this same builder. Models created from one builder
         * therefore share it and reflect every later setter call on it.
         */
        public CtripDialogExchangeModel creat() {
            return new CtripDialogExchangeModel(this);
        }
    }
}

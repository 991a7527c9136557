/*
 * Wraps a Serializable builder of login options in a model whose public builder field is what gets
 * read back. The options are the login type, a reason, whether member login shows, and a follow-up
 * URI to open after login.
 */
package ctrip.base.logical.model.exchangeModel;

import android.net.Uri;

import java.io.Serializable;

/**
 * 登录信息模型：登录页从bundle中读取LoginModelBuilder
 */
public class CtripLoginModel {

    public LoginModelBuilder builder;

    public CtripLoginModel(LoginModelBuilder builder) {
        this.builder = builder;
    }

    /**
     * 登录构造器
     */
    public static class LoginModelBuilder implements Serializable {
        /** 登录类型 */
        public int loginType;
        /** 登录原因 */
        public String loginReason = "";
        /** 是否显示会员登录 */
        public boolean showMemberOrNot = true;
        /** 登录后是否还有后续任务(如继续打开uri) */
        public boolean bWithExtraTask = false;
        /** 登录后继续打开的uri */
        public String uri = "";

        /**
         * loginReason stays "" here. The two-argument constructor stores whatever reason is
         * passed, null included.
         */
        public LoginModelBuilder(int loginType) {
            this.loginType = loginType;
        }

        public LoginModelBuilder(int loginType, String loginReason) {
            this.loginType = loginType;
            this.loginReason = loginReason;
        }

        public LoginModelBuilder setShowMemberOrNot(boolean showMemberOrNot) {
            this.showMemberOrNot = showMemberOrNot;
            return this;
        }

        public LoginModelBuilder setBWithExtraTask(boolean bWithExtraTask) {
            this.bWithExtraTask = bWithExtraTask;
            return this;
        }

        /**
         * Stores the Uri's string form rather than the Uri object. Null becomes "", the field's
         * default.
         */
        public LoginModelBuilder setUri(Uri uri) {
            this.uri = uri == null ? "" : uri.toString();
            return this;
        }

        /**
         * Returns a new model that holds this builder itself, not a copy.
         */
        public CtripLoginModel creat() {
            return new CtripLoginModel(this);
        }
    }
}

package ctrip.business.share;

public final class R {
    public static final class anim {
        public static final int share_sdk_push_enter=0x7f040052;
        public static final int share_sdk_push_exit=0x7f040053;
    }
    public static final class color {
        public static final int share_sdk_button_text_color=0x7f0d0148;
        public static final int share_sdk_dialog_bg_color=0x7f0d0149;
        public static final int share_sdk_lighter_gray=0x7f0d014a;
        public static final int share_sdk_transparent=0x7f0d014b;
        public static final int share_sdk_where_color=0x7f0d014c;
    }
    public static final class drawable {
        public static final int btn_share_sdk_cancle=0x7f02000a;
        public static final int btn_share_sdk_cancle_selected=0x7f02000b;
        public static final int btn_share_sdk_dialog_cancel_button=0x7f02000c;
        public static final int btn_share_sdk_dialog_more_button=0x7f02000d;
        public static final int btn_share_sdk_more=0x7f02000e;
        public static final int btn_share_sdk_more_selected=0x7f02000f;
        public static final int common_ic_launcher=0x7f020346;
        public static final int ico_share_sdk_clipboard=0x7f020648;
        public static final int ico_share_sdk_email=0x7f020649;
        public static final int ico_share_sdk_friends=0x7f02064a;
        public static final int ico_share_sdk_message=0x7f02064b;
        public static final int ico_share_sdk_pressed=0x7f02064c;
        public static final int ico_share_sdk_qq=0x7f02064d;
        public static final int ico_share_sdk_qzone=0x7f02064e;
        public static final int ico_share_sdk_sina=0x7f02064f;
        public static final int ico_share_sdk_tencent=0x7f020650;
        public static final int ico_share_sdk_wechat=0x7f020651;
        public static final int share_sdk_alert_dialog=0x7f020707;
        public static final int share_sdk_gridview_item_selector=0x7f020708;
        public static final int share_sdk_toast_frame=0x7f020709;
    }
    public static final class id {
        public static final int item_imageView_share_sdk=0x7f0e008b;
        public static final int item_textView_share_sdk=0x7f0e008c;
        public static final int share_sdk_cancel_btn1=0x7f0e008a;
        public static final int share_sdk_gridView=0x7f0e0088;
        public static final int share_sdk_more_btn=0x7f0e0089;
        public static final int toast_message=0x7f0e0834;
    }
    public static final class layout {
        public static final int alter_dialog_share_sdk_layout=0x7f030003;
        public static final int alter_share_sdk_item=0x7f030004;
        public static final int common_share_sdk_toast=0x7f030188;
    }
    public static final class string {
        public static final int share_sdk_app_name=0x7f090c23;
        public static final int share_sdk_cancel=0x7f090c24;
        public static final int share_sdk_cancel_info_button_text=0x7f090c25;
        public static final int share_sdk_connect_fail=0x7f090c26;
        public static final int share_sdk_copy=0x7f090c27;
        public static final int share_sdk_copy_fail_hint=0x7f090c28;
        public static final int share_sdk_copy_success_hint=0x7f090c29;
        public static final int share_sdk_email=0x7f090c2a;
        public static final int share_sdk_failure=0x7f090c2b;
        public static final int share_sdk_finish=0x7f090c2c;
        public static final int share_sdk_more_info_button_text=0x7f090c2d;
        public static final int share_sdk_none=0x7f090c2e;
        public static final int share_sdk_param_error=0x7f090c2f;
        public static final int share_sdk_qq=0x7f090c30;
        public static final int share_sdk_qzone=0x7f090c31;
        public static final int share_sdk_select_enail_send=0x7f090c32;
        public static final int share_sdk_sina=0x7f090c33;
        public static final int share_sdk_sms=0x7f090c34;
        public static final int share_sdk_success=0x7f090c35;
        public static final int share_sdk_tencent=0x7f090c36;
        public static final int share_sdk_wechat=0x7f090c37;
        public static final int share_sdk_wechat_friend=0x7f090c38;
        public static final int share_sdk_weixin_friend_line_not_support_tip=0x7f090c39;
        public static final int share_sdk_where=0x7f090c3a;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f070007;
        public static final int AppTheme=0x7f070000;
        public static final int CtripProgressDialog=0x7f07002a;
        public static final int ShareSDKCtripDialog_Alert=0x7f07004c;
        public static final int dialogWindowAnim=0x7f0700a9;
    }
}

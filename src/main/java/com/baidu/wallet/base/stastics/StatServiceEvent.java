/*
 * String ids for wallet statistics events, grouped by card binding, payment, password, transfer,
 * security centre and transaction records. A call such as StatService.onEvent receives and reports
 * the values, not the constant names. Renaming a constant therefore changes nothing, but changing
 * a value changes the reported id.
 */
package com.baidu.wallet.base.stastics;

public final class StatServiceEvent {

    /**
     * Each value must stay distinct from the others, since two constants sharing one string would
     * be indistinguishable once passed as an event id.
     */
    public static final String ADD_NEW_BANK_CARD = "addNewBankCard";
    public static final String GET_CARD_INFO = "getCardInfo";
    // 绑卡
    public static final String BIND_CARD = "bindCard";
    public static final String COMPLETE_CARD = "completeCard";
    public static final String NEXT_FIRST = "firstNext";
    public static final String NEXT_SECOND = "secondNext";// 信用卡点击下一步
    public static final String NEXT_SECOND_CREDIT1 = "secondCreditNext1"; // 信用卡
    // ，无信用卡协议
    public static final String NEXT_SECOND_CREDIT2 = "secondCreditNext2"; // 信用卡
    // ，有信用卡协议
    public static final String NEXT_THIRD = "thirdNext";
    public static final String GET_SMS_CODE = "getSmsCode";
    public static final String NULL_SMS_LENTH = "smsLengthNull";
    public static final String NULL_SMS_STYLE = "smsStyleNull";
    /**
     * The value keeps a lower-case c in "bindclickPay"; the id is reported exactly as written
     * here.
     */
    public static final String BIND_CLICK_PAY = "bindclickPay";
    /**
     * The home-page entry click and the four enterTransfer page ids are separate values, so each
     * is counted under its own id.
     */
    public static final String ENTER_TRANSFER_HOMEPAGE = "enterTransferHomePage";// 钱包首页中转账入口点击量
    public static final String ENTER_TRANSFER_BANKCARD_PAGE = "enterTransferBankCardPage";// 进入转到银行卡页面
    public static final String ENTER_TRANSFER_ACCOUNT_PAGE = "enterTransferAccountPage";// 进入转到账户页面
    public static final String ENTER_TRANSFER_BANKCARD_CONFIRM_PAGE = "enterTransferBankCardConfirmPage";// 进入转到银行卡确认页面
    public static final String ENTER_TRANSFER_ACCOUNT_CONFIRM_PAGE = "enterTransferAccountConfirmPage";// 进入转到账户确认页面
    public static final String DISCOUNT_TO_PAY_CLICK = "discountToPayClick";// 应付大于0元，点击支付
    public static final String ONE_KEY_PAY_SUCCESS = "onekeyPaySuccess";//无卡支付完成
    public static final String ONE_KEY_CLICK_PAY = "onekeyClickpay";//无卡支付点击支付
    public static final String ONE_KEY_CLICK_NEWCARD = "onekeyClickNewcard";//无卡支付点击添加新卡
    public static final String ONE_KEY_CLICK_CONTINUE = "onekeyClickContinue";//无卡支付点击继续支付
    public static final String BIND_PAY_SUCCESS = "bindPaySuccess";//支付成功
    public static final String BALANCE_PAY = "balancePay";

    public static final String INIT = "init";
    public static final String CHECK_CLICK_PWD = "checkClickPwd";
    public static final String COMMON_SUCCESS = "success";
    public static final String COMMON_FAILURE = "failure";
    public static final String PAY_START = "paystart";
    public static final String ONE_KEY_CLICK_SCORE = "onekeyClickScore";
    public static final String ONE_KEY_CLICK_BALANCE = "onekeyClickBalance";
    public static final String SCHEME_PAY_START = "miniSDKSchemePayStart";
    public static final String SCHEME_PAY_END = "miniSDKSchemePayEnd";
    public static final String SCHEME_BIND_SERVICE_CATCH = "miniSDKSchemeBindServiceCatch";
    /**
     * Accept success and fail ids come in bind and one-key pairs, matching the pay success and
     * fail pairs below.
     */
    public static final String BIND_PAY_ACCEPT_SUCCESS = "bindPayAcceptSuccess";
    public static final String BIND_PAY_ACCEPT_FAIL = "bindPayAcceptFail";
    public static final String ONE_KEY_PAY_ACCEPT_SUCCESS = "onekeyPayAcceptSuccess";
    public static final String ONE_KEY_PAY_ACCEPT_FAIL = "onekeyPayAcceptFail";
    //支付失败
    public static final String ONE_KEY_PAY_FAIL = "onekeyPayFail" ;
    public static final String BIND_PAY_FAIL = "bindPayFail" ;
    //支付失败 recognized_code明细
    public static final String ONE_KEY_PAY_FAIL_DETAIL = "onekeyPayFailDetail" ;
    public static final String BIND_PAY_FAIL_DETAIL = "bindPayFailDetail" ;
    //调用支付完成后一系列界面跳转时间
    public static final String TIME_PAY = "timePay";
    public static final String TIME_ALL_PAY ="timeAllPay";
    public static final String TIME_SMS = "timeSms";


    public static final String QUIT_CASHDESK = "quitCashDesk";// 退出收银台
    // 密码
    public static final String CREATE_PASSWORD = "createPassword";// 创建密码
    public static final String FIND_PASSWORD = "findPassword";// 找回密码
    public static final String MODIFY_PASSWORD = "modifyPassword";// 修改密码
    public static final String FORGET_PWD = "forgetPWD";
    /**
     * FIND_PASSWORD and FIND_PWD are different strings, so they are reported as two separate ids.
     */
    public static final String FIND_PWD = "findPWD";
    public static final String VERIFY_SMS = "verifySms";// 验证短信验证码
    public static final String VERIFY_SMS_SUCCESS = "verifySmsSuccess";// 短信验证成功
    public static final String VERFY_SMS_FAIL = "verifySmsFail";// 短信验证 失败

    public static final String CHECK_PASSWORD = "checkPassword";// 输入密码验证
    public static final String CALCU_COUPON = "calcuCoupon";// 验证优惠券
    /**
     * 银行卡验证
     */
    public static final String CARD_CHECK = "cardCheck";

    public static final String AUTO_FILL_PHONE_FAIED = "autofillphoneFaied";// 一键填充手机号失败
    public static final String CREATE_ORDER = "createOrder";

    public static final String CREATE_ORDER_ERROR = "createOrderError";

    // 发验证码
    public static final String RECOGNIZE_SMS = "recognizeSms";// 智能输入存在手机号返回验证码
    //点击到卡的类型
    public static final String CLICK_PAY_TYPE="clickPayType";
    //点击绑卡成功页面的
    public static final String RESULT_CLICK_BTN="resultClickBtn";
    // 点击
    public static final String CLICK_INPUT_CARD_NO = "clickInputCardNo";// 点击输入卡号
    public static final String CLICK_INPUT_MOBILE_NO = "clickInputMobileNo";
    /**
     * The value reads clickInputDate; the reported id is this string, whatever the constant is
     * called.
     */
    public static final String CLICK_INPUT_DATA = "clickInputDate";
    public static final String CLICK_INPUT_CVV2 = "clickInputCvv2";
    public static final String CLICK_INPUT_VCODE = "clickInputVcode";
    public static final String CLICK_INPUT_TRUE_NAME = "clickInputTrueName";
    public static final String CLICK_INPUT_ID_CARD = "clickInputIdCard";
    public static final String CLICK_COUPON = "clickCoupon";
    public static final String CLICK_VCODE_TIP = "clickVcodeTip";
    public static final String CLICK_SUPPORT_CARD = "clickSupportCard";
    public static final String CLICK_SET_PWD = "clickSetPwd";
    public static final String CLICK_CONFIRM_PWD = "clickConfirmPwd";
    public static final String CLICK_PAY_PWD = "clickPayPwd";

    public static final String MODIFY_PWD_LAYOUT_CLICK = "modifyPwdLayoutClick";// 在密码输入出界面-只是修改密码
    public static final String MODIFY_PWD_SUCCESSFULLY = "modifyPwdSuc";// 修改密码成功
    public static final String REGET_PWD_SUCCESSFULLY = "reGetPwdSuc";// 找回密码成功

    public static final String UNBIND_BANK_CARD = "unbindBankCard";// 解绑银行卡
    //安全中心
    public static final String SECURITY_PROTECTION_UPGRADE = "securityProtectionUpgrade";// 安全中心升级
    public static final String SECURITY_PROTECTION_PROMPT = "securityProtectionPrompt";// 安全中心安全提示
    public static final String SECURITY_PROTECTION_LAUNCH = "securityProtectionLaunch";// 安全中心安全启用
    public static final String SECURITY_PROTECTION_DOWNLOAD = "securityProtectionDownload";// 安全中心demon安装
    //交易记录
    public static final String TRANS_RECORD_LIMIT = "transRecordLimit";// 交易记录点击进入后限制弹层
    public static final String TRANS_RECORD_CONFIRM_PAY = "transRecordConfirmPay";// 交易记录点击进入后立即支付
    // 手机充值不能点击
    public static final String PHONE_CHARGE_LIMIT = "phoneChargeLimit";// 手机充值限制

    /**
     * The class is final and holds only constants, and this private constructor keeps it from
     * being instantiated.
     */
    private StatServiceEvent() {
    }
}

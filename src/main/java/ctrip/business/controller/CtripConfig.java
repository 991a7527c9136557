/*
 * Holds global settings for the client as public static fields. These are debug and logging
 * switches, connection mode, server hosts, IPs and ports for main, payment, test and
 * special-product targets, and H5 flags. Non-final fields can be changed at runtime by any code;
 * final ones are fixed.
 */
package ctrip.business.controller;

/**
 * 控制台所有配置项
 * */

public class CtripConfig {
	/**
	 * 控制自动测试模式
	 */
	public static boolean IS_AUTO_TEST = false;
	/**
	 *  软编码模式控制
	 * */
	public static boolean IS_SOILDMODE = true;
	/**
	 * 全局DEBUG 控制开关
	 * */
	public static boolean IS_DEBUG =false;
	/**
	 * 控制ActionLog生成
	 * */
	public static boolean IS_ACTIONLOG_SHOW = false;

	public static boolean IS_ACTIONLOG_SHOW_PAGE = false;
	/**
	 * 海外信用卡的支付测试配置
	 * */
	public static boolean CREDIT_CARD_JUMP = false;
	/**
	 * 短链接 长连接
	 * */
	public static boolean isLongConnectFlag = true;
	/**
	 * 短链接 长连接 server 端口设置
	 * */
	public static int shortHotPort = 995;
	/**
	 * Short-connection port for the payment server; the main short-connection port is
	 * shortHotPort.
	 */
	public static int shortHotPortForPayment = 80;
	public static final boolean IS_YOUTH_VERSION = false;

	/**
	 * APP请求创建的主要端口
	 * */
	public static int PORT = 443;
	
	/**
	 * Host names for the main and payment servers, used in place of the raw IP addresses.
	 */
	public static final String SERVER_IP_DNS = "MobileAP.example";
	public static final String SERVER_IP_DNS_PAYMENT = "wpg.example";

	public static  String SERVER_IP_TEST = "10.2.24.24";
	public static int PORT_TEST = 443;
	
	/**
	 * 支付SERVER的测试IP地址
	 * */
	public static String PAYMENT_IP_TEST = "10.2.24.209";
	public static int PAYMENT_PORT_TEST = 80;
	/**
	 * 防火墙模式
	 * */
	public static String Baffle_IP_TEST = "10.3.6.241";
	/**
	 * Held as a String, unlike the other port fields, which are ints.
	 */
	public static String Baffle_PORT_TEST = "8080";

	public static final String MAIN_IP_SPECIAL_PRODUCT = "203.0.113.66";
	public static final int MAIN_PORT_SPECIAL_PRODUCT = 443;
	public static final String PAYMENT_IP_SPECIAL_PRODUCT = "10.8.5.25";
	public static final int PAYMENT_PORT_SPECIAL_PRODUCT = 80;

	public static String HYBRID_DOWURL_DEFAULT = "http://download.uat.qa.example/client/html5";
	
	public static boolean IS_USE_NEW_PUSH = true;

	/**
	 * Always returns true, whatever IS_TEST or IS_SPECIAL_PRODUCT are set to.
	 */
	public static boolean isProductEnv(){
		return true;
	}

	/**
	 * 开关
	 * 记录通讯过程中的  串号
	 */
	public static boolean IS_LOGGING_COMM_SERIAL_DATA = true;

	public static boolean IS_FLIGHT_USE_SERVICE = true;
	public static boolean IS_FLIGHT_USE_H5 = true;

	public static int H5_FLIGHT_ORDER_ENVIRO = 5;

	/**
	 * Final switches selecting the test or special-product server addresses above; both are false
	 * here.
	 */
	public static final boolean IS_TEST = false;
	public static final boolean IS_SPECIAL_PRODUCT = false;

	public static String USER_INFO_URL_PREFIX = "http://m.example/restapi/soa2/10397/";
}

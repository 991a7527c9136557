package ctrip.business.controller;

/**
 * Keys of BusinessController's attribute map. client_id gets special fallback handling when read.
 */
public enum CacheKeyEnum {
	ip,				//RequestEntity请求方的IP地址
	ipForPayment,	//RequestEntity请求方的IP地址 for Payment
	imageIp,
	user_id,		//用户ID,登录成功后的
	user_name,	//用户名，登录成功后用
	client_id,		//客户端编号，重装系统后是要变更的
	token,			//登录成功后，会分配，是无线后台实时身份会话的索引
	client_area,	//客户端所在地
	mobile_apn,		//移动网络apxx，类型
	display_metrics_density,//当前屏幕的分辨率
	uuid,			//UUID
	mac,			//MAC地址
	netType,		//当前网络状态类型
	client_id_createByClient//是否是客户端自动创建的clientid
	,resSourceID
}

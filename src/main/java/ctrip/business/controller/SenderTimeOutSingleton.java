/*
 * Holds one lazily created timeout value in seconds. The constructor reads it from system
 * parameters and falls back to 30 when the result is not positive. updateValueInDBAndCache
 * replaces the value and writes it to the parameter table.
 */
package ctrip.business.controller;

import ctrip.business.database.OtherDBUtil;
import ctrip.business.util.SystemParamUtil;

/**
 * 获取提交超时时间值的单例
 */
public class SenderTimeOutSingleton
{

	public static final int timeOutValueDefult = 30;
	private static SenderTimeOutSingleton instance = null;
	public int timeOutValue = 0;

	private SenderTimeOutSingleton()
	{

		if (this.timeOutValue <= 0)
		{
			this.timeOutValue = SystemParamUtil.getMessageTotalTimeout();

			if (this.timeOutValue <= 0)
			{
				this.timeOutValue = timeOutValueDefult;
			}
		}

	}

	public static synchronized SenderTimeOutSingleton getInstance()
	{

		if (instance == null)
		{
			synchronized (SenderTimeOutSingleton.class)
			{
				if (instance == null)
				{
					instance = new SenderTimeOutSingleton();
				}
			}
		}
		return instance;
	}

	/**
	 * Text that fails to parse leaves nSeconds at 0, so zero, negative or unparsable input changes
	 * neither the cached value nor the stored parameter.
	 */
	public synchronized void updateValueInDBAndCache(String strValue)
	{
		int nSeconds = 0;
		try
		{
			nSeconds = Integer.parseInt(strValue);
		} catch (Exception e)
		{
			e.printStackTrace();
		}

		if (nSeconds > 0)
		{
			timeOutValue = nSeconds;
			// 更新数据库
			OtherDBUtil.updateParamDicValueByName(SystemParamUtil.KEY_SYS_PARAM_MSG_TIMEOUT, "" + nSeconds);
		}

	}

}

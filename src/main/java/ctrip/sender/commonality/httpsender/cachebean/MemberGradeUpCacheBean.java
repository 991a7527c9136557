/*
 * PageCacheBean subclass holding one remark string, empty rather than null by default.
 */
package ctrip.sender.commonality.httpsender.cachebean;

import ctrip.viewdata.PageCacheBean;

public class MemberGradeUpCacheBean extends PageCacheBean
{
	public String gradeUpRemark = "";
	
	public MemberGradeUpCacheBean()
	{
		
	}
}

/*
 * Builds and splits address strings of the form name@domain/resource. User addresses join a
 * username with Config.SERVICE_DOMAIN, and group addresses join a group id with "@muc." and
 * Config.HOST. The parse methods cut at the last "@" or "/", and return the input unchanged when
 * that separator is missing or at index 0.
 */
package com.ctrip.im.utils;

import com.ctrip.im.Config;

public class AccountUtil {

	public static String buildJid(String username) {
		// String.valueOf turns a null username into "null", so the result is "null@" plus the
		// domain rather than an exception.
		StringBuffer sb = new StringBuffer(String.valueOf(username)).append("@").append(Config.SERVICE_DOMAIN);
		return sb.toString(); 
	}

	public static String parseBareName(String jid) {
		if (jid == null) {
			return null;
		}

		int atIndex = jid.lastIndexOf("@");

		if (atIndex <= 0) { // Can't find a "@" or it starts with "@".
			return jid;
		}
		else {
			return jid.substring(0, atIndex);
		}
	}

	/**
	 * Example: "bob" becomes "bob@" plus the service domain, and "bob@d/res" becomes "bob@d".
	 */
	public static String parseBareJid(String jid) {
		if (jid == null) {
			return null;
		}

		int atIndex = jid.lastIndexOf("@");

		if (atIndex <= 0) { // Can't find a "@"
			return jid + "@" + Config.SERVICE_DOMAIN;
		}
		else { // Try to parse the String to see if there is another "/"
				// symbol.
			int slashIndex = jid.lastIndexOf("/");
			if (slashIndex <= 0) {
				return jid;
			}
			else {
				return jid.substring(0, slashIndex);
			}
		}
	}
	
	public static String getGroupId(String gid) {
		StringBuffer sb = new StringBuffer(String.valueOf(gid)).append("@muc.").append(Config.HOST);
		return sb.toString(); 
	}
	
	public static String parseGroupId(String gstring) {
		return parseBareName(gstring);
	}
	
	public static String parseGroupChatSender(String gstring) {
		if (gstring == null) {
			return null;
		}

		int slashIndex = gstring.lastIndexOf("/");

		if (slashIndex <= 0) { // Can't find a "/" or it starts with "/".
			return gstring;
		}
		else {
			return gstring.substring(slashIndex + 1, gstring.length());
		}
	}
	
	public static String getGroupMessageSenderId(String groupid, String sender) {
		StringBuilder sb = new StringBuilder();
		sb.append(AccountUtil.getGroupId(groupid))
			.append("/").append(sender);
		return sb.toString();
		
	}
}

/*
 * Title and message pair with public fields, which JsonUtil's public-field scan can read.
 */
package ctrip.android.view.wear;

public class NotificationInfo {

	public String title ;

	public String message;

	public NotificationInfo() {
		super();
	}

	public NotificationInfo(String title, String message) {
		super();
		this.title = title;
		this.message = message;
	}

	
}

/*
 * Carries every setting for one notification (counters, texts, colors, image paths, click actions,
 * sound, intents, version strings and pid) and lets it travel inside a Parcel. writeToParcel and
 * CREATOR.createFromParcel walk the fields in one fixed sequence, which is the wire format: both
 * sides must always change together, because adding, removing or reordering a field on one side
 * only would shift every later read. String fields start as empty strings, but a copy rebuilt from
 * a parcel holds whatever readString returns for each one.
 */
package ctrip.base.logical.component.commonview.notification;

import android.app.PendingIntent;
import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

public class ParamModel implements Parcelable {
	public int notifyType = 0;//通知类型
	public int businessType = 0;//业务线类型
    public int notifyId = 0;//通知id
	public String title = "";//通知的标题
	public String subTitle = "";//通知子标题
	public String content = "";//通知内容
	public String titleColor = "";//标题颜色
	public String contentColor = "";//内容颜色
	public String buttonTitle = "";//按钮标题
    public String proLargeIcon = "";//product大图标
	public String bigTitle = "";//product标题
    public String bigTitleColor = "";//product标题颜色
	public String bigContent = "";//product内容
    public String bigContentColor = "";//product内容颜色
	public String imagePath = "";//图片地址
	public String imagePath0 = "";//第1个图片地址
	public String imagePath1 = "";//第2个图片地址
    public String text0 = "";//第1个文字
	public String text1 = "";//第2个文字
	public String action0 = "";//点击图片1action
	public String action1 = "";//点击图片2action
    public String action = "";//点击action
	public String comAction = "";
	public String message = "";
	public String soundPath = "";//提示音
    /**
     * Both are Parcelable and may stay null; Parcel records a null for them, so the reader gets
     * null back.
     */
    public Intent intent = null;
	public PendingIntent pendingIntent = null;
    /**
     * Null and an empty array are kept apart when parceled: null goes out as the count -1, an
     * empty array as the count 0.
     */
    public String[] versionInfo = null; // app版本信息
	public String pid = "";//唯一编号
	
	/**
	 * Android looks up a public static final field named CREATOR to rebuild Parcelable objects, so
	 * this name must not change.
	 */
	public static final Parcelable.Creator<ParamModel> CREATOR = new Parcelable.Creator<ParamModel>() {

        @Override
		public ParamModel createFromParcel(Parcel source) {
            // The context class loader is handed to readParcelable below so the Intent and
            // PendingIntent classes can be found while unparceling.
            ClassLoader classLoader = Thread.currentThread().getContextClassLoader();
        	ParamModel paramModel = new ParamModel();
        	// Reads follow writeToParcel exactly (notifyId first, then notifyType, businessType,
        	// then the strings), not the order the fields are declared in.
        	paramModel.notifyId = source.readInt();
        	paramModel.notifyType = source.readInt();
        	paramModel.businessType = source.readInt();
        	paramModel.title = source.readString();
        	paramModel.content = source.readString();
        	paramModel.titleColor = source.readString();
        	paramModel.contentColor = source.readString();
        	paramModel.subTitle = source.readString();
            paramModel.buttonTitle = source.readString();
            paramModel.proLargeIcon = source.readString();
        	paramModel.bigTitle = source.readString();
        	paramModel.bigContent = source.readString();
            paramModel.bigContentColor = source.readString();
            paramModel.bigTitleColor = source.readString();
        	paramModel.imagePath = source.readString();
        	paramModel.imagePath0 = source.readString();
        	paramModel.imagePath1 = source.readString();
            paramModel.text0 = source.readString();
            paramModel.text1 = source.readString();
        	paramModel.action = source.readString();
            paramModel.action0 = source.readString();
            paramModel.action1 = source.readString();
        	paramModel.comAction = source.readString();
        	paramModel.soundPath = source.readString();
        	paramModel.message = source.readString();
            paramModel.intent = source.readParcelable(classLoader);
        	paramModel.pendingIntent =source.readParcelable(classLoader);
            // The count is -1 when the sender had no array; any other count allocates an array of
            // that size for readStringArray to fill. Example: {"a","b"} arrives as 2, then both
            // strings, and comes back as a new String[2].
            int infoLength = source.readInt();
            if (infoLength != -1) {
                paramModel.versionInfo = new String[infoLength];
                source.readStringArray(paramModel.versionInfo);
            }
            paramModel.pid = source.readString();
            return paramModel;
		}

        @Override
        public ParamModel[] newArray(int size) {
            return new ParamModel[size];
        }
    };
    
	@Override
	public int describeContents() {
		// 0 tells Android the parcel holds no special objects such as file descriptors.
		return 0;
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Every write here must keep its place, because createFromParcel reads purely by position.
		dest.writeInt(notifyId);
		dest.writeInt(notifyType);
		dest.writeInt(businessType);
		dest.writeString(title);
		dest.writeString(content);
		dest.writeString(titleColor);
		dest.writeString(contentColor);
		dest.writeString(subTitle);
		dest.writeString(buttonTitle);
        dest.writeString(proLargeIcon);
		dest.writeString(bigTitle);
		dest.writeString(bigContent);
        dest.writeString(bigContentColor);
        dest.writeString(bigTitleColor);
		dest.writeString(imagePath);
		dest.writeString(imagePath0);
		dest.writeString(imagePath1);
        dest.writeString(text0);
        dest.writeString(text1);
		dest.writeString(action);
		dest.writeString(action0);
		dest.writeString(action1);
		dest.writeString(comAction);
		dest.writeString(soundPath);
		dest.writeString(message);
        dest.writeParcelable(intent, (int) (System.currentTimeMillis() % Integer.MAX_VALUE));
		dest.writeParcelable(pendingIntent, (int) (System.currentTimeMillis() % Integer.MAX_VALUE));
        // Only the sentinel is written for a null array, so the reader must not call
        // readStringArray when it sees -1.
        if (versionInfo == null) {
            dest.writeInt(-1);
        } else {
            dest.writeInt(versionInfo.length);
            dest.writeStringArray(versionInfo);
        }
        // pid is written last, after the variable-length version block, so its read depends on
        // that block having been consumed correctly.
        dest.writeString(pid);
	}
}

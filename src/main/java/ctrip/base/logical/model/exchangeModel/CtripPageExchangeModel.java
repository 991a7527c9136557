/*
 * Parcelable wrapper for a CacheBean passed between pages. The parcel carries a key string and the
 * bean written as a strong binder. On reading, the bean is restored only when the binder read back
 * is itself a CacheBean object; otherwise viewData stays null and only the key survives.
 */
package ctrip.base.logical.model.exchangeModel;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import ctrip.business.cache.CacheBean;

/**
 * 页面之间传递的页面数据：进程内直接传递viewData(Binder)，key为"前缀#缓存类名"，供页面重建时按类名重建数据
 */
public class CtripPageExchangeModel implements Parcelable {

    public String key = "";

    private CacheBean viewData;

    public CtripPageExchangeModel() {
    }

    public CacheBean getViewData() {
        return viewData;
    }

    /**
     * Setting null clears the bean but keeps the previous key. Otherwise key becomes the prefix
     * plus the bean's fully qualified class name, for example "CtripPageExchangeModel#" followed
     * by that name.
     */
    public void setViewData(CacheBean viewData) {
        this.viewData = viewData;
        if (viewData != null) {
            key = "CtripPageExchangeModel#" + viewData.getClass().getName();
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(key);
        dest.writeStrongBinder(viewData);
    }

    public static final Creator<CtripPageExchangeModel> CREATOR = new Creator<CtripPageExchangeModel>() {
        @Override
        public CtripPageExchangeModel createFromParcel(Parcel source) {
            CtripPageExchangeModel model = new CtripPageExchangeModel();
            model.key = source.readString();
            IBinder binder = source.readStrongBinder();
            // Within one process the binder read back is the original object, so the cast
            // succeeds. A proxy from another process fails this check and leaves viewData null.
            if (binder instanceof CacheBean) {
                model.viewData = (CacheBean) binder;
            }
            return model;
        }

        @Override
        public CtripPageExchangeModel[] newArray(int size) {
            return new CtripPageExchangeModel[size];
        }
    };
}

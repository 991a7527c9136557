/*
 * Lazily created singleton that passes the outcome of an incremental city update to its registered
 * listeners. A listener matches when its type is in the same group as the updated type, or equals
 * that type when the type has no group. A success that no listener matches makes the controller
 * refresh the cached lists itself. A failure is only passed on.
 */
package ctrip.base.logical.component.controler;

import ctrip.android.pay.view.DepositCardSelectUtil;
import ctrip.viewcache.system.LoadCacheBean;
import ctrip.viewcache.util.CitySelectUtil;

import java.util.ArrayList;

public class CitySelectController {

    private static CitySelectController instance;
    /**
     * Kept in order of addition; add does not check for duplicates, so a listener added twice gets
     * doShow twice.
     */
    private ArrayList<CityIncrementalUpdateListener> listeners = new ArrayList<CityIncrementalUpdateListener>();

    public interface CityIncrementalUpdateListener {
        public int getCityIncrementalUpdateType();
        public void doShow(boolean isSuccess);
    }

    /**
     * Created on the first call, with no locking.
     */
    public static CitySelectController getInstance() {
        if (instance == null) {
            instance = new CitySelectController();
        }
        return instance;
    }

    /**
     * Example: type 4114 with a listener registered for 4117 gives both group 1, so doShow(true)
     * is called and no refresh follows; with no such listener, updateCityIncremental(4114)
     * refreshes lists 4113 and 4117.
     */
    public void incrementalUpdateSuccess(int type) {
        if (listeners.size() > 0) {
            // Set once any listener handles the success; only when none does is the fallback
            // refresh run.
            boolean isUpdated = false;
            // doShow must not add or remove listeners, since the for-each iterator over the
            // ArrayList would throw ConcurrentModificationException.
            for (CityIncrementalUpdateListener listener : listeners) {
                if (listensTo(listener, type)) {
                    listener.doShow(true);
                    isUpdated = true;
                }
            }
            if (!isUpdated) {
                updateCityIncremental(type);
            }
        } else {
            updateCityIncremental(type);
        }
    }

    /**
     * No fallback here: with no matching listener, or none at all, a failure has no effect.
     */
    public void incrementalUpdateFailed(int type) {
        if (listeners.size() > 0) {
            for (CityIncrementalUpdateListener listener : listeners) {
                if (listensTo(listener, type)) {
                    listener.doShow(false);
                }
            }
        }
    }

    // A listener hears of its type's whole group. Types without a group map to -1, so they match
    // only listeners registered for the same type.
    private boolean listensTo(CityIncrementalUpdateListener listener, int type) {
        int listenerType = listener.getCityIncrementalUpdateType();
        // Example: type 4145 has group -1, so only a listener registered for 4145 matches; a 4145
        // listener does not match type 4128, because 4128 is in group 2 and 4145 is not.
        return getCityTypeGroup(type) == -1 ? listenerType == type
                : getCityTypeGroup(listenerType) == getCityTypeGroup(type);
    }

    // Maps a city type to the group of listeners that share its data; -1 for no group
    private int getCityTypeGroup(int type) {
        switch (type) {
            case 4113:
            case 4114:
            case 4117:
            case 4118:
                return 1;
            case 4115:
            case 4116:
                return 3;
            case 4119:
                return 7;
            case 4120:
            case 4121:
                return 4;
            case 4128:
                return 2;
            case 4132:
            case 4133:
                return 5;
            case 4167:
                return 6;
            default:
                return -1;
        }
    }

    /**
     * Refreshes the lists tied to the type and sets the matching count field in the shared
     * LoadCacheBean to -1; a type not listed does nothing. Example: 4115 refreshes only list 4113
     * and resets flightCityCount, not globalFlightCityCount.
     */
    public void updateCityIncremental(int type) {
        LoadCacheBean bean = LoadCacheBean.getInstance();
        if (type == 4113 || type == 4114 || type == 4117 || type == 4118) {
            CitySelectUtil.getInstance().updateCityList(4113);
            CitySelectUtil.getInstance().updateCityList(4117);
            bean.flightCityCount = -1;
            bean.globalFlightCityCount = -1;
        } else if (type == 4115 || type == 4116) {
            CitySelectUtil.getInstance().updateCityList(4113);
            bean.flightCityCount = -1;
        } else if (type == 4119) {
            CitySelectUtil.getInstance().updateCityList(4113);
            bean.flightCityCount = -1;
        } else if (type == 4120 || type == 4121) {
            CitySelectUtil.getInstance().updateCityList(4121);
            bean.railCityCount = -1;
        } else if (type == 4128 || type == 4145) {
            CitySelectUtil.getInstance().updateCityList(4128);
            CitySelectUtil.getInstance().updateCityList(4145);
            bean.ctripCityCount = -1;
        } else if (type == 4132 || type == 4133) {
            CitySelectUtil.getInstance().updateCityList(4113);
            bean.flightCityCount = -1;
        } else if (type == 4134) {
            CitySelectUtil.getInstance().updateCityList(4134);
            bean.ctripCityCount = -1;
        } else if (type == 4160) {
            CitySelectUtil.getInstance().updateCityList(4160);
            CitySelectUtil.getInstance().updateCityList(4166);
            CitySelectUtil.getInstance().updateCityList(4164);
            CitySelectUtil.getInstance().updateCityList(4161);
            CitySelectUtil.getInstance().updateCityList(4165);
            bean.ctripCityCount = -1;
        } else if (type == 4177 || type == 4178) {
            // Here the update goes to the deposit-card lists through a different util, not to the
            // city lists.
            DepositCardSelectUtil.getInstance().updateDepositCardList(4177);
            DepositCardSelectUtil.getInstance().updateDepositCardList(4178);
            bean.airportStratergyCount = -1;
        }
    }

    public void addCityIncrementalUpdateListener(CityIncrementalUpdateListener listener) {
        listeners.add(listener);
    }

    public void removeCityIncrementalUpdateListener(CityIncrementalUpdateListener listener) {
        // ArrayList.remove(Object) removes only the first equal entry, so a listener added twice
        // stays registered once.
        listeners.remove(listener);
    }

    public void removeAllListener() {
        listeners.clear();
    }
}

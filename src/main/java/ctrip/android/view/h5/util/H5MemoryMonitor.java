/*
 * Maps a device model string, together with the running SDK level, to a per-model threshold
 * number, returning 0 for unmatched models. Model groups are tried in a fixed order by private
 * predicates; the four list-based ones rebuild a set of model codes on each call and compare the
 * upper-cased input, while the last three compare exact strings.
 */
package ctrip.android.view.h5.util;

import android.os.Build;

import java.util.Collections;
import java.util.HashSet;

public class H5MemoryMonitor {
    /**
     * The first matching group wins; some groups pick a value by SDK level and others yield a
     * value only on KITKAT, so MI 3 gives 480 on KITKAT and 0 on any other level. A null model
     * throws NullPointerException in the first check, which upper-cases it.
     */
    public static int getCheckMemoryByDeviceModel(String model) {
        int memorySize = 0;
        if (isSamsungNote3Model(model)) {
            // For example sm-n9005 matches after upper-casing and gives 150 on KITKAT and 75 on
            // any other level.
            memorySize = android.os.Build.VERSION.SDK_INT == android.os.Build.VERSION_CODES.KITKAT ? 150 : 75;
        } else if (isSamsungNote4Model(model)) {
            memorySize = 700;
        } else if (isSamsungGalaxyS4Model(model)) {
            // LOLLIPOP or newer gives 300; older levels give 200.
            memorySize = android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP ? 300 : 200;
        } else if(isHuaweiP7Model(model)) {
            memorySize = 240;
        } else if(isXiaomiMi4LteModel(model)) {
            if (android.os.Build.VERSION.SDK_INT == android.os.Build.VERSION_CODES.KITKAT) {
                memorySize = 600;
            }
        } else if(isXiaomiMi3Model(model)) {
            if (android.os.Build.VERSION.SDK_INT == android.os.Build.VERSION_CODES.KITKAT) {
                memorySize = 480;
            }
        } else if(isM353Model(model)) {
            if (android.os.Build.VERSION.SDK_INT == android.os.Build.VERSION_CODES.KITKAT) {
                memorySize = 100;
            }
        }
        return memorySize;
    }

    private static boolean isSamsungGalaxyS4Model(String deviceModel) {
        String[] sGalaxyS4Array = {"GT-I9500", "GT-I9505", "GT-I9506",
                "GT-I9508", "SCH-I959", "GT-I9502", "SHV-E300K",
                "SHV-E300L", "SHV-E300S", "SHV-E330K",
                "SHV-E330L", "SHV-E330S", "GT-I9505G",
                "SGH-I337", "SGH-M919", "SCH-I545",
                "SPH-L720", "SCH-R970", "SGH-N045",
                "SGH-I337M","SGH-M919V", "SCH-R970X", "SCH-R970C"};

        HashSet<String> unique = new HashSet<String>();
        Collections.addAll(unique, sGalaxyS4Array);
        // Upper-casing makes this match case-insensitive, so gt-i9500 matches GT-I9500.
        if (unique.contains(deviceModel.toUpperCase())) {
            return true;
        } else {
            return false;
        }
    }

    private static boolean isSamsungNote4Model(String deviceModel) {
        String[] sNote4Array = {"SM-N9100", "SM-N9106V",
                "SM-N9106W", "SM-N9108V",
                "SM-N9108W", "SM-N9109V", "SM-N9109W",
                "SM-N910A", "SM-N910C"};

        HashSet<String> unique = new HashSet<String>();
        Collections.addAll(unique, sNote4Array);
        if (unique.contains(deviceModel.toUpperCase())) {
            return true;
        } else {
            return false;
        }
    }

    private static boolean isSamsungNote3Model(String deviceModel) {
        String[] sNote3Array = {"SM-N9009", "SM-N9006",
                "SM-N9008", "SM-N900",
                "SM-N9008V", "SM-N9002",
                "SM-N9005"};
        HashSet<String> unique = new HashSet<String>();
        Collections.addAll(unique, sNote3Array);
        if (unique.contains(deviceModel.toUpperCase())) {
            return true;
        } else {
            return false;
        }
    }

    private static boolean isHuaweiP7Model(String deviceModel) {
        String[] sHuaweiP7List = {"HUAWEI P7-L00", "HUAWEI P7-L05" ,"HUAWEI P7-L07", "HUAWEI P7-L09",
                "HUAWEI P7-L10", "HUAWEI P7-L11", "HUAWEI P7-L12",
                "HUAWEI P7-L01", "HUAWEI P7-L06", "HUAWEI P7-L08", "HUAWEI P7-L16"};

        HashSet<String> unique = new HashSet<String>();
        Collections.addAll(unique, sHuaweiP7List);
        if (unique.contains(deviceModel.toUpperCase())) {
            return true;
        } else {
            return false;
        }
    }

    private static boolean isXiaomiMi4LteModel(String deviceModel) {
        // Exact, case-sensitive comparison with no upper-casing, unlike the set-based groups, so
        // mi 4lte does not match.
        return deviceModel.equals("MI 4LTE");
    }

    private static boolean isXiaomiMi3Model(String deviceModel) {
        return deviceModel.equals("MI 3");
    }

    private static boolean isM353Model(String deviceModel) {
        return deviceModel.equals("M353");
    }
}

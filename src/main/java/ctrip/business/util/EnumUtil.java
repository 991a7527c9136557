/*
 * Treats IEnum constants as bit flags: an int is split into its powers of two, each power is
 * matched to an enum constant by value, and arrays of constants are ORed back into one int. Round
 * trips hold when each constant has a distinct single-bit value.
 */
package ctrip.business.util;

import ctrip.business.enumclass.IEnum;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

public class EnumUtil
{
    /**
     * True when every bit of the flag's value is set in val, e.g. val 6 and value 2 give 6 & 2 =
     * 2; a flag valued 0 always matches.
     */
    public static boolean isContainEnum(int val, IEnum enum1)
    {
        return (val & enum1.getValue()) == enum1.getValue();
    }

    public static IEnum getEnumByValue(int enumValue, Class<?> enumType)
    {
        if (!enumType.isEnum()) //应用的不是Enum类
        {
            return null;
        }

        try
        {
            // Scans all constants and returns the first whose value equals enumValue; a failed
            // cast to IEnum is rethrown unchecked.
            for (Object item : EnumSet.allOf(enumType.asSubclass(Enum.class)))
            {
                IEnum enumItem = (IEnum) item;
                if (enumItem.getValue() == enumValue)
                    return enumItem;
            }
        }
        catch (Exception e)
        {
            throw new RuntimeException(e);
        }

        return null;
    }

    public static IEnum[] getEnumArrByValue(int enumValue, Class<?> enumType)
    {
        IEnum arrEnum[] = null;
        if (!enumType.isEnum()) //应用的不是Enum类
        {
            return null;
        }

        // For 6 the powers are [2, 4]; powers with no matching constant are dropped.
        List<Integer> valArr = to2nValueList(enumValue);
        List<IEnum> listEnum = new ArrayList<IEnum>();
        for (int i = 0; i < valArr.size(); i++)
        {
            IEnum enumTemp = getEnumByValue(valArr.get(i), enumType);
            if (enumTemp != null)
                listEnum.add(enumTemp);
        }

        // the array has the concrete enum type so callers can cast it
        arrEnum = (IEnum[]) Array.newInstance(enumType, listEnum.size());

        for (int j = 0; j < arrEnum.length; j++)
        {
            arrEnum[j] = listEnum.get(j);
        }
        return arrEnum;
    }

    public static List<Integer> to2nValueList(int value)
    {
        String binaryStr = Integer.toBinaryString(value);
        StringBuffer sbf = new StringBuffer(binaryStr).reverse();
        String binaryArrayStr = sbf.toString();
        List<Integer> valArr = new ArrayList<Integer>(10);
        for (int i = 0; i < binaryArrayStr.length(); i++)
        {
            int tempInt = Integer.parseInt("" + binaryArrayStr.charAt(i));
            if (tempInt == 1)
            {
                // Reversing the binary string puts bit i at index i, so 5 ("101") yields [1, 4]
                // and 0 yields an empty list.
                valArr.add((int) Math.pow(2, i));
            }
        }
        return valArr;
    }

    public static int serialzeEnumArrayToInt(IEnum[] enumArr)
    {
        int valInt = 0;
        if (enumArr != null)
        {
            for (IEnum e : enumArr)
            {
                // Null gives 0; flags valued 2 and 4 give 6.
                valInt |= e.getValue();
            }
        }
        return valInt;
    }

}

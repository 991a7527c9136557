/*
 * Copies a list of business beans by cloning each element into a new list sized to the input.
 */
package ctrip.business.privateClass;

import ctrip.business.CtripBusinessBean;

import java.util.ArrayList;

public class BusinessListUtil
{
   /**
    * A null input yields an empty list, never null. An element whose clone throws
    * CloneNotSupportedException is logged and left out, so the copy can be shorter than the input.
    */
   public static<T extends CtripBusinessBean> ArrayList<T> cloneList(ArrayList<T> list)
   {
       ArrayList<T> newList = null;
       
       if(list == null)
       {
           newList = new ArrayList<T>();
       }
       else
       {
           newList = new ArrayList<T>(list.size());
           CtripBusinessBean obj;
           for(T item : list)
           {
               try
               {
                   obj = item.clone();
                   newList.add((T)obj);
               }
               catch(CloneNotSupportedException ex)
               {
                   BusinessLogUtil.d("Exception", ex);
               }
           }
       }
       
       return newList;
   }
}

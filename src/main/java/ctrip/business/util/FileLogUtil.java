/*
 * Appends timestamped payment log lines to hourly text files, gated by isProduct(): when it
 * returns false, each call logs through LogUtil, builds the line on the caller's thread and hands
 * the file write to a new thread.
 */
package ctrip.business.util;

import ctrip.foundation.util.FileUtil;
import ctrip.foundation.util.LogUtil;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class FileLogUtil
{
  //获取当前精确到毫秒的时间
  private static String getCurrentTime()
  {
      String formatStyle = "yyyy-MM-dd HH:mm:ss.SSS";
      Date date = new Date();
      SimpleDateFormat dateFormat = new SimpleDateFormat(formatStyle);
      return dateFormat.format(date);
  }
  
  public static boolean isProduct()
  {
      return true;
  }
  
    public static void writePaymentLog(final String info)
    {
        boolean isProduct= isProduct();
       if (!isProduct)
       {
         final String logFloder = "PAY_LOG_TAG";
         LogUtil.d(logFloder + "----" + info);
         
           final StringBuilder sb = new StringBuilder();
           // The timestamp is taken here, so it records the call time rather than when the
           // background write runs.
           sb.append(getCurrentTime());
           sb.append(" | ");
           sb.append(info);
                new Thread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        Date now = new Date();
                        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd-HH");
                        String value = dateFormat.format(now);
                        
                        final String logDir = FileUtil.FOLDER + "CommLog/";
                        // The file name combines the tag with the current hour, so a new file
                        // starts each hour.
                        final String logFileStr = logFloder + "_" + value + ".txt";
                        
                        // The lock is a string literal, which is interned and shared by every
                        // call, so concurrent writer threads create the folder and write one at a
                        // time.
                        synchronized (logFloder)
                        {
                            File file = new File(logDir);
                            if (!file.exists())
                            {
                                file.mkdir();
                            }
                            FileUtil.writeToFile(logFloder+" | "+sb.toString() + "\n", logDir + logFileStr);
                        }
                    }
                }).start();
           
          }
    }
  
}

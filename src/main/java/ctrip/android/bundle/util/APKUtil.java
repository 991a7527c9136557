/*
 * Copies an input stream into a file in 1024-byte chunks through the file's channel, then closes
 * the input stream, the channel and the output stream whether the copy succeeds or throws.
 */
package ctrip.android.bundle.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;

public class APKUtil
{
    // 讀取資料與寫入資料的緩衝大小
    private static final int BUFFER_SIZE = 1024;

    public static void copyInputStreamToFile(InputStream inputStream, File output) throws IOException
    {
        FileChannel oc = null;
        FileOutputStream targetStream = null;
        try
        {
            targetStream = new FileOutputStream(output);

            oc = targetStream.getChannel();

            int read;
            byte[] b = new byte[BUFFER_SIZE];
            while ((read = inputStream.read(b)) > 0)
            {
                // Only the first read bytes are wrapped, so a short last chunk does not write
                // stale bytes left in the array from the previous pass.
                oc.write(ByteBuffer.wrap(b, 0, read));
            }
        }
        catch (IOException ex)
        {
            throw ex;
        }
        finally
        {   
            // The caller's stream is closed here as well, so it cannot be read again after this
            // call.
            if(inputStream != null)
                inputStream.close();
            
            if(oc != null)
                oc.close();
            
            if(targetStream != null)
                targetStream.close();
        }
    }
}

/*
 * Runs CropImage under Robolectric against a real 900x600 JPEG written to the app cache. Each test
 * sets the crop options as intent extras, builds the activity and saves or checks its start-up. It
 * then reads the result code and result intent through the activity shadow.
 */
package ctrip.base.logical.picupload.cropimage;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CropImageTest {

    /**
     * Writes a blank 900x600 image as JPEG at quality 90 to a fixed cache file and returns its
     * path. Each call overwrites the same file.
     */
    private String photo() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.jpg");
        FileOutputStream out = new FileOutputStream(file);
        Bitmap.createBitmap(900, 600, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        return file.getPath();
    }

    @Test
    public void squareCropReturnedAsScaledBitmap() throws Exception {
        // Square aspect with scale, a 360x360 output size and return-data set. The test expects
        // the result to come back as a bitmap in the "data" extra, not as a file.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CropImage.class)
                .putExtra("image-path", photo()).putExtra("scale", true)
                .putExtra("aspectX", 1).putExtra("aspectY", 1)
                .putExtra("outputX", 360).putExtra("outputY", 360).putExtra("return-data", true);
        CropImage crop = Robolectric.buildActivity(CropImage.class, intent).setup().get();
        // onSaveClicked is called directly rather than through a button click, so the result
        // depends only on the options in the intent.
        crop.onSaveClicked();
        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
        Bitmap data = shadowOf(crop).getResultIntent().getParcelableExtra("data");
        assertEquals(360, data.getWidth());
        assertEquals(360, data.getHeight());
    }

    @Test
    public void threeByTwoCropSavedNextToThePhoto() throws Exception {
        // No output size and no return-data, only a 3:2 aspect. Since 900x600 is itself 3:2, the
        // expected saved file keeps the full 900x600 size and is read back from the "image-path"
        // extra.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CropImage.class)
                .putExtra("image-path", photo()).putExtra("aspectX", 3).putExtra("aspectY", 2);
        CropImage crop = Robolectric.buildActivity(CropImage.class, intent).setup().get();
        crop.onSaveClicked();
        String path = shadowOf(crop).getResultIntent().getStringExtra("image-path");
        assertTrue(new File(path).exists());
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // Decoding with inJustDecodeBounds reads only the width and height of the saved file
        // without loading its pixels.
        BitmapFactory.decodeFile(path, options);
        assertEquals(900, options.outWidth);
        assertEquals(600, options.outHeight);
    }

    @Test
    public void missingPhotoCancels() {
        // The image path points to a file that does not exist. Right after setup the activity must
        // already be finishing with RESULT_CANCELED.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CropImage.class).putExtra("image-path", "/nonexistent.jpg");
        CropImage crop = Robolectric.buildActivity(CropImage.class, intent).setup().get();
        assertTrue(crop.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(crop).getResultCode());
    }
}

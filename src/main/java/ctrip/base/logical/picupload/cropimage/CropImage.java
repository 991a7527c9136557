/*
 * Loads the image named by the image-path extra, downsampled to at most 2048 pixels per side, and
 * shows it with cancel and save buttons. A null path, missing file or failed decode ends the
 * activity at once with RESULT_CANCELED. Save runs crop() and then returns either the bitmap or
 * the path of a JPEG written next to the original.
 */
package ctrip.base.logical.picupload.cropimage;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 裁剪图片：按 aspectX:aspectY 取图片中央最大的区域，scale 时缩放到 outputX*outputY；
 * return-data 时以 "data" 返回 Bitmap，否则保存为文件以 "image-path" 返回。
 */
public class CropImage extends Activity {
    /**
     * Upper bound on either side of the decoded bitmap, applied before any cropping.
     */
    private static final int MAX_SIDE = 2048;
    private Bitmap source;
    private String imagePath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        imagePath = getIntent().getStringExtra("image-path");
        source = imagePath == null || !new File(imagePath).exists() ? null : decode(imagePath);
        if (source == null) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        ImageView imageView = new ImageView(this);
        imageView.setImageBitmap(source);
        root.addView(imageView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        LinearLayout buttons = new LinearLayout(this);
        Button cancel = new Button(this);
        cancel.setText("取消");
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });
        Button save = new Button(this);
        save.setText("保存");
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSaveClicked();
            }
        });
        buttons.addView(cancel, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        buttons.addView(save, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        root.addView(buttons);
        setContentView(root);
    }

    private static Bitmap decode(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // First pass reads only the dimensions and allocates no pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        // Doubles the sample until both sides fit. A 5000x3000 image still gives 2500 at sample 2,
        // so it reaches sample 4 and decodes at 1250x750.
        while (options.outWidth / sample > MAX_SIDE || options.outHeight / sample > MAX_SIDE) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }

    /** 中央按比例裁剪，需要时缩放 */
    Bitmap crop() {
        Intent intent = getIntent();
        int aspectX = intent.getIntExtra("aspectX", 0);
        int aspectY = intent.getIntExtra("aspectY", 0);
        int width = source.getWidth();
        int height = source.getHeight();
        if (aspectX > 0 && aspectY > 0) {
            // Long math avoids int overflow when comparing the ratios. Example: 1000x600 at 1:1
            // gives 1000 > 600, so width becomes 600 and the crop is the central 600x600 starting
            // at x 200.
            if ((long) width * aspectY > (long) height * aspectX) {
                width = height * aspectX / aspectY;
            } else {
                height = width * aspectY / aspectX;
            }
        }
        // Zero or negative aspect values skip the ratio step and keep the full image. Math.max(1,
        // ...) keeps each side at least 1 when the integer division yields 0.
        Bitmap cropped = Bitmap.createBitmap(source, (source.getWidth() - width) / 2, (source.getHeight() - height) / 2,
                Math.max(1, width), Math.max(1, height));
        int outputX = intent.getIntExtra("outputX", 0);
        int outputY = intent.getIntExtra("outputY", 0);
        // Scaling needs scale set to true and both outputs positive. It ignores the crop's ratio,
        // so outputs with a different ratio stretch the image.
        if (intent.getBooleanExtra("scale", false) && outputX > 0 && outputY > 0) {
            cropped = Bitmap.createScaledBitmap(cropped, outputX, outputY, true);
        }
        return cropped;
    }

    void onSaveClicked() {
        Bitmap cropped = crop();
        Intent result = new Intent();
        // With return-data the bitmap itself goes into the result as "data" and no file is
        // written.
        if (getIntent().getBooleanExtra("return-data", false)) {
            result.putExtra("data", cropped);
        } else {
            File original = new File(imagePath);
            String name = original.getName();
            int dot = name.lastIndexOf('.');
            // photo.png becomes photo_crop.jpg in the same folder. A name with no dot, or with its
            // only dot first such as .hidden, keeps the whole name (.hidden_crop.jpg), and any
            // existing file of that name is overwritten.
            File output = new File(original.getParentFile(), (dot > 0 ? name.substring(0, dot) : name) + "_crop.jpg");
            try {
                FileOutputStream out = new FileOutputStream(output);
                cropped.compress(Bitmap.CompressFormat.JPEG, 90, out);
                out.close();
            } catch (Exception e) {
                // A write failure ends with RESULT_CANCELED and no path.
                setResult(RESULT_CANCELED);
                finish();
                return;
            }
            result.putExtra("image-path", output.getPath());
        }
        setResult(RESULT_OK, result);
        finish();
    }
}

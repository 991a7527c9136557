/*
 * A grid cell showing a square image with a checked state. It inflates its layout into itself,
 * sizes the image to a third of the window width minus 5 px, and shows the select overlay only
 * while checked. It implements Checkable, so a grid using a choice mode can drive setChecked and
 * toggle. The image setters do nothing while imgView is null.
 */
package ctrip.base.logical.pic.support;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Checkable;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import ctrip.base.logical.component.controler.CtripAppController;
import ctrip.business.R;

public class CheckedGridItemView extends RelativeLayout implements Checkable {
    private boolean checked;
    private ImageView imgView = null;
    private ImageView selectView = null;
    private ImageView selectBtn = null;
    private Context context;

    public CheckedGridItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Every constructor ends here, so the layout is always inflated before any setter runs.
        initialize(context);
    }

    public CheckedGridItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CheckedGridItemView(Context context) {
        this(context, null);
    }

    private void initialize(Context context) {
        this.context = context;

        LayoutInflater.from(context).inflate(R.layout.common_gs_itinerary_album_pic_item, this);
        imgView = (ImageView) findViewById(R.id.img_view);
        // Integer math: a 1080 px window gives 1080 / 3 - 5 = 355 px per side.
        int imageSize = CtripAppController.getWindowWidth() / 3 - 5;
        // The cast requires that img_view sits directly in a FrameLayout in the inflated layout.
        FrameLayout.LayoutParams imglayoutParam = (FrameLayout.LayoutParams) imgView.getLayoutParams();
        imglayoutParam.width = imageSize;
        imglayoutParam.height = imageSize;
        imgView.setLayoutParams(imglayoutParam);
        selectView = (ImageView) findViewById(R.id.select);
        selectBtn = (ImageView) findViewById(R.id.album_pic_select_btn);
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
        // GONE takes the overlay out of layout entirely rather than just hiding it.
        selectView.setVisibility(checked ? View.VISIBLE : View.GONE);
    }


    public boolean isChecked() {
        return checked;
    }


    public void toggle() {
        setChecked(!checked);
    }


    public void setImgResId(int resId) {
        if (imgView != null) {
            // Sets the background, not the image source, so a bitmap or drawable set later draws
            // over it.
            imgView.setBackgroundResource(resId);
        }
    }


    public void setImageView(Bitmap bp) {
        if (imgView != null)
            imgView.setImageBitmap(bp);
    }


    public void setImageView(Drawable db) {
        if (imgView != null)
            imgView.setImageDrawable(db);
    }

    public ImageView getImageView() {
        return imgView;
    }

}

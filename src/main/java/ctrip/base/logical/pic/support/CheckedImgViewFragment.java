/*
 * Full-screen viewer for one image from a subclass-supplied list, with a corner label to add the
 * image to the selection or drop it. Tapping the image steps to the next one, wrapping to the
 * first after the last. Tapping the label toggles selection up to the subclass's maximum, then
 * refreshes the multi-picture fragment and its picker. The abstract getters are called again at
 * every step, so the subclass must return live lists; getSelectImages is changed in place.
 */
package ctrip.base.logical.pic.support;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

/**
 * 大图查看：显示选中位置的图片，可勾选/取消勾选（受最多张数限制），点图片看下一张，返回时关闭
 */
public abstract class CheckedImgViewFragment extends GSBaseFragment implements OnBackFragmentListener {
    /**
     * Index into getImages(). It starts at getImagePosition() and advances on each image tap;
     * show() needs it to be within range.
     */
    private int position;
    private ImageView imageView;
    private TextView checkView;

    public abstract ArrayList<ImageInfo> getImages();

    public abstract ArrayList<ImageInfo> getSelectImages();

    public abstract int getImagePosition();

    public abstract int getMaxPicNum();

    public abstract DestMultiPicChoiceFragment getMultiPicFragment();

    public static String getTagName() {
        return CheckedImgViewFragment.class.getName();
    }

    @Override
    public View initView(View parentView, ViewGroup container, Bundle savedInstanceState) {
        // Relies on GSBaseFragment.onCreateView passing a FrameLayout. setClickable(true) makes
        // the root consume taps so they do not reach views underneath.
        FrameLayout root = (FrameLayout) parentView;
        root.setBackgroundColor(Color.BLACK);
        root.setClickable(true);
        imageView = new ImageView(getActivity());
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        root.addView(imageView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        checkView = new TextView(getActivity());
        checkView.setTextColor(Color.WHITE);
        checkView.setPadding(24, 24, 24, 24);
        root.addView(checkView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT));
        position = getImagePosition();
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Guards against modulo by zero on an empty list. With 3 images, position 2 moves
                // to (2+1)%3 = 0.
                if (getImages().size() > 0) {
                    position = (position + 1) % getImages().size();
                    show();
                }
            }
        });
        checkView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleCheck();
            }
        });
        // Draws the starting image, which needs getImages() to hold an element at position.
        show();
        return root;
    }

    private void show() {
        ImageInfo image = getImages().get(position);
        ImageLoaderHelper.displayImage("file://" + image.allPath, imageView,
                AsyncImageLoaderHelper.getCtripDisplayImageOptionWithOutDisc(), AsyncImageLoaderHelper.getCtripImageLoadingListener());
        checkView.setText(getSelectImages().contains(image) ? "已选" : "选择");
    }

    /**
     * Removing an image is always allowed. Adding is refused with a toast once the selection size
     * reaches getMaxPicNum(): with a max of 9 and 9 selected, a tenth is rejected and nothing is
     * refreshed.
     */
    private void toggleCheck() {
        ImageInfo image = getImages().get(position);
        if (getSelectImages().contains(image)) {
            getSelectImages().remove(image);
        } else if (getSelectImages().size() >= getMaxPicNum()) {
            Toast.makeText(getActivity(), "最多可上传" + getMaxPicNum() + "张照片", Toast.LENGTH_SHORT).show();
            return;
        } else {
            getSelectImages().add(image);
        }
        show();
        // Runs only after a change. It refreshes the grid fragment and tells its picker which
        // image changed; either of those may be null and is then skipped.
        if (getMultiPicFragment() != null) {
            getMultiPicFragment().reFreshData();
            if (getMultiPicFragment().getPickerFragment() != null) {
                getMultiPicFragment().getPickerFragment().reFreshSelectImages(image);
            }
        }
    }

    @Override
    public boolean onBack() {
        // Removes itself with commitAllowingStateLoss, which does not throw after state has been
        // saved as commit() would. Returns false when detached, so the caller handles back
        // instead.
        if (getFragmentManager() != null) {
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            return true;
        }
        return false;
    }
}

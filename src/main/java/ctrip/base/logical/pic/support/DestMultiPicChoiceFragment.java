/*
 * Adds multi-select with an upper bound to the picture grid. setItemClickListener toggles a cell
 * and keeps checkedImages in step with it. It refuses picks past getMaxPicNum with a toast, then
 * refreshes the count, the hint and the clickability of the done controls in the stored TitleView.
 * openItemClickListener opens a CheckedImgViewFragment preview over the same images and
 * checkedImages lists. The preview is built as the static ImgViewFragment so the support library
 * can recreate it. Subclasses supply the limit, the title listeners and the done action.
 */
package ctrip.base.logical.pic.support;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import ctrip.android.fragment.helper.CtripFragmentExchangeController;

import java.util.ArrayList;

public abstract class DestMultiPicChoiceFragment extends DestBasePicChoiceFragment {
    /**
     * Set by initTitleView. setItemClickListener reads it, so selection handling relies on
     * initTitleView having run; the base initView calls it whenever it creates the grid adapter.
     */
    private TitleView titleView;

    public void setItemClickListener(final ViewGroup parent, View view, final int position) {
        // Views other than CheckedGridItemView are ignored.
        if ((view instanceof CheckedGridItemView)) {
            CheckedGridItemView targetView = (CheckedGridItemView) view;

            // The check mark is flipped first. List membership then decides whether the picture is
            // removed or added, and the limit case flips the mark back.
            boolean isChecked = !targetView.isChecked();
            targetView.setChecked(isChecked);
            if (checkedImages.contains(images.get(position))) {
                checkedImages.remove(images.get(position));
                // The album fragment is told about the picture both when it is removed and when it
                // is added.
                if (baseAlbumFragment != null) {
                    baseAlbumFragment.reFreshSelectImages(images.get(position));
                }
            } else if (!checkedImages.contains(images.get(position))) {
                // At the limit a new pick is refused. With a limit of 9 and 9 picked, a tenth tap
                // shows the upload-limit toast, unchecks the cell and returns before the title is
                // updated.
                if (checkedImages.size() >= getMaxPicNum()) {
                    Toast.makeText(getActivity(), getMaxTip(), Toast.LENGTH_SHORT).show();
                    targetView.setChecked(false);
                    return;
                } else {
                    checkedImages.add(images.get(position));
                    if (baseAlbumFragment != null) {
                        baseAlbumFragment.reFreshSelectImages(images.get(position));
                    }
                }
            }
            // The done button, bottom bar and count respond to clicks only while at least one
            // picture is picked.
            if (checkedImages.size() > 0) {
                titleView.mChoiceDone.setClickable(true);
                titleView.mPicBottom.setClickable(true);
                titleView.mCountTv.setClickable(true);
            } else {
                titleView.mChoiceDone.setClickable(false);
                titleView.mPicBottom.setClickable(false);
                titleView.mCountTv.setClickable(false);
            }
            // The count shows the number picked, such as "3", and is hidden at zero.
            if (checkedImages.size() == 0) {
                titleView.mCountTv.setText("");
                titleView.mCountTv.setVisibility(View.GONE);
            } else {
                titleView.mCountTv.setText(checkedImages.size() + "");
                titleView.mCountTv.setVisibility(View.VISIBLE);
            }
            titleView.mMaxCountHint.setText(getMaxPicSizeTip());
        }
    }

    public abstract int getMaxPicNum();

    public void openItemClickListener(ViewGroup parent, View view, int position) {
        // Looking the preview up by its tag keeps repeated taps from stacking several previews.
        if (getActivity().getSupportFragmentManager().findFragmentByTag(CheckedImgViewFragment.getTagName()) == null) {
            CheckedImgViewFragment checkedImgViewFragment = getCheckedImgViewFragment(images, checkedImages, position, getMaxPicNum(), view);
            CtripFragmentExchangeController.addFragment(getActivity().getSupportFragmentManager(), checkedImgViewFragment, CheckedImgViewFragment.getTagName());
        }
    }
    /**
     * The preview receives the same list objects rather than copies, so picks made there are seen
     * by this grid.
     */
    public CheckedImgViewFragment getCheckedImgViewFragment(final ArrayList<ImageInfo> imageInfos, final ArrayList<ImageInfo> checkedImages,final int position,final  int maxPicNum,final View view) {
        // 支持库只接受 public static 的 Fragment 类，故以具名的 ImgViewFragment 代替匿名类
        return new ImgViewFragment(this, imageInfos, checkedImages, position, maxPicNum, view);
    }

    public static class ImgViewFragment extends CheckedImgViewFragment {
        /**
         * These fields are set only by the package-private constructor; after a recreation through
         * the no-arg constructor, the references are null and the ints are zero.
         */
        private DestMultiPicChoiceFragment owner;
        private ArrayList<ImageInfo> imageInfos;
        private ArrayList<ImageInfo> checkedImages;
        private int position;
        private int maxPicNum;
        private View view;

        public ImgViewFragment() {
        }

        ImgViewFragment(DestMultiPicChoiceFragment owner, ArrayList<ImageInfo> imageInfos, ArrayList<ImageInfo> checkedImages,
                        int position, int maxPicNum, View view) {
            this.owner = owner;
            this.imageInfos = imageInfos;
            this.checkedImages = checkedImages;
            this.position = position;
            this.maxPicNum = maxPicNum;
            this.view = view;
        }

        @Override
        public View initView(View parentView, ViewGroup container, Bundle savedInstanceState) {
            // Recreated by the system through the no-arg constructor, it has no images or owner,
            // so it closes itself instead of showing them.
            if (imageInfos == null) {
                onBack();
                return parentView;
            }
            return super.initView(parentView, container, savedInstanceState);
        }

        @Override
        public ArrayList<ImageInfo> getImages() {
            return imageInfos;
        }

        @Override
        public ArrayList<ImageInfo> getSelectImages() {
            return checkedImages;
        }

        @Override
        public int getImagePosition() {
            return position;
        }

        @Override
        public int getMaxPicNum() {
            return maxPicNum;
        }

        /**
         * Returns the tapped grid cell passed in, not this fragment's own root view.
         */
        @Override
        public View getView() {
            return view;
        }

        @Override
        public DestMultiPicChoiceFragment getMultiPicFragment() {
            return owner;
        }
    }
    @Override
    public void initTitleView(TitleView titleView) {
        this.titleView = titleView;
        // Applies the same count display rule used after a tap to the selection present when the
        // view was built.
        if (checkedImages == null || checkedImages.size() == 0) {
            this.titleView.mCountTv.setText("");
            this.titleView.mCountTv.setVisibility(View.GONE);
        } else {
            this.titleView.mCountTv.setText(checkedImages.size() + "");
            this.titleView.mCountTv.setVisibility(View.VISIBLE);
        }
        this.titleView.mMaxCountHint.setText(getMaxPicSizeTip());
        titleView.mNavTv.setTitleButtonEnable(true);
        // The subclass wires its title listeners last, after the holder is stored and the count
        // and hint are shown.
        initClickListener(titleView);
    }

    /**
     * Formats a count against the limit: 3 with a limit of 9 gives "3/9".
     */
    public String getPicSizeTip(int count) {
        return count + "/" + getMaxPicNum();
    }

    /**
     * Hint shown under the title, saying how many photos can be chosen; getMaxTip gives the toast
     * text, which says how many can be uploaded.
     */
    public String getMaxPicSizeTip() {
        return "最多可选择" + getMaxPicNum() + "张照片";
    }

    public String getMaxTip() {
        return "最多可上传" + getMaxPicNum() + "张照片";
    }

    public abstract void initClickListener(TitleView titleView);

    public abstract void haveDoneAction();
}

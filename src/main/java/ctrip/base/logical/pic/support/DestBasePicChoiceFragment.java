/*
 * Base fragment for a grid of pictures that the user picks from. initView inflates the layout and
 * takes the picture list, the already-picked list and the album fragment from the abstract
 * getters. When there is at least one picture, it attaches ImageGridAdapter and hands the
 * TitleView holder to initTitleView. The adapter draws each cell from images and marks it checked
 * when checkedImages holds that entry. Taps on a cell's picture go to openItemClickListener and
 * taps on its select button go to setItemClickListener; subclasses implement both and receive the
 * parent, the cell view and the position.
 */
package ctrip.base.logical.pic.support;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ctrip.base.logical.component.widget.CtripTitleView;
import ctrip.business.R;
import ctrip.foundation.util.StringUtil;
import ctrip.sender.destination.help.DestFileUtil;

import java.util.ArrayList;

public abstract class DestBasePicChoiceFragment extends GSBaseFragment {

    public class TitleView {
        /**
         * Protected so that only this class and its subclasses create the holder; initView fills
         * all six fields from the inflated layout before passing it on.
         */
        protected TitleView() {
        }	//避免产生默认的构造方法，而被外部使用

        public CtripTitleView mNavTv;
        public TextView mCountTv;
        public TextView mTitleTv;
        public TextView mMaxCountHint;
        public TextView mChoiceDone;
        public RelativeLayout mPicBottom;
    }
    protected GridView mImageGv;
    protected ArrayList<ImageInfo> images = new ArrayList<ImageInfo>();//所有图片
    protected ArrayList<ImageInfo> checkedImages = new ArrayList<ImageInfo>();//已经勾选图片
    protected BaseAlbumFragment baseAlbumFragment;
    private ImageGridAdapter adapter;
    private TitleView titleView;
    private RelativeLayout selectPanel;


    @Override
    public View initView(View v, ViewGroup container, Bundle savedInstanceState) {
        View view = layoutInflater().inflate(R.layout.common_gs_itinerary_album_pic, null);
        baseAlbumFragment = getPickerFragment();
        checkedImages.clear();//防止勾选残留
        // If getSelectImgs returns a list, that same list object replaces the field, so later
        // changes to checkedImages also change the subclass's list.
        if(getSelectImgs()!=null)
            checkedImages = getSelectImgs();
        images = getImageContent();

        mImageGv = (GridView) view.findViewById(R.id.album_pic_gv);
        titleView = new TitleView();
        titleView.mNavTv = (CtripTitleView) view.findViewById(R.id.itinerary_pic_title);
        titleView.mCountTv = (TextView) view.findViewById(R.id.album_count_text);
        titleView.mTitleTv = (TextView) view.findViewById(R.id.tv_center_title);
        titleView.mMaxCountHint = (TextView) view.findViewById(R.id.itinerary_pic_tip);
        titleView.mChoiceDone = (TextView) view.findViewById(R.id.album_done_btn);
        titleView.mPicBottom = (RelativeLayout) view.findViewById(R.id.album_pic_bottom);
        // With a null or empty picture list, no adapter is created and initTitleView is not
        // called, so the grid stays empty and the subclass never receives the title holder.
        if (images != null && images.size() != 0) {
            adapter = new ImageGridAdapter(getActivity());
            mImageGv.setAdapter(adapter);
            titleView.mTitleTv.setText(getDisplayName());
            initTitleView(titleView);
        }
        return view;
    }

    /**
     * Redraws every cell; each redraw re-reads checkedImages, which refreshes the check marks
     * after the selection changes.
     */
    public void reFreshData() {
        adapter.notifyDataSetChanged();
    }

    public abstract String getDisplayName();
    public abstract void openItemClickListener(ViewGroup parent, View view, int position);
    public abstract void setItemClickListener(ViewGroup parent, View view, int position);
    public abstract ArrayList<ImageInfo> getImageContent();
    public abstract BaseAlbumFragment getPickerFragment();
    public abstract ArrayList<ImageInfo> getSelectImgs();

    /**
     * imageView and selectButton are overwritten on each getView call and hold only the views of
     * the cell being bound.
     */
    private class ImageGridAdapter extends BaseAdapter {
        private Context context;
        private ImageView imageView = null;
        private ImageView selectButton = null;

        public ImageGridAdapter(Context context) {
            this.context = context;
        }

        public int getCount() {
            return images.size();
        }

        public Object getItem(int arg0) {
            return images.get(arg0);
        }

        /**
         * Positions double as ids.
         */
        public long getItemId(int arg0) {
            return arg0;
        }

        @Override
        public View getView(final int position, View convertView, final ViewGroup parent) {
            // Cells are CheckedGridItemView instances; a recycled convertView is reused as is and
            // rebound below.
            if (convertView == null) {
                // init layout
                convertView = new CheckedGridItemView(context);
            }

            try {
                CheckedGridItemView viewHolder = (CheckedGridItemView) convertView;
                imageView = (ImageView) viewHolder.findViewById(R.id.img_view);
                selectButton = (ImageView) viewHolder.findViewById(R.id.album_pic_select_btn);
                selectPanel = (RelativeLayout) viewHolder.findViewById(R.id.album_pic_select_panel);
                // New handlers capture this position and cell, so a recycled cell always reports
                // the position it was last bound to.
                imageView.setOnClickListener(new ItemClickHandler(position, convertView, parent));
                selectButton.setOnClickListener(new ItemClickHandler(position, convertView, parent));
                int itemId = images.get(position).id;
                ImageInfo imageItem = images.get(position);
                // A negative id throws here, and the catch below only prints it, so the cell is
                // returned without a new image or check state.
                if (itemId < 0)
                    throw new RuntimeException("the pic id is not num");
                ImageView currentImageView = viewHolder.getImageView();
                currentImageView.setScaleType(ScaleType.FIT_XY);
                String picPath = imageItem.allPath;
                // The thumbnail path wins whenever it is non-empty; otherwise the full path is
                // loaded.
                if (!StringUtil.emptyOrNull(imageItem.thumbPath)){
                    picPath = imageItem.thumbPath;
                }
                CtripImageLoadingListener listenerStyle2 = (CtripImageLoadingListener)AsyncImageLoaderHelper.getCtripImageLoadingListener();
                // The cell starts stretched with FIT_XY above, while the loaded picture is set to
                // use CENTER_CROP once loading completes.
                listenerStyle2.setLoadingCompleteScaleType(ScaleType.CENTER_CROP);
                ImageLoaderHelper.displayImage(DestFileUtil.getImgUrl(picPath), currentImageView, AsyncImageLoaderHelper.getCtripDisplayImageOptionWithOutDisc(), listenerStyle2);
                // The check state is set on every bind, checked or not, so a recycled cell does
                // not keep its previous mark.
                if (checkedImages.contains(images.get(position)))
                    viewHolder.setChecked(true);
                else
                    viewHolder.setChecked(false);
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            return convertView;
        }

        private class ItemClickHandler implements View.OnClickListener {

            private int position;

            private ViewGroup parent;
            private View itemView;

            public ItemClickHandler(int position, View itemVew, ViewGroup parent) {
                this.position = position;
                this.itemView = itemVew;
                this.parent = parent;
            }

            @Override
            public void onClick(View v) {
                // Dispatches on the tapped view's id: the picture opens the item, and the select
                // button toggles its selection.
                if (v.getId() == R.id.img_view) {
                    openItemClickListener(parent,itemView,position);
                } else if (v.getId() == R.id.album_pic_select_btn || v.getId() == R.id.album_pic_select_panel) {
                    setItemClickListener(parent,itemView,position);
                }
            }

        }
    }

    public abstract void initTitleView(TitleView titleView);
}

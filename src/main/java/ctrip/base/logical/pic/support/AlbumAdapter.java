/*
 * Fills a ListView with photo albums. Each row shows the album name, its image count, a "selected
 * N" hint when selectNumber is non-zero, and a cover image. The cover comes from
 * GalleryHelper.getThumbImage by album id when the album has no images. Otherwise it is the
 * album's first image, preferring its thumbnail path, loaded asynchronously through
 * ImageLoaderHelper from a file URL. Rows are reused through a ViewHolder kept in each view's tag.
 */
package ctrip.base.logical.pic.support;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import ctrip.business.R;
import ctrip.foundation.util.StringUtil;

import java.util.LinkedList;

public class AlbumAdapter extends BaseAdapter {
    private LinkedList<AlbumInfo> albums;
    private Context context;

    public AlbumAdapter(Context mContext, LinkedList<AlbumInfo> albums)

    {
        this.context = mContext;
        // Callers must pass a non-null list; with null, albums stays null and every other method
        // dereferences it.
        if (albums != null)
            this.albums = albums;
    }

    @Override
    public int getCount() {

        return albums.size();
    }

    @Override
    public Object getItem(int arg0) {

        return albums.get(arg0);
    }

    @Override
    public long getItemId(int arg0) {

        // The row id is the position itself.
        return arg0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.common_gs_itinerary_album_item, null);
            viewHolder = new ViewHolder();
            viewHolder.cover = (ImageView) convertView.findViewById(R.id.album_cover);
            viewHolder.name = (TextView) convertView.findViewById(R.id.album_name);
            viewHolder.count = (TextView) convertView.findViewById(R.id.album_count);
            viewHolder.selectHint = (TextView) convertView.findViewById(R.id.itinerary_album_select_hint);
            // The holder rides in the tag, so recycled rows skip the findViewById lookups.
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        AlbumInfo albumInfo = albums.get(position);
        // Concatenating with "" makes a String; passing the int to setText would treat it as a
        // resource id.
        viewHolder.count.setText("" + albumInfo.images.size());
        viewHolder.name.setText(albumInfo.displayName);
        // The hint must be hidden explicitly, or a recycled row would keep the previous album's
        // hint.
        if (albumInfo.selectNumber == 0){
            viewHolder.selectHint.setVisibility(View.GONE);
        }else {
            viewHolder.selectHint.setVisibility(View.VISIBLE);
            viewHolder.selectHint.setText("已选"+albumInfo.selectNumber+"张");
        }
        String path;
        if (albumInfo.images.size() <= 0) {
            // An empty album falls back to a thumbnail fetched by the album's id.
            viewHolder.cover.setImageBitmap(GalleryHelper.getThumbImage(context, albumInfo.id));
        }else {
            ImageInfo imageInfo = albumInfo.images.get(0);
            path = imageInfo.allPath;
            // The thumbnail path wins when non-empty; otherwise the full image path is used.
            if (!StringUtil.emptyOrNull(imageInfo.thumbPath))
                path = imageInfo.thumbPath;

            ImageView cover = viewHolder.cover;
            cover.setScaleType(ImageView.ScaleType.FIT_XY);
            // Set on every bind, so a recycled cover carries this image's rotate value rather than
            // the previous row's.
            cover.setTag(imageInfo.rotate);
            ImageLoaderHelper.displayImage("file:///" + path, cover, AsyncImageLoaderHelper.getCtripDisplayImageOptionWithOutMemory(),
                    AsyncImageLoaderHelper.getCtripImageLoadingListener());
        }
        return convertView;
    }

    class ViewHolder {
        ImageView cover;
        TextView name;
        TextView count;
        TextView selectHint;
    }


}

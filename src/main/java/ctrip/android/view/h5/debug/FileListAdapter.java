/*
 * Adapter that draws each File as a row showing its name, modification time, a readable size and a
 * folder or file icon. getView reuses recycled row views and tags each with its File, which the
 * browser reads back when a row is clicked. The two static helpers handle the date and size
 * formatting.
 */
package ctrip.android.view.h5.debug;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import ctrip.business.R;

import java.io.File;
import java.text.DateFormat;
import java.util.Date;
import java.util.List;

public class FileListAdapter extends ArrayAdapter<File> {
    private LayoutInflater inflater = null;
    private Context context = null;
    /**
     * Row layout id, used when inflating new rows and also passed on to ArrayAdapter.
     */
    private int resourceId;

    public FileListAdapter(Context context, int textViewResourceId, List<File> objects) {
        super(context, textViewResourceId, objects);
        inflater = LayoutInflater.from(context);
        this.context = context;
        this.resourceId = textViewResourceId;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        File file = getItem(position);
        // A new row is inflated only when no recycled view is offered; it is not attached to
        // parent because the list view attaches it.
        if (convertView == null) {
            convertView = inflater.inflate(this.resourceId, parent, false);
        }
        // The tag lets click handlers recover the File from the row view alone.
        convertView.setTag(file);
        TextView fileNameView = (TextView) convertView.findViewById(R.id.file_name);
        TextView modifiedTimeView = (TextView) convertView.findViewById(R.id.modified_time);
        TextView fileSizeView = (TextView) convertView.findViewById(R.id.file_size);
        ImageView fileImage = (ImageView) convertView.findViewById(R.id.file_image);
        fileNameView.setText(file.getName());
        String modifiedTime = formatDateString(context, file.lastModified());

        modifiedTimeView.setText(modifiedTime);
        // Folders show no size, since File.length does not give a folder's contents size.
        fileSizeView.setText(file.isDirectory() ? "" : convertStorage(file.length()));
        if (file.isDirectory()) {
            fileImage.setImageResource(R.drawable.common_folder);
        } else {
            fileImage.setImageResource(R.drawable.common_file_icon_default);

        }

        return convertView;
    }

    /**
     * Formats a millisecond timestamp with the device's locale date format and its 12- or 24-hour
     * time setting, joined by a space.
     */
    public static String formatDateString(Context context, long date) {
        DateFormat dateFormat = android.text.format.DateFormat
                .getDateFormat(context);
        DateFormat timeFormat = android.text.format.DateFormat
                .getTimeFormat(context);
        Date d = new Date(date);
        return dateFormat.format(d) + " " + timeFormat.format(d);
    }

    /**
     * Picks the largest binary unit that fits: 1536 gives 1.5 KB, 204800 gives 200 KB with no
     * decimal because the value exceeds 100, 512 gives 512 B, and gigabytes always keep one
     * decimal.
     */
    public static String convertStorage(long size) {
        long kb = 1024;
        long mb = (kb * 1024);
        long gb = (mb * 1024);
        if (size >= gb) {
            return String.format("%.1f GB", (float) size / gb);
        } else if (size >= mb) {
            float f = (float) size / mb;
            if (f > 100) {
                return String.format("%.0f MB", f);
            } else {
                return String.format("%.1f MB", f);
            }
        } else if (size >= kb) {
            float f = (float) size / kb;
            if (f > 100) {
                return String.format("%.0f KB", f);
            } else {
                return String.format("%.1f KB", f);
            }
        } else {
            return String.format("%d B", size);
        }
    }

}

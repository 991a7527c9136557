// Stand-in for Google Play services' com.google.android.gms.wearable.DataEventBuffer.
package com.google.android.gms.wearable;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DataEventBuffer implements Iterable<DataEvent> {
    private final List<DataEvent> mEvents;

    public DataEventBuffer(List<DataEvent> events) {
        mEvents = new ArrayList<DataEvent>(events);
    }

    public int getCount() {
        return mEvents.size();
    }

    public DataEvent get(int position) {
        return mEvents.get(position);
    }

    @Override
    public Iterator<DataEvent> iterator() {
        return mEvents.iterator();
    }

    /**
     * Does nothing here; Play services closes the buffer's data.
     */
    public void release() {
    }
}

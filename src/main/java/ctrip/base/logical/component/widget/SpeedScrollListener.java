/*
 * Estimates list scroll speed as changes of the first visible position per second, updated only
 * when that position moves.
 */
package ctrip.base.logical.component.widget;

import android.widget.AbsListView;

public class SpeedScrollListener implements AbsListView.OnScrollListener {
    private int lastFirstVisibleItem = 0;

    private long currentTime;
    private long lastTime = 0;
    private long interval;
    private double speed = 0;

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		
        if(lastFirstVisibleItem != firstVisibleItem) {
            currentTime = System.currentTimeMillis();
            interval = (currentTime - lastTime);
            // Example: 250 ms since the previous change gives 1/250*1000 = 4. On the first change
            // lastTime is 0, so the interval is the whole clock value and the speed is near zero.
            speed = (1.0 / interval) * 1000;
            
            lastFirstVisibleItem = firstVisibleItem;
            lastTime = currentTime;
        }
        
    }

    public double getSpeed() {
        return speed;
    }
}

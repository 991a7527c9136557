/*
 * Drives a two-page, horizontally paged guide screen hosted in a NewFunctionActivity. The pager's
 * scroll offset decides the current page, which updates the page indicator and the enter-home
 * button and starts background loading of the page images through CtripSplashBitmapPool. Loader
 * threads hand their results back through a Handler, whose message code picks which ImageView
 * receives its bitmap. Time spent on each page accumulates in p1Time and p2Time as scrolling
 * switches nowPage. When showGreenHand is set, the enter-home click logs these times and starts
 * the home activity; otherwise the click just finishes the activity.
 */
package ctrip.android.view.splash;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import ctrip.android.view.home.CtripHomeActivity;
import ctrip.android.view.home.NewFunctionActivity;
import ctrip.base.core.util.CheckDoubleClick;
import ctrip.base.logical.component.widget.CtripHorizontalPager;
import ctrip.base.logical.component.widget.CtripPageIndicator;
import ctrip.base.logical.util.CtripActionLogUtil;
import ctrip.business.R;

import java.util.HashMap;
import java.util.Map;

public class CtripSplashAnimationView extends RelativeLayout implements View.OnClickListener{
    private boolean showGreenHand = false;
    private boolean needLoadFirstPage = true;
    private boolean firstPageShown = false;
    private boolean secondPageShown = false;
    private boolean isLoaded = false;
    private Button enterHomeButton;
    private CtripHorizontalPager pager;
    private CtripPageIndicator pageIndicator;
    private Button closeButton;
    private ImageView firstPageView;
    private ImageView secondPageView;
    private Context context;
    private Bitmap firstPageBitmap ;
    private Bitmap secondPageBitmap ;
    /**
     * Static page count fed to the indicator; at 1 the indicator is hidden.
     */
    private static int pageCount = 2;

    /**
     * Page currently counted for timing; the fields below hold when the current stay on each page
     * began and the milliseconds accumulated on each page.
     */
    public int nowPage = 0;
    public  long startP1Time = 0l;
    public  long p1Time = 0l;
    public  long startP2Time = 0l;
    public  long p2Time = 0l;

	public CtripSplashAnimationView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		LayoutInflater inflater = LayoutInflater.from(context);
		inflater.inflate(R.layout.common_new_function_item_1, this, true);

        // Page 0 timing starts at construction, so its first stay includes the time before any
        // scroll.
        startP1Time = System.currentTimeMillis();
	}

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The context must be a NewFunctionActivity, or this cast throws ClassCastException;
        // showGreenHand decides which buttons are wired below.
        showGreenHand =  ((NewFunctionActivity)context).bShowGreenHand;
        pager = (CtripHorizontalPager)findViewById(R.id.new_function_view);
        pageIndicator = (CtripPageIndicator)findViewById(R.id.new_function_page);
        firstPageView = (ImageView) this.findViewById(R.id.v612p1);
        secondPageView = (ImageView) this.findViewById(R.id.v612p2);
        enterHomeButton = (Button)findViewById(R.id.new_function_enter_home);

        enterHomeButton.setOnClickListener(this);
        // Without showGreenHand, the close button is shown and the enter-home button stays hidden
        // until the second page; closeButton is looked up only in this branch.
        if(!showGreenHand) {
            closeButton = (Button)findViewById(R.id.new_function_close);
            closeButton.setOnClickListener(this);
            closeButton.setVisibility(View.VISIBLE);
            enterHomeButton.setVisibility(View.INVISIBLE);
        }
        pageIndicator.setPageCount(pageCount);
        
        if(pageCount == 1){
        	pageIndicator.setVisibility(View.GONE);
        }

        pager.addOnScrollListener(scrollListener);
    }
    
    @Override
    		public void onClick(View v) {
    			// Taps that CheckDoubleClick reports as fast repeats are ignored.
    			if (!CheckDoubleClick.isFastDoubleClick()) {
    				int id = v.getId();
    				if (id == R.id.new_function_enter_home) {
    					enterHomeButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.common_btn_guide_on));

						if (showGreenHand) {

							// The current stay is closed out before logging: with startP1Time at
							// 1000 ms and a click at 4000 ms, 3000 is added to p1Time. The page 2
							// branch adds nothing because only pages 0 and 1 are timed.
							if (nowPage == 0) {
								p1Time = p1Time + (System.currentTimeMillis() - startP1Time);
								Map map = new HashMap();
								map.put("currentPage", nowPage + "");
								map.put("timeStayFirst", p1Time);
								map.put("timeStaySecond", p2Time);
								map.put("timeStayThird", 0);
								CtripActionLogUtil.logTrace(
										"o_guide_enter_home", map);
							} else if (nowPage == 1) {
								p2Time = p2Time
										+ (System.currentTimeMillis() - startP2Time);
								Map map = new HashMap();
								map.put("currentPage", nowPage + "");
								map.put("timeStayFirst", p1Time);
								map.put("timeStaySecond", p2Time);
								map.put("timeStayThird", 0);
								CtripActionLogUtil.logTrace(
										"o_guide_enter_home", map);
							} else if (nowPage == 2) {
								Map map = new HashMap();
								map.put("currentPage", nowPage + "");
								map.put("timeStayFirst", p1Time);
								map.put("timeStaySecond", p2Time);
								map.put("timeStayThird", 0);
								CtripActionLogUtil.logTrace("o_guide_enter_home", map);
							}

    						// Without showGreenHand, the same button only finishes the activity,
    						// as the close button does.
    						enterHome();
    					} else {
    						closeSplash();
						}

    				} else if (id == R.id.new_function_close) {
    					closeSplash();
    				}
    			}
    		}
    
    private CtripHorizontalPager.OnScrollListener scrollListener = new CtripHorizontalPager.OnScrollListener() {

		@Override
    public void onViewScrollFinished(int currentPage) {

    }

		// Maps the scroll offset to a page by fractions of the page width: below 20% is page 0,
		// between 50% and 120% is page 1, and the range from 20% to 50% changes nothing. With a
		// width of 1000, scrollX 150 selects page 0 and scrollX 600 selects page 1.
		@Override
		public void onScroll(int scrollX) {
			int mw = pager.getPageWidth();
			if (scrollX < mw * 0.2) {

				// Timing switches only on a real page change, so repeated scroll events on the
				// same page do not add time twice.
				if (nowPage == 1) {
					nowPage = 0;

					startP1Time = System.currentTimeMillis();

					p2Time = p2Time + (System.currentTimeMillis() - startP2Time);
				}


        		setHomeButtonVisibility(false);
        		pageIndicator.setCurrentPage(0);
        		// needLoadFirstPage starts true, so the first scroll near page 0 starts both image
        		// loads; it is then cleared here and by markFirstPageLoaded, so later passes do
        		// not reload.
        		if(needLoadFirstPage){
        		loadFirstPageBitmap();
        		needLoadFirstPage = false;
        		firstPageShown = true;
        		secondPageShown = false;
        		isLoaded = false;
        		loadSecondPageBitmap();
        		}
        			} else if (scrollX > mw * 0.5 && scrollX < mw * 1.2) {

						if (nowPage == 0) {
							nowPage = 1;

							startP2Time = System.currentTimeMillis();

							p1Time = p1Time + (System.currentTimeMillis() - startP1Time);
						}

        		setHomeButtonVisibility(true);
        		pageIndicator.setCurrentPage(1);
                // Past 90% of the width, and only while firstPageShown is set, the flags swap to
                // mark the second page as shown; firstPageShown is set only by the load block
                // above.
                if(firstPageShown && (scrollX>mw *0.9)){
                	markFirstPageLeft();
                	needLoadFirstPage = false;
            		firstPageShown = false;
            		secondPageShown = true;
            		isLoaded = false;
            		notifyThirdPage();
            	}
        	}
		}
    };
    
    /**
     * Built on the thread that creates the view, so handleMessage runs there and may touch the
     * ImageViews. Code 1 shows the first image and clears needLoadFirstPage; code 2 shows the
     * second image.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
            case 1:
                firstPageView.setImageBitmap(firstPageBitmap);
                markFirstPageLoaded();
                break;
            case 2:
                secondPageView.setImageBitmap(secondPageBitmap);
                break;
            default:
                break;
            }
        }
    };
    
    private void markFirstPageLoaded(){
    	needLoadFirstPage = false;
    }
    private void markFirstPageLeft(){
    	firstPageShown = false;
    }
    
    /**
     * The pool may decode the resource, so the lookup runs on a worker thread; the field is
     * assigned before the message is posted and is read only in handleMessage.
     */
    private void loadFirstPageBitmap(){
    	Thread loadThread = new Thread(new Runnable() {
            @Override
            public void run() {
            	firstPageBitmap = loadBitmap(context, R.drawable.common_v612p1);
                handler.sendEmptyMessage(1);
            }
        });
    	loadThread.start();
    }
    private void loadSecondPageBitmap(){
    	Thread loadThread = new Thread(new Runnable() {
                @Override
                public void run() {
                	secondPageBitmap = loadBitmap(context, R.drawable.common_v612p2);
                    handler.sendEmptyMessage(2);
                }
            });
    	loadThread.start();
    }
    
    private void notifyThirdPage(){
    	Thread loadThread = new Thread(new Runnable() {
	        @Override
	        public void run() {
	            handler.sendEmptyMessage(3);
	        }
	    });
    	loadThread.start();
    }

    /**
     * Returns the pooled bitmap at its natural size, decoding it on a cache miss.
     */
    private Bitmap loadBitmap(Context context, int id) {
        return CtripSplashBitmapPool.getInstance(context).getBitmap(id);
    }
    
    /**
     * Finishes the host activity with the keep/hide transition; context must be an Activity.
     */
    private void closeSplash(){
		Activity activity = (Activity)context;
		activity.finish();
		activity.overridePendingTransition(R.anim.common_newfunction_activity_keep, R.anim.common_newfunction_activity_hide);
    }

    /**
     * Applies only without showGreenHand; with it, the button keeps the visibility set in the
     * layout.
     */
    private void setHomeButtonVisibility(boolean isLastPage){
    	if(!showGreenHand){
    		if(isLastPage){
    			enterHomeButton.setVisibility(View.VISIBLE);
    		}else{
    			enterHomeButton.setVisibility(View.GONE);
    		}
    	}
    }
    
    /**
     * Clears the shared pool off the main thread and then requests garbage collection; clearAll
     * also drops the singleton, so the next getInstance builds a fresh, empty pool.
     */
    public void recyleBitMapResource(){
    	Thread loadThread = new Thread(new Runnable() {
	        @Override
	        public void run() {
	        	CtripSplashBitmapPool.getInstance(context).clearAll();
	        	System.gc();
	        }
	    });
    	loadThread.start();
    }

    /**
     * Starts the home activity before finishing this one, so the transition animation plays
     * between the two.
     */
    private void enterHome(){
    	Intent intent = new Intent(context, CtripHomeActivity.class);
    	context.startActivity(intent);
    	((NewFunctionActivity)context).overridePendingTransition(R.anim.common_anim_splash_in, R.anim.common_anim_splash_out);
    	((NewFunctionActivity)context).finish();
	}

}

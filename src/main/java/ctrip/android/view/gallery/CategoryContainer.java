/*
 * Builds a horizontally scrolling bar of text tabs, one per category string, and tracks which tab
 * is drawn as selected. setCategorys stores the list and rebuilds every tab view; a click on a tab
 * recolors all tabs and reports that tab's text and index to the registered listener. Tab index
 * and list index line up because tabs are added in list order. With two or fewer categories the
 * bar is made invisible instead of built.
 */
package ctrip.android.view.gallery;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

public class CategoryContainer extends HorizontalScrollView implements View.OnClickListener
{
    public static final int TEXT_SIZE = 15;
    private ArrayList<String> categories;
    private LinearLayout container;
    /**
     * Half-transparent white used for tabs that are not selected; the selected tab is opaque
     * white.
     */
    private final int unselectedColor = 0x80FFFFFF;
    /**
     * The tab view currently drawn as selected; onClick compares against it to ignore repeat taps
     * on the same tab.
     */
    private View selectedView;
    private OnCategoryChangeListener listener;

    public CategoryContainer(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        container = new LinearLayout(context);
        addView(container, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    public CategoryContainer(Context context)
    {
        this(context, null);
    }

    public void setCategorys(ArrayList<String> categories, int selectedIndex)
    {
        if (categories == null)
        {
            throw new NullPointerException("Categorys should not be null");
        }

        this.categories = categories;
        refreshCategories(selectedIndex);
    }

    /**
     * @param listener the listener to set
     */
    public void setOnCategoryChangeListener(OnCategoryChangeListener listener)
    {
        this.listener = listener;
    }

    private void refreshCategories(int selectedIndex)
    {
        int num = categories.size();

        if (num > 2)
        {

            setVisibility(VISIBLE);
            // Old tabs are removed first so repeated calls rebuild the bar rather than append to
            // it.
            container.removeAllViews();

            WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
            Display mDisplay = wm.getDefaultDisplay();
            // Example: a 1080 px screen with 3 tabs gives 360 px each, and with 6 tabs gives 1080
            // / 4.5 = 240 px, so four and a half tabs are visible at once.
            int screenWidth = mDisplay.getWidth();
            // up to four tabs share the screen width; more tabs scroll horizontally
            int width = num <= 4 ? screenWidth / num : (int) (screenWidth / 4.5f);

            for (String category : categories)
            {
                TextView categoryView = createCategoryView(category);
                LinearLayout.LayoutParams lparam = new LinearLayout.LayoutParams(width, LayoutParams.MATCH_PARENT);
                container.addView(categoryView, lparam);
            }

            // selectedIndex must be a valid child index; otherwise getChildAt returns null and the
            // cast and recolor fail.
            selectedView = container.getChildAt(selectedIndex);
            ((TextView) selectedView).setTextColor(0xFFFFFFFF);
        }
        else
        {
            // INVISIBLE still reserves the bar's space, and any tabs from an earlier call stay in
            // the container.
            setVisibility(INVISIBLE);
        }

    }

    @Override
    public void onClick(View v)
    {
        if (selectedView != v)
        {
            int count = container.getChildCount();
            // Every tab is recolored, and the listener receives the category at the clicked
            // child's index.
            for (int i = 0; i < count; i++)
            {
                TextView tv = (TextView) container.getChildAt(i);
                if (tv == v)
                {
                    tv.setTextColor(0xFFFFFFFF);

                    if (listener != null)
                    {
                        listener.onCategoryChange(categories.get(i), i);
                    }
                }
                else
                {
                    tv.setTextColor(unselectedColor);
                }
            }
            selectedView = v;
        }
    }

    /**
     * All tabs share this container as their click listener, so onClick has to search for which
     * child was tapped.
     */
    private TextView createCategoryView(String text)
    {
        TextView categoryView = new TextView(getContext());
        categoryView.setText(text);
        categoryView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, TEXT_SIZE);
        categoryView.setGravity(Gravity.CENTER);
        categoryView.setFocusable(true);
        categoryView.setTextColor(unselectedColor);
        categoryView.setClickable(true);
        categoryView.setOnClickListener(this);
        return categoryView;
    }

    /**
     * Callback for a change of the selected category.
     */
    public interface OnCategoryChangeListener
    {
        public void onCategoryChange(String title, int position);
    }
}

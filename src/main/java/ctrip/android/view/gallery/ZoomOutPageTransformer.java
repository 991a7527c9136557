package ctrip.android.view.gallery;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * position is the page offset: -1 is fully left, 0 centered and 1 fully right. Pages beyond that
 * are made transparent.
 */
public class ZoomOutPageTransformer implements ViewPager.PageTransformer {
	private static float minScale = 0.85f;
	private static float minAlpha = 0.5f;

	public void transformPage(View view, float position) {
		int pageWidth = view.getWidth();
		int pageHeight = view.getHeight();

		if (position < -1) { 
			view.setAlpha(0);
		} else if (position <= 1) { 
			// Modify the default slide transition to shrink the page as well
            float scaleFactor = Math.max(minScale, 1 - Math.abs(position));
            // Scale is 1 - |position| with a floor of 0.85, so it shrinks only while |position| <
            // 0.15. Alpha runs from 1 at full size down to 0.5 at 0.85. At position 0.1 the scale
            // is 0.9 and the alpha is 0.5 + 0.05/0.15*0.5, about 0.67.
            float vertMargin = pageHeight * (1 - scaleFactor) / 2;
            float horzMargin = pageWidth * (1 - scaleFactor) / 2;
            // Shifts the shrunk page back toward the center by the side margin, less half the
            // vertical margin.
            if (position < 0) {
                view.setTranslationX(horzMargin - vertMargin / 2);
            } else {
                view.setTranslationX(-horzMargin + vertMargin / 2);
            }

            // Scale the page down (between minScale and 1)
            view.setScaleX(scaleFactor);
            view.setScaleY(scaleFactor);

            // Fade the page relative to its size.
            view.setAlpha(minAlpha +
                    (scaleFactor - minScale) /
                    (1 - minScale) * (1 - minAlpha));
        } else { // (1,+Infinity]
            // This page is way off-screen to the right.
            view.setAlpha(0);
        }

	}
}

/*
 * Holds preloaded view animations keyed by type codes, built from a two-column resource table and
 * shared through a lazily created instance. Row i of the table fills key 2i+1 from its first
 * column and key 2i+2 from its second. Odd and even keys therefore pair up as the two directions
 * of one row, and getAnimationResource and getBackAnimation both rely on this to map a type to its
 * row or its partner.
 */
package ctrip.base.core.util;

import android.content.Context;
import android.util.SparseArray;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import ctrip.foundation.FoundationContextHolder;

public class AnimationUtil {
    public static final int NO_ANIMATION = 0;
    public static final int ANIMATION_IN_FROM_TOP = 1;
    public static final int ANIMATION_OUT_TO_TOP = 2;
    public static final int ANIMATION_IN_FROM_BOTTOM = 3;
    public static final int ANIMATION_OUT_TO_BOTTOM = 4;
    public static final int ANIMATION_IN_FROM_LEFT = 5;
    public static final int ANIMATION_OUT_TO_LEFT = 6;
    public static final int ANIMATION_IN_FROM_RIGHT = 7;
    public static final int ANIMATION_OUT_TO_RIGHT = 8;
    public static final int ANIMATION_TRANSITION_VIEW_TOLEFT = 9;
    public static final int ANIMATION_TRANSITION_VIEW_TORIGHT = 16;
    public static final int ANIMATION_TRANSITION_VIEW_UP = 17;
    public static final int ANIMATION_TRANSITION_VIEW_DOWN = 18;

    public static final int ANIMATION_HOME = 19;
    public static final int ANIMATION_BACK_HOME = 20;
    /**
     * Maps type codes to loaded animations; it is filled only in the constructor.
     */
    private SparseArray<Animation> animations;

    public static AnimationUtil sAnimInstance;
    private static final int[][] animationResources = new int[][]{

    };

    private static final int animationResourceCount = animationResources.length;

    public AnimationUtil(Context context) {
        animations = new SparseArray<>();

        for (int i = 0; i < animationResourceCount; i++) {
            // Row 1, for example, stores its first column under key 3 and its second under key 4;
            // a zero in the second column leaves the even key unset.
            animations.put(i * 2 + 1, AnimationUtils.loadAnimation(context, animationResources[i][0]));
            if (animationResources[i][1] != 0) {
                animations.put(i * 2 + 2, AnimationUtils.loadAnimation(context, animationResources[i][1]));
            }
        }
    }


    /**
     * Creates the shared instance on the first call from FoundationContextHolder.context and
     * returns that same object afterwards.
     */
    public static AnimationUtil getInstance() {
        if (sAnimInstance == null) {
            sAnimInstance = new AnimationUtil(FoundationContextHolder.context);
        }
        return sAnimInstance;

    }


    /**
     * get animation for animType
     */
    public Animation getAnimation(int animType) {
        return animations.get(animType);
    }

    public int[] getAnimationResource(int animType) {
        // Inverts the key layout: type 3 gives 3/2 = 1 and type 4 gives 4/2 - 1 = 1, so both read
        // row 1.
        int index = (animType % 2 == 1) ? animType / 2 : animType / 2 - 1;
        return new int[]{animationResources[index][0], animationResources[index][1]};
    }


    public Animation getBackAnimation(int animType) {
        Animation backAnimation = null;
        // Only types 1 to 7 are looked up; anything else returns null. The result is also null
        // when the paired key was never stored.
        if (animType >= ANIMATION_IN_FROM_TOP && animType <= ANIMATION_IN_FROM_RIGHT) {
            // Odd types pair with the next key and even types with the previous one, so 3 maps to
            // 4 and 4 maps to 3.
            backAnimation = animations.get(animType % 2 == 1 ? animType + 1 : animType - 1);
        }
        return backAnimation;
    }


    public int getAnimationType(Animation animation) {
        // SparseArray matches values by reference, so only an animation object taken from this map
        // is found; otherwise the negative index is returned as the type.
        int index = animations.indexOfValue(animation);
        int animType = index;
        if (index >= 0) {
            animType = animations.keyAt(index);
        }
        return animType;
    }

    public Animation getBackAnimation(Animation animation) {
        return getBackAnimation(getAnimationType(animation));
    }
}

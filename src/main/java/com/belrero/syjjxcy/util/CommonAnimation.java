/*
 * Runs one-shot TranslateAnimations on a view for a caller-given duration in milliseconds, each
 * with setFillAfter(true). startAnimationUpIN drops the view into place from one own height above
 * and shows otherView. startAnimationDownOUT raises the view by its own height, then hides
 * otherView and shrinks the view to a short full-width bar. startAnimationRightIN enters from one
 * parent width to the left, and startAnimationLeftOUT exits one parent width to the left. The
 * variants with built-in end handling clear the animation and install fresh
 * RelativeLayout.LayoutParams, so the final position comes from layout, not from the retained
 * transform.
 */
package com.belrero.syjjxcy.util;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;

import com.belrero.util.DensityHelper;

public class CommonAnimation {

    /**
     * The Y offset runs from -1.0 to 0 of the view's own height, so the view starts one height
     * above its laid-out spot and ends in place. time goes to setDuration, which rejects negative
     * values.
     */
    public static void startAnimationUpIN(final View view, int time, final View otherView) {//上面进入
        Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF,
                0.0f,
                Animation.RELATIVE_TO_SELF,
                0.0f,
                Animation.RELATIVE_TO_SELF,
                -1.0f,
                Animation.RELATIVE_TO_SELF,
                0);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // otherView is shown as the slide begins, so it is already visible while the view
                // drops in.
                otherView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Clearing removes the fill-after transform. Here the end offset is 0, so nothing
                // jumps.
                view.clearAnimation();
                // The fresh params carry no RelativeLayout rules or margins, so any set on the
                // view earlier are lost. The height becomes WRAP_CONTENT.
                RelativeLayout.LayoutParams lParams = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
                view.setLayoutParams(lParams);
            }
        });
        animation.setFillAfter(true);
        animation.setDuration(time);
        view.startAnimation(animation);
    }

    /**
     * The Y offset goes from 0 to -1.0 own heights, so the view moves upward by its full height.
     */
    public static void startAnimationDownOUT(final View view, int time, final View otherView) {//下面出去
        Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF,
                0.0f,
                Animation.RELATIVE_TO_SELF,
                0.0f,
                Animation.RELATIVE_TO_SELF,
                0.0f,
                Animation.RELATIVE_TO_SELF,
                -1.0f);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Clearing snaps the view back to its laid-out position. otherView is set to GONE,
                // so it also gives up its layout space.
                view.clearAnimation();
                otherView.setVisibility(View.GONE);
                // The view is resized to fill the parent's width and to a height of
                // DensityHelper.dip2px(view.getContext(), 30f) pixels, again with no layout rules.
                RelativeLayout.LayoutParams lParams = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        DensityHelper.dip2px(view.getContext(), 30f));
                view.setLayoutParams(lParams);
            }
        });
        animation.setFillAfter(true);
        animation.setDuration(time);
        view.startAnimation(animation);
    }

    /**
     * The X offset goes from -1.0 to 0 parent widths, so the view slides rightward from just off
     * the parent's left edge into place. Nothing is cleared, so the fill-after transform stays on
     * the view.
     */
    public static void startAnimationRightIN(final View view, int time) {//右面进入
        Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT,
                -1.0f,
                Animation.RELATIVE_TO_PARENT,
                0.0f,
                Animation.RELATIVE_TO_SELF,
                0.0f,
                Animation.RELATIVE_TO_SELF,
                0.0f);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }
        });
        animation.setFillAfter(true);
        animation.setDuration(time);
        view.startAnimation(animation);
    }

    /**
     * This is the same slide, but the caller's listener is the only end handling.
     */
    public static void startAnimationRightIN(final View view, int time, Animation.AnimationListener animationListener) {//右面进入
        Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT,
                -1.0f,
                Animation.RELATIVE_TO_PARENT,
                0.0f,
                Animation.RELATIVE_TO_SELF,
                0.0f,
                Animation.RELATIVE_TO_SELF,
                0.0f);
        animation.setAnimationListener(animationListener);
        animation.setFillAfter(true);
        animation.setDuration(time);
        view.startAnimation(animation);
    }

    /**
     * The X offset goes from 0 to -1.0 parent widths, which carries the view fully past the
     * parent's left edge.
     */
    public static void startAnimationLeftOUT(final View view, int time) {//左面消失
        Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT,
                0.0f,
                Animation.RELATIVE_TO_PARENT,
                -1.0f,
                Animation.RELATIVE_TO_SELF,
                0.0f,
                Animation.RELATIVE_TO_SELF,
                0.0f);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Clearing returns the view to its laid-out position.
                view.clearAnimation();
                // The width of 200 is raw pixels with no density scaling, and the height fills the
                // parent.
                RelativeLayout.LayoutParams lParams = new RelativeLayout.LayoutParams(
                        200,
                        RelativeLayout.LayoutParams.MATCH_PARENT);
                view.setLayoutParams(lParams);
            }
        });
        animation.setFillAfter(true);
        animation.setDuration(time);
        view.startAnimation(animation);
    }

    /**
     * Here the caller's listener takes the place of the built-in one, so the view is neither
     * cleared nor resized. Fill-after leaves it off the left edge.
     */
    public static void startAnimationLeftOUT(final View view, int time, Animation.AnimationListener animationListener) {//左面消失
        Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT,
                0.0f,
                Animation.RELATIVE_TO_PARENT,
                -1.0f,
                Animation.RELATIVE_TO_SELF,
                0.0f,
                Animation.RELATIVE_TO_SELF,
                0.0f);
        animation.setAnimationListener(animationListener);
        animation.setFillAfter(true);
        animation.setDuration(time);
        view.startAnimation(animation);
    }
}

/*
 * Animates ViewPager swipes: the page moving off to the left slides normally, the page from
 * position 0 to 1 fades and shrinks toward MIN_SCALE while held in place, and pages more than one
 * page away are hidden.
 */
package hr.fenmera.adeopos.gui.adapter.pagetransformers;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class DepthPageTransformer implements ViewPager.PageTransformer {
    
    private static final float MIN_SCALE = 0.75f;

    @Override
    public void transformPage(View view, float position) {
        int pageWidth = view.getWidth();

        if (position < -1) {
            view.setAlpha(0);
        } else if (position <= 0) {
            view.setAlpha(1);
            view.setTranslationX(0);
            view.setScaleX(1);
            view.setScaleY(1);
        } else if (position <= 1) {
            view.setAlpha(1 - position);
            // Translating by the page width times -position cancels the pager's own offset so the
            // page stays put; at position 0.5 the alpha is 0.5 and the scale is 0.75 + 0.25 * 0.5
            // = 0.875.
            view.setTranslationX(pageWidth * -position);

            float scaleFactor = MIN_SCALE + (1 - MIN_SCALE) * (1 - Math.abs(position));

            view.setScaleX(scaleFactor);
            view.setScaleY(scaleFactor);
        } else {
            view.setAlpha(0);
        }
    }
}

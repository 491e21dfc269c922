/*
 * Rotates each ViewPager page about its vertical axis by -30 degrees per page of offset, so the
 * page at position 1 turns -30 degrees.
 */
package hr.fenmera.adeopos.gui.adapter.pagetransformers;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class AngledPageTransformer implements ViewPager.PageTransformer  {

    @Override
    public void transformPage(View view, float position) {
        float rotation = -30.0f * position;
        view.setRotationY(rotation);
    }
}

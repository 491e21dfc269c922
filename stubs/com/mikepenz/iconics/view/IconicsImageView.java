/*
 * Stand-in for the iconics-views IconicsImageView of the Android-Iconics version the app was written for (androidx, with
 * setIcon(IIcon) and setColorRes): the registry serves that API only for the old support library; the androidx
 * iconics-views it serves (3.x) takes only an IconicsDrawable. This view hands the drawing on to iconics-core's
 * IconicsDrawable (served), keeping the icon and colour it was given.
 */
package com.mikepenz.iconics.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.mikepenz.iconics.IconicsDrawable;
import com.mikepenz.iconics.typeface.IIcon;

public class IconicsImageView extends AppCompatImageView {

    private IIcon icon;
    private int colorRes;

    public IconicsImageView(Context context) {
        super(context);
    }

    public IconicsImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IconicsImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setIcon(IIcon icon) {
        this.icon = icon;
        draw();
    }

    public void setColorRes(int colorRes) {
        this.colorRes = colorRes;
        draw();
    }

    private void draw() {
        if (icon == null) {
            return;
        }
        IconicsDrawable drawable = new IconicsDrawable(getContext(), icon);
        if (colorRes != 0) {
            drawable.colorRes(colorRes);
        }
        setImageDrawable(drawable);
    }
}

/*
 * Holds text rendering settings with defaults: size 24, no underline, unscaled width, no extra
 * spacing, default font, normal style and normal alignment. Underline, scale, spacing, asset
 * manager and path have getters only, so they keep their defaults.
 */
package com.fentavel.sdk.print;

import android.content.res.AssetManager;
import android.text.Layout;

/**
 * How Printer.setPrintAppendString renders a piece of text into the print bitmap.
 */
public class PrnStrFormat {

    private int textSize = 24;
    private boolean underline = false;
    private float textScaleX = 1.0f;
    private float letterSpacing = 0f;
    private PrnTextFont font = PrnTextFont.DEFAULT;
    private PrnTextStyle style = PrnTextStyle.NORMAL;
    /**
     * ALIGN_NORMAL follows the text direction, so left-to-right text comes out left aligned.
     */
    private Layout.Alignment ali = Layout.Alignment.ALIGN_NORMAL;
    /**
     * This field and path have no setter, so both stay null. Callers of getAm or getPath must
     * handle null.
     */
    private AssetManager am;
    private String path;

    public int getTextSize() {
        return textSize;
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    public boolean isUnderline() {
        return underline;
    }

    public float getTextScaleX() {
        return textScaleX;
    }

    public float getLetterSpacing() {
        return letterSpacing;
    }

    public PrnTextFont getFont() {
        return font;
    }

    public void setFont(PrnTextFont font) {
        this.font = font;
    }

    public PrnTextStyle getStyle() {
        return style;
    }

    public void setStyle(PrnTextStyle style) {
        this.style = style;
    }

    public Layout.Alignment getAli() {
        return ali;
    }

    public void setAli(Layout.Alignment ali) {
        this.ali = ali;
    }

    public AssetManager getAm() {
        return am;
    }

    public String getPath() {
        return path;
    }
}

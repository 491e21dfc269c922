/*
 * Keeps a button's text size fitted to its bounds and line limit. The button hands text, size,
 * line limit and layout changes to a TextSizeFitter and lets it do the sizing.
 */
package hr.fenmera.adeopos.gui.button;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

import hr.fenmera.adeopos.gui.textview.TextSizeFitter;

/**
 * Button (resource, resource group and table buttons) whose text shrinks to fit its bounds and maximum number of lines.
 */
public class AutoResizeButton extends AppCompatButton {

    /**
     * Created in each constructor after super returns, so calls that the super constructor makes
     * back into this class still see null.
     */
    private TextSizeFitter fitter;

    public AutoResizeButton(Context context) {
        super(context);
        fitter = new TextSizeFitter(this);
    }

    public AutoResizeButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        fitter = new TextSizeFitter(this);
    }

    public AutoResizeButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        fitter = new TextSizeFitter(this);
    }

    public void setEnableSizeCache(boolean enableSizeCache) {
        fitter.setEnableSizeCache(enableSizeCache);
    }

    @Override
    public void setTextSize(int unit, float size) {
        super.setTextSize(unit, size);
        // the super constructor may set the size before the fitter exists
        if (fitter != null) {
            fitter.onTextSizeSet();
        }
    }

    @Override
    public void setMaxLines(int maxLines) {
        super.setMaxLines(maxLines);
        if (fitter != null) {
            // A new line limit changes how much text fits, so the fitter is asked to resize again.
            fitter.requestResize();
        }
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        if (fitter != null) {
            // The null check also covers text set by the super constructor before the fitter
            // exists.
            fitter.requestResize();
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // No null check is needed here, because every constructor sets the fitter before any
        // layout pass can happen.
        fitter.onLayout(changed);
    }
}

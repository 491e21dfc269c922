package hr.fenmera.adeopos.gui.textview;

import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.TypedValue;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

/**
 * Shrinks the text of a TextView (from the size last set on it, down to 8sp) until it fits the view's
 * bounds and its maximum number of lines. Used by {@link AutoResizeTextView} and the AutoResizeButton.
 */
public final class TextSizeFitter {

    private static final float MIN_TEXT_SIZE_SP = 8f;

    private final TextView view;
    private final float minTextSize;
    private final Map<String, Float> sizeCache = new HashMap<>();
    private float maxTextSize;
    private boolean enableSizeCache = true;
    private boolean needsResize = true;
    private boolean applyingSize = false;

    public TextSizeFitter(TextView view) {
        this.view = view;
        this.maxTextSize = view.getTextSize();
        this.minTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, MIN_TEXT_SIZE_SP,
                view.getResources().getDisplayMetrics());
    }

    /** The view's text size was set from outside: it is the largest size to use. */
    public void onTextSizeSet() {
        if (applyingSize) {
            return;
        }
        maxTextSize = view.getTextSize();
        sizeCache.clear();
        requestResize();
    }

    public void setEnableSizeCache(boolean enableSizeCache) {
        this.enableSizeCache = enableSizeCache;
        sizeCache.clear();
    }

    /** Text, lines or size changed: fit now when the view has a size, else at the next layout. */
    public void requestResize() {
        if (view.getWidth() > 0 && view.getHeight() > 0) {
            resize();
        } else {
            needsResize = true;
        }
    }

    public void onLayout(boolean changed) {
        if (changed || needsResize) {
            resize();
        }
    }

    private void resize() {
        int width = view.getWidth() - view.getCompoundPaddingLeft() - view.getCompoundPaddingRight();
        int height = view.getHeight() - view.getCompoundPaddingTop() - view.getCompoundPaddingBottom();
        CharSequence text = view.getText();
        if (width <= 0 || height <= 0 || text == null || text.length() == 0) {
            return;
        }
        needsResize = false;

        String key = text + "|" + width + "|" + height + "|" + view.getMaxLines();
        Float size = enableSizeCache ? sizeCache.get(key) : null;
        if (size == null) {
            size = fitTextSize(text, width, height);
            if (enableSizeCache) {
                sizeCache.put(key, size);
            }
        }

        if (size != view.getTextSize()) {
            applyingSize = true;
            view.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
            applyingSize = false;
        }
    }

    @SuppressWarnings("deprecation")
    private float fitTextSize(CharSequence text, int width, int height) {
        int maxLines = view.getMaxLines() > 0 ? view.getMaxLines() : Integer.MAX_VALUE;
        TextPaint paint = new TextPaint(view.getPaint());
        float size = maxTextSize;
        while (size > minTextSize) {
            paint.setTextSize(size);
            StaticLayout layout = new StaticLayout(text, paint, width, Layout.Alignment.ALIGN_NORMAL,
                    view.getLineSpacingMultiplier(), view.getLineSpacingExtra(), true);
            if (layout.getHeight() <= height && layout.getLineCount() <= maxLines) {
                return size;
            }
            size -= 1f;
        }
        return Math.max(minTextSize, Math.min(size, maxTextSize));
    }
}

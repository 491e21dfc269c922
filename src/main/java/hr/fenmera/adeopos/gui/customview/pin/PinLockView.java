/*
 * Builds a 4x3 keypad in code, with a dot indicator above it, and keeps the digits entered so far
 * in a buffer. Every key press updates the buffer and redraws the dots. The listener then gets the
 * partial PIN through input, and gets the complete PIN through pin once the buffer reaches
 * passwordLength, after the view has already been reset. For example, with length 4, pressing 1,
 * 2, 3, 4 reports input for "1" through "1234", then reports pin with "1234" while no dots are
 * shown.
 */
package hr.fenmera.adeopos.gui.customview.pin;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * PIN keypad: digit keys 0-9, delete and clear, above them one dot per entered digit.
 * Each key press reports the PIN entered so far ({@link OnPinInputListener#input}); when the PIN has
 * {@link #setPasswordLength(int)} digits it is reported ({@link OnPinInputListener#pin}) and the entry starts over.
 */
public class PinLockView extends LinearLayout {

    public interface OnPinInputListener {
        /** The complete PIN. */
        void pin(String pin);

        /** The PIN entered so far. */
        void input(String pin);
    }

    /**
     * These symbols serve both as the key labels and as the values onKey compares against, so each
     * must stay different from every digit.
     */
    private static final String DELETE_KEY = "\u232B";
    private static final String CLEAR_KEY = "C";
    private static final String DOT = "\u25CF";

    private final StringBuilder enteredPin = new StringBuilder();
    private final TextView indicator;
    /**
     * Defaults to four digits until setPasswordLength is called.
     */
    private int passwordLength = 4;
    private OnPinInputListener onPinInputListener;

    public PinLockView(Context context) {
        this(context, null);
    }

    public PinLockView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);

        indicator = new TextView(context);
        indicator.setGravity(Gravity.CENTER);
        indicator.setTextSize(24);
        addView(indicator, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        String[][] keys = {{"1", "2", "3"}, {"4", "5", "6"}, {"7", "8", "9"}, {CLEAR_KEY, "0", DELETE_KEY}};
        for (String[] rowKeys : keys) {
            LinearLayout row = new LinearLayout(context);
            row.setOrientation(HORIZONTAL);
            for (String key : rowKeys) {
                Button button = new Button(context);
                button.setText(key);
                // Each listener captures its own key label, so onKey receives the text shown on
                // the button.
                button.setOnClickListener(v -> onKey(key));
                // A weight of 1 with zero width gives the three keys of a row equal widths.
                row.addView(button, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
            }
            addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
    }

    public void setPasswordLength(int passwordLength) {
        this.passwordLength = passwordLength;
        // Changing the length throws away any digits entered so far.
        resetPinLockView();
    }

    public void setOnPinInputListener(OnPinInputListener onPinInputListener) {
        this.onPinInputListener = onPinInputListener;
    }

    public void resetPinLockView() {
        enteredPin.setLength(0);
        updateIndicator();
    }

    private void onKey(String key) {
        if (DELETE_KEY.equals(key)) {
            // Delete on an empty entry changes nothing, but it still reports input with an empty
            // string.
            if (enteredPin.length() > 0) {
                enteredPin.deleteCharAt(enteredPin.length() - 1);
            }
        } else if (CLEAR_KEY.equals(key)) {
            enteredPin.setLength(0);
        } else if (enteredPin.length() < passwordLength) {
            enteredPin.append(key);
        }
        updateIndicator();

        String pin = enteredPin.toString();
        if (onPinInputListener != null) {
            onPinInputListener.input(pin);
        }
        // With a length of 0, any key press here reports an empty PIN.
        if (pin.length() == passwordLength) {
            // Resetting before the callback means the listener sees an empty keypad and can start
            // a new entry or reset again without harm.
            resetPinLockView();
            if (onPinInputListener != null) {
                onPinInputListener.pin(pin);
            }
        }
    }

    private void updateIndicator() {
        StringBuilder dots = new StringBuilder();
        for (int i = 0; i < enteredPin.length(); i++) {
            dots.append(DOT);
        }
        indicator.setText(dots);
    }
}

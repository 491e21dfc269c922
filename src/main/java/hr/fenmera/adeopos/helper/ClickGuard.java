package hr.fenmera.adeopos.helper;

import android.os.SystemClock;
import android.view.View;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Guards views against repeated clicks: after a click is let through, further clicks on any view of the same
 * group are ignored for the watch period. The views' own click listeners must be set before guarding.
 */
public class ClickGuard {

    public static final long DEFAULT_WATCH_PERIOD_MILLIS = 1000L;

    public static void guard(View first, View... others) {
        guard(DEFAULT_WATCH_PERIOD_MILLIS, first, others);
    }

    public static void guard(long watchPeriodMillis, View first, View... others) {
        Guard guard = new Guard(watchPeriodMillis);
        guard.wrap(first);
        for (View view : others) {
            guard.wrap(view);
        }
    }

    private static class Guard {
        private final long watchPeriodMillis;
        private long lastClickTime = -1;

        Guard(long watchPeriodMillis) {
            this.watchPeriodMillis = watchPeriodMillis;
        }

        void wrap(View view) {
            if (view == null) {
                return;
            }
            View.OnClickListener listener = getOnClickListener(view);
            if (listener == null || listener instanceof GuardedListener) {
                return;
            }
            view.setOnClickListener(new GuardedListener(this, listener));
        }

        boolean accept() {
            long now = SystemClock.elapsedRealtime();
            if (lastClickTime >= 0 && now - lastClickTime < watchPeriodMillis) {
                return false;
            }
            lastClickTime = now;
            return true;
        }
    }

    private static class GuardedListener implements View.OnClickListener {
        private final Guard guard;
        private final View.OnClickListener delegate;

        GuardedListener(Guard guard, View.OnClickListener delegate) {
            this.guard = guard;
            this.delegate = delegate;
        }

        @Override
        public void onClick(View v) {
            if (guard.accept()) {
                delegate.onClick(v);
            }
        }
    }

    /**
     * The click listener a view holds (Android keeps it in the view's listener info, without a getter).
     */
    private static View.OnClickListener getOnClickListener(View view) {
        try {
            Method getListenerInfo = View.class.getDeclaredMethod("getListenerInfo");
            getListenerInfo.setAccessible(true);
            Object listenerInfo = getListenerInfo.invoke(view);
            Field onClickListener = listenerInfo.getClass().getDeclaredField("mOnClickListener");
            onClickListener.setAccessible(true);
            return (View.OnClickListener) onClickListener.get(listenerInfo);
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }
}

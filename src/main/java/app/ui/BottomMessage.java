package app.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import c.i.p.y;

import com.galtavel.app.custom.CircularProgressBar;
import com.galtavel.mailcalendarforhotmailandoutlook.R;
import com.google.android.material.snackbar.BaseTransientBottomBar;

/**
 * Bottom bar built from layout_sent_snack_bar, with a countdown progress bar and an optional
 * action button.
 */
public class BottomMessage extends BaseTransientBottomBar<BottomMessage> {

    public BottomMessage(ViewGroup parent, View content, SnackBarContentCallback contentCallback) {
        super(parent, content, contentCallback);
    }

    /**
     * Walking upward, returns the first CoordinatorLayout or the android.R.id.content FrameLayout.
     * If neither is found, it returns the last other FrameLayout seen, which is the one farthest
     * up. Returns null if there is none, or if view is null.
     */
    public static ViewGroup findSuitableParent(View view) {
        ViewGroup fallback = null;
        do {
            if (view instanceof CoordinatorLayout) {
                // We've found a CoordinatorLayout, use it
                return (ViewGroup) view;
            } else if (view instanceof FrameLayout) {
                if (view.getId() == android.R.id.content) {
                    return (ViewGroup) view;
                } else {
                    // Remember the nearest FrameLayout as a fallback
                    fallback = (ViewGroup) view;
                }
            }

            if (view != null) {
                // Else, we will loop and crawl up the view hierarchy and try to find a parent
                final ViewParent parent = view.getParent();
                view = parent instanceof View ? (View) parent : null;
            }
        } while (view != null);

        // If we reach here then we didn't find a CoL or a suitable content view so we'll fallback
        return fallback;
    }

    /**
     * Throws IllegalArgumentException when no suitable parent exists. time is passed to N and is
     * also the progress maximum, and the progress is set straight to that maximum.
     */
    public static BottomMessage make(ViewGroup parent1, int time) {

        ViewGroup parent = findSuitableParent(parent1);
        if (parent == null) {
            throw new IllegalArgumentException("No suitable parent found from the given view. Please provide a valid view.");
        }

        final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        final View contentView = inflater.inflate(R.layout.layout_sent_snack_bar, parent, false);
        final SnackBarContentCallback callback = new SnackBarContentCallback(contentView);
        final BottomMessage snackbar = new BottomMessage(parent, contentView, callback);

        snackbar.E().setPadding(0, 0, 0, 0);
        snackbar.N(time);
        final CircularProgressBar mProgressBar = contentView.findViewById(com.mopub.mobileads.base.R.id.progress);
        mProgressBar.setMax(time);
        mProgressBar.setProgressWithAnimation(time);
        return snackbar;
    }

    public BottomMessage setAction(CharSequence text,
                                   final View.OnClickListener listener) {
        // Shows the action button. The caller's listener runs first, then u().
        Button actionView = E().findViewById(R.id.snackbar_action);
        actionView.setText(text);
        actionView.setVisibility(android.view.View.VISIBLE);
        actionView.setOnClickListener(view -> {
            listener.onClick(view);
            u();
        });
        return this;
    }

    public BottomMessage setText2(CharSequence message){
        TextView messageTextView = E().findViewById(R.id.snackbar_text);
        messageTextView.setText(message);
        return this;
    }

    public static class SnackBarCallback extends BaseTransientBottomBar.r<BottomMessage> {

        /**
         * No-op.
         */
        @Override
        public void b(BottomMessage trBottomMessage) {
        }

    }

    public static class SnackBarContentCallback implements e.i.a.e.i0.a {
        public View contentView;

        public SnackBarContentCallback(View contentView) {
            this.contentView = contentView;
        }

        /**
         * a and b mirror each other. a starts the content at 0.f and targets 1.f; b does the
         * reverse. Both pass on the given duration and delay.
         */
        @Override
        public void a(int delay, int duration) {
            c.i.p.u.C0(contentView, 0.f);
            y viewPropertyAnimatorCompat = c.i.p.u.c(contentView);
            viewPropertyAnimatorCompat.f(1.f);
            viewPropertyAnimatorCompat.g(duration);
            viewPropertyAnimatorCompat.k(delay);
        }

        @Override
        public void b(int delay, int duration) {
            c.i.p.u.C0(contentView, 1.f);
            y viewPropertyAnimatorCompat = c.i.p.u.c(contentView);
            viewPropertyAnimatorCompat.f(0.f);
            viewPropertyAnimatorCompat.g(duration);
            viewPropertyAnimatorCompat.k(delay);
        }
    }

}

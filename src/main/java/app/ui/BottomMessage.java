package app.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import androidx.core.view.ViewPropertyAnimatorCompat;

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
     * Throws IllegalArgumentException when no suitable parent exists. time is passed to setDuration and is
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

        snackbar.getView().setPadding(0, 0, 0, 0);
        snackbar.setDuration(time);
        final CircularProgressBar mProgressBar = contentView.findViewById(R.id.progress);
        mProgressBar.setMax(time);
        mProgressBar.setProgressWithAnimation(time);
        return snackbar;
    }

    public BottomMessage setAction(CharSequence text,
                                   final View.OnClickListener listener) {
        // Shows the action button. The caller's listener runs first, then dismiss().
        Button actionView = getView().findViewById(R.id.snackbar_action);
        actionView.setText(text);
        actionView.setVisibility(android.view.View.VISIBLE);
        actionView.setOnClickListener(view -> {
            listener.onClick(view);
            dismiss();
        });
        return this;
    }

    public BottomMessage setText2(CharSequence message){
        TextView messageTextView = getView().findViewById(R.id.snackbar_text);
        messageTextView.setText(message);
        return this;
    }

    public static class SnackBarCallback extends BaseTransientBottomBar.BaseCallback<BottomMessage> {

        /**
         * No-op.
         */
        @Override
        public void onShown(BottomMessage trBottomMessage) {
        }

    }

    public static class SnackBarContentCallback implements com.google.android.material.snackbar.ContentViewCallback {
        public View contentView;

        public SnackBarContentCallback(View contentView) {
            this.contentView = contentView;
        }

        /**
         * animateContentIn and animateContentOut mirror each other. The first starts the content at 0.f and targets 1.f; the second does the
         * reverse. Both pass on the given duration and delay.
         */
        @Override
        public void animateContentIn(int delay, int duration) {
            androidx.core.view.ViewCompat.setAlpha(contentView, 0.f);
            ViewPropertyAnimatorCompat viewPropertyAnimatorCompat = androidx.core.view.ViewCompat.animate(contentView);
            viewPropertyAnimatorCompat.alpha(1.f);
            viewPropertyAnimatorCompat.setDuration(duration);
            viewPropertyAnimatorCompat.setStartDelay(delay);
        }

        @Override
        public void animateContentOut(int delay, int duration) {
            androidx.core.view.ViewCompat.setAlpha(contentView, 1.f);
            ViewPropertyAnimatorCompat viewPropertyAnimatorCompat = androidx.core.view.ViewCompat.animate(contentView);
            viewPropertyAnimatorCompat.alpha(0.f);
            viewPropertyAnimatorCompat.setDuration(duration);
            viewPropertyAnimatorCompat.setStartDelay(delay);
        }
    }

}

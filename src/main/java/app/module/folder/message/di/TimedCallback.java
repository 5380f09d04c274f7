/*
 * Forwards each BottomMessage dismiss event code to the given RxJava subscriber through onNext.
 */
package app.module.folder.message.di;

import com.galtavel.app.module.home.label.FolderMessageFragment;

import app.ui.BottomMessage;

import rx.Subscriber;

public class TimedCallback extends BottomMessage.SnackBarCallback {
    public final Subscriber listener;

    public TimedCallback(FolderMessageFragment fragment, Subscriber undoTimeoutListener) {
        this.listener = undoTimeoutListener;
    }

    @Override
    public void onDismissed(BottomMessage mBottomMessage, int event) {
        this.listener.onNext(event);
    }
}

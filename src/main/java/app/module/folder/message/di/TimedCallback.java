package app.module.folder.message.di;

import com.galtavel.app.module.home.label.FolderMessageFragment;

import app.widget.BottomMessage;

import p.i_2;

/**
 * Same forwarding as the snackbar callback, for the bottom message widget: each event code goes to
 * the listener.
 */
public class TimedCallback extends BottomMessage.Callback {
    public final i_2 listener;

    public TimedCallback(FolderMessageFragment fragment, i_2 undoTimeoutListener) {
        this.listener = undoTimeoutListener;
    }

    @Override
    public void onChanged(BottomMessage mBottomMessage, int event) {
        this.listener.d(event);
    }
}

/*
 * Rx step that hands the held list and each incoming list to SyncActions.appendAll, then emits the
 * held list itself, the same object every call.
 */
package app.mail.sync;

import java.util.List;

import rx.functions.Func1;

public final class MessageListAction implements Func1 {
    public final List messages;

    public MessageListAction(List messages) {
        this.messages = messages;
    }

    @Override
    public final Object call(Object input) {
        List list = (List)input;
        SyncActions.appendAll(this.messages, list);
        return this.messages;
    }
}

/*
 * A stateless Func1 singleton, reachable only through INSTANCE, that casts a response to
 * MessageDAO and returns it unchanged. It throws NullPointerException when the response is null.
 */
package app.mail.sync;

import com.galtavel.app.data.model.vo.inteface.MessageDAO;

import rx.functions.Func1;

public final class SyncUpdateMapper implements Func1 {
    public static final SyncUpdateMapper INSTANCE = new SyncUpdateMapper();

    private SyncUpdateMapper() {
    }

    @Override
    public final Object call(Object response) {
        MessageDAO messageDAO = (MessageDAO) response;
        java.util.Objects.requireNonNull(messageDAO);
        return messageDAO;
    }
}

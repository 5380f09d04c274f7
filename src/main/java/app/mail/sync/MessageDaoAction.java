package app.mail.sync;

import com.galtavel.app.data.model.vo.inteface.MessageDAO;

import rx.functions.Func1;

/**
 * Stateless shared step that checks each MessageDAO is there and passes it on unchanged.
 */
public final class MessageDaoAction implements Func1 {
    public static final MessageDaoAction instance = new MessageDaoAction();

    private MessageDaoAction() {}

    @Override
    public final Object call(Object input) {
        MessageDAO messageDAO = (MessageDAO)input;
        java.util.Objects.requireNonNull(messageDAO);
        return messageDAO;
    }
}

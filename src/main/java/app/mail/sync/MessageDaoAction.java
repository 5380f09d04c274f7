package app.mail.sync;

import com.galtavel.app.data.model.vo.inteface.MessageDAO;

import p.m.e_2;

/**
 * Stateless shared step that applies toMessageDao to each MessageDAO and passes it on unchanged.
 */
public final class MessageDaoAction implements e_2 {
    public static final MessageDaoAction instance = new MessageDaoAction();

    private MessageDaoAction() {}

    @Override
    public final Object call(Object input) {
        MessageDAO messageDAO = (MessageDAO)input;
        SyncActions.toMessageDao(messageDAO);
        return messageDAO;
    }
}

/*
 * Builds flat copies of recipient entries. Each PendingAction takes four string fields from one
 * MessageFolderEntity, and fromRecipients maps a whole list in order, turning a null list into an
 * empty one.
 */
package app.data.model.sync;

import java.util.ArrayList;
import java.util.List;

public class PendingAction {
    public String accountId;
    public String previousLabels;
    public String messageId;
    public String labels;

    public PendingAction(MessageFolderEntity messageFolderEntity) {
        this.messageId = messageFolderEntity.getMessageId();
        this.accountId = messageFolderEntity.getAccountId();
        // previousLabels takes the entity's kind through getKind(), and labels takes its current
        // value through getValue(), not its transaction id or its pending value.
        this.previousLabels = messageFolderEntity.getKind();
        this.labels = messageFolderEntity.getValue();
    }

    public static List<PendingAction> fromRecipients(List<MessageFolderEntity> list) {
        List<PendingAction> result = new ArrayList<>();
        if (list == null) {
            return result;
        }
        for (MessageFolderEntity messageFolderEntity:list
             ) {
            result.add(new PendingAction(messageFolderEntity));
        }
        return result;
    }
}

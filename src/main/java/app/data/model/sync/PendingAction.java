/*
 * Builds flat copies of recipient entries. Each PendingAction takes four string fields from one
 * MessageFolderEntity, and fromRecipients maps a whole list in order, turning a null list into an
 * empty one.
 */
package app.data.model.sync;

import java.util.ArrayList;
import java.util.List;

public class PendingAction {
    public String address;
    public String label;
    public String name;
    public String type;

    public PendingAction(MessageFolderEntity messageFolderEntity) {
        this.name = messageFolderEntity.u();
        this.address = messageFolderEntity.a();
        // label takes the entity's kind through U0(), and type takes its current value through
        // V(), not its label or its pending value.
        this.label = messageFolderEntity.U0();
        this.type = messageFolderEntity.V();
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

/*
 * Read-only contract for one mail message: sender and recipient lists, body, read and flag state,
 * attachments and an optional linked EventVO. Two getters take arguments. That lets an
 * implementation work out a parent id or folder type from folder and account data the caller
 * supplies, not only from its own fields.
 */
package com.galtavel.app.data.model.vo.inteface;

import com.galtavel.app.data.model.item.AccountItem;
import com.galtavel.app.data.model.item.FolderItem;
import com.galtavel.app.data.model.vo.AttachmentDTO;
import com.galtavel.app.data.model.vo.EventVO;
import com.galtavel.app.data.model.vo.MessageBodyVO;
import com.galtavel.app.data.model.vo.RecipientVO;

import java.util.List;

public interface MessageDAO {
    String getType();

    RecipientVO getSender();

    /**
     * Primitive int, so there is no null for an unknown time; getCreatedTime is declared the same
     * way.
     */
    int getReceivedTime();

    String getId();

    AttachmentDTO getAttachments();

    String getSubject();

    int getCreatedTime();

    boolean isDraft();

    String getMeetingMessageType();

    boolean isEvent();

    EventVO getEvent();

    MessageBodyVO getMessageBody();

    List<RecipientVO> getToRecipients();

    List<RecipientVO> getCcRecipients();

    List<RecipientVO> getBccRecipients();

    List<RecipientVO> getReplyTo();

    boolean isRead();

    String getInferenceClassification();

    String getBodyPreview();

    boolean isFlagged();

    String getImportant();

    String getParentId(String folderId);

    String getFolderType(FolderItem folderId, AccountItem account);

    String getConversationId();

    String getInternetMessageId();

}

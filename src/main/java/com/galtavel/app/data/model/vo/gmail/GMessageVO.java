/*
 * Adapts one Gmail message, as deserialized by Gson, to the app's MessageDAO interface. Flags,
 * importance and folder membership come from labelIds, and addresses and the subject come from the
 * payload headers. The body and attachments come from a recursive walk of the MIME tree rooted at
 * payload. Nothing is cached, so each getter reparses the deserialized fields on every call.
 */
package com.galtavel.app.data.model.vo.gmail;

import android.text.TextUtils;
import android.util.Base64;

import com.galtavel.app.data.model.constant.OutlookField;
import com.galtavel.app.data.model.item.AccountItem;
import com.galtavel.app.data.model.item.FolderItem;
import com.galtavel.app.data.model.vo.AttachmentDTO;
import com.galtavel.app.data.model.vo.EventVO;
import com.galtavel.app.data.model.vo.MessageBodyVO;
import com.galtavel.app.data.model.vo.RecipientVO;
import com.galtavel.app.data.model.vo.inteface.MessageDAO;

import app.common.model.MessageList;
import app.format.DateTimeUtils;
import app.format.GmailHelper;
import app.data.realm.RealmAttachment;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class GMessageVO extends MessageList implements MessageDAO {
    @SerializedName("id")
    public String id;
    @SerializedName("threadId")
    public String threadId;
    @SerializedName("labelIds")
    public List<String> labelIds;
    @SerializedName("snippet")
    public String snippet;
    @SerializedName("historyId")
    public String historyId;
    @SerializedName("internalDate")
    public long internalDate;
    @SerializedName("payload")
    public PayloadVO payload;

    /**
     * Returns null when there is no payload or the header is missing or empty, and an empty list
     * when no address matches; find() skips any text matching neither form, so malformed fragments
     * are dropped silently.
     */
    private List<RecipientVO> getListRecipients(String tag) {
        if (payload == null) return null;
        String header = payload.getHeaderValue(tag);
        if (TextUtils.isEmpty(header)) return null;
        // Group 1 is either "name <addr>" or a bare addr, group 2 the name (quoted first, so a
        // comma inside quotes stays in it), group 3 the bracketed address; e.g. "Doe, Jan" <j@x>,
        // k@y yields (Doe, Jan; j@x) and (null; k@y).
        String regex = "((\".*?\"|[^<,]+) <(.*?)>|[^<>, @]+@[^<>, @]+),? ?";
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(header);
        List<RecipientVO> _list = new ArrayList<>();
        while (matcher.find()) {
            String name = matcher.group(2);
            String address = matcher.group(3);
            // A bare address leaves groups 2 and 3 empty, so the whole group 1 match is the
            // address.
            if (name == null && address == null) {
                address = matcher.group(1);
            }
            // Strips only one leading and one trailing double quote.
            if (name != null) name = name.replaceAll("^\"|\"$", "");
            RecipientVO vo = new RecipientVO(name, address);
            _list.add(vo);
        }
        return _list;
    }

    private boolean isContainsLabel(String label) {
        return labelIds != null && labelIds.contains(label);
    }

    /**
     * Depth-first search that returns the first non-empty text/html leaf, decoded; a multipart
     * with no non-empty child returns "", as does any other leaf type.
     */
    private String parsePayload(PayloadVO _payload) {
        switch (_payload.mimeType) {
            case "multipart/mixed":
            case "multipart/related":
            case "multipart/alternative":
                String _body_content = "";
                for (PayloadVO _payloadVO : _payload.parts) {
                    _body_content = parsePayload(_payloadVO);
                    if (!TextUtils.isEmpty(_body_content)) return _body_content;
                }
                return _body_content;
            case "text/html":
                // Part data is converted by GmailHelper.toStandardBase64 before
                // android.util.Base64 decodes it with default flags.
                String html = GmailHelper.toStandardBase64(_payload.body.data);
                return new String(Base64.decode(html, 0));
            default:
                return "";
        }
    }

    /**
     * Collects every leaf with an attachmentId into the inline or regular list of the shared
     * attachmentDTO, in tree order.
     */
    private void parsePayloadAttachment(PayloadVO _payload, AttachmentDTO attachmentDTO, boolean isInline) {
        switch (_payload.mimeType) {
            case "multipart/mixed":
            case "multipart/related":
            case "multipart/alternative":
                for (PayloadVO _payloadVO : _payload.parts) {
                    // Children inherit inline status only from their direct parent, so an
                    // alternative nested inside related resets it to false for its own leaves.
                    parsePayloadAttachment(_payloadVO, attachmentDTO, TextUtils.equals(_payload.mimeType,"multipart/related"));
                }
                break;
            default:
                // Leaves without an attachmentId, such as body text, are skipped.
                if (!TextUtils.isEmpty(_payload.body.attachmentId)) {
                    if (isInline) {
                        attachmentDTO.inlineAttachments.add(new RealmAttachment(_payload, isInline));
                    } else {
                        attachmentDTO.attachments.add(new RealmAttachment(_payload, isInline));
                    }
                }
        }
    }

    /**
     * Same walk as parsePayload but for the first non-empty text/plain leaf.
     */
    private String parsePayloadText(PayloadVO _payload) {
        switch (_payload.mimeType) {
            case "multipart/mixed":
            case "multipart/related":
            case "multipart/alternative":
                String _body_content = "";
                for (PayloadVO _payloadVO : _payload.parts) {
                    _body_content = parsePayloadText(_payloadVO);
                    if (!TextUtils.isEmpty(_body_content)) return _body_content;
                }
                return _body_content;
            case "text/plain":
                String text = GmailHelper.toStandardBase64(_payload.body.data);
                return new String(Base64.decode(text, 0));
            default:
                return "";
        }
    }

    @Override
    public AttachmentDTO getAttachments() {
        if (payload == null) return null;
        AttachmentDTO attachmentDTO = new AttachmentDTO();
        parsePayloadAttachment(payload, attachmentDTO, payload.mimeType == "multipart/related");
        // Only regular attachments count here; a message with only inline images reports false.
        attachmentDTO.hasAttachments = !attachmentDTO.attachments.isEmpty();
        return attachmentDTO;
    }

    @Override
    public List<RecipientVO> getBccRecipients() {
        List<RecipientVO> recipients = getListRecipients("Bcc");
        // Empty results are collapsed to null, as in the Cc and To getters.
        if (recipients == null || recipients.isEmpty()) return null;
        return recipients;
    }

    @Override
    public String getBodyPreview() {
        return snippet;
    }

    @Override
    public EventVO getEvent() {
        return null;
    }

    @Override
    public List<RecipientVO> getCcRecipients() {
        List<RecipientVO> recipients = getListRecipients("Cc");
        if (recipients == null || recipients.isEmpty()) return null;
        return recipients;
    }

    @Override
    public String getConversationId() {
        return GmailHelper.toThreadLabel(threadId);
    }

    @Override
    public int getCreatedTime() {
        // Created and received times are both derived from internalDate, so they are always equal.
        return DateTimeUtils.millisToSeconds(internalDate);
    }

    @Override
    public String getFolderType(FolderItem folder, AccountItem accountItem) {
        if (labelIds != null) {
            // The folder matches when the label id derived by GmailHelper.stripLabelKey from the
            // account and folder ids is on this message.
            if (labelIds.contains(GmailHelper.stripLabelKey(accountItem.getId(), folder.id))) {
                return folder.wellKnownName;
            }
        }
        return null;
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public String getImportant() {
        return isContainsLabel("IMPORTANT") ? OutlookField.Message.Importance.High.name() : null;
    }

    @Override
    public String getInferenceClassification() {
        return isContainsLabel("CATEGORY_PERSONAL") ? OutlookField.Message.Classification.TYPE_FOCUSED : null;
    }

    @Override
    public String getInternetMessageId() {
        return id;
    }

    @Override
    public MessageBodyVO getMessageBody() {
        if (payload == null) return null;

        // HTML is preferred; the plain-text fallback runs only when no non-empty HTML part exists,
        // and the flag records which one was used.
        String contentHtml = parsePayload(payload);
        if (!TextUtils.isEmpty(contentHtml)) {
            return new MessageBodyVO(contentHtml, true);
        }

        String contentText = parsePayloadText(payload);
        return new MessageBodyVO(contentText, false);
    }

    @Override
    public String getMeetingMessageType() {
        return null;
    }

    @Override
    public String getParentId(String key) {
        // A null label list gives an empty string, and so does an empty one.
        if (labelIds == null)
            return "";

        // One key per label, joined with commas in label order.
        List<String> keyIds = new ArrayList<>();
        for (String labelId : labelIds) {
            keyIds.add(GmailHelper.threadLabelKey(key, labelId));
        }

        return TextUtils.join(",", keyIds);
    }

    @Override
    public int getReceivedTime() {
        return DateTimeUtils.millisToSeconds(internalDate);
    }

    @Override
    public RecipientVO getSender() {
        List<RecipientVO> recipients = getListRecipients("From");
        if (recipients == null || recipients.isEmpty()) return null;
        // Only the first From entry is used.
        return recipients.get(0);
    }

    @Override
    public String getSubject() {
        if (payload == null) return null;
        return payload.getHeaderValue("Subject");
    }

    @Override
    public List<RecipientVO> getToRecipients() {
        List<RecipientVO> recipients = getListRecipients("To");
        if (recipients == null || recipients.isEmpty()) return null;
        return recipients;
    }

    @Override
    public String getType() {
        return null;
    }

    @Override
    public boolean isDraft() {
        return isContainsLabel("DRAFT");
    }

    @Override
    public boolean isEvent() {
        return false;
    }

    @Override
    public boolean isFlagged() {
        return isContainsLabel("STARRED");
    }

    @Override
    public List<RecipientVO> getReplyTo() {
        return null;
    }

    @Override
    public boolean isRead() {
        // A message counts as read when it lacks the UNREAD label, including when labelIds is
        // null.
        return !isContainsLabel("UNREAD");
    }
}

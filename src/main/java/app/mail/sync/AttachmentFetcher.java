/*
 * Maps an AttachmentItemVO to the held MessageAttachmentVO. SyncActions.copyAttachmentContent
 * fills the held object from the item, and that same object is returned rather than a new one.
 */
package app.mail.sync;

import com.galtavel.app.data.model.vo.AttachmentItemVO;
import com.galtavel.app.data.model.vo.MessageAttachmentVO;

import rx.functions.Func1;

public final class AttachmentFetcher implements Func1 {

    public final MessageAttachmentVO attachment;

    public AttachmentFetcher(MessageAttachmentVO attachment) {
        this.attachment = attachment;
    }

    @Override
    public final Object call(Object vo) {
        MessageAttachmentVO attachment = this.attachment;
        SyncActions.copyAttachmentContent(attachment, (AttachmentItemVO) vo);
        return attachment;
    }
}

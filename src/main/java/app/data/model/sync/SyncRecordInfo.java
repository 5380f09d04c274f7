/*
 * Turns pending DraftRecord changes into a plain object, then into a SyncUpdateVO that carries
 * only the fields that changed.
 */
package app.data.model.sync;

import com.galtavel.app.data.model.vo.SingleValueExtendedPropertyItemVO;
import com.galtavel.app.data.model.vo.SyncUpdateVO;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SyncRecordInfo {
    public String accountId,primaryFlag, secondaryFlag, replyToId, id;
    public int type;

    public SyncRecordInfo(DraftRecord draftRecord){
        this.id = draftRecord.getMessageId();
        this.accountId = draftRecord.getAccountId();
        this.type = draftRecord.getType();
        this.secondaryFlag = draftRecord.getSecondaryFlag();
        this.primaryFlag = draftRecord.getPrimaryFlag();
        // replyToId is filled from the draft's recipients field through getRecipients().
        this.replyToId = draftRecord.getRecipients();
    }

    public static List<SyncRecordInfo> fromDrafts(List<DraftRecord> drafts){
        List<SyncRecordInfo> result = new ArrayList<>();
        if(drafts==null){
            return result;
        }
        for ( DraftRecord i:drafts
                ) {
            result.add(new SyncRecordInfo(i));
        }
        return result;
    }

    public DraftRecord.ComposeAction getDraftType(){
        // Decodes the stored ordinal, and an out-of-range type throws
        // ArrayIndexOutOfBoundsException.
        return DraftRecord.ComposeAction.values()[type];
    }

    public SyncUpdateVO toSyncUpdate(){
        // With neither flag pending there is nothing to send, so callers get null rather than an
        // empty update.
        if(secondaryFlag==null && primaryFlag==null){
            return null;
        }
        SyncUpdateVO result = new SyncUpdateVO();
        if(secondaryFlag!=null){
            result.isRead = secondaryFlag;
        }
        if(primaryFlag!=null){
            // The primary flag becomes a single flag property whose boolean is true only for the
            // exact text "true".
            result.singleValueExtendedProperties = Arrays.asList(SingleValueExtendedPropertyItemVO.getFlagProperty("true".equals(primaryFlag)));
        }
        return result;
    }

}

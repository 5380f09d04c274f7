/*
 * Stores a message body as a Realm object holding a content type and the content text. Each
 * filling constructor copies exactly these two values, from a MessageItem.Body, from two plain
 * strings or from a MessageBodyVO. MessageRecord creates one for each message whose source carries
 * a body and deletes it again in deleteChildren.
 */
package app.data.realm;

import com.galtavel.app.data.model.item.MessageItem;
import com.galtavel.app.data.model.vo.MessageBodyVO;

import io.realm.internal.RealmObjectProxy;
import io.realm.RealmObject;

public class BodyRecord extends RealmObject {

    public String contentType;
    public String content;

    public BodyRecord() {
        // binds the Realm context when created as a proxy
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    /**
     * body must be non-null, since both values are read from it without a check.
     */
    public BodyRecord(MessageItem.Body body) {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        setContentType(body.contentType);
        setContent(body.content);
    }

    /**
     * Either value may be null; nothing is validated or trimmed here.
     */
    public BodyRecord(String contentType, String content) {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        setContentType(contentType);
        setContent(content);
    }

    /**
     * vo must be non-null; like the Body form it copies both values unchanged.
     */
    public BodyRecord(MessageBodyVO vo) {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        setContentType(vo.contentType);
        setContent(vo.content);
    }

    public String getContent() {
        return content;
    }

    public String getContentType() {
        return contentType;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }
}

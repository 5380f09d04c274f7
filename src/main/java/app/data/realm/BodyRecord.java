package app.data.realm;

import com.galtavel.app.data.model.item.MessageItem;
import com.galtavel.app.data.model.vo.MessageBodyVO;

import g.c.e2.n_2;
import app.account.realm.g0;
import app.account.realm.s1;

/**
 * Message body stored as a content type and content pair. The constructors copy both fields as
 * given and set no default for a null content type.
 */
public class BodyRecord extends g0 implements s1 {

    public String contentType;
    public String content;

    public BodyRecord() {
        // binds the Realm context when created as a proxy
        if (this instanceof n_2) {
            ((n_2) this).q0();
        }
    }

    /**
     * body must be non-null. MessageRecord only builds this after checking item.body.
     */
    public BodyRecord(MessageItem.Body body) {
        if (this instanceof n_2) {
            ((n_2) this).q0();
        }
        setContentType(body.contentType);
        setContent(body.content);
    }

    public BodyRecord(String contentType, String content) {
        if (this instanceof n_2) {
            ((n_2) this).q0();
        }
        setContentType(contentType);
        setContent(content);
    }

    public BodyRecord(MessageBodyVO vo) {
        if (this instanceof n_2) {
            ((n_2) this).q0();
        }
        setContentType(vo.contentType);
        setContent(vo.content);
    }

    @Override
    public String X0() {
        return content;
    }

    @Override
    public String k() {
        return contentType;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }
}

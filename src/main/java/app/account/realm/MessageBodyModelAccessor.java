/*
 * Read-only view of a message body's content type and content string.
 */
package app.account.realm;

public interface MessageBodyModelAccessor {

    String getContentType();

    String getContent();
}

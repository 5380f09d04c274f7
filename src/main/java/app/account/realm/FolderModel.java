/*
 * Getter-only view of a folder's counts, ordering, visibility, type, identifiers and names.
 */
package app.account.realm;

public interface FolderModel {
    int getChildFolderCount();
    int getUnreadItemCount();
    int getTotalItemCount();
    int getOrder();
    boolean getIsHidden();
    int getType();
    String getId();
    String getDisplayName();
    String getParentFolderId();
    String getWellKnownName();
}

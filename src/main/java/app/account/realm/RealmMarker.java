/*
 * An empty interface that declares no members for implementers to provide.
 */
package app.account.realm;

public interface RealmMarker {
}

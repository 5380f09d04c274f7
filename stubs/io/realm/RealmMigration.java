// Stand-in for Realm: schema migration hook of a configuration (kept, not run by the in-memory store).
package io.realm;

public interface RealmMigration {
    void migrate(DynamicRealm realm, long oldVersion, long newVersion);
}

/*
 * Produces the Realm configuration the app opens its database with. Before building it, one call
 * deletes a separate encrypted database file and records 5 as the latest version in preferences.
 * The returned configuration targets another file at schema version 5 and upgrades older files
 * step by step through its migration.
 */
package app.data;

import android.util.Log;

import app.prefs.PreferenceStore;

import io.realm.DynamicRealmObject;
import io.realm.Realm;
import io.realm.RealmConfiguration;
import io.realm.RealmResults;
import io.realm.RealmSchema;

public class DatabaseConfig {

    public static RealmConfiguration buildConfig() {

        try {
            RealmConfiguration config = new RealmConfiguration.Builder()
                    .name("amos.db")
                    .schemaVersion(2)
                    .encryptionKey("PLACEHOLDER_KEY_PLACEHOLDER_KEY_PLACEHOLDER_KEY_PLACEHOLDER_KEY_".getBytes())
                    .deleteRealmIfMigrationNeeded()
                    .build();
            // Deletes the file named in this first configuration; Realm raises
            // IllegalStateException while an instance of it is still open, which is only logged,
            // so the main configuration is still returned.
            Realm.deleteRealm(config);
        } catch (IllegalStateException e) {
            Log.e("ReamConfig.get", e.getMessage());
        }

        // Migration
        PreferenceStore.putLong("db_latest_version", 5);

        return new RealmConfiguration.Builder()
                .name("check_hot_mail.db")
                .schemaVersion(5)
                .migration((realm, oldVersion, newVersion) -> {
                    RealmSchema schema = realm.getSchema();

                    // Each check compares against the stored version. A file at version 3 runs
                    // only the version-4 and version-5 steps, while one at version 1 runs all
                    // three in order.
                    if (oldVersion < 2) {
                        schema.get("RealmTokenModel")
                                .addField("email", String.class);
                        // Copy each account's email into its token
                        RealmResults<DynamicRealmObject> rs = realm.where("RealmAccountModel")
                                .findAll();

                        // Runs after the field is added, since setString on "email" needs the
                        // column to exist.
                        for (DynamicRealmObject obj : rs) {
                            obj.getObject("token")
                                    .setString("email", obj.getString("email"));
                        }
                    }

                    if (oldVersion < 4) {
                        schema.get("RealmSyncEventModel")
                                .addField("calendarId", String.class);
                    }
                    if (oldVersion < 5) {
                        schema.get("RealmContactModel")
                                .addField("photoBlue", byte[].class);
                    }
                })
                .build();
    }
}

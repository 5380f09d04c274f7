/*
 * Provides helpers for telling locally created ids from others and for copying plain lists into
 * RealmLists.
 */
package app.data;

import io.realm.RealmList;
import io.realm.RealmObject;

import java.util.List;
import java.util.UUID;

public class IdUtils {

    /**
     * A null id counts as local, as does any id starting with "local-"; "abc" does not.
     */
    public static boolean isLocalId(String id) {
        return id == null || id.startsWith("local-");
    }

    public static String newLocalId() {
        return "local-" + UUID.randomUUID().toString();
    }

    /**
     * Null or empty input gives an empty RealmList; otherwise elements are added in order.
     */
    public static <T extends RealmObject> RealmList<T> toRealmList(List<T> list) {
        RealmList<T> realmList = new RealmList<>();
        if (list != null && !list.isEmpty()) {
            for (T it : list) {
                realmList.add(it);
            }
        }
        return realmList;
    }
}

/*
 * Getter-only contract for a folder source record: identifying strings, a readiness flag, its
 * folder mappings, linked calendar records and a related token model.
 */
package app.account.realm;

import app.data.account.RealmTokenModel;
import app.calendar.model.CalendarRecord;
import app.data.realm.FolderMapper;
import io.realm.RealmList;

public interface FolderBackingState {
    String getSourceId();
    boolean isSourceReady();
    RealmList<FolderMapper> getSourceList();
    String getSourceTag();
    String getSourceUri();
    String getSourceName();
    String getSourceType();
    String getSourceLabel();
    String getSourceKey();
    RealmList<CalendarRecord> getLinkingObjects();
    RealmTokenModel getSchemaSource();
}

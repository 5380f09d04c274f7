/*
 * Maps a stored mail message onto a Realm table row. Each getter and setter reads or writes one
 * column of the proxy's bound row, using the column keys held in MessageModelColumnInfo.
 * copyOrUpdate is the entry point for storing a message object: it either finds the row with the
 * same id and overwrites it through update, or creates a row through insert. Both of those recurse
 * into the body, sender, recipient lists, attachments, status and event through those types' own
 * proxies. One identity map, cache, is passed down every call, so an object reached twice within
 * one call tree is stored once. Proxies read their Realm, row and column info from the shared
 * object context, which newProxyInstance and copyOrUpdate fill just before construction and clear
 * afterwards.
 */
package app.account.realm;

import app.mail.data.model.calendar.RealmEventModel;
import app.mail.data.model.calendar.RealmStatusModel;
import app.mail.data.model.message.RealmAttachmentModel;
import app.mail.data.model.message.RealmMessageBodyModel;
import app.mail.data.model.message.RealmMessageModel;
import app.mail.data.model.message.RealmRecipientModel;
import io.realm.exceptions.RealmException;
import io.realm.internal.ColumnInfo;
import io.realm.internal.OsList;
import io.realm.internal.OsObjectSchemaInfo;
import io.realm.internal.OsSchemaInfo;
import io.realm.internal.RealmObjectProxy;
import io.realm.internal.Row;
import io.realm.internal.Table;
import io.realm.internal.objectstore.OsObjectBuilder;

import java.util.Collections;
import java.util.Map;
import java.util.Set;

/**
 * Managed form of RealmMessageModel. An instance is bound to one row, and every realmGet$ or
 * realmSet$ call goes to that row instead of to Java fields. Each accessor calls checkIfValid
 * before it touches a column, so a Realm that can no longer be used is reported at once rather
 * than read through.
 */
public class RealmRealmMessageProxy extends RealmMessageModel
    implements RealmObjectProxy, MessageModelAccessor {

    /**
     * Built once when the class loads and returned by getExpectedObjectSchemaInfo. It lists the
     * columns and types this proxy expects the message table to have.
     */
    public static final OsObjectSchemaInfo expectedObjectSchemaInfo = createExpectedObjectSchemaInfo();

    /**
     * Holds the Realm, bound row, accept-default flag and excluded field names. It is null until
     * realm$injectObjectContext fills it, and every accessor dereferences it without a null check.
     */
    public ProxyState<RealmMessageModel> proxyState;

    /**
     * Ends the construction phase. proxyState must already be set when this body runs, or the call
     * throws. Setter calls made before this point take the under-construction branches, which
     * write default-marked values or nothing; calls made after it take the normal branches.
     */
    public RealmRealmMessageProxy() {
        proxyState.setConstructionFinished();
    }

    /**
     * Creates a new row for a message with no stored counterpart and returns its proxy. Scalar
     * columns, the id included, go in through one OsObjectBuilder, so the row is created with its
     * key already set. Links and lists are then attached through the finished proxy. The update
     * flag plays no part for this row, but it is handed to every nested copyOrUpdate, so linked
     * objects are stored in the same mode as the message.
     */
    public static RealmMessageModel insert(Realm realm, MessageModelColumnInfo columnInfo, RealmMessageModel realmObject, boolean update, Map<RealmModel, RealmObjectProxy> cache, Set<ImportFlag> flags) {
        // A source object already copied earlier in the same call tree is returned as its existing
        // proxy, so one object never yields two rows.
        RealmObjectProxy realmObjectProxy = cache.get(realmObject);
        if (realmObjectProxy != null) {
            return (RealmMessageModel) realmObjectProxy;
        }

        Table table = realm.getTable(RealmMessageModel.class);
            // The builder only gathers values; nothing reaches the table until createNewObject
            // runs. flags is passed through to it unchanged.
            OsObjectBuilder builder = new OsObjectBuilder(table, flags);

            builder.addString(columnInfo.idIndex,realmObject.realmGet$id());
            builder.addString(columnInfo.conversationIdIndex,realmObject.realmGet$conversationId());
            builder.addString(columnInfo.internetMessageIdIndex,realmObject.realmGet$internetMessageId());
            // Both time fields are Java ints widened into an integer column; the getters narrow
            // them again on the way out.
            builder.addInteger(columnInfo.createdTimeIndex,realmObject.realmGet$createdTime());
            builder.addInteger(columnInfo.receivedTimeIndex,realmObject.realmGet$receivedTime());
            builder.addString(columnInfo.subjectIndex,realmObject.realmGet$subject());
            builder.addString(columnInfo.bodyPreviewIndex,realmObject.realmGet$bodyPreview());
            builder.addString(columnInfo.importanceIndex,realmObject.realmGet$importance());
            builder.addString(columnInfo.folderIdIndex,realmObject.realmGet$folderId());
            builder.addString(columnInfo.senderNameIndex,realmObject.realmGet$senderName());
            builder.addBoolean(columnInfo.isReadIndex,realmObject.realmGet$isRead());
            builder.addBoolean(columnInfo.isDraftIndex,realmObject.realmGet$isDraft());
            builder.addBoolean(columnInfo.isFlaggedIndex,realmObject.realmGet$isFlagged());
            builder.addString(columnInfo.inferenceClassificationIndex,realmObject.realmGet$inferenceClassification());
            builder.addString(columnInfo.accountIdIndex,realmObject.realmGet$accountId());
            builder.addString(columnInfo.typeIndex,realmObject.realmGet$type());
            builder.addString(columnInfo.meetingMessageTypeIndex,realmObject.realmGet$meetingMessageType());
            builder.addBoolean(columnInfo.hasAttachmentsIndex,realmObject.realmGet$hasAttachments());
            builder.addString(columnInfo.folderTypeIndex,realmObject.realmGet$folderType());

            // The new proxy is cached before any link is resolved. A nested object that points
            // back to this message therefore finds this proxy instead of inserting the message
            // again.
            RealmRealmMessageProxy realmRealmMessageProxy = newProxyInstance(realm, builder.createNewObject());
            cache.put(realmObject, realmRealmMessageProxy);
            // Each single link goes through three cases. A null value clears the link, an object
            // already in the cache is reused, and anything else is stored through its own proxy's
            // copyOrUpdate, with this call's update flag and cache.
            RealmMessageBodyModel bodyObj = realmObject.realmGet$body();
                if (bodyObj == null) {
                    realmRealmMessageProxy.realmSet$body(null);
                } else {
                    RealmMessageBodyModel cacheBodyObj = (RealmMessageBodyModel)cache.get(bodyObj);
                    if (cacheBodyObj != null) {
                        realmRealmMessageProxy.realmSet$body(cacheBodyObj);
                    } else {
                        // The cast assumes the schema returns RealmBodyColumnInfo for
                        // RealmMessageBodyModel; any other type would throw ClassCastException
                        // here.
                        realmRealmMessageProxy.realmSet$body(RealmRealmBodyProxy.copyOrUpdate(realm, (RealmRealmBodyProxy.RealmBodyColumnInfo) realm.getSchema().getColumnInfo(RealmMessageBodyModel.class), bodyObj, update, cache, flags));
                    }
                }

            // The sender is stored through the same recipient proxy used for every recipient list
            // below. A recipient object that is both the sender and a list entry therefore
            // resolves through the cache to one stored object.
            RealmRecipientModel senderObj = realmObject.realmGet$sender();
                if (senderObj == null) {
                    realmRealmMessageProxy.realmSet$sender(null);
                } else {
                    RealmRecipientModel cacheSenderObj = (RealmRecipientModel)cache.get(senderObj);
                    if (cacheSenderObj != null) {
                        realmRealmMessageProxy.realmSet$sender(cacheSenderObj);
                    } else {
                        realmRealmMessageProxy.realmSet$sender(RealmRecipientProxy.copyOrUpdate(realm, (RealmRecipientProxy.RealmRecipientColumnInfo) realm.getSchema().getColumnInfo(RealmRecipientModel.class), senderObj, update, cache, flags));
                    }
                }

            // A null source list leaves the new row's list as created; a non-null one replaces its
            // contents, keeping the order. For example, a source list [a, b], where a is already
            // cached and b is new, becomes [cached a, stored b], with b stored by a nested
            // copyOrUpdate call.
            RealmList<RealmRecipientModel> toRecipientsList = realmObject.realmGet$toRecipients();
            if (toRecipientsList != null) {
                RealmList<RealmRecipientModel> toRecipientsRealmList = realmRealmMessageProxy.realmGet$toRecipients();
                // Clearing first ensures the stored list ends up with exactly the copied entries,
                // whatever it held after createNewObject.
                toRecipientsRealmList.clear();
                for (int i = 0; i < toRecipientsList.size(); i++) {
                    RealmRecipientModel realmRecipientModel = toRecipientsList.get(i);
                    RealmRecipientModel cacherealmRecipientModel = (RealmRecipientModel)cache.get(realmRecipientModel);
                    if (cacherealmRecipientModel != null) {
                        toRecipientsRealmList.add(cacherealmRecipientModel);
                    } else {
                        toRecipientsRealmList.add(RealmRecipientProxy.copyOrUpdate(realm, (RealmRecipientProxy.RealmRecipientColumnInfo) realm.getSchema().getColumnInfo(RealmRecipientModel.class), realmRecipientModel, update, cache, flags));
                    }
                }
            }

            // The cc list is rebuilt the same way as the to list. Because the cache is shared, a
            // recipient already met in toRecipients is linked again, not copied again.
            RealmList<RealmRecipientModel> ccRecipientsList = realmObject.realmGet$ccRecipients();
            if (ccRecipientsList != null) {
                RealmList<RealmRecipientModel> ccRecipientsRealmList = realmRealmMessageProxy.realmGet$ccRecipients();
                ccRecipientsRealmList.clear();
                for (int i = 0; i < ccRecipientsList.size(); i++) {
                    RealmRecipientModel realmRecipientModel = ccRecipientsList.get(i);
                    RealmRecipientModel cacherealmRecipientModel = (RealmRecipientModel)cache.get(realmRecipientModel);
                    if (cacherealmRecipientModel != null) {
                        ccRecipientsRealmList.add(cacherealmRecipientModel);
                    } else {
                        ccRecipientsRealmList.add(RealmRecipientProxy.copyOrUpdate(realm, (RealmRecipientProxy.RealmRecipientColumnInfo) realm.getSchema().getColumnInfo(RealmRecipientModel.class), realmRecipientModel, update, cache, flags));
                    }
                }
            }

            // The bcc list follows the same rebuild and cache rules.
            RealmList<RealmRecipientModel> bccRecipientsList = realmObject.realmGet$bccRecipients();
            if (bccRecipientsList != null) {
                RealmList<RealmRecipientModel> bccRecipientsRealmList = realmRealmMessageProxy.realmGet$bccRecipients();
                bccRecipientsRealmList.clear();
                for (int i = 0; i < bccRecipientsList.size(); i++) {
                    RealmRecipientModel realmRecipientModel = bccRecipientsList.get(i);
                    RealmRecipientModel cacherealmRecipientModel = (RealmRecipientModel)cache.get(realmRecipientModel);
                    if (cacherealmRecipientModel != null) {
                        bccRecipientsRealmList.add(cacherealmRecipientModel);
                    } else {
                        bccRecipientsRealmList.add(RealmRecipientProxy.copyOrUpdate(realm, (RealmRecipientProxy.RealmRecipientColumnInfo) realm.getSchema().getColumnInfo(RealmRecipientModel.class), realmRecipientModel, update, cache, flags));
                    }
                }
            }

            // The replyTo list follows the same rebuild and cache rules.
            RealmList<RealmRecipientModel> replyToList = realmObject.realmGet$replyTo();
            if (replyToList != null) {
                RealmList<RealmRecipientModel> replyToRealmList = realmRealmMessageProxy.realmGet$replyTo();
                replyToRealmList.clear();
                for (int i = 0; i < replyToList.size(); i++) {
                    RealmRecipientModel realmRecipientModel = replyToList.get(i);
                    RealmRecipientModel cacherealmRecipientModel = (RealmRecipientModel)cache.get(realmRecipientModel);
                    if (cacherealmRecipientModel != null) {
                        replyToRealmList.add(cacherealmRecipientModel);
                    } else {
                        replyToRealmList.add(RealmRecipientProxy.copyOrUpdate(realm, (RealmRecipientProxy.RealmRecipientColumnInfo) realm.getSchema().getColumnInfo(RealmRecipientModel.class), realmRecipientModel, update, cache, flags));
                    }
                }
            }

            // Attachments go through the attachment proxy. The loop keeps the source order, and
            // cached entries are reused exactly as for recipients.
            RealmList<RealmAttachmentModel> attachmentsList = realmObject.realmGet$attachments();
            if (attachmentsList != null) {
                RealmList<RealmAttachmentModel> attachmentsRealmList = realmRealmMessageProxy.realmGet$attachments();
                attachmentsRealmList.clear();
                for (int i = 0; i < attachmentsList.size(); i++) {
                    RealmAttachmentModel realmAttachmentModel = attachmentsList.get(i);
                    RealmAttachmentModel cacherealmAttachmentModel = (RealmAttachmentModel)cache.get(realmAttachmentModel);
                    if (cacherealmAttachmentModel != null) {
                        attachmentsRealmList.add(cacherealmAttachmentModel);
                    } else {
                        attachmentsRealmList.add(RealmAttachmentProxy.copyOrUpdate(realm, (RealmAttachmentProxy.RealmAttachmentColumnInfo) realm.getSchema().getColumnInfo(RealmAttachmentModel.class), realmAttachmentModel, update, cache, flags));
                    }
                }
            }

            // Inline attachments are a separate list column using the same attachment proxy. An
            // attachment object present in both lists is stored once and linked from both.
            RealmList<RealmAttachmentModel> inlineAttachmentsList = realmObject.realmGet$inlineAttachments();
            if (inlineAttachmentsList != null) {
                RealmList<RealmAttachmentModel> inlineAttachmentsRealmList = realmRealmMessageProxy.realmGet$inlineAttachments();
                inlineAttachmentsRealmList.clear();
                for (int i = 0; i < inlineAttachmentsList.size(); i++) {
                    RealmAttachmentModel realmAttachmentModel = inlineAttachmentsList.get(i);
                    RealmAttachmentModel cacherealmAttachmentModel = (RealmAttachmentModel)cache.get(realmAttachmentModel);
                    if (cacherealmAttachmentModel != null) {
                        inlineAttachmentsRealmList.add(cacherealmAttachmentModel);
                    } else {
                        inlineAttachmentsRealmList.add(RealmAttachmentProxy.copyOrUpdate(realm, (RealmAttachmentProxy.RealmAttachmentColumnInfo) realm.getSchema().getColumnInfo(RealmAttachmentModel.class), realmAttachmentModel, update, cache, flags));
                    }
                }
            }

            // The response status link follows the same null, cached or copy steps as body and
            // sender.
            RealmStatusModel responseStatusObj = realmObject.realmGet$responseStatus();
                if (responseStatusObj == null) {
                    realmRealmMessageProxy.realmSet$responseStatus(null);
                } else {
                    RealmStatusModel cacheResponseStatusObj = (RealmStatusModel)cache.get(responseStatusObj);
                    if (cacheResponseStatusObj != null) {
                        realmRealmMessageProxy.realmSet$responseStatus(cacheResponseStatusObj);
                    } else {
                        realmRealmMessageProxy.realmSet$responseStatus(RealmStatusProxy.copyOrUpdate(realm, (RealmStatusProxy.RealmStatusColumnInfo) realm.getSchema().getColumnInfo(RealmStatusModel.class), responseStatusObj, update, cache, flags));
                    }
                }

            // The event link follows the same three cases, through the event proxy.
            RealmEventModel eventObj = realmObject.realmGet$event();
                if (eventObj == null) {
                    realmRealmMessageProxy.realmSet$event(null);
                } else {
                    RealmEventModel cacheEventObj = (RealmEventModel)cache.get(eventObj);
                    if (cacheEventObj != null) {
                        realmRealmMessageProxy.realmSet$event(cacheEventObj);
                    } else {
                        realmRealmMessageProxy.realmSet$event(RealmEventProxy.copyOrUpdate(realm, (RealmEventProxy.RealmEventColumnInfo) realm.getSchema().getColumnInfo(RealmEventModel.class), eventObj, update, cache, flags));
                    }
                }
            // The managed proxy is returned, never the input object. Callers must use the returned
            // instance to work with the stored row.
            return realmRealmMessageProxy;
    }

    /**
     * Overwrites the stored message with every field of newObject and returns realmObject, the
     * proxy already bound to that row. Unlike insert, all columns, links and lists are gathered
     * into one OsObjectBuilder and written together by updateExistingObject. Nested objects are
     * always passed to copyOrUpdate with update set to true, regardless of how this method was
     * reached.
     */
    public static RealmMessageModel update(Realm realm, MessageModelColumnInfo columnInfo, RealmMessageModel realmObject, RealmMessageModel newObject, Map<RealmModel, RealmObjectProxy> cache, Set<ImportFlag> flags) {
        Table table = realm.getTable(RealmMessageModel.class);
            OsObjectBuilder builder = new OsObjectBuilder(table, flags);
            // newObject's id is the value copyOrUpdate used to find this row, so writing it keeps
            // the key as it was.
            builder.addString(columnInfo.idIndex, newObject.realmGet$id());
            builder.addString(columnInfo.conversationIdIndex, newObject.realmGet$conversationId());
            builder.addString(columnInfo.internetMessageIdIndex, newObject.realmGet$internetMessageId());
            builder.addInteger(columnInfo.createdTimeIndex, newObject.realmGet$createdTime());
            builder.addInteger(columnInfo.receivedTimeIndex, newObject.realmGet$receivedTime());
            builder.addString(columnInfo.subjectIndex, newObject.realmGet$subject());
            // Single links are resolved before they are added to the builder. A null body is
            // written as a null link, a cached body is used directly, and any other body is stored
            // through the body proxy first.
            RealmMessageBodyModel bodyObj = newObject.realmGet$body();
                if (bodyObj == null) {
                    builder.addNull(columnInfo.bodyIndex);
                } else {
                    RealmMessageBodyModel cachebodyObj = (RealmMessageBodyModel) cache.get(bodyObj);
                    if (cachebodyObj != null) {
                        builder.addObject(columnInfo.bodyIndex, cachebodyObj);
                    } else {
                        // The literal true sends nested objects down their own update path, so an
                        // existing body is overwritten rather than duplicated by a fresh insert.
                        builder.addObject(columnInfo.bodyIndex, RealmRealmBodyProxy.copyOrUpdate(realm, (RealmRealmBodyProxy.RealmBodyColumnInfo) realm.getSchema().getColumnInfo(RealmMessageBodyModel.class), bodyObj, true, cache, flags));
                    }
                }
            builder.addString(columnInfo.bodyPreviewIndex, newObject.realmGet$bodyPreview());
            builder.addString(columnInfo.importanceIndex, newObject.realmGet$importance());
            builder.addString(columnInfo.folderIdIndex, newObject.realmGet$folderId());
            // The sender follows the same resolution as body, through the recipient proxy.
            RealmRecipientModel senderObj = newObject.realmGet$sender();
                if (senderObj == null) {
                    builder.addNull(columnInfo.senderIndex);
                } else {
                    RealmRecipientModel cachesenderObj = (RealmRecipientModel) cache.get(senderObj);
                    if (cachesenderObj != null) {
                        builder.addObject(columnInfo.senderIndex, cachesenderObj);
                    } else {
                        builder.addObject(columnInfo.senderIndex, RealmRecipientProxy.copyOrUpdate(realm, (RealmRecipientProxy.RealmRecipientColumnInfo) realm.getSchema().getColumnInfo(RealmRecipientModel.class), senderObj, true, cache, flags));
                    }
                }
            builder.addString(columnInfo.senderNameIndex, newObject.realmGet$senderName());
            // Each list is rebuilt as a fresh RealmList of managed items and handed to
            // addObjectList. A null source list writes an empty list, so an update clears the
            // stored list where insert would have left it alone. For example, a stored to list [x,
            // y] combined with a new object whose list is null ends as [].
            RealmList<RealmRecipientModel> toRecipientsList = newObject.realmGet$toRecipients();
            if (toRecipientsList != null) {
                RealmList<RealmRecipientModel> toRecipientsManagedList = new RealmList<RealmRecipientModel>();
                for (int i = 0; i < toRecipientsList.size(); i++) {
                  RealmRecipientModel toRecipientsItem = toRecipientsList.get(i);
                  RealmRecipientModel cachetoRecipients = (RealmRecipientModel) cache.get(toRecipientsItem);
                  if (cachetoRecipients != null) {
                      toRecipientsManagedList.add(cachetoRecipients);
                  } else {
                      toRecipientsManagedList.add(RealmRecipientProxy.copyOrUpdate(realm, (RealmRecipientProxy.RealmRecipientColumnInfo) realm.getSchema().getColumnInfo(RealmRecipientModel.class), toRecipientsItem, true, cache, flags));
                  }
                }
                builder.addObjectList(columnInfo.toRecipientsIndex, toRecipientsManagedList);
            } else {
                builder.addObjectList(columnInfo.toRecipientsIndex, new RealmList<RealmRecipientModel>());
            }
            // The cc list uses the same rebuild; a null source also empties it.
            RealmList<RealmRecipientModel> ccRecipientsList = newObject.realmGet$ccRecipients();
            if (ccRecipientsList != null) {
                RealmList<RealmRecipientModel> ccRecipientsManagedList = new RealmList<RealmRecipientModel>();
                for (int i = 0; i < ccRecipientsList.size(); i++) {
                  RealmRecipientModel ccRecipientsItem = ccRecipientsList.get(i);
                  RealmRecipientModel cacheccRecipients = (RealmRecipientModel) cache.get(ccRecipientsItem);
                  if (cacheccRecipients != null) {
                      ccRecipientsManagedList.add(cacheccRecipients);
                  } else {
                      ccRecipientsManagedList.add(RealmRecipientProxy.copyOrUpdate(realm, (RealmRecipientProxy.RealmRecipientColumnInfo) realm.getSchema().getColumnInfo(RealmRecipientModel.class), ccRecipientsItem, true, cache, flags));
                  }
                }
                builder.addObjectList(columnInfo.ccRecipientsIndex, ccRecipientsManagedList);
            } else {
                builder.addObjectList(columnInfo.ccRecipientsIndex, new RealmList<RealmRecipientModel>());
            }
            // The bcc list uses the same rebuild and null rule.
            RealmList<RealmRecipientModel> bccRecipientsList = newObject.realmGet$bccRecipients();
            if (bccRecipientsList != null) {
                RealmList<RealmRecipientModel> bccRecipientsManagedList = new RealmList<RealmRecipientModel>();
                for (int i = 0; i < bccRecipientsList.size(); i++) {
                  RealmRecipientModel bccRecipientsItem = bccRecipientsList.get(i);
                  RealmRecipientModel cachebccRecipients = (RealmRecipientModel) cache.get(bccRecipientsItem);
                  if (cachebccRecipients != null) {
                      bccRecipientsManagedList.add(cachebccRecipients);
                  } else {
                      bccRecipientsManagedList.add(RealmRecipientProxy.copyOrUpdate(realm, (RealmRecipientProxy.RealmRecipientColumnInfo) realm.getSchema().getColumnInfo(RealmRecipientModel.class), bccRecipientsItem, true, cache, flags));
                  }
                }
                builder.addObjectList(columnInfo.bccRecipientsIndex, bccRecipientsManagedList);
            } else {
                builder.addObjectList(columnInfo.bccRecipientsIndex, new RealmList<RealmRecipientModel>());
            }
            // The replyTo list uses the same rebuild and null rule.
            RealmList<RealmRecipientModel> replyToList = newObject.realmGet$replyTo();
            if (replyToList != null) {
                RealmList<RealmRecipientModel> replyToManagedList = new RealmList<RealmRecipientModel>();
                for (int i = 0; i < replyToList.size(); i++) {
                  RealmRecipientModel replyToItem = replyToList.get(i);
                  RealmRecipientModel cachereplyTo = (RealmRecipientModel) cache.get(replyToItem);
                  if (cachereplyTo != null) {
                      replyToManagedList.add(cachereplyTo);
                  } else {
                      replyToManagedList.add(RealmRecipientProxy.copyOrUpdate(realm, (RealmRecipientProxy.RealmRecipientColumnInfo) realm.getSchema().getColumnInfo(RealmRecipientModel.class), replyToItem, true, cache, flags));
                  }
                }
                builder.addObjectList(columnInfo.replyToIndex, replyToManagedList);
            } else {
                builder.addObjectList(columnInfo.replyToIndex, new RealmList<RealmRecipientModel>());
            }
            // The boolean columns are required in the schema, and the Java primitives always
            // provide a value, so no null handling is needed.
            builder.addBoolean(columnInfo.isReadIndex, newObject.realmGet$isRead());
            builder.addBoolean(columnInfo.isDraftIndex, newObject.realmGet$isDraft());
            builder.addBoolean(columnInfo.isFlaggedIndex, newObject.realmGet$isFlagged());
            builder.addString(columnInfo.inferenceClassificationIndex, newObject.realmGet$inferenceClassification());
            builder.addString(columnInfo.accountIdIndex, newObject.realmGet$accountId());
            builder.addString(columnInfo.typeIndex, newObject.realmGet$type());
            builder.addString(columnInfo.meetingMessageTypeIndex, newObject.realmGet$meetingMessageType());
            // Attachments are rebuilt through the attachment proxy with update forced to true; a
            // null source clears the stored list.
            RealmList<RealmAttachmentModel> attachmentsList = newObject.realmGet$attachments();
            if (attachmentsList != null) {
                RealmList<RealmAttachmentModel> attachmentsManagedList = new RealmList<RealmAttachmentModel>();
                for (int i = 0; i < attachmentsList.size(); i++) {
                  RealmAttachmentModel attachmentsItem = attachmentsList.get(i);
                  RealmAttachmentModel cacheattachments = (RealmAttachmentModel) cache.get(attachmentsItem);
                  if (cacheattachments != null) {
                      attachmentsManagedList.add(cacheattachments);
                  } else {
                      attachmentsManagedList.add(RealmAttachmentProxy.copyOrUpdate(realm, (RealmAttachmentProxy.RealmAttachmentColumnInfo) realm.getSchema().getColumnInfo(RealmAttachmentModel.class), attachmentsItem, true, cache, flags));
                  }
                }
                builder.addObjectList(columnInfo.attachmentsIndex, attachmentsManagedList);
            } else {
                builder.addObjectList(columnInfo.attachmentsIndex, new RealmList<RealmAttachmentModel>());
            }
            builder.addBoolean(columnInfo.hasAttachmentsIndex, newObject.realmGet$hasAttachments());
            // Inline attachments are handled like attachments, in their own column.
            RealmList<RealmAttachmentModel> inlineAttachmentsList = newObject.realmGet$inlineAttachments();
            if (inlineAttachmentsList != null) {
                RealmList<RealmAttachmentModel> inlineAttachmentsManagedList = new RealmList<RealmAttachmentModel>();
                for (int i = 0; i < inlineAttachmentsList.size(); i++) {
                  RealmAttachmentModel inlineAttachmentsItem = inlineAttachmentsList.get(i);
                  RealmAttachmentModel cacheinlineAttachments = (RealmAttachmentModel) cache.get(inlineAttachmentsItem);
                  if (cacheinlineAttachments != null) {
                      inlineAttachmentsManagedList.add(cacheinlineAttachments);
                  } else {
                      inlineAttachmentsManagedList.add(RealmAttachmentProxy.copyOrUpdate(realm, (RealmAttachmentProxy.RealmAttachmentColumnInfo) realm.getSchema().getColumnInfo(RealmAttachmentModel.class), inlineAttachmentsItem, true, cache, flags));
                  }
                }
                builder.addObjectList(columnInfo.inlineAttachmentsIndex, inlineAttachmentsManagedList);
            } else {
                builder.addObjectList(columnInfo.inlineAttachmentsIndex, new RealmList<RealmAttachmentModel>());
            }
            builder.addString(columnInfo.folderTypeIndex, newObject.realmGet$folderType());
            // The response status becomes a null link, a cached object, or an object upserted
            // through the status proxy.
            RealmStatusModel responseStatusObj = newObject.realmGet$responseStatus();
                if (responseStatusObj == null) {
                    builder.addNull(columnInfo.responseStatusIndex);
                } else {
                    RealmStatusModel cacheresponseStatusObj = (RealmStatusModel) cache.get(responseStatusObj);
                    if (cacheresponseStatusObj != null) {
                        builder.addObject(columnInfo.responseStatusIndex, cacheresponseStatusObj);
                    } else {
                        builder.addObject(columnInfo.responseStatusIndex, RealmStatusProxy.copyOrUpdate(realm, (RealmStatusProxy.RealmStatusColumnInfo) realm.getSchema().getColumnInfo(RealmStatusModel.class), responseStatusObj, true, cache, flags));
                    }
                }
            // The event link is resolved the same way, through the event proxy.
            RealmEventModel eventObj = newObject.realmGet$event();
                if (eventObj == null) {
                    builder.addNull(columnInfo.eventIndex);
                } else {
                    RealmEventModel cacheeventObj = (RealmEventModel) cache.get(eventObj);
                    if (cacheeventObj != null) {
                        builder.addObject(columnInfo.eventIndex, cacheeventObj);
                    } else {
                        builder.addObject(columnInfo.eventIndex, RealmEventProxy.copyOrUpdate(realm, (RealmEventProxy.RealmEventColumnInfo) realm.getSchema().getColumnInfo(RealmEventModel.class), eventObj, true, cache, flags));
                    }
                }

        // The collected values are applied to the stored row in this one step. An exception before
        // this point leaves the message row unchanged, although nested objects resolved above may
        // already have been written.
        builder.updateExistingObject();
        // The proxy passed in is returned as the handle to the now updated row.
        return realmObject;
    }

    /**
     * Fills columnInfo and proxyState from the shared object context set by the code that
     * constructs the proxy. The null check turns repeated calls into no-ops, so a proxy never
     * moves to another row once bound.
     */
    @Override
    @SuppressWarnings("cast")
    public void realm$injectObjectContext() {
        if (this.proxyState != null) {
            return;
        }
        final BaseRealm.RealmObjectContext context = BaseRealm.objectContext.get();
        // The cast assumes the context was loaded with this class's column info, which
        // newProxyInstance and copyOrUpdate both provide.
        this.columnInfo = (MessageModelColumnInfo) context.getColumnInfo();
        this.proxyState = new ProxyState<RealmMessageModel>(this);
        proxyState.setRealm$realm(context.getRealm());
        proxyState.setRow$realm(context.getRow());
        // The setters' under-construction branches consult these two copied values: the
        // accept-default flag and the excluded field names.
        proxyState.setAcceptDefaultValue$realm(context.getAcceptDefaultValue());
        proxyState.setExcludeFields$realm(context.getExcludedFields());
    }


    /**
     * Setters in this class read a linked object's row key through this method, and copyOrUpdate
     * uses it to learn which Realm an incoming proxy belongs to.
     */
    @SuppressWarnings("cast")
    @Override
    public ProxyState<?> realmGet$proxyState() {
        return (ProxyState<?>)proxyState;
    }

    /**
     * Column keys for this proxy's table, set once by realm$injectObjectContext; every accessor
     * indexes the row through them.
     */
    public MessageModelColumnInfo columnInfo;
    /**
     * Wrappers around the row's list columns, created on first read and kept afterwards, so
     * repeated getter calls return the same RealmList instance. Each one stays null until its
     * getter first runs.
     */
    public RealmList<RealmRecipientModel> toRecipientsList;
    public RealmList<RealmRecipientModel> ccRecipientsList;
    public RealmList<RealmRecipientModel> bccRecipientsList;
    public RealmList<RealmRecipientModel> replyToList;
    public RealmList<RealmAttachmentModel> attachmentsList;
    public RealmList<RealmAttachmentModel> inlineAttachmentsList;

    /**
     * Getters share one pattern: validate the Realm, then read the column from the bound row.
     * Nothing is cached, so each call sees the row's current value.
     */
    @Override
    public String realmGet$id() {
        proxyState.getRealm$realm().checkIfValid();
        return proxyState.getRow$realm().getString(columnInfo.idIndex);
    }

    @Override
    public void realmSet$id(String value) {
        // The primary key is only written while the object is being created
        if (!proxyState.isUnderConstruction()) {
            // The Realm is validated first, so an unusable Realm reports its own error rather than
            // the primary key message. Outside construction any call throws, even when the value
            // equals the stored id.
            proxyState.getRealm$realm().checkIfValid();
            throw new RealmException("Primary key field 'id' cannot be changed after object was created.");
        }
    }


    @Override
    public String realmGet$conversationId() {
        proxyState.getRealm$realm().checkIfValid();
        return proxyState.getRow$realm().getString(columnInfo.conversationIdIndex);
    }

    /**
     * Nullable string setters share this shape. During construction, a write is dropped unless the
     * context accepted default values, and otherwise goes straight to the table, where the
     * trailing true marks it as a default. After construction, the Realm is validated, null goes
     * to setNull and any other value to setString.
     */
    @Override
    public void realmSet$conversationId(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            // Null is written with setNull, so a later read returns null rather than an empty
            // string.
            if (value == null) {
                row.getTable().setNull(columnInfo.conversationIdIndex, row.getObjectKey(), true);
                return;
            }
            row.getTable().setString(columnInfo.conversationIdIndex, row.getObjectKey(), value, true);
            return;
        }
        // The Realm is only validated on this path; the construction path above writes through the
        // row it was given.
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.conversationIdIndex);
            return;
        }
        proxyState.getRow$realm().setString(columnInfo.conversationIdIndex, value);
    }


    /**
     * Reads the nullable internetMessageId column, which is neither indexed nor a key.
     */
    @Override
    public String realmGet$internetMessageId() {
        proxyState.getRealm$realm().checkIfValid();
        return proxyState.getRow$realm().getString(columnInfo.internetMessageIdIndex);
    }

    /**
     * Same setter shape as conversationId, for the internetMessageId column.
     */
    @Override
    public void realmSet$internetMessageId(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.internetMessageIdIndex, row.getObjectKey(), true);
                return;
            }
            row.getTable().setString(columnInfo.internetMessageIdIndex, row.getObjectKey(), value, true);
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.internetMessageIdIndex);
            return;
        }
        proxyState.getRow$realm().setString(columnInfo.internetMessageIdIndex, value);
    }


    /**
     * The column holds a long, and the cast keeps only its low 32 bits; a stored 4294967297 would
     * read back as 1. Values written through the setter are ints and round-trip exactly.
     */
    @Override
    public int realmGet$createdTime() {
        proxyState.getRealm$realm().checkIfValid();
        return (int) proxyState.getRow$realm().getLong(columnInfo.createdTimeIndex);
    }

    /**
     * There is no null branch because the parameter is a primitive int, which setLong widens to a
     * long.
     */
    @Override
    public void realmSet$createdTime(int value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            row.getTable().setLong(columnInfo.createdTimeIndex, row.getObjectKey(), value, true);
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setLong(columnInfo.createdTimeIndex, value);
    }


    /**
     * Same narrowing read as createdTime, for receivedTime.
     */
    @Override
    public int realmGet$receivedTime() {
        proxyState.getRealm$realm().checkIfValid();
        return (int) proxyState.getRow$realm().getLong(columnInfo.receivedTimeIndex);
    }

    /**
     * Same int setter pattern as createdTime.
     */
    @Override
    public void realmSet$receivedTime(int value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            row.getTable().setLong(columnInfo.receivedTimeIndex, row.getObjectKey(), value, true);
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setLong(columnInfo.receivedTimeIndex, value);
    }


    @Override
    public String realmGet$subject() {
        proxyState.getRealm$realm().checkIfValid();
        return proxyState.getRow$realm().getString(columnInfo.subjectIndex);
    }

    /**
     * Same setter shape as conversationId; the subject column accepts null.
     */
    @Override
    public void realmSet$subject(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.subjectIndex, row.getObjectKey(), true);
                return;
            }
            row.getTable().setString(columnInfo.subjectIndex, row.getObjectKey(), value, true);
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.subjectIndex);
            return;
        }
        proxyState.getRow$realm().setString(columnInfo.subjectIndex, value);
    }


    /**
     * A null link returns null. Otherwise the Realm builds an object for the linked body row, with
     * defaults not accepted and no fields excluded.
     */
    @Override
    public RealmMessageBodyModel realmGet$body() {
        proxyState.getRealm$realm().checkIfValid();
        if (proxyState.getRow$realm().isNullLink(columnInfo.bodyIndex)) {
            return null;
        }
        return proxyState.getRealm$realm().get(RealmMessageBodyModel.class, proxyState.getRow$realm().getLink(columnInfo.bodyIndex), false, Collections.<String>emptyList());
    }

    /**
     * During construction, the link is skipped when defaults are not accepted or when body is an
     * excluded field. An unmanaged body is copied into the Realm first, and its new row key is
     * written as a default link. After construction, no copy is made: checkValidObject runs before
     * the key is read, so the value must already be a valid managed object.
     */
    @Override
    public void realmSet$body(RealmMessageBodyModel value) {
        // Cast so that copyToRealm can be called in the construction branch.
        Realm realm = (Realm) proxyState.getRealm$realm();
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            if (proxyState.getExcludeFields$realm().contains("body")) {
                return;
            }
            // An unmanaged object is copied into the Realm before linking
            if (value != null && !RealmObject.isManaged(value)) {
                value = realm.copyToRealm(value);
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.nullifyLink(columnInfo.bodyIndex);
                return;
            }
            proxyState.checkValidObject(value);
            // The trailing true marks the link as a default value, matching the scalar setters'
            // construction branch.
            row.getTable().setLink(columnInfo.bodyIndex, row.getObjectKey(), ((RealmObjectProxy) value).realmGet$proxyState().getRow$realm().getObjectKey(), true);
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            // Only this message's reference is cleared; the body row itself is left in the table.
            proxyState.getRow$realm().nullifyLink(columnInfo.bodyIndex);
            return;
        }
        proxyState.checkValidObject(value);
        proxyState.getRow$realm().setLink(columnInfo.bodyIndex, ((RealmObjectProxy) value).realmGet$proxyState().getRow$realm().getObjectKey());
    }


    /**
     * Reads the nullable bodyPreview string; it is stored apart from the linked body object.
     */
    @Override
    public String realmGet$bodyPreview() {
        proxyState.getRealm$realm().checkIfValid();
        return proxyState.getRow$realm().getString(columnInfo.bodyPreviewIndex);
    }

    /**
     * Same setter shape as conversationId, for bodyPreview.
     */
    @Override
    public void realmSet$bodyPreview(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.bodyPreviewIndex, row.getObjectKey(), true);
                return;
            }
            row.getTable().setString(columnInfo.bodyPreviewIndex, row.getObjectKey(), value, true);
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.bodyPreviewIndex);
            return;
        }
        proxyState.getRow$realm().setString(columnInfo.bodyPreviewIndex, value);
    }


    @Override
    public String realmGet$importance() {
        proxyState.getRealm$realm().checkIfValid();
        return proxyState.getRow$realm().getString(columnInfo.importanceIndex);
    }

    /**
     * Same setter shape as conversationId; importance is stored as free text.
     */
    @Override
    public void realmSet$importance(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.importanceIndex, row.getObjectKey(), true);
                return;
            }
            row.getTable().setString(columnInfo.importanceIndex, row.getObjectKey(), value, true);
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.importanceIndex);
            return;
        }
        proxyState.getRow$realm().setString(columnInfo.importanceIndex, value);
    }


    @Override
    public String realmGet$folderId() {
        proxyState.getRealm$realm().checkIfValid();
        return proxyState.getRow$realm().getString(columnInfo.folderIdIndex);
    }

    /**
     * Same setter shape as conversationId, for folderId.
     */
    @Override
    public void realmSet$folderId(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.folderIdIndex, row.getObjectKey(), true);
                return;
            }
            row.getTable().setString(columnInfo.folderIdIndex, row.getObjectKey(), value, true);
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.folderIdIndex);
            return;
        }
        proxyState.getRow$realm().setString(columnInfo.folderIdIndex, value);
    }


    /**
     * Returns null for an empty link; otherwise it returns an object for the linked recipient row,
     * built the same way as body.
     */
    @Override
    public RealmRecipientModel realmGet$sender() {
        proxyState.getRealm$realm().checkIfValid();
        if (proxyState.getRow$realm().isNullLink(columnInfo.senderIndex)) {
            return null;
        }
        return proxyState.getRealm$realm().get(RealmRecipientModel.class, proxyState.getRow$realm().getLink(columnInfo.senderIndex), false, Collections.<String>emptyList());
    }

    /**
     * Same link handling as body, using the sender column and the excluded-field name sender.
     */
    @Override
    public void realmSet$sender(RealmRecipientModel value) {
        Realm realm = (Realm) proxyState.getRealm$realm();
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            if (proxyState.getExcludeFields$realm().contains("sender")) {
                return;
            }
            if (value != null && !RealmObject.isManaged(value)) {
                value = realm.copyToRealm(value);
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.nullifyLink(columnInfo.senderIndex);
                return;
            }
            proxyState.checkValidObject(value);
            row.getTable().setLink(columnInfo.senderIndex, row.getObjectKey(), ((RealmObjectProxy) value).realmGet$proxyState().getRow$realm().getObjectKey(), true);
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().nullifyLink(columnInfo.senderIndex);
            return;
        }
        proxyState.checkValidObject(value);
        proxyState.getRow$realm().setLink(columnInfo.senderIndex, ((RealmObjectProxy) value).realmGet$proxyState().getRow$realm().getObjectKey());
    }


    @Override
    public String realmGet$senderName() {
        proxyState.getRealm$realm().checkIfValid();
        return proxyState.getRow$realm().getString(columnInfo.senderNameIndex);
    }

    /**
     * Same setter shape as conversationId. senderName is a separate string column that this setter
     * never updates from the sender link.
     */
    @Override
    public void realmSet$senderName(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.senderNameIndex, row.getObjectKey(), true);
                return;
            }
            row.getTable().setString(columnInfo.senderNameIndex, row.getObjectKey(), value, true);
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.senderNameIndex);
            return;
        }
        proxyState.getRow$realm().setString(columnInfo.senderNameIndex, value);
    }


    /**
     * The wrapper is built from the row's OsList on the first call and reused afterwards. It stays
     * bound to this row, so changes made through it change the stored list.
     */
    @Override
    public RealmList<RealmRecipientModel> realmGet$toRecipients() {
        proxyState.getRealm$realm().checkIfValid();
        if (toRecipientsList != null) {
            return toRecipientsList;
        } else {
            OsList osList = proxyState.getRow$realm().getModelList(columnInfo.toRecipientsIndex);
            toRecipientsList = new RealmList<RealmRecipientModel>(RealmRecipientModel.class, osList, proxyState.getRealm$realm());
            return toRecipientsList;
        }
    }

    /**
     * Replaces the stored to list with value's entries, in order; null empties it. During
     * construction, the call is skipped when defaults are not accepted or the field is excluded,
     * and an unmanaged list is first turned into a list of managed items.
     */
    @Override
    public void realmSet$toRecipients(RealmList<RealmRecipientModel> value) {
        boolean underConstruction = proxyState.isUnderConstruction();
        int i = 0;
        if (underConstruction) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            if (proxyState.getExcludeFields$realm().contains("toRecipients")) {
                return;
            }
            // Unmanaged items are copied into the Realm first
            if (value != null && !value.isManaged()) {
                Realm realm = (Realm) proxyState.getRealm$realm();
                RealmList<RealmRecipientModel> managedList = new RealmList<RealmRecipientModel>();
                // Null entries and already managed entries pass through untouched. Only unmanaged
                // entries are copied with copyToRealm, so an entry already in the Realm is not
                // duplicated.
                for (RealmRecipientModel item : value) {
                    if (item != null && !RealmObject.isManaged(item)) {
                        managedList.add(realm.copyToRealm(item));
                        continue;
                    }
                    managedList.add(item);
                }
                value = managedList;
            }
        }
        // Outside construction, an unmanaged value reaches the loops below as is, where
        // checkValidObject checks each item before its key is read.
        proxyState.getRealm$realm().checkIfValid();
        OsList osList = proxyState.getRow$realm().getModelList(columnInfo.toRecipientsIndex);
        // When the sizes match, entries are overwritten in place with setRow; otherwise the list
        // is emptied and rebuilt with addRow. For example, stored [a, b, c] with value [d, e, f]
        // becomes [d, e, f] through three setRow calls, while value [d, e] takes removeAll
        // followed by two addRow calls.
        if (value != null && value.size() == osList.size()) {
            int size = value.size();
            for (; i < size; i++) {
                RealmRecipientModel item = value.get(i);
                proxyState.checkValidObject(item);
                osList.setRow(i, ((RealmObjectProxy) item).realmGet$proxyState().getRow$realm().getObjectKey());
            }
        } else {
            // A null value stops here with the list emptied; this is how null clears the column.
            osList.removeAll();
            if (value == null) {
                return;
            }
            int size = value.size();
            for (; i < size; i++) {
                RealmRecipientModel item = value.get(i);
                proxyState.checkValidObject(item);
                osList.addRow(((RealmObjectProxy) item).realmGet$proxyState().getRow$realm().getObjectKey());
            }
        }
    }


    /**
     * Cached wrapper for the cc list, created from the OsList on the first call.
     */
    @Override
    public RealmList<RealmRecipientModel> realmGet$ccRecipients() {
        proxyState.getRealm$realm().checkIfValid();
        if (ccRecipientsList != null) {
            return ccRecipientsList;
        } else {
            OsList osList = proxyState.getRow$realm().getModelList(columnInfo.ccRecipientsIndex);
            ccRecipientsList = new RealmList<RealmRecipientModel>(RealmRecipientModel.class, osList, proxyState.getRealm$realm());
            return ccRecipientsList;
        }
    }

    /**
     * Same replace logic as realmSet$toRecipients, using the ccRecipients column and its
     * excluded-field name.
     */
    @Override
    public void realmSet$ccRecipients(RealmList<RealmRecipientModel> value) {
        boolean underConstruction = proxyState.isUnderConstruction();
        int i = 0;
        if (underConstruction) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            if (proxyState.getExcludeFields$realm().contains("ccRecipients")) {
                return;
            }
            if (value != null && !value.isManaged()) {
                Realm realm = (Realm) proxyState.getRealm$realm();
                RealmList<RealmRecipientModel> managedList = new RealmList<RealmRecipientModel>();
                for (RealmRecipientModel item : value) {
                    if (item != null && !RealmObject.isManaged(item)) {
                        managedList.add(realm.copyToRealm(item));
                        continue;
                    }
                    managedList.add(item);
                }
                value = managedList;
            }
        }
        proxyState.getRealm$realm().checkIfValid();
        OsList osList = proxyState.getRow$realm().getModelList(columnInfo.ccRecipientsIndex);
        if (value != null && value.size() == osList.size()) {
            int size = value.size();
            for (; i < size; i++) {
                RealmRecipientModel item = value.get(i);
                proxyState.checkValidObject(item);
                osList.setRow(i, ((RealmObjectProxy) item).realmGet$proxyState().getRow$realm().getObjectKey());
            }
        } else {
            osList.removeAll();
            if (value == null) {
                return;
            }
            int size = value.size();
            for (; i < size; i++) {
                RealmRecipientModel item = value.get(i);
                proxyState.checkValidObject(item);
                osList.addRow(((RealmObjectProxy) item).realmGet$proxyState().getRow$realm().getObjectKey());
            }
        }
    }


    /**
     * Cached wrapper for the bcc list, created on first read.
     */
    @Override
    public RealmList<RealmRecipientModel> realmGet$bccRecipients() {
        proxyState.getRealm$realm().checkIfValid();
        if (bccRecipientsList != null) {
            return bccRecipientsList;
        } else {
            OsList osList = proxyState.getRow$realm().getModelList(columnInfo.bccRecipientsIndex);
            bccRecipientsList = new RealmList<RealmRecipientModel>(RealmRecipientModel.class, osList, proxyState.getRealm$realm());
            return bccRecipientsList;
        }
    }

    /**
     * Same replace logic as the to list, for bccRecipients: overwrite in place on equal size,
     * otherwise clear and append.
     */
    @Override
    public void realmSet$bccRecipients(RealmList<RealmRecipientModel> value) {
        boolean underConstruction = proxyState.isUnderConstruction();
        int i = 0;
        if (underConstruction) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            if (proxyState.getExcludeFields$realm().contains("bccRecipients")) {
                return;
            }
            if (value != null && !value.isManaged()) {
                Realm realm = (Realm) proxyState.getRealm$realm();
                RealmList<RealmRecipientModel> managedList = new RealmList<RealmRecipientModel>();
                for (RealmRecipientModel item : value) {
                    if (item != null && !RealmObject.isManaged(item)) {
                        managedList.add(realm.copyToRealm(item));
                        continue;
                    }
                    managedList.add(item);
                }
                value = managedList;
            }
        }
        proxyState.getRealm$realm().checkIfValid();
        OsList osList = proxyState.getRow$realm().getModelList(columnInfo.bccRecipientsIndex);
        if (value != null && value.size() == osList.size()) {
            int size = value.size();
            for (; i < size; i++) {
                RealmRecipientModel item = value.get(i);
                proxyState.checkValidObject(item);
                osList.setRow(i, ((RealmObjectProxy) item).realmGet$proxyState().getRow$realm().getObjectKey());
            }
        } else {
            osList.removeAll();
            if (value == null) {
                return;
            }
            int size = value.size();
            for (; i < size; i++) {
                RealmRecipientModel item = value.get(i);
                proxyState.checkValidObject(item);
                osList.addRow(((RealmObjectProxy) item).realmGet$proxyState().getRow$realm().getObjectKey());
            }
        }
    }


    /**
     * Cached wrapper for the replyTo list, created on first read.
     */
    @Override
    public RealmList<RealmRecipientModel> realmGet$replyTo() {
        proxyState.getRealm$realm().checkIfValid();
        if (replyToList != null) {
            return replyToList;
        } else {
            OsList osList = proxyState.getRow$realm().getModelList(columnInfo.replyToIndex);
            replyToList = new RealmList<RealmRecipientModel>(RealmRecipientModel.class, osList, proxyState.getRealm$realm());
            return replyToList;
        }
    }

    /**
     * Same replace logic as the to list, for replyTo; null clears the stored list.
     */
    @Override
    public void realmSet$replyTo(RealmList<RealmRecipientModel> value) {
        boolean underConstruction = proxyState.isUnderConstruction();
        int i = 0;
        if (underConstruction) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            if (proxyState.getExcludeFields$realm().contains("replyTo")) {
                return;
            }
            if (value != null && !value.isManaged()) {
                Realm realm = (Realm) proxyState.getRealm$realm();
                RealmList<RealmRecipientModel> managedList = new RealmList<RealmRecipientModel>();
                for (RealmRecipientModel item : value) {
                    if (item != null && !RealmObject.isManaged(item)) {
                        managedList.add(realm.copyToRealm(item));
                        continue;
                    }
                    managedList.add(item);
                }
                value = managedList;
            }
        }
        proxyState.getRealm$realm().checkIfValid();
        OsList osList = proxyState.getRow$realm().getModelList(columnInfo.replyToIndex);
        if (value != null && value.size() == osList.size()) {
            int size = value.size();
            for (; i < size; i++) {
                RealmRecipientModel item = value.get(i);
                proxyState.checkValidObject(item);
                osList.setRow(i, ((RealmObjectProxy) item).realmGet$proxyState().getRow$realm().getObjectKey());
            }
        } else {
            osList.removeAll();
            if (value == null) {
                return;
            }
            int size = value.size();
            for (; i < size; i++) {
                RealmRecipientModel item = value.get(i);
                proxyState.checkValidObject(item);
                osList.addRow(((RealmObjectProxy) item).realmGet$proxyState().getRow$realm().getObjectKey());
            }
        }
    }


    /**
     * Booleans are required columns in the schema, so the row always holds true or false here.
     */
    @Override
    public boolean realmGet$isRead() {
        proxyState.getRealm$realm().checkIfValid();
        return proxyState.getRow$realm().getBoolean(columnInfo.isReadIndex);
    }

    /**
     * Boolean setters follow the int pattern: a default-marked write during construction, a plain
     * setBoolean afterwards.
     */
    @Override
    public void realmSet$isRead(boolean value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            row.getTable().setBoolean(columnInfo.isReadIndex, row.getObjectKey(), value, true);
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setBoolean(columnInfo.isReadIndex, value);
    }


    /**
     * Reads the required isDraft column.
     */
    @Override
    public boolean realmGet$isDraft() {
        proxyState.getRealm$realm().checkIfValid();
        return proxyState.getRow$realm().getBoolean(columnInfo.isDraftIndex);
    }

    /**
     * Same boolean setter pattern as isRead.
     */
    @Override
    public void realmSet$isDraft(boolean value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            row.getTable().setBoolean(columnInfo.isDraftIndex, row.getObjectKey(), value, true);
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setBoolean(columnInfo.isDraftIndex, value);
    }


    /**
     * Reads the required isFlagged column.
     */
    @Override
    public boolean realmGet$isFlagged() {
        proxyState.getRealm$realm().checkIfValid();
        return proxyState.getRow$realm().getBoolean(columnInfo.isFlaggedIndex);
    }

    /**
     * Same boolean setter pattern as isRead.
     */
    @Override
    public void realmSet$isFlagged(boolean value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            row.getTable().setBoolean(columnInfo.isFlaggedIndex, row.getObjectKey(), value, true);
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setBoolean(columnInfo.isFlaggedIndex, value);
    }


    /**
     * Reads the nullable inferenceClassification string.
     */
    @Override
    public String realmGet$inferenceClassification() {
        proxyState.getRealm$realm().checkIfValid();
        return proxyState.getRow$realm().getString(columnInfo.inferenceClassificationIndex);
    }

    /**
     * Same setter shape as conversationId, for inferenceClassification.
     */
    @Override
    public void realmSet$inferenceClassification(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.inferenceClassificationIndex, row.getObjectKey(), true);
                return;
            }
            row.getTable().setString(columnInfo.inferenceClassificationIndex, row.getObjectKey(), value, true);
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.inferenceClassificationIndex);
            return;
        }
        proxyState.getRow$realm().setString(columnInfo.inferenceClassificationIndex, value);
    }


    /**
     * Reads the nullable accountId string; the schema does not index this column.
     */
    @Override
    public String realmGet$accountId() {
        proxyState.getRealm$realm().checkIfValid();
        return proxyState.getRow$realm().getString(columnInfo.accountIdIndex);
    }

    /**
     * Same setter shape as conversationId, for accountId.
     */
    @Override
    public void realmSet$accountId(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.accountIdIndex, row.getObjectKey(), true);
                return;
            }
            row.getTable().setString(columnInfo.accountIdIndex, row.getObjectKey(), value, true);
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.accountIdIndex);
            return;
        }
        proxyState.getRow$realm().setString(columnInfo.accountIdIndex, value);
    }


    /**
     * Reads the nullable type string.
     */
    @Override
    public String realmGet$type() {
        proxyState.getRealm$realm().checkIfValid();
        return proxyState.getRow$realm().getString(columnInfo.typeIndex);
    }

    /**
     * Same setter shape as conversationId, for type.
     */
    @Override
    public void realmSet$type(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.typeIndex, row.getObjectKey(), true);
                return;
            }
            row.getTable().setString(columnInfo.typeIndex, row.getObjectKey(), value, true);
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.typeIndex);
            return;
        }
        proxyState.getRow$realm().setString(columnInfo.typeIndex, value);
    }


    /**
     * Reads the nullable meetingMessageType string.
     */
    @Override
    public String realmGet$meetingMessageType() {
        proxyState.getRealm$realm().checkIfValid();
        return proxyState.getRow$realm().getString(columnInfo.meetingMessageTypeIndex);
    }

    /**
     * Same setter shape as conversationId, for meetingMessageType.
     */
    @Override
    public void realmSet$meetingMessageType(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.meetingMessageTypeIndex, row.getObjectKey(), true);
                return;
            }
            row.getTable().setString(columnInfo.meetingMessageTypeIndex, row.getObjectKey(), value, true);
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.meetingMessageTypeIndex);
            return;
        }
        proxyState.getRow$realm().setString(columnInfo.meetingMessageTypeIndex, value);
    }


    /**
     * Cached wrapper for the attachments list, typed to RealmAttachmentModel.
     */
    @Override
    public RealmList<RealmAttachmentModel> realmGet$attachments() {
        proxyState.getRealm$realm().checkIfValid();
        if (attachmentsList != null) {
            return attachmentsList;
        } else {
            OsList osList = proxyState.getRow$realm().getModelList(columnInfo.attachmentsIndex);
            attachmentsList = new RealmList<RealmAttachmentModel>(RealmAttachmentModel.class, osList, proxyState.getRealm$realm());
            return attachmentsList;
        }
    }

    /**
     * Same replace logic as the recipient lists, for the attachments column; unmanaged attachments
     * are copied in only during construction.
     */
    @Override
    public void realmSet$attachments(RealmList<RealmAttachmentModel> value) {
        boolean underConstruction = proxyState.isUnderConstruction();
        int i = 0;
        if (underConstruction) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            if (proxyState.getExcludeFields$realm().contains("attachments")) {
                return;
            }
            if (value != null && !value.isManaged()) {
                Realm realm = (Realm) proxyState.getRealm$realm();
                RealmList<RealmAttachmentModel> managedList = new RealmList<RealmAttachmentModel>();
                for (RealmAttachmentModel item : value) {
                    if (item != null && !RealmObject.isManaged(item)) {
                        managedList.add(realm.copyToRealm(item));
                        continue;
                    }
                    managedList.add(item);
                }
                value = managedList;
            }
        }
        proxyState.getRealm$realm().checkIfValid();
        OsList osList = proxyState.getRow$realm().getModelList(columnInfo.attachmentsIndex);
        if (value != null && value.size() == osList.size()) {
            int size = value.size();
            for (; i < size; i++) {
                RealmAttachmentModel item = value.get(i);
                proxyState.checkValidObject(item);
                osList.setRow(i, ((RealmObjectProxy) item).realmGet$proxyState().getRow$realm().getObjectKey());
            }
        } else {
            osList.removeAll();
            if (value == null) {
                return;
            }
            int size = value.size();
            for (; i < size; i++) {
                RealmAttachmentModel item = value.get(i);
                proxyState.checkValidObject(item);
                osList.addRow(((RealmObjectProxy) item).realmGet$proxyState().getRow$realm().getObjectKey());
            }
        }
    }


    /**
     * Stored independently of the attachments list; no method here derives one from the other.
     */
    @Override
    public boolean realmGet$hasAttachments() {
        proxyState.getRealm$realm().checkIfValid();
        return proxyState.getRow$realm().getBoolean(columnInfo.hasAttachmentsIndex);
    }

    /**
     * Same boolean setter pattern as isRead, for hasAttachments.
     */
    @Override
    public void realmSet$hasAttachments(boolean value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            row.getTable().setBoolean(columnInfo.hasAttachmentsIndex, row.getObjectKey(), value, true);
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setBoolean(columnInfo.hasAttachmentsIndex, value);
    }


    /**
     * Cached wrapper for the inline attachments list, separate from attachmentsList.
     */
    @Override
    public RealmList<RealmAttachmentModel> realmGet$inlineAttachments() {
        proxyState.getRealm$realm().checkIfValid();
        if (inlineAttachmentsList != null) {
            return inlineAttachmentsList;
        } else {
            OsList osList = proxyState.getRow$realm().getModelList(columnInfo.inlineAttachmentsIndex);
            inlineAttachmentsList = new RealmList<RealmAttachmentModel>(RealmAttachmentModel.class, osList, proxyState.getRealm$realm());
            return inlineAttachmentsList;
        }
    }

    /**
     * Same replace logic as attachments, using the inlineAttachments column and its excluded-field
     * name.
     */
    @Override
    public void realmSet$inlineAttachments(RealmList<RealmAttachmentModel> value) {
        boolean underConstruction = proxyState.isUnderConstruction();
        int i = 0;
        if (underConstruction) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            if (proxyState.getExcludeFields$realm().contains("inlineAttachments")) {
                return;
            }
            if (value != null && !value.isManaged()) {
                Realm realm = (Realm) proxyState.getRealm$realm();
                RealmList<RealmAttachmentModel> managedList = new RealmList<RealmAttachmentModel>();
                for (RealmAttachmentModel item : value) {
                    if (item != null && !RealmObject.isManaged(item)) {
                        managedList.add(realm.copyToRealm(item));
                        continue;
                    }
                    managedList.add(item);
                }
                value = managedList;
            }
        }
        proxyState.getRealm$realm().checkIfValid();
        OsList osList = proxyState.getRow$realm().getModelList(columnInfo.inlineAttachmentsIndex);
        if (value != null && value.size() == osList.size()) {
            int size = value.size();
            for (; i < size; i++) {
                RealmAttachmentModel item = value.get(i);
                proxyState.checkValidObject(item);
                osList.setRow(i, ((RealmObjectProxy) item).realmGet$proxyState().getRow$realm().getObjectKey());
            }
        } else {
            osList.removeAll();
            if (value == null) {
                return;
            }
            int size = value.size();
            for (; i < size; i++) {
                RealmAttachmentModel item = value.get(i);
                proxyState.checkValidObject(item);
                osList.addRow(((RealmObjectProxy) item).realmGet$proxyState().getRow$realm().getObjectKey());
            }
        }
    }


    /**
     * Reads the nullable folderType string.
     */
    @Override
    public String realmGet$folderType() {
        proxyState.getRealm$realm().checkIfValid();
        return proxyState.getRow$realm().getString(columnInfo.folderTypeIndex);
    }

    /**
     * Same setter shape as conversationId, for folderType.
     */
    @Override
    public void realmSet$folderType(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.folderTypeIndex, row.getObjectKey(), true);
                return;
            }
            row.getTable().setString(columnInfo.folderTypeIndex, row.getObjectKey(), value, true);
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.folderTypeIndex);
            return;
        }
        proxyState.getRow$realm().setString(columnInfo.folderTypeIndex, value);
    }


    /**
     * Returns null for an empty link; otherwise it returns an object for the linked status row.
     */
    @Override
    public RealmStatusModel realmGet$responseStatus() {
        proxyState.getRealm$realm().checkIfValid();
        if (proxyState.getRow$realm().isNullLink(columnInfo.responseStatusIndex)) {
            return null;
        }
        return proxyState.getRealm$realm().get(RealmStatusModel.class, proxyState.getRow$realm().getLink(columnInfo.responseStatusIndex), false, Collections.<String>emptyList());
    }

    /**
     * Same link handling as body, using the responseStatus column and its excluded-field name.
     */
    @Override
    public void realmSet$responseStatus(RealmStatusModel value) {
        Realm realm = (Realm) proxyState.getRealm$realm();
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            if (proxyState.getExcludeFields$realm().contains("responseStatus")) {
                return;
            }
            if (value != null && !RealmObject.isManaged(value)) {
                value = realm.copyToRealm(value);
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.nullifyLink(columnInfo.responseStatusIndex);
                return;
            }
            proxyState.checkValidObject(value);
            row.getTable().setLink(columnInfo.responseStatusIndex, row.getObjectKey(), ((RealmObjectProxy) value).realmGet$proxyState().getRow$realm().getObjectKey(), true);
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().nullifyLink(columnInfo.responseStatusIndex);
            return;
        }
        proxyState.checkValidObject(value);
        proxyState.getRow$realm().setLink(columnInfo.responseStatusIndex, ((RealmObjectProxy) value).realmGet$proxyState().getRow$realm().getObjectKey());
    }


    /**
     * Returns null for an empty link; otherwise it returns an object for the linked event row.
     */
    @Override
    public RealmEventModel realmGet$event() {
        proxyState.getRealm$realm().checkIfValid();
        if (proxyState.getRow$realm().isNullLink(columnInfo.eventIndex)) {
            return null;
        }
        return proxyState.getRealm$realm().get(RealmEventModel.class, proxyState.getRow$realm().getLink(columnInfo.eventIndex), false, Collections.<String>emptyList());
    }

    /**
     * Same link handling as body, using the event column and its excluded-field name.
     */
    @Override
    public void realmSet$event(RealmEventModel value) {
        Realm realm = (Realm) proxyState.getRealm$realm();
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            if (proxyState.getExcludeFields$realm().contains("event")) {
                return;
            }
            if (value != null && !RealmObject.isManaged(value)) {
                value = realm.copyToRealm(value);
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.nullifyLink(columnInfo.eventIndex);
                return;
            }
            proxyState.checkValidObject(value);
            row.getTable().setLink(columnInfo.eventIndex, row.getObjectKey(), ((RealmObjectProxy) value).realmGet$proxyState().getRow$realm().getObjectKey(), true);
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().nullifyLink(columnInfo.eventIndex);
            return;
        }
        proxyState.checkValidObject(value);
        proxyState.getRow$realm().setLink(columnInfo.eventIndex, ((RealmObjectProxy) value).realmGet$proxyState().getRow$realm().getObjectKey());
    }


    /**
     * Two proxies are equal only when they refer to the same row key in the same table of the same
     * Realm file, with the same frozen state and version. A live proxy and a frozen copy of the
     * same row therefore compare unequal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // The exact class check means neither a subclass instance nor a plain RealmMessageModel
        // ever equals a proxy.
        if (o != null && RealmRealmMessageProxy.class == o.getClass()) {
            RealmRealmMessageProxy other = (RealmRealmMessageProxy) o;
            BaseRealm realm = proxyState.getRealm$realm();
            BaseRealm otherRealm = other.proxyState.getRealm$realm();
            String path = realm.getPath();
            String otherPath = otherRealm.getPath();
            // Two null paths count as equal; a null path and a non-null path do not.
            if (path != null ? !path.equals(otherPath) : otherPath != null) {
                return false;
            }
            // A frozen proxy never equals a live one, even for the same row.
            if (realm.isFrozen() != otherRealm.isFrozen()) {
                return false;
            }
            // Two instances on the same file that are at different versions are unequal here.
            if (!realm.sharedRealm.getVersionID().equals(otherRealm.sharedRealm.getVersionID())) {
                return false;
            }
            // Table names are compared with the same null rule as paths.
            String tableName = proxyState.getRow$realm().getTable().getName();
            String otherTableName = other.proxyState.getRow$realm().getTable().getName();
            if (tableName != null ? !tableName.equals(otherTableName) : otherTableName != null) {
                return false;
            }
            // Row keys are primitive longs, so == compares their values.
            return proxyState.getRow$realm().getObjectKey() == other.proxyState.getRow$realm().getObjectKey();
        }
        return false;
    }

    /**
     * Uses only the path, table name and row key, all of which equals also requires to match, so
     * equal proxies always share a hash. The row key's two 32-bit halves are XORed together. For
     * example, key 5 with a null path and null table name gives ((527 + 0) * 31 + 0) * 31 + 5 =
     * 506452.
     */
    @Override
    public int hashCode() {
        String path = proxyState.getRealm$realm().getPath();
        String tableName = proxyState.getRow$realm().getTable().getName();
        long objectKey = proxyState.getRow$realm().getObjectKey();
        return ((527 + (path != null ? path.hashCode() : 0)) * 31 + (tableName != null ? tableName.hashCode() : 0)) * 31
                + (int) (objectKey >>> 32 ^ objectKey);
    }

    /**
     * Builds a one-line dump with each field in braces. Strings and numbers print their value,
     * links print only their type name or null, and lists print their size, for example
     * RealmList<RealmRecipientModel>[3].
     */
    @Override
    public String toString() {
        // An invalid object returns early, so none of the getters below run against a row that
        // cannot be read.
        if (!RealmObject.isValid(this)) {
            return "Invalid object";
        }
        // Nullable string getters are called twice, once for the null test and once for the value,
        // so each field is read from the row twice.
        return new StringBuilder("RealmMessageModel = proxy[").append("{id:").append(realmGet$id() != null ? realmGet$id() : "null")
                .append("}").append(",").append("{conversationId:").append(realmGet$conversationId() != null ? realmGet$conversationId() : "null").append("}")
                .append(",").append("{internetMessageId:").append(realmGet$internetMessageId() != null ? realmGet$internetMessageId() : "null").append("}").append(",")
                .append("{createdTime:").append(realmGet$createdTime()).append("}").append(",").append("{receivedTime:").append(realmGet$receivedTime())
                .append("}").append(",").append("{subject:").append(realmGet$subject() != null ? realmGet$subject() : "null").append("}").append(",")
                .append("{body:").append(realmGet$body() != null ? "RealmMessageBodyModel" : "null").append("}").append(",")
                .append("{bodyPreview:").append(realmGet$bodyPreview() != null ? realmGet$bodyPreview() : "null").append("}").append(",")
                .append("{importance:").append(realmGet$importance() != null ? realmGet$importance() : "null").append("}").append(",").append("{folderId:")
                .append(realmGet$folderId() != null ? realmGet$folderId() : "null").append("}").append(",").append("{sender:")
                .append(realmGet$sender() != null ? "RealmRecipientModel" : "null").append("}").append(",").append("{senderName:")
                .append(realmGet$senderName() != null ? realmGet$senderName() : "null").append("}").append(",").append("{toRecipients:")
                .append("RealmList<RealmRecipientModel>[").append(realmGet$toRecipients().size()).append("]").append("}").append(",")
                .append("{ccRecipients:").append("RealmList<RealmRecipientModel>[").append(realmGet$ccRecipients().size()).append("]")
                .append("}").append(",").append("{bccRecipients:").append("RealmList<RealmRecipientModel>[")
                .append(realmGet$bccRecipients().size()).append("]").append("}").append(",").append("{replyTo:")
                .append("RealmList<RealmRecipientModel>[").append(realmGet$replyTo().size()).append("]").append("}").append(",")
                .append("{isRead:").append(realmGet$isRead()).append("}").append(",").append("{isDraft:").append(realmGet$isDraft()).append("}")
                .append(",").append("{isFlagged:").append(realmGet$isFlagged()).append("}").append(",")
                .append("{inferenceClassification:").append(realmGet$inferenceClassification() != null ? realmGet$inferenceClassification() : "null").append("}").append(",")
                .append("{accountId:").append(realmGet$accountId() != null ? realmGet$accountId() : "null").append("}").append(",").append("{type:")
                .append(realmGet$type() != null ? realmGet$type() : "null").append("}").append(",").append("{meetingMessageType:")
                .append(realmGet$meetingMessageType() != null ? realmGet$meetingMessageType() : "null").append("}").append(",").append("{attachments:")
                .append("RealmList<RealmAttachmentModel>[").append(realmGet$attachments().size()).append("]").append("}").append(",")
                .append("{hasAttachments:").append(realmGet$hasAttachments()).append("}").append(",").append("{inlineAttachments:")
                .append("RealmList<RealmAttachmentModel>[").append(realmGet$inlineAttachments().size()).append("]").append("}").append(",")
                .append("{folderType:").append(realmGet$folderType() != null ? realmGet$folderType() : "null").append("}").append(",")
                .append("{responseStatus:").append(realmGet$responseStatus() != null ? "RealmStatusModel" : "null").append("}").append(",")
                .append("{event:").append(realmGet$event() != null ? "RealmEventModel" : "null").append("}").append("]").toString();
    }


    /**
     * Describes the table as 29 persisted properties and no computed ones, in this order; the 29
     * passed to the builder equals the number of add calls below. For scalars, the three booleans
     * are isPrimaryKey, isIndexed and isRequired. So id is the nullable primary key,
     * conversationId is indexed, and the int and boolean columns are required.
     */
    public static OsObjectSchemaInfo createExpectedObjectSchemaInfo() {
        OsObjectSchemaInfo.Builder builder = new OsObjectSchemaInfo.Builder("RealmMessageModel", false, 29, 0);
        builder.addPersistedProperty("id", RealmFieldType.STRING, true, false, false);
        builder.addPersistedProperty("conversationId", RealmFieldType.STRING, false, true, false);
        builder.addPersistedProperty("internetMessageId", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("createdTime", RealmFieldType.INTEGER, false, false, true);
        builder.addPersistedProperty("receivedTime", RealmFieldType.INTEGER, false, false, true);
        builder.addPersistedProperty("subject", RealmFieldType.STRING, false, false, false);
        // Link properties name their target class. OBJECT is a single link and LIST is an ordered
        // list of links.
        builder.addPersistedLinkProperty("body", RealmFieldType.OBJECT, "RealmMessageBodyModel");
        builder.addPersistedProperty("bodyPreview", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("importance", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("folderId", RealmFieldType.STRING, false, false, false);
        builder.addPersistedLinkProperty("sender", RealmFieldType.OBJECT, "RealmRecipientModel");
        builder.addPersistedProperty("senderName", RealmFieldType.STRING, false, false, false);
        // The four recipient lists all target RealmRecipientModel, the same class as the sender
        // link.
        builder.addPersistedLinkProperty("toRecipients", RealmFieldType.LIST, "RealmRecipientModel");
        builder.addPersistedLinkProperty("ccRecipients", RealmFieldType.LIST, "RealmRecipientModel");
        builder.addPersistedLinkProperty("bccRecipients", RealmFieldType.LIST, "RealmRecipientModel");
        builder.addPersistedLinkProperty("replyTo", RealmFieldType.LIST, "RealmRecipientModel");
        builder.addPersistedProperty("isRead", RealmFieldType.BOOLEAN, false, false, true);
        builder.addPersistedProperty("isDraft", RealmFieldType.BOOLEAN, false, false, true);
        builder.addPersistedProperty("isFlagged", RealmFieldType.BOOLEAN, false, false, true);
        builder.addPersistedProperty("inferenceClassification", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("accountId", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("type", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("meetingMessageType", RealmFieldType.STRING, false, false, false);
        builder.addPersistedLinkProperty("attachments", RealmFieldType.LIST, "RealmAttachmentModel");
        builder.addPersistedProperty("hasAttachments", RealmFieldType.BOOLEAN, false, false, true);
        builder.addPersistedLinkProperty("inlineAttachments", RealmFieldType.LIST, "RealmAttachmentModel");
        builder.addPersistedProperty("folderType", RealmFieldType.STRING, false, false, false);
        builder.addPersistedLinkProperty("responseStatus", RealmFieldType.OBJECT, "RealmStatusModel");
        builder.addPersistedLinkProperty("event", RealmFieldType.OBJECT, "RealmEventModel");
        return builder.build();
    }

    /**
     * Returns the instance built at class load; no new schema info is created per call.
     */
    public static OsObjectSchemaInfo getExpectedObjectSchemaInfo() {
        return expectedObjectSchemaInfo;
    }


    /**
     * Resolves column keys against a concrete schema. The result is what the accessors and copy
     * methods receive as columnInfo.
     */
    public static MessageModelColumnInfo createColumnInfo(OsSchemaInfo schemaInfo) {
        return new MessageModelColumnInfo(schemaInfo);
    }

    /**
     * Binds a new proxy to an existing row. It loads the shared object context, calls the
     * constructor, which reads the context, and then clears it. Default values are turned off and
     * no field is excluded, so setter calls made during construction write nothing.
     */
    public static RealmRealmMessageProxy newProxyInstance(BaseRealm realm, Row row) {
        final BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
        objectContext.set(realm, row, realm.getSchema().getColumnInfo(RealmMessageModel.class), false, Collections.<String>emptyList());
        RealmRealmMessageProxy obj = new RealmRealmMessageProxy();
        // Clearing keeps this row from being picked up by a later construction that does not set
        // the context itself.
        objectContext.clear();
        return obj;
    }

    /**
     * Entry point for storing one message. It returns newObject itself, a proxy from the cache, an
     * existing row overwritten by update, or a newly inserted row. Rows are matched by id only
     * when update is true.
     */
    public static RealmMessageModel copyOrUpdate(Realm realm, MessageModelColumnInfo columnInfo, RealmMessageModel newObject, boolean update, Map<RealmModel, RealmObjectProxy> cache, Set<ImportFlag> flags) {

        // A live proxy belonging to a Realm at the same path is returned untouched, and one from
        // another thread is refused. Frozen objects skip this block and are copied like detached
        // ones.
        if (newObject instanceof RealmObjectProxy && !RealmObject.isFrozen(newObject)) {
            RealmObjectProxy existingProxy = (RealmObjectProxy) newObject;
            if (existingProxy.realmGet$proxyState().getRealm$realm() != null) {
                final BaseRealm otherRealm = existingProxy.realmGet$proxyState().getRealm$realm();
                // Thread ids are compared before paths, so a cross-thread object is refused even
                // when both Realms use the same file.
                if (otherRealm.threadId != realm.threadId) {
                    throw new IllegalArgumentException("Objects which belong to Realm instances in other threads cannot be copied into this Realm instance.");
                }
                // Same path means the object is already in this Realm, so no copy is made and the
                // cache is not consulted.
                if (otherRealm.getPath().equals(realm.getPath())) {
                    return newObject;
                }
            }
        }
        // Fetched here but used only in the update branch, where the proxy for the found row is
        // constructed.
        final BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
        // An object already handled earlier in this call tree returns its proxy, which keeps
        // shared or cyclic references from being stored twice.
        RealmObjectProxy cachedRealmObject = cache.get(newObject);
        if (cachedRealmObject != null) {
            return (RealmMessageModel) cachedRealmObject;
        }
        RealmRealmMessageProxy realmObject = null;
        boolean canUpdate;
        if (update) {
            Table table = realm.getTable(RealmMessageModel.class);
            long pkColumnIndex = columnInfo.idIndex;
            String value = newObject.realmGet$id();
            long rowIndex;
            // Because the id column is nullable, a null id is matched against a row whose id is
            // null; otherwise the first row with an equal string is taken.
            if (value == null) {
                rowIndex = table.findFirstNull(pkColumnIndex);
            } else {
                rowIndex = table.findFirstString(pkColumnIndex, value);
            }
            // -1 means no row has this id, so the message is inserted even though update was
            // requested. For example, update true with an id that is not stored gives canUpdate
            // false, and insert still receives update true for its nested objects.
            if (rowIndex == -1L) {
                canUpdate = false;
            } else {
                try {
                    // try and finally clear the context even if the constructor throws, so a
                    // failure does not leave this row in the shared context.
                    objectContext.set(realm, table.getUncheckedRow(rowIndex), columnInfo, false, Collections.<String> emptyList());
                    realmObject = new RealmRealmMessageProxy();
                    // Caching before update runs lets nested objects that point back to this
                    // message link to the existing row.
                    cache.put(newObject, realmObject);
                } finally {
                    objectContext.clear();
                }
                // canUpdate is true only on this path, where update was requested and the row
                // exists.
                canUpdate = update;
            }
        } else {
            // Without update, no lookup is made and the message always goes through insert.
            canUpdate = update;
        }
        RealmMessageModel result = realmObject;
        if (canUpdate) {
            // result is the proxy for the found row; update writes into that row and the proxy
            // itself is what this method returns.
            update(realm, columnInfo, result, newObject, cache, flags);
        } else {
            // Here result is replaced by the proxy insert creates, since realmObject is still null
            // on this path.
            result = insert(realm, columnInfo, newObject, update, cache, flags);
        }
        return result;
    }
    /**
     * Holds the column key for each of the message table's 29 fields, resolved by name from the
     * schema. Accessors read these keys on every call, so they must belong to the schema of the
     * Realm the proxy is bound to.
     */
    public static final class MessageModelColumnInfo extends ColumnInfo {
        /**
         * Key of the id column that copyOrUpdate searches when update is requested.
         */
        public long idIndex;
        public long conversationIdIndex;
        public long internetMessageIdIndex;
        public long createdTimeIndex;
        public long receivedTimeIndex;
        public long subjectIndex;
        public long bodyIndex;
        public long bodyPreviewIndex;
        public long importanceIndex;
        public long folderIdIndex;
        public long senderIndex;
        public long senderNameIndex;
        public long toRecipientsIndex;
        public long ccRecipientsIndex;
        public long bccRecipientsIndex;
        public long replyToIndex;
        public long isReadIndex;
        public long isDraftIndex;
        public long isFlaggedIndex;
        public long inferenceClassificationIndex;
        public long accountIdIndex;
        public long typeIndex;
        public long meetingMessageTypeIndex;
        public long attachmentsIndex;
        public long hasAttachmentsIndex;
        public long inlineAttachmentsIndex;
        public long folderTypeIndex;
        public long responseStatusIndex;
        public long eventIndex;

        /**
         * super(29) sizes the base for 29 columns. Each addColumnDetails call maps a Java field
         * name to the stored column of the same name and returns that column's key.
         */
        public MessageModelColumnInfo(OsSchemaInfo schemaInfo) {
            super(29);
            // Looks up the message table by the same class name used in
            // createExpectedObjectSchemaInfo.
            OsObjectSchemaInfo objectSchemaInfo = schemaInfo.getObjectSchemaInfo("RealmMessageModel");
            this.idIndex = addColumnDetails("id", "id", objectSchemaInfo);
            this.conversationIdIndex = addColumnDetails("conversationId", "conversationId", objectSchemaInfo);
            this.internetMessageIdIndex = addColumnDetails("internetMessageId", "internetMessageId", objectSchemaInfo);
            this.createdTimeIndex = addColumnDetails("createdTime", "createdTime", objectSchemaInfo);
            this.receivedTimeIndex = addColumnDetails("receivedTime", "receivedTime", objectSchemaInfo);
            this.subjectIndex = addColumnDetails("subject", "subject", objectSchemaInfo);
            this.bodyIndex = addColumnDetails("body", "body", objectSchemaInfo);
            this.bodyPreviewIndex = addColumnDetails("bodyPreview", "bodyPreview", objectSchemaInfo);
            this.importanceIndex = addColumnDetails("importance", "importance", objectSchemaInfo);
            this.folderIdIndex = addColumnDetails("folderId", "folderId", objectSchemaInfo);
            this.senderIndex = addColumnDetails("sender", "sender", objectSchemaInfo);
            this.senderNameIndex = addColumnDetails("senderName", "senderName", objectSchemaInfo);
            this.toRecipientsIndex = addColumnDetails("toRecipients", "toRecipients", objectSchemaInfo);
            this.ccRecipientsIndex = addColumnDetails("ccRecipients", "ccRecipients", objectSchemaInfo);
            this.bccRecipientsIndex = addColumnDetails("bccRecipients", "bccRecipients", objectSchemaInfo);
            this.replyToIndex = addColumnDetails("replyTo", "replyTo", objectSchemaInfo);
            this.isReadIndex = addColumnDetails("isRead", "isRead", objectSchemaInfo);
            this.isDraftIndex = addColumnDetails("isDraft", "isDraft", objectSchemaInfo);
            this.isFlaggedIndex = addColumnDetails("isFlagged", "isFlagged", objectSchemaInfo);
            this.inferenceClassificationIndex = addColumnDetails("inferenceClassification", "inferenceClassification", objectSchemaInfo);
            this.accountIdIndex = addColumnDetails("accountId", "accountId", objectSchemaInfo);
            this.typeIndex = addColumnDetails("type", "type", objectSchemaInfo);
            this.meetingMessageTypeIndex = addColumnDetails("meetingMessageType", "meetingMessageType", objectSchemaInfo);
            this.attachmentsIndex = addColumnDetails("attachments", "attachments", objectSchemaInfo);
            this.hasAttachmentsIndex = addColumnDetails("hasAttachments", "hasAttachments", objectSchemaInfo);
            this.inlineAttachmentsIndex = addColumnDetails("inlineAttachments", "inlineAttachments", objectSchemaInfo);
            this.folderTypeIndex = addColumnDetails("folderType", "folderType", objectSchemaInfo);
            this.responseStatusIndex = addColumnDetails("responseStatus", "responseStatus", objectSchemaInfo);
            this.eventIndex = addColumnDetails("event", "event", objectSchemaInfo);
        }

        /**
         * Overwrites every key of dst with the matching key of src. Both arguments must be
         * MessageModelColumnInfo or the casts throw, and a new key field needs its own line here
         * to be copied.
         */
        @Override
        public final void copy(ColumnInfo src, ColumnInfo dst) {
            final MessageModelColumnInfo srcInfo = (MessageModelColumnInfo) src;
            final MessageModelColumnInfo dstInfo = (MessageModelColumnInfo) dst;
            dstInfo.idIndex = srcInfo.idIndex;
            dstInfo.conversationIdIndex = srcInfo.conversationIdIndex;
            dstInfo.internetMessageIdIndex = srcInfo.internetMessageIdIndex;
            dstInfo.createdTimeIndex = srcInfo.createdTimeIndex;
            dstInfo.receivedTimeIndex = srcInfo.receivedTimeIndex;
            dstInfo.subjectIndex = srcInfo.subjectIndex;
            dstInfo.bodyIndex = srcInfo.bodyIndex;
            dstInfo.bodyPreviewIndex = srcInfo.bodyPreviewIndex;
            dstInfo.importanceIndex = srcInfo.importanceIndex;
            dstInfo.folderIdIndex = srcInfo.folderIdIndex;
            dstInfo.senderIndex = srcInfo.senderIndex;
            dstInfo.senderNameIndex = srcInfo.senderNameIndex;
            dstInfo.toRecipientsIndex = srcInfo.toRecipientsIndex;
            dstInfo.ccRecipientsIndex = srcInfo.ccRecipientsIndex;
            dstInfo.bccRecipientsIndex = srcInfo.bccRecipientsIndex;
            dstInfo.replyToIndex = srcInfo.replyToIndex;
            dstInfo.isReadIndex = srcInfo.isReadIndex;
            dstInfo.isDraftIndex = srcInfo.isDraftIndex;
            dstInfo.isFlaggedIndex = srcInfo.isFlaggedIndex;
            dstInfo.inferenceClassificationIndex = srcInfo.inferenceClassificationIndex;
            dstInfo.accountIdIndex = srcInfo.accountIdIndex;
            dstInfo.typeIndex = srcInfo.typeIndex;
            dstInfo.meetingMessageTypeIndex = srcInfo.meetingMessageTypeIndex;
            dstInfo.attachmentsIndex = srcInfo.attachmentsIndex;
            dstInfo.hasAttachmentsIndex = srcInfo.hasAttachmentsIndex;
            dstInfo.inlineAttachmentsIndex = srcInfo.inlineAttachmentsIndex;
            dstInfo.folderTypeIndex = srcInfo.folderTypeIndex;
            dstInfo.responseStatusIndex = srcInfo.responseStatusIndex;
            dstInfo.eventIndex = srcInfo.eventIndex;
        }
    }
}

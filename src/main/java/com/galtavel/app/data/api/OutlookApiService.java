/*
 * Retrofit definitions for Outlook REST endpoints under the api/v2.0 and api/beta paths, covering
 * events and calendars, messages and attachments, mail folders, contacts and the profile. Every
 * method takes the Authorization header value from the caller. The sync methods add Prefer headers
 * for change tracking and a page size of 100. Only syncFolders and syncFolder mark their property
 * suffix as encoded, so it is sent unchanged; every other property suffix is URL-encoded by
 * Retrofit.
 */
package com.galtavel.app.data.api;

import com.galtavel.app.data.model.vo.AttachmentItemVO;
import com.galtavel.app.data.model.vo.AttachmentVO;
import com.galtavel.app.data.model.vo.CreateFolderVO;
import com.galtavel.app.data.model.vo.EventVO;
import com.galtavel.app.data.model.vo.FolderContactVO;
import com.galtavel.app.data.model.vo.FolderMessageVO;
import com.galtavel.app.data.model.vo.FolderVO;
import com.galtavel.app.data.model.vo.ForwardEventVO;
import com.galtavel.app.data.model.vo.ListCalendarVO;
import com.galtavel.app.data.model.vo.ListEventVO;
import com.galtavel.app.data.model.vo.MailFolderVO;
import com.galtavel.app.data.model.vo.MarkReadVO;
import com.galtavel.app.data.model.vo.MessageAttachmentVO;
import com.galtavel.app.data.model.vo.MessageVO;
import com.galtavel.app.data.model.vo.MoveMessageVO;
import com.galtavel.app.data.model.vo.NewEventVO;
import com.galtavel.app.data.model.vo.OutlookProfileVO;
import com.galtavel.app.data.model.vo.ResponseVO;
import com.galtavel.app.data.model.vo.SingleValueExtendedPropertyVO;
import com.galtavel.app.data.model.vo.SyncUpdateVO;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.PATCH;
import retrofit2.http.POST;
import retrofit2.http.Path;

import rx.Observable;

public interface OutlookApiService {

    /**
     * Forwarding an event goes through the beta API, unlike the other event calls.
     */
    @POST("api/beta/me/events/{id}/forward")
    Observable<Object> forwardEvent(@Header("Authorization") String authorization, @Path("id") String eventId, @Body ForwardEventVO body);

    /**
     * Updates and creation share NewEventVO as their body; PATCH changes the event named by id and
     * returns the result.
     */
    @PATCH("api/v2.0/me/events/{id}")
    Observable<EventVO> updateEvent(@Header("Authorization") String authorization, @Path("id") String eventId, @Body NewEventVO body);

    @POST("api/v2.0/me/calendars/{id}/events")
    Observable<EventVO> createEvent(@Header("Authorization") String authorization, @Path("id") String calendarId, @Body NewEventVO body);

    @GET("api/v2.0/me/events/{id}")
    Observable<EventVO> getEventById(@Header("Authorization") String authorization, @Path("id") String eventId);

    @DELETE("api/v2.0/me/events/{id}")
    Observable<Object> deleteEvent(@Header("Authorization") String authorization, @Path("id") String eventId);

    /**
     * calendarview lists event occurrences of one calendar, with range and paging supplied through
     * the property suffix.
     */
    @GET("api/v2.0/me/calendars/{id}/calendarview{property}")
    Observable<ListEventVO> getCalendarEvents(@Header("Authorization") String authorization, @Path("id") String eventId, @Path("property") String property);

    @POST("api/v2.0/me/messages/{message_id}/attachments")
    Observable<Object> addAttachment(@Header("Authorization") String authorization, @Path("message_id") String messageId, @Body MessageAttachmentVO body);

    /**
     * Two calendar listings differ only in API path, beta versus v2.0, and share the
     * ListCalendarVO result type.
     */
    @GET("api/beta/me/calendars")
    Observable<ListCalendarVO> getAllCalendarsBeta(@Header("Authorization") String authorization);

    @GET("api/v2.0/me/calendars")
    Observable<ListCalendarVO> getAllCalendars(@Header("Authorization") String authorization);

    @DELETE("api/v2.0/me/messages/{message_id}")
    Observable<Object> deleteMessage(@Header("Authorization") String authorization, @Path("message_id") String messageId);

    /**
     * Same PATCH endpoint as updateSyncMessage and setFlag; only the body type differs, so each
     * sends just its own fields.
     */
    @PATCH("api/v2.0/me/messages/{message_id}")
    Observable<Object> markReadOrUnread(@Header("Authorization") String authorization, @Path("message_id") String messageId, @Body MarkReadVO body);

    @POST("api/v2.0/me/mailfolders")
    Observable<FolderVO> createFolder(@Header("Authorization") String authorization, @Body CreateFolderVO body);

    /**
     * Rename reuses FolderVO as the PATCH body and addresses the folder by id.
     */
    @PATCH("api/v2.0/me/MailFolders/{folder_id}")
    Observable<Object> renameFolder(@Header("Authorization") String authorization, @Path("folder_id") String folderId, @Body FolderVO body);

    @DELETE("api/v2.0/me/MailFolders/{folder_id}")
    Observable<Object> deleteFolder(@Header("Authorization") String authorization, @Path("folder_id") String folderId);

    /**
     * Expands the embedded event for meeting messages and attachment metadata only (id, name,
     * type, inline flag, size; no content), plus one extended property picked by the filter.
     */
    @GET("api/v2.0/me/messages/{message_id}?&$expand=Microsoft.OutlookServices.EventMessage/Event,Attachments($select=Id,Name,ContentType,IsInline,Size),SingleValueExtendedProperties($filter=PropertyId eq 'Integer 0x1090')")
    Observable<MessageVO> getMessage(@Header("Authorization") String accessToken,
                              @Path("message_id") String messageId);

    /**
     * Fetches up to 200 folders in one request through the beta API.
     */
    @GET("api/beta/me/mailfolders?$top=200")
    Observable<MailFolderVO> getMailFolder(@Header("Authorization") String accessToken);

    @GET("api/beta/me/mailfolders{property}")
    @Headers({
            "Prefer: odata.track-changes",
            "Prefer: odata.maxpagesize=100"
    })
    Observable<MailFolderVO> syncFolders(@Header("Authorization") String accessToken, @Path(encoded = true, value = "property") String property);

    @GET("api/v2.0/me/mailfolders/{folder_id}/messages{property}")
    Observable<FolderMessageVO> getFolderMessage(@Header("Authorization") String accessToken,
                                          @Path("folder_id") String folderId,
                                          @Path("property") String property);

    /**
     * The caller's folder_id fills the gap between me and messages, and a fixed &$top=200 follows
     * property, limiting results to 200.
     */
    @GET("api/v2.0/me{folder_id}messages{property}&$top=200")
    Observable<FolderMessageVO> searchMessages(@Header("Authorization") String accessToken,
                                        @Path("folder_id") String folderId,
                                        @Path("property") String property);

    @GET("api/v2.0/me/MailFolders/{folder_id}/messages{property}")
    @Headers({
            "Prefer: odata.track-changes",
            "Prefer: odata.maxpagesize=100"
    })
    Observable<FolderMessageVO> syncFolder(@Header("Authorization") String accessToken,
                                @Path("folder_id") String folderId,
                                @Path(encoded = true, value = "property") String property);

    @PATCH("api/v2.0/me/messages/{message_id}")
    Observable<MessageVO> updateSyncMessage(@Header("Authorization") String accessToken,
                                     @Path("message_id") String messageId,
                                     @Body SyncUpdateVO body);

    /**
     * Sends the same fixed client-request-id header on every call.
     */
    @GET("api/v2.0/me/messages{property}")
    @Headers("client-request-id: e687ce56-c2e1-4167-8a85-59f4af95e02a")
    Observable<FolderMessageVO> getNewMessages(@Header("Authorization") String accessToken, @Path("property") String property);

    @GET("api/v2.0/me/")
    Observable<OutlookProfileVO> getOutlookProfile(@Header("Authorization") String accessToken);

    @GET("api/v2.0/me/messages{property}")
    Observable<FolderMessageVO> getAllMessages(@Header("Authorization") String accessToken, @Path("property") String property);

    /**
     * createReply, createReplyAll and createForward each create a new draft and return it as a
     * MessageVO, which sendDraft can later send by its id.
     */
    @POST("api/v2.0/me/messages/{message_id}/createreply")
    Observable<MessageVO> createReply(@Header("Authorization") String accessToken,
                               @Path("message_id") String messageId);

    @POST("api/v2.0/me/messages/{message_id}/createreplyall")
    Observable<MessageVO> createReplyAll(@Header("Authorization") String accessToken,
                                  @Path("message_id") String messageId);

    @POST("api/v2.0/me/messages/{message_id}/createforward")
    Observable<MessageVO> createForward(@Header("Authorization") String accessToken,
                                 @Path("message_id") String messageId);

    @POST("api/v2.0/me/messages/{message_id}/send")
    Observable<Object> sendDraft(@Header("Authorization") String accessToken,
                                        @Path("message_id") String messageId);

    /**
     * Sets a flag by patching a single-value extended property on the message.
     */
    @PATCH("api/v2.0/me/messages/{message_id}")
    Observable<Object> setFlag(@Header("Authorization") String accessToken,
                        @Path("message_id") String messageId,
                        @Body SingleValueExtendedPropertyVO body);

    /**
     * Fetches one attachment with its content, while getAttachments below lists all of a message's
     * attachments.
     */
    @GET("api/v2.0/me/messages/{message_id}/attachments/{attachment_id}")
    Observable<AttachmentItemVO> getAttachment(@Header("Authorization") String accessToken,
                                        @Path("message_id") String messageId,
                                        @Path("attachment_id") String attachmentId);

    @GET("api/v2.0/me/messages/{message_id}/attachments")
    Observable<AttachmentVO> getAttachments(@Header("Authorization") String accessToken,
                                     @Path("message_id") String messageId);

    @GET("api/v2.0/me/calendars/{id}/calendarview{property}")
    @Headers({
            "Prefer: odata.track-changes",
            "Prefer: odata.maxpagesize=100"
    })
    Observable<ListEventVO> syncCalendarEvents(@Header("Authorization") String authorization, @Path("id") String folderId, @Path("property") String property);

    @GET("api/v2.0/me/contacts{property}")
    @Headers({
            "Prefer: odata.track-changes",
            "Prefer: odata.maxpagesize=100"
    })
    Observable<FolderContactVO> syncContacts(@Header("Authorization") String authorization, @Path("property") String property);

    @GET("api/v2.0/me/contacts{property}")
    Observable<FolderContactVO> getAllContacts(@Header("Authorization") String authorization, @Path("property") String property);

    @POST("api/v2.0/me/events/{id}/{type}")
    Observable<Object> sendEventResponse(@Header("Authorization") String authorization, @Path("id") String eventId, @Path("type") String type, @Body ResponseVO body);

    @POST("api/v2.0/me/messages/{message_id}/move")
    Observable<MessageVO> moveToFolder(@Header("Authorization") String authorization, @Path("message_id") String messageId, @Body MoveMessageVO body);

}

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

import p.c_2;

/**
 * Outlook REST endpoints, mixing v2.0 and beta paths; the Authorization value is passed in whole
 * by the caller.
 */
public interface OutlookApiService {

    /**
     * Event forwarding uses the beta path.
     */
    @POST("api/beta/me/events/{id}/forward")
    c_2<Object> forwardEvent(@Header("Authorization") String authorization, @Path("id") String eventId, @Body ForwardEventVO body);

    @PATCH("api/v2.0/me/events/{id}")
    c_2<EventVO> updateEvent(@Header("Authorization") String authorization, @Path("id") String eventId, @Body NewEventVO body);

    @POST("api/v2.0/me/calendars/{id}/events")
    c_2<EventVO> createEvent(@Header("Authorization") String authorization, @Path("id") String calendarId, @Body NewEventVO body);

    @GET("api/v2.0/me/events/{id}")
    c_2<EventVO> getEventById(@Header("Authorization") String authorization, @Path("id") String eventId);

    @DELETE("api/v2.0/me/events/{id}")
    c_2<Object> deleteEvent(@Header("Authorization") String authorization, @Path("id") String eventId);

    /**
     * property is appended directly to "calendarview" and must carry the start and end query
     * string.
     */
    @GET("api/v2.0/me/calendars/{id}/calendarview{property}")
    c_2<ListEventVO> getCalendarEvents(@Header("Authorization") String authorization, @Path("id") String eventId, @Path("property") String property);

    @POST("api/v2.0/me/messages/{message_id}/attachments")
    c_2<Object> addAttachment(@Header("Authorization") String authorization, @Path("message_id") String messageId, @Body MessageAttachmentVO body);

    @GET("api/beta/me/calendars")
    c_2<ListCalendarVO> getAllCalendarsBeta(@Header("Authorization") String authorization);

    @GET("api/v2.0/me/calendars")
    c_2<ListCalendarVO> getAllCalendars(@Header("Authorization") String authorization);

    @DELETE("api/v2.0/me/messages/{message_id}")
    c_2<Object> deleteMessage(@Header("Authorization") String authorization, @Path("message_id") String messageId);

    @PATCH("api/v2.0/me/messages/{message_id}")
    c_2<Object> markReadOrUnread(@Header("Authorization") String authorization, @Path("message_id") String messageId, @Body MarkReadVO body);

    @POST("api/v2.0/me/mailfolders")
    c_2<FolderVO> createFolder(@Header("Authorization") String authorization, @Body CreateFolderVO body);

    @PATCH("api/v2.0/me/MailFolders/{folder_id}")
    c_2<Object> renameFolder(@Header("Authorization") String authorization, @Path("folder_id") String folderId, @Body FolderVO body);

    @DELETE("api/v2.0/me/MailFolders/{folder_id}")
    c_2<Object> deleteFolder(@Header("Authorization") String authorization, @Path("folder_id") String folderId);

    /**
     * Expands event details, attachment metadata without content bytes, and one extended property
     * filtered by id, all in a single request.
     */
    @GET("api/v2.0/me/messages/{message_id}?&$expand=Microsoft.OutlookServices.EventMessage/Event,Attachments($select=Id,Name,ContentType,IsInline,Size),SingleValueExtendedProperties($filter=PropertyId eq 'Integer 0x1090')")
    c_2<MessageVO> getMessage(@Header("Authorization") String accessToken,
                              @Path("message_id") String messageId);

    /**
     * Returns up to 200 folders in one page; no paging happens here.
     */
    @GET("api/beta/me/mailfolders?$top=200")
    c_2<MailFolderVO> getMailFolder(@Header("Authorization") String accessToken);

    /**
     * encoded = true passes property as written, so delta or skip tokens already encoded are not
     * encoded a second time.
     */
    @GET("api/beta/me/mailfolders{property}")
    @Headers({
            "Prefer: odata.track-changes",
            "Prefer: odata.maxpagesize=100"
    })
    c_2<MailFolderVO> syncFolders(@Header("Authorization") String accessToken, @Path(encoded = true, value = "property") String property);

    @GET("api/v2.0/me/mailfolders/{folder_id}/messages{property}")
    c_2<FolderMessageVO> getFolderMessage(@Header("Authorization") String accessToken,
                                          @Path("folder_id") String folderId,
                                          @Path("property") String property);

    /**
     * folder_id and property fill both sides of "messages", so folder_id must supply its own
     * slashes, e.g. "/MailFolders/{id}/", and property must start with "?" because "&$top=200"
     * follows it.
     */
    @GET("api/v2.0/me{folder_id}messages{property}&$top=200")
    c_2<FolderMessageVO> searchMessages(@Header("Authorization") String accessToken,
                                        @Path("folder_id") String folderId,
                                        @Path("property") String property);

    /**
     * Delta sync of one folder; the property part holds an already encoded delta token, so it is
     * not encoded again.
     */
    @GET("api/v2.0/me/MailFolders/{folder_id}/messages{property}")
    @Headers({
            "Prefer: odata.track-changes",
            "Prefer: odata.maxpagesize=100"
    })
    c_2<FolderMessageVO> syncFolder(@Header("Authorization") String accessToken,
                                @Path("folder_id") String folderId,
                                @Path(encoded = true, value = "property") String property);

    @PATCH("api/v2.0/me/messages/{message_id}")
    c_2<MessageVO> updateSyncMessage(@Header("Authorization") String accessToken,
                                     @Path("message_id") String messageId,
                                     @Body SyncUpdateVO body);

    /**
     * Every call sends the same fixed client-request-id value.
     */
    @GET("api/v2.0/me/messages{property}")
    @Headers("client-request-id: e687ce56-c2e1-4167-8a85-59f4af95e02a")
    c_2<FolderMessageVO> getNewMessages(@Header("Authorization") String accessToken, @Path("property") String property);

    @GET("api/v2.0/me/")
    c_2<OutlookProfileVO> getOutlookProfile(@Header("Authorization") String accessToken);

    @GET("api/v2.0/me/messages{property}")
    c_2<FolderMessageVO> getAllMessages(@Header("Authorization") String accessToken, @Path("property") String property);

    /**
     * createreply, createreplyall and createforward return a new draft message that is later sent
     * through sendDraft.
     */
    @POST("api/v2.0/me/messages/{message_id}/createreply")
    c_2<MessageVO> createReply(@Header("Authorization") String accessToken,
                               @Path("message_id") String messageId);

    @POST("api/v2.0/me/messages/{message_id}/createreplyall")
    c_2<MessageVO> createReplyAll(@Header("Authorization") String accessToken,
                                  @Path("message_id") String messageId);

    @POST("api/v2.0/me/messages/{message_id}/createforward")
    c_2<MessageVO> createForward(@Header("Authorization") String accessToken,
                                 @Path("message_id") String messageId);

    @POST("api/v2.0/me/messages/{message_id}/send")
    c_2<Object> sendDraft(@Header("Authorization") String accessToken,
                                        @Path("message_id") String messageId);

    /**
     * Same PATCH path as markReadOrUnread and updateSyncMessage; only the body decides which
     * fields change.
     */
    @PATCH("api/v2.0/me/messages/{message_id}")
    c_2<Object> setFlag(@Header("Authorization") String accessToken,
                        @Path("message_id") String messageId,
                        @Body SingleValueExtendedPropertyVO body);

    @GET("api/v2.0/me/messages/{message_id}/attachments/{attachment_id}")
    c_2<AttachmentItemVO> getAttachment(@Header("Authorization") String accessToken,
                                        @Path("message_id") String messageId,
                                        @Path("attachment_id") String attachmentId);

    @GET("api/v2.0/me/messages/{message_id}/attachments")
    c_2<AttachmentVO> getAttachments(@Header("Authorization") String accessToken,
                                     @Path("message_id") String messageId);

    /**
     * Change tracking on a calendar view; unlike syncFolder, property is encoded again here.
     */
    @GET("api/v2.0/me/calendars/{id}/calendarview{property}")
    @Headers({
            "Prefer: odata.track-changes",
            "Prefer: odata.maxpagesize=100"
    })
    c_2<ListEventVO> syncCalendarEvents(@Header("Authorization") String authorization, @Path("id") String folderId, @Path("property") String property);

    @GET("api/v2.0/me/contacts{property}")
    @Headers({
            "Prefer: odata.track-changes",
            "Prefer: odata.maxpagesize=100"
    })
    c_2<FolderContactVO> syncContacts(@Header("Authorization") String authorization, @Path("property") String property);

    @GET("api/v2.0/me/contacts{property}")
    c_2<FolderContactVO> getAllContacts(@Header("Authorization") String authorization, @Path("property") String property);

    /**
     * type is the response action path segment, filled in by the caller.
     */
    @POST("api/v2.0/me/events/{id}/{type}")
    c_2<Object> sendEventResponse(@Header("Authorization") String authorization, @Path("id") String eventId, @Path("type") String type, @Body ResponseVO body);

    /**
     * Returns the moved message, which can carry a new id after the move.
     */
    @POST("api/v2.0/me/messages/{message_id}/move")
    c_2<MessageVO> moveToFolder(@Header("Authorization") String authorization, @Path("message_id") String messageId, @Body MoveMessageVO body);

}

/*
 * Retrofit definitions for Google's mail, calendar and OAuth userinfo REST endpoints, each
 * returning an RxJava Observable. Every method takes the Authorization header value as its first
 * argument, so callers supply credentials on each call. Several endpoints end in a {property} path
 * segment joined straight onto the resource name with no slash, so the caller controls whatever
 * follows it. Draft saving and sending use Google's resumable upload paths and return the raw
 * Response.
 */
package com.galtavel.app.data.api;

import com.galtavel.app.data.model.vo.AttachmentItemVO;
import com.galtavel.app.data.model.vo.gmail.CreateLabelVO;
import com.galtavel.app.data.model.vo.gmail.GComposingRequest;
import com.galtavel.app.data.model.vo.gmail.GDraftRequest;
import com.galtavel.app.data.model.vo.gmail.GHistoryVO;
import com.galtavel.app.data.model.vo.gmail.GMailVO;
import com.galtavel.app.data.model.vo.gmail.GMessageVO;
import com.galtavel.app.data.model.vo.gmail.GmailProfileVO;
import com.galtavel.app.data.model.vo.gmail.LabelVO;
import com.galtavel.app.data.model.vo.gmail.LabelsVO;
import com.galtavel.app.data.model.vo.gmail.ModifyVO;
import com.galtavel.app.data.model.vo.gmail.ThreadVO;
import com.galtavel.app.data.model.vo.gmail.calendar.GEventVO;
import com.galtavel.app.data.model.vo.gmail.calendar.GListCalendarVO;
import com.galtavel.app.data.model.vo.gmail.calendar.GListEventVO;
import com.galtavel.app.data.model.vo.gmail.calendar.GNewEventVO;

import okhttp3.RequestBody;

import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.PATCH;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;

import rx.Observable;

public interface GmailApiService {

    /**
     * Takes a raw RequestBody rather than a typed object, so the caller builds exactly the JSON
     * fields the PATCH changes.
     */
    @PATCH("calendar/v3/calendars/{calendarId}/events/{eventId}")
    Observable<GEventVO> updateEvent(@Header("Authorization") String authorization, @Path("calendarId") String calendarId, @Path("eventId") String eventId, @Body RequestBody body);

    @POST("calendar/v3/calendars/{calendarId}/events")
    Observable<GEventVO> createEvent(@Header("Authorization") String authorization, @Path("calendarId") String calendarId, @Body GNewEventVO body);

    @DELETE("calendar/v3/calendars/{calendarId}/events/{eventId}")
    Observable<Object> deleteEvent(@Header("Authorization") String authorization, @Path("calendarId") String calendarId, @Path("eventId") String eventId);

    /**
     * property is joined straight onto events, and Retrofit URL-encodes it because encoded is left
     * false.
     */
    @GET("calendar/v3/calendars/{calendarId}/events{property}")
    Observable<GListEventVO> getListEvent(@Header("Authorization") String authorization, @Path("calendarId") String calendarId, @Path("property") String property);

    /**
     * The page size is fixed in the path at 2500, so the calendar list is requested as one page of
     * up to 2500 entries.
     */
    @GET("calendar/v3/users/me/calendarList?maxResults=2500")
    Observable<GListCalendarVO> getAllCalendars(@Header("Authorization") String authorization);

    /**
     * The body is a pre-built multipart/mixed text whose parts must use the boundary declared in
     * the fixed header. The combined reply comes back as a single String for the caller to split.
     */
    @POST("batch/gmail/v1")
    @Headers("Content-Type: multipart/mixed; boundary=\"batch_com.galtavel.app\"")
    Observable<String> batchRequest(@Header("Authorization") String authorization, @Body String message);

    @GET("gmail/v1/users/me/threads/{threadId}")
    Observable<ThreadVO> getThreadMail(@Header("Authorization") String authorization, @Path("threadId") String threadId);

    @GET("gmail/v1/users/me/messages{property}")
    Observable<GMailVO> getAllMessages(@Header("Authorization") String authorization, @Path("property") String property);

    @GET("gmail/v1/users/me/messages/{id}")
    Observable<GMessageVO> getMessageMail(@Header("Authorization") String authorization, @Path("id") String messageId);

    @GET("gmail/v1/users/me/messages/{messageId}/attachments/{attachmentId}")
    Observable<AttachmentItemVO> getMessageAttachments(@Header("Authorization") String authorization, @Path("messageId") String messageId, @Path("attachmentId") String attachmentId);

    @GET("gmail/v1/users/me/labels/{labelId}")
    Observable<LabelVO> getLabel(@Header("Authorization") String authorization, @Path("labelId") String labelId);

    @GET("gmail/v1/users/me/labels")
    Observable<LabelsVO> getLabels(@Header("Authorization") String authorization);

    @POST("gmail/v1/users/me/labels")
    Observable<LabelVO> createLabel(@Header("Authorization") String authorization, @Body CreateLabelVO body);

    @DELETE("gmail/v1/users/me/labels/{labelId}")
    Observable<Object> deleteLabel(@Header("Authorization") String authorization, @Path("labelId") String labelId);

    @PATCH("gmail/v1/users/me/labels/{labelId}")
    Observable<LabelVO> renameLabel(@Header("Authorization") String authorization, @Path("labelId") String labelId, @Body CreateLabelVO body);

    /**
     * X-Upload-Content-Type declares the eventual upload as an RFC 822 message. The raw Response
     * is returned so callers can read its headers, where the resumable protocol returns the upload
     * session location.
     */
    @Headers("X-Upload-Content-Type: message/rfc822")
    @POST("upload/gmail/v1/users/me/drafts?uploadType=resumable")
    Observable<Response<Object>> saveDraft(@Header("Authorization") String authorization, @Body GDraftRequest body);

    @Headers("X-Upload-Content-Type: message/rfc822")
    @PUT("upload/gmail/v1/users/me/drafts/{id}?uploadType=resumable")
    Observable<Response<Object>> updateDraft(@Header("Authorization") String authorization, @Path("id") String messageId, @Body GDraftRequest body);

    /**
     * Changes a message's labels through ModifyVO and returns the updated message.
     */
    @POST("gmail/v1/users/me/messages/{messageId}/modify")
    Observable<GMessageVO> modifyMessage(@Header("Authorization") String authorization, @Path("messageId") String messageId, @Body ModifyVO body);

    /**
     * Reads the mailbox history list; property carries the caller's query suffix, URL-encoded like
     * the other property segments here.
     */
    @GET("gmail/v1/users/me/history{property}")
    Observable<GHistoryVO> syncLabelMessages(@Header("Authorization") String authorization, @Path("property") String property);

    @DELETE("gmail/v1/users/me/messages/{messageId}")
    Observable<Object> deleteMessage(@Header("Authorization") String authorization, @Path("messageId") String messageId);

    @Headers("X-Upload-Content-Type: message/rfc822")
    @POST("upload/gmail/v1/users/me/drafts/send?uploadType=resumable")
    Observable<Response<Object>> sendDraft(@Header("Authorization") String authorization, @Body GDraftRequest body);

    @Headers("X-Upload-Content-Type: message/rfc822")
    @POST("upload/gmail/v1/users/me/messages/send?uploadType=resumable")
    Observable<Response<Object>> sendEmail(@Header("Authorization") String authorization, @Body GComposingRequest body);

    /**
     * Profile of the signed-in user from the OAuth userinfo endpoint, not from the mail API.
     */
    @GET("oauth2/v1/userinfo")
    Observable<GmailProfileVO> getGmailProfile(@Header("Authorization") String authorization);

}

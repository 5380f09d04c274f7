// Stand-in for the servers the app calls (Outlook REST v2.0/beta mail, calendar and contacts; Microsoft and Google OAuth; Gmail API; Google Calendar API; the app's own backend): one small HTTP server on 127.0.0.1 that keeps accounts, folders/labels, messages, drafts, calendars, events, contacts and tokens in memory, seeded from a JSON data file, and changes that state as the real servers would.
package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Start: {@code java server.MailServerStandIn [port] [datafile]} (port 8080 and
 * stubs/server/seed.json by default; port 0 picks a free one), or from a test
 * {@code MailServerStandIn.start(0, path)} and {@link #url()}. The app is pointed at it with the
 * system property app.server.url (see AmosApplication): the five base URLs and the code's full
 * URLs (rewritten by BaseApiModule) then all reach this one server, which tells the services apart
 * by path.
 */
public class MailServerStandIn {

    static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    static final String BATCH_BOUNDARY = "batch_standin";

    final HttpServer http;
    /** accounts by email */
    final Map<String, Account> accounts = new LinkedHashMap<>();
    final Map<String, Account> byAccessToken = new HashMap<>();
    final Map<String, Account> byRefreshToken = new HashMap<>();
    final Map<String, Account> byCode = new HashMap<>();
    final Map<String, JsonObject> backendUsers = new LinkedHashMap<>();
    final Map<String, JsonObject> uploads = new HashMap<>();
    long counter = 1000;

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        String data = args.length > 1 ? args[1] : "stubs/server/seed.json";
        MailServerStandIn server = start(port, data);
        System.out.println("Mail server stand-in listening on " + server.url());
    }

    public static MailServerStandIn start(int port, String dataFile) throws IOException {
        try (Reader reader = new InputStreamReader(Files.newInputStream(Paths.get(dataFile)), StandardCharsets.UTF_8)) {
            return start(port, JsonParser.parseReader(reader).getAsJsonObject());
        }
    }

    public static MailServerStandIn start(int port, JsonObject seed) throws IOException {
        MailServerStandIn server = new MailServerStandIn(port, seed);
        server.http.start();
        return server;
    }

    MailServerStandIn(int port, JsonObject seed) throws IOException {
        Instant newest = Instant.EPOCH;
        for (JsonElement e : seed.getAsJsonArray("accounts")) {
            for (JsonElement m : array(e.getAsJsonObject(), "messages")) {
                Instant received = dateOf(m.getAsJsonObject(), "ReceivedDateTime");
                if (received.isAfter(newest)) newest = received;
            }
        }
        // every date of the seed moves by the same whole weeks, so that its newest mail lies in the week before now
        // (inside the window of days the app syncs) on whatever day it runs; weekdays and gaps stay
        if (newest.isAfter(Instant.EPOCH)) moveDates(seed, Math.floorDiv(java.time.Duration.between(newest, Instant.now()).toDays(), 7) * 7);
        for (JsonElement e : seed.getAsJsonArray("accounts")) {
            Account account = new Account(e.getAsJsonObject());
            accounts.put(account.email, account);
            byAccessToken.put(account.accessToken, account);
            byRefreshToken.put(account.refreshToken, account);
        }
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
    }

    /** Base URL with a trailing slash, e.g. http://127.0.0.1:41234/ */
    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public void stop() {
        http.stop(0);
    }

    /** The account with this email (for tests that look at or change server state). */
    public synchronized Account account(String email) {
        return accounts.get(email);
    }

    /** Copies of the account's live items of one kind: messages, folders, labels, calendars, events or contacts. */
    public synchronized List<JsonObject> items(String email, String kind) {
        Account a = accounts.get(email);
        Collection c = kind.equals("messages") ? a.messages : kind.equals("folders") ? a.folders : kind.equals("labels") ? a.labels
                : kind.equals("calendars") ? a.calendars : kind.equals("events") ? a.events : a.contacts;
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject item : c.live()) list.add(item.deepCopy());
        return list;
    }

    /** A mail sent by one account of this server (Outlook message fields), as its sendmail does. */
    public synchronized void send(String fromEmail, JsonObject outlookMessage) {
        deliver(accounts.get(fromEmail), outlookMessage, true);
    }

    /** A copy of what the app's backend keeps for this user (accounts, setting, uploaded tokens), or null. */
    public synchronized JsonObject backendUser(String userId) {
        JsonObject user = backendUsers.get(userId);
        return user == null ? null : user.deepCopy();
    }

    /** Makes the account's current access token answer 401 until the token is refreshed. */
    public synchronized void expireToken(String email) {
        accounts.get(email).expired = true;
    }

    /** The user revoked the app's access: the tokens stop working and a new sign-in gets a new refresh token. */
    public synchronized void revoke(String email) {
        Account account = accounts.get(email);
        account.expired = true;
        byRefreshToken.remove(account.refreshToken);
        account.refreshToken = email + "-refresh-" + (++counter);
        byRefreshToken.put(account.refreshToken, account);
    }

    // ---------------------------------------------------------------- dispatch

    static class Reply {
        int code;
        byte[] body;
        String type = "application/json; charset=utf-8";
        Map<String, String> headers = new HashMap<>();

        Reply(int code, JsonElement json) {
            this.code = code;
            this.body = json == null ? new byte[0] : GSON.toJson(json).getBytes(StandardCharsets.UTF_8);
        }

        Reply(int code, String text, String type) {
            this.code = code;
            this.body = text.getBytes(StandardCharsets.UTF_8);
            this.type = type;
        }
    }

    static class Request {
        String method;
        String path;
        Map<String, String> query = new LinkedHashMap<>();
        String rawQuery;
        byte[] body;
        Map<String, List<String>> headers;

        JsonObject json() {
            String text = text();
            return text.trim().isEmpty() ? new JsonObject() : JsonParser.parseString(text).getAsJsonObject();
        }

        String text() {
            return new String(body, StandardCharsets.UTF_8);
        }

        String header(String name) {
            for (Map.Entry<String, List<String>> e : headers.entrySet()) {
                if (e.getKey() != null && e.getKey().equalsIgnoreCase(name) && !e.getValue().isEmpty()) {
                    return e.getValue().get(0);
                }
            }
            return null;
        }

        boolean prefers(String value) {
            for (Map.Entry<String, List<String>> e : headers.entrySet()) {
                if (e.getKey() != null && e.getKey().equalsIgnoreCase("Prefer")) {
                    for (String v : e.getValue()) {
                        if (v.contains(value)) return true;
                    }
                }
            }
            return false;
        }

        Map<String, String> form() {
            // The body is parsed as a query string in which a plus sign stays a plus. In an
            // application/x-www-form-urlencoded body, which is how the OAuth token endpoints read
            // it, a plus stands for a space.
            return parseQuery(text());
        }
    }

    static class HttpError extends RuntimeException {
        final int code;
        final JsonObject body;

        HttpError(int code, String errorCode, String message) {
            super(message);
            this.code = code;
            body = new JsonObject();
            JsonObject error = new JsonObject();
            error.addProperty("code", errorCode);
            error.addProperty("message", message);
            body.add("error", error);
        }

        /** The OAuth token endpoints' form: {"error": "invalid_grant", "error_description": ...}. */
        static HttpError oauth(String errorCode, String description) {
            HttpError e = new HttpError(400, errorCode, description);
            e.body.addProperty("error", errorCode);
            e.body.addProperty("error_description", description);
            return e;
        }
    }

    void handle(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            Request request = new Request();
            request.method = exchange.getRequestMethod();
            request.path = exchange.getRequestURI().getRawPath();
            request.path = URLDecoder.decode(request.path.replace("+", "%2B"), "UTF-8");
            request.rawQuery = exchange.getRequestURI().getRawQuery();
            request.query = parseQuery(request.rawQuery);
            request.headers = exchange.getRequestHeaders();
            request.body = readAll(exchange.getRequestBody());
            synchronized (this) {
                reply = route(request);
            }
        } catch (HttpError e) {
            reply = new Reply(e.code, e.body);
        } catch (RuntimeException e) {
            e.printStackTrace();
            reply = new Reply(500, new HttpError(500, "InternalServerError", String.valueOf(e)).body);
        }
        for (Map.Entry<String, String> h : reply.headers.entrySet()) {
            exchange.getResponseHeaders().add(h.getKey(), h.getValue());
        }
        exchange.getResponseHeaders().add("Content-Type", reply.type);
        exchange.sendResponseHeaders(reply.code, reply.body.length == 0 ? -1 : reply.body.length);
        if (reply.body.length > 0) {
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(reply.body);
            }
        }
        exchange.close();
    }

    Reply route(Request r) {
        String p = r.path;
        String lower = p.toLowerCase(Locale.ROOT);
        // sign-in pages and token endpoints
        if (lower.equals("/common/oauth2/v2.0/authorize")) return authorize(r, "outlook");
        if (lower.equals("/o/oauth2/v2/auth")) return authorize(r, "gmail");
        // One handler serves both token paths, so a refresh token issued to a Microsoft account is
        // also accepted at the Google path, and the other way round. The two real services keep
        // their tokens apart.
        if (lower.equals("/common/oauth2/v2.0/token") || lower.equals("/oauth2/v4/token")) return token(r);
        // the app's backend
        Matcher backend = Pattern.compile("^(?:/api)?/(register-user|add-account|update-token-\\d+|store-setting)$").matcher(p);
        if (backend.matches()) return backend(backend.group(1), r);
        // upload sessions handed out by the Gmail resumable endpoints
        if (r.query.containsKey("upload_id")) return finishUpload(r);

        Account account = authorized(r);
        if (lower.startsWith("/api/v2.0/me") || lower.startsWith("/api/beta/me")) {
            return outlook(account, r, p.substring(lower.startsWith("/api/v2.0/me") ? 12 : 12));
        }
        if (lower.equals("/oauth2/v1/userinfo")) return gmailProfile(account);
        if (lower.equals("/batch/gmail/v1")) return batch(account, r);
        if (lower.startsWith("/upload/gmail/v1/users/me/")) return startUpload(account, r, p.substring(26));
        if (lower.startsWith("/gmail/v1/users/me/")) return gmail(account, r, p.substring(19));
        if (lower.startsWith("/calendar/v3/")) return googleCalendar(account, r, p.substring(13));
        throw new HttpError(404, "NotFound", "No route for " + r.method + " " + p);
    }

    Account authorized(Request r) {
        String auth = r.header("Authorization");
        String token = auth == null ? null : auth.replaceFirst("(?i)^Bearer\\s+", "").trim();
        Account account = token == null ? null : byAccessToken.get(token);
        if (account == null || account.expired) {
            if (account != null && account.gmail) {
                // Google's error body gives code as the number 401 and adds status and errors
                // fields. Here code is the string "401", and only code and message are set.
                throw new HttpError(401, "401", "Invalid Credentials");
            }
            throw new HttpError(401, "InvalidAuthenticationToken", "Access token has expired or is not valid.");
        }
        return account;
    }

    // ---------------------------------------------------------------- OAuth

    Reply authorize(Request r, String type) {
        // No sign-in page is shown: the answer is an immediate 302 to redirect_uri, and neither
        // client_id, scope nor redirect_uri is checked. Without a login_hint that names an
        // account, the first account of the asked kind is signed in.
        String hint = r.query.get("login_hint");
        Account account = hint == null ? null : accounts.get(hint);
        if (account == null) {
            for (Account a : accounts.values()) {
                if (a.gmail == type.equals("gmail")) {
                    account = a;
                    break;
                }
            }
        }
        if (account == null) throw new HttpError(400, "invalid_request", "no " + type + " account");
        String code = "code-" + (++counter);
        byCode.put(code, account);
        String redirect = r.query.get("redirect_uri");
        String location = redirect + (redirect.contains("?") ? "&" : "?") + "code=" + enc(code)
                + (r.query.containsKey("state") ? "&state=" + enc(r.query.get("state")) : "");
        Reply reply = new Reply(302, "", "text/html");
        reply.headers.put("Location", location);
        return reply;
    }

    Reply token(Request r) {
        Map<String, String> form = r.form();
        String grant = form.get("grant_type");
        Account account;
        // Only the code or the refresh token is checked here. The real token endpoints also
        // compare client_id, client_secret, redirect_uri and any PKCE code_verifier.
        if ("authorization_code".equals(grant)) {
            account = byCode.remove(form.get("code"));
            if (account == null) throw HttpError.oauth("invalid_grant", "unknown or used code");
        } else if ("refresh_token".equals(grant)) {
            account = byRefreshToken.get(form.get("refresh_token"));
            if (account == null) throw HttpError.oauth("invalid_grant", "unknown refresh token");
        } else {
            throw HttpError.oauth("unsupported_grant_type", String.valueOf(grant));
        }
        // Each successful grant replaces the account's access token, so the previous token answers
        // 401 at once. At the real services an earlier access token keeps working until it
        // expires.
        byAccessToken.remove(account.accessToken);
        account.accessToken = account.email + "-access-" + (++counter);
        account.expired = false;
        byAccessToken.put(account.accessToken, account);
        JsonObject o = new JsonObject();
        o.addProperty("access_token", account.accessToken);
        // The same refresh token comes back on every grant, including refresh grants at the Google
        // path, whose refresh answers normally carry no refresh_token.
        o.addProperty("refresh_token", account.refreshToken);
        o.addProperty("token_type", "Bearer");
        // expires_in is fixed at 3600, but no token expires by time here. A token stops working
        // only through expireToken, revoke or a newer grant.
        o.addProperty("expires_in", 3600);
        o.addProperty("scope", form.getOrDefault("scope", ""));
        return new Reply(200, o);
    }

    // ---------------------------------------------------------------- backend

    Reply backend(String what, Request r) {
        JsonObject body = r.json();
        if (what.equals("register-user") || what.equals("add-account")) {
            String userId = str(body, "user_id");
            JsonObject user = userId == null ? null : backendUsers.get(userId);
            if (user == null) {
                if (what.equals("add-account") && userId != null) throw new HttpError(404, "NotFound", "no user " + userId);
                userId = "user-" + (++counter);
                user = new JsonObject();
                user.addProperty("user_id", userId);
                user.add("setting", new JsonObject());
                user.add("accounts", new JsonArray());
                backendUsers.put(userId, user);
            }
            JsonObject account = new JsonObject();
            for (String key : new String[]{"accountId", "name", "email", "refreshToken", "accessToken", "deviceToken", "deviceId", "type"}) {
                account.add(key, body.has(key) ? body.get(key) : JsonNull.INSTANCE);
            }
            user.getAsJsonArray("accounts").add(account);
            return new Reply(200, user);
        }
        String userId = str(body, what.equals("store-setting") ? "user_id" : "userId");
        JsonObject user = userId == null ? null : backendUsers.get(userId);
        if (user == null) throw new HttpError(404, "NotFound", "no user " + userId);
        if (what.equals("store-setting")) {
            user.add("setting", body.has("setting") ? body.get("setting") : new JsonObject());
        } else {
            user.add("tokens", body.get("accounts"));
        }
        return new Reply(200, user);
    }

    // ---------------------------------------------------------------- Outlook REST

    Reply outlook(Account a, Request r, String rest) {
        String[] s = segments(rest);
        String m = r.method;
        if (s.length == 0) {
            JsonObject me = new JsonObject();
            me.addProperty("Id", a.id);
            me.addProperty("EmailAddress", a.email);
            me.addProperty("DisplayName", a.name);
            me.addProperty("Alias", a.email.split("@")[0]);
            me.addProperty("MailboxGuid", "guid-" + a.id);
            return new Reply(200, me);
        }
        String head = s[0].toLowerCase(Locale.ROOT);
        if (head.equals("mailfolders")) {
            // Every folder of the account is listed, child folders included, while Outlook's
            // MailFolders list returns only the folders directly under the root.
            if (s.length == 1 && m.equals("GET")) return list(r, a.folders, a, x -> true, null);
            if (s.length == 1 && m.equals("POST")) {
                JsonObject f = new JsonObject();
                f.addProperty("Id", "folder-" + (++counter));
                f.addProperty("DisplayName", str(r.json(), "DisplayName"));
                f.addProperty("ParentFolderId", a.rootFolderId());
                f.add("WellKnownName", JsonNull.INSTANCE);
                a.folders.put(f, ++counter);
                return new Reply(201, a.folderView(f));
            }
            JsonObject folder = a.folder(s[1]);
            if (s.length == 2 && m.equals("PATCH")) {
                JsonObject body = r.json();
                if (body.has("DisplayName")) folder.add("DisplayName", body.get("DisplayName"));
                a.folders.touch(folder, ++counter);
                return new Reply(200, a.folderView(folder));
            }
            if (s.length == 2 && m.equals("DELETE")) {
                for (JsonObject msg : a.messages.live()) {
                    if (id(folder).equals(str(msg, "ParentFolderId"))) a.messages.remove(msg, ++counter);
                }
                a.folders.remove(folder, ++counter);
                return new Reply(204, (JsonElement) null);
            }
            if (s.length == 2 && m.equals("GET")) return new Reply(200, a.folderView(folder));
            if (s.length == 3 && s[2].equalsIgnoreCase("messages") && m.equals("GET")) {
                String folderId = id(folder);
                return list(r, a.messages, a, x -> folderId.equals(str(x, "ParentFolderId")), "ReceivedDateTime");
            }
        }
        if (head.equals("messages")) return outlookMessages(a, r, s);
        if (head.equals("sendmail") && m.equals("POST")) {
            JsonObject body = r.json();
            JsonObject message = body.has("Message") ? body.getAsJsonObject("Message") : body;
            deliver(a, message, !body.has("SaveToSentItems") || bool(body, "SaveToSentItems"));
            return new Reply(202, (JsonElement) null);
        }
        if (head.equals("calendars")) {
            if (s.length == 1) return new Reply(200, values(a.calendars.live()));
            String calendarId = id(a.calendars.get(s[1]));
            if (s.length == 3 && s[2].equalsIgnoreCase("events") && m.equals("POST")) {
                JsonObject event = r.json();
                event.addProperty("Id", "event-" + (++counter));
                event.addProperty("CalendarId", calendarId);
                event.addProperty("CreatedDateTime", now());
                event.addProperty("LastModifiedDateTime", now());
                event.addProperty("IsOrganizer", true);
                if (!event.has("ResponseStatus")) event.add("ResponseStatus", responseStatus("Organizer"));
                if (!event.has("Body")) event.add("Body", JsonParser.parseString("{\"ContentType\":\"HTML\",\"Content\":\"\"}"));
                a.events.put(outlookTimes(event), ++counter);
                invite(a, event);
                return new Reply(201, event);
            }
            if (s.length == 3 && s[2].equalsIgnoreCase("calendarview")) {
                // Outlook requires both startDateTime and endDateTime and answers 400 without
                // them; here a missing bound just leaves that side open. Recurring events are not
                // expanded into occurrences, so each stored event appears at most once.
                String from = r.query.get("startDateTime"), to = r.query.get("endDateTime");
                return list(r, a.events, a, x -> calendarId.equals(str(x, "CalendarId"))
                        && inRange(x.getAsJsonObject("Start"), x.getAsJsonObject("End"), from, to), "Start");
            }
        }
        if (head.equals("events") && s.length >= 2) {
            JsonObject event = a.events.get(s[1]);
            if (s.length == 2 && m.equals("GET")) return new Reply(200, event);
            if (s.length == 2 && m.equals("PATCH")) {
                merge(event, r.json());
                outlookTimes(event);
                event.addProperty("LastModifiedDateTime", now());
                a.events.touch(event, ++counter);
                return new Reply(200, event);
            }
            if (s.length == 2 && m.equals("DELETE")) {
                a.events.remove(event, ++counter);
                return new Reply(204, (JsonElement) null);
            }
            if (s.length == 3 && m.equals("POST")) {
                String action = s[2].toLowerCase(Locale.ROOT);
                // Forwarding only puts a copy of the event, not yet answered, into the first
                // calendar of each recipient that is an Outlook account of this server. No meeting
                // request mail is delivered, as Outlook does, and other recipients get nothing.
                if (action.equals("forward")) {
                    JsonObject body = r.json();
                    for (JsonElement to : body.getAsJsonArray("ToRecipients")) {
                        Account other = accounts.get(str(to.getAsJsonObject().getAsJsonObject("EmailAddress"), "Address"));
                        if (other != null && !other.gmail) {
                            JsonObject copy = event.deepCopy();
                            copy.addProperty("Id", "event-" + (++counter));
                            copy.addProperty("CalendarId", id(other.calendars.live().get(0)));
                            copy.addProperty("IsOrganizer", false);
                            copy.add("ResponseStatus", responseStatus("NotResponded"));
                            other.events.put(copy, ++counter);
                        }
                    }
                    return new Reply(202, (JsonElement) null);
                }
                // Only this account's own copy records the answer. The organizer's event and
                // attendee list are not updated and no response mail goes out, which Outlook does
                // while SendResponse is left on.
                String response = action.equals("accept") ? "Accepted" : action.equals("decline") ? "Declined"
                        : action.equals("tentativelyaccept") ? "TentativelyAccepted" : null;
                if (response == null) throw new HttpError(400, "ErrorInvalidRequest", "unknown response " + s[2]);
                event.add("ResponseStatus", responseStatus(response));
                a.events.touch(event, ++counter);
                return new Reply(202, (JsonElement) null);
            }
        }
        if (head.equals("contacts")) {
            if (s.length == 1) return list(r, a.contacts, a, x -> true, null);
            JsonObject contact = a.contacts.get(s[1]);
            if (s.length == 4 && s[2].equalsIgnoreCase("photo") && s[3].equals("$value")) {
                if (!contact.has("Photo")) throw new HttpError(404, "ErrorItemNotFound", "The photo wasn't found.");
                Reply reply = new Reply(200, "", "image/png");
                reply.body = Base64.getDecoder().decode(str(contact, "Photo"));
                return reply;
            }
            return new Reply(200, a.contactView(contact));
        }
        throw new HttpError(404, "NotFound", "No route for " + m + " " + r.path);
    }

    Reply outlookMessages(Account a, Request r, String[] s) {
        String m = r.method;
        if (s.length == 1 && m.equals("GET")) return list(r, a.messages, a, x -> true, "ReceivedDateTime");
        if (s.length == 1 && m.equals("POST")) {
            JsonObject draft = r.json();
            if (draft.has("Message")) draft = draft.getAsJsonObject("Message");
            draft.addProperty("Id", "msg-" + (++counter));
            draft.addProperty("ParentFolderId", id(a.wellKnown("drafts")));
            draft.addProperty("IsDraft", true);
            draft.addProperty("IsRead", true);
            draft.addProperty("ConversationId", "conv-" + counter);
            a.stamp(draft);
            a.messages.put(draft, ++counter);
            return new Reply(201, a.messageView(draft, true));
        }
        JsonObject msg = a.messages.get(s[1]);
        if (s.length == 2) {
            switch (m) {
                case "GET":
                    return new Reply(200, a.messageView(msg, true));
                case "PATCH":
                    JsonObject body = r.json();
                    if (body.has("Message")) body = body.getAsJsonObject("Message");
                    // attachments are kept: they are added and removed through .../attachments
                    body.remove("Attachments");
                    merge(msg, body);
                    msg.addProperty("LastModifiedDateTime", now());
                    a.messages.touch(msg, ++counter);
                    return new Reply(200, a.messageView(msg, true));
                case "DELETE":
                    a.messages.remove(msg, ++counter);
                    return new Reply(204, (JsonElement) null);
                default:
            }
        }
        String action = s[2].toLowerCase(Locale.ROOT);
        if (action.equals("attachments")) {
            if (s.length == 3 && m.equals("GET")) {
                JsonArray list = new JsonArray();
                // This list leaves out ContentBytes, while Outlook includes ContentBytes for file
                // attachments in its attachment list. Here the bytes come only from GET
                // .../attachments/{id}.
                for (JsonElement e : array(msg, "Attachments")) list.add(withoutBytes(e.getAsJsonObject()));
                JsonObject o = new JsonObject();
                o.add("value", list);
                return new Reply(200, o);
            }
            if (s.length == 3 && m.equals("POST")) {
                JsonObject attachment = r.json();
                attachment.addProperty("Id", "att-" + (++counter));
                if (!msg.has("Attachments")) msg.add("Attachments", new JsonArray());
                msg.getAsJsonArray("Attachments").add(attachment);
                msg.addProperty("HasAttachments", true);
                a.messages.touch(msg, ++counter);
                return new Reply(201, attachment);
            }
            for (JsonElement e : array(msg, "Attachments")) {
                if (s[3].equals(str(e.getAsJsonObject(), "Id"))) return new Reply(200, e);
            }
            throw new HttpError(404, "ErrorItemNotFound", "The attachment wasn't found.");
        }
        if (!m.equals("POST")) throw new HttpError(405, "MethodNotAllowed", m);
        switch (action) {
            case "move": {
                JsonObject destination = a.folder(str(r.json(), "DestinationId"));
                a.messages.remove(msg, ++counter);
                JsonObject moved = msg.deepCopy();
                moved.addProperty("Id", "msg-" + (++counter));
                moved.addProperty("ParentFolderId", id(destination));
                a.messages.put(moved, ++counter);
                return new Reply(201, a.messageView(moved, true));
            }
            case "createreply":
            case "createreplyall":
            case "createforward": {
                JsonObject draft = new JsonObject();
                draft.addProperty("Id", "msg-" + (++counter));
                boolean forward = action.equals("createforward");
                draft.addProperty("Subject", (forward ? "FW: " : "RE: ") + str(msg, "Subject"));
                draft.add("ToRecipients", new JsonArray());
                if (!forward) {
                    draft.getAsJsonArray("ToRecipients").add(msg.get("From").deepCopy());
                    if (action.equals("createreplyall")) {
                        for (JsonElement to : array(msg, "ToRecipients")) {
                            if (!a.email.equalsIgnoreCase(address(to))) draft.getAsJsonArray("ToRecipients").add(to.deepCopy());
                        }
                        draft.add("CcRecipients", array(msg, "CcRecipients").deepCopy());
                    }
                } else {
                    draft.add("Attachments", array(msg, "Attachments").deepCopy());
                    draft.addProperty("HasAttachments", array(msg, "Attachments").size() > 0);
                }
                JsonObject body = new JsonObject();
                body.addProperty("ContentType", "HTML");
                body.addProperty("Content", "<hr>" + str(msg.getAsJsonObject("Body"), "Content"));
                draft.add("Body", body);
                draft.addProperty("ConversationId", str(msg, "ConversationId"));
                draft.addProperty("ParentFolderId", id(a.wellKnown("drafts")));
                draft.addProperty("IsDraft", true);
                draft.addProperty("IsRead", true);
                a.stamp(draft);
                a.messages.put(draft, ++counter);
                return new Reply(201, a.messageView(draft, true));
            }
            case "send": {
                if (!bool(msg, "IsDraft")) throw new HttpError(400, "ErrorInvalidOperation", "Only drafts can be sent.");
                a.messages.remove(msg, ++counter);
                deliver(a, msg, true);
                return new Reply(202, (JsonElement) null);
            }
            default:
                throw new HttpError(404, "NotFound", "No route for POST " + r.path);
        }
    }

    /**
     * Puts the sent message in the sender's Sent Items (Outlook) or under SENT (Gmail) and a copy in
     * the inbox of every recipient that is an account of this server.
     */
    void deliver(Account from, JsonObject outlookMessage, boolean saveToSent) {
        String conversation = str(outlookMessage, "ConversationId");
        if (conversation == null) conversation = "conv-" + (++counter);
        if (from.gmail) conversation = "thread-" + (++counter);
        JsonObject fromAddress = new JsonObject();
        JsonObject email = new JsonObject();
        email.addProperty("Name", from.name);
        email.addProperty("Address", from.email);
        fromAddress.add("EmailAddress", email);
        List<String> recipients = new ArrayList<>();
        for (String key : new String[]{"ToRecipients", "CcRecipients", "BccRecipients"}) {
            for (JsonElement e : array(outlookMessage, key)) recipients.add(address(e));
        }
        withIds(array(outlookMessage, "Attachments"));
        if (saveToSent) {
            JsonObject sent = outlookMessage.deepCopy();
            sent.add("From", fromAddress);
            sent.add("Sender", fromAddress);
            sent.addProperty("ConversationId", conversation);
            sent.addProperty("IsDraft", false);
            sent.addProperty("IsRead", true);
            if (from.gmail) {
                from.putGmail(sent, conversation, "SENT");
            } else {
                sent.addProperty("Id", "msg-" + (++counter));
                sent.addProperty("ParentFolderId", id(from.wellKnown("sentitems")));
                from.stamp(sent);
                from.messages.put(sent, ++counter);
            }
        }
        for (String address : recipients) {
            Account to = accounts.get(address);
            if (to == null) continue;
            // Each recipient's copy keeps the message's BccRecipients as sent, whereas delivered
            // mail normally hides Bcc recipients from everyone else.
            JsonObject received = outlookMessage.deepCopy();
            received.add("From", fromAddress);
            received.add("Sender", fromAddress);
            received.addProperty("IsDraft", false);
            received.addProperty("IsRead", false);
            // Every delivered copy starts a new conversation or thread for its recipient, so a
            // reply never joins the recipient's earlier conversation. The real services group a
            // reply with the message it answers.
            received.addProperty("ConversationId", "conv-" + (++counter));
            if (to.gmail) {
                to.putGmail(received, "thread-" + (++counter), "INBOX", "UNREAD");
            } else {
                received.addProperty("Id", "msg-" + (++counter));
                received.addProperty("ParentFolderId", id(to.wellKnown("inbox")));
                to.stamp(received);
                to.messages.put(received, ++counter);
            }
        }
    }

    /**
     * As Outlook does for a new event with attendees: each attendee that is an Outlook account of
     * this server gets a copy of the event (not answered yet) in its calendar and a meeting request
     * (an EventMessage whose Event is that copy) in its inbox.
     */
    void invite(Account organizer, JsonObject event) {
        JsonObject by = new JsonObject();
        JsonObject address = new JsonObject();
        address.addProperty("Name", organizer.name);
        address.addProperty("Address", organizer.email);
        by.add("EmailAddress", address);
        if (!event.has("Organizer")) event.add("Organizer", by);
        for (JsonElement attendee : array(event, "Attendees")) {
            if (!attendee.getAsJsonObject().has("Status")) attendee.getAsJsonObject().add("Status", responseStatus("None"));
        }
        for (JsonElement attendee : array(event, "Attendees")) {
            Account other = accounts.get(address(attendee));
            if (other == null || other.gmail || other == organizer) continue;
            JsonObject copy = event.deepCopy();
            copy.addProperty("Id", "event-" + (++counter));
            copy.addProperty("CalendarId", id(other.calendars.live().get(0)));
            copy.addProperty("IsOrganizer", false);
            copy.add("ResponseStatus", responseStatus("NotResponded"));
            other.events.put(copy, ++counter);
            JsonObject request = new JsonObject();
            request.addProperty("Id", "msg-" + (++counter));
            request.addProperty("ParentFolderId", id(other.wellKnown("inbox")));
            request.addProperty("Subject", str(event, "Subject"));
            if (event.has("Body")) request.add("Body", event.get("Body"));
            request.add("From", by);
            request.add("ToRecipients", array(event, "Attendees").deepCopy());
            request.addProperty("MeetingMessageType", "MeetingRequest");
            request.addProperty("EventId", id(copy));
            other.stamp(request);
            request.addProperty("@odata.type", "#Microsoft.OutlookServices.EventMessage");
            other.messages.put(request, ++counter);
        }
    }

    interface Filter {
        boolean test(JsonObject item);
    }

    /**
     * An OData list. With Prefer: odata.track-changes (or a $deltatoken) it is a delta query: the
     * first round lists every item, later rounds ($deltatoken=n) only what changed after n, removed
     * items as {"id", "reason":"deleted"}; the last page carries @odata.deltaLink, earlier pages
     * @odata.nextLink with a $skiptoken.
     */
    Reply list(Request r, Collection items, Account a, Filter scope, String dateField) {
        Map<String, String> q = r.query;
        boolean delta = r.prefers("odata.track-changes") || q.containsKey("$deltatoken");
        long since = q.containsKey("$deltatoken") ? Long.parseLong(q.get("$deltatoken")) : -1;
        List<JsonObject> result = new ArrayList<>();
        for (Map.Entry<String, Long> e : items.changes.entrySet()) {
            JsonObject item = items.byId.get(e.getKey());
            boolean removed = items.removed.containsKey(e.getKey());
            if (!scope.test(item)) continue;
            if (delta && since >= 0) {
                if (e.getValue() <= since) continue;
            } else if (removed) {
                continue;
            }
            if (!removed && !matches(item, q, a)) continue;
            if (removed) {
                JsonObject gone = new JsonObject();
                gone.addProperty("id", id(item));
                gone.addProperty("reason", "deleted");
                result.add(gone);
            } else {
                result.add(item);
            }
        }
        String order = q.get("$orderby");
        if (dateField != null) {
            Comparator<JsonObject> byDate = Comparator.comparing(x -> dateOf(x, dateField));
            result.sort(order != null && order.endsWith("asc") ? byDate : byDate.reversed());
        }
        // Without $top a page holds 100 items, while Outlook's REST lists return 10 items per page
        // by default.
        int pageSize = q.containsKey("$top") ? Integer.parseInt(q.get("$top")) : 100;
        String maxPage = null;
        for (Map.Entry<String, List<String>> h : r.headers.entrySet()) {
            if (h.getKey() != null && h.getKey().equalsIgnoreCase("Prefer")) {
                for (String v : h.getValue()) {
                    Matcher mp = Pattern.compile("odata.maxpagesize=(\\d+)").matcher(v);
                    if (mp.find()) maxPage = mp.group(1);
                }
            }
        }
        if (delta && maxPage != null) pageSize = Integer.parseInt(maxPage);
        int skip = q.containsKey("$skiptoken") ? Integer.parseInt(q.get("$skiptoken"))
                : q.containsKey("$skip") ? Integer.parseInt(q.get("$skip")) : 0;
        JsonArray page = new JsonArray();
        for (int i = skip; i < Math.min(result.size(), skip + pageSize); i++) {
            JsonObject item = result.get(i);
            page.add(item.has("reason") ? item : items == a.messages ? a.messageView(item, true)
                    : items == a.folders ? a.folderView(item) : items == a.contacts ? a.contactView(item) : item);
        }
        JsonObject o = new JsonObject();
        o.add("value", page);
        String self = "http://127.0.0.1:" + http.getAddress().getPort() + r.path;
        if (skip + pageSize < result.size()) {
            Map<String, String> next = new LinkedHashMap<>(q);
            next.put("$skiptoken", String.valueOf(skip + pageSize));
            o.addProperty("@odata.nextLink", self + "?" + joinQuery(next));
        } else if (delta) {
            Map<String, String> next = new LinkedHashMap<>(q);
            next.remove("$skiptoken");
            next.put("$deltatoken", String.valueOf(counter));
            o.addProperty("@odata.deltaLink", self + "?" + joinQuery(next));
        }
        return new Reply(200, o);
    }

    /** $filter (ConversationId eq '..', ReceivedDateTime lt .., ReceivedDateTime ge ..) and $search (from:, to:, subject:, words, hasattachment:true). */
    boolean matches(JsonObject item, Map<String, String> q, Account a) {
        // Only the three $filter forms below are understood. Any other clause is ignored, so every
        // item passes it. $select is not read, and $orderby only picks ascending or descending on
        // the date field.
        String filter = q.get("$filter");
        if (filter != null) {
            Matcher conv = Pattern.compile("ConversationId eq '([^']*)'").matcher(filter);
            if (conv.find() && !conv.group(1).equals(str(item, "ConversationId"))) return false;
            Matcher before = Pattern.compile("ReceivedDateTime lt (\\S+)").matcher(filter);
            if (before.find() && !(dateOf(item, "ReceivedDateTime").compareTo(instant(before.group(1))) < 0)) return false;
            Matcher since = Pattern.compile("ReceivedDateTime ge (\\S+)").matcher(filter);
            if (since.find() && dateOf(item, "ReceivedDateTime").compareTo(instant(since.group(1))) < 0) return false;
        }
        String search = q.get("$search");
        if (search != null) {
            search = search.replace("\"", "").trim();
            for (String term : search.split("\\s+")) {
                String t = term.toLowerCase(Locale.ROOT);
                if (t.startsWith("hasattachment:")) {
                    if (bool(item, "HasAttachments") != t.endsWith("true")) return false;
                } else if (t.startsWith("from:")) {
                    if (!GSON.toJson(item.get("From")).toLowerCase(Locale.ROOT).contains(t.substring(5))) return false;
                } else if (t.startsWith("to:")) {
                    if (!GSON.toJson(item.get("ToRecipients")).toLowerCase(Locale.ROOT).contains(t.substring(3))) return false;
                } else if (t.startsWith("subject:")) {
                    if (!String.valueOf(str(item, "Subject")).toLowerCase(Locale.ROOT).contains(t.substring(8))) return false;
                } else if (!GSON.toJson(item).toLowerCase(Locale.ROOT).contains(t)) {
                    return false;
                }
            }
        }
        return true;
    }

    // ---------------------------------------------------------------- Gmail

    Reply gmailProfile(Account a) {
        JsonObject o = new JsonObject();
        o.addProperty("id", a.id);
        o.addProperty("email", a.email);
        o.addProperty("name", a.name);
        o.addProperty("picture", "");
        return new Reply(200, o);
    }

    Reply gmail(Account a, Request r, String rest) {
        String[] s = segments(rest);
        String m = r.method;
        if (s[0].equals("labels")) {
            if (s.length == 1 && m.equals("GET")) {
                JsonObject o = new JsonObject();
                JsonArray labels = new JsonArray();
                for (JsonObject label : a.labels.live()) labels.add(a.labelView(label));
                o.add("labels", labels);
                return new Reply(200, o);
            }
            // Label names are not checked for clashes, while Gmail rejects a new label whose name
            // exists already with 409.
            if (s.length == 1 && m.equals("POST")) {
                JsonObject label = r.json();
                label.addProperty("id", "Label_" + (++counter));
                label.addProperty("type", "user");
                a.labels.put(label, ++counter);
                return new Reply(200, a.labelView(label));
            }
            JsonObject label = a.labels.get(s[1]);
            if (m.equals("GET")) return new Reply(200, a.labelView(label));
            if (m.equals("PATCH")) {
                merge(label, r.json());
                return new Reply(200, a.labelView(label));
            }
            if (m.equals("DELETE")) {
                for (JsonObject msg : a.messages.live()) {
                    if (labelIds(msg).contains(id(label))) a.relabel(msg, null, id(label));
                }
                a.labels.remove(label, ++counter);
                return new Reply(204, (JsonElement) null);
            }
        }
        if (s[0].equals("messages")) {
            if (s.length == 1 && m.equals("GET")) return gmailList(a, r.query);
            JsonObject msg = a.messages.get(s[1]);
            // The format parameter is ignored and the full resource is always returned. Gmail
            // answers format=minimal or metadata with less and format=raw with the raw message.
            if (s.length == 2 && m.equals("GET")) return new Reply(200, a.gmailView(msg));
            if (s.length == 2 && m.equals("DELETE")) {
                a.messages.remove(msg, ++counter);
                a.history("messagesDeleted", msg, null);
                return new Reply(204, (JsonElement) null);
            }
            if (s.length == 3 && s[2].equals("modify") && m.equals("POST")) {
                JsonObject body = r.json();
                for (JsonElement add : array(body, "addLabelIds")) a.relabel(msg, add.getAsString(), null);
                for (JsonElement remove : array(body, "removeLabelIds")) a.relabel(msg, null, remove.getAsString());
                return new Reply(200, a.gmailView(msg));
            }
            if (s.length == 4 && s[2].equals("attachments")) {
                for (JsonElement e : array(msg, "Attachments")) {
                    JsonObject att = e.getAsJsonObject();
                    if (s[3].equals(str(att, "Id"))) {
                        JsonObject o = new JsonObject();
                        o.addProperty("size", Base64.getDecoder().decode(str(att, "ContentBytes")).length);
                        o.addProperty("data", Base64.getUrlEncoder().encodeToString(Base64.getDecoder().decode(str(att, "ContentBytes"))));
                        return new Reply(200, o);
                    }
                }
                throw new HttpError(404, "404", "Requested entity was not found.");
            }
        }
        if (s[0].equals("threads") && s.length == 2 && m.equals("GET")) return new Reply(200, a.thread(s[1]));
        if (s[0].equals("history") && m.equals("GET")) {
            // Gmail's history.list requires startHistoryId and answers 404 when the id is too old.
            // Here a missing id counts as 0 and every record after it is returned.
            long start = Long.parseLong(r.query.getOrDefault("startHistoryId", "0"));
            String labelId = r.query.get("labelId");
            JsonArray history = new JsonArray();
            for (JsonObject h : a.history) {
                if (Long.parseLong(str(h, "id")) <= start) continue;
                if (labelId != null && !GSON.toJson(h).contains("\"" + labelId + "\"")) continue;
                history.add(h);
            }
            JsonObject o = new JsonObject();
            o.add("history", history);
            o.addProperty("historyId", String.valueOf(counter));
            return new Reply(200, o);
        }
        throw new HttpError(404, "404", "No route for " + m + " " + r.path);
    }

    /** messages.list: labelIds, includeSpamTrash, maxResults, pageToken and q (from:, to:, subject:, before:, after:, has:attachment, in:, words). */
    Reply gmailList(Account a, Map<String, String> q) {
        List<JsonObject> result = new ArrayList<>();
        boolean spamTrash = "true".equals(q.get("includeSpamTrash"));
        String query = q.getOrDefault("q", "").replace("\"", "").trim();
        for (JsonObject msg : a.messages.live()) {
            List<String> labels = labelIds(msg);
            // Only one labelIds value counts, because parseQuery keeps the last of repeated
            // parameters. Gmail accepts several labelIds and requires a message to carry all of
            // them.
            if (q.containsKey("labelIds") && !labels.contains(q.get("labelIds"))) continue;
            boolean anywhere = query.contains("in:anywhere");
            if (!spamTrash && !anywhere && (labels.contains("SPAM") || labels.contains("TRASH"))) continue;
            if (!query.isEmpty() && !gmailMatches(msg, labels, query)) continue;
            result.add(msg);
        }
        result.sort(Comparator.comparing((JsonObject x) -> dateOf(x, "ReceivedDateTime")).reversed());
        int max = Integer.parseInt(q.getOrDefault("maxResults", "100"));
        int from = Integer.parseInt(q.getOrDefault("pageToken", "0"));
        JsonArray page = new JsonArray();
        for (int i = from; i < Math.min(result.size(), from + max); i++) {
            JsonObject ref = new JsonObject();
            ref.addProperty("id", id(result.get(i)));
            ref.addProperty("threadId", str(result.get(i), "threadId"));
            page.add(ref);
        }
        JsonObject o = new JsonObject();
        o.add("messages", page);
        if (from + max < result.size()) o.addProperty("nextPageToken", String.valueOf(from + max));
        o.addProperty("resultSizeEstimate", result.size());
        return new Reply(200, o);
    }

    boolean gmailMatches(JsonObject msg, List<String> labels, String query) {
        for (String term : query.split("\\s+")) {
            String t = term.toLowerCase(Locale.ROOT);
            if (t.equals("in:anywhere")) continue;
            if (t.startsWith("in:")) {
                // in: is compared with the stored label ids as written, case included, so in:inbox
                // finds nothing while in:INBOX works. Gmail takes label names in any case.
                if (!labels.contains(term.substring(3))) return false;
            } else if (t.startsWith("before:")) {
                // before: and after: accept only yyyy/MM/dd with two-digit month and day; other
                // forms throw and give 500. They count from midnight UTC, while Gmail reads query
                // dates as midnight Pacific time.
                Instant before = LocalDate.parse(t.substring(7), DateTimeFormatter.ofPattern("yyyy/MM/dd")).atStartOfDay(ZoneOffset.UTC).toInstant();
                if (!(dateOf(msg, "ReceivedDateTime").compareTo(before) < 0)) return false;
            } else if (t.startsWith("after:")) {
                Instant after = LocalDate.parse(t.substring(6), DateTimeFormatter.ofPattern("yyyy/MM/dd")).atStartOfDay(ZoneOffset.UTC).toInstant();
                if (dateOf(msg, "ReceivedDateTime").compareTo(after) < 0) return false;
            } else if (t.equals("has:attachment")) {
                if (array(msg, "Attachments").size() == 0) return false;
            } else if (t.startsWith("from:")) {
                if (!GSON.toJson(msg.get("From")).toLowerCase(Locale.ROOT).contains(t.substring(5))) return false;
            } else if (t.startsWith("to:")) {
                if (!GSON.toJson(msg.get("ToRecipients")).toLowerCase(Locale.ROOT).contains(t.substring(3))) return false;
            } else if (t.startsWith("subject:")) {
                if (!String.valueOf(str(msg, "Subject")).toLowerCase(Locale.ROOT).contains(t.substring(8))) return false;
            } else if (!GSON.toJson(msg).toLowerCase(Locale.ROOT).contains(t)) {
                return false;
            }
        }
        return true;
    }

    /** Gmail batch: each part is "GET /gmail/v1/users/me/{messages|threads}/{id}"; the answer is multipart/mixed. */
    Reply batch(Account a, Request r) {
        StringBuilder out = new StringBuilder();
        // Only GET lines for messages or threads are picked out of the batch body. Parts with
        // other methods or paths get no answer part at all, whereas Gmail answers every part.
        Matcher get = Pattern.compile("GET /gmail/v1/users/me/(messages|threads)/([^\\s?]+)").matcher(r.text());
        int part = 0;
        while (get.find()) {
            out.append("--").append(BATCH_BOUNDARY).append("\r\n");
            // Answer parts are numbered response-1, response-2 and so on in order. Gmail names
            // each one response- followed by the Content-ID of the matching request part, which
            // this code does not read.
            out.append("Content-Type: application/http\r\nContent-ID: <response-").append(++part).append(">\r\n\r\n");
            JsonElement body;
            String status;
            try {
                body = get.group(1).equals("messages") ? a.gmailView(a.messages.get(get.group(2))) : a.thread(get.group(2));
                status = "200 OK";
            } catch (HttpError e) {
                body = e.body;
                status = e.code + " Not Found";
            }
            out.append("HTTP/1.1 ").append(status).append("\r\nContent-Type: application/json; charset=UTF-8\r\n\r\n");
            out.append(GSON.toJson(body)).append("\r\n");
        }
        out.append("--").append(BATCH_BOUNDARY).append("--\r\n");
        return new Reply(200, out.toString(), "multipart/mixed; boundary=" + BATCH_BOUNDARY);
    }

    /** Resumable upload start: remembers what to do and hands out the upload URL in Location. */
    Reply startUpload(Account a, Request r, String rest) {
        JsonObject session = new JsonObject();
        session.addProperty("account", a.email);
        session.addProperty("target", rest);
        session.add("request", r.json());
        String uploadId = "up-" + (++counter);
        uploads.put(uploadId, session);
        Reply reply = new Reply(200, (JsonElement) null);
        reply.headers.put("Location", url() + "upload/gmail/v1/users/me/" + rest + "?uploadType=resumable&upload_id=" + uploadId);
        return reply;
    }

    /** The PUT of the raw message to an upload URL: stores the draft, or sends the mail. */
    Reply finishUpload(Request r) {
        JsonObject session = uploads.remove(r.query.get("upload_id"));
        if (session == null) throw new HttpError(404, "404", "unknown upload");
        Account a = accounts.get(str(session, "account"));
        JsonObject parsed = parseRfc822(r.text());
        String target = str(session, "target");
        JsonObject request = session.getAsJsonObject("request");
        JsonObject requestMessage = request.has("message") ? request.getAsJsonObject("message") : request;
        String threadId = str(requestMessage, "threadId");
        if (target.equals("messages/send") || target.equals("drafts/send")) {
            if (target.equals("drafts/send") && request.has("id")) {
                JsonObject draft = a.draftById(str(request, "id"));
                if (draft != null) {
                    a.messages.remove(draft, ++counter);
                    a.history("messagesDeleted", draft, null);
                }
            }
            if (threadId != null) parsed.addProperty("ConversationId", threadId);
            JsonObject sent = parsed.deepCopy();
            deliver(a, parsed, false);
            JsonObject stored = a.putGmail(sent, threadId != null ? threadId : "thread-" + (++counter), "SENT");
            JsonObject o = new JsonObject();
            o.addProperty("id", id(stored));
            o.addProperty("threadId", str(stored, "threadId"));
            o.add("labelIds", stored.get("labelIds"));
            // drafts/send answers here with {"id", "message"}, a draft shape. Gmail's drafts.send
            // answers with the sent Message resource itself.
            if (target.equals("drafts/send")) {
                JsonObject wrapped = new JsonObject();
                wrapped.addProperty("id", str(request, "id"));
                wrapped.add("message", o);
                return new Reply(200, wrapped);
            }
            return new Reply(200, o);
        }
        // drafts (create) or drafts/{id} (update)
        if (!target.equals("drafts")) {
            JsonObject old = a.draftById(target.substring(7));
            if (old != null) {
                a.messages.remove(old, ++counter);
                a.history("messagesDeleted", old, null);
            }
        }
        JsonObject draft = a.putGmail(parsed, threadId != null ? threadId : "thread-" + (++counter), "DRAFT");
        draft.addProperty("DraftId", target.equals("drafts") ? "r-" + (++counter) : target.substring(7));
        JsonObject message = new JsonObject();
        message.addProperty("id", id(draft));
        message.addProperty("threadId", str(draft, "threadId"));
        message.add("labelIds", draft.get("labelIds"));
        JsonObject o = new JsonObject();
        o.addProperty("id", str(draft, "DraftId"));
        o.add("message", message);
        return new Reply(200, o);
    }

    /** Headers From/To/Cc/Bcc/Subject and the text of a message/rfc822 upload, as an Outlook-shaped message. */
    static JsonObject parseRfc822(String raw) {
        String[] parts = raw.replace("\r\n", "\n").split("\n\n", 2);
        Map<String, String> headers = new LinkedHashMap<>();
        String last = null;
        for (String line : parts[0].split("\n")) {
            if ((line.startsWith(" ") || line.startsWith("\t")) && last != null) {
                headers.put(last, headers.get(last) + " " + line.trim());
            } else if (line.contains(":")) {
                last = line.substring(0, line.indexOf(':')).trim().toLowerCase(Locale.ROOT);
                headers.put(last, line.substring(line.indexOf(':') + 1).trim());
            }
        }
        JsonObject msg = new JsonObject();
        msg.addProperty("Subject", decodeWords(headers.getOrDefault("subject", "")));
        msg.add("ToRecipients", recipients(headers.get("to")));
        msg.add("CcRecipients", recipients(headers.get("cc")));
        msg.add("BccRecipients", recipients(headers.get("bcc")));
        JsonObject body = new JsonObject();
        body.addProperty("ContentType", "HTML");
        String text = parts.length > 1 ? parts[1] : "";
        // Only the first text/html part's text is kept, and any Content-Transfer-Encoding such as
        // base64 or quoted-printable is left undecoded. Attachment parts of the upload are
        // dropped, so mail sent or saved through this path carries no attachments.
        Matcher html = Pattern.compile("(?s)Content-Type: text/html[^\n]*\n(?:[^\n]+\n)*\n(.*?)\n--").matcher(text);
        body.addProperty("Content", html.find() ? html.group(1) : text);
        msg.add("Body", body);
        return msg;
    }

    /** RFC 2047 encoded words in a header (=?charset?Q?...?= or =?charset?B?...?=) as plain text. */
    static String decodeWords(String header) {
        Matcher m = Pattern.compile("=\\?([^?]+)\\?([QqBb])\\?(.*?)\\?=").matcher(header);
        StringBuffer out = new StringBuffer();
        while (m.find()) {
            java.nio.charset.Charset charset = java.nio.charset.Charset.forName(m.group(1));
            String text = m.group(3);
            String decoded;
            if (m.group(2).equalsIgnoreCase("B")) {
                decoded = new String(Base64.getDecoder().decode(text), charset);
            } else {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                for (int i = 0; i < text.length(); i++) {
                    char c = text.charAt(i);
                    if (c == '=' && i + 2 < text.length()) {
                        bytes.write(Integer.parseInt(text.substring(i + 1, i + 3), 16));
                        i += 2;
                    } else {
                        bytes.write(c == '_' ? ' ' : c);
                    }
                }
                decoded = new String(bytes.toByteArray(), charset);
            }
            m.appendReplacement(out, Matcher.quoteReplacement(decoded));
        }
        m.appendTail(out);
        return out.toString();
    }

    static JsonArray recipients(String header) {
        JsonArray list = new JsonArray();
        if (header == null) return list;
        // "Name <address>" (the name may be quoted or an encoded word) or a bare address
        Matcher m = Pattern.compile("\"?([^\",<]*?)\"?\\s*<([^\\s<>,]+@[^\\s<>,]+)>|([^\\s<>,\"]+@[^\\s<>,\"]+)").matcher(header);
        while (m.find()) {
            JsonObject address = new JsonObject();
            address.addProperty("Name", m.group(3) != null ? m.group(3) : m.group(1).trim().isEmpty() ? m.group(2) : decodeWords(m.group(1).trim()));
            address.addProperty("Address", m.group(3) != null ? m.group(3) : m.group(2));
            JsonObject recipient = new JsonObject();
            recipient.add("EmailAddress", address);
            list.add(recipient);
        }
        return list;
    }

    // ---------------------------------------------------------------- Google Calendar

    Reply googleCalendar(Account a, Request r, String rest) {
        String[] s = segments(rest);
        String m = r.method;
        if (rest.startsWith("users/me/calendarList")) {
            JsonObject o = new JsonObject();
            o.add("items", toArray(a.calendars.live()));
            return new Reply(200, o);
        }
        if (s.length >= 3 && s[0].equals("calendars") && s[2].equals("events")) {
            // The calendar id is compared literally, so the alias primary that Google Calendar
            // accepts works only if a stored calendar has that id.
            String calendarId = s[1];
            if (s.length == 3 && m.equals("GET")) {
                Map<String, String> q = r.query;
                long since = q.containsKey("syncToken") ? Long.parseLong(q.get("syncToken")) : -1;
                JsonArray items = new JsonArray();
                // All matching events come back in one answer: maxResults, pageToken, singleEvents
                // and orderBy are not read, and no nextPageToken is given. A syncToken is never
                // rejected as expired with 410.
                for (Map.Entry<String, Long> e : a.events.changes.entrySet()) {
                    JsonObject event = a.events.byId.get(e.getKey());
                    if (!calendarId.equals(str(event, "calendarId"))) continue;
                    boolean removed = a.events.removed.containsKey(e.getKey());
                    if (since >= 0 ? e.getValue() <= since : removed) continue;
                    if (since < 0 && !inRange(event.getAsJsonObject("start"), event.getAsJsonObject("end"), q.get("timeMin"), q.get("timeMax"))) continue;
                    if (removed) {
                        JsonObject gone = new JsonObject();
                        gone.addProperty("id", id(event));
                        gone.addProperty("status", "cancelled");
                        items.add(gone);
                    } else {
                        items.add(event);
                    }
                }
                JsonObject o = new JsonObject();
                o.add("items", items);
                o.addProperty("nextSyncToken", String.valueOf(counter));
                JsonArray reminders = new JsonArray();
                JsonObject popup = new JsonObject();
                popup.addProperty("method", "popup");
                popup.addProperty("minutes", 10);
                reminders.add(popup);
                // The default reminders are always one popup 10 minutes before, not the calendar's
                // own setting.
                o.add("defaultReminders", reminders);
                return new Reply(200, o);
            }
            if (s.length == 3 && m.equals("POST")) {
                JsonObject event = r.json();
                event.addProperty("id", "gevent-" + (++counter));
                event.addProperty("calendarId", calendarId);
                event.addProperty("status", "confirmed");
                event.addProperty("created", now());
                event.addProperty("updated", now());
                a.events.put(event, ++counter);
                return new Reply(200, event);
            }
            JsonObject event = a.events.get(s[3]);
            if (m.equals("PATCH")) {
                merge(event, r.json());
                event.addProperty("updated", now());
                a.events.touch(event, ++counter);
                return new Reply(200, event);
            }
            if (m.equals("DELETE")) {
                a.events.remove(event, ++counter);
                return new Reply(204, (JsonElement) null);
            }
            if (m.equals("GET")) return new Reply(200, event);
        }
        throw new HttpError(404, "404", "No route for " + m + " " + r.path);
    }

    // ---------------------------------------------------------------- state

    /** Items of one kind with the change number of each; removed items stay as tombstones for delta queries. */
    static class Collection {
        final String idKey;
        /** Item ids in the order of their last change, with that change's number (an item's fields change, its id does not). */
        final LinkedHashMap<String, Long> changes = new LinkedHashMap<>();
        final Map<String, JsonObject> byId = new HashMap<>();
        final Map<String, Long> removed = new HashMap<>();

        Collection(String idKey) {
            this.idKey = idKey;
        }

        void put(JsonObject item, long change) {
            byId.put(str(item, idKey), item);
            changes.put(str(item, idKey), change);
        }

        void touch(JsonObject item, long change) {
            changes.remove(str(item, idKey));
            put(item, change);
        }

        void remove(JsonObject item, long change) {
            touch(item, change);
            removed.put(str(item, idKey), change);
        }

        List<JsonObject> live() {
            List<JsonObject> list = new ArrayList<>();
            for (String id : changes.keySet()) {
                if (!removed.containsKey(id)) list.add(byId.get(id));
            }
            return list;
        }

        JsonObject get(String id) {
            for (JsonObject item : live()) {
                if (id.equals(str(item, idKey))) return item;
            }
            throw new HttpError(404, "ErrorItemNotFound", "The specified object was not found in the store: " + id);
        }
    }

    public class Account {
        public final String email;
        final String id;
        final String name;
        final boolean gmail;
        String accessToken;
        String refreshToken;
        boolean expired;
        final Collection folders = new Collection("Id");
        final Collection labels = new Collection("id");
        final Collection messages;
        final Collection calendars;
        final Collection events;
        final Collection contacts = new Collection("Id");
        final List<JsonObject> history = new ArrayList<>();

        Account(JsonObject seed) {
            email = str(seed, "email");
            id = str(seed, "id") != null ? str(seed, "id") : "id-" + email;
            name = str(seed, "name");
            gmail = "gmail".equals(str(seed, "type"));
            accessToken = str(seed, "accessToken");
            refreshToken = str(seed, "refreshToken");
            expired = bool(seed, "tokenExpired");
            messages = new Collection(gmail ? "id" : "Id");
            calendars = new Collection(gmail ? "id" : "Id");
            events = new Collection(gmail ? "id" : "Id");
            for (JsonElement e : array(seed, "folders")) folders.put(e.getAsJsonObject(), ++counter);
            for (JsonElement e : array(seed, "labels")) labels.put(e.getAsJsonObject(), ++counter);
            for (JsonElement e : array(seed, "calendars")) calendars.put(e.getAsJsonObject(), ++counter);
            for (JsonElement e : array(seed, "events")) events.put(gmail ? e.getAsJsonObject() : outlookTimes(e.getAsJsonObject()), ++counter);
            for (JsonElement e : array(seed, "contacts")) contacts.put(e.getAsJsonObject(), ++counter);
            for (JsonElement e : array(seed, "messages")) {
                JsonObject msg = e.getAsJsonObject();
                msg.add("Attachments", withIds(array(msg, "Attachments")));
                msg.addProperty("HasAttachments", array(msg, "Attachments").size() > 0);
                if (gmail) {
                    JsonArray labelIds = msg.getAsJsonArray("labelIds");
                    msg.remove("labelIds");
                    List<String> list = new ArrayList<>();
                    for (JsonElement l : labelIds) list.add(l.getAsString());
                    putGmail(msg, str(msg, "threadId"), list.toArray(new String[0]));
                } else {
                    stamp(msg);
                    messages.put(msg, ++counter);
                }
            }
        }

        // Outlook ----------------------------------------------------

        String rootFolderId() {
            return folders.live().isEmpty() ? "root" : str(folders.live().get(0), "ParentFolderId");
        }

        JsonObject wellKnown(String name) {
            for (JsonObject f : folders.live()) {
                if (name.equalsIgnoreCase(str(f, "WellKnownName"))) return f;
            }
            throw new HttpError(404, "ErrorFolderNotFound", "no folder " + name);
        }

        /** A folder by id or by well-known name (inbox, sentitems, junkemail, ...). */
        JsonObject folder(String idOrName) {
            for (JsonObject f : folders.live()) {
                if (idOrName.equals(str(f, "Id")) || idOrName.equalsIgnoreCase(str(f, "WellKnownName"))) return f;
            }
            throw new HttpError(404, "ErrorItemNotFound", "The specified folder could not be found in the store: " + idOrName);
        }

        JsonObject folderView(JsonObject folder) {
            JsonObject view = folder.deepCopy();
            int total = 0, unread = 0, children = 0;
            for (JsonObject m : messages.live()) {
                if (id(folder).equals(str(m, "ParentFolderId"))) {
                    total++;
                    if (!bool(m, "IsRead")) unread++;
                }
            }
            for (JsonObject f : folders.live()) {
                if (id(folder).equals(str(f, "ParentFolderId"))) children++;
            }
            view.addProperty("TotalItemCount", total);
            view.addProperty("UnreadItemCount", unread);
            view.addProperty("ChildFolderCount", children);
            return view;
        }

        void stamp(JsonObject msg) {
            if (!msg.has("ReceivedDateTime")) msg.addProperty("ReceivedDateTime", now());
            if (!msg.has("CreatedDateTime")) msg.addProperty("CreatedDateTime", str(msg, "ReceivedDateTime"));
            if (!msg.has("SentDateTime")) msg.addProperty("SentDateTime", str(msg, "ReceivedDateTime"));
            if (!msg.has("LastModifiedDateTime")) msg.addProperty("LastModifiedDateTime", now());
            if (!msg.has("ConversationId")) msg.addProperty("ConversationId", "conv-" + (++counter));
            if (!msg.has("InternetMessageId")) msg.addProperty("InternetMessageId", "<" + (++counter) + "@standin>");
            if (!msg.has("Importance")) msg.addProperty("Importance", "Normal");
            if (!msg.has("InferenceClassification")) msg.addProperty("InferenceClassification", "Focused");
            if (!msg.has("IsRead")) msg.addProperty("IsRead", false);
            if (!msg.has("IsDraft")) msg.addProperty("IsDraft", false);
            if (!msg.has("Body")) {
                JsonObject body = new JsonObject();
                body.addProperty("ContentType", "HTML");
                body.addProperty("Content", "");
                msg.add("Body", body);
            }
            if (msg.has("From") && !msg.has("Sender")) msg.add("Sender", msg.get("From"));
            if (!msg.has("From")) {
                JsonObject from = new JsonObject();
                JsonObject address = new JsonObject();
                address.addProperty("Name", name);
                address.addProperty("Address", email);
                from.add("EmailAddress", address);
                msg.add("From", from);
                msg.add("Sender", from);
            }
            msg.addProperty("HasAttachments", array(msg, "Attachments").size() > 0);
            msg.addProperty("@odata.type", "#Microsoft.OutlookServices.Message");
        }

        JsonObject messageView(JsonObject msg, boolean expand) {
            JsonObject view = msg.deepCopy();
            String text = str(msg.getAsJsonObject("Body"), "Content");
            // BodyPreview here is the whole body with its tags stripped, while Outlook cuts its
            // preview to the first 255 characters.
            view.addProperty("BodyPreview", text == null ? "" : text.replaceAll("<[^>]*>", "").trim());
            JsonArray attachments = new JsonArray();
            // Attachments, without their bytes, are put into every message answer. Outlook returns
            // an Attachments list only when $expand asks for it.
            for (JsonElement e : array(msg, "Attachments")) attachments.add(withoutBytes(e.getAsJsonObject()));
            view.add("Attachments", attachments);
            if (!view.has("SingleValueExtendedProperties")) view.add("SingleValueExtendedProperties", new JsonArray());
            // a meeting request's $expand=Microsoft.OutlookServices.EventMessage/Event: the event as it is now
            for (JsonObject event : events.live()) {
                if (expand && id(event).equals(str(msg, "EventId"))) {
                    JsonObject shown = event.deepCopy();
                    shown.addProperty("Calendar@odata.navigationLink", "https://outlook.office.com/api/v2.0/Users('" + email + "')/Calendars('" + str(event, "CalendarId") + "')");
                    view.add("Event", shown);
                }
            }
            view.remove("EventId");
            return view;
        }

        JsonObject contactView(JsonObject contact) {
            JsonObject view = contact.deepCopy();
            view.remove("Photo");
            return view;
        }

        // Gmail ------------------------------------------------------

        /** Stores an Outlook-shaped message as a Gmail message (its Id becomes a Gmail id). */
        JsonObject putGmail(JsonObject msg, String threadId, String... labelIds) {
            if (!msg.has("id")) msg.addProperty("id", "g" + Long.toHexString(++counter));
            msg.addProperty("threadId", threadId);
            JsonArray labels = new JsonArray();
            for (String l : labelIds) labels.add(l);
            msg.add("labelIds", labels);
            if (!msg.has("ReceivedDateTime")) msg.addProperty("ReceivedDateTime", now());
            if (!msg.has("From")) {
                JsonObject from = new JsonObject();
                JsonObject address = new JsonObject();
                address.addProperty("Name", name);
                address.addProperty("Address", email);
                from.add("EmailAddress", address);
                msg.add("From", from);
            }
            messages.put(msg, ++counter);
            history("messagesAdded", msg, null);
            return msg;
        }

        JsonObject draftById(String draftId) {
            for (JsonObject m : messages.live()) {
                if (draftId.equals(str(m, "DraftId")) || draftId.equals(str(m, "id"))) return m;
            }
            return null;
        }

        void relabel(JsonObject msg, String add, String remove) {
            JsonArray labels = msg.getAsJsonArray("labelIds");
            JsonArray changed = new JsonArray();
            if (add != null && !labelIds(msg).contains(add)) {
                labels.add(add);
                changed.add(add);
                history("labelsAdded", msg, changed);
            }
            if (remove != null && labels.remove(new com.google.gson.JsonPrimitive(remove))) {
                changed.add(remove);
                history("labelsRemoved", msg, changed);
            }
            messages.touch(msg, ++counter);
        }

        void history(String kind, JsonObject msg, JsonArray labelIds) {
            JsonObject ref = new JsonObject();
            ref.addProperty("id", id(msg));
            ref.addProperty("threadId", str(msg, "threadId"));
            ref.add("labelIds", msg.get("labelIds").deepCopy());
            JsonObject state = new JsonObject();
            state.add("message", ref);
            if (labelIds != null) state.add("labelIds", labelIds);
            JsonArray list = new JsonArray();
            list.add(state);
            JsonObject record = new JsonObject();
            record.addProperty("id", String.valueOf(++counter));
            record.add(kind, list);
            history.add(record);
        }

        JsonObject labelView(JsonObject label) {
            JsonObject view = label.deepCopy();
            int total = 0, unread = 0;
            for (JsonObject m : messages.live()) {
                List<String> ids = labelIds(m);
                if (ids.contains(id(label))) {
                    total++;
                    if (ids.contains("UNREAD")) unread++;
                }
            }
            view.addProperty("messagesTotal", total);
            view.addProperty("messagesUnread", unread);
            if (!view.has("type")) view.addProperty("type", "user");
            return view;
        }

        JsonObject thread(String threadId) {
            JsonArray list = new JsonArray();
            for (JsonObject m : messages.live()) {
                if (threadId.equals(str(m, "threadId"))) list.add(gmailView(m));
            }
            if (list.size() == 0) throw new HttpError(404, "404", "Requested entity was not found.");
            JsonObject o = new JsonObject();
            o.addProperty("id", threadId);
            o.addProperty("historyId", String.valueOf(counter));
            o.add("messages", list);
            return o;
        }

        /** The Gmail resource: payload with headers and a multipart/mixed body (html part, attachment parts). */
        JsonObject gmailView(JsonObject msg) {
            JsonObject o = new JsonObject();
            o.addProperty("id", id(msg));
            o.addProperty("threadId", str(msg, "threadId"));
            o.add("labelIds", msg.get("labelIds").deepCopy());
            String html = str(msg.getAsJsonObject("Body"), "Content");
            // The snippet is likewise the whole text with tags stripped, not the short excerpt
            // Gmail gives.
            o.addProperty("snippet", html == null ? "" : html.replaceAll("<[^>]*>", "").trim());
            o.addProperty("historyId", String.valueOf(counter));
            o.addProperty("internalDate", String.valueOf(dateOf(msg, "ReceivedDateTime").toEpochMilli()));
            JsonObject payload = new JsonObject();
            payload.addProperty("partId", "");
            payload.addProperty("mimeType", "multipart/mixed");
            payload.addProperty("filename", "");
            JsonArray headers = new JsonArray();
            header(headers, "From", format(msg.get("From")));
            header(headers, "To", formatAll(array(msg, "ToRecipients")));
            if (array(msg, "CcRecipients").size() > 0) header(headers, "Cc", formatAll(array(msg, "CcRecipients")));
            header(headers, "Subject", str(msg, "Subject"));
            header(headers, "Date", DateTimeFormatter.RFC_1123_DATE_TIME.format(dateOf(msg, "ReceivedDateTime").atZone(ZoneOffset.UTC)));
            header(headers, "Message-ID", "<" + id(msg) + "@standin>");
            payload.add("headers", headers);
            JsonObject emptyBody = new JsonObject();
            emptyBody.addProperty("size", 0);
            payload.add("body", emptyBody);
            JsonArray parts = new JsonArray();
            JsonObject htmlPart = new JsonObject();
            htmlPart.addProperty("partId", "0");
            htmlPart.addProperty("mimeType", "text/html");
            htmlPart.addProperty("filename", "");
            JsonArray htmlHeaders = new JsonArray();
            header(htmlHeaders, "Content-Type", "text/html; charset=UTF-8");
            htmlPart.add("headers", htmlHeaders);
            JsonObject htmlBody = new JsonObject();
            byte[] bytes = (html == null ? "" : html).getBytes(StandardCharsets.UTF_8);
            htmlBody.addProperty("size", bytes.length);
            htmlBody.addProperty("data", Base64.getUrlEncoder().encodeToString(bytes));
            htmlPart.add("body", htmlBody);
            parts.add(htmlPart);
            int n = 1;
            for (JsonElement e : array(msg, "Attachments")) {
                JsonObject att = e.getAsJsonObject();
                JsonObject part = new JsonObject();
                part.addProperty("partId", String.valueOf(n++));
                part.addProperty("mimeType", str(att, "ContentType"));
                part.addProperty("filename", str(att, "Name"));
                JsonArray partHeaders = new JsonArray();
                header(partHeaders, "Content-Type", str(att, "ContentType") + "; name=\"" + str(att, "Name") + "\"");
                header(partHeaders, "Content-Disposition", (bool(att, "IsInline") ? "inline" : "attachment") + "; filename=\"" + str(att, "Name") + "\"");
                if (att.has("ContentId")) header(partHeaders, "Content-ID", "<" + str(att, "ContentId") + ">");
                part.add("headers", partHeaders);
                JsonObject body = new JsonObject();
                body.addProperty("size", Base64.getDecoder().decode(str(att, "ContentBytes")).length);
                body.addProperty("attachmentId", str(att, "Id"));
                part.add("body", body);
                parts.add(part);
            }
            payload.add("parts", parts);
            o.add("payload", payload);
            return o;
        }
    }

    // ---------------------------------------------------------------- helpers

    static void header(JsonArray headers, String name, String value) {
        JsonObject h = new JsonObject();
        h.addProperty("name", name);
        h.addProperty("value", value);
        headers.add(h);
    }

    static String format(JsonElement recipient) {
        if (recipient == null || recipient.isJsonNull()) return "";
        JsonObject address = recipient.getAsJsonObject().getAsJsonObject("EmailAddress");
        String name = str(address, "Name");
        return (name == null || name.isEmpty() ? "" : "\"" + name + "\" ") + "<" + str(address, "Address") + ">";
    }

    static String formatAll(JsonArray recipients) {
        List<String> list = new ArrayList<>();
        for (JsonElement e : recipients) list.add(format(e));
        return String.join(", ", list);
    }

    static String address(JsonElement recipient) {
        return str(recipient.getAsJsonObject().getAsJsonObject("EmailAddress"), "Address");
    }

    static List<String> labelIds(JsonObject msg) {
        List<String> list = new ArrayList<>();
        for (JsonElement e : array(msg, "labelIds")) list.add(e.getAsString());
        return list;
    }

    JsonArray withIds(JsonArray attachments) {
        for (JsonElement e : attachments) {
            JsonObject att = e.getAsJsonObject();
            if (!att.has("Id")) att.addProperty("Id", "att-" + (++counter));
            if (!att.has("@odata.type")) att.addProperty("@odata.type", "#Microsoft.OutlookServices.FileAttachment");
            if (att.has("ContentBytes")) {
                // the server reads base64 with line breaks (as Android's Base64.DEFAULT writes it) and keeps the bytes
                byte[] bytes = Base64.getMimeDecoder().decode(str(att, "ContentBytes"));
                att.addProperty("ContentBytes", Base64.getEncoder().encodeToString(bytes));
                if (!att.has("Size")) att.addProperty("Size", bytes.length);
            }
            if (!att.has("IsInline")) att.addProperty("IsInline", false);
        }
        return attachments;
    }

    static JsonObject withoutBytes(JsonObject attachment) {
        JsonObject copy = attachment.deepCopy();
        copy.remove("ContentBytes");
        return copy;
    }

    static JsonObject values(List<JsonObject> items) {
        JsonObject o = new JsonObject();
        o.add("value", toArray(items));
        return o;
    }

    static JsonArray toArray(List<JsonObject> items) {
        JsonArray a = new JsonArray();
        for (JsonObject item : items) a.add(item);
        return a;
    }

    static void merge(JsonObject target, JsonObject changes) {
        for (Map.Entry<String, JsonElement> e : changes.entrySet()) {
            if (e.getKey().equals("Id") || e.getKey().equals("id")) continue;
            target.add(e.getKey(), e.getValue());
        }
    }

    /** Outlook answers event times in UTC with seven fraction digits, whatever zone they were written in. */
    static JsonObject outlookTimes(JsonObject event) {
        for (String field : new String[]{"Start", "End"}) {
            JsonObject time = event.get(field) instanceof JsonObject ? event.getAsJsonObject(field) : null;
            if (time == null || str(time, "DateTime") == null) continue;
            Instant at;
            try {
                at = java.time.LocalDateTime.parse(str(time, "DateTime").replaceAll("\\.\\d+$", ""))
                        .atZone(java.time.ZoneId.of(str(time, "TimeZone"))).toInstant();
            } catch (RuntimeException e) {
                at = instant(str(time, "DateTime"));
            }
            // All event times are returned in UTC. The Prefer: outlook.timezone header, which
            // makes Outlook answer in another zone, is not read.
            time.addProperty("DateTime", DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSSSSSS").withZone(ZoneOffset.UTC).format(at));
            time.addProperty("TimeZone", "UTC");
        }
        return event;
    }

    static boolean inRange(JsonObject start, JsonObject end, String from, String to) {
        if (from == null && to == null) return true;
        Instant s = timeOf(start), e = timeOf(end);
        if (to != null && s != null && !s.isBefore(instant(to))) return false;
        return from == null || e == null || e.isAfter(instant(from));
    }

    static Instant timeOf(JsonObject time) {
        if (time == null) return null;
        String value = str(time, "DateTime") != null ? str(time, "DateTime") : str(time, "dateTime") != null ? str(time, "dateTime") : str(time, "date");
        return value == null ? null : instant(value);
    }

    static Instant dateOf(JsonObject item, String field) {
        JsonElement e = item.get(field);
        if (e != null && e.isJsonObject()) {
            Instant t = timeOf(e.getAsJsonObject());
            return t == null ? Instant.EPOCH : t;
        }
        return e == null || e.isJsonNull() ? Instant.EPOCH : instant(e.getAsString());
    }

    /** ISO date-times with or without zone (no zone = UTC), or a plain date. */
    static Instant instant(String value) {
        String v = value.trim().replace(' ', '+');
        if (v.length() == 10) return LocalDate.parse(v).atStartOfDay(ZoneOffset.UTC).toInstant();
        try {
            return java.time.OffsetDateTime.parse(v).toInstant();
        } catch (RuntimeException e) {
            return java.time.LocalDateTime.parse(v.replaceAll("\\.\\d+$", "")).toInstant(ZoneOffset.UTC);
        }
    }

    static String now() {
        return DateTimeFormatter.ISO_INSTANT.format(Instant.now().truncatedTo(java.time.temporal.ChronoUnit.SECONDS));
    }

    /** An attendee's answer as the server keeps it: the response and when it was given. */
    static JsonObject responseStatus(String response) {
        JsonObject status = new JsonObject();
        status.addProperty("Response", response);
        status.addProperty("Time", now());
        return status;
    }

    static String id(JsonObject item) {
        return str(item, "Id") != null ? str(item, "Id") : str(item, "id");
    }

    /** Moves each yyyy-MM-dd that begins a string of the tree (a date or date-time) by the given days. */
    static void moveDates(JsonElement tree, long days) {
        if (tree.isJsonArray()) {
            JsonArray array = tree.getAsJsonArray();
            for (int i = 0; i < array.size(); i++) array.set(i, movedDate(array.get(i), days));
        } else if (tree.isJsonObject()) {
            for (Map.Entry<String, JsonElement> entry : tree.getAsJsonObject().entrySet()) entry.setValue(movedDate(entry.getValue(), days));
        }
    }

    static JsonElement movedDate(JsonElement e, long days) {
        if (!e.isJsonPrimitive() || !e.getAsJsonPrimitive().isString()) {
            moveDates(e, days);
            return e;
        }
        String s = e.getAsString();
        if (!s.matches("\\d{4}-\\d{2}-\\d{2}([T ].*)?")) return e;
        return new com.google.gson.JsonPrimitive(LocalDate.parse(s.substring(0, 10)).plusDays(days) + s.substring(10));
    }

    static String str(JsonObject o, String key) {
        if (o == null) return null;
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    static boolean bool(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e != null && !e.isJsonNull() && e.getAsBoolean();
    }

    static JsonArray array(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || !e.isJsonArray() ? new JsonArray() : e.getAsJsonArray();
    }

    static String[] segments(String rest) {
        String trimmed = rest.replaceAll("^/+|/+$", "");
        return trimmed.isEmpty() ? new String[0] : trimmed.split("/");
    }

    static Map<String, String> parseQuery(String raw) {
        Map<String, String> q = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) return q;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            try {
                String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1).replace("+", "%2B"), "UTF-8");
                q.put(key, value);
            } catch (IOException | IllegalArgumentException e) {
                throw new HttpError(400, "BadRequest", "bad query " + raw);
            }
        }
        return q;
    }

    static String joinQuery(Map<String, String> q) {
        List<String> parts = new ArrayList<>();
        for (Map.Entry<String, String> e : q.entrySet()) parts.add(e.getKey() + "=" + enc(e.getValue()));
        return String.join("&", parts);
    }

    static String enc(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8").replace("+", "%20");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) out.write(buffer, 0, n);
        return out.toByteArray();
    }
}

/*
 * Turns composed mail data into a raw MIME message, uploads such a message file with an HTTP PUT,
 * and edits comma-separated thread-label key strings. buildMimeMessage copies a
 * ComposingBodyVO.Message into a MimeMessageBuilder. writeDraftRequest or writeComposingRequest
 * then streams the whole message to the caller's OutputStream and returns a request object holding
 * only the thread id. uploadToLocation takes an upload URL from a response's Location header and
 * passes it to uploadFile, which sends the file through Ion. It deletes the file once a result
 * arrives. Label keys have the form threadId_labelId_#, and updateLabels rewrites a joined list of
 * them when a thread moves between labels.
 */
package app.format;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import app.format.SchedulerProvider.SchedulerType;

import com.galtavel.app.data.model.vo.ComposingBodyVO;
import com.galtavel.app.data.model.vo.EmailAddressVO;
import com.galtavel.app.data.model.vo.MessageAttachmentVO;
import com.galtavel.app.data.model.vo.MessageBodyVO;
import com.galtavel.app.data.model.vo.RecipientVO;
import com.galtavel.app.data.model.vo.gmail.GComposingRequest;
import com.galtavel.app.data.model.vo.gmail.GDraftRequest;
import com.galtavel.app.util.GlobalUtils;

import com.koushikdutta.ion.HeadersResponse;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.builder.Builders;
import com.koushikdutta.ion.builder.LoadBuilder;
import com.onegravity.rteditor.utils.io.IOUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import retrofit2.HttpException;
import retrofit2.Response;

import rx.Observable;

import org.apache.commons.codec.EncoderException;
import org.apache.commons.codec.net.QCodec;

public class GmailHelper {

    /**
     * Each response from attachmentIdObservable must carry a Location header naming the upload
     * URL. If the header is missing or empty, the chain fails with an HttpException before any
     * upload starts. The temporary file is deleted only in doOnNext, so a failed upload leaves it
     * on disk.
     */
    public static Observable<? extends Object> uploadToLocation(Context context, File file, Observable<Response<Object>> attachmentIdObservable, Class<?> cls) {
        return attachmentIdObservable.flatMap(response -> {
            // get returns null when the header is absent, and TextUtils.isEmpty treats null and ""
            // alike.
            String location = response.headers().get("Location");
            if (TextUtils.isEmpty(location)) {
                return Observable.error(new HttpException(response));
            }
            return Observable.just(location);
        }).flatMap(s -> uploadFile(context, file, cls, s)).doOnNext(result -> {
            file.delete();
            Log.e("Gmail", "Delete tmp " + file.getAbsolutePath());
        });
    }

    /**
     * Wraps Ion's callback API in an Observable that emits exactly one parsed result of type cls,
     * or one error. Downstream observers run on the EMAIL scheduler from SchedulerProvider.
     */
    public static <T> Observable<T> uploadFile(Context context, File file, Class<T> cls, String str) {
        return Observable.<T>create(subscriber -> {
            // The length goes through an int cast, matching the int length handed to setStreamBody
            // below.
            long length = (int) file.length();
            FileInputStream fis = null;
            try {
                // The stream is held twice: the final local can be captured by the callback
                // lambda, and fis lets the catch block close whatever was opened.
                final FileInputStream stream = new FileInputStream(file);
                fis = stream;
                LoadBuilder<Builders.Any.B> upload = Ion.with(context);
                // The headers below are chained on the builder cast to Builders.Any.B.
                // Content-Range sends the whole file as a single range, so a 1000-byte file gives
                // "bytes 0-999/1000".
                upload.load("PUT", str);
                ((Builders.Any.B) upload)
                        .addHeader("Content-Length", String.valueOf(length))
                        .addHeader("Content-Range", "bytes 0-" + (length - 1L) + "/" + length)
                        .addHeader("Content-Type", "message/rfc822")
                        .uploadProgress((done, total) -> Log.e("Upload", done + "/" + total))
                        .setStreamBody(stream, (int) length)
                        .as(cls)
                        .withResponse()
                        .setCallback((throwable, response) -> {
                            Log.e("Upload", String.valueOf(throwable) + " " + String.valueOf(response));
                            // The stream is closed inside the callback rather than after
                            // setCallback returns, because Ion reads the body asynchronously. It
                            // is closed whatever the outcome.
                            IOUtils.closeQuietly(stream);
                            if (throwable != null || response == null) {
                                subscriber.onError(throwable);
                                return;
                            }
                            HeadersResponse headers = response.getHeaders();
                            int code = headers.code();
                            // Any status of 400 or above becomes a GlobalUtils.HttpErrorException
                            // carrying the code and message. Lower codes emit the parsed result.
                            if (code >= 400) {
                                subscriber.onError(new GlobalUtils.HttpErrorException(code, headers.message()));
                                return;
                            }
                            subscriber.onNext(response.getResult());
                            subscriber.onCompleted();
                        });
            } catch (IOException exception) {
                // Opening the FileInputStream is the only step here that throws IOException. fis
                // is whatever was assigned before the failure.
                Log.e("Gmail", exception.getMessage(), exception);
                IOUtils.closeQuietly(fis);
                subscriber.onError(exception);
            }
        }).observeOn(SchedulerProvider.forType(SchedulerType.EMAIL));
    }
    /**
     * Builds a comma-joined key list, for example thread "t1" with labels INBOX and STARRED gives
     * "t1_INBOX_#,t1_STARRED_#". A null or empty label list gives "".
     */
    public static String toLabelKeys(String threadId, List<String> labelKeys) {
        if (labelKeys == null || labelKeys.isEmpty()) return "";
        String labelKey = threadLabelKey(threadId, labelKeys.get(0));
        for (int i = 1; i < labelKeys.size(); i ++) {
            labelKey += ",";
            labelKey += threadLabelKey(threadId, labelKeys.get(i));
        }
        return labelKey;
    }

    /**
     * The "_#" suffix closes each key, and stripLabelKey removes it together with the thread
     * prefix.
     */
    public static String threadLabelKey(String threadId, String labelId) {
        return threadId + "_" + labelId + "_#";
    }

    /**
     * Collects recipients, subject, body and attachments in public fields, and writes nothing
     * until writeHeaders runs. The output uses "\n" line endings. Its shape is the headers, then a
     * multipart/mixed section whose first part is the HTML body (wrapped in multipart/related when
     * inline parts exist), followed by regular attachments.
     */
    public static class MimeMessageBuilder {
        public static String getBoundaryFormat() {
            return BOUNDARY_HEADER_FORMAT;
        }

        public static String getBoundaryPrefix() {
            return BOUNDARY_MARKER_PREFIX;
        }

        /**
         * QCodec produces RFC 1522 Q-encoded words, so the subject and display names can hold
         * non-ASCII text inside a header.
         */
        public static QCodec QUOTED_PRINTABLE_CODEC = new QCodec();

        /**
         * A random UUID serves as the boundary, so it is very unlikely to appear inside part
         * content.
         */
        public static String generateBoundary() {
            return UUID.randomUUID().toString();
        }

        /**
         * Null entries are skipped, so a null content or name writes nothing rather than "null".
         * getBytes uses the platform default charset.
         */
        public static void writeStrings(OutputStream os, String... strs) throws IOException {
            for (String str : strs) {
                if (str != null) os.write(str.getBytes());
            }
        }

        /**
         * Returns null when encoding fails. For a null subject that null makes writeHeader leave
         * out the Subject line.
         */
        public static String encodeWord(String str) {
            try {
                return QUOTED_PRINTABLE_CODEC.encode(str);
            } catch (EncoderException e) {
                e.printStackTrace();
                return null;
            }
        }

        public static String encodeHeader(String str) {
            return encodeWord(str);
        }

        public static class MimeAddress {
            public String name;
            public String address;

            public MimeAddress(String name, String address) {
                this.name = name;
                this.address = address;
            }

            @Override
            public String toString() {
                // A missing name, or a name equal to the address, gives the bare address.
                // Otherwise the encoded name comes before the address in angle brackets.
                if (name == null || TextUtils.equals(name, address)) {
                    return address;
                } else {
                    return String.format("%s <%s>", encodeHeader(name), address);
                }
            }
        }

        public static class MimeAttachment {
            public static String CONTENT_ID_FORMAT = "<%s>";
            public static String CONTENT_TYPE_FORMAT = "Content-Type: %s; name=\"%s\"";
            public static String DISPOSITION_FORMAT = "Content-Disposition: %s; filename=\"%s\"";

            public String contentType;
            public String name;
            public String contentBytes;
            public String contentId;

            public MimeAttachment(String contentType, String name, String contentBytes, String contentId) {
                this.contentType = contentType;
                this.name = name;
                this.contentBytes = contentBytes;
                this.contentId = contentId;
            }

            /**
             * Writes one part of an enclosing multipart: boundary line, headers, blank line,
             * body. Inline parts carry a Content-ID so HTML can refer to them through cid: links.
             */
            public void writePart(OutputStream os, String boundary, boolean isInline) throws IOException {
                // Boundary
                writeStrings(os, getBoundaryPrefix(), boundary, NEW_LINE);

                String disposition = isInline ? "inline" : "attachment";
                // Content-Type
                writeStrings(os, String.format(CONTENT_TYPE_FORMAT, contentType, name), NEW_LINE);
                // Content-Transfer-Encoding
                writeStrings(os, "Content-Transfer-Encoding: base64", NEW_LINE);
                // Content-Disposition
                writeStrings(os, String.format(DISPOSITION_FORMAT, disposition, name), NEW_LINE);

                // Inline parts get their contentId in angle brackets, so contentId "img1" gives
                // "Content-ID: <img1>". Regular attachments get a Description header with the name
                // instead.
                if (isInline) {
                    writeStrings(os, "Content-ID: ", String.format(CONTENT_ID_FORMAT, contentId), NEW_LINE);
                } else {
                    writeStrings(os, "Description: ", name, NEW_LINE);
                }
                // The blank line ends the part headers, and the body starts after it.
                writeStrings(os, NEW_LINE);

                // Content Body
                if (contentBytes == null) return;

                // Any non-file value is taken as already base64, matching the
                // Content-Transfer-Encoding header written above.
                if (!contentBytes.startsWith("file://")) {
                    writeStrings(os, contentBytes, NEW_LINE);
                    return;
                }

                String filePath = contentBytes.substring(7); // remove "file://"
                File file = new File(filePath);
                // If the file is missing, the part keeps its headers but has an empty body.
                if (!file.exists()) return;
                try (InputStream fs = new FileInputStream(file)) {
                    // 4095 is a multiple of 3, so each full read encodes without "=" padding, and
                    // the chunks join into one continuous base64 body. The line breaks that
                    // Base64.DEFAULT inserts are allowed in MIME base64.
                    byte[] buffer = new byte[(4 * 1024 - 1)];
                    int len;
                    while ((len = fs.read(buffer)) > 0) {
                        os.write(Base64.encode(buffer, 0, len, Base64.DEFAULT));
                    }
                    os.write(NEW_LINE_BYTES);
                }
            }
        }

        /**
         * The constructor creates all five lists, so the writers never see a null list.
         */
        public List<MimeAddress> to;
        public List<MimeAddress> cc;
        public List<MimeAddress> bcc;
        public String subject;
        public MimeAddress from;

        public List<MimeAttachment> attachments;
        public List<MimeAttachment> inlineAttachments;
        /**
         * When body is null, writeBody returns at once, so neither the multipart section nor any
         * attachment is written.
         */
        public MimeTextBody body;
        /**
         * The builder writes to this stream, but nothing in the class flushes or closes it.
         */
        public OutputStream outputStream;

        public MimeMessageBuilder(OutputStream os) {
            outputStream = os;
            to = new ArrayList<>();
            cc = new ArrayList<>();
            bcc = new ArrayList<>();
            attachments = new ArrayList<>();
            inlineAttachments = new ArrayList<>();
        }

        public MimeMessageBuilder setFrom(String name, String address) {
            from = new MimeAddress(name, address);
            return this;
        }

        /**
         * A null recipient is ignored. A non-null one must have a non-null emailAddress.
         */
        public MimeMessageBuilder setFromRecipient(RecipientVO recipientVO) {
            if (recipientVO != null) {
                EmailAddressVO toAddress = recipientVO.emailAddress;
                setFrom(toAddress.name, toAddress.address);
            }
            return this;
        }

        public MimeMessageBuilder addTo(String name, String address) {
            to.add(new MimeAddress(name, address));
            return this;
        }

        /**
         * A null or empty list leaves the builder unchanged. The same holds for the Cc and Bcc
         * variants.
         */
        public MimeMessageBuilder addToRecipients(List<RecipientVO> toAddressList) {
            if(toAddressList == null || toAddressList.isEmpty()) return this;
            for (final RecipientVO recipient : toAddressList) {
                EmailAddressVO toAddress = recipient.emailAddress;
                addTo(toAddress.name, toAddress.address);
            }
            return this;
        }

        public MimeMessageBuilder addCc(String name, String address) {
            cc.add(new MimeAddress(name, address));
            return this;
        }

        public MimeMessageBuilder addCcRecipients(List<RecipientVO> ccAddressList) {
            if(ccAddressList == null || ccAddressList.isEmpty()) return this;
            for (final RecipientVO recipient : ccAddressList) {
                EmailAddressVO ccAddress = recipient.emailAddress;
                addCc(ccAddress.name, ccAddress.address);
            }
            return this;
        }


        public MimeMessageBuilder setSubject(String subject) {
            this.subject = subject;
            return this;
        }

        public MimeMessageBuilder addBcc(String name, String address) {
            bcc.add(new MimeAddress(name, address));
            return this;
        }

        public MimeMessageBuilder addBccRecipients(List<RecipientVO> bccAddressList) {
            if(bccAddressList == null || bccAddressList.isEmpty()) return this;
            for (final RecipientVO recipient : bccAddressList) {
                EmailAddressVO bccAddress = recipient.emailAddress;
                addBcc(bccAddress.name, bccAddress.address);
            }
            return this;
        }

        public MimeMessageBuilder addAttachment(String contentType, String name, String contentBytes) {
            attachments.add(new MimeAttachment(contentType, name, contentBytes, null));
            return this;
        }

        /**
         * Unlike the other adders, this returns void, so it cannot be chained.
         */
        public final void addAttachmentVo(final MessageAttachmentVO attachment) {
            addAttachment(attachment.contentType, attachment.name, attachment.contentBytes);
        }

        /**
         * The isInline flag routes each attachment either into inlineAttachments, written inside
         * multipart/related next to the HTML, or into attachments, written as mixed parts.
         */
        public MimeMessageBuilder addAttachments(List<MessageAttachmentVO> attachments) {
            if(attachments == null || attachments.isEmpty()) return this;
            for (final MessageAttachmentVO attachment : attachments) {
                if (attachment.isInline) {
                    addInlineAttachmentVo(attachment);
                } else {
                    addAttachmentVo(attachment);
                }
            }
            return this;
        }

        public MimeMessageBuilder setBody(MessageBodyVO bodyVO) {
            if (bodyVO == null) return this;
            body = new MimeTextBody(bodyVO.content);
            return this;
        }

        public MimeMessageBuilder addInlineAttachment(String contentType, String name, String contentBytes) {
            // The name is reused as the Content-ID. addInlineAttachmentVo passes
            // attachment.contentId as the name, so both the filename and the Content-ID come from
            // that id.
            inlineAttachments.add(new MimeAttachment(contentType, name, contentBytes, name));
            return this;
        }

        public final void addInlineAttachmentVo(final MessageAttachmentVO attachment) {
            addInlineAttachment(attachment.contentType, attachment.contentId, attachment.contentBytes);
        }

        public static String CONTENT_TYPE_MULTIPART_MIXED = "Content-Type: multipart/mixed";
        /**
         * Joined with CONTENT_TYPE_MULTIPART_MIXED, this gives Content-Type: multipart/mixed;
         * boundary="<uuid>".
         */
        public static String BOUNDARY_HEADER_FORMAT = "%s; boundary=\"%s\"";
        public static String BOUNDARY_MARKER_PREFIX = "--";
        public static String NEW_LINE = "\n";
        public static byte[] NEW_LINE_BYTES = NEW_LINE.getBytes();

        /**
         * A null value skips the header entirely. A MimeAddress is rendered through its toString.
         */
        public void writeHeader(String headerName, Object value) throws IOException {
            if (value == null) return;
            writeStrings(outputStream, headerName, String.valueOf(value), NEW_LINE);
        }

        /**
         * Writes one header line with addresses separated by ", ", for example "To: a, b" for two
         * entries. An empty list writes no line at all.
         */
        public void writeAddresses(String headerName, List<MimeAddress> addressList) throws IOException {
            if (addressList.isEmpty()) return;
            outputStream.write(headerName.getBytes());
            outputStream.write(addressList.get(0).toString().getBytes());
            final byte[] splitter = ", ".getBytes();
            for (int i = 1; i < addressList.size(); i++) {
                outputStream.write(splitter);
                outputStream.write(addressList.get(i).toString().getBytes());
            }
            outputStream.write(NEW_LINE_BYTES);
        }

        public static void writeParts(OutputStream os, String[] strs) throws IOException {
            writeStrings(os, strs);
        }

        /**
         * This is the only call needed to produce the whole message, since it ends by writing the
         * body. Headers have to come first, because the body's Content-Type line is the last
         * header.
         */
        public void writeHeaders() throws IOException {
            writeHeader("Subject: ", encodeHeader(subject));
            writeHeader("From: ", from);
            writeAddresses("To: ", to);
            writeAddresses("Cc: ", cc);
            writeAddresses("Bcc: ", bcc);
            writeBody();
        }

        /**
         * Each part is followed by a blank line before the next boundary.
         */
        public final void writeAttachments(String boundary) throws IOException {
            if (attachments.isEmpty()) return;
            for (final MimeAttachment attachment : attachments) {
                attachment.writePart(outputStream, boundary, false);
                outputStream.write(NEW_LINE_BYTES);
            }
        }

        /**
         * The layout is a Content-Type line with a new boundary and a blank line, then
         * "--boundary", the body part, and each attachment opened by its own "--boundary".
         */
        public void writeBody() throws IOException {
            if (body == null) return;
            final String boundary = generateBoundary();
            // Content-Type
            String contentType = String.format(BOUNDARY_HEADER_FORMAT, CONTENT_TYPE_MULTIPART_MIXED, boundary);
            writeStrings(outputStream, contentType, NEW_LINE, NEW_LINE);

            final String boundaryMarkerPrefix = BOUNDARY_MARKER_PREFIX;

            // Boundary
            writeStrings(outputStream, boundaryMarkerPrefix, boundary, NEW_LINE);

            body.writeContent(outputStream, inlineAttachments);

            // Regular attachments share the outer boundary. The line after them, "--boundary--",
            // closes the mixed section.
            writeAttachments(boundary);

            // Final Boundary
            writeStrings(outputStream, boundaryMarkerPrefix, boundary, boundaryMarkerPrefix, NEW_LINE);
        }

        public static class MimeTextBody {

            public static String HTML_CONTENT_TYPE = "Content-Type: text/html; charset=\"UTF-8\"";
            public static String RELATED_CONTENT_TYPE = "Content-Type: multipart/related";
            /**
             * 8bit means the HTML content is written as raw text, not transfer-encoded.
             */
            public static String ENCODING_HEADER = "Content-Transfer-Encoding: 8bit";

            public String content;

            public MimeTextBody(String content) {
                this.content = content;
            }

            public void writeContent(OutputStream os, List<MimeAttachment> inlineAttachments) throws IOException {
                // Without inline parts, the body is one text/html part placed directly in the
                // outer multipart/mixed.
                if (inlineAttachments.isEmpty()) {
                    writeParts(os, new String[]{HTML_CONTENT_TYPE, NEW_LINE});

                    writeParts(os, new String[]{ENCODING_HEADER, NEW_LINE, NEW_LINE});

                    writeParts(os, new String[]{content, NEW_LINE});

                    return;
                }

                // The nested multipart/related section gets its own boundary, separate from the
                // outer mixed boundary, so that the two levels of nesting stay distinct.
                final String boundary = generateBoundary();
                writeParts(os, new String[]{
                        String.format(getBoundaryFormat(), RELATED_CONTENT_TYPE, boundary),
                        NEW_LINE, NEW_LINE});

                writeParts(os, new String[]{getBoundaryPrefix(), boundary, NEW_LINE});

                writeParts(os, new String[]{HTML_CONTENT_TYPE, NEW_LINE});

                writeParts(os, new String[]{ENCODING_HEADER, NEW_LINE, NEW_LINE});

                writeParts(os, new String[]{content, NEW_LINE});

                // Inline parts follow the HTML part under the related boundary, so cid: references
                // in the HTML resolve within the same section.
                for (final MimeAttachment attachment : inlineAttachments) {
                    attachment.writePart(os, boundary, true);
                    os.write(NEW_LINE_BYTES);
                }

                writeParts(os, new String[]{getBoundaryPrefix(), boundary, getBoundaryPrefix(), NEW_LINE});
            }
        }
    }

    /**
     * Splits on commas, removes the first entry exactly equal to labelKey, and joins again. For
     * example "a,b,c" without "b" gives "a,c". A key that is not present leaves the list as it
     * was.
     */
    public static String removeLabel(String labelString, String labelKey) {
        List<String> labels = new ArrayList<>(Arrays.asList(labelString.split(",")));
        labels.remove(labelKey);
        return TextUtils.join(",", labels);
    }

    /**
     * The MIME message goes to os. The returned request carries only the thread id.
     */
    public static GDraftRequest writeDraftRequest(ComposingBodyVO.Message message, OutputStream os) throws IOException {
        buildMimeMessage(message, os).writeHeaders();
        return new GDraftRequest(message.threadId);
    }

    public static GComposingRequest writeComposingRequest(ComposingBodyVO.Message message, OutputStream os) throws IOException {
        buildMimeMessage(message, os).writeHeaders();
        return new GComposingRequest(message.threadId);
    }

    /**
     * Adding steps only fill the builder, so their order does not matter. All writing happens
     * later in writeHeaders.
     */
    public static MimeMessageBuilder buildMimeMessage(ComposingBodyVO.Message message, OutputStream os) {
        MimeMessageBuilder builder = new MimeMessageBuilder(os);
        builder.setSubject(message.subject);
        builder.setFromRecipient(message.from);
        builder.addToRecipients(message.to);
        builder.addCcRecipients(message.cc);
        builder.addBccRecipients(message.bcc);
        builder.setBody(message.body);
        builder.addAttachments(message.attachments);
        return builder;
    }

    /**
     * The branches test substrings of toLabel in a fixed order: TRASH, SPAM, INBOX, ARCHIVE, then
     * SENT or DRAFT. For example labelKeys "t1_INBOX_#" with toLabel "t1_TRASH_#" gives
     * "t1_TRASH_#". "t1_STARRED_#" with the same toLabel gives "t1_STARRED_#,t1_TRASH_#".
     * Replacements use replaceAll, so the key is matched as a regular expression.
     */
    public static String updateLabels(String labelKeys, String threadId, String fromLabelKey, String toLabel) {
        if (toLabel.contains("TRASH")) {
            if (labelKeys.contains("INBOX")) {
                labelKeys = labelKeys.replaceAll(threadLabelKey(threadId, "INBOX"), toLabel);
            } else if (labelKeys.contains("SPAM")) {
                labelKeys = labelKeys.replaceAll(threadLabelKey(threadId, "SPAM"), toLabel);
            } else if (!labelKeys.contains("TRASH")) {
                labelKeys = TextUtils.join(",", Arrays.asList(labelKeys, toLabel));
            }
        } else if (toLabel.contains("SPAM")) {
            if (labelKeys.contains("INBOX")) {
                labelKeys = labelKeys.replaceAll(threadLabelKey(threadId, "INBOX"), toLabel);
            } else if (labelKeys.contains("TRASH")) {
                labelKeys = labelKeys.replaceAll(threadLabelKey(threadId, "TRASH"), toLabel);
            } else if (!labelKeys.contains("SPAM")) {
                labelKeys = TextUtils.join(",", Arrays.asList(labelKeys, toLabel));
            }
        } else if (toLabel.contains("INBOX")) {
            if (labelKeys.contains("SPAM")) {
                labelKeys = labelKeys.replaceAll(threadLabelKey(threadId, "SPAM"), toLabel);
            } else if (labelKeys.contains("TRASH")) {
                labelKeys = labelKeys.replaceAll(threadLabelKey(threadId, "TRASH"), toLabel);
            } else if (labelKeys.contains("INBOX")) {
                // The list already contains INBOX, so moving to INBOX only removes the source key.
                labelKeys = removeLabel(labelKeys, fromLabelKey);
            } else {
                labelKeys = labelKeys.replaceAll(fromLabelKey, toLabel);
            }
        } else if (toLabel.contains("ARCHIVE")) {
            if (labelKeys.contains("INBOX")) {
                // Archiving removes the thread's INBOX key and adds no key.
                labelKeys = removeLabel(labelKeys, threadLabelKey(threadId, "INBOX"));
            }
        } else if (toLabel.contains("SENT") || toLabel.contains("DRAFT")) {
            // sent and draft labels leave the keys unchanged
        } else if (fromLabelKey.contains("CATEGORY_")) {
            // A move from a CATEGORY_ label adds the target and keeps the source key.
            labelKeys = TextUtils.join(",", Arrays.asList(labelKeys, toLabel));
        } else {
            // If the target is already present, only the source key is dropped. Otherwise the
            // source key is replaced by the target.
            if (labelKeys.contains(toLabel)) {
                labelKeys = removeLabel(labelKeys, fromLabelKey);
            } else {
                labelKeys = labelKeys.replaceAll(fromLabelKey, toLabel);
            }
        }
        return labelKeys;
    }

    /**
     * Removes every occurrence of "thread_", not only a leading one. toThreadLabel below adds the
     * prefix.
     */
    public static String stripThreadPrefix(String threadId) {
        return threadId.replace("thread_", "");
    }

    public static String toThreadLabel(String labelId) {
        return "thread_" + labelId;
    }

    public static List<String> stripLabelKeys(String threadId, List<String> labelKeys) {
        List<String> labels = new ArrayList<>();
        for (final String key : labelKeys) {
            labels.add(stripLabelKey(threadId, key));
        }
        return labels;
    }

    /**
     * Reverses threadLabelKey, so "t1_INBOX_#" with thread "t1" gives "INBOX".
     */
    public static String stripLabelKey(String threadId, String labelKey) {
        return labelKey.replace(threadId + "_", "").replace("_#", "");
    }

    public static String toStandardBase64(String base64) {
        if (base64 != null && !base64.startsWith("file://")) {
            if (base64.contains("-")) base64 = base64.replaceAll("-", "+"); // URL-safe to standard alphabet
            if (base64.contains("_")) base64 = base64.replaceAll("_", "/"); // URL-safe to standard alphabet
        }
        return base64;
    }
}

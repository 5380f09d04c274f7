/*
 * Writes a message as JSON straight to an OutputStream by hand, so attachment files can be
 * streamed in as Base64 instead of built into one string, then uploads the prepared temp file with
 * Ion and emits the parsed response through an RxJava Observable. Field writers end each member
 * with a comma, and writeAttachments writes its array without one, so Attachments must stay the
 * last member in writeMessageWrapped. Null fields are skipped entirely. The temp file is deleted
 * after a successful response.
 */
package app.format;

import android.content.Context;
import android.util.Base64;
import android.util.Log;

import com.galtavel.app.data.model.vo.ComposingBodyVO;
import com.galtavel.app.data.model.vo.MessageAttachmentVO;
import com.galtavel.app.data.model.vo.RecipientVO;
import com.galtavel.app.data.model.vo.SingleValueExtendedPropertyItemVO;
import com.galtavel.app.util.GlobalUtils;
import com.google.gson.Gson;

import app.format.SchedulerProvider;
import com.koushikdutta.ion.HeadersResponse;
import com.koushikdutta.ion.Ion;
import com.onegravity.rteditor.utils.io.IOUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

import rx.Observable;

public class MessageJsonWriter {
    /**
     * Written after the closing brace of every message by writeMessageWrapped.
     */
    public static final byte[] doubleNewline = "\n\n".getBytes();
    public static final byte[] quote = "\"".getBytes();
    public static final byte[] colon = ":".getBytes();
    public static final byte[] comma = ",".getBytes();
    public static final byte[] openBracket = "[".getBytes();
    public static final byte[] closeBracket = "]".getBytes();

    public static void writeMessage(ComposingBodyVO.Message message, OutputStream out) throws IOException {
        writeMessageJson(out, message);
    }

    public static void writeComposingBody(ComposingBodyVO composingBodyVO, OutputStream out) throws IOException{
        writeComposingJson(out, composingBodyVO);
    }

    // Create temporary file.
    public static File createTempFile(Context context) {
        File cacheDir = context.getCacheDir();
        File f = new File(cacheDir, System.currentTimeMillis() + ".tmp");
        return f;
    }

    public static String escapeJson(String text) {
        if (text == null) {
            return null;
        }

        String escaped = new Gson().toJson(text);
        return escaped.substring(1, escaped.length() - 1);
    }

    // Post temporary file and delete afterward
    public static <T> Observable<T> postFile(Context context, String accessToken, String url, File tmpFile, Class<T> clz) {

        return uploadFile(context, accessToken, url, "POST", tmpFile, clz);
    }

    /**
     * Nothing runs until subscription; each subscriber opens the file and sends its own request.
     */
    public static <T> Observable<T> uploadFile(Context context, String accessToken, String url, String method, File tmpFile, Class<T> clz) {

        return Observable.<T>create((singleEmitter) -> {
            // The body length is passed as an int, so the file must be under 2 GiB.
            int sentSize = (int) tmpFile.length();
            FileInputStream uploadStream = null;
            try {
                FileInputStream openedStream = new FileInputStream(tmpFile);
                uploadStream = openedStream;
                // The token string is used as the whole Authorization header value, so any scheme
                // prefix must already be part of it.
                Ion.with(context).load(method, url).addHeader("Authorization", accessToken)
                        .addHeader("Content-Type", "application/json; charset=utf-8")
                        .uploadProgress((written, total) -> {
                            Log.e("Upload", written + "/" + total);
                        }).setStreamBody(openedStream, sentSize).as(clz)
                        .withResponse().setCallback((ex, result)-> {
                            Log.e("Upload", ex + " " + result);
                            // The stream is closed in the completion callback, once the request
                            // has finished either way.
                            IOUtils.closeQuietly(openedStream);
                            if (ex != null || result == null) {
                                singleEmitter.onError(ex);
                            } else {
                                HeadersResponse rspHeaders = result.getHeaders();
                                int sc = rspHeaders.code();
                                // A status of 400 or above becomes an HttpErrorException with the
                                // code and message; otherwise the parsed body is emitted, then
                                // completion.
                                if (sc >= 400) {
                                    String msg = rspHeaders.message();
                                    singleEmitter.onError(new GlobalUtils.HttpErrorException(sc, msg));
                                } else {
                                    singleEmitter.onNext(result.getResult());
                                    singleEmitter.onCompleted();
                                }
                            }
                        });
            } catch (IOException ex)  {
                Log.e("Outlook", ex.getMessage(), ex);
                IOUtils.closeQuietly(uploadStream);
                singleEmitter.onError(ex);
            }
        }).doOnNext((t)->{
            tmpFile.delete();
            Log.e("Outlook", "Delete tmp " + tmpFile.getAbsolutePath());
        }).observeOn(SchedulerProvider.forType(SchedulerProvider.SchedulerType.EMAIL));
    }

    public static void writeAttachments(OutputStream out, List<MessageAttachmentVO> attachments) throws IOException {
        // The key and brackets are always written, so null or empty input gives "Attachments":[].
        writeBytes(out, MessageJsonWriter.quote, "Attachments".getBytes(),
                MessageJsonWriter.quote, MessageJsonWriter.colon, MessageJsonWriter.openBracket);
        if (attachments != null && !attachments.isEmpty()) {
            // Holds the last index: every earlier attachment is followed by a comma and the last
            // one is written on its own.
            int size = attachments.size() - 1;

            int i;
            for(i = 0; i < size; ++i) {
                MessageAttachmentVO attachment = attachments.get(i);
                writeAttachmentJson(out, attachment);
                out.write(MessageJsonWriter.comma);
            }
            writeAttachmentJson(out, attachments.get(size));
        }
        // No comma follows the array, so this must be the final member of the object.
        MessageJsonWriter.writeBytes(out, new byte[][]{MessageJsonWriter.closeBracket});
    }

    public static void writeContentBytes(OutputStream out, String src) throws IOException {
        if (src == null) {
            return;
        }
        boolean isFileUri = src.startsWith("file://");
        writeBytes(out, MessageJsonWriter.quote, "ContentBytes".getBytes(),
                MessageJsonWriter.quote, MessageJsonWriter.colon, MessageJsonWriter.quote);
        // A value that is not a file URI is written verbatim between the quotes, without JSON
        // escaping.
        if (!isFileUri) {
            writeStrings(out, src);
            MessageJsonWriter.writeBytes(out, MessageJsonWriter.quote, MessageJsonWriter.comma);
        } else {
            String filePath = src.substring("file://".length());
            File file = new File(filePath);
            // A missing file gives an empty string value rather than an error.
            if (!file.exists()) {
                writeBytes(out, quote, MessageJsonWriter.comma);
                return;
            }

            InputStream in = new FileInputStream(file);
            try {
                // 4095 is a multiple of 3, so every full buffer encodes to Base64 with no padding
                // and consecutive chunks join into one string; NO_WRAP keeps line breaks out of
                // the JSON string.
                byte[] buffer = new byte[4095];
                for(int n = in.read(buffer); n > 0; n = in.read(buffer)) {
                    out.write(Base64.encode(buffer, 0, n, Base64.NO_WRAP));
                }
            } catch (Throwable error) {
                try {
                    in.close();
                } catch (Throwable closeError) {
                    error.addSuppressed(closeError);
                }
                throw error;
            }
            in.close();
            writeBytes(out, quote, MessageJsonWriter.comma);
        }
    }

    public static void writeExtendedProperties(OutputStream out, String name, List<SingleValueExtendedPropertyItemVO>
            values) throws IOException {
        // Null or empty lists omit the key entirely; otherwise the array ends with "]," like the
        // other members.
        if (values != null && !values.isEmpty()) {
            writeBytes(out, MessageJsonWriter.quote, name.getBytes(),
                    MessageJsonWriter.quote, MessageJsonWriter.colon, MessageJsonWriter.openBracket);
            int size = values.size() - 1;

            int i;
            for(i = 0; i < size; ++i) {
                SingleValueExtendedPropertyItemVO val = values.get(i);
                writePropertyJson(out, val);
                out.write(MessageJsonWriter.comma);
            }

            writePropertyJson(out, values.get(size));
            writeBytes(out, MessageJsonWriter.closeBracket, MessageJsonWriter.comma);
        }
    }

    public static void writeStringField(OutputStream out, String name, String val) throws IOException{
        writeField(out, name, val, false);
    }

    public static void writeField(OutputStream out, String name, String val, boolean noComma)
            throws IOException {
        // A null value writes nothing at all, not even the comma, so the following member still
        // lines up.
        if (val == null) {
            return;
        }
        writeBytes(out, MessageJsonWriter.quote, name.getBytes(),
                MessageJsonWriter.quote, MessageJsonWriter.colon);
        writeBytes(out, MessageJsonWriter.quote, escapeJson(val).getBytes(),
                MessageJsonWriter.quote);
        // noComma is set for the last member inside an object, where a trailing comma is not
        // allowed.
        if (!noComma) {
            out.write(MessageJsonWriter.comma);
        }
    }

    public static void writeRecipients(OutputStream out, String name, List<RecipientVO> addresses)
            throws IOException {
        // A null list omits the member, while an empty list still writes "name":[],.
        if (addresses == null) {
            return;
        }
        writeBytes(out, MessageJsonWriter.quote, name.getBytes(),
                MessageJsonWriter.quote, MessageJsonWriter.colon, MessageJsonWriter.openBracket);
        for (int i = 0; i < addresses.size(); i++) {
            writeRecipientJson(out, addresses.get(i));
            // Commas go only between entries, never after the last one.
            if (i != addresses.size() - 1) {
                out.write(MessageJsonWriter.comma);
            }
        }
        writeBytes(out, MessageJsonWriter.closeBracket, MessageJsonWriter.comma);
    }

    public static void writeMessageJson(OutputStream out, ComposingBodyVO.Message message) throws IOException  {
        writeMessageWrapped(out, message, false);
    }

    public static void writeMessageWrapped(OutputStream out, ComposingBodyVO.Message message, boolean wrapMessage) throws IOException {
        // The wrapped form nests the fields in a "Message" object, so the footer must close two
        // braces instead of one.
        writeStrings(out, wrapMessage ? "{\"Message\":{" : "{");

        {
            writeStringField(out, "Subject", message.subject);
            if (message.body != null) {
                writeStrings(out, "\"Body\":{");
                writeStringField(out, "Content", message.body.content);

                // ContentType is the last field of the Body object, hence no trailing comma before
                // its closing brace.
                writeField(out, "ContentType", message.body.contentType, true);
                writeStrings(out, "},");
            }
        }
        writeStringField(out, "Importance", message.importance);
        writeRecipients(out, "ToRecipients", message.to);
        writeRecipients(out, "CcRecipients", message.cc);
        writeRecipients(out, "BccRecipients", message.bcc);
        writeExtendedProperties(out, "SingleValueExtendedProperties", message.singleValueExtendedProperties);
        // Attachments is written last because it is the only member with no trailing comma.
        writeAttachments(out, message.attachments);
        String footer = wrapMessage ? "}}" : "}";
        writeBytes(out, footer.getBytes(), doubleNewline);
    }

    public static void writeComposingJson(OutputStream out, ComposingBodyVO composingBodyVO) throws IOException {
        writeMessageWrapped(out, composingBodyVO.message, true);
    }

    public static void writeAttachmentJson(OutputStream out, MessageAttachmentVO attachmentVO) throws IOException {
        writeStrings(out, "{");
        writeStringField(out, "@odata.type", attachmentVO.dataType);
        writeStringField(out, "Name", attachmentVO.name);
        writeContentBytes(out, attachmentVO.contentBytes);
        writeStringField(out, "ContentId", attachmentVO.contentId);
        // Written unquoted from its string form and last in the object, so no comma follows.
        writeStrings(out, "\"IsInline\":" + attachmentVO.isInline);
        writeStrings(out, "}");
    }

    public static void writeRecipientJson(OutputStream out, RecipientVO recipientVO) throws IOException {
        writeStrings(out, "{\"EmailAddress\":{");
        writeStringField(out, "Name", recipientVO.emailAddress.name);
        // Address is the last field of EmailAddress, so it is written without a comma;
        // emailAddress must not be null.
        writeField(out, "Address", recipientVO.emailAddress.address, true);
        writeStrings(out, "}}");
    }

    public static void writePropertyJson(OutputStream out, SingleValueExtendedPropertyItemVO propertyVO)
            throws IOException {
        writeStrings(out, "{");
        writeStringField(out, "PropertyId", propertyVO.propertyId);
        writeField(out, "Value", propertyVO.value, true);
        writeStrings(out, "}");
    }
    public static void writeStrings(OutputStream out, String ... strings) throws IOException {
        int count = strings.length;

        for(int i = 0; i < count; ++i) {
            // getBytes() uses the platform default charset, which is UTF-8 on Android and matches
            // the declared Content-Type.
            out.write(strings[i].getBytes());
        }

    }

    public static void writeBytes(OutputStream out, byte[] ... chunks) throws IOException {
        int count = chunks.length;

        for(int i = 0; i < count; ++i) {
            out.write(chunks[i]);
        }

    }
}

/*
 * Turns account, calendar, folder and URL data into display values: color and drawable resource
 * ids, calendar names, styled folder labels, URL fragments and name lists that fit a width. The
 * four resource lookups follow the same three steps, so when AccountManager2.getColorTable answers
 * the same way a string lands on the same slot in every table. buildFolderLabels colors its labels
 * through getTextTimeColorAt. joinNamesFitting hands any overflow to ellipsize. Strings are read
 * through the application context held by AmosApplication.
 */
package app.format;

import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.StringRes;

import androidx.core.content.ContextCompat;

import com.galtavel.app.application.AmosApplication;
import com.galtavel.app.data.model.item.CalendarItem;
import com.galtavel.app.data.model.item.EventItem;
import com.galtavel.app.data.model.item.FolderItem;
import com.galtavel.app.data.model.item.MessageItem;
import com.galtavel.app.util.GlobalUtils;
import com.galtavel.mailcalendarforhotmailandoutlook.R;

import app.ui.LabelSpan;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

public class DisplayUtils
{

    /**
     * Each table holds ten ids, read by slot index. The hash fallback uses the table's own length,
     * so a table could grow without leaving range, but a string's slot would then differ between
     * tables.
     */
    public static final int avatarColorIds[] = {R.color.avatar_1, R.color.avatar_2, R.color.avatar_3, R.color.avatar_4, R.color.avatar_5, R.color.avatar_6, R.color.avatar_7, R.color.avatar_8, R.color.avatar_9, R.color.avatar_10};
    public static final int avatarDrawableIds[] = {R.drawable.avatar_1, R.drawable.avatar_2, R.drawable.avatar_3, R.drawable.avatar_4, R.drawable.avatar_5, R.drawable.avatar_6, R.drawable.avatar_7, R.drawable.avatar_8, R.drawable.avatar_9, R.drawable.avatar_10};
    public static final int eventBackgroundIds[] = {R.drawable.bg_event_1, R.drawable.bg_event_2, R.drawable.bg_event_3, R.drawable.bg_event_4, R.drawable.bg_event_5, R.drawable.bg_event_6, R.drawable.bg_event_7, R.drawable.bg_event_8, R.drawable.bg_event_9, R.drawable.bg_event_10};
    public static final int textTimeColorIds[] = {R.color.text_time_event_1, R.color.text_time_event_2, R.color.text_time_event_3, R.color.text_time_event_4, R.color.text_time_event_5, R.color.text_time_event_6, R.color.text_time_event_7, R.color.text_time_event_8, R.color.text_time_event_9, R.color.text_time_event_10};

    /**
     * Picks a slot in three steps: the index from AccountManager2.getColorTable unless it is -1,
     * then slot 0 for a null or empty string, else the hash remainder.
     */
    public static int getAvatarDrawable(String string)
    {
        // An index other than -1 is used as given, so it must already lie within the table.
        int index = AccountManager2.getColorTable(string);
        if (index != -1)
        {
            return avatarDrawableIds[index];
        }

        if (TextUtils.isEmpty(string))
        {
            return avatarDrawableIds[0];
        }

        // no known index: pick one from the string's hash
        index = Math.abs(string.hashCode() % avatarDrawableIds.length);
        // The remainder keeps the sign of the hash, and Math.abs is what keeps the slot in 0 to 9:
        // a hash of -27 gives -27 % 10 = -7, so slot 7.
        return avatarDrawableIds[index];
    }

    public static String getInitial(String string)
    {

        // Null and empty both give an empty string; otherwise the first char is returned, e.g.
        // "mail" gives "m".
        if (TextUtils.isEmpty(string)) return "";
        return string.substring(0, 1);
    }

    public static int resolveAvatarColor(String string)
    {
        // Resolves the resource from getAvatarColorRes to a packed color int through the
        // application context, so the caller needs no Context.
        return ContextCompat.getColor(AmosApplication.getContext(), getAvatarColorRes(string));
    }

    public static int getAvatarColorRes(String string)
    {
        // Same slot choice as getAvatarDrawable, read from avatarColorIds.
        int index = AccountManager2.getColorTable(string);
        if (index != -1)
        {
            return avatarColorIds[index];
        }

        if (TextUtils.isEmpty(string))
        {
            return avatarColorIds[0];
        }

        index = Math.abs(string.hashCode() % avatarColorIds.length);
        return avatarColorIds[index];
    }

    public static int getEventBackgroundRes(String string)
    {
        // Same slot choice as getAvatarDrawable, read from eventBackgroundIds.
        int index = AccountManager2.getColorTable(string);
        if (index != -1)
        {
            return eventBackgroundIds[index];
        }

        if (TextUtils.isEmpty(string))
        {
            return eventBackgroundIds[0];
        }

        index = Math.abs(string.hashCode() % eventBackgroundIds.length);
        return eventBackgroundIds[index];
    }

    public static int getTextTimeColorRes(String string)
    {
        // Same slot choice as getAvatarDrawable, read from textTimeColorIds.
        int index = AccountManager2.getColorTable(string);
        if (index != -1)
        {
            return textTimeColorIds[index];
        }

        if (TextUtils.isEmpty(string))
        {
            return textTimeColorIds[0];
        }

        index = Math.abs(string.hashCode() % textTimeColorIds.length);
        return textTimeColorIds[index];
    }

    /**
     * Returns the label shown for an event's calendar and stores it in calendarIdMap under
     * calendarId when a map is given. With a null map nothing is cached, and every call looks the
     * calendar up again.
     */
    public static String getCalendarName(EventItem item, HashMap<String, String> calendarIdMap)
    {
        String calendarName;
        //reuse cache logic to avoid redundant search when getting calendar name
        if (calendarIdMap != null && calendarIdMap.containsKey(item.calendarId))
        {
            calendarName = calendarIdMap.get(item.calendarId);
        }
        else
        {
            // Items with isNoEvent get an empty name, and that empty name is cached under their
            // calendarId like any other.
            if (item.isNoEvent)
            {
                calendarName = "";
            }
            else
            {
                CalendarItem calendarItem = AccountManager2.getCalendarById(item.calendarId);
                // A calendar that is missing or is the default falls back to the owning account's
                // email; otherwise the calendar item's id field is used.
                if (calendarItem != null && !calendarItem.isDefaultCalendar)
                {
                    calendarName = calendarItem.id;
                }
                else
                {
                    calendarName = AccountManager2.getAccountById(item.accountId).getEmail();
                }
            }

            if (calendarIdMap != null)
            {
                calendarIdMap.put(item.calendarId, calendarName);
            }
        }

        return calendarName;
    }

    public static int getTextTimeColorAt(int num)
    {
        // Wraps any int onto the ten text time colors, dropping the sign after the remainder, so
        // 23 and -13 both give slot 3.
        int index = Math.abs(num % textTimeColorIds.length);
        return textTimeColorIds[index];
    }

    /**
     * Returns the part after the last "?" with "?" put back, e.g. "a?b=1" gives "?b=1" and "a?b?c"
     * gives "?c". A URL with no "?" or ending in "?" gives "", because split drops trailing empty
     * parts.
     */
    public static String getQueryString(String url)
    {
        if (!TextUtils.isEmpty(url))
        {
            // Pattern.quote is needed because split takes a regex, where a bare "?" is a
            // quantifier.
            String[] components = url.split(Pattern.quote("?"));
            if (components.length > 1)
            {
                return "?" + components[components.length - 1];
            }
        }

        return "";
    }

    /**
     * Appends one styled label per folder of the selected messages to ssb and returns the new
     * builder. Folder ids come from every message's comma-separated parentFolderId, deduplicated
     * through the map. Names are resolved only against the first message's account, so
     * selectedMessage must not be empty. Label order follows HashMap key order, not message order.
     */
    public static SpannableStringBuilder buildFolderLabels(Context context, String ssb, List<MessageItem> selectedMessage, boolean addPlusSign, String folderId, boolean isLabelExists)
    {
        SpannableStringBuilder ssbLabel = new SpannableStringBuilder(ssb);

        Map<String, String> map = new HashMap<>();
        int labelSize = 0;
        for (int i = 0; i < selectedMessage.size(); i++)
        {
            String[] ids = selectedMessage.get(i).parentFolderId.split(",");
            for (String folderIds : ids)
            {
                map.put(folderIds, folderIds);
            }
        }
        List<FolderItem> folderItemList = AccountManager2.getAccountById(selectedMessage.get(0).accountId).getListFolders();

        Object[] folderIds = map.keySet().toArray();
        List<String> folderIdsCopy = new ArrayList<>();
        for (int i = 0; i < folderIds.length; i++)
        {
            String value;
            value = (String) folderIds[i];
            // Keeps an id unless it contains "CATEGORY_". When isLabelExists is set, it also drops
            // the id equal to a non-empty folderId, or, when folderId is empty, every id
            // containing "INBOX". With isLabelExists false only the CATEGORY_ rule applies.
            if (!value.contains("CATEGORY_") && ((!isLabelExists || TextUtils.isEmpty(folderId) || !folderIds[i].equals(folderId)) && (!isLabelExists || !TextUtils.isEmpty(folderId) || !value.contains("INBOX"))))
            {
                folderIdsCopy.add(value);
            }
        }
        // Ids with no matching folder add no label, but they still count in folderIdsCopy.size(),
        // which sets the truncation length below.
        for (int i = 0; i < folderIdsCopy.size(); i++)
        {
            for (int j = 0; j < folderItemList.size(); j++)
            {
                if (folderIdsCopy.get(i).equals(folderItemList.get(j).id))
                {
                    // the more labels there are, the shorter each one gets
                    String labelText;
                    if (addPlusSign)
                    {
                        // With addPlusSign, names are cut to 12, 6, 4 or 2 chars for one, two,
                        // three or more ids; e.g. with two ids a 9-char name becomes its first 6
                        // chars.
                        if (folderIdsCopy.size() == 1)
                        {
                            labelText = folderItemList.get(j).displayName.length() > 12 ? folderItemList.get(j).displayName.substring(0, 12) : folderItemList.get(j).displayName;
                        }
                        else if (folderIdsCopy.size() == 2)
                        {
                            labelText = folderItemList.get(j).displayName.length() > 6 ? folderItemList.get(j).displayName.substring(0, 6) : folderItemList.get(j).displayName;
                        }
                        else if (folderIdsCopy.size() == 3)
                        {
                            labelText = folderItemList.get(j).displayName.length() > 4 ? folderItemList.get(j).displayName.substring(0, 4) : folderItemList.get(j).displayName;
                        }
                        else
                        {
                            labelText = folderItemList.get(j).displayName.length() > 2 ? folderItemList.get(j).displayName.substring(0, 2) : folderItemList.get(j).displayName;
                        }
                    }
                    else
                    {
                        labelText = folderItemList.get(j).displayName;
                    }
                    // Two spaces go before the name and one after. The spans start
                    // labelText.length() + 2 chars from the end, so they cover the second leading
                    // space, the name and the trailing space, leaving the first space unstyled as
                    // a gap.
                    ssbLabel.append("  ");
                    ssbLabel.append(labelText);
                    ssbLabel.append(" ");
                    // The inclusive size span also grows over text inserted at its edges, while
                    // the exclusive label span does not.
                    ssbLabel.setSpan(new AbsoluteSizeSpan((int) (context.getResources().getDimension(R.dimen.label_size))), ssbLabel.length() - labelText.length() - 2, ssbLabel.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                    // The color comes from j, the folder's position in the account's folder list,
                    // so a folder keeps its color while that order holds; position 12 gets color
                    // slot 2.
                    ssbLabel.setSpan(new LabelSpan(context, getTextTimeColorAt(j), R.color.label_text), ssbLabel.length() - labelText.length() - 2, ssbLabel.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                    labelSize++;

                    // The break ends the search for this id after its first match, so each id
                    // yields at most one label.
                    break;
                }
            }
            // With addPlusSign at most four labels are built; without it every matching id gets
            // one.
            if (labelSize == 4 && addPlusSign)
            {
                break;
            }
        }
        return ssbLabel;
    }

    public static String getAppString(@StringRes int strId)
    {
        // Resolves strings through AmosApplication's context, so callers need no Context of their
        // own. The Arg variant formats intArg into the string's placeholder.
        return AmosApplication.getContext().getString(strId);
    }

    public static String getAppStringWithArg(@StringRes int strId, int intArg)
    {
        return AmosApplication.getContext().getString(strId, intArg);
    }

    public static String getSwipeActionLabel(int actionType, String key)
    {
        // Maps a stored swipe action code to its label. Only the first code depends on key,
        // picking the right-side or left-side string, so key must be non-null there. Unknown codes
        // give an empty string.
        switch (actionType)
        {
            case 31001:
                return key.equals("key_swipe_right_action") ? getAppString(R.string.setting_action_disable_right) : getAppString(R.string.setting_action_disable_left);
            case 31002:
                return getAppString(R.string.schedule);
            case 31003:
                return getAppString(R.string.archive);
            case 31004:
                return getAppString(R.string.delete);
            case 31005:
                return getAppString(R.string.flag);
            case 31006:
                return getAppString(R.string.read_unread);
            case 31007:
                return getAppString(R.string.text_move);
            default:
                return "";
        }
    }
    /**
     * Returns the last "&"-separated segment with "&" put back, but only if it contains "Token";
     * e.g. "p?a=1&pageToken=x" gives "&pageToken=x". A URL with no "&" is one segment and is
     * returned whole in the same way.
     */
    public static String getTokenParam(String url)
    {
        if (!TextUtils.isEmpty(url))
        {
            String[] components = url.split(Pattern.quote("&"));
            // This check matters: a URL made only of "&" characters splits into an empty array.
            if (components.length > 0)
            {
                String value = components[components.length - 1];
                if (value.contains("Token"))
                {
                    return "&" + value;
                }
            }
        }

        return "";
    }

    /**
     * Finds the first occurrence of param anywhere in url and returns the text after it, up to the
     * next "&", then cuts it again at any "#". E.g. "x?code=42#top" with param "code=" gives "42".
     * An empty url or param, or a param that is not found, gives "".
     */
    public static String getParamValue(String url, String param)
    {
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(param))
        {
            return "";
        }

        int rangeStart = url.indexOf(param);
        if (rangeStart == -1)
        {
            return "";
        }

        int rangeEnd = url.indexOf("&", rangeStart);
        if (rangeEnd == -1)
        {
            rangeEnd = url.length();
        }
        String value = url.substring(rangeStart + param.length(), rangeEnd);
        value = value.split("&|#")[0];
        return value;
    }

    /**
     * Joins names with ", " until the next name would not fit, then ends with " +N" for those left
     * out. Text is measured with attachedTextView's Paint against the decor view width minus the
     * two offsets, which are given in dp. Returns "" unless context is an Activity and the list
     * has items.
     */
    public static String joinNamesFitting(Context context, List<?> namesList, TextView attachedTextView, int horizontalOffset, int rightMargins)
    {
        if (!(context instanceof Activity) || namesList == null || namesList.isEmpty())
        {
            return "";
        }
        Activity activity = (Activity) context;
        View decorView = activity.getWindow().getDecorView();
        int leftOffset = GlobalUtils.dpToPx(horizontalOffset);
        int rightOffset = GlobalUtils.dpToPx(rightMargins);
        int screenWidth = decorView.getWidth() - leftOffset - rightOffset;
        int namesCount = namesList.size();
        String accumulatedText = namesList.get(0).toString();
        // A width of zero or less, as before the decor view is laid out, skips measuring and
        // returns the first name plus "+N" with no space, e.g. "first+2" for three names.
        if (screenWidth <= 0)
        {
            String suffix = (namesCount == 1) ? "" : "+" + (namesCount - 1);
            return accumulatedText + suffix;
        }
        Rect rect = new Rect();
        Paint paint = attachedTextView.getPaint();

        if (namesCount == 1)
        {
            return ellipsize(screenWidth, paint, accumulatedText, "");
        }
        else
        {
            // Each candidate already carries the count that would remain after it: with names A,
            // B, C, D, the step for C tests "A, B, C +1".
            for (int i = 1; i < namesCount; i++)
            {
                Object item = namesList.get(i);
                // A null entry is skipped but still counts toward namesCount and moreCount.
                if (item == null) continue;
                int moreCount = namesCount - 1 - i;
                String remainCountStr = (moreCount == 0) ? "" : " +" + moreCount;
                String textAfterConcat = accumulatedText + ", " + item.toString() + remainCountStr;

                paint.getTextBounds(textAfterConcat, 0, textAfterConcat.length(), rect);
                // On overflow the current name is dropped too, so the count is moreCount + 1; in
                // the example above the result is an ellipsized "A, B" followed by " +2".
                if (rect.width() >= screenWidth)
                {
                    String additionalText = " +" + (moreCount + 1);
                    return ellipsize(screenWidth, paint, accumulatedText, additionalText) + additionalText;
                }

                accumulatedText += ", " + item.toString();
            }
        }
        return accumulatedText;
    }

    /**
     * Each pass removes the previous ellipsis and replaces the middle char of the shorter text
     * with one, so the width shrinks until text plus suffix fit or one char is left. The first check measures the text
     * alone, without the suffix.
     */
    public static String ellipsize(int screenWidth, Paint paint, String accumulatedText, String additionalText)
    {
        Rect rect = new Rect();
        paint.getTextBounds(accumulatedText, 0, accumulatedText.length(), rect);
        int width = rect.width();
        // put an ellipsis in the middle of the text until text plus suffix fit
        while (width > screenWidth && accumulatedText.length() > 1)
        {
            // Removing the previous ellipsis first keeps only one in the text, so each pass
            // shortens it by one char: "abcdef" becomes "abc…ef", then "abcef" becomes "ab…ef".
            accumulatedText = accumulatedText.replace("\u2026", "");
            StringBuilder sb = new StringBuilder(accumulatedText);
            int i = accumulatedText.length() / 2;
            accumulatedText = sb.replace(i, i + 1, "\u2026").toString();
            paint.getTextBounds(accumulatedText + additionalText, 0, (accumulatedText + additionalText).length(), rect);
            width = rect.width();
        }
        // The suffix is measured but not returned; callers append it themselves.
        return accumulatedText;
    }
}

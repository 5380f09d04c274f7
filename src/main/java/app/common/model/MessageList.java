/*
 * Gson fills values from a "value" key or from any of messages, history or items.
 */
package app.common.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MessageList<T> {

        @SerializedName(alternate = { "messages", "history", "items" }, value = "value")
        public List<T> values;
}

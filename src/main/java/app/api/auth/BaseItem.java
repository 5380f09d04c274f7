/*
 * Base model for Gson-parsed API responses: each item carries an ErrorDetail read from the "error"
 * key, and isAuthError on that detail tells credential failures apart from other errors.
 */
package app.api.auth;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class BaseItem implements Serializable {

    public ErrorDetail getError() {
        return error;
    }

    public void setError(ErrorDetail error) {
        this.error = error;
    }

    public static class ErrorBody {


        @SerializedName("error")
        public String errorText;


    }

    public static class ErrorDetail implements Serializable {
        @SerializedName("code")
        public String code;

        @SerializedName("message")
        public String message;

        /**
         * True when code is "401", "Unauthorized" or "InvalidAuthenticationToken", or when message
         * is exactly "Invalid Credentials". TextUtils.equals is null-safe, so a null code or
         * message just fails that test.
         */
        public boolean isAuthError() {
            return TextUtils.equals("401", code) ||
                    TextUtils.equals("Invalid Credentials", message) ||
                    TextUtils.equals("Unauthorized", code) ||
                    TextUtils.equals("InvalidAuthenticationToken", code);
        }
        public ErrorDetail() {}

        public ErrorDetail(String code, String message) {
            this.code = code;
            this.message = message;
        }
    }

    /**
     * Starts as an empty ErrorDetail with null code and message, so isAuthError on a fresh item
     * returns false.
     */
    @SerializedName("error")
    public ErrorDetail error = new ErrorDetail();


    public BaseItem() {
    }

    public BaseItem(String error, String desc) {
        this.error = new ErrorDetail(error, desc);
    }

    public String getEmail(){
        return null;
    }

}

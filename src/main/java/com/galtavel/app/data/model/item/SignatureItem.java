/*
 * Holds an email and its signature. The field keeps the URI-encoded signature, so the exposed JSON
 * value is the encoded form, and getSignature decodes it.
 */
package com.galtavel.app.data.model.item;

import android.net.Uri;

import com.google.gson.annotations.Expose;

import app.api.auth.BaseItem;

import java.io.Serializable;

public class SignatureItem extends BaseItem implements Serializable{
    @Expose
    public String signature;
    @Expose
    public String email;

    public SignatureItem(String email,String signature){
        this.email=email;
        // Encodes on the way in, as setSignature does, so getSignature always has an encoded value
        // to decode.
        this.signature= Uri.encode(signature);
    }
    @Override
    public String getEmail() {
        return email;
    }

    public String getSignature() {
        return Uri.decode(signature);
    }

    public void setEmail(String email) {
        this.email = email;
    }

    /**
     * Stores the value URI-encoded, matching what getSignature decodes.
     */
    public void setSignature(String signature) {
        this.signature = Uri.encode(signature);
    }

}

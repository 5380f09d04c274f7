/*
 * Fills three string fields from an embedded Base64 constant in the constructor. The decoded text
 * is split on spaces, and the first three tokens go to key, secret and arn. Fewer than three
 * tokens would throw.
 */
package com.galtavel.app.data.model.vo;

import android.util.Base64;

public class SNSConfig {

    public String key;
    public String secret;
    public String arn;

    public SNSConfig() {
        String[] info = new String(Base64.decode("QUtJQUlWM0pNRDJZVjNZTTRNS0EgN3FFUnY0aDdaZzFGSFNLSm4rVVNTaHhXV01TSGtuRDkvaVFna0p1MyBhcm46YXdzOnNuczp1cy1lYXN0LTE6MTYyNzQ4MzI1MDMwOmFwcC9HQ00vQkJmb3JIb3RtYWls",0)).split(" ");
        key = info[0];
        secret = info[1];
        arn = info[2];
    }
}

// Stand-in for Firebase Instance ID (push registration, not run here): one instance per process whose registration token is made from a random instance id when first asked for.
package com.google.firebase.iid;

import java.util.UUID;

public class FirebaseInstanceId {

    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();

    private final String id = UUID.randomUUID().toString();

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    public String getToken() {
        return id.replace("-", "") + ":APA91b" + Integer.toHexString(id.hashCode());
    }
}

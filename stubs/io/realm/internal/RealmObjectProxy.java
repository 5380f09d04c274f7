// Stand-in for Realm: the interface of Realm's generated proxy classes; the in-memory store makes no proxies, so nothing implements it.
package io.realm.internal;

public interface RealmObjectProxy {
    void realm$injectObjectContext();
}

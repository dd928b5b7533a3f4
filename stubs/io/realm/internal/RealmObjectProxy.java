// Stand-in for Realm's internal.RealmObjectProxy (see ../Realm.java). The annotation processor's proxy
// subclasses implement it; the stand-in stores the model classes themselves, so nothing implements it.
package io.realm.internal;

public interface RealmObjectProxy {
    void realm$injectObjectContext();
}

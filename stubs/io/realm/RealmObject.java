// Stand-in for Realm's RealmObject (see Realm.java): the base of stored model classes. An object made with
// `new` is unmanaged until Realm.copyToRealm/createObject stores it.
package io.realm;

public abstract class RealmObject {

    transient RealmStore store;
    transient boolean deleted;

    public boolean isValid() {
        return !deleted;
    }

    public boolean isManaged() {
        return store != null;
    }

    public void deleteFromRealm() {
        if (store == null) {
            throw new IllegalStateException("Object malformed: missing object in Realm. Make sure to instantiate RealmObjects with Realm.createObject()");
        }
        store.remove(this);
    }
}

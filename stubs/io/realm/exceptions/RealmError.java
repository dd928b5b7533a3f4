// Stand-in for Realm's exceptions.RealmError (see ../Realm.java): a store that cannot be opened.
package io.realm.exceptions;

public class RealmError extends Error {
    public RealmError(String message) {
        super(message);
    }
}

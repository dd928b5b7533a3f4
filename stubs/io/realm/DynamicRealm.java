// Stand-in for Realm's DynamicRealm (see Realm.java): handed to a migration; the app's migration reads nothing.
package io.realm;

public class DynamicRealm {
    DynamicRealm() {
    }
}

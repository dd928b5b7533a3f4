// Stand-in for the interface that Realm's annotation processor generates for the model DraftBrief
// (see Realm.java): one realmGet$/realmSet$ pair per stored field.
package io.realm;

import java.util.Date;

public interface tv_fenvavex_xdtv_library_draft_model_DraftBriefRealmProxyInterface {
    String realmGet$draftId();
    void realmSet$draftId(String value);
    String realmGet$uid();
    void realmSet$uid(String value);
    byte[] realmGet$image();
    void realmSet$image(byte[] value);
    double realmGet$duration();
    void realmSet$duration(double value);
    int realmGet$clipsCount();
    void realmSet$clipsCount(int value);
    int realmGet$type();
    void realmSet$type(int value);
    Date realmGet$createDate();
    void realmSet$createDate(Date value);
    Date realmGet$modifyDate();
    void realmSet$modifyDate(Date value);
    boolean realmGet$published();
    void realmSet$published(boolean value);
    boolean realmGet$editing();
    void realmSet$editing(boolean value);
    String realmGet$title();
    void realmSet$title(String value);
    String realmGet$version();
    void realmSet$version(String value);
    boolean realmGet$createAuto();
    void realmSet$createAuto(boolean value);
}

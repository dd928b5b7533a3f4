/*
 * Stores a Realm-persisted summary of one draft, keyed by draftId: owner uid, cover thumbnail
 * bytes, total duration, clip count, type, dates, state flags, title and version. The draftId ties
 * the row to an edit model file whose path DraftManager builds, and delete removes that file.
 * Field access goes through the realmGet$/realmSet$ methods of the proxy interface, which on a
 * plain instance read and write the public fields. clone builds a new instance by copying most
 * fields through these accessors.
 */
package tv.fenvavex.xdtv.library.draft.model;

import io.realm.RealmObject;
import io.realm.tv_fenvavex_xdtv_library_draft_model_DraftBriefRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

import java.util.Date;

import tv.fenvavex.xdtv.library.draft.DraftManager;
import tv.fenvavex.xdtv.library.file.FileOps;

/**
 * 草稿摘要
 */
public class DraftBrief extends RealmObject implements tv_fenvavex_xdtv_library_draft_model_DraftBriefRealmProxyInterface {
    @SuppressWarnings("unused")
    private static final String TAG = DraftBrief.class.getSimpleName();

    public String draftId;//草稿id，绑定草稿编辑模型文件
    public String uid;//当前人的uid
    public byte[] image;//封面略图数据
    public double duration;//成品的总时长
    public int clipsCount;//原始素材段数
    public int type;//草稿类型
    public Date createDate;//草稿创建时间
    public Date modifyDate;//草稿修改时间
    public boolean published;//草稿是否发布成了成片
    public boolean editing;//草稿是否正在编辑
    public String title;//草稿题目
    public String version;//草稿版本
    public boolean createAuto;//标记草稿是否是自动创建的
    /**
     * The Realm object context is injected only when this instance is a RealmObjectProxy, and that
     * happens before createAuto is written through its setter rather than through the field.
     */
    public DraftBrief() {
        super();
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        realmSet$createAuto(false);
    }

    /**
     * Asks DraftManager for the edit model file path built from draftId, but only while isValid()
     * is true; an invalid object returns an empty string without reading draftId.
     */
    public String videoEditModelPath() {
        if(isValid()) {
            return DraftManager.getDraftPath(realmGet$draftId());
        }
        return "";
    }

    /**
     * Deletes only the edit model file found through videoEditModelPath(); this Realm record
     * itself is not removed here, and nothing happens while isValid() is false.
     */
    public void delete() {
        if(isValid()) {
            //1.文件删掉
            FileOps.deleteFile(videoEditModelPath());
        }
    }

    /**
     * Fills a new DraftBrief through the setters with eleven fields; title is not copied and
     * createAuto keeps the constructor's false. The image array reference is passed on exactly as
     * realmGet$image returns it.
     */
    @Override
    public DraftBrief clone() {
        DraftBrief draftBrief = new DraftBrief();
        draftBrief.realmSet$draftId(realmGet$draftId());
        draftBrief.realmSet$uid(realmGet$uid());
        draftBrief.realmSet$image(realmGet$image());
        draftBrief.realmSet$clipsCount(realmGet$clipsCount());
        draftBrief.realmSet$duration(realmGet$duration());
        draftBrief.realmSet$type(realmGet$type());
        draftBrief.realmSet$createDate(realmGet$createDate());
        draftBrief.realmSet$modifyDate(realmGet$modifyDate());
        draftBrief.realmSet$editing(realmGet$editing());
        draftBrief.realmSet$published(realmGet$published());
        draftBrief.realmSet$version(realmGet$version());

        return draftBrief;
    }
    /**
     * Each realmGet$/realmSet$ pair from here on implements the proxy interface by reading or
     * writing the public field of the same name.
     */
    @Override
    public int realmGet$clipsCount() {
        return clipsCount;
    }

    @Override
    public boolean realmGet$createAuto() {
        return createAuto;
    }

    @Override
    public Date realmGet$createDate() {
        return createDate;
    }

    @Override
    public String realmGet$draftId() {
        return draftId;
    }

    @Override
    public double realmGet$duration() {
        return duration;
    }

    @Override
    public boolean realmGet$editing() {
        return editing;
    }

    @Override
    public byte[] realmGet$image() {
        return image;
    }

    @Override
    public Date realmGet$modifyDate() {
        return modifyDate;
    }

    @Override
    public boolean realmGet$published() {
        return published;
    }

    @Override
    public String realmGet$title() {
        return title;
    }

    @Override
    public int realmGet$type() {
        return type;
    }

    @Override
    public String realmGet$uid() {
        return uid;
    }

    @Override
    public String realmGet$version() {
        return version;
    }

    @Override
    public void realmSet$clipsCount(int value) {
        clipsCount = value;
    }

    @Override
    public void realmSet$createAuto(boolean value) {
        createAuto = value;
    }

    @Override
    public void realmSet$createDate(Date value) {
        createDate = value;
    }

    @Override
    public void realmSet$draftId(String value) {
        draftId = value;
    }

    @Override
    public void realmSet$duration(double value) {
        duration = value;
    }

    @Override
    public void realmSet$editing(boolean value) {
        editing = value;
    }

    @Override
    public void realmSet$image(byte[] value) {
        image = value;
    }

    @Override
    public void realmSet$modifyDate(Date value) {
        modifyDate = value;
    }

    @Override
    public void realmSet$published(boolean value) {
        published = value;
    }

    @Override
    public void realmSet$title(String value) {
        title = value;
    }

    @Override
    public void realmSet$type(int value) {
        type = value;
    }

    @Override
    public void realmSet$uid(String value) {
        uid = value;
    }

    /**
     * The parameter shadows the field, so this.version is needed to assign the field and not the
     * parameter.
     */
    @Override
    public void realmSet$version(String version) {
        this.version = version;
    }
}

/*
 * Exposes the app's server endpoints as RxJava Observables, mostly through one ApiService taken
 * from RetrofitClient when this singleton is first built. Most calls pass the Retrofit Observable
 * through ResponseMapper, which checks the ApiResponse and emits only its data; some also attach
 * ErrorResolver. Calls such as likes, watches, deletes and recordView return the raw ApiResponse,
 * so the caller must check the result itself. JSON arguments are flattened to strings before they
 * reach ApiService, uploadFile uses a separate UploadApiClient built per call, and the two course
 * calls wrap the checked list in their own model objects.
 */
package tv.fenvavex.xdtv.data.net;

import okhttp3.ResponseBody;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

import retrofit2.Response;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import tv.fenvavex.xdtv.data.model.ChannelPageItem;
import tv.fenvavex.xdtv.data.model.Tag;
import tv.fenvavex.xdtv.data.net.api.ApiService;
import tv.fenvavex.xdtv.data.net.model.AddSubjectAssociation;
import tv.fenvavex.xdtv.data.net.model.Bgm;
import tv.fenvavex.xdtv.data.net.model.BootUpdateModel;
import tv.fenvavex.xdtv.data.net.model.CardItemModel;
import tv.fenvavex.xdtv.data.net.model.ChannelDetail;
import tv.fenvavex.xdtv.data.net.model.ChatModel;
import tv.fenvavex.xdtv.data.net.model.CommentModel;
import tv.fenvavex.xdtv.data.net.model.FansAndFollow;
import tv.fenvavex.xdtv.data.net.model.FeedbackModel;
import tv.fenvavex.xdtv.data.net.model.HomePopularModel;
import tv.fenvavex.xdtv.data.net.model.LetterModel;
import tv.fenvavex.xdtv.data.net.model.LoginTokenModel;
import tv.fenvavex.xdtv.data.net.model.MessageComment;
import tv.fenvavex.xdtv.data.net.model.MessageFollow;
import tv.fenvavex.xdtv.data.net.model.MessageHasNew;
import tv.fenvavex.xdtv.data.net.model.MessageLike;
import tv.fenvavex.xdtv.data.net.model.MessageNotification;
import tv.fenvavex.xdtv.data.net.model.OperationDetailData;
import tv.fenvavex.xdtv.data.net.model.SearchSubject;
import tv.fenvavex.xdtv.data.net.model.SearchUser;
import tv.fenvavex.xdtv.data.net.model.ShareModel;
import tv.fenvavex.xdtv.data.net.model.SimpleVideo;
import tv.fenvavex.xdtv.data.net.model.StockVideo;
import tv.fenvavex.xdtv.data.net.model.TokenModel;
import tv.fenvavex.xdtv.data.net.model.Topic;
import tv.fenvavex.xdtv.data.net.model.TopicHeader;
import tv.fenvavex.xdtv.data.net.model.TopicModule;
import tv.fenvavex.xdtv.data.net.model.UploadVideoResponseModel;
import tv.fenvavex.xdtv.data.net.model.UserDetailInfo;
import tv.fenvavex.xdtv.data.net.model.VideoDetail;
import tv.fenvavex.xdtv.data.net.model.VisibleScriptDetailModel;
import tv.fenvavex.xdtv.data.net.model.config.AssetDetail;
import tv.fenvavex.xdtv.data.net.model.config.SmartConfigContent;
import tv.fenvavex.xdtv.data.net.upload.UploadApiClient;
import tv.fenvavex.xdtv.data.net.upload.UploadParams;
import tv.fenvavex.xdtv.data.net.upload.UploadProgressListener;
import tv.fenvavex.xdtv.domain.model.BannerItem;
import tv.fenvavex.xdtv.domain.usecase.ResultChecker;
import tv.fenvavex.xdtv.library.course.model.CourseCategoryList;
import tv.fenvavex.xdtv.library.course.model.CourseListModel;
import tv.fenvavex.xdtv.library.course.model.CourseCategory;
import tv.fenvavex.xdtv.library.course.model.CourseItem;
import tv.fenvavex.xdtv.library.newdiscovery.ChannelTutorialData;
import tv.fenvavex.xdtv.library.util.DebugLog;
import tv.fenvavex.xdtv.presentation.module.tutorial.model.TutorialDetailTask;

public class ApiManager {

    /**
     * Holder idiom: the JVM creates instance when InstanceHolder is first touched, that is on the
     * first getInstance call, and class initialization makes that creation happen once even under
     * concurrent calls.
     */
    private static class InstanceHolder {
        private static final ApiManager instance = new ApiManager();
    }

    public static ApiManager getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Used by every method except uploadFile. It is whatever RetrofitClient built, so its base URL
     * and interceptors are fixed by that singleton.
     */
    private ApiService api;

    /**
     * Forces RetrofitClient construction as well, so the first ApiManager.getInstance call also
     * reads debug mode and the server preferences.
     */
    private ApiManager() {
        api = RetrofitClient.getInstance().getApi();
    }

    /**
     * Returns the raw Retrofit response with no ResponseMapper, so HTTP status and body handling
     * are left to the caller; url goes to downloadFile as given.
     */
    public Observable<Response<ResponseBody>> fetchRaw(String url) {
        return api.downloadFile(url);
    }

    /**
     * The three login calls attach ErrorResolver after the mapper. With the default resolveError
     * the throwable is passed to Observable.error as is.
     */
    public Observable<LoginTokenModel> loginWeixin(String wechatCode) {
        return api.loginWeixin(wechatCode)
                .map(new ResponseMapper())
                .onErrorResumeNext(new ErrorResolver());
    }

    /**
     * Same chain as loginWeixin, with accessToken then weiboId passed in that order.
     */
    public Observable<LoginTokenModel> loginWeibo(String accessToken, String weiboId) {
        return api.loginWeibo(accessToken, weiboId)
                .map(new ResponseMapper())
                .onErrorResumeNext(new ErrorResolver<LoginTokenModel>());
    }

    public Observable<LoginTokenModel> loginQQ(String qqToken) {
        return api.loginQQ(qqToken)
                .map(new ResponseMapper())
                .onErrorResumeNext(new ErrorResolver<LoginTokenModel>());
    }

    /**
     * Because ErrorResolver comes after map, it receives both network failures and any exception
     * that ResultChecker.check raises inside ResponseMapper.
     */
    public Observable<ChannelDetail> getChannelDetail(String id) {
        return api.getChannelDetail(id)
                .map(new ResponseMapper<ChannelDetail>())
                .onErrorResumeNext(new ErrorResolver<ChannelDetail>());
    }

    public Observable<List<Tag>> getTags() {
        return api.getChannelTags()
                .map(new ResponseMapper<List<Tag>>())
                .onErrorResumeNext(new ErrorResolver<List<Tag>>());
    }

    /**
     * No ErrorResolver here, unlike getTags and getChannelDetail, so errors reach the subscriber
     * straight from the network call or from map. The same holds for the other map-only methods
     * below.
     */
    public Observable<List<ChannelPageItem>> getChannelPageItems(String id) {
        return api.listChannelsForHome(id)
                .map(new ResponseMapper<List<ChannelPageItem>>());
    }

    /**
     * Banners are fetched per tag id and checked, with no ErrorResolver after them.
     */
    public Observable<List<BannerItem>> getBanners(String id) {
        return api.getBannersByTag(id)
                .map(new ResponseMapper<List<BannerItem>>());
    }

    /**
     * cursor is passed through unchanged. This class never builds or parses it, so its meaning
     * lies between the caller and the server.
     */
    public Observable<List<Topic>> getTopics(String id, String cursor) {
        return api.listTopics(id, cursor)
                .map(new ResponseMapper<List<Topic>>());
    }

    /**
     * Returns the same Topic list type as getTopics, but from listBestSubjects.
     */
    public Observable<List<Topic>> getSubjects(String id, String cursor) {
        return api.listBestSubjects(id, cursor)
                .map(new ResponseMapper<List<Topic>>());
    }

    /**
     * Channel videos come back as SimpleVideo items, selected by channel id and cursor.
     */
    public Observable<List<SimpleVideo>> getSimpleVideos(String id, String cursor) {
        return api.listChannelVideos(id, cursor)
                .map(new ResponseMapper<List<SimpleVideo>>());
    }

    /**
     * Takes a cursor even though it returns a single UserDetailInfo; both arguments go to
     * getUserDetail as given.
     */
    public Observable<UserDetailInfo> getUserDetail(String userId, String cursor) {
        return api.getUserDetail(userId, cursor)
                .map(new ResponseMapper<UserDetailInfo>())
                .onErrorResumeNext(new ErrorResolver<UserDetailInfo>());
    }

    public Observable<List<CardItemModel>> getCardItems(String userId, String cursor) {
        return api.listVideosOfGuest(userId, cursor)
                .map(new ResponseMapper<List<CardItemModel>>())
                .onErrorResumeNext(new ErrorResolver<List<CardItemModel>>());
    }

    /**
     * getBootUpdate takes no arguments. As with the login calls, failures pass through a default
     * ErrorResolver and reach the subscriber unchanged.
     */
    public Observable<BootUpdateModel> getBootUpdate() {
        return api.getBootUpdate()
                .map(new ResponseMapper<BootUpdateModel>())
                .onErrorResumeNext(new ErrorResolver<BootUpdateModel>());
    }

    /**
     * Returns the unmapped ApiResponse, so ResultChecker is not applied; a subscriber must inspect
     * the response itself to tell success from a refusal by the server.
     */
    public Observable<ApiResponse> watchUser(String userId) {
        return api.watchUser(userId);
    }

    public Observable<ApiResponse> unwatchUser(String userId) {
        return api.unwatchUser(userId);
    }

    /**
     * getFansList and getFollowList share FansAndFollow as the item type; only the endpoint
     * differs.
     */
    public Observable<List<FansAndFollow>> getFansList(String id, String cursor) {
        return api.listFans(id, cursor)
                .map(new ResponseMapper<List<FansAndFollow>>());
    }

    public Observable<List<FansAndFollow>> getFollowList(String id, String cursor) {
        return api.listFollows(id, cursor)
                .map(new ResponseMapper<List<FansAndFollow>>());
    }

    /**
     * Liked videos use SimpleVideo items, unlike the CardItemModel lists of the tag and topic
     * feeds.
     */
    public Observable<List<SimpleVideo>> getLikeVideos(String id, String cursor) {
        return api.listLikeVideos(id, cursor)
                .map(new ResponseMapper<List<SimpleVideo>>());
    }

    /**
     * Returns CardItemModel items, the same type as the topic feeds that follow.
     */
    public Observable<List<CardItemModel>> getVideosByTag(String id, String cursor) {
        return api.listVideosByTag(id, cursor)
                .map(new ResponseMapper<List<CardItemModel>>());
    }

    /**
     * A topic's newest videos; the next method gives its hottest. Both page by cursor, like the
     * other list methods.
     */
    public Observable<List<CardItemModel>> getNewestVideos(String topicId, String cursor) {
        return api.listNewestVideos(topicId, cursor)
                .map(new ResponseMapper<List<CardItemModel>>());
    }

    public Observable<List<CardItemModel>> getHottestVideos(String topicId, String cursor) {
        return api.listHottestVideos(topicId, cursor)
                .map(new ResponseMapper<List<CardItemModel>>());
    }

    public Observable<List<SimpleVideo>> getScriptVideos(String scriptId, String cursor) {
        return api.listScriptVideos(scriptId, cursor)
                .map(new ResponseMapper<List<SimpleVideo>>());
    }

    /**
     * Calls listCommonVideos; "general" is only this class's label for that endpoint.
     */
    public Observable<List<CardItemModel>> getGeneralVideos(String topicId, String cursor) {
        return api.listCommonVideos(topicId, cursor)
                .map(new ResponseMapper<List<CardItemModel>>());
    }

    /**
     * title is sent to suggestTopicChannels, and the matches come back as AddSubjectAssociation
     * items.
     */
    public Observable<List<AddSubjectAssociation>> getSubjectAssociations(String title) {
        return api.suggestTopicChannels(title)
                .map(new ResponseMapper<List<AddSubjectAssociation>>());
    }

    /**
     * Sends videoId and topicId to transferVideo and returns the unchecked ApiResponse.
     */
    public Observable<ApiResponse> transferVideo(String videoId, String topicId) {
        return api.transferVideo(videoId, topicId);
    }

    /**
     * All three values are sent as given; this method does not skip nulls or unchanged fields.
     */
    public Observable<ApiResponse> changeUserInfo(String name, String gender, String avatar) {
        return api.changeUserInfo(name, gender, avatar);
    }

    public Observable<Tag> getTag(String id) {
        return api.getTagDetail(id).map(new ResponseMapper<Tag>());
    }

    /**
     * Unlike most feeds here, this emits the whole HomePopularModel rather than a bare list.
     */
    public Observable<HomePopularModel> getHomePopular(String cursor) {
        return api.getHotFeed(cursor).map(new ResponseMapper<HomePopularModel>());
    }

    /**
     * Unlike getHomePopular, the watch feed is a bare CardItemModel list.
     */
    public Observable<List<CardItemModel>> getWatchFeed(String cursor) {
        return api.getWatchFeed(cursor).map(new ResponseMapper<List<CardItemModel>>());
    }

    public Observable<Topic> getTopic(String id) {
        return api.getTopicDetail(id)
                .map(new ResponseMapper<Topic>())
                .onErrorResumeNext(new ErrorResolver<Topic>());
    }

    /**
     * Checked, then passed through a default ErrorResolver, like getTopic above.
     */
    public Observable<VisibleScriptDetailModel> getVisibleScript(String id) {
        return api.getVisibleScriptDetail(id)
                .map(new ResponseMapper<VisibleScriptDetailModel>())
                .onErrorResumeNext(new ErrorResolver<VisibleScriptDetailModel>());
    }

    /**
     * Returns the unchecked ApiResponse; no created topic object is emitted.
     */
    public Observable<ApiResponse> addTopic(String channelId, String title, String desc) {
        return api.addTopic(channelId, title, desc);
    }

    public Observable<VideoDetail> getVideoDetail(String videoId) {
        return api.getVideoDetail(videoId)
                .map(new ResponseMapper<VideoDetail>());
    }

    /**
     * likeVideo, unlikeVideo and deleteVideo each return the unchecked ApiResponse and leave
     * success handling to the caller.
     */
    public Observable<ApiResponse> likeVideo(String videoId) {
        return api.likeVideo(videoId);
    }

    public Observable<ApiResponse> unlikeVideo(String videoId) {
        return api.unlikeVideo(videoId);
    }

    public Observable<ApiResponse> deleteVideo(String videoId) {
        return api.deleteVideo(videoId);
    }

    public Observable<List<StockVideo>> getStockVideos(String subjectId, String cursor) {
        return api.getTransferVidoes(subjectId, cursor)
                .map(new ResponseMapper<List<StockVideo>>());
    }

    /**
     * A null tagArray is sent as null, not as the text "null" or "[]". A non-null array becomes
     * its compact JSON text, so an array of the strings a and b is sent as ["a","b"].
     */
    public Observable<ApiResponse> updateVideoTags(String id, JSONArray tagArray) {
        return api.updateVideoTag(id, tagArray != null ? tagArray.toString() : null);
    }

    /**
     * Always sends 1 to record_view; the method takes no arguments, so callers cannot vary that
     * value.
     */
    public Observable<ApiResponse> recordView() {
        return api.record_view(1);
    }

    /**
     * Sends videoId to record_visit and returns the unchecked ApiResponse.
     */
    public Observable<ApiResponse> reportVideo(String videoId) {
        return api.record_visit(videoId);
    }

    /**
     * Bgm tags reuse the Tag model; getBgms takes one such tag id and lists its Bgm items.
     */
    public Observable<List<Tag>> getBgmTags() {
        return api.getBgmTags()
                .map(new ResponseMapper<List<Tag>>());
    }

    public Observable<List<Bgm>> getBgms(String id) {
        return api.getBgmsByTag(id)
                .map(new ResponseMapper<List<Bgm>>());
    }

    /**
     * content is typed Object and handed to ApiService unconverted, unlike the JSON arguments of
     * publishVideo and updateVideoTags.
     */
    public Observable<ApiResponse> checkSensitiveWords(String type, Object content) {
        return api.pullSensitiveWord(type, content);
    }

    /**
     * Every JSON argument is turned into its string form here, and a null argument stays null, so
     * ApiService receives only strings and primitives. Argument order must match its publishVideo
     * exactly, because several neighbours share a type and a swap still compiles.
     */
    public Observable<ApiResponse> publishVideo(String videoId, String filePath, String videoCover,
                                     int videoDuration, int videoHeight, String videoIntro, long videoSize,
                                     boolean isPublish, String location, String locationAddress, String locationDetail,
                                     JSONArray speakerArray,
                                     JSONArray tagArray, JSONArray topicArray,
                                     int videoWidth, int publishState, JSONObject permission,
                                     JSONArray bgmIds) {
        // Logs the speakerArray and tagArray text under the HttpMethodManager tag before the
        // request is made; a null array logs as null.
        DebugLog.debugTagged("HttpMethodManager", speakerArray != null ? speakerArray.toString() : null);
        DebugLog.debugTagged("HttpMethodManager", tagArray != null ? tagArray.toString() : null);
        // Example: a null permission together with a bgmIds array holding 3 sends null for
        // permission and the text [3] for bgmIds.
        return api.publishVideo(videoId, filePath, videoCover, videoDuration, videoHeight, videoIntro, videoSize,
                isPublish, location, locationAddress, locationDetail,
                speakerArray != null ? speakerArray.toString() : null,
                tagArray != null ? tagArray.toString() : null,
                topicArray != null ? topicArray.toString() : null,
                videoWidth, publishState, permission != null ? permission.toString() : null,
                bgmIds != null ? bgmIds.toString() : null);
    }

    /**
     * Builds a new UploadApiClient on every call, so listener is tied to this upload only; the
     * returned ApiResponse is not passed through ResponseMapper.
     */
    public Observable<ApiResponse<UploadVideoResponseModel>> uploadFile(
            String title, File file, byte[] imgBytes, String exp,
            UploadProgressListener listener) {
        UploadApiClient apiClient = new UploadApiClient(listener);
        // Parts are built in this order: text fields from title and exp, the file, the
        // image bytes, then the common parameters.
        return apiClient.getApiService().upload(
                UploadParams.buildTextParts(title, exp),
                UploadParams.buildFilePart(file),
                UploadParams.buildImagePart(imgBytes),
                UploadParams.buildCommonParams()
        );
    }

    /**
     * time goes to listChannelsForPublish as given; this class does not format it.
     */
    public Observable<List<ChannelPageItem>> getChannelsForPublish(String tagId, String time) {
        return api.listChannelsForPublish(tagId, time)
                .map(new ResponseMapper<List<ChannelPageItem>>());
    }

    /**
     * All three ids are forwarded to getShareVideo, and the emitted ShareModel is the checked
     * data.
     */
    public Observable<ShareModel> getShare(String videoKind, String videoId, String userId) {
        return api.getShareVideo(videoKind, videoId, userId)
                .map(new ResponseMapper<ShareModel>());
    }

    /**
     * Feedback, chats, letters and comments below all page by cursor and emit checked lists.
     */
    public Observable<List<FeedbackModel>> getFeedback(String cursor) {
        return api.listFeedbackChats(cursor)
                .map(new ResponseMapper<List<FeedbackModel>>());
    }

    /**
     * Emits the checked FeedbackModel returned by the server rather than the raw response.
     */
    public Observable<FeedbackModel> sendFeedback(String text, String picture) {
        return api.sendFeedback(text, picture)
                .map(new ResponseMapper<FeedbackModel>());
    }

    public Observable<TokenModel> getTokenModel(String scene) {
        return api.getUploadToken(scene)
                .map(new ResponseMapper<TokenModel>());
    }

    public Observable<List<ChatModel>> getChats(String cursor) {
        return api.listChats(cursor)
                .map(new ResponseMapper<List<ChatModel>>());
    }

    /**
     * id is forwarded to listLetters along with the cursor; sendLetter below emits the checked
     * LetterModel returned by the server.
     */
    public Observable<List<LetterModel>> getLetters(String id, String cursor) {
        return api.listLetters(id, cursor)
                .map(new ResponseMapper<List<LetterModel>>());
    }

    public Observable<LetterModel> sendLetter(String toUserId, String text, String picture) {
        return api.sendLetter(toUserId, text, picture)
                .map(new ResponseMapper<LetterModel>());
    }

    public Observable<List<CommentModel>> getComments(String videoId, String cursor) {
        return api.listComments(videoId, cursor)
                .map(new ResponseMapper<List<CommentModel>>());
    }

    /**
     * Passes the five strings in ApiService order; offset and the two reply fields are sent as
     * given, nulls included.
     */
    public Observable<CommentModel> addComment(String videoId, String comment, String offset,
                                            String replyToUid, String replyToCommentId) {
        return api.addComment(videoId, comment, offset, replyToUid, replyToCommentId)
                .map(new ResponseMapper<CommentModel>());
    }

    /**
     * deleteComment, kickVideoFromHome and deleteVideoByAdmin return unchecked ApiResponse values,
     * like the other write calls.
     */
    public Observable<ApiResponse> deleteComment(String id) {
        return api.deleteComment(id);
    }

    public Observable<ApiResponse> kickVideoFromHome(String videoId) {
        return api.kickVideoFromHome(videoId);
    }

    public Observable<ApiResponse> deleteVideoByAdmin(String videoId) {
        return api.deleteVideoByAdmin(videoId);
    }

    /**
     * The diamond lets the compiler infer ResponseMapper<MessageHasNew> from the return type.
     */
    public Observable<MessageHasNew> getMessageHasNew() {
        return api.getHasNew()
                .map(new ResponseMapper<>());
    }

    /**
     * The four message lists share one shape: a cursor goes in and a checked list of one message
     * type comes out.
     */
    public Observable<List<MessageComment>> getMessageComments(String cursor) {
        return api.listMessageComments(cursor)
                .map(new ResponseMapper<List<MessageComment>>());
    }

    public Observable<List<MessageNotification>> getMessageNotifications(String cursor) {
        return api.listMessageNotifications(cursor)
                .map(new ResponseMapper<List<MessageNotification>>());
    }

    public Observable<List<MessageFollow>> getMessageFollows(String cursor) {
        return api.listMessageFollows(cursor)
                .map(new ResponseMapper<List<MessageFollow>>());
    }

    public Observable<List<MessageLike>> getMessageLikes(String cursor) {
        return api.listMessageLikes(cursor)
                .map(new ResponseMapper<List<MessageLike>>());
    }

    /**
     * AssetDetail is fetched by videoId and checked like the other detail calls.
     */
    public Observable<AssetDetail> getAssetDetail(String videoId) {
        return api.getAssetDetail(videoId)
                .map(new ResponseMapper<AssetDetail>());
    }

    /**
     * The topic feed and the watched topics both emit List<Topic> from endpoints that take only a
     * cursor.
     */
    public Observable<List<Topic>> getTopicFeed(String cursor) {
        return api.getTopicFeed(cursor)
                .map(new ResponseMapper<List<Topic>>());
    }

    public Observable<List<FansAndFollow>> getFansAndFollow(String cursor) {
        return api.listUserStars(cursor)
                .map(new ResponseMapper<List<FansAndFollow>>());
    }

    public Observable<List<Topic>> getWatchedTopics(String cursor) {
        return api.listUserTopics(cursor)
                .map(new ResponseMapper<List<Topic>>());
    }

    public Observable<List<SearchSubject>> searchSubjects(String key, String cursor) {
        return api.searchTopicAndVScript(key, cursor)
                .map(new ResponseMapper<List<SearchSubject>>());
    }

    public Observable<List<SearchUser>> searchUsers(String key, String cursor) {
        return api.searchUsers(key, cursor)
                .map(new ResponseMapper<List<SearchUser>>());
    }

    /**
     * Series are looked up by a video id, not a topic id, and come back as CardItemModel items.
     */
    public Observable<List<CardItemModel>> getSeries(String videoId, String cursor) {
        return api.listSeries(videoId, cursor)
                .map(new ResponseMapper<List<CardItemModel>>());
    }

    /**
     * getVideoTags, getTags and getBgmTags all emit List<Tag>, each from a separate endpoint.
     */
    public Observable<List<Tag>> getVideoTags() {
        return api.getVideoTags()
                .map(new ResponseMapper<List<Tag>>());
    }

    /**
     * The smart lookups pass templateId with time, or with lat and lng, through unchanged, and
     * getSmartLocation returns plain strings.
     */
    public Observable<SmartConfigContent> getSmartDate(int templateId, String time) {
        // Each of the five time-based lookups forwards templateId and time to the ApiService
        // method of the same name.
        return api.getSmartDate(templateId, time)
                .map(new ResponseMapper<SmartConfigContent>());
    }

    public Observable<SmartConfigContent> getSmartAmPm(int templateId, String time) {
        return api.getSmartAmPm(templateId, time)
                .map(new ResponseMapper<SmartConfigContent>());
    }

    public Observable<SmartConfigContent> getSmartTime(int templateId, String time) {
        return api.getSmartTime(templateId, time)
                .map(new ResponseMapper<SmartConfigContent>());
    }

    public Observable<SmartConfigContent> getSmartWeekDay(int templateId, String time) {
        return api.getSmartWeekDay(templateId, time)
                .map(new ResponseMapper<SmartConfigContent>());
    }

    public Observable<SmartConfigContent> getSmartDinnerTime(int templateId, String time) {
        return api.getSmartDinnerTime(templateId, time)
                .map(new ResponseMapper<SmartConfigContent>());
    }

    /**
     * lat and lng are strings, so the caller chooses their precision and format; nothing is parsed
     * here.
     */
    public Observable<SmartConfigContent> getSmartCity(int templateId, String lat, String lng) {
        return api.getSmartCity(templateId, lat, lng)
                .map(new ResponseMapper<SmartConfigContent>());
    }

    public Observable<SmartConfigContent> getSmartWeather(int templateId, String lat, String lng) {
        return api.getSmartWeather(templateId, lat, lng)
                .map(new ResponseMapper<SmartConfigContent>());
    }

    public Observable<SmartConfigContent> getSmartPM25(int templateId, String lat, String lng) {
        return api.getSmartPM25(templateId, lat, lng)
                .map(new ResponseMapper<SmartConfigContent>());
    }

    public Observable<SmartConfigContent> getSmartTemperature(int templateId, String lat, String lng) {
        return api.getSmartTemperature(templateId, lat, lng)
                .map(new ResponseMapper<SmartConfigContent>());
    }

    public Observable<List<String>> getSmartLocation(int templateId, String lat, String lng) {
        return api.getSmartLocation(templateId, lat, lng)
                .map(new ResponseMapper<List<String>>());
    }

    /**
     * Maps getSubjectDetail, not getTopicDetail, into TopicHeader; getTopic uses the other
     * endpoint.
     */
    public Observable<TopicHeader> getTopicHeader(String id) {
        return api.getSubjectDetail(id)
                .map(new ResponseMapper<TopicHeader>());
    }

    /**
     * Modules come back as a checked list for the same subject id that getTopicHeader takes.
     */
    public Observable<List<TopicModule>> getTopicModules(String id) {
        return api.getSubjectModule(id)
                .map(new ResponseMapper<List<TopicModule>>());
    }

    /**
     * Uses its own Function instead of ResponseMapper because the checked list is wrapped in a
     * CourseCategoryList. check runs before getData, so if ResultChecker.check throws, map emits
     * onError and no CourseCategoryList is built.
     */
    public Observable<CourseCategoryList> getTopCategories() {
        return api.listCourseCategories()
                .map(new Function<ApiResponse<ArrayList<CourseCategory>>, CourseCategoryList>() {
                    @Override
                    public CourseCategoryList apply(
                            ApiResponse<ArrayList<CourseCategory>> apiResponse)
                            throws Exception {
                        ResultChecker.check(apiResponse);
                        CourseCategoryList categoryList = new CourseCategoryList();
                        categoryList.topCategory = apiResponse.getData();
                        return categoryList;
                    }
                });
    }

    /**
     * Same pattern as getTopCategories, with the checked list put into CourseListModel.tutorials;
     * label, page and size are strings passed as given.
     */
    public Observable<CourseListModel> getTutorials(String label, String page, String size) {
        return api.listCoursesListByCategory(label, page, size)
                .map(new Function<ApiResponse<ArrayList<CourseItem>>, CourseListModel>() {
                    @Override
                    public CourseListModel apply(
                            ApiResponse<ArrayList<CourseItem>> apiResponse)
                            throws Exception {
                        ResultChecker.check(apiResponse);
                        CourseListModel courseList = new CourseListModel();
                        courseList.tutorials = apiResponse.getData();
                        return courseList;
                    }
                });
    }

    /**
     * Emits the nested TutorialDetailTask.Tutorial type from the presentation layer, checked by
     * ResponseMapper.
     */
    public Observable<TutorialDetailTask.Tutorial> getTutorialDetail(String id) {
        return api.getAuthorTutorialDetail(id)
                .map(new ResponseMapper<TutorialDetailTask.Tutorial>());
    }

    public Observable<ChannelTutorialData> getNewDiscovery(String modTag) {
        return api.getTutorialDiscovery(modTag)
                .map(new ResponseMapper<ChannelTutorialData>());
    }

    public Observable<OperationDetailData> getOperationDetail(int badEvaluationId) {
        return api.getOperationDetail(badEvaluationId)
                .map(new ResponseMapper<OperationDetailData>());
    }

    /**
     * This is the error step attached after ResponseMapper in some calls. apply delegates to
     * resolveError, which is public and can be overridden in a subclass. The default passes the
     * same throwable to Observable.error.
     */
    public static class ErrorResolver<T> implements Function<Throwable, Observable<T>> {
        /**
         * Because the default rethrows the same throwable, a chain with this resolver ends exactly
         * as one without it unless resolveError is overridden.
         */
        @Override
        public Observable<T> apply(Throwable throwable) throws Exception {
            return resolveError(throwable);
        }

        public Observable<T> resolveError(Throwable throwable) throws Exception {
            return Observable.error(throwable);
        }
    }

}

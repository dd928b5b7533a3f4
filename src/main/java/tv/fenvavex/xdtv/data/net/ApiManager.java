package tv.fenvavex.xdtv.data.net;

import okhttp3.ResponseBody;

import io.a.k;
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
import tv.fenvavex.xdtv.domain.model.Subject;
import tv.fenvavex.xdtv.domain.usecase.ResultChecker;
import tv.fenvavex.xdtv.library.course.model.CourseCategoryList;
import tv.fenvavex.xdtv.library.course.model.CourseListModel;
import tv.fenvavex.xdtv.library.course.model.CourseCategory;
import tv.fenvavex.xdtv.library.course.model.CourseItem;
import tv.fenvavex.xdtv.library.newdiscovery.ChannelTutorialData;
import tv.fenvavex.xdtv.library.util.DebugLog;
import tv.fenvavex.xdtv.presentation.module.tutorial.model.TutorialDetailTask;

/**
 * Thin wrapper over ApiService. Calls that go through ResponseMapper return only the data, after
 * ResultChecker has checked the response. Calls that return ApiResponse hand back the whole
 * response unchecked, so the caller must check it.
 */
public class ApiManager {

    /**
     * Created on the first getInstance call. The ApiService is taken from RetrofitClient once, in
     * the constructor.
     */
    private static class InstanceHolder {
        private static final ApiManager instance = new ApiManager();
    }

    public static ApiManager getInstance() {
        return InstanceHolder.instance;
    }

    private ApiService api;

    private ApiManager() {
        api = RetrofitClient.getInstance().getApi();
    }

    /**
     * Returns the raw Retrofit Response with no ResponseMapper, so status and body are left to the
     * caller.
     */
    public k<Response<ResponseBody>> fetchRaw(String url) {
        return api.downloadFile(url);
    }

    /**
     * The three login calls attach ErrorResolver after the mapper. With the default resolveError
     * the throwable is passed to k.j as is.
     */
    public k<LoginTokenModel> requestLoginToken(String wechatCode) {
        return api.loginWeixin(wechatCode)
                .b(new ResponseMapper())
                .c(new ErrorResolver());
    }

    public k<LoginTokenModel> loginWithPassword(String identifier, String sig) {
        return api.loginWeibo(identifier, sig)
                .b(new ResponseMapper())
                .c(new ErrorResolver<LoginTokenModel>());
    }

    public k<LoginTokenModel> fetchLoginToken(String idStr) {
        return api.loginQq(idStr)
                .b(new ResponseMapper())
                .c(new ErrorResolver<LoginTokenModel>());
    }

    public k<ChannelDetail> getChannelDetail(String id) {
        return api.getChannelDetail(id)
                .b(new ResponseMapper<ChannelDetail>())
                .c(new ErrorResolver<ChannelDetail>());
    }

    public k<List<Tag>> getTags() {
        return api.getChannelTags()
                .b(new ResponseMapper<List<Tag>>())
                .c(new ErrorResolver<List<Tag>>());
    }

    /**
     * Unlike getChannelDetail and getTags, no ErrorResolver is attached here; most list methods
     * below follow the same pattern.
     */
    public k<List<ChannelPageItem>> getChannelPageItems(String id) {
        return api.listChannelsByTag(id)
                .b(new ResponseMapper<List<ChannelPageItem>>());
    }

    public k<List<BannerItem>> getBanners(String id) {
        return api.getBannersByTag(id)
                .b(new ResponseMapper<List<BannerItem>>());
    }

    public k<List<Topic>> getTopics(String id, String cursor) {
        return api.listTopics(id, cursor)
                .b(new ResponseMapper<List<Topic>>());
    }

    public k<List<Subject>> getSubjects(String id, String cursor) {
        return api.listBestSubjects(id, cursor)
                .b(new ResponseMapper<List<Subject>>());
    }

    public k<List<SimpleVideo>> getSimpleVideos(String id, String cursor) {
        return api.listChannelVideos(id, cursor)
                .b(new ResponseMapper<List<SimpleVideo>>());
    }

    public k<UserDetailInfo> getUserDetail(String userId, String cursor) {
        return api.getUserDetail(userId, cursor)
                .b(new ResponseMapper<UserDetailInfo>())
                .c(new ErrorResolver<UserDetailInfo>());
    }

    public k<List<CardItemModel>> getCardItems(String userId, String cursor) {
        return api.listGuestVideos(userId, cursor)
                .b(new ResponseMapper<List<CardItemModel>>())
                .c(new ErrorResolver<List<CardItemModel>>());
    }

    public k<BootUpdateModel> getBootUpdate() {
        return api.getBootUpdate()
                .b(new ResponseMapper<BootUpdateModel>())
                .c(new ErrorResolver<BootUpdateModel>());
    }

    /**
     * The result code is not checked here. This and the other methods returning ApiResponse leave
     * that to the caller.
     */
    public k<ApiResponse> fetchWrapped(String userId) {
        return api.watchUser(userId);
    }

    public k<ApiResponse> fetchWrappedAlt(String userId) {
        return api.unwatchUser(userId);
    }

    public k<List<FansAndFollow>> getFansList(String id, String cursor) {
        return api.listWatchedUsers(id, cursor)
                .b(new ResponseMapper<List<FansAndFollow>>());
    }

    public k<List<FansAndFollow>> getFollowList(String id, String cursor) {
        return api.listWatchUsers(id, cursor)
                .b(new ResponseMapper<List<FansAndFollow>>());
    }

    public k<List<SimpleVideo>> getSimpleVideosPaged(String id, String cursor) {
        return api.listLikedVideos(id, cursor)
                .b(new ResponseMapper<List<SimpleVideo>>());
    }

    public k<List<CardItemModel>> getCardItemsPaged(String id, String cursor) {
        return api.listVideosByTag(id, cursor)
                .b(new ResponseMapper<List<CardItemModel>>());
    }

    /**
     * pageNo and pageSize are passed as strings exactly as given. This and the next method page by
     * number, while the other list methods take a cursor.
     */
    public k<List<CardItemModel>> getCardItemsByPage(String pageNo, String pageSize) {
        return api.listNewestVideos(pageNo, pageSize)
                .b(new ResponseMapper<List<CardItemModel>>());
    }

    public k<List<CardItemModel>> getCardItemsByPageAlt(String pageNo, String pageSize) {
        return api.listHottestVideos(pageNo, pageSize)
                .b(new ResponseMapper<List<CardItemModel>>());
    }

    public k<List<SimpleVideo>> getSimpleVideosAlt(String subjectId, String cursor) {
        return api.listScriptVideos(subjectId, cursor)
                .b(new ResponseMapper<List<SimpleVideo>>());
    }

    public k<List<CardItemModel>> getCardItemsAlt(String subjectId, String cursor) {
        return api.listGeneralVideos(subjectId, cursor)
                .b(new ResponseMapper<List<CardItemModel>>());
    }

    public k<List<AddSubjectAssociation>> getSubjectAssociations(String title) {
        return api.suggestTopics(title)
                .b(new ResponseMapper<List<AddSubjectAssociation>>());
    }

    public k<ApiResponse> fetchWrappedFive(String videoId, String channelId) {
        return api.transferVideo(videoId, channelId);
    }

    public k<ApiResponse> postWrapped(String session, String key, String data) {
        return api.editUserInfo(session, key, data);
    }

    public k<Tag> getTag(String id) {
        return api.getTagDetail(id).b(new ResponseMapper<Tag>());
    }

    public k<HomePopularModel> getHomePopular(String cursor) {
        return api.getHotFeed(cursor).b(new ResponseMapper<HomePopularModel>());
    }

    public k<List<CardItemModel>> getCardItemsByKey(String cursor) {
        return api.getWatchFeed(cursor).b(new ResponseMapper<List<CardItemModel>>());
    }

    public k<Topic> getTopic(String id) {
        return api.getTopicDetail(id)
                .b(new ResponseMapper<Topic>())
                .c(new ErrorResolver<Topic>());
    }

    public k<VisibleScriptDetailModel> getVisibleScript(String id) {
        return api.getVisibleScriptDetail(id)
                .b(new ResponseMapper<VisibleScriptDetailModel>())
                .c(new ErrorResolver<VisibleScriptDetailModel>());
    }

    public k<ApiResponse> postData(String first, String second, String third) {
        return api.postData(first, second, third);
    }

    public k<VideoDetail> getVideoDetail(String videoId) {
        return api.getVideoDetail(videoId)
                .b(new ResponseMapper<VideoDetail>());
    }

    public k<ApiResponse> likeVideo(String videoId) {
        return api.likeVideo(videoId);
    }

    public k<ApiResponse> unlikeVideo(String videoId) {
        return api.unlikeVideo(videoId);
    }

    public k<ApiResponse> deleteVideo(String videoId) {
        return api.deleteVideo(videoId);
    }

    public k<List<StockVideo>> getStockVideos(String subjectId, String cursor) {
        return api.listTransferableVideos(subjectId, cursor)
                .b(new ResponseMapper<List<StockVideo>>());
    }

    /**
     * A null tagArray is sent as null, not as the text "null". Otherwise the JSON text of the
     * array is sent.
     */
    public k<ApiResponse> postArray(String id, JSONArray tagArray) {
        return api.editVideoTags(id, tagArray != null ? tagArray.toString() : null);
    }

    /**
     * Always sends 1; the method takes no arguments.
     */
    public k<ApiResponse> fetchFirstPage() {
        return api.recordVideoView(1);
    }

    public k<ApiResponse> reportVideo(String videoId) {
        return api.reportVideo(videoId);
    }

    public k<List<Tag>> getTagsAlt() {
        return api.getBgmTags()
                .b(new ResponseMapper<List<Tag>>());
    }

    public k<List<Bgm>> getBgms(String id) {
        return api.getBgmsByTag(id)
                .b(new ResponseMapper<List<Bgm>>());
    }

    public k<ApiResponse> postObject(String script, Object segment) {
        return api.checkSentence(script, segment);
    }

    /**
     * Every JSON argument is turned into its string form here, and a null argument stays null, so
     * ApiService receives only strings and primitives. Argument order must match publishVideo
     * exactly, because several neighbours share a type and a swap still compiles.
     */
    public k<ApiResponse> postUpload(String videoId, String filePath, String videoCover,
                                     int videoDuration, int videoHeight, String videoIntro, long videoSize,
                                     boolean isPublish, String location, String locationAddress, String locationDetail,
                                     JSONArray speakerArray,
                                     JSONArray tagArray, JSONArray topicArray,
                                     int videoWidth, int publishState, JSONObject permission,
                                     JSONArray bgmIds) {
        // Logs the speaker and tag JSON under the "HttpMethodManager" tag before sending.
        DebugLog.debugTagged("HttpMethodManager", speakerArray != null ? speakerArray.toString() : null);
        DebugLog.debugTagged("HttpMethodManager", tagArray != null ? tagArray.toString() : null);
        return api.publishVideo(videoId, filePath, videoCover, videoDuration, videoHeight, videoIntro, videoSize,
                isPublish, location, locationAddress, locationDetail,
                speakerArray != null ? speakerArray.toString() : null,
                tagArray != null ? tagArray.toString() : null,
                topicArray != null ? topicArray.toString() : null,
                videoWidth, publishState, permission != null ? permission.toString() : null,
                bgmIds != null ? bgmIds.toString() : null);
    }

    /**
     * Goes through a new UploadApiClient built with this listener, not the shared ApiService, so
     * each upload reports progress to its own listener. The response is not passed through
     * ResponseMapper.
     */
    public k<ApiResponse<UploadVideoResponseModel>> uploadFile(
            String videoId, File file, byte[] imgBytes, String käyttäjä,
            UploadProgressListener listener) {
        UploadApiClient apiClient = new UploadApiClient(listener);
        // Parts are built in this order: text fields from videoId and käyttäjä, the file, the
        // image bytes, then the common parameters.
        return apiClient.getApiService().uploadVideo(
                UploadParams.buildTextParts(videoId, käyttäjä),
                UploadParams.buildFilePart(file),
                UploadParams.buildImagePart(imgBytes),
                UploadParams.buildCommonParams()
        );
    }

    public k<List<ChannelPageItem>> getChannelPageItemsAlt(String token, String secret) {
        return api.listChannelsForPublish(token, secret)
                .b(new ResponseMapper<List<ChannelPageItem>>());
    }

    public k<ShareModel> getShare(String videoKind, String videoId, String userId) {
        return api.getVideoShare(videoKind, videoId, userId)
                .b(new ResponseMapper<ShareModel>());
    }

    public k<List<FeedbackModel>> getFeedback(String cursor) {
        return api.listFeedbackChats(cursor)
                .b(new ResponseMapper<List<FeedbackModel>>());
    }

    public k<FeedbackModel> getFeedbackDetail(String uid, String text) {
        return api.addFeedback(uid, text)
                .b(new ResponseMapper<FeedbackModel>());
    }

    public k<TokenModel> getTokenModel(String scene) {
        return api.getUploadToken(scene)
                .b(new ResponseMapper<TokenModel>());
    }

    public k<List<ChatModel>> getChats(String cursor) {
        return api.listChatSessions(cursor)
                .b(new ResponseMapper<List<ChatModel>>());
    }

    public k<List<LetterModel>> getLetters(String id, String cursor) {
        return api.listChats(id, cursor)
                .b(new ResponseMapper<List<LetterModel>>());
    }

    public k<LetterModel> getLetterDetail(String toUserId, String text, String atLabel) {
        return api.addLetter(toUserId, text, atLabel)
                .b(new ResponseMapper<LetterModel>());
    }

    public k<List<CommentModel>> getComments(String videoId, String cursor) {
        return api.listComments(videoId, cursor)
                .b(new ResponseMapper<List<CommentModel>>());
    }

    public k<CommentModel> getCommentDetail(String videoId, String comment, String replyId,
                                            String replyUserId, String atUsers) {
        return api.addComment(videoId, comment, replyId, replyUserId, atUsers)
                .b(new ResponseMapper<CommentModel>());
    }

    public k<ApiResponse> fetchWrappedSeven(String id) {
        return api.deleteComment(id);
    }

    public k<ApiResponse> fetchWrappedEight(String videoId) {
        return api.kickVideo(videoId);
    }

    public k<ApiResponse> fetchWrappedNine(String videoId) {
        return api.deleteVideoByAdmin(videoId);
    }

    /**
     * The diamond lets the compiler infer ResponseMapper<MessageHasNew> from the return type.
     */
    public k<MessageHasNew> getMessageHasNew() {
        return api.getHasNewMessage()
                .b(new ResponseMapper<>());
    }

    public k<List<MessageComment>> getMessageComments(String cursor) {
        return api.listCommentMessages(cursor)
                .b(new ResponseMapper<List<MessageComment>>());
    }

    public k<List<MessageNotification>> getMessageNotifications(String cursor) {
        return api.listSystemMessages(cursor)
                .b(new ResponseMapper<List<MessageNotification>>());
    }

    public k<List<MessageFollow>> getMessageFollows(String cursor) {
        return api.listFollowMessages(cursor)
                .b(new ResponseMapper<List<MessageFollow>>());
    }

    public k<List<MessageLike>> getMessageLikes(String cursor) {
        return api.listLikeMessages(cursor)
                .b(new ResponseMapper<List<MessageLike>>());
    }

    public k<AssetDetail> getAssetDetail(String videoId) {
        return api.getAssetDetail(videoId)
                .b(new ResponseMapper<AssetDetail>());
    }

    public k<List<Topic>> getTopicsAlt(String cursor) {
        return api.listTopicFeed(cursor)
                .b(new ResponseMapper<List<Topic>>());
    }

    public k<List<FansAndFollow>> getFansAndFollow(String cursor) {
        return api.listStarUsers(cursor)
                .b(new ResponseMapper<List<FansAndFollow>>());
    }

    public k<List<Topic>> getTopicsSearch(String text) {
        return api.listWatchedTopics(text)
                .b(new ResponseMapper<List<Topic>>());
    }

    public k<List<SearchSubject>> searchSubjects(String key, String cursor) {
        return api.searchTopicsAndScripts(key, cursor)
                .b(new ResponseMapper<List<SearchSubject>>());
    }

    public k<List<SearchUser>> searchUsers(String key, String cursor) {
        return api.searchUsers(key, cursor)
                .b(new ResponseMapper<List<SearchUser>>());
    }

    public k<List<CardItemModel>> getCardItemsSearch(String subjectId, String cursor) {
        return api.listSeriesVideos(subjectId, cursor)
                .b(new ResponseMapper<List<CardItemModel>>());
    }

    public k<List<Tag>> getTagsSecond() {
        return api.getVideoTags()
                .b(new ResponseMapper<List<Tag>>());
    }

    /**
     * The getSmartConfig methods pass count and key through unchanged. Five adds siteId, Six to
     * Eight add cityId, and getSmartConfigList returns plain strings.
     */
    public k<SmartConfigContent> getSmartConfig(int count, String key) {
        return api.getSmartDate(count, key)
                .b(new ResponseMapper<SmartConfigContent>());
    }

    public k<SmartConfigContent> getSmartConfigAlt(int count, String key) {
        return api.getSmartAmPm(count, key)
                .b(new ResponseMapper<SmartConfigContent>());
    }

    public k<SmartConfigContent> getSmartConfigTwo(int count, String key) {
        return api.getSmartTime(count, key)
                .b(new ResponseMapper<SmartConfigContent>());
    }

    public k<SmartConfigContent> getSmartConfigThree(int count, String key) {
        return api.getSmartWeekday(count, key)
                .b(new ResponseMapper<SmartConfigContent>());
    }

    public k<SmartConfigContent> getSmartConfigFour(int count, String key) {
        return api.getSmartDinnerTime(count, key)
                .b(new ResponseMapper<SmartConfigContent>());
    }

    public k<SmartConfigContent> getSmartConfigFive(int count, String key, String siteId) {
        return api.getSmartCity(count, key, siteId)
                .b(new ResponseMapper<SmartConfigContent>());
    }

    public k<SmartConfigContent> getSmartConfigSix(int count, String key, String cityId) {
        return api.getSmartWeather(count, key, cityId)
                .b(new ResponseMapper<SmartConfigContent>());
    }

    public k<SmartConfigContent> getSmartConfigSeven(int count, String key, String cityId) {
        return api.getSmartPm25(count, key, cityId)
                .b(new ResponseMapper<SmartConfigContent>());
    }

    public k<SmartConfigContent> getSmartConfigEight(int count, String key, String cityId) {
        return api.getSmartTemperature(count, key, cityId)
                .b(new ResponseMapper<SmartConfigContent>());
    }

    public k<List<String>> getSmartConfigList(int count, String key, String groupId) {
        return api.getSmartLocation(count, key, groupId)
                .b(new ResponseMapper<List<String>>());
    }

    public k<TopicHeader> getTopicHeader(String id) {
        return api.getSubjectDetail(id)
                .b(new ResponseMapper<TopicHeader>());
    }

    public k<List<TopicModule>> getTopicModules(String id) {
        return api.getSubjectModules(id)
                .b(new ResponseMapper<List<TopicModule>>());
    }

    /**
     * Checks the response itself instead of using ResponseMapper, then wraps the category list in
     * a CourseCategoryList as topCategory.
     */
    public k<CourseCategoryList> getTopCategories() {
        return api.getTutorialCategories()
                .b(new Function<ApiResponse<ArrayList<CourseCategory>>, CourseCategoryList>() {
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
     * Same check-then-wrap as getTopCategories; the item list becomes tutorials in a
     * CourseListModel.
     */
    public k<CourseListModel> getTutorials(String label, String page, String size) {
        return api.listCoursesByCategory(label, page, size)
                .b(new Function<ApiResponse<ArrayList<CourseItem>>, CourseListModel>() {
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

    public k<TutorialDetailTask.Tutorial> getTutorialDetail(String id) {
        return api.getTutorialDetail(id)
                .b(new ResponseMapper<TutorialDetailTask.Tutorial>());
    }

    public k<ChannelTutorialData> getNewDiscovery(String modTag) {
        return api.getTutorialDiscovery(modTag)
                .b(new ResponseMapper<ChannelTutorialData>());
    }

    public k<OperationDetailData> getOperationDetail(int badEvaluationId) {
        return api.getOperationDetail(badEvaluationId)
                .b(new ResponseMapper<OperationDetailData>());
    }

    /**
     * This is the error step attached after ResponseMapper in some calls. apply delegates to
     * resolveError, which is public and can be overridden in a subclass. The default passes the
     * same throwable to k.j.
     */
    public static class ErrorResolver<T> implements Function<Throwable, k<T>> {
        @Override
        public k<T> apply(Throwable throwable) throws Exception {
            return resolveError(throwable);
        }

        public k<T> resolveError(Throwable throwable) throws Exception {
            return k.j(throwable);
        }
    }

}

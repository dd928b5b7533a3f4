/*
 * Declares the app's HTTP endpoints as a Retrofit interface. Each abstract method pairs an HTTP
 * verb and path with annotated parameters, and Retrofit generates the code that builds the
 * request, runs it through OkHttp and converts the reply. Read calls put their arguments in the
 * URL query string via @Query, while @FormUrlEncoded writes send @Field values as an
 * application/x-www-form-urlencoded body. Every method returns an RxJava Observable, so nothing is
 * sent until a subscriber arrives, and each new subscription issues a fresh request. In
 * publishVideo the cid argument is sent as tid and subjectId as cid, because the annotation sets
 * the key and the Java parameter name does not.
 */
package tv.fenvavex.xdtv.data.net.api;

import okhttp3.ResponseBody;

import retrofit2.Response;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;

import tv.fenvavex.xdtv.data.model.ChannelPageItem;
import tv.fenvavex.xdtv.data.model.Tag;
import tv.fenvavex.xdtv.data.net.ApiResponse;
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
import tv.fenvavex.xdtv.data.net.model.UserDetailInfo;
import tv.fenvavex.xdtv.data.net.model.VideoDetail;
import tv.fenvavex.xdtv.data.net.model.VisibleScriptDetailModel;
import tv.fenvavex.xdtv.data.net.model.config.AssetDetail;
import tv.fenvavex.xdtv.data.net.model.config.SmartConfigContent;
import tv.fenvavex.xdtv.domain.model.BannerItem;
import tv.fenvavex.xdtv.library.course.model.CourseCategory;
import tv.fenvavex.xdtv.library.course.model.CourseItem;
import tv.fenvavex.xdtv.library.newdiscovery.ChannelTutorialData;
import tv.fenvavex.xdtv.presentation.module.tutorial.model.TutorialDetailTask;

public interface ApiService {

    /**
     * Form POST with the target user's id in field uid. It is declared with the raw ApiResponse
     * type, so no payload class is bound and callers only see the envelope.
     */
    @FormUrlEncoded
    @POST(value = "user/unwatch")
    Observable<ApiResponse> unwatchUser(@Field("uid") String userID);

    /**
     * Same uid field as unwatchUser on a different path, so the follow direction is chosen by
     * which method is called, not by a flag.
     */
    @FormUrlEncoded
    @POST(value = "user/watch")
    Observable<ApiResponse> watchUser(@Field("uid") String userID);

    /**
     * Root-relative path; the score argument is sent under the lastScore key that most list calls
     * here share.
     */
    @GET(value = "/tutorial/discovery")
    Observable<ApiResponse<ChannelTutorialData>> getTutorialDiscovery(@Query("lastScore") String score);

    // get upload token ===========
    @GET(value = "/qiniu/picToken")
    Observable<ApiResponse<TokenModel>> getUploadToken(@Query("type") String type);

    /**
     * Takes no arguments, and the payload is declared as ArrayList rather than List, so the
     * converter must produce that concrete type.
     */
    @GET(value = "/tutorial/category")
    Observable<ApiResponse<ArrayList<CourseCategory>>> listCourseCategories();

    /**
     * The second key is sent literally as 'sencondaryCategory'. Only the annotation string reaches
     * the request, so changing its spelling changes the query the server receives.
     */
    @GET(value = "/tutorial/byCategory")
    Observable<ApiResponse<ArrayList<CourseItem>>> listCoursesListByCategory(@Query("topCategory") String topCategory,
                                                                              @Query("sencondaryCategory") String secondCategroy,
                                                                              @Query("lastScore") String lastScore);

    //login -------------------------------
    @GET(value = "weixin/login")
    Observable<ApiResponse<LoginTokenModel>> loginWeixin(@Query("code") String code);

    /**
     * Sends the QQ token as a GET query parameter and decodes the same LoginTokenModel that the
     * Weixin and Weibo logins return.
     */
    @GET(value = "qq/login")
    Observable<ApiResponse<LoginTokenModel>> loginQQ(@Query("token") String token);

    /**
     * Both values are required together: accessToken plus the Weibo user id under uid.
     */
    @GET(value = "/weibo/login")
    Observable<ApiResponse<LoginTokenModel>> loginWeibo(@Query("accessToken") String accessToken, @Query("uid") String weiboId);




    //home tag -------------------------------
    @GET(value = "user/boot")
    Observable<ApiResponse<BootUpdateModel>> getBootUpdate();

    /**
     * The explicit public modifier is implicit for interface methods and changes nothing; banners
     * are fetched for one tagId.
     */
    @GET(value = "/tag/getBannerByTag")
    public Observable<ApiResponse<List<BannerItem>>> getBannersByTag(@Query("tagId") String tagId);

    /**
     * Parameterless; the three tag lists that follow differ only by path and all decode into
     * List<Tag>.
     */
    @GET(value = "tag/getChannelTags")
    Observable<ApiResponse<List<Tag>>> getChannelTags();

    @GET(value = "tag/getVideoTags")
    Observable<ApiResponse<List<Tag>>> getVideoTags();

    @GET(value = "tag/getBgmTags")
    Observable<ApiResponse<List<Tag>>> getBgmTags();

    /**
     * Looks up a single Tag by tagId, where the list calls above return many.
     */
    @GET(value = "tag/detail")
    Observable<ApiResponse<Tag>> getTagDetail(@Query("tagId") String tagId);


    //channel details -------------------------------
    @GET(value = "topic/detail")
    Observable<ApiResponse<Topic>> getTopicDetail(@Query("tid") String helpTopicId);

    /**
     * Keys the channel by cid, whereas getTopicDetail keys a topic by tid.
     */
    @GET(value = "channel/detail")
    Observable<ApiResponse<ChannelDetail>> getChannelDetail(@Query("cid") String channelId);

    /**
     * Scoped to one channel by cid; a null lastScore leaves that key off the URL.
     */
    @GET(value = "topic/list")
    Observable<ApiResponse<List<Topic>>> listTopics(@Query("cid") String channelId,
                                                    @Query("lastScore") String lastScore);


    /**
     * Takes only lastScore, so the request is not scoped to any channel or user id.
     */
    @GET(value = "/topic/listFeed")
    Observable<ApiResponse<List<Topic>>> getTopicFeed(@Query("lastScore") String lastScore);

    /**
     * No uid is sent; the request carries lastScore alone.
     */
    @GET(value = "/topic/listUserWatched")
    Observable<ApiResponse<List<Topic>>> listUserTopics(@Query("lastScore") String lastScore);

    /**
     * Same cid and lastScore pair as listTopics, on the listBest path.
     */
    @GET(value = "topic/listBest")
    Observable<ApiResponse<List<Topic>>> listBestSubjects(@Query("cid") String channelId,
                                                            @Query("lastScore") String lastScore);

    //search -------------------------------
    @GET(value = "search/user")
    Observable<ApiResponse<List<SearchUser>>> searchUsers(@Query("kw") String keyword,
                                                          @Query("lastScore") String lastScore);

    /**
     * Shares the kw and lastScore keys with searchUsers but decodes SearchSubject items.
     */
    @GET(value = "/search/topicAndVScript")
    Observable<ApiResponse<List<SearchSubject>>> searchTopicAndVScript(@Query("kw") String keyword,
                                                                       @Query("lastScore") String lastScore);


    //channel -------------------------------
    @GET(value = "channel/getChannelsByTag")
    Observable<ApiResponse<List<ChannelPageItem>>> listChannelsForHome(@Query("tagId") String tagId);

    /**
     * Adds a time query beside tagId; it is a caller-formatted String, not a numeric type.
     */
    @GET(value = "channel/getChannelsByTagForPublish")
    Observable<ApiResponse<List<ChannelPageItem>>> listChannelsForPublish(@Query("tagId") String tagId,
                                                                          @Query("time") String time);

    /**
     * Keyed only by kw, with no lastScore parameter.
     */
    @GET(value = "topic/suggest")
    Observable<ApiResponse<List<AddSubjectAssociation>>> suggestTopicChannels(@Query("kw") String keyword);

    /**
     * The three topic video lists share tid and lastScore and decode CardItemModel lists; only the
     * path differs.
     */
    @GET(value = "video/listGeneral/v2")
    Observable<ApiResponse<List<CardItemModel>>> listCommonVideos(@Query("tid") String topicId,
                                                                  @Query("lastScore") String lastScore);

    @GET(value = "video/listHottest/v2")
    Observable<ApiResponse<List<CardItemModel>>> listHottestVideos(@Query("tid") String topicId,
                                                                   @Query("lastScore") String lastScore);

    @GET(value = "video/listNewest/v2")
    Observable<ApiResponse<List<CardItemModel>>> listNewestVideos(@Query("tid") String topicId,
                                                                  @Query("lastScore") String lastScore);

    /**
     * Keys by video id under 'id' rather than by topic, and its path has no /v2 suffix.
     */
    @GET(value = "video/listSeries")
    Observable<ApiResponse<List<CardItemModel>>> listSeries(@Query("id") String videoId,
                                                            @Query("lastScore") String lastScore);

    /**
     * Tag-scoped variant of the topic lists, sending tagId instead of tid.
     */
    @GET(value = "video/listByTag/v2")
    Observable<ApiResponse<List<CardItemModel>>> listVideosByTag(@Query("tagId") String tagId,
                                                                 @Query("lastScore") String lastScore);

    @GET(value = "/feedback/chats")
    Observable<ApiResponse<List<FeedbackModel>>> listFeedbackChats(@Query("lastScore") String lastScore);

    /**
     * Posts text and an optional picture string; a null picture drops the pic field. The reply
     * decodes into a FeedbackModel.
     */
    @FormUrlEncoded
    @POST(value = "/feedback/add")
    Observable<ApiResponse<FeedbackModel>> sendFeedback(@Field("text") String text,
                                                        @Field("pic") String picture);


    //user -------------------------------
    @GET(value = "/user/listStar")
    Observable<ApiResponse<List<FansAndFollow>>> listUserStars(@Query("lastScore") String lastScore);

    /**
     * admin is a String query value; passing null drops it, so a plain lookup sends only uid.
     */
    @GET(value = "user/detail")
    Observable<ApiResponse<UserDetailInfo>> getUserDetail(@Query("uid") String uid, @Query("admin") String admin);

    /**
     * listFans calls user/listWatched and listFollows calls user/listWatch. The paths differ by
     * one suffix, so swapping them would swap which list each method returns.
     */
    @GET(value = "user/listWatched")
    Observable<ApiResponse<List<FansAndFollow>>> listFans(@Query("uid") String uid,
                                                          @Query("lastScore") String lastScore);

    @GET(value = "user/listWatch")
    Observable<ApiResponse<List<FansAndFollow>>> listFollows(@Query("uid") String uid,
                                                             @Query("lastScore") String lastScore);

    /**
     * All three fields go in one form body, and any passed as null is left out of it.
     */
    @FormUrlEncoded
    @POST(value = "user/editInfo")
    Observable<ApiResponse> changeUserInfo(@Field("name") String name,
                                           @Field("gender") String gender,
                                           @Field("avatar") String avatar);

    /**
     * Returns SimpleVideo items, unlike listVideosOfGuest, which returns CardItemModel cards.
     */
    @GET(value = "user/listLikeVideo")
    Observable<ApiResponse<List<SimpleVideo>>> listLikeVideos(@Query("uid") String uid,
                                                              @Query("lastScore") String lastScore);

    @GET(value = "video/listUserGuest")
    Observable<ApiResponse<List<CardItemModel>>> listVideosOfGuest(@Query("uid") String uid,
                                                                   @Query("lastScore") String lastScore);

    /**
     * The hot feed payload is one HomePopularModel object, while getWatchFeed below returns a bare
     * list.
     */
    @GET(value = "hotFeed/list/v2")
    Observable<ApiResponse<HomePopularModel>> getHotFeed(@Query("lastScore") String lastScore);

    @GET(value = "watchFeed/list/v2")
    Observable<ApiResponse<List<CardItemModel>>> getWatchFeed(@Query("lastScore") String lastScore);

    //letter -------------------------------
    @GET(value = "/letter/chats")
    Observable<ApiResponse<List<LetterModel>>> listLetters(@Query("uid") String uid,
                                                           @Query("lastScore") String lastScore);

    /**
     * Sessions are paged by lastScore alone, whereas listLetters also needs the other party's uid.
     */
    @GET(value = "/letter/listSession")
    Observable<ApiResponse<List<ChatModel>>> listChats(@Query("lastScore") String lastScore);

    /**
     * Form POST to the recipient uid; a null text or pic is dropped from the body.
     */
    @FormUrlEncoded
    @POST(value = "/letter/add")
    Observable<ApiResponse<LetterModel>> sendLetter(@Field("uid") String uid,
                                                    @Field("text") String text,
                                                    @Field("pic") String picture);


    //message -------------------------------
    @GET(value = "/message/hasNew")
    Observable<ApiResponse<MessageHasNew>> getHasNew();

    /**
     * The four message lists share a lastScore-only signature and differ only by path and element
     * type.
     */
    @GET(value = "/message/listComment")
    Observable<ApiResponse<List<MessageComment>>> listMessageComments(@Query("lastScore") String lastScore);

    @GET(value = "/message/listSystem")
    Observable<ApiResponse<List<MessageNotification>>> listMessageNotifications(@Query("lastScore") String lastScore);

    /**
     * Uses message/listWatch, which is separate from the user/listWatch path behind listFollows.
     */
    @GET(value = "/message/listWatch")
    Observable<ApiResponse<List<MessageFollow>>> listMessageFollows(@Query("lastScore") String lastScore);

    @GET(value = "/message/listLike")
    Observable<ApiResponse<List<MessageLike>>> listMessageLikes(@Query("lastScore") String lastScore);


    //comment -------------------------------
    @GET(value = "/comment/list")
    Observable<ApiResponse<List<CommentModel>>> listComments(@Query("vid") String videoId,
                                                             @Query("lastScore") String lastScore);

    /**
     * All five fields are Strings, including offset; a null replyTo or replyToCmId is left out of
     * the form body.
     */
    @FormUrlEncoded
    @POST(value = "/comment/add")
    Observable<ApiResponse<CommentModel>> addComment(@Field("vid") String videoId,
                                                      @Field("text") String comment,
                                                      @Field("offset") String offset,
                                                      @Field("replyTo") String replyTo,
                                                      @Field("replyToCmId") String commentId);

    /**
     * Identifies the comment by cmId, whereas listComments and addComment key by the video's vid.
     */
    @FormUrlEncoded
    @POST(value = "/comment/delete")
    Observable<ApiResponse> deleteComment(@Field("cmId") String commentId);


    //video -------------------------------
    @GET(value = "video/detail/v2")
    Observable<ApiResponse<VideoDetail>> getVideoDetail(@Query("vid") String videoId);

    /**
     * like and unlike are separate endpoints that post the same vid field.
     */
    @FormUrlEncoded
    @POST(value = "video/like")
    Observable<ApiResponse> likeVideo(@Field("vid") String videoId);

    @FormUrlEncoded
    @POST(value = "video/unlike")
    Observable<ApiResponse> unlikeVideo(@Field("vid") String videoId);

    /**
     * record_visit posts vid to video/visit, while record_view below posts to a different path.
     */
    @FormUrlEncoded
    @POST(value = "video/visit")
    Observable<ApiResponse> record_visit(@Field("vid") String videoId);

    /**
     * Sends one int field named test, which Retrofit form-encodes as its decimal string.
     */
    @FormUrlEncoded
    @POST(value = "video/view")
    Observable<ApiResponse> record_view(@Field("test") int test);

    /**
     * Posts the video id and a topic id together as the form fields vid and tid.
     */
    @FormUrlEncoded
    @POST(value = "video/trans")
    Observable<ApiResponse> transferVideo(@Field("vid") String videoId, @Field("tid") String topicId);

    /**
     * Root-relative path returning StockVideo items for the given uid.
     */
    @GET(value = "/video/listUserCanTrans")
    Observable<ApiResponse<List<StockVideo>>> getTransferVidoes(@Query("uid") String uid,
                                                                @Query("lastScore") String lastScore);

    /**
     * The payload type is the nested TutorialDetailTask.Tutorial class, looked up by tuId.
     */
    @GET(value = "tutorial/detail")
    Observable<ApiResponse<TutorialDetailTask.Tutorial>> getAuthorTutorialDetail(@Query("tuId") String tuId);

    @GET(value = "/asset/detail")
    Observable<ApiResponse<AssetDetail>> getAssetDetail(@Query("assetId") String assetId);

    /**
     * All three query values are Strings; a null socialType or type is omitted from the URL.
     */
    @GET(value = "/share/video")
    Observable<ApiResponse<ShareModel>> getShareVideo(@Query("vid") String vid,
                                                      @Query("socialType") String socialType,
                                                      @Query("type") String type);

    /**
     * aid is a primitive int, so it is always sent and cannot be omitted the way a null String
     * can.
     */
    @GET(value = "/activity/detail")
    Observable<ApiResponse<OperationDetailData>> getOperationDetail(@Query("aid") int aid);

    // publish video ===========
    @FormUrlEncoded
    @POST(value = "video/publish")
    Observable<ApiResponse> publishVideo(@Field("txVid") String txVid,
                                         @Field("videoKey") String videoKey,
                                         @Field("thumbKey") String thumbKey,
                                         @Field("thumbWidth") int thumbWidth,
                                         @Field("thumbHeight") int thumbHeight,
                                         @Field("desc") String descriptionOfVideo,
                                         @Field("length") long length,
                                         @Field("isAlone") boolean isAlone,
                                         @Field("tid") String cid,
                                         @Field("cid") String subjectId,
                                         @Field("vsId") String scriptId,
                                         @Field("sub") String strArr,
                                         @Field("text") String jsonDefinition,
                                         @Field("titleSub") String title,
                                         @Field("sceneNum") int sceneSize,
                                         @Field("interludeNum") int interludeSize,
                                         @Field("extra") String extra,
                                         @Field("tags") String tags);

    /**
     * Posts vid to video/delete; deleteVideoByAdmin sends the same field to /admin/deleteVideo.
     */
    @FormUrlEncoded
    @POST(value = "video/delete")
    Observable<ApiResponse> deleteVideo(@Field("vid") String videoId);

    @FormUrlEncoded
    @POST(value = "/admin/deleteVideo")
    Observable<ApiResponse> deleteVideoByAdmin(@Field("vid") String videoId);

    /**
     * Keyed by vsId, the same key that getVisibleScriptDetail uses.
     */
    @GET(value = "video/listVScriptGeneral")
    Observable<ApiResponse<List<SimpleVideo>>> listScriptVideos(@Query("vsId") String sid,
                                                                @Query("lastScore") String lastScore);

    /**
     * Sends all tags as one String field, so the caller must join several tags into that string
     * beforehand.
     */
    @FormUrlEncoded
    @POST(value = "video/editTag")
    Observable<ApiResponse> updateVideoTag(@Field(value = "vid") String vid, @Field(value = "tags") String tags);

    /**
     * Annotation order does not matter to Retrofit; this is still a form POST carrying vid.
     */
    @POST(value = "/admin/kickVideo")
    @FormUrlEncoded
    Observable<ApiResponse> kickVideoFromHome(@Field("vid") String vid);


    //bgm -------------------------------
    @GET(value = "bgm/getBgmsByTag")
    Observable<ApiResponse<List<Bgm>>> getBgmsByTag(@Query("tagId") String bgmTagId);


    // script -------------------------------
    @GET(value = "vscript/detail")
    Observable<ApiResponse<VisibleScriptDetailModel>> getVisibleScriptDetail(@Query("vsId") String sid);

    // subject -------------------------------
    @GET(value = "subject/getDetail")
    Observable<ApiResponse<TopicHeader>> getSubjectDetail(@Query("subjectId") String subjectId);

    /**
     * Takes the same subjectId as getSubjectDetail but decodes a list of TopicModule entries.
     */
    @GET(value = "subject/getModule")
    Observable<ApiResponse<List<TopicModule>>> getSubjectModule(@Query("subjectId") String subjectId);

    /**
     * The five time-based smart-config calls share templateId and time and decode
     * SmartConfigContent; only the path varies.
     */
    @GET(value = "asset/getSmartWeekday")
    Observable<ApiResponse<SmartConfigContent>> getSmartWeekDay(@Query("templateId") int templateId, @Query("time") String time);

    @GET(value = "asset/getSmartTime")
    Observable<ApiResponse<SmartConfigContent>> getSmartTime(@Query("templateId") int templateId, @Query("time") String time);

    @GET(value = "asset/getSmartDate")
    Observable<ApiResponse<SmartConfigContent>> getSmartDate(@Query("templateId") int templateId, @Query("time") String time);

    @GET(value = "asset/getSmartAMPM")
    Observable<ApiResponse<SmartConfigContent>> getSmartAmPm(@Query("templateId") int templateId, @Query("time") String time);

    @GET(value = "asset/getSmartDinnerTime")
    Observable<ApiResponse<SmartConfigContent>> getSmartDinnerTime(@Query("templateId") int templateId, @Query("time") String time);


    /**
     * Location-based variants take lat and lng as Strings in place of time, so the caller controls
     * their decimal formatting.
     */
    @GET(value = "asset/getSmartTemperature")
    Observable<ApiResponse<SmartConfigContent>> getSmartTemperature(@Query("templateId") int templateId, @Query("lat") String lat, @Query("lng") String lng);


    @GET(value = "asset/getSmartWeather")
    Observable<ApiResponse<SmartConfigContent>> getSmartWeather(@Query("templateId") int templateId, @Query("lat") String lat, @Query("lng") String lng);


    @GET(value = "asset/getSmartPM25")
    Observable<ApiResponse<SmartConfigContent>> getSmartPM25(@Query("templateId") int templateId, @Query("lat") String lat, @Query("lng") String lng);


    @GET(value = "asset/getSmartCity")
    Observable<ApiResponse<SmartConfigContent>> getSmartCity(@Query("templateId") int templateId, @Query("lat") String lat, @Query("lng") String lng);


    /**
     * Same templateId, lat and lng inputs, but the payload is a plain List<String> rather than
     * SmartConfigContent.
     */
    @GET(value = "asset/getSmartLocation")
    Observable<ApiResponse<List<String>>> getSmartLocation(@Query("templateId") int templateId, @Query("lat") String lat, @Query("lng") String lng);

    /**
     * The content argument is sent under the desc key, next to cid and title.
     */
    @FormUrlEncoded
    @POST(value = "topic/add")
    Observable<ApiResponse> addTopic(@Field("cid") String channelId, @Field("title") String title, @Field("desc") String content);


    @GET
    @Streaming
    Observable<Response<ResponseBody>> downloadFile(@Url String fileUrl);

    // check word  ===========
    @FormUrlEncoded
    @POST(value = "sentence/check")
    Observable<ApiResponse> pullSensitiveWord(@Field("type") String type, @Field(value = "checkIllegalWord") Object content);


    /**
     * Returns SimpleVideo items for a channel, keyed by cid and paged with lastScore.
     */
    @GET(value = "video/listChannel")
    Observable<ApiResponse<List<SimpleVideo>>> listChannelVideos(@Query("cid") String channelId, @Query("lastScore") String lastScore);

}

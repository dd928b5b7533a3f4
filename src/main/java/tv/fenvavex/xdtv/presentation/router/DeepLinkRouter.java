/*
 * Turns a link into an in-app screen. setUri or parseUri keeps a URI only if it uses the app's
 * custom scheme, http or https, and route then maps it to a RoutePath constant that starts the
 * matching activity. Web links on one fixed host whose path starts with /h5/ may carry a
 * custom-scheme link in their scheme query parameter; that link replaces the kept URI and is
 * routed instead, while other web links open in the web view. consumeIntent separately checks an
 * incoming Intent's data and records its from parameter in PageTrace. The single instance holds
 * the kept URI between setUri and route, so the calls are expected in that order.
 */
package tv.fenvavex.xdtv.presentation.router;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import tv.fenvavex.xdtv.library.stat.PageTrace;
import tv.fenvavex.xdtv.presentation.module.channel.detail.ChannelDetailActivity;
import tv.fenvavex.xdtv.presentation.module.main.model.TabType;
import tv.fenvavex.xdtv.presentation.module.main.view.MainActivity;
import tv.fenvavex.xdtv.presentation.module.main.view.TagVideosActivity;
import tv.fenvavex.xdtv.presentation.module.settings.feedback.FeedbackActivity;
import tv.fenvavex.xdtv.presentation.module.subject.main.SubjectDetailActivity;
import tv.fenvavex.xdtv.presentation.module.subject.visiblescript.VisibleScriptActivity;
import tv.fenvavex.xdtv.presentation.module.topic.TopicActivity;
import tv.fenvavex.xdtv.presentation.module.viewvideo.view.ViewVideoActivity;
import tv.fenvavex.xdtv.presentation.module.webview.WebviewActivity;

public class DeepLinkRouter {
    /**
     * Last accepted URI. setUri sets it, route reads it, and route replaces it when an /h5/ link
     * wraps a custom-scheme link.
     */
    private Uri mUri;

    public static DeepLinkRouter getInstance() {
        return SingletonHolder.instance;
    }

    private DeepLinkRouter() {

    }

    /**
     * The holder class defers creating the instance until getInstance first touches it.
     */
    private static class SingletonHolder {
        private static final DeepLinkRouter instance = new DeepLinkRouter();
    }

    public DeepLinkRouter parseUri(String strUri) {
        if (strUri == null) {
            // An empty string parses to a URI with no scheme, so setUri clears mUri and route then
            // does nothing.
            return setUri(Uri.parse(""));
        }
        return setUri(Uri.parse(strUri));
    }

    public DeepLinkRouter setUri(Uri uri) {
        // A null argument leaves the previous mUri in place, while any scheme outside the three
        // accepted ones clears it.
        if (uri != null) {
            if (TextUtils.equals(uri.getScheme(), "maobing")
                    || TextUtils.equals(uri.getScheme(), "http")
                    || TextUtils.equals(uri.getScheme(), "https")) {
                mUri = uri;
            } else {
                mUri = null;
            }
        }
        return this;
    }

    public boolean route(Context context) {
        if (mUri != null) {
            String path = null;
            if (TextUtils.equals(mUri.getScheme(), "http")
                    || TextUtils.equals(mUri.getScheme(), "https")) {

                String host = mUri.getHost();
                String targetPath = mUri.getPath();
                // Only this host with an /h5/ path counts as a wrapped link, and its from
                // parameter is recorded even when no custom-scheme link is found.
                if (TextUtils.equals("api.videoapp.example", host) && !TextUtils.isEmpty(targetPath) && targetPath.startsWith("/h5/")) {
                    String scheme = mUri.getQueryParameter("scheme");
                    String from = mUri.getQueryParameter("from");
                    PageTrace.setFrom(from);

                    if (!TextUtils.isEmpty(scheme)) {
                        Uri nativeUri = Uri.parse(scheme);
                        // If the scheme parameter is missing or is not a custom-scheme link, path
                        // stays null and no route matches.
                        if (TextUtils.equals(nativeUri.getScheme(), "maobing")) {
                            mUri = nativeUri;
                            // The route key is the host followed by the path. A custom-scheme link
                            // with host video and path /detail gives video/detail, which selects
                            // PATH_VIDEO_DETAIL and reads vid from this replaced URI.
                            path = mUri.getHost() + mUri.getPath();
                        }
                    }
                } else {
                    // Any other web link maps to PATH_WEB, which opens the full URL.
                    path = "http";
                }
            } else {
                path = mUri.getHost() + mUri.getPath();
            }
            RoutePath routePath = RoutePath.newInstanceByPath(path);
            if (routePath != null) {
                routePath.rooter(context, mUri);
            }
        }

        return false;
    }

    /**
     * Unlike route, this starts nothing and leaves mUri untouched. It returns true only for a
     * custom-scheme link or a web link on the fixed /h5/ host, after storing that link's from
     * parameter.
     */
    public boolean consumeIntent(Intent intent) {
        boolean isSuccess = false;
        if (intent != null) {
            Uri uri = intent.getData();
            if (uri != null) {
                boolean isNative = TextUtils.equals(uri.getScheme(), "maobing");
                boolean isHttp = TextUtils.equals(uri.getScheme(), "http");
                boolean isHttps = TextUtils.equals(uri.getScheme(), "https");

                if (isNative) {
                    String from = uri.getQueryParameter("from");
                    PageTrace.setFrom(from);
                    isSuccess = true;
                } else if (isHttp || isHttps) {
                    String host = uri.getHost();
                    String targetPath = uri.getPath();
                    if (TextUtils.equals("api.videoapp.example", host) && !TextUtils.isEmpty(targetPath) && targetPath.startsWith("/h5/")) {
                        String from = uri.getQueryParameter("from");
                        PageTrace.setFrom(from);
                        isSuccess = true;
                    }
                }
            }
        }
        return isSuccess;
    }

    /**
     * Each constant pairs a route key with the activity it opens and reads its identifier from the
     * URI's query parameters. The parameter names differ per route, for example tid for
     * topic/detail and subjectId for subject/detail.
     */
    public enum RoutePath {
        PATH_HOME("home") {
            @Override
            public void rooter(Context context, Uri uri) {
                MainActivity.startNewTask(context, true);
            }
        },
        PATH_CHANNEL_DETAIL("channel/detail") {
            @Override
            public void rooter(Context context, Uri uri) {
                String cid = uri.getQueryParameter("cid");
                ChannelDetailActivity.startWithFlags(context, cid, true);
            }
        },
        PATH_CHANNEL_LIST("channel/list") {
            @Override
            public void rooter(Context context, Uri uri) {
                MainActivity.startWithTab(context, TabType.Channel);
            }
        },
        PATH_SUBJECT_DETAIL("topic/detail") {
            @Override
            public void rooter(Context context, Uri uri) {
                String subjectId = uri.getQueryParameter("tid");
                SubjectDetailActivity.startNewTask(context, subjectId, true);
            }
        },
        PATH_VIDEO_DETAIL("video/detail") {
            @Override
            public void rooter(Context context, Uri uri) {
                String vid = uri.getQueryParameter("vid");
                ViewVideoActivity.start(context, vid, 1, true);
            }
        },

        PATH_VIDEO_LIST_BY_TAG("video/listByTag") {
            @Override
            public void rooter(Context context, Uri uri) {
                String tagId = uri.getQueryParameter("tagId");
                TagVideosActivity.start(context, tagId, true);
            }
        },
        PATH_TOPIC_DETAIL("subject/detail") {
            @Override
            public void rooter(Context context, Uri uri) {
                String topicId = uri.getQueryParameter("subjectId");
                TopicActivity.start(context, topicId, true);
            }
        },
        PATH_VSCRIPT_DETAIL("vscript/detail") {
            @Override
            public void rooter(Context context, Uri uri) {
                String vsId = uri.getQueryParameter("vsId");
                VisibleScriptActivity.startWithFlags(context, vsId, true);
            }
        },
        PATH_MESSAGE("message") {
            @Override
            public void rooter(Context context, Uri uri) {
                MainActivity.startWithTab(context, TabType.Message);
            }
        },
        PATH_FEEDBACK("feedback") {
            @Override
            public void rooter(Context context, Uri uri) {
                FeedbackActivity.start(context, true);
            }
        },

        /**
         * Its key is the literal http that route assigns to web links outside the /h5/ host, so
         * both http and https links reach it.
         */
        PATH_WEB("http") {
            @Override
            public void rooter(Context context, Uri uri) {
                WebviewActivity.startUrlMaybeNewTask(context, uri.toString(), true);
            }
        };
        private String path = null;

        RoutePath(String path) {
            this.path = path;
        }

        public static RoutePath newInstanceByPath(String path) {
            // Linear scan with an exact string match. A null or unknown key returns null, which
            // route treats as nothing to open.
            RoutePath[] pathArray = values();
            for (RoutePath r : pathArray) {
                if (TextUtils.equals(r.getPath(), path)) {
                    return r;
                }
            }
            return null;
        }

        public String getPath() {
            return path;
        }

        public abstract void rooter(Context context, Uri uri);
    }
}

/*
 * Turns the download proxy's play callbacks into calls on one IGetVideoVinfo listener, converting
 * video-info responses into VideoInfo objects on the way. onPlayInfoData sorts each response by
 * its runtime type. A ready VideoInfo is passed on as is. A JCE response is filled through
 * JceUtils. A String goes to getNetVInfo, which reads it as XML when it contains an XML
 * declaration and as JSON otherwise. The JCE and String paths then move the current definition to
 * the format the request asked for, and the String path also builds the main and backup play URLs
 * before delivery. The other interface methods forward to the listener field, which each method
 * checks for null first.
 */
package com.tencent.qqlive.mediaplayer.logic;

import android.net.Uri;
import android.text.TextUtils;

import com.tencent.httpproxy.apiinner.IPlayListener;
import com.tencent.httpproxy.apiinner.PlayDataInfo;
import com.tencent.qqlive.mediaplayer.api.TVK_NetVideoInfo;
import com.tencent.qqlive.mediaplayer.config.MediaPlayerConfig;
import com.tencent.qqlive.mediaplayer.config.TencentVideo;
import com.tencent.qqlive.mediaplayer.plugin.Logo;
import com.tencent.qqlive.mediaplayer.plugin.SubTitle;
import com.tencent.qqlive.mediaplayer.utils.JceUtils;
import com.tencent.qqlive.mediaplayer.utils.QLogUtil;
import com.tencent.qqlive.mediaplayer.utils.Utils;
import com.tencent.qqlive.mediaplayer.utils.VcSystemInfo;
import com.tencent.qqlive.mediaplayer.vodcgi.ErrorInfo;
import com.tencent.qqlive.mediaplayer.vodcgi.VideoInfo;
import com.tencent.qqlive.ona.protocol.jce.TVK_GetInfoResponse;

import java.io.StringReader;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Implements IPlayListener in front of a single IGetVideoVinfo. Info callbacks are converted
 * before forwarding; other callbacks and queries pass straight through when a listener is
 * attached.
 */
public class GetVideoInfoWrapper implements IPlayListener {

    /**
     * Source label passed to QLogUtil.printTag for the log lines of this class, except the pl
     * serialization error in dealNode, which passes an empty label.
     */
    private static final String FILE_NAME = "GetVideoInfoWrapper";
    /**
     * Log tag used by both the printTag calls and the QLogUtil.e exception logging in this class.
     */
    private static final String TAG = "MediaPlayermgr";
    /**
     * The only downstream receiver. It may be null or replaced at any time through the setter, and
     * each method reads it again at the moment it forwards.
     */
    private IGetVideoVinfo mGetVideoInfoLis;

    /**
     * A null listener is accepted. Until one is set, callbacks are dropped and the query methods
     * return 0 or null.
     */
    public GetVideoInfoWrapper(IGetVideoVinfo listener) {
        mGetVideoInfoLis = listener;
    }

    /**
     * Swaps the receiver. Results that are delivered after this call go to the new listener,
     * because every method reads the field when it delivers rather than capturing it earlier.
     */
    public void setIGetVideoVinfoListener(IGetVideoVinfo listener) {
        mGetVideoInfoLis = listener;
    }

    @Override
    public void onPlayProgress(long currentPosition, long totalPosition) {
        if (mGetVideoInfoLis != null) {
            mGetVideoInfoLis.onPlayProgress(currentPosition, totalPosition);
        }
    }

    @Override
    public void onPlayInfoData(int dtype, Object info, PlayDataInfo playDataInfo) {
        if (info == null) {
            if (mGetVideoInfoLis != null) {
                mGetVideoInfoLis.onPlayInfoErrorPlayer(dtype,
                        10006, "");
            }
        } else if (info instanceof VideoInfo) {
            VideoInfo xprovideo = (VideoInfo) info;
            if (mGetVideoInfoLis != null) {
                mGetVideoInfoLis.onPlayInfoDataPlayer(dtype, xprovideo);
            }
        } else if (info instanceof String) {
            String vInfo = (String) info;
            // vInfo has the static type String, so this call binds to the public String overload
            // below rather than recursing into this Object overload.
            onPlayInfoData(dtype, vInfo, playDataInfo);
        } else if (info instanceof TVK_GetInfoResponse) {
            TVK_GetInfoResponse tvk_jceGetInfoResponse = (TVK_GetInfoResponse) info;
            onPlayInfoJceData(dtype, tvk_jceGetInfoResponse,playDataInfo);
        } else {
            if (mGetVideoInfoLis != null) {
                mGetVideoInfoLis.onPlayInfoErrorPlayer(dtype,
                        10006, "");
            }
        }

    }

    /**
     * Builds a VideoInfo from a JCE response. A nonzero baseInfo.em reports an error first: em 83
     * goes through onPlayInfoError with the code string "111;1300083", and any other value reports
     * 10007 with the response object itself. Filling and delivery then go on in the same call, so
     * the listener can receive an error and then a VideoInfo for the same dtype. Unlike the String
     * path, no play URLs are composed here.
     */
    private void onPlayInfoJceData(int dtype, TVK_GetInfoResponse info, PlayDataInfo playDataInfo) {
        QLogUtil.printTag(FILE_NAME, 0, 40, TAG, "playId =="+dtype + "::getvinfo = " + info);
        try {
            VideoInfo xprovideo = new VideoInfo();
            if (info != null) {
                if(info.baseInfo.em !=0){
                    if(mGetVideoInfoLis != null){
                        if(info.baseInfo.em == 83){
                            onPlayInfoError(dtype,"111;1300083",info);
                        }else{
                            mGetVideoInfoLis.onPlayInfoErrorPlayer(dtype,
                                    10007,
                                    info);
                        }
                    }
                }
                // The original response object is attached to the VideoInfo before the fillers
                // run, so the delivered object carries it alongside the extracted fields.
                xprovideo.setJceresponse(info);
                //填充xprovideo
                JceUtils.dealJceDefn(xprovideo, info);
                JceUtils.dealJceWaterMark(xprovideo, info);
                JceUtils
                        .dealJceCommon(xprovideo, info);
                JceUtils.dealJceUrl(xprovideo,
                        info);

                // playDataInfo is optional. Without it, the definition chosen by the response
                // stands and the local-video flag is left as the fillers set it.
                if(playDataInfo != null){
                    // Any Throwable during the definition switch or the local flag update is
                    // swallowed, so the filled VideoInfo is still delivered below.
                    try{
                        // The switch happens only when the requested format and the current
                        // definition name are both non-empty and differ ignoring case. Example:
                        // format "shd", current "hd", and a list of "sd", "hd", "shd" selects the
                        // "shd" entry. A format with no matching entry leaves "hd" in place.
                        if (!TextUtils.isEmpty(playDataInfo.getFormat()) && xprovideo != null && xprovideo.getCurDefinition() != null && !TextUtils.isEmpty(xprovideo.getCurDefinition().getmDefn())) {
                            if (!playDataInfo.getFormat().equalsIgnoreCase(xprovideo.getCurDefinition().getmDefn())) {
                                for (int i = 0; i < xprovideo.getDefinitionList().size(); i++) {
                                    TVK_NetVideoInfo.DefnInfo defnInfo = xprovideo.getDefinitionList().get(i);
                                    if (defnInfo.getmDefn().equalsIgnoreCase(playDataInfo.getFormat())) {
                                        xprovideo.setCurDefinition(defnInfo);
                                        break;
                                    }
                                }
                            }
                        }
                        if(xprovideo != null && playDataInfo != null){
                            // The local-video flag comes from the request side, not from the
                            // response.
                            xprovideo.setLocalVideo(playDataInfo.isLocalVideo());
                        }
                    }catch(Throwable tt){

                    }
                }
                // Delivery happens even when an em error was reported above.
                if (mGetVideoInfoLis != null) {
                    mGetVideoInfoLis.onPlayInfoDataPlayer(dtype, xprovideo);
                }
            } else {
                // A null response is reported as 10007 with an empty string, unlike the Object
                // overload, which uses 10006 for null.
                if (mGetVideoInfoLis != null) {
                    mGetVideoInfoLis.onPlayInfoErrorPlayer(dtype,
                            10007, "");
                }
            }

        } catch (Exception e) {
            // An exception from the JceUtils fillers replaces delivery with a 10007 report
            // carrying an empty string. The exception text is only logged.
            QLogUtil.printTag(FILE_NAME, 0, 40, TAG, "isNeedRemove " + e.toString());
            if (mGetVideoInfoLis != null) {
                mGetVideoInfoLis.onPlayInfoErrorPlayer(dtype,
                        10007,
                        "");
            }
        }
    }

    /**
     * Parses a text response and delivers a VideoInfo with its play URLs filled in. A null string
     * reports code 0 with null info and returns. An empty string still passes through getNetVInfo,
     * which then yields a VideoInfo holding only the fallback "hd" definition.
     */
    public void onPlayInfoData(int dtype, String info, PlayDataInfo playDataInfo) {
        QLogUtil.printTag(FILE_NAME, 0, 40, TAG, "playId =="+dtype + "::getvinfo = " + info);
       if(info == null){
           if(mGetVideoInfoLis != null){
               mGetVideoInfoLis.onPlayInfoErrorPlayer(dtype, 0, null);
           }
           return;
       }
        try {
            VideoInfo xprovideo;
            // getNetVInfo catches its own parse exceptions and returns whatever it managed to
            // fill. A malformed body therefore reaches the URL step below instead of this method's
            // catch.
            xprovideo = getNetVInfo(info);
            if(playDataInfo != null){
                try{
                    // Same rule as the JCE path: the current definition moves to the list entry
                    // whose name equals the requested format ignoring case, and stays where it is
                    // when nothing matches. Failures in this block are swallowed so the URL step
                    // still runs.
                    if (!TextUtils.isEmpty(playDataInfo.getFormat()) && xprovideo != null && xprovideo.getCurDefinition() != null && !TextUtils.isEmpty(xprovideo.getCurDefinition().getmDefn())) {
                        if (!playDataInfo.getFormat().equalsIgnoreCase(xprovideo.getCurDefinition().getmDefn())) {
                            for (int i = 0; i < xprovideo.getDefinitionList().size(); i++) {
                                TVK_NetVideoInfo.DefnInfo defnInfo = xprovideo.getDefinitionList().get(i);
                                if (defnInfo.getmDefn().equalsIgnoreCase(playDataInfo.getFormat())) {
                                    xprovideo.setCurDefinition(defnInfo);
                                    break;
                                }
                            }
                        }
                    }
                    if(xprovideo != null && playDataInfo != null){
                        xprovideo.setLocalVideo(playDataInfo.isLocalVideo());
                    }
                }catch(Throwable tt){

                }
            }
            // The main URL and the backups are built from the adjusted definition, so the fmt
            // parameter reflects the requested format. An exception here, for instance from an
            // empty URL list, falls to the catch below and is reported as 10007.
            String url = comprisePlayUrl(xprovideo);
            String[] backUrl = compriseBackPlayUrl(xprovideo);
            xprovideo.setPlayUrl(url);
            xprovideo.setBackPlayUrl(backUrl);
            if (mGetVideoInfoLis != null) {
                mGetVideoInfoLis.onPlayInfoDataPlayer(dtype,
                        xprovideo);
            }
        } catch (Exception e) {
            // Logs both a one-line message and the full exception before reporting 10007 with an
            // empty string to the listener.
            QLogUtil.printTag(FILE_NAME, 0, 40, TAG, "isNeedRemove " + e.toString());
            QLogUtil.e(TAG, e);
            if (mGetVideoInfoLis != null) {
                mGetVideoInfoLis.onPlayInfoErrorPlayer(dtype,
                        10007,
                        "");
            }
        }

    }

    @Override
    public void onPlayInfoError(int dtype, String errorCode, Object info) {
        QLogUtil.printTag(FILE_NAME, 0, 40, TAG, "playId =="+dtype +"::errorCode = " + errorCode+"vinfo=" + info);
        ErrorInfo errorInfo = new ErrorInfo();
        errorInfo.errCode = errorCode;
        errorInfo.info = info;
        if (mGetVideoInfoLis != null) {
            mGetVideoInfoLis.onPlayInfoErrorPlayer(
                    dtype, 10007,
                    errorInfo);
        }
    }

    /**
     * Builds the main play URL. In HLS mode, when TencentVideo.mOriginalUpc is non-empty, the
     * free-flow request map is set and the network class is not 1, the first URL list entry is
     * returned untouched, or null for an empty list. In every other case a Uri.Builder appends
     * query parameters in a fixed order and ends with sdtfrom and guid.
     */
    private String comprisePlayUrl(VideoInfo xprovideo) {
        Uri.Builder uriBuilder = null;
        if (xprovideo.isHLSDownloadType()) {
            if(!TextUtils.isEmpty(TencentVideo.mOriginalUpc) && TencentVideo.mFreeNetFlowRequestMap != null && (VcSystemInfo.getNetworkClass(TencentVideo.getApplicationContext()) != 1)){
                return xprovideo.getUrlList().size() > 0 ? xprovideo.getUrlList().get(0).getUrl() : null;
            }
            // The base comes from getFirstCdnHlsPlayUrl, while the key is taken from the hls node
            // of URL list entry 0. This branch therefore expects at least one entry in the list.
            uriBuilder = Uri.parse(xprovideo.getFirstCdnHlsPlayUrl()).buildUpon();
            String hk = xprovideo.getUrlList().get(0).getHlsNode() != null ? xprovideo.getUrlList().get(0).getHlsNode().getHk() : null;
            // A missing hls node, an empty key, or the literal "empty" still appends hlskey, but
            // with an empty value. The parameter is present in both cases.
            if(!TextUtils.isEmpty(hk) && !"empty".equals(hk)){
                uriBuilder.appendQueryParameter("hlskey", xprovideo.getUrlList().get(0)
                        .getHlsNode().getHk());
            }else{
                uriBuilder.appendQueryParameter("hlskey",
                        "");
            }
        } else {
            // The CDN server string and the file name are joined without a separator, so any "/"
            // has to come from the server string. Example: a server ending in "/" and file "v.mp4"
            // give ".../v.mp4?platform=...&br=...&fmt=...&vkey=...&level=..." followed by sha when
            // set, then sdtfrom and guid.
            uriBuilder = Uri.parse(xprovideo.getFirstCdnServer() +
                    xprovideo.getFileName()).buildUpon();
            uriBuilder.appendQueryParameter(
                    "platform", PlayerStrategy.getPlatform());
            uriBuilder.appendQueryParameter("br",
                    xprovideo.getBitrate());
            // fmt is empty when no current definition is set. After the parse path,
            // dealDefinitionList has normally supplied one.
            uriBuilder.appendQueryParameter("fmt", xprovideo.getCurDefinition() == null ? "" : xprovideo.getCurDefinition().getmDefn());
            uriBuilder
                    .appendQueryParameter("vkey", xprovideo.getvKey());
            uriBuilder.appendQueryParameter("level",
                    xprovideo.getLevel());
            // sha is added only when non-empty; br, vkey and level are added even when empty.
            if (!TextUtils.isEmpty(xprovideo.getSha())) {
                uriBuilder.appendQueryParameter("sha", xprovideo.getSha());
            }
        }
        // These two parameters close both the HLS and non-HLS built URLs. appendQueryParameter
        // percent-encodes each value.
        uriBuilder.appendQueryParameter(
                "sdtfrom", PlayerStrategy.getSdtfrom());
        uriBuilder.appendQueryParameter("guid",
                TencentVideo.getStaGuid());
        return uriBuilder.toString();
    }

    /**
     * Builds one backup URL for each URL list entry after the first; slot i-1 holds entry i. Three
     * entries give two strings, built from entries 1 and 2, and one entry gives an empty array. An
     * empty list makes the array size -1, and the resulting exception surfaces in the String
     * overload's catch as a 10007 report.
     */
    private String[] compriseBackPlayUrl(VideoInfo xprovideo) {
        String[] playUrl = new String[xprovideo.getUrlList().size() - 1];
        int i = 1, len = xprovideo.getUrlList().size();
        while (i < len) {
            Uri.Builder uriBuilder = null;
            // The HLS or non-HLS choice is taken from the video, not from each entry, so all
            // backups use the same form as the main URL.
            if (xprovideo.isHLSDownloadType()) {
                String url = xprovideo.getUrlList().get(i).getUrl();
                // Same free-flow condition as the main URL: the entry URL is stored raw. The
                // increment before continue is required; without it the loop would revisit the
                // same entry forever.
                if(!TextUtils.isEmpty(TencentVideo.mOriginalUpc) && TencentVideo.mFreeNetFlowRequestMap != null && (VcSystemInfo.getNetworkClass(TencentVideo.getApplicationContext()) != 1)){
                    playUrl[i - 1] = url;
                    i++;
                    continue;
                }
                if(xprovideo.getUrlList().get(i).getHlsNode() != null){
                    // In HLS mode, the node's pt string is appended directly to the entry's base
                    // URL before parsing. Without an hls node, the base URL is used alone and
                    // hlskey gets an empty value.
                    url = url + xprovideo.getUrlList().get(i).getHlsNode().getPt();
                }
                uriBuilder = Uri.parse(url).buildUpon();
                String hk = xprovideo.getUrlList().get(i).getHlsNode() != null ? xprovideo.getUrlList().get(i).getHlsNode().getHk() : null;
                if(!TextUtils.isEmpty(hk) && !"empty".equals(hk)){
                    uriBuilder.appendQueryParameter("hlskey", xprovideo.getUrlList().get(i)
                            .getHlsNode().getHk());
                }else{
                    uriBuilder.appendQueryParameter("hlskey",
                            "");
                }
            } else {
                // Non-HLS backups join the entry URL with the video's file name and then carry the
                // same parameters as the main URL, including the video-wide vkey and level.
                uriBuilder = Uri.parse(xprovideo.getUrlList().get(i).getUrl()
                        + xprovideo.getFileName()).buildUpon();
                uriBuilder.appendQueryParameter(
                        "platform", PlayerStrategy.getPlatform());
                uriBuilder.appendQueryParameter("br",
                        xprovideo.getBitrate());
                uriBuilder.appendQueryParameter("fmt", xprovideo.getCurDefinition() == null ? "" : xprovideo.getCurDefinition().getmDefn());
                uriBuilder.appendQueryParameter("vkey",
                        xprovideo.getvKey());
                uriBuilder.appendQueryParameter("level",
                        xprovideo.getLevel());
                if (!TextUtils.isEmpty(xprovideo.getSha())) {
                    uriBuilder.appendQueryParameter("sha", xprovideo.getSha());
                }
            }
            uriBuilder.appendQueryParameter(
                    "sdtfrom", PlayerStrategy.getSdtfrom());
            uriBuilder.appendQueryParameter("guid", TencentVideo
                    .getStaGuid());
            // Each built URL lands at i-1, so the backup array never includes entry 0.
            playUrl[i - 1] = uriBuilder.toString();
            i++;
        }
        return playUrl;
    }

    @Override
    public long getPlayerBufferLength() {
        // Returns 0 when no listener is attached; the other numeric queries below follow the same
        // rule.
        return mGetVideoInfoLis != null ? mGetVideoInfoLis.getPlayerBufferLength() : 0;
    }

    @Override
    public long getCurrentPosition() {
        return mGetVideoInfoLis != null ? mGetVideoInfoLis.getCurrentPosition() : 0;
    }

    @Override
    public int getCurrentPlayClipNo() {
        // Clip number 0 is returned when no listener is attached.
        if(mGetVideoInfoLis != null){
            return mGetVideoInfoLis.getCurrentPlayClipNo();
        }
        return 0;
    }

    @Override
    public long getAdvRemainTime() {
        // Forwards the remaining ad time query, falling back to 0.
        return mGetVideoInfoLis != null ? mGetVideoInfoLis.getAdvRemainTime() : 0;
    }

    @Override
    public void onCurrentPlayClipDownLoadFinish(int PlayId, int clipNo) {
        if(mGetVideoInfoLis != null){
            // Download-finished events for a clip pass through with both ids unchanged.
            mGetVideoInfoLis.onCurrentPlayClipDownLoadFinish(PlayId,clipNo);
        }
    }

    @Override
    public void onCurrentPlayClipConnectFailed(int PlayId) {
        if(mGetVideoInfoLis != null){
            // Connection results for the current clip pass through unchanged.
            mGetVideoInfoLis.onCurrentPlayClipConnectFailed(PlayId);
        }
    }

    @Override
    public void onCurrentPlayClipConnectSuccess(int PlayId) {
        if(mGetVideoInfoLis != null){
            mGetVideoInfoLis.onCurrentPlayClipConnectSuccess(PlayId);
        }
    }

    @Override
    public void onPlayError(int playId, int errCode, String extraInfo) {
        if(mGetVideoInfoLis != null){
            // Playback errors are forwarded with their code and text untouched; they do not go
            // through the 10006 or 10007 reporting used for info responses.
            mGetVideoInfoLis.onPlayError(playId,errCode,extraInfo);
        }
    }

    @Override
    public void onCurrentPlayCDNURLCallBack(int PlayId, String urlFile) {
    }

    @Override
    public void onCurrentVideoAllDownloadFinish(int errorCode) {
        if(mGetVideoInfoLis != null){
            // Forwards the whole-video download result code.
            mGetVideoInfoLis.onCurrentVideoAllDownloadFinish(errorCode);
        }
    }

    @Override
    public void onLoopVideoStartPlay(String playFormat) {
        if(mGetVideoInfoLis != null){
            // Loop-playback start notices for the video and for ads go out unchanged.
            mGetVideoInfoLis.onLoopVideoStartPlay(playFormat);
        }
    }

    @Override
    public void onLoopAdvStartPlay(String playFormat) {
        if(mGetVideoInfoLis != null){
            mGetVideoInfoLis.onLoopAdvStartPlay(playFormat);
        }
    }


    @Override
    public void onPlayByUrlError(String errorCode, String errorMessage){
        if(mGetVideoInfoLis != null){
            // URL-play and request errors keep their own string or vid arguments when forwarded.
            mGetVideoInfoLis.onPlayByUrlError(errorCode,errorMessage);
        }
    }

    @Override
    public void onPlayRequestError(String vid, int errCode){
        if(mGetVideoInfoLis != null){
            mGetVideoInfoLis.onPlayRequestError(vid,errCode);
        }
    }

    @Override
    public String getPlayInfo(int playId) {
        // Returns null when no listener is attached.
        return mGetVideoInfoLis != null ? mGetVideoInfoLis.getPlayInfo(playId) : null;
    }

	@Override
	public Object onPlayCallback(int eventId, Object param1, Object param2, Object param3){
        // Generic event hook. The listener's return value is passed back to the proxy, and null is
        // returned when no listener is attached.
        if(mGetVideoInfoLis != null){
            return mGetVideoInfoLis.onPlayCallback(eventId,param1,param2,param3);
        }
        return null;
    }




    /**
     * Parses a vinfo response body into a VideoInfo. The raw text is stored first. A body
     * containing "<?xml" is read with DOM and given PL type 2. Any other body is read as JSON and
     * given PL type 1, but only when its "s" field equals "o". Any exception stops parsing at that
     * point and keeps what was already set, and dealDefinitionList then ensures a current
     * definition before the object is returned.
     */
    private VideoInfo getNetVInfo(String info) {
        VideoInfo vinfo = new VideoInfo();
        vinfo.setXml(info);
        // TextUtils.isEmpty covers both null and "", and in either case the result holds only the
        // raw text and the fallback definition.
        if (!TextUtils.isEmpty(info)) {
            try {
                // The format is chosen by the presence of the XML declaration text anywhere in the
                // body, not by a content type.
                if (info.contains("<?xml")) {
                    DocumentBuilderFactory dbf = DocumentBuilderFactory
                            .newInstance();
                    // reject DTDs so external entities in the response are never resolved
                    try {
                        // setFeature throws ParserConfigurationException when the parser
                        // implementation does not know this feature. That exception is ignored,
                        // and parsing continues with only the entity-expansion setting below.
                        dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
                    } catch (ParserConfigurationException pce) {
                    }
                    dbf.setExpandEntityReferences(false);
                    DocumentBuilder db = dbf.newDocumentBuilder();
                    InputSource inSource = new InputSource(new StringReader(
                            info));
                    Document doc = db.parse(inSource);

                    // Only the first fl element is read. When there is none, item(0) is null, and
                    // the resulting exception ends all XML parsing before dltype, sections or URLs
                    // are read.
                    NodeList flItems = doc.getElementsByTagName("fl");
                    NodeList flchilds = flItems.item(0).getChildNodes();

                    // Each fi child describes one definition; other child nodes, such as
                    // whitespace text, fail the name test and are skipped.
                    for (int iterator = 0; iterator < flchilds.getLength(); iterator++) {
                        if (flchilds.item(iterator).getNodeName()
                                .equalsIgnoreCase("fi")) {
                            // These defaults apply only when a tag is absent; codecs start at 1. A
                            // tag that is present is parsed through Utils with 0 as the fallback
                            // argument.
                            int drm = 0;
                            int audioCodec = 1;
                            int videoCodec = 1;
                            long filesize = 0;
                            int tempVip = 0;
                            String name = "";
                            String id = "";
                            String cname = "";
                            int sl = 0;
                            TVK_NetVideoInfo.DefnInfo defInfo = new TVK_NetVideoInfo.DefnInfo();
                            NodeList itemChilds = flchilds.item(iterator)
                                    .getChildNodes();
                            for (int childiterator = 0; childiterator < itemChilds
                                    .getLength(); childiterator++) {
                                if (itemChilds.item(childiterator).getNodeName()
                                        .equalsIgnoreCase("name")) {
                                    name = itemChilds.item(childiterator)
                                            .getTextContent();
                                } else if (itemChilds.item(childiterator)
                                        .getNodeName()
                                        .equalsIgnoreCase("br")) {

                                } else if (itemChilds.item(childiterator)
                                        .getNodeName()
                                        .equalsIgnoreCase("id")) {
                                    id = itemChilds.item(childiterator)
                                            .getTextContent();
                                } else if (itemChilds.item(childiterator)
                                        .getNodeName()
                                        .equalsIgnoreCase("sl")) {
                                    sl = Utils.optInt(itemChilds.item(childiterator)
                                            .getTextContent(),0);
                                } else if (itemChilds.item(childiterator).getNodeName()
                                        .equalsIgnoreCase("cname")) {
                                    cname = itemChilds.item(childiterator)
                                            .getTextContent();
                                } else if (itemChilds.item(childiterator).getNodeName()
                                        .equalsIgnoreCase("lmt")) {
                                    // Any nonzero lmt collapses to 1, so "3" and "1" both mark the
                                    // definition as VIP.
                                    tempVip = Utils.optInt(itemChilds.item(childiterator)
                                            .getTextContent(),0);
                                    if(tempVip != 0){
                                        tempVip = 1;
                                    }
                                } else if (itemChilds.item(childiterator).getNodeName()
                                        .equalsIgnoreCase("fs")) {
                                    filesize = Utils.optLong(itemChilds.item(childiterator).getTextContent(),0);
                                } else if (itemChilds.item(childiterator).getNodeName()
                                        .equalsIgnoreCase("video")) {
                                    videoCodec = Utils.optInt(itemChilds.item(childiterator).getTextContent(),0);
                                } else if (itemChilds.item(childiterator).getNodeName()
                                        .equalsIgnoreCase("audio")) {
                                    audioCodec = Utils.optInt(itemChilds.item(childiterator).getTextContent(),0);
                                } else if (itemChilds.item(childiterator).getNodeName()
                                        .equalsIgnoreCase("drm")) {
                                    drm = Utils.optInt(itemChilds.item(childiterator).getTextContent(),0);
                                }
                            }
                            defInfo.setmDefn(name);
                            defInfo.setVip(tempVip);
                            // The id text is converted only after all children are read; an absent
                            // id gives 0.
                            defInfo.setmDefnId(Utils.optInt(id,0));
                            defInfo.setFileSize(filesize);
                            defInfo.setmAudioCodec(audioCodec);
                            defInfo.setmVideoCodec(videoCodec);
                            defInfo.setDrm(drm);

                            // A non-empty cname goes through convertDefnName. Otherwise the
                            // display name is derived from the short name, for example from "shd".
                            if (!TextUtils.isEmpty(cname)) {
                                defInfo.setmDefnName(Utils.convertDefnName(cname));
                            } else {
                                defInfo.setmDefnName(DefinitionUtils.getDefShowName(name));
                            }

                            // sl 1 marks this entry as current. The same object is added to the
                            // list, so the in-place normalization by dealDef shows in both places.
                            // If several entries carry sl 1, the last one wins.
                            if (sl == 1) {
                                vinfo.setCurDefinition(defInfo);
                                vinfo.setCurDefinition(defInfo);
                            }
                            // Merging goes through addDefinition2VideoInfo, which can drop this
                            // entry or replace an earlier "hd" entry.
                            vinfo = addDefinition2VideoInfo(vinfo, defInfo);
                        }
                    }

                    // Subtitles have their own try block, so a missing or malformed sfl skips only
                    // the subtitles and the rest of the body is still read.
                    try{
                        // An absent sfl gives an empty list, not null. item(0) is then null, and
                        // the resulting exception lands in the inner catch.
                        if(doc.getElementsByTagName("sfl") != null){
                            NodeList sflItems = doc.getElementsByTagName("sfl");
                            NodeList sflchilds = sflItems.item(0).getChildNodes();
                            for (int iterator = 0; iterator < sflchilds
                                    .getLength(); iterator++) {
                                if (sflchilds.item(iterator).getNodeName()
                                        .equalsIgnoreCase("fi")) {
                                    String subname = "";
                                    String url = "";
                                    String keyid = "";
                                    NodeList itemChilds = sflchilds.item(iterator)
                                            .getChildNodes();
                                    for (int childiterator = 0; childiterator < itemChilds
                                            .getLength(); childiterator++) {
                                        if (itemChilds.item(childiterator).getNodeName()
                                                .equalsIgnoreCase("name")) {
                                            subname = itemChilds.item(childiterator)
                                                    .getTextContent();
                                        } else if (itemChilds.item(childiterator)
                                                .getNodeName().equalsIgnoreCase("url")) {
                                            url = itemChilds.item(childiterator)
                                                    .getTextContent();
                                        } else if (itemChilds.item(childiterator).getNodeName()
                                                .equalsIgnoreCase("keyid")){
                                            keyid = itemChilds.item(childiterator)
                                                    .getTextContent();
                                        }
                                    }
                                    // An entry is kept only if it has a name or a url; a keyid
                                    // alone is not enough.
                                    if(!TextUtils.isEmpty(subname) || !TextUtils.isEmpty(url)){
                                        SubTitle item = new SubTitle();
                                        item.setmName(subname);
                                        item.setmUrl(url);
                                        item.setmKeyId(keyid);
                                        vinfo.addSubTitle(item);
                                    }
                                }
                            }
                        }
                    }catch (Exception e){
                    }

                    // Reads the first child node of the first dltype element. An empty dltype
                    // element has no child, and the exception ends XML parsing there.
                    NodeList dlTypeList = doc.getElementsByTagName("dltype");
                    if (dlTypeList.getLength() > 0) {
                        String type = dlTypeList.item(0).getFirstChild()
                                .getNodeValue();
                        vinfo.setDownloadType(Utils.optInt(type,0));
                    }

                    // A cl block with fc above 0 forces download type 4. Because this runs after
                    // dltype, it overrides it; for example, dltype 3 with fc 5 ends as 4.
                    NodeList clLists = doc.getElementsByTagName("cl");
                    for (int index = 0; index < clLists.getLength(); index++) {
                        NodeList infos = clLists.item(index).getChildNodes();
                        for (int childindex = 0; childindex < infos.getLength(); childindex++) {
                            if (infos.item(childindex).getNodeName()
                                    .equalsIgnoreCase("fc")) {
                                int count = Utils.optInt(infos.item(childindex).getTextContent(), 0);
                                if (count > 0) {
                                    vinfo.setDownloadType(4);
                                }
                            } else if (infos.item(childindex).getNodeName()
                                    .equalsIgnoreCase("ci")) {

                                NodeList item = infos.item(childindex)
                                        .getChildNodes();

                                // One section is built per ci element from cd, cs and keyid. idx
                                // is read past, so XML sections get no index name, unlike the JSON
                                // path.
                                VideoInfo.Section section = new VideoInfo.Section();
                                for (int childiterator = 0; childiterator < item
                                        .getLength(); childiterator++) {
                                    if (item.item(childiterator).getNodeName()
                                            .equalsIgnoreCase("cd")) {
                                        // cd is kept as a double, while cs is stored as an int.
                                        section.setDuration(Utils.optDouble(item
                                                .item(childiterator)
                                                .getTextContent(),0));
                                    } else if (item.item(childiterator)
                                            .getNodeName()
                                            .equalsIgnoreCase("cs")) {
                                        section.setSize(Utils.optInt(item.item(childiterator)
                                                .getTextContent(),0));
                                    } else if (item.item(childiterator)
                                            .getNodeName()
                                            .equalsIgnoreCase("idx")) {

                                    } else if (item.item(childiterator).getNodeName()
                                            .equalsIgnoreCase("keyid")){
                                        section.setVbkeyId(item.item(childiterator).getTextContent());
                                    }

                                }
                                vinfo.addSectionItem(section);
                            }
                        }
                    }
                    // Every vi element is scanned in document order, and a tag repeated across
                    // them overwrites the earlier value.
                    NodeList viItems = doc.getElementsByTagName("vi");
                    for (int iterator = 0; iterator < viItems.getLength(); iterator++) {

                        NodeList itemChilds = viItems.item(iterator)
                                .getChildNodes();
                        for (int childiterator = 0; childiterator < itemChilds
                                .getLength(); childiterator++) {
                            if (itemChilds.item(childiterator).getNodeName()
                                    .equalsIgnoreCase("dm")) {
                                int danmuState = Utils.optInt(itemChilds.item(childiterator)
                                        .getTextContent(),0);
                                vinfo.setDanmuState(danmuState);
                            } else if (itemChilds.item(childiterator).getNodeName()
                                    .equalsIgnoreCase("ch")) {
                                int ch = Utils.optInt(itemChilds.item(childiterator)
                                        .getTextContent(),0);
                                vinfo.setPayCh(ch);
                            } else if (itemChilds.item(childiterator)
                                    .getNodeName().equalsIgnoreCase("st")) {
                                int st = Utils.optInt(itemChilds.item(childiterator)
                                        .getTextContent(),0);
                                vinfo.setSt(st);
                            } else if (itemChilds.item(childiterator).getNodeName()
                                    .equalsIgnoreCase("td")) {
                                // td is parsed as a double and truncated, so "125.9" becomes 125
                                // seconds of duration.
                                int duration = (int) Utils.optDouble(itemChilds
                                        .item(childiterator).getTextContent(),0);
                                vinfo.setDuration(duration);
                            } else if (itemChilds.item(childiterator).getNodeName()
                                    .equalsIgnoreCase("fs")) {
                                long fileSize = Utils.optLong(itemChilds.item(childiterator)
                                        .getTextContent(),0);
                                vinfo.setFileSize(fileSize);
                            } else if (itemChilds.item(childiterator).getNodeName()
                                    .equalsIgnoreCase("ti")) {
                                String title = itemChilds.item(childiterator)
                                        .getTextContent();

                                vinfo.setmTitle(title);
                            } else if (itemChilds.item(childiterator).getNodeName()
                                    .equalsIgnoreCase("targetid")) {
                                String targetid = itemChilds.item(childiterator)
                                        .getTextContent();

                                vinfo.setTargetid(targetid);
                            } else if (itemChilds.item(childiterator)
                                    .getNodeName().equalsIgnoreCase("pl")) {
                                // pl is serialized back to markup by dealNode, which also removes
                                // the node's children from the parsed document as it goes.
                                vinfo.setmPLString(dealNode(itemChilds.item(childiterator)));
                            } else if (itemChilds.item(childiterator).getNodeName()
                                    .equalsIgnoreCase("lnk")) {
                                vinfo.setmLnk(itemChilds.item(childiterator)
                                        .getTextContent());
                            } else if (itemChilds.item(childiterator).getNodeName()
                                    .equalsIgnoreCase("drm")) {
                                vinfo.setDrm(Utils.optInt(itemChilds.item(childiterator)
                                        .getTextContent(),0));
                            }else if (itemChilds.item(childiterator).getNodeName()
                                    .equalsIgnoreCase("enc")) {
                                vinfo.setEnc(Utils.optInt(itemChilds.item(childiterator)
                                        .getTextContent(),0));
                            } else if(itemChilds.item(childiterator).getNodeName()
                                    .equalsIgnoreCase("hevc")){
                                // Any nonzero hevc value sets the flag; 0 or an unparsable value
                                // clears it.
                                int isHevc = Utils.optInt(itemChilds
                                        .item(childiterator).getTextContent(),0);
                                if(isHevc == 0){
                                    vinfo.setIsHevc(false);
                                }else{
                                    vinfo.setIsHevc(true);
                                }
                            }else if (itemChilds.item(childiterator).getNodeName()
                                    .equalsIgnoreCase("fn")){
                                vinfo.setFileName(itemChilds
                                        .item(childiterator).getTextContent());
                            }else if (itemChilds.item(childiterator).getNodeName()
                                    .equalsIgnoreCase("iflag")){
                                vinfo.setIFlag(Utils.optInt(itemChilds.item(childiterator)
                                        .getTextContent(),0));
                            }else if (itemChilds.item(childiterator).getNodeName()
                                    .equalsIgnoreCase("base")){
                                // The encryption flag is true whenever base has any text; its
                                // content is not examined.
                                vinfo.setEncryptionVideo(!itemChilds.item(childiterator).getTextContent().isEmpty());
                            }else if (itemChilds.item(childiterator).getNodeName()
                                    .equalsIgnoreCase("vw")){
                                vinfo.setWidth(Utils.optInt(itemChilds.item(childiterator).getTextContent(),0));
                            }else if(itemChilds.item(childiterator).getNodeName()
                                    .equalsIgnoreCase("vh")){
                                vinfo.setHeight(Utils.optInt(itemChilds.item(childiterator).getTextContent(),0));
                            }else if(itemChilds.item(childiterator).getNodeName()
                                    .equalsIgnoreCase("vid")){
                                vinfo.setVid(itemChilds.item(childiterator).getTextContent());
                            }else if(itemChilds.item(childiterator).getNodeName()
                                    .equalsIgnoreCase("mst")){
                                vinfo.setMediaVideoState(Utils.optInt(itemChilds.item(childiterator).getTextContent(),0));
                            }else if(itemChilds.item(childiterator).getNodeName()
                                    .equalsIgnoreCase("wh")){
                                // wh is stored as a float ratio, with 0 as the fallback.
                                vinfo.setWHRadio(Utils.optFloat(itemChilds.item(childiterator).getTextContent(),0));
                            }else if(itemChilds.item(childiterator).getNodeName()
                                    .equalsIgnoreCase("vr")){
                                vinfo.setMediaVideoType(Utils.optInt(itemChilds.item(childiterator).getTextContent(),0));
                            }
                            else if(itemChilds.item(childiterator).getNodeName()
                                    .equalsIgnoreCase("head")){
                                vinfo.setStartPos(Utils.optInt(itemChilds.item(childiterator).getTextContent(),0));
                            }else if(itemChilds.item(childiterator).getNodeName()
                                    .equalsIgnoreCase("tail")){
                                vinfo.setEndPos(Utils.optInt(itemChilds.item(childiterator).getTextContent(),0));
                            }else if (itemChilds.item(childiterator).getNodeName()
                                    .equalsIgnoreCase("videotype")){
                                vinfo.setVideoType(Utils.optInt(itemChilds.item(childiterator).getTextContent(),0));
                            }else if (itemChilds.item(childiterator).getNodeName()
                                    .equalsIgnoreCase("vst")){
                                vinfo.setmVst(Utils.optInt(itemChilds.item(childiterator).getTextContent(),0));
                            }
                        }
                    }

                    // Reads the first child of the first action element. An action element with no
                    // child throws, which ends parsing before the logo and URL blocks.
                    NodeList actions = doc.getElementsByTagName("action");

                    if (actions.getLength() > 0) {
                        vinfo.setActionUrl(actions.item(0).getFirstChild()
                                .getTextContent());
                    }
                    // PL type 2 marks a VideoInfo built from XML; the JSON branch sets 1.
                    vinfo.setmPLType(2);

                    // Each wi element becomes a Logo that is marked to show. Coordinates, size,
                    // alpha and id fall back to 0 when a tag does not parse.
                    NodeList wis = doc.getElementsByTagName("wi");
                    for (int index = 0; index < wis.getLength(); index++) {
                        NodeList item = wis.item(index).getChildNodes();
                        Logo logo = new Logo();
                        for (int childiterator = 0; childiterator < item
                                .getLength(); childiterator++) {

                            if (item.item(childiterator).getNodeName()
                                    .equalsIgnoreCase("y")) {
                                logo.setY(Utils.optInt(item.item(childiterator)
                                        .getTextContent(),0));
                            }
                            if (item.item(childiterator).getNodeName()
                                    .equalsIgnoreCase("x")) {
                                logo.setX(Utils.optInt(item.item(childiterator)
                                        .getTextContent(),0));
                            }
                            if (item.item(childiterator).getNodeName()
                                    .equalsIgnoreCase("w")) {
                                logo.setWidth(Utils.optInt(item.item(childiterator)
                                        .getTextContent(),0));
                            }
                            if (item.item(childiterator).getNodeName()
                                    .equalsIgnoreCase("h")) {
                                logo.setHeigth(Utils.optInt(item.item(childiterator)
                                        .getTextContent(),0));
                            }

                            if (item.item(childiterator).getNodeName()
                                    .equalsIgnoreCase("id")) {
                                logo.setId(Utils.optInt(item.item(childiterator)
                                        .getTextContent(),0));
                            }
                            if (item.item(childiterator).getNodeName()
                                    .equalsIgnoreCase("a")) {
                                logo.setAlpha(Utils.optInt(item.item(childiterator)
                                        .getTextContent(),0));
                            }
                            if (item.item(childiterator).getNodeName()
                                    .equalsIgnoreCase("md5")) {
                                logo.setMd5(item.item(childiterator)
                                        .getTextContent());
                            }
                            if (item.item(childiterator).getNodeName()
                                    .equalsIgnoreCase("url")) {
                                logo.setLogoUrl(item.item(childiterator)
                                        .getTextContent());
                            }
                            if (item.item(childiterator).getNodeName()
                                    .equalsIgnoreCase("surl")) {
                                logo.setLogoHttpsUrl(item.item(childiterator)
                                        .getTextContent());
                            }
                        }
                        logo.setShow(true);
                        vinfo.addLogo(logo);
                    }

                    // Each ui element becomes a refer URL stored under its position index, and the
                    // URL builders read those entries in that order.
                    NodeList uis = doc.getElementsByTagName("ui");
                    for (int index = 0; index < uis.getLength(); index++) {
                        NodeList item = uis.item(index).getChildNodes();
                        VideoInfo.ReferUrl url = new VideoInfo.ReferUrl();
                        for (int childiterator = 0; childiterator < item
                                .getLength(); childiterator++) {
                            if (item.item(childiterator).getNodeName()
                                    .equalsIgnoreCase("dt")) {
                                url.setDt(Utils.optInt(item.item(childiterator)
                                        .getTextContent(),0));
                            }

                            if (item.item(childiterator).getNodeName()
                                    .equalsIgnoreCase("dtc")) {
                                url.setDtc(Utils.optInt(item.item(childiterator)
                                        .getTextContent(),0));
                            }
                            if (item.item(childiterator).getNodeName().equalsIgnoreCase("url")) {
                                url.setUrl(item.item(childiterator)
                                        .getTextContent());
                                // On TV builds, the download host is pulled from the URL. The
                                // empty alternative in the lookbehind lets a match start anywhere,
                                // and the pattern needs at least one dotted word run. The scheme
                                // is therefore skipped, because a colon follows it, and the first
                                // dotted name, such as the host name, is stored under the same
                                // index.
                                if(PlayerStrategy.IS_TV){
                                    String urlMain = item.item(childiterator).getTextContent();
                                    Pattern p = Pattern.compile("(?<=//|)((\\w)+\\.)+\\w+");
                                    if (urlMain != null && !TextUtils.isEmpty(urlMain)) {
                                        Matcher m = p.matcher(urlMain);
                                        if (m.find() && m.group() != null) {
                                            vinfo.addVideoDownloadHostItem(index, m.group());
                                        }
                                    }
                                }
                            }
                            if (item.item(childiterator).getNodeName()
                                    .equalsIgnoreCase("vt")) {
                                url.setVt(Utils.optInt(item.item(childiterator)
                                        .getTextContent(),0));
                            }
                            if (item.item(childiterator).getNodeName()
                                    .equalsIgnoreCase("path")) {
                                url.setPath(item.item(childiterator)
                                        .getTextContent());
                            }
                            if (item.item(childiterator).getNodeName()
                                    .equalsIgnoreCase("spip")) {
                                url.setSpip(item.item(childiterator)
                                        .getTextContent());
                            }
                            if (item.item(childiterator).getNodeName()
                                    .equalsIgnoreCase("spport")) {
                                url.setSpPort(Utils.optInt(item.item(childiterator)
                                        .getTextContent(),0));
                            }
                            // The hls child supplies pt, st, hk and stype. These later feed the
                            // hlskey parameter and the pt suffix in the URL builders.
                            if (item.item(childiterator).getNodeName()
                                    .equalsIgnoreCase("hls")) {
                                NodeList hlsItem = item.item(childiterator)
                                        .getChildNodes();
                                VideoInfo.HlsNode hlsNode = new VideoInfo.HlsNode();
                                for (int hlsIndex = 0; hlsIndex < hlsItem
                                        .getLength(); hlsIndex++) {
                                    if (hlsItem.item(hlsIndex).getNodeName()
                                            .equalsIgnoreCase("pt")) {
                                        hlsNode.setPt(hlsItem.item(hlsIndex)
                                                .getTextContent());
                                    }
                                    if (hlsItem.item(hlsIndex).getNodeName()
                                            .equalsIgnoreCase("st")) {
                                        hlsNode.setSt(Utils.optInt(hlsItem.item(hlsIndex)
                                                .getTextContent(),0));
                                    }
                                    if (hlsItem.item(hlsIndex).getNodeName()
                                            .equalsIgnoreCase("hk")) {
                                        hlsNode.setHk(hlsItem.item(hlsIndex)
                                                .getTextContent());
                                    }
                                    if (hlsItem.item(hlsIndex).getNodeName()
                                            .equalsIgnoreCase("stype")) {
                                        hlsNode.setStype(hlsItem.item(hlsIndex)
                                                .getTextContent());
                                    }
                                }
                                url.setHlsNode(hlsNode);
                            }
                        }
                        vinfo.addReferUrlItem(index, url);
                    }

                    // exem is taken from the first exem element's first child; 0 is used when the
                    // text does not parse.
                    NodeList exemList = doc.getElementsByTagName("exem");
                    if (exemList.getLength() > 0) {
                        int exem = Utils.optInt(exemList.item(0).getFirstChild().getNodeValue(),0);
                        vinfo.setmExem(exem);
                    }

                    // Sets the preview length. With the dolby preview flag on, exem above 0 or st
                    // 8 takes the preview element's value, and any other case takes the full
                    // duration. With the flag off, st 2 comes first. So st 2 with exem 1 gets the
                    // preview value when the flag is on and the full duration when it is off.
                    if(MediaPlayerConfig.PlayerConfig.enable_dolby_preview){
                        if(vinfo.getmExem() > 0 || 8 == vinfo.getSt()){
                            NodeList previewList = doc.getElementsByTagName("preview");
                            if (previewList.getLength() > 0) {
                                // An unparsable preview gives 300. When no preview element exists,
                                // the pre-play time is not set on this path.
                                int previewTime = Utils.optInt(previewList.item(0).getFirstChild().getNodeValue(), 300);
                                vinfo.setPrePlayTime(previewTime);
                            }
                        }else{
                            //正常情况下，都给整个video的时长
                            if (2 == vinfo.getSt()) {
                                vinfo.setPrePlayTime(vinfo.getDuration());
                            } else {
                                vinfo.setPrePlayTime(vinfo.getDuration());
                            }
                        }
                    }else{
                        // Flag off: st 2 gets the full duration even when exem is set, because
                        // this test comes before the st 8 and exem test.
                        if (2 == vinfo.getSt()) {
                            vinfo.setPrePlayTime(vinfo.getDuration());
                        } else if (8 == vinfo.getSt() || vinfo.getmExem() > 0) {
                            NodeList previewList = doc.getElementsByTagName("preview");
                            if (previewList.getLength() > 0) {
                                int previewTime = Utils.optInt(previewList.item(0).getFirstChild().getNodeValue(), 300);
                                vinfo.setPrePlayTime(previewTime);
                            }
                        } else {
                            vinfo.setPrePlayTime(vinfo.getDuration());
                        }
                    }

                    // Only the first li element is read, giving the log overlay's position and
                    // size. A show value of 0 hides it, and any other number shows it.
                    NodeList nl=doc.getElementsByTagName("li");
                    if(nl != null && nl.getLength()>=1){
                        NodeList li = nl.item(0).getChildNodes();
                        if(li != null && li.getLength() > 0){
                            for(int index = 0 ;index<li.getLength();index++){
                                if(li.item(index).getNodeName().equalsIgnoreCase("h")){
                                    vinfo.setmLogHeight(Utils.optInt(li.item(index).getTextContent(),0));
                                }
                                else if(li.item(index).getNodeName().equalsIgnoreCase("w")){
                                    vinfo.setmLogWidth(Utils.optInt(li.item(index).getTextContent(),0));
                                }
                                else if(li.item(index).getNodeName().equalsIgnoreCase("x")){
                                    vinfo.setmLogX(Utils.optInt(li.item(index).getTextContent(),0));
                                }
                                else if(li.item(index).getNodeName().equalsIgnoreCase("y")){
                                    vinfo.setmLogY(Utils.optInt(li.item(index).getTextContent(),0));
                                }else if(li.item(index).getNodeName().equalsIgnoreCase("show")){
                                    int isShowLog = Utils.optInt(li.item(index).getTextContent(),0);
                                    if(isShowLog == 0){
                                        vinfo.setmIsLogShow(false);
                                    }else{
                                        vinfo.setmIsLogShow(true);
                                    }
                                }
                            }
                        }
                    }
                    // Scans url children placed directly under each sfl element, not inside fi.
                    // The last non-empty one becomes the subtitle download address.
                    NodeList sflList=doc.getElementsByTagName("sfl");
                    if(sflList!=null){
                        for(int index=0;index<sflList.getLength();index++){
                            NodeList sflUrlChilds = sflList.item(index).getChildNodes();
                            for(int k=0;k<sflUrlChilds.getLength();k++){
                                if(sflUrlChilds.item(k).getNodeName().equalsIgnoreCase("url")){
                                    String subtitlrUrl = sflUrlChilds.item(k).getTextContent();
                                    if(!TextUtils.isEmpty(subtitlrUrl)){
                                        vinfo.setSubtitleDownloadAddr(subtitlrUrl);
                                    }
                                }
                            }
                        }
                    }
                    if(PlayerStrategy.IS_TV){
                        nl=doc.getElementsByTagName("dltype");
                        if(nl != null && nl.getLength()>=1
                                && 3 == Utils.optInt(nl.item(0).getTextContent(),0)){
                            nl=doc.getElementsByTagName("ui");
                            if(nl != null && nl.getLength()>=1){
                                NodeList uiChilds = nl.item(0).getChildNodes();
                                for(int j=0;j<uiChilds.getLength();j++){
                                    if(uiChilds.item(j).getNodeName().equalsIgnoreCase("url")){
                                        uiChilds.item(j).getTextContent();
                                    }
                                    else if(uiChilds.item(j).getNodeName().equalsIgnoreCase("hls")){
                                        NodeList hlsChilds = uiChilds.item(j).getChildNodes();
                                        if(hlsChilds != null && hlsChilds.getLength()>=1){
                                            for(int k=0;k<hlsChilds.getLength();k++){
                                                if(hlsChilds.item(k).getNodeName().equalsIgnoreCase("hk")){
                                                    hlsChilds.item(k).getTextContent();
                                                }
                                                else if(hlsChilds.item(k).getNodeName().equalsIgnoreCase("pt")){
                                                    hlsChilds.item(k).getTextContent();
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        // On TV builds, the first ip element's text becomes the WAN IP.
                        nl = doc.getElementsByTagName("ip");
                        if(nl != null && nl.getLength() > 0){
                            String ip = nl.item(0).getTextContent();
                            vinfo.setWanIP(ip);
                        }
                    }
                }else{
                    // getString throws when "s" is missing, which ends parsing with only the raw
                    // text stored.
                    JSONObject json = new JSONObject(info);
                    String s = json.getString("s");
                    // Any status other than "o" skips all JSON fields, so the result carries only
                    // the raw text and the fallback definition.
                    if ("o".equals(s)) {
                        // fl.fi is required here; when it is missing, the exception ends parsing
                        // before any definition is added.
                        JSONArray fis = json.getJSONObject("fl").getJSONArray(
                                "fi");
                        for (int i = 0; i < fis.length(); i++) {
                            String name = "";
                            String cname = "";
                            long filesize = 0;
                            int tempVip = 0;
                            int defId = 0;
                            int sl = 0;
                            // Codecs default to 1, both when the key is absent and when optInt
                            // cannot read the value, because 1 is passed as its fallback.
                            int videoCodec = 1;
                            int audioCodec = 1;
                            int drm = 0;
                            TVK_NetVideoInfo.DefnInfo defInfo = new TVK_NetVideoInfo.DefnInfo();
                            if (fis.getJSONObject(i).has("name")) {
                                name = fis.getJSONObject(i).optString("name");
                            }
                            if (fis.getJSONObject(i).has("cname")) {
                                cname = fis.getJSONObject(i).optString("cname");
                            }
                            if (fis.getJSONObject(i).has("id")) {
                                defId = fis.getJSONObject(i).optInt("id");
                            }
                            if (fis.getJSONObject(i).has("lmt")) {
                                tempVip = fis.getJSONObject(i).optInt("lmt");
                                // Same collapse as in XML: any nonzero lmt becomes 1.
                                if(tempVip != 0){
                                    tempVip = 1;
                                }
                            }
                            if(fis.getJSONObject(i).has("fs")){
                                filesize = fis.getJSONObject(i).optLong("fs");
                            }
                            if(fis.getJSONObject(i).has("video")){
                                videoCodec = fis.getJSONObject(i).optInt("video",1);
                            }
                            if(fis.getJSONObject(i).has("audio")){
                                audioCodec = fis.getJSONObject(i).optInt("audio",1);
                            }
                            if(fis.getJSONObject(i).has("drm")){
                                drm = fis.getJSONObject(i).optInt("drm");
                            }
                            defInfo.setmDefn(name);
                            defInfo.setVip(tempVip);
                            defInfo.setmDefnId(defId);
                            defInfo.setFileSize(filesize);
                            defInfo.setmVideoCodec(videoCodec);
                            defInfo.setmAudioCodec(audioCodec);
                            defInfo.setDrm(drm);

                            if (!TextUtils.isEmpty(cname)) {
                                defInfo.setmDefnName(Utils.convertDefnName(cname));
                            } else {
                                defInfo.setmDefnName(DefinitionUtils.getDefShowName(name));
                            }

                            // sl is read after the display name is set, but it has the same
                            // meaning as in XML: 1 makes this entry current, and the last such
                            // entry wins.
                            if (fis.getJSONObject(i).has("sl")) {
                                sl = fis.getJSONObject(i).optInt("sl");
                            }
                            if (sl == 1) {
                                vinfo.setCurDefinition(defInfo);
                            }
                            vinfo = addDefinition2VideoInfo(vinfo, defInfo);
                        }

                        // sfl is optional. Every fi entry becomes a SubTitle, even one with no
                        // name or url, which differs from the XML filter.
                        if(json.has("sfl") && json.getJSONObject("sfl") != null && json.getJSONObject("sfl").has("fi")){
                            JSONArray sflfis = json.getJSONObject("sfl").getJSONArray(
                                    "fi");
                            for(int i=0;i<sflfis.length();i++){
                                SubTitle item = new SubTitle();
                                if(sflfis.getJSONObject(i).has("name")){
                                    item.setmName(sflfis.getJSONObject(i).optString(
                                            "name"));
                                }
                                if(sflfis.getJSONObject(i).has("url")){
                                    item.setmUrl(sflfis.getJSONObject(i).optString("url"));
                                }
                                if(sflfis.getJSONObject(i).has("keyid")){
                                    item.setmKeyId(sflfis.getJSONObject(i).optString("keyid"));
                                }
                                vinfo.addSubTitle(item);
                            }
                        }

                        // dltype is required. getInt throws when it is absent, and parsing stops
                        // before vl is read.
                        vinfo.setDownloadType(json.getInt("dltype"));

                        if(PlayerStrategy.IS_TV){
                            // On TV builds the ip field is also required.
                            vinfo.setWanIP(json.getString("ip"));
                        }

                        // vl.vi is required, and only its first element is read.
                        JSONArray vis = json.getJSONObject("vl").getJSONArray(
                                "vi");
                        if (vis.length() > 0) {
                            JSONObject item = vis.getJSONObject(0);
                            if (item.has("br")) {
                                // Bitrate is set only on the JSON path; the XML parser skips br.
                                // The br query parameter in non-HLS URLs therefore depends on this
                                // field.
                                vinfo.setBitrate(item.optString("br"));
                            }

                            if (item.has("iflag")) {
                                vinfo.setIFlag(item.optInt("iflag"));
                            }

                            if (item.has("td")) {
                                vinfo.setDuration(item.optInt("td"));
                            }
                            if (item.has("vw")) {
                                vinfo.setWidth(item.optInt("vw"));
                            }

                            if (item.has("vh")) {
                                vinfo.setHeight(item.optInt("vh"));
                            }

                            if (item.has("vid")) {
                                vinfo.setVid(item.getString("vid"));
                            }

                            if (item.has("fs")) {
                                vinfo.setFileSize(item.optLong("fs"));
                            }

                            if (item.has("ch")) {
                                vinfo.setPayCh(item.optInt("ch"));
                            }

                            if (item.has("st")) {
                                vinfo.setSt(item.optInt("st"));
                            }

                            if (item.has("type")) {
                                vinfo.setType(item.optInt("type"));
                            }

                            if (item.has("drm")) {
                                vinfo.setDrm(item.optInt("drm"));
                            }

                            if (item.has("enc")) {
                                vinfo.setEnc(item.optInt("enc"));
                            }
                            if (item.has("token")) {
                                vinfo.setDRMToken(item.optString("token"));
                            }
                            if (item.has("fvkey")) {
                                // fvkey, fsha and level become the vkey, sha and level query
                                // parameters of the non-HLS play URLs.
                                vinfo.setvKey(item.optString("fvkey"));
                            }
                            if (item.has("fsha")) {
                                vinfo.setSha(item.optString("fsha"));
                            }
                            if (item.has("level")) {
                                vinfo.setLevel(item.optString("level"));
                            }
                            if (item.has("sp")) {
                                vinfo.setSp(item.optString("sp"));
                            }
                            if (item.has("videotype")){
                                vinfo.setVideoType(item.optInt("videotype"));
                            }
                            if (item.has("base")){
                                vinfo.setEncryptionVideo(!item.optString("base").isEmpty());
                            }
                            if (item.has("mst")){
                                vinfo.setMediaVideoState(item.optInt("mst"));
                            }
                            if(item.has("wh")){
                                vinfo.setWHRadio(Utils.optFloat(item.getString("wh"),0));
                            }
                            if(item.has("vr")){
                                vinfo.setMediaVideoType(item.getInt("vr"));
                            }
                            if(item.has("head")){
                                vinfo.setStartPos(item.optInt("head"));
                            }
                            if(item.has("tail")){
                                vinfo.setEndPos(item.optInt("tail"));
                            }
                            if(item.has("vst")){
                                vinfo.setmVst(item.getInt("vst"));
                            }
                            // The file name is read before the sections, because their index names
                            // are derived from it.
                            String fileName = "";
                            if(item.has("fn")){
                                fileName = item.optString("fn");
                                vinfo.setFileName(fileName);
                            }
                            // Sections are built only when fc is above 0, which also forces
                            // download type 4. A cl with fc 0 adds no sections, even if ci entries
                            // are present.
                            if (item.has("cl")) {
                                if (item.getJSONObject("cl").optInt("fc") > 0) {
                                    vinfo.setDownloadType(4);

                                    JSONArray cis = item.getJSONObject("cl")
                                            .getJSONArray("ci");
                                    int ciLengh = cis.length();
                                    for (int h = 0; h < ciLengh; h++) {
                                        VideoInfo.Section section = new VideoInfo.Section();
                                        if (cis.getJSONObject(h).has("cd")) {
                                            section.setDuration(cis.getJSONObject(h)
                                                    .optDouble("cd"));
                                        }

                                        if (cis.getJSONObject(h).has("cs")) {
                                            section.setSize(cis.getJSONObject(h)
                                                    .optInt("cs"));
                                        }
                                        // Every ".mp4" occurrence is removed before the index is
                                        // inserted. File "abc.mp4" with idx "2" gives "abc.2.mp4",
                                        // and with no fn the result is ".2.mp4".
                                        String name1 = fileName.replace(".mp4","");
                                        if (cis.getJSONObject(h).has("idx")) {
                                            section.setIndexName(name1+"."+cis.getJSONObject(h)
                                                    .optString("idx")+".mp4");
                                        }

                                        if (cis.getJSONObject(h).has("keyid")) {
                                            section.setVbkeyId(cis.getJSONObject(h).optString("keyid"));
                                        }
                                        vinfo.addSectionItem(section);
                                    }
                                }
                            }

                            // ul.ui is required once vi has an element; each entry is stored under
                            // its array index h.
                            JSONArray uis = vis.getJSONObject(0).getJSONObject(
                                    "ul").getJSONArray("ui");
                            int uisLength = uis.length();

                            for (int h = 0; h < uisLength; h++) {
                                VideoInfo.ReferUrl referUrl = new VideoInfo.ReferUrl();
                                if (uis.getJSONObject(h).has("url")) {
                                    referUrl.setUrl(uis.getJSONObject(h).getString(
                                            "url"));
                                    // Same host extraction as the XML path, keyed by the array
                                    // index h.
                                    if(PlayerStrategy.IS_TV){
                                        String urlMain = uis.getJSONObject(h).getString("url");
                                        Pattern p = Pattern.compile("(?<=//|)((\\w)+\\.)+\\w+");
                                        if (urlMain != null && !TextUtils.isEmpty(urlMain)) {
                                            Matcher m = p.matcher(urlMain);
                                            if (m.find() && m.group() != null) {
                                                vinfo.addVideoDownloadHostItem(h, m.group());
                                            }
                                        }
                                    }
                                }
                                if (uis.getJSONObject(h).has("dt")) {
                                    referUrl.setDt(uis.getJSONObject(h).optInt("dt"));
                                }
                                if (uis.getJSONObject(h).has("vt")) {
                                    referUrl.setVt(uis.getJSONObject(h).optInt("vt"));
                                }
                                // The hls object is converted by parserHlsNode. getString on pt
                                // throws when pt is present but not a string.
                                if (uis.getJSONObject(h).has("hls")) {
                                    referUrl
                                            .setHlsNode(parserHlsNode(uis
                                                    .getJSONObject(h)
                                                    .getJSONObject("hls")));
                                }
                                if (uis.getJSONObject(h).has("path")) {
                                    referUrl.setPath(uis.getJSONObject(h).optString(
                                            "path"));
                                }

                                if (uis.getJSONObject(h).has("spip")) {
                                    referUrl.setSpip(uis.getJSONObject(h).optString(
                                            "spip"));
                                }
                                if (uis.getJSONObject(h).has("spport")) {
                                    referUrl.setSpPort(uis.getJSONObject(h).optInt(
                                            "spport"));
                                }
                                if (uis.getJSONObject(h).has("dtc")) {
                                    referUrl.setDtc(uis.getJSONObject(h).optInt(
                                            "dtc"));
                                }
                                vinfo.addReferUrlItem(h, referUrl);
                            }

                            // wl is required, while its action is optional; the wi array inside it
                            // is also required.
                            JSONObject wlJsonObject = vis.getJSONObject(0).getJSONObject(
                                    "wl");
                            if(wlJsonObject.has("action")){
                                vinfo.setActionUrl(wlJsonObject.getString("action"));
                            }

                            JSONArray wis = vis.getJSONObject(0)
                                    .getJSONObject("wl").getJSONArray("wi");
                            int wislength = wis.length();
                            // Each wi entry becomes a Logo that is marked to show; keys that are
                            // absent leave the Logo's own defaults.
                            for (int h = 0; h < wislength; h++) {
                                Logo logo = new Logo();
                                if (wis.getJSONObject(h).has("x")) {
                                    logo.setX(wis.getJSONObject(h).optInt("x"));
                                }

                                if (wis.getJSONObject(h).has("y")) {
                                    logo.setY(wis.getJSONObject(h).optInt("y"));
                                }

                                if (wis.getJSONObject(h).has("w")) {
                                    logo.setWidth(wis.getJSONObject(h).optInt("w"));
                                }

                                if (wis.getJSONObject(h).has("h")) {
                                    logo.setHeigth(wis.getJSONObject(h).optInt("h"));
                                }

                                if (wis.getJSONObject(h).has("a")) {
                                    logo.setAlpha(wis.getJSONObject(h).optInt("a"));
                                }

                                if (wis.getJSONObject(h).has("id")) {
                                    logo.setId((wis.getJSONObject(h).optInt("id")));
                                }
                                if(wis.getJSONObject(h).has("md5")){
                                    logo.setMd5(wis.getJSONObject(h).getString("md5"));
                                }
                                if(wis.getJSONObject(h).has("url")){
                                    logo.setLogoUrl(wis.getJSONObject(h).getString("url"));
                                }
                                if(wis.getJSONObject(h).has("surl")){
                                    logo.setLogoHttpsUrl(wis.getJSONObject(h).getString("surl"));
                                }
                                logo.setShow(true);
                                vinfo.addLogo(logo);
                            }
                        }

                        // This second group reads vi element 0 again, outside the length check
                        // above. dm and hevc are read as strings and then parsed, so both numeric
                        // and quoted values work.
                        if(vis.getJSONObject(0).has("dm")){
                            vinfo.setDanmuState(Utils.optInt(vis.getJSONObject(0).optString("dm"),0));
                        }

                        if(vis.getJSONObject(0).has("hevc")){
                            // Any nonzero hevc sets the flag; 0 or an unparsable value clears it.
                            int isHevc = Utils.optInt(vis.getJSONObject(0).optString("hevc"),0);
                            if(isHevc == 0){
                                vinfo.setIsHevc(false);
                            }else{
                                vinfo.setIsHevc(true);
                            }
                        }

                        if(vis.getJSONObject(0).has("lnk")){
                            vinfo.setmLnk(vis.getJSONObject(0).optString("lnk"));
                        }
                        if(vis.getJSONObject(0).has("ti")){
                            vinfo.setmTitle(vis.getJSONObject(0).optString("ti"));
                        }
                        if(vis.getJSONObject(0).has("targetid")){
                            vinfo.setTargetid(vis.getJSONObject(0).optString("targetid"));
                        }
                        if(vis.getJSONObject(0).has("ch")){
                            vinfo.setPayCh(vis.getJSONObject(0).optInt("ch"));
                        }
                        if(vis.getJSONObject(0).has("st")){
                            vinfo.setSt(vis.getJSONObject(0).optInt("st"));
                        }
                        if(vis.getJSONObject(0).has("td")){
                            // td is read again here as a double and truncated. This overwrites the
                            // optInt value set above, so "125.9" gives 125.
                            vinfo.setDuration((int)vis.getJSONObject(0).optDouble("td"));
                        }
                        if(vis.getJSONObject(0).has("fs")){
                            vinfo.setFileSize(vis.getJSONObject(0).optLong("fs"));
                        }
                        if(vis.getJSONObject(0).has("pl")){
                            vinfo.setmPLString(vis.getJSONObject(0).optString("pl"));
                        }

                        // Only the first li entry of ll is used; a show value of 0 hides the log
                        // overlay.
                        if(vis.getJSONObject(0).has("ll")){
                            JSONArray logList = vis.getJSONObject(0).getJSONObject("ll").getJSONArray("li");
                            int height = logList.getJSONObject(0).optInt("h");
                            int width = logList.getJSONObject(0).optInt("w");
                            int x = logList.getJSONObject(0).optInt("x");
                            int y = logList.getJSONObject(0).optInt("y");
                            boolean show = logList.getJSONObject(0).optInt("show") == 0 ? false : true;
                            vinfo.setmLogHeight(height);
                            vinfo.setmLogWidth(width);
                            vinfo.setmLogX(x);
                            vinfo.setmLogY(y);
                            vinfo.setmIsLogShow(show);
                        }

                        // exem sits at the top level of the JSON, not inside vi.
                        if(json.has("exem")){
                            vinfo.setmExem(json.optInt("exem"));
                        }

                        // Same decision order as the XML path. Here a non-numeric preview gives
                        // optInt's default of 0 instead of 300, and a missing preview leaves the
                        // time unset.
                        if(MediaPlayerConfig.PlayerConfig.enable_dolby_preview){
                            if(vinfo.getmExem() > 0 || 8 == vinfo.getSt()){
                                if(json.has("preview")){
                                    vinfo.setPrePlayTime(json.optInt("preview"));
                                }
                            }else{
                                //正常情况下，都给整个video的时长
                                if (2 == vinfo.getSt()) {
                                    vinfo.setPrePlayTime(vinfo.getDuration());
                                } else {
                                    vinfo.setPrePlayTime(vinfo.getDuration());
                                }
                            }
                        }else{
                            if(2 == vinfo.getSt()){
                                vinfo.setPrePlayTime(vinfo.getDuration());
                            }else if(8 == vinfo.getSt() || vinfo.getmExem() > 0){
                                if(json.has("preview")){
                                    vinfo.setPrePlayTime(json.optInt("preview"));
                                }
                            }else{
                                //正常情况下，都给整个video的时长
                                vinfo.setPrePlayTime(vinfo.getDuration());
                            }
                        }
                        // The subtitle download address is read from a url field directly on sfl.
                        // getJSONObject throws when sfl is not an object.
                        if(json.has("sfl") && json.getJSONObject("sfl").has("url")){
                            vinfo.setSubtitleDownloadAddr(json.getJSONObject("sfl").getString("url"));
                        }

                        // PL type 1 is set only when parsing reached this point; an earlier
                        // exception leaves the type at the VideoInfo default.
                        vinfo.setmPLType(1);
                    }
                }

            } catch (Exception e) {
                // The exception is logged and swallowed, so the partly filled VideoInfo continues
                // to dealDefinitionList.
                QLogUtil.e(TAG, e);
            }
        }
        // Post-processing runs on every return path, including empty input and parse failures.
        return dealDefinitionList(vinfo);
    }

    /**
     * Copies pt, st, hk and stype from one hls object, only for keys that are present. Keys that
     * are absent stay at the HlsNode defaults.
     */
    private VideoInfo.HlsNode parserHlsNode(JSONObject json) throws JSONException {
        VideoInfo.HlsNode hlsNode = new VideoInfo.HlsNode();
        if (json.has("pt")) {
            hlsNode.setPt(json.getString("pt"));
        }
        if (json.has("st")) {
            hlsNode.setSt(json.optInt("st"));
        }
        if (json.has("hk")) {
            hlsNode.setHk(json.optString("hk"));
        }
        if (json.has("stype")) {
            hlsNode.setStype(json.optString("stype"));
        }
        return hlsNode;
    }

    /**
     * Ensures the returned object has a current definition. When none was chosen, a fallback "hd"
     * with the standard display name and VIP 0 is installed. Otherwise the existing one is
     * normalized in place by dealDef. Null input returns null.
     */
    private VideoInfo dealDefinitionList(VideoInfo videoInfo) {

        if (videoInfo == null) {
            return null;
        }
        if (videoInfo.getCurDefinition() == null) {
            TVK_NetVideoInfo.DefnInfo curDefallback = new TVK_NetVideoInfo.DefnInfo();
            curDefallback.setmDefn("hd");
            curDefallback.setmDefnName(DefinitionUtils
                    .getDefShowName("hd"));
            // The fallback is a new object, so it is in the list only if the list turns out to be
            // null below.
            curDefallback.setVip(0);
            videoInfo
                    .setCurDefinition(curDefallback);
        } else {
            TVK_NetVideoInfo.DefnInfo curDef = dealDef(videoInfo.getCurDefinition());
            videoInfo.setCurDefinition(curDef);
        }

        // A missing list is seeded with the current definition; an existing list is left as it is,
        // even if the current entry is not in it.
        if (videoInfo.getDefinitionList() == null) {
            videoInfo.addDefinition(videoInfo
                    .getCurDefinition());
        }
        return videoInfo;
    }

    /**
     * Normalizes one definition in place and returns the same object. An "mp4" name becomes "hd"
     * with the standard hd display name, and an empty display name is filled from the definition
     * name. For example, "sd" with no display name gets the display name for "sd".
     */
    private TVK_NetVideoInfo.DefnInfo dealDef(TVK_NetVideoInfo.DefnInfo defnInfo) {
        if (defnInfo == null) {
            return null;
        }
        if (defnInfo.getmDefn().equalsIgnoreCase("mp4")) {
            defnInfo.setmDefn("hd");
            defnInfo.setmDefnName(DefinitionUtils
                    .getDefShowName("hd"));
        }
        if (TextUtils.isEmpty(defnInfo.getmDefnName())) {
            defnInfo.setmDefnName(DefinitionUtils
                    .getDefShowName(defnInfo.getmDefn()));
        }
        return defnInfo;
    }

    /**
     * Adds a parsed definition to the list after normalizing it. A non-hd entry is appended. An
     * "hd" entry is compared with the first "hd" already in the list: if the new one has the
     * standard hd display name, it is dropped; otherwise it replaces the old one. So an "mp4"
     * entry, which turns into standard hd, does not duplicate an existing "hd".
     */
    private VideoInfo addDefinition2VideoInfo(VideoInfo videoInfo, TVK_NetVideoInfo.DefnInfo defInfo){
        TVK_NetVideoInfo.DefnInfo defnInfo = dealDef(defInfo);
        boolean isAddFlag = true;
        boolean isNeedRemove = false;
        TVK_NetVideoInfo.DefnInfo removeItem = null;
        if(defnInfo.getmDefn().equalsIgnoreCase("hd")){
            if(videoInfo.getDefinitionList() != null){
                for (TVK_NetVideoInfo.DefnInfo item : videoInfo.getDefinitionList()){
                    if(item.getmDefn().compareToIgnoreCase("hd") == 0){
                        // an "hd" entry already exists: keep it unless the new one carries its own name
                        if(defnInfo.getmDefnName().compareToIgnoreCase(DefinitionUtils.getDefShowName("hd")) == 0){
                            // The list keeps its existing "hd" entry, and the new object is not
                            // added. The new object can still be the current definition if its sl
                            // was 1.
                            isAddFlag = false;
                        }else{
                            // Removal is deferred until after the loop, because removing inside
                            // the for-each would disturb iteration over the list.
                            isNeedRemove = true;
                            removeItem = item;
                        }
                        break;
                    }
                }
            }
        }
        // Only the one matched "hd" item is removed; other entries and their order are kept.
        if(videoInfo.getDefinitionList() != null && isNeedRemove && removeItem != null){
            QLogUtil.printTag(FILE_NAME, 0, 40, TAG, "isNeedRemove");
            videoInfo.getDefinitionList().remove(removeItem);
        }

        // A replacing entry is appended at the end, not at the removed entry's position.
        if(isAddFlag){
            videoInfo.addDefinition(defnInfo);
        }
        return videoInfo;
    }

    /**
     * Serializes a DOM node into tag text. An element whose first child has children is wrapped in
     * its own tags. A leaf child's value is wrapped in the parent's name, so a text-only element
     * gives "<ti>x</ti>" and "<pl><p>a</p></pl>" becomes the same string. Children are removed
     * from the live DOM as they are consumed, so the node is empty afterwards.
     */
    private String dealNode(Node node) {
        StringBuilder strBuilder = new StringBuilder();
        try {
            boolean hashChild = false;
            if (node.hasChildNodes()) {
                if (node.getFirstChild().hasChildNodes()) {
                    strBuilder.append("<").append(node.getNodeName())
                            .append(">");
                    hashChild = true;
                }
            }
            // Always processes the current first child and then removes it; the loop ends when no
            // children remain. Recursion handles nested elements.
            while (node.hasChildNodes()) {
                Node childNode = node.getFirstChild();
                if (childNode.hasChildNodes()) {
                    strBuilder.append(dealNode(childNode));
                } else {
                    // A text or other leaf child is emitted inside the parent's tags, so
                    // whitespace between elements also produces a tag pair around that text.
                    strBuilder.append("<").append(node.getNodeName()).append(">");
                    strBuilder.append(childNode.getNodeValue());
                    strBuilder.append("</").append(node.getNodeName())
                            .append(">");
                }
                node.removeChild(node.getFirstChild());
            }

            if (hashChild) {
                strBuilder.append("</").append(node.getNodeName()).append(">");
            }
        } catch (Exception e) {
            // A failure stops serialization, and the text built so far is returned.
            QLogUtil.printTag("", 0, 50, TAG, "get pl error");
        }
        return strBuilder.toString();
    }

}

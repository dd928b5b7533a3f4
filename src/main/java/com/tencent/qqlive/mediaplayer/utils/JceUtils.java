package com.tencent.qqlive.mediaplayer.utils;

import com.tencent.qqlive.mediaplayer.api.TVK_NetVideoInfo;
import com.tencent.qqlive.mediaplayer.logic.DefinitionUtils;
import com.tencent.qqlive.mediaplayer.plugin.Logo;
import com.tencent.qqlive.mediaplayer.vodcgi.VideoInfo;
import com.tencent.qqlive.ona.protocol.jce.TVK_FormatNode;
import com.tencent.qqlive.ona.protocol.jce.TVK_GetInfoResponse;
import com.tencent.qqlive.ona.protocol.jce.TVK_URL;
import com.tencent.qqlive.ona.protocol.jce.TVK_URLNode;
import com.tencent.qqlive.ona.protocol.jce.TVK_WatermarkNode;

/**
 * Fills a VideoInfo from the video-info server's JCE answer (TVK_GetInfoResponse), as the XML and
 * JSON parsers of GetVideoInfoWrapper fill it from the text answers.
 */
public class JceUtils {

    /** The formats become the definitions; the selected one is the current definition. */
    public static void dealJceDefn(VideoInfo videoInfo, TVK_GetInfoResponse response) {
        if (response.formatList == null) {
            return;
        }
        for (TVK_FormatNode format : response.formatList) {
            TVK_NetVideoInfo.DefnInfo defn = new TVK_NetVideoInfo.DefnInfo();
            defn.setmDefn(format.name);
            defn.setmDefnId(format.formatID);
            defn.setmDefnName(android.text.TextUtils.isEmpty(format.cname)
                    ? DefinitionUtils.getDefShowName(format.name) : Utils.convertDefnName(format.cname));
            defn.setFileSize(format.fileSize);
            defn.setDrm(format.encrypt);
            if (format.selected == 1) {
                videoInfo.setCurDefinition(defn);
            }
            videoInfo.addDefinition(defn);
        }
    }

    /** Each watermark becomes a logo shown over the video. */
    public static void dealJceWaterMark(VideoInfo videoInfo, TVK_GetInfoResponse response) {
        if (response.watermarkList == null) {
            return;
        }
        for (TVK_WatermarkNode mark : response.watermarkList) {
            Logo logo = new Logo();
            logo.setId((int) mark.wmID);
            logo.setX(mark.x);
            logo.setY(mark.y);
            logo.setWidth(mark.w);
            logo.setHeigth(mark.h);
            logo.setAlpha(mark.a);
            logo.setLogoUrl(mark.url);
            logo.setShow(true);
            videoInfo.addLogo(logo);
        }
    }

    /** The video's own fields: vid, title, length, status, limits and the key to ask the CDN with. */
    public static void dealJceCommon(VideoInfo videoInfo, TVK_GetInfoResponse response) {
        if (response.baseInfo != null) {
            videoInfo.setmExem(response.baseInfo.exem);
            videoInfo.setWanIP(response.baseInfo.userIp);
        }
        if (response.vidNode == null) {
            return;
        }
        videoInfo.setVid(response.vidNode.vid);
        videoInfo.setmTitle(response.vidNode.title);
        videoInfo.setDuration((int) response.vidNode.totalTime);
        videoInfo.setPrePlayTime(response.vidNode.preview > 0 ? response.vidNode.preview : (int) response.vidNode.totalTime);
        videoInfo.setSt(response.vidNode.status);
        videoInfo.setType(response.vidNode.mediaType);
        videoInfo.setIFlag(response.vidNode.iFlag);
        videoInfo.setStartPos(response.vidNode.head);
        videoInfo.setEndPos(response.vidNode.tail);
        videoInfo.setvKey(response.vidNode.fileKey);
        videoInfo.setDRMToken(response.vidNode.drmKey);
        videoInfo.setActionUrl(response.vidNode.action);
    }

    /**
     * The URL nodes are the clips: the first one's servers become the CDN list and its key the
     * file name; a video of several clips gets one section each and plays in parts (4).
     */
    public static void dealJceUrl(VideoInfo videoInfo, TVK_GetInfoResponse response) {
        if (response.urlList == null || response.urlList.isEmpty()) {
            return;
        }
        TVK_URLNode first = response.urlList.get(0);
        if (first.urlList != null) {
            for (TVK_URL url : first.urlList) {
                VideoInfo.ReferUrl referUrl = new VideoInfo.ReferUrl();
                referUrl.setUrl(url.url);
                referUrl.setVt(url.vt);
                videoInfo.addReferUrlItem(videoInfo.getUrlList().size(), referUrl);
            }
        }
        videoInfo.setFileName(first.keyID);
        if (response.urlList.size() > 1) {
            videoInfo.setDownloadType(4);
            long size = 0;
            for (TVK_URLNode node : response.urlList) {
                VideoInfo.Section section = new VideoInfo.Section();
                section.setDuration(node.duration);
                section.setSize((int) node.fileSize);
                section.setIndexName(node.keyID);
                videoInfo.addSectionItem(section);
                size += node.fileSize;
            }
            videoInfo.setFileSize(size);
        } else {
            videoInfo.setDownloadType(1);
            videoInfo.setFileSize(first.fileSize);
        }
    }
}

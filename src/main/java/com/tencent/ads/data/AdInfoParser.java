/*
 * Requests an ad list as XML and turns it into AdItem objects plus list-level fields. The whole
 * fetch-and-parse runs inside the constructor. It builds ad parameters from the request and sends
 * them as headers to the configured URL, with cookies and redirects enabled. parseAdList then
 * reads each /root/adList item, replaces non-numeric numeric fields with defaults, and attaches
 * report URLs, click reports, date windows and rich-data flags. Only after that are the adLoc and
 * adGetv fields read. If no document comes back, adItems stays null and every list-level field
 * keeps its default, and the getters return those values.
 */
package com.tencent.ads.data;

import android.text.TextUtils;

import com.tencent.ad.config.AdConfig;
import com.tencent.ad.config.PingReporter;
import com.tencent.cookie.HttpClient;
import com.tencent.ad.landing.AdError;
import com.tencent.ad.landing.AdRequest;
import com.tencent.ads.util.AdLog;
import com.tencent.ads.util.AdUtils;
import com.tencent.ads.util.XmlUtils;

import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Map;

import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * 广告列表解析类
 * 
 */
public class AdInfoParser {
    /**
     * Read from AdConfig in the constructor; fetchDocument uses it as the request URL.
     */
    private String baseUrl;
    private AdRequest videoFile;
    private AdItem[] adItems;

    /**
     * parseResponse fetches only while this is null, so the constructor's single call fetches at
     * most once.
     */
    private Document rootDocument = null;
    private ArrayList<AdCuePoint> cuePoints = new ArrayList<AdCuePoint>();
    private String adDuration;
    private String vipFlag;
    private String adFlag;
    private String adId;
    private String originalAdId;
    private String vidToAid;
    private String templateId;
    /**
     * Stays 0 unless /root/adGetv/merged holds numeric text.
     */
    private int merged;
    private String oidToUrl;
    private String m3u8Url;
    private String bitrate;
    private String id;

    private AdError infoLoader;

    /**
     * Constructing the parser performs the request and parsing; the results are ready, or left
     * null, when it returns.
     */
    public AdInfoParser(AdRequest videoFile) {
        this.videoFile = videoFile;
        this.adItems = null;
        // Must be set before parseResponse runs, since fetchDocument builds its request from it.
        this.baseUrl = AdConfig.getInstance().getOidUrl();

        // The parameter map built from the request becomes the HTTP headers in fetchDocument.
        Map<String, String> map = PingReporter.buildAdParams(videoFile, true);
        parseResponse(map);
    }

    public AdError getInfoLoader() {
        return infoLoader;
    }

    /**
     * Fetches the document if none is held, then parses it. A null document returns early, before
     * parseAdList, so adItems and the adLoc/adGetv fields are never assigned.
     */
    private void parseResponse(Map<String, String> headers) {
        AdLog.debug("parseData: " + videoFile);
        if (rootDocument == null) {
            rootDocument = fetchDocument(headers);
        }
        if (rootDocument == null) {
            AdLog.debug("VideoInfo doc is null");
            return;
        }
        adItems = parseAdList(rootDocument);
    }

    /**
     * 解析节点: /root/adLoc/*
     */
    private void parseAdLoc(Document doc) {
        // Every adLoc value is stored exactly as XmlUtils returns it, without any numeric or
        // presence check.
        String expString = "/root/adLoc/duration";
        adDuration = XmlUtils.getDocumentText(doc, expString);

        expString = "/root/adLoc/isvip";
        vipFlag = XmlUtils.getDocumentText(doc, expString);

        expString = "/root/adLoc/adFlag";
        adFlag = XmlUtils.getDocumentText(doc, expString);

        expString = "/root/adLoc/aid";
        adId = XmlUtils.getDocumentText(doc, expString);

        expString = "/root/adLoc/oaid";
        originalAdId = XmlUtils.getDocumentText(doc, expString);

        expString = "/root/adLoc/vid2aid";
        vidToAid = XmlUtils.getDocumentText(doc, expString);

        expString = "/root/adLoc/tpid";
        templateId = XmlUtils.getDocumentText(doc, expString);
    }

    /**
     * 解析节点: /root/adGetv/*
     */
    private void parseAdGetv(Document doc) {
        // adGetv values are also stored raw, except merged, which is converted to an int.
        String expString = "/root/adGetv/merged";
        String sMerged = XmlUtils.getDocumentText(doc, expString);
        // Non-numeric text leaves merged unchanged, so it keeps its earlier value (0 on a new
        // parser) and Integer.parseInt is never given bad text.
        if (AdUtils.isNumeric(sMerged)) {
            merged = Integer.parseInt(sMerged);
        }

        expString = "/root/adGetv/oid2url";
        oidToUrl = XmlUtils.getDocumentText(doc, expString);

        expString = "/root/adGetv/m3u8";
        m3u8Url = XmlUtils.getDocumentText(doc, expString);

        expString = "/root/adGetv/br";
        bitrate = XmlUtils.getDocumentText(doc, expString);

        expString = "/root/adGetv/id";
        id = XmlUtils.getDocumentText(doc, expString);
    }

    /**
     * Builds one AdItem per matched node in document order, numbering them 1, 2, 3 via itemOrder.
     * It reads the adLoc and adGetv fields after the loop, so a document with no items still fills
     * them and returns an empty array.
     */
    private AdItem[] parseAdList(Document doc) {
        String expression = "/root/adList/item[*]";
        ArrayList<Node> nodes = XmlUtils.getDocumentNodes(doc, expression);
        ArrayList<AdItem> itemList = new ArrayList<AdItem>();
        // First item gets order 1; the post-increment further down gives the next item 2.
        int order = 1;
        // Created lazily, at most once per call, and only when some item has a non-empty
        // time_list; it stays local because SimpleDateFormat keeps mutable parse state.
        SimpleDateFormat sy_M_d = null;
        for (Node itemNode : nodes) {
            AdItem item = new AdItem();
            // Every per-item path below is built from this prefix.
            String prefix = "item/";
            // The order_id text ends up as the item's timestamp through setTimestamp below.
            String time = XmlUtils.getNodeText(itemNode, prefix + "order_id");
            String type = XmlUtils.getNodeText(itemNode, prefix + "type");
            String vid = XmlUtils.getNodeText(itemNode, prefix + "image/vid");
            String duration = XmlUtils.getNodeText(itemNode, prefix + "duration");
            String playToken = XmlUtils.getNodeText(itemNode, prefix + "link");
            String reportUrl = XmlUtils.getNodeText(itemNode, prefix + "reportUrl");
            String reportTime = XmlUtils.getNodeText(itemNode, prefix + "ReportTime");
            String width = XmlUtils.getNodeText(itemNode, prefix + "image/width");
            String height = XmlUtils.getNodeText(itemNode, prefix + "image/height");
            String md5 = XmlUtils.getNodeText(itemNode, prefix + "image/md5");
            String fileSize = XmlUtils.getNodeText(itemNode, prefix + "image/cs");
            String offlineFlag = XmlUtils.getNodeText(itemNode, prefix + "no_click");
            String extraParams = XmlUtils.getNodeText(itemNode, prefix + "params");
            ArrayList<String> urlList = XmlUtils.getNodeTexts(itemNode, prefix + "image/url[*]");
            String timeList = XmlUtils.getNodeText(itemNode, prefix + "time_list");
            String weight = XmlUtils.getNodeText(itemNode, prefix + "weight");

            // The do/while(false) body runs exactly once. Non-numeric text is replaced before the
            // parse calls below: missing width, height, duration, size or report time becomes "0",
            // and a missing order_id becomes "1".
            do {
                if (!AdUtils.isNumeric(reportTime)) {
                    reportTime = "0";
                }
                if (!AdUtils.isNumeric(duration)) {
                    duration = "0";
                }
                if (!AdUtils.isNumeric(width)) {
                    width = "0";
                }
                if (!AdUtils.isNumeric(height)) {
                    height = "0";
                }
                if (!AdUtils.isNumeric(time)) {
                    time = "1";
                }
                if (!AdUtils.isNumeric(fileSize)) {
                    fileSize = "0";
                }
                // A null no_click becomes empty, which AdItem.isOnline treats as online.
                if (offlineFlag == null) {
                    offlineFlag = "";
                }
                if (type == null) {
                    type = "";
                }
            } while (false);

            // Only items with a non-empty time_list get time points; others keep a null point
            // list.
            if (!TextUtils.isEmpty(timeList)) {
                if (sy_M_d == null) {
                    sy_M_d = new SimpleDateFormat("yyyy-MM-dd");
                }
                parseTimeList(item, timeList, sy_M_d);
            }

            // Entries that fail the url/number checks are dropped, so each of these arrays may be
            // empty but is never null.
            ReportUrl[] backupReportUrl = parseReportUrlOther(itemNode);

            ReportUrl[] trackReportUrl = parseReportUrlSdk(itemNode);

            ClickReport[] clickReport = parseClickReports(itemNode);

            // reportTime has already passed isNumeric or been set to "0" in the block above; the
            // main URL itself may be null.
            ReportUrl mainUrl = new ReportUrl(reportUrl, Integer.parseInt(reportTime));
            item.setTimestamp(Long.parseLong(time));
            item.setType(type);
            item.setVid(vid);
            item.setFileSize(Long.parseLong(fileSize));
            item.setDuration(Integer.parseInt(duration));
            item.setPlayToken(playToken);
            item.setMainUrl(mainUrl);
            item.setBackupUrls(backupReportUrl);
            item.setTrackUrls(trackReportUrl);
            item.setClickReports(clickReport);

            item.setWidth(Integer.parseInt(width));
            item.setHeight(Integer.parseInt(height));
            item.setMd5(md5);
            // Weight is set only when numeric; otherwise the item keeps its default of 0.
            if (AdUtils.isNumeric(weight)) {
                item.setWeight(Integer.parseInt(weight));
            }
            item.setOfflineFlag(offlineFlag);
            item.setExtraParams(extraParams);
            item.setUrlList(urlList);
            // The counter advances once per item, so orders have no gaps.
            item.setItemOrder(order++);

            // Must run after extraParams is read, since rich data is taken from that parameter
            // string.
            parseRichData(item, extraParams);

            AdLog.verbose("Lview", "itemList.add " + item);
            itemList.add(item);
        }

        // These run only when a document was fetched, because parseAdList is only reached in that
        // case.
        parseAdLoc(doc);
        parseAdGetv(doc);

        AdItem[] adItems = itemList.toArray(new AdItem[itemList.size()]);
        return adItems;
    }

    /**
     * Splits time_list on ';' into "start~end" ranges of yyyy-MM-dd dates. For each range that is
     * still current it appends a pair of points: the start day's midnight and the end day's
     * midnight plus one day, so the whole end day is covered.
     */
    private void parseTimeList(AdItem item, String timeList, SimpleDateFormat sd) {
        if (item == null || sd == null) {
            return;
        }
        String[] array = timeList.split(";");
        if (array == null || array.length == 0) {
            return;
        }
        // Read once, so every range is compared against the same instant.
        long nowTime = System.currentTimeMillis();
        for (String timeRange : array) {
            if (TextUtils.isEmpty(timeRange)) {
                continue;
            }
            String times[] = timeRange.split("~");
            // Ranges that do not split into exactly two parts, such as a missing '~', are skipped.
            if (times == null || times.length != 2) {
                continue;
            }
            try {
                Date d1 = sd.parse(times[0]);
                Date d2 = sd.parse(times[1]);
                // 86,400,000 ms is one day. Example: if the end date parses to T, the stored end
                // is T + 86400000, the following midnight.
                long e2 = d2.getTime() + 86400000L; // 加上1天
                // Keeps a range only if its extended end is after its start and after now; expired
                // ranges add no points.
                if (e2 > d1.getTime() && e2 > nowTime) {
                    item.addTimePoint(d1.getTime());
                    item.addTimePoint(e2);
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Collects reportUrlOther entries as ReportUrl objects, keeping only those whose url is
     * present and whose reporttime is numeric; the result becomes the item's backup URLs.
     */
    private ReportUrl[] parseReportUrlOther(Node itemNode) {
        String expression = "item/reportUrlOther/reportitem[*]";
        ArrayList<Node> nodes = XmlUtils.getNodeList(itemNode, expression);
        ArrayList<ReportUrl> reportUrlList = new ArrayList<ReportUrl>();

        for (Node node : nodes) {
            String prefix = "reportItem/";
            String url = XmlUtils.getNodeText(node, prefix + "url");
            String repTime = XmlUtils.getNodeText(node, prefix + "reporttime");
            if (url != null && repTime != null && AdUtils.isNumeric(repTime)) {
                ReportUrl item = new ReportUrl(url, Integer.parseInt(repTime));
                reportUrlList.add(item);
            }
        }

        ReportUrl[] repUrls = reportUrlList.toArray(new ReportUrl[reportUrlList.size()]);
        return repUrls;
    }

    /**
     * Same filtering as parseReportUrlOther, but reads reportUrlSDK; the result becomes the item's
     * track URLs.
     */
    private ReportUrl[] parseReportUrlSdk(Node itemNode) {
        String expression = "item/reportUrlSDK/reportitem[*]";
        ArrayList<Node> nodes = XmlUtils.getNodeList(itemNode, expression);
        ArrayList<ReportUrl> trackUrls = new ArrayList<ReportUrl>();

        for (Node node : nodes) {
            String prefix = "reportItem/";
            String url = XmlUtils.getNodeText(node, prefix + "url");
            String repTime = XmlUtils.getNodeText(node, prefix + "reporttime");
            if (url != null && repTime != null && AdUtils.isNumeric(repTime)) {
                ReportUrl item = new ReportUrl(url, Integer.parseInt(repTime));
                trackUrls.add(item);
            }
        }

        ReportUrl[] urls = trackUrls.toArray(new ReportUrl[trackUrls.size()]);
        return urls;
    }

    /**
     * Keeps a click entry only if url is present and both reporttype and clicktype are numeric, so
     * both Integer.parseInt calls receive checked text.
     */
    private ClickReport[] parseClickReports(Node itemNode) {
        String expression = "item/clickReportUrlOther/reportitem[*]";
        ArrayList<Node> nodes = XmlUtils.getNodeList(itemNode, expression);
        ArrayList<ClickReport> clickReports = new ArrayList<ClickReport>();

        for (Node node : nodes) {
            String prefix = "reportItem/";
            String url = XmlUtils.getNodeText(node, prefix + "url");
            String reportType = XmlUtils.getNodeText(node, prefix + "reporttype");
            String clickType = XmlUtils.getNodeText(node, prefix + "clicktype");
            if (url != null && reportType != null && AdUtils.isNumeric(reportType) && AdUtils.isNumeric(clickType)) {
                ClickReport item = new ClickReport();
                item.setUrl(url);
                item.setClickType(Integer.parseInt(clickType));
                item.setReportType(Integer.parseInt(reportType));
                clickReports.add(item);
            }
        }

        ClickReport[] result = clickReports.toArray(new ClickReport[clickReports.size()]);
        return result;
    }

    /**
     * Takes the richdata parameter from extraParams, URL-decodes it as UTF-8 and parses it as
     * JSON. Its plugins value is parsed again as a second JSON object, from which the open-URL
     * type, click text, fullscreen flag and true-view flag are taken. Any exception stops the
     * remaining steps silently; values set before the failure stay on the item.
     */
    private void parseRichData(AdItem item, String extraParams) {
        if (item == null || TextUtils.isEmpty(extraParams)) {
            return;
        }
        String richData = AdUtils.getUrlParam(extraParams, "richdata");
        if (TextUtils.isEmpty(richData)) {
            return;
        }
        try {
            richData = URLDecoder.decode(richData, "utf-8");
            AdLog.verbose("richData: " + richData);
            JSONObject data = new JSONObject(richData);
            if (data.has("plugins")) {
                String plugins = data.getString("plugins");
                JSONObject json = new JSONObject(plugins);
                if (json.has("open_url_type")) {
                    String openUrlType = json.getString("open_url_type");
                    item.setOpenUrlType(openUrlType);
                }
                if (json.has("click_text_desc")) {
                    String clickTextDesc = json.getString("click_text_desc");
                    item.setClickTextDesc(clickTextDesc);
                }
                if (json.has("fullscreen_click")) {
                    String fullScreenClick = json.getString("fullscreen_click");
                    // Fullscreen requires exactly "Y", while true-view below accepts "y" too; any
                    // other value leaves the flag false.
                    if ("Y".equals(fullScreenClick)) {
                        item.setFullscreenClick(true);
                    }
                }

                if (json.has("trueview")) {
                    String strTrueView = json.getString("trueview");
                    if ("Y".equalsIgnoreCase(strTrueView)) {
                        item.setTrueView(true);
                    }
                }
            }
        } catch (Exception e) {

        }
    }

    /**
     * Builds the request with cookies and redirects on, the ad parameters as headers and the
     * request's id. HttpRequest has no setters for user agent or timeout, so those stay null and
     * 0. A null result makes parseResponse stop early.
     */
    private Document fetchDocument(Map<String, String> headers) {
        HttpRequest httpRequest = new HttpRequest(baseUrl);
        httpRequest.setNeedCookie(true);
        httpRequest.setNeedRedirect(true);
        httpRequest.setHeaders(headers);
        httpRequest.setRequestId(videoFile.getRequestId());
        Document doc = HttpClient.requestDocument(httpRequest);
        return doc;
    }

    /**
     * Null if no document was fetched; otherwise an array, possibly empty.
     */
    public AdItem[] getAdItems() {
        return adItems;
    }

    public String getAdId() {
        return adId;
    }

    public String getOriginalAdId() {
        return originalAdId;
    }

    public String getVipFlag() {
        return vipFlag;
    }

    public String getAdFlag() {
        return adFlag;
    }

    public String getAdDuration() {
        return adDuration;
    }

    public String getVidToAid() {
        return vidToAid;
    }

    public String getOidToUrl() {
        return oidToUrl;
    }

    public String getM3u8Url() {
        return m3u8Url;
    }

    public String getBitrate() {
        return bitrate;
    }

    public String getId() {
        return id;
    }

    /**
     * 0 when the merged element is missing or not numeric.
     */
    public int getMerged() {
        return merged;
    }

    public String getTemplateId() {
        return templateId;
    }
}

/*
 * Downloads one URL to a fixed file path on an AsyncTask background thread. doInBackground hands
 * the constructor's URLs to downloadImage, which does nothing if the file already exists.
 * Otherwise it tries the first URL, the same URL again in retry mode, then the HTTPS URL, stopping
 * at the first success. Each attempt goes through onDownloadImage, which streams the body into the
 * file and deletes the file when an exception interrupts the transfer.
 */
package com.tencent.httpproxy.utils;

import android.os.AsyncTask;
import android.text.TextUtils;


import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

public class DownloadFile extends AsyncTask<String, Void, Boolean> {
    
    private String strUrl;
    private String strHttpsUrl;
    private String strPath;
    
    public DownloadFile(String url, String httpsUrl, String path) {
        strUrl = url;
        strHttpsUrl = httpsUrl;
        strPath = path;
    }
    
    @Override
    protected Boolean doInBackground(String... params) {
        // The execute arguments are ignored; the URLs come only from the constructor.
        return downloadImage(strUrl, strHttpsUrl);
    }
    
    /**
     * Returns false without any request when the target file already exists, so an existing file
     * is never overwritten by this class.
     */
    public synchronized boolean downloadImage(String url, String httpsUrl) {
        boolean returnValue = false;
        File fileDownload = new File(strPath);
        if (fileDownload != null && fileDownload.exists() == false) {
            returnValue = onDownloadImage(url, false);
            if (returnValue == false) {
                // 如果下载方式为http，且http获取失败
                returnValue = onDownloadImage(url, true);
            }
            if (returnValue == false) {
                // 如果重试失败，下载https
                returnValue = onDownloadImage(httpsUrl, false);
                return returnValue;
            }
            return returnValue;
        }
        return returnValue;
    }
    
    /**
     * An empty URL, or IOUtil.createFile reporting false, gives false before any connection is
     * made.
     */
    private boolean onDownloadImage(String strUrl, boolean isRetry) {
        if (TextUtils.isEmpty(strUrl)) {
            return false;
        }
        int readLen = 0;
        URL url = null;
        HttpURLConnection urlConnect = null;
        HttpsURLConnection urlSConnect = null;
        BufferedOutputStream outputStream = null;
        BufferedInputStream inputStream = null;
        FileOutputStream fileOutput = null;

        try {
            File fileDownload = new File(strPath);
            if (true == IOUtil.createFile(fileDownload)) {
                url = new URL(strUrl);
                // /如果是https则通过https获取
                if (strUrl.contains("https")) {
                    // The connection type follows whether the URL text contains https; only that
                    // branch casts to HttpsURLConnection.
                    urlSConnect = (HttpsURLConnection) url.openConnection();
                    // Five seconds to connect and fifteen seconds between reads; a timeout ends
                    // the attempt through the exception handler.
                    urlSConnect.setConnectTimeout(5 * 1000);
                    urlSConnect.setReadTimeout(15 * 1000);
                    // Retry mode differs from the first attempt only in enabling input and output
                    // on the connection.
                    if (isRetry == true) {
                        urlSConnect.setDoInput(true);
                        urlSConnect.setDoOutput(true);
                    }
                    inputStream = new BufferedInputStream(urlSConnect.getInputStream());
                }
                else {
                    // /如果url为http则采用http的方式
                    urlConnect = (HttpURLConnection) url.openConnection();
                    urlConnect.setConnectTimeout(5 * 1000);
                    urlConnect.setReadTimeout(15 * 1000);
                    if (isRetry == true) {
                        urlConnect.setDoInput(true);
                        urlConnect.setDoOutput(true);
                    }
                    inputStream = new BufferedInputStream(urlConnect.getInputStream());
                }
                fileOutput = new FileOutputStream(fileDownload);
                outputStream = new BufferedOutputStream(fileOutput);
                byte[] buf = new byte[8192];
                while ((readLen = inputStream.read(buf)) != -1) {

                    outputStream.write(buf, 0, readLen);
                    // Flushed after every chunk of up to 8192 bytes, so the file on disk grows as
                    // data arrives.
                    outputStream.flush();
                }
            } else {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Deleting the partial file matters: downloadImage skips any path that exists, so a
            // leftover fragment would block every later attempt.
            new File(strPath).delete();
            return false;
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            return false;
        } finally {
            try {
                if (fileOutput != null) {
                    fileOutput.close();
                }
                if (inputStream != null) {
                    inputStream.close();
                }
                if (outputStream != null) {
                    outputStream.close();
                }
                if (urlConnect != null) {
                    urlConnect.disconnect();
                }
                if (urlSConnect != null) {
                    urlSConnect.disconnect();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Reached only after the whole body was written.
        return true;
    }
}

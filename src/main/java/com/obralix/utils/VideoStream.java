package com.obralix.utils;

import java.net.URLDecoder;

public class VideoStream {
    protected String mUrl;

    /**
     * Takes one entry of url_encoded_fmt_stream_map, '&'-joined key=value pairs, and keeps its
     * decoded "url" value; mUrl stays null when there is none.
     */
    public VideoStream(String streamString) {
        String[] args = streamString.split("&");
        for (String arg : args) {
            int eq = arg.indexOf('=');
            if (eq > 0 && arg.substring(0, eq).equals("url")) {
                try {
                    mUrl = URLDecoder.decode(arg.substring(eq + 1), "UTF-8");
                } catch (Exception e) {
                }
                break;
            }
        }
    }

    public String getUrl() {
        return mUrl;
    }
}

/*
 * Fetches a video's info record from the YouTube get_video_info service and picks a playable
 * stream URL for the requested numeric format. getRtspUrl downloads the response and parses its
 * '&'-separated pairs into a map. It builds two lists from that map, the format list and the
 * stream list, and pairs them by position. It walks down getSupportedFallbackId's chain until a
 * listed format matches. hasVideoBeenViewed is separate and only reads a semicolon-separated id
 * list from the default shared preferences.
 */
package com.obralix.http.engine;

import android.content.Context;
import android.preference.PreferenceManager;

import com.obralix.constants.MyLog;
import com.obralix.utils.Format;
import com.obralix.utils.VideoStream;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class GetHDUrl {
	
	private static final String YOUTUBE_GET_INFO_LINK2 = "&itag=18&source=youtube&uaopt=no-save&el=videos&devKey=YOUR_DEV_KEY&ap" +
			"p=youtube_gdata&ip=0.0.0.0&ipbits=0&expire=1330770914&sparams=id,itag,source,uaopt,ip,ipbits,expire&signat" +
			"ure=YOUR_SIGNATURE&key=yta1";
	public static final String YOUTUBE_VIDEO_INFORMATION_URL = "http://www.youtube.com/get_video_info?&video_id=";
	
	/**
	 * Returns null when the response has no stream map or no format matches; throws
	 * NumberFormatException if pYouTubeFmtQuality is not numeric and a stream map exists.
	 */
	public static String getRtspUrl(String pYouTubeFmtQuality, boolean pFallback, String pYouTubeVideoId) throws IOException, ClientProtocolException, UnsupportedEncodingException {
		String lUriStr = null;
		
		HttpClient lClient = new DefaultHttpClient();
		MyLog.Log("Video Info URL: " + YOUTUBE_VIDEO_INFORMATION_URL + pYouTubeVideoId  + YOUTUBE_GET_INFO_LINK2); 
		HttpGet lGetMethod = new HttpGet(YOUTUBE_VIDEO_INFORMATION_URL + pYouTubeVideoId  + YOUTUBE_GET_INFO_LINK2);
		lGetMethod.setHeader("User-Agent", "Mozilla/5.0 (Windows NT 5.1; rv:9.0.1) Gecko/20100101 Firefox/9.0.1");

		ByteArrayOutputStream lBOS = new ByteArrayOutputStream();
		try {
			HttpResponse lResp = lClient.execute(lGetMethod);
			lResp.getEntity().writeTo(lBOS);
		} finally {
			// The client's connections are released whether or not the request succeeded.
			lClient.getConnectionManager().shutdown();
		}
		
		String lInfoStr = lBOS.toString("UTF-8");
		
		MyLog.Log("Video Info: " + URLDecoder.decode(lInfoStr));
		
		// Strip the token between the first '=' and "&ptk"
		int equalSym = lInfoStr.indexOf("=");
		int ptrSym = lInfoStr.indexOf("&ptk");
		// The token is removed only if it is non-empty; with no "&ptk", ptrSym is -1 and nothing
		// changes. Example: "a=xyz&ptk=1" gives equalSym 1 and ptrSym 5, so "xyz" is removed
		// wherever it appears.
		if(ptrSym>equalSym+1){
			String unwantedToken = lInfoStr.substring(equalSym+1, ptrSym);
			lInfoStr = lInfoStr.replace(unwantedToken, "");
		}		
		
		String lArgs[] = lInfoStr.split("&");
		
		Map<String, String> lArgMap = new HashMap<String, String>();
		for (int i=0; i<lArgs.length; i++) {
			// A pair with no '=' is skipped, and only the text between the first and second '=' is
			// kept as the value.
			String lArgStr[] = lArgs[i].split("=");
			if (lArgStr != null && lArgStr.length >= 2) {
				lArgMap.put(lArgStr[0], URLDecoder.decode(lArgStr[1]));
			}
		}
			
		String lFmtList = lArgMap.get("fmt_list");
		if (lFmtList != null) {
			// The map already decoded this value once, so it is decoded a second time here.
			lFmtList = URLDecoder.decode(lFmtList);
		}
		
		ArrayList<Format> lFormats = new ArrayList<Format>();
		if (lFmtList != null) {
			String lFormatStrs[] = lFmtList.split(",");
			
			for (String lFormatStr : lFormatStrs) {
				Format lFormat = new Format(lFormatStr);
				lFormats.add(lFormat);
			}
		}
		
		String lStreamList = lArgMap.get("url_encoded_fmt_stream_map");
		if (lStreamList != null) {
			String lStreamStrs[] = lStreamList.split(",");
			ArrayList<VideoStream> lStreams = new ArrayList<VideoStream>();
			for (String lStreamStr : lStreamStrs) {
				VideoStream lStream = new VideoStream(lStreamStr);
				lStreams.add(lStream);
			}
			
			int lFormatId = Integer.parseInt(pYouTubeFmtQuality);
			Format lSearchFormat = new Format(lFormatId);
			
			// contains and indexOf compare Format objects through Format's equals. Example with
			// fallback: a request for 37 becomes 22, then 18, stopping at the first one listed.
			// The loop ends when getSupportedFallbackId returns its input unchanged.
			while (! lFormats.contains(lSearchFormat) && pFallback) {
				int lOldId = lSearchFormat.getId();
				int lNewId = getSupportedFallbackId(lOldId);
				if (lOldId == lNewId) {
					break;
				}
				lSearchFormat = new Format(lNewId);
			}
			int lIndex = lFormats.indexOf(lSearchFormat);
			if (lIndex >= 0) {
				// The stream at the same index as the matched format is used, so the two lists
				// must be in the same order.
				lUriStr =  lStreams.get(lIndex).getUrl(); 
			} else {
				// Without a match, one extra step is tried: 18 drops to 17, and 22 drops to 18.
				// Other ids are searched again unchanged and usually stay unmatched.
				if (lFormatId == 18) {
					lFormatId = 17;
				} else if (lFormatId == 22) {
					lFormatId = 18;
				}

				lSearchFormat = new Format(lFormatId);
				int lIndex1 = lFormats.indexOf(lSearchFormat);
				if (lIndex1 >= 0) {
					lUriStr =  lStreams.get(lIndex1).getUrl();
				}
			}
		} 
		
		// A result that does not begin with "http" is treated as bare query parameters and
		// prefixed with a fixed playback base.
		if (lUriStr != null && lUriStr.indexOf("http") != 0) {
			String playUrl = "http://o-o---preferred---bhartibb-blr1---v6---lscache1.c.youtube.com/videoplayback?&";
			lUriStr = playUrl + lUriStr;
		}
		return lUriStr;
	}
	
	/**
	 * Returns true only on an exact match of a stored id. A missing preference gives false.
	 */
	public static boolean hasVideoBeenViewed(Context pCtxt, String pVideoId) {
		boolean lViewed = false;
		
		String lViewedVideoIds = PreferenceManager.getDefaultSharedPreferences(pCtxt).getString("com.keyes.screebl.lastViewedVideoIds", null);
		
		if (lViewedVideoIds != null) {
			String lSplitIds[] = lViewedVideoIds.split(";");
			if (lSplitIds != null && lSplitIds.length != 0) {
				for (int i = 0; i < lSplitIds.length; i++) {
					if (lSplitIds[i] != null && lSplitIds[i].equals(pVideoId)) {
						return true;
					}
				}
			}
		} 
		
		return lViewed;
	}
	
	/**
	 * Returns the next lower entry in the list. For example 37→22 and 22→18. 13 and any unlisted
	 * id come back unchanged, which is what ends the caller's fallback loop.
	 */
	public static int getSupportedFallbackId(int pOldId) {
		int lSupportedFormatIds[] = new int[] {13, 17, 18, 22, 37};
		
		int lFallbackId = pOldId;
		
		for (int i = lSupportedFormatIds.length - 1; i >= 0; i--) {
			if (pOldId == lSupportedFormatIds[i] && i > 0) {
				lFallbackId = lSupportedFormatIds[i - 1];
			}
		}
		
		return lFallbackId;
	}

}

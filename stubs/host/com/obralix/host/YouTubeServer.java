/*
 * Stand-in for YouTube, which cannot be reached here: it answers the GData v2 video feeds and
 * search (gdata.youtube.com), get_video_info (www.youtube.com) and thumbnails (i.ytimg.com) from
 * the catalogue file stubs/catalogue.tsv (system property "youtube.catalogue" overrides the path).
 * It listens on 127.0.0.1:80 only; the hosts file stubs/hosts points the host names there.
 */
package com.obralix.host;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.imageio.ImageIO;

public class YouTubeServer {

	// catalogue columns
	private static final int ID = 0, TITLE = 1, AUTHOR = 2, CATEGORY = 3, KEYWORDS = 4, DESC = 5, PUBLISHED = 6,
			DURATION = 7, VIEWS = 8, LIKES = 9, RATING = 10, FORMATS = 11;
	private static final String STREAM_HOST = "http://v1.lscache1.c.youtube.com";

	private static HttpServer sServer;
	private static List<String[]> sVideos;

	/** Starts the server once; a port already taken is taken to be this server started elsewhere in the JVM. */
	public static synchronized void start() {
		if (sServer != null)
			return;
		try {
			System.setProperty("java.awt.headless", "true");
			sVideos = new ArrayList<String[]>();
			for (String line : Files.readAllLines(Paths.get(System.getProperty("youtube.catalogue", "stubs/catalogue.tsv")), StandardCharsets.UTF_8)) {
				if (line.length() > 0 && !line.startsWith("#"))
					sVideos.add(line.split("\t"));
			}
			sServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 80), 0);
		} catch (BindException e) {
			System.out.println("YouTubeServer: port 80 in use, taken as already serving");
			return;
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
		sServer.createContext("/", YouTubeServer::handle);
		sServer.start();
	}

	private static void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			Map<String, String> q = params(ex.getRequestURI().getRawQuery());
			if (path.equals("/feeds/api/videos")) {
				send(ex, 200, "application/atom+xml; charset=UTF-8", feed(q).getBytes(StandardCharsets.UTF_8));
			} else if (path.equals("/get_video_info")) {
				send(ex, 200, "application/x-www-form-urlencoded", videoInfo(q.get("video_id")).getBytes(StandardCharsets.UTF_8));
			} else if (path.startsWith("/vi/") && path.endsWith("/default.jpg") && find(path.substring(4, path.length() - 12)) != null) {
				// Real i.ytimg.com thumbnails are JPEG images; this stub answers the default.jpg
				// path with a generated PNG, sent as image/png, and only for ids in the catalogue.
				send(ex, 200, "image/png", thumbnail(path.substring(4, path.length() - 12)));
			} else {
				send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
			}
		} finally {
			ex.close();
		}
	}

	private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length);
		OutputStream os = ex.getResponseBody();
		os.write(body);
		os.close();
	}

	/** Query parameters, decoded; empty pairs (as in "?&video_id=") are skipped. */
	private static Map<String, String> params(String query) {
		Map<String, String> map = new HashMap<String, String>();
		if (query == null)
			return map;
		for (String pair : query.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0)
				map.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
		}
		return map;
	}

	private static String[] find(String id) {
		for (String[] v : sVideos) {
			if (v[ID].equals(id))
				return v;
		}
		return null;
	}

	private static int intParam(Map<String, String> q, String name, int def) {
		try {
			return Integer.parseInt(q.get(name));
		} catch (Exception e) {
			return def;
		}
	}

	private static String feed(Map<String, String> q) {
		List<String[]> hits = new ArrayList<String[]>();
		// Each query word must appear as a plain substring of the title, keywords or description,
		// and the category must match except for case. Hits keep catalogue order unless reordered
		// below, unlike YouTube's ranked search.
		String[] words = q.getOrDefault("q", "").toLowerCase(Locale.ROOT).trim().split("\\s+");
		String category = q.get("category");
		for (String[] v : sVideos) {
			String text = (v[TITLE] + " " + v[KEYWORDS] + " " + v[DESC]).toLowerCase(Locale.ROOT);
			boolean match = category == null || category.equalsIgnoreCase(v[CATEGORY]);
			for (String w : words)
				match &= text.contains(w);
			if (match)
				hits.add(v);
		}
		String order = q.get("orderby");
		// Only viewCount and published reorder the hits; any other orderby, such as relevance or
		// rating, which the GData API also accepted, leaves catalogue order.
		if ("viewCount".equals(order))
			hits.sort(Comparator.comparingLong((String[] v) -> Long.parseLong(v[VIEWS])).reversed());
		else if ("published".equals(order))
			hits.sort(Comparator.comparing((String[] v) -> v[PUBLISHED]).reversed());
		int start = Math.max(1, intParam(q, "start-index", 1));
		// max-results is not capped here, while the GData API allowed at most 50 per page.
		int max = Math.max(0, intParam(q, "max-results", 25));

		StringBuilder sb = new StringBuilder();
		sb.append("<?xml version='1.0' encoding='UTF-8'?>\n<feed xmlns='http://www.w3.org/2005/Atom' xmlns:openSearch='http://a9.com/-/spec/opensearch/1.1/'")
				.append(" xmlns:media='http://search.yahoo.com/mrss/' xmlns:yt='http://gdata.youtube.com/schemas/2007' xmlns:gd='http://schemas.google.com/g/2005'>\n")
				.append(" <title type='text'>YouTube Videos</title>\n")
				.append(" <openSearch:totalResults>").append(hits.size()).append("</openSearch:totalResults>\n")
				.append(" <openSearch:startIndex>").append(start).append("</openSearch:startIndex>\n")
				.append(" <openSearch:itemsPerPage>").append(max).append("</openSearch:itemsPerPage>\n");
		for (int i = start - 1; i < hits.size() && i < start - 1 + max; i++) {
			String[] v = hits.get(i);
			String id = v[ID], dur = v[DURATION];
			long likes = Long.parseLong(v[LIKES]);
			double rating = Double.parseDouble(v[RATING]);
			// old five-star average = 1 + 4 * likes / (likes + dislikes)
			long dislikes = Math.round(likes * (5 - rating) / (rating - 1));
			sb.append(" <entry>\n")
					.append("  <id>http://gdata.youtube.com/feeds/api/videos/").append(id).append("</id>\n")
					.append("  <published>").append(v[PUBLISHED]).append("</published>\n")
					.append("  <title type='text'>").append(esc(v[TITLE])).append("</title>\n")
					.append("  <content type='text'>").append(esc(v[DESC])).append("</content>\n")
					.append("  <author><name>").append(esc(v[AUTHOR])).append("</name></author>\n")
					.append("  <media:group>\n")
					.append("   <media:category label='").append(esc(v[CATEGORY])).append("' scheme='http://gdata.youtube.com/schemas/2007/categories.cat'>").append(esc(v[CATEGORY])).append("</media:category>\n")
					.append("   <media:content url='http://www.youtube.com/v/").append(id).append("?version=3' type='application/x-shockwave-flash' medium='video' isDefault='true' expression='full' duration='").append(dur).append("' yt:format='5'/>\n")
					.append("   <media:content url='rtsp://v1.lscache1.c.youtube.com/").append(id).append("/0/0/0/video.3gp' type='video/3gpp' medium='video' expression='full' duration='").append(dur).append("' yt:format='1'/>\n")
					.append("   <media:description type='plain'>").append(esc(v[DESC])).append("</media:description>\n")
					.append("   <media:keywords>").append(esc(v[KEYWORDS])).append("</media:keywords>\n")
					.append("   <media:thumbnail url='http://i.ytimg.com/vi/").append(id).append("/default.jpg' height='90' width='120'/>\n")
					.append("   <media:title type='plain'>").append(esc(v[TITLE])).append("</media:title>\n")
					.append("   <yt:duration seconds='").append(dur).append("'/>\n")
					.append("   <yt:videoid>").append(id).append("</yt:videoid>\n")
					.append("  </media:group>\n")
					.append("  <gd:rating average='").append(v[RATING]).append("' max='5' min='1' numRaters='").append(likes + dislikes).append("' rel='http://schemas.google.com/g/2005#overall'/>\n")
					.append("  <yt:statistics favoriteCount='0' viewCount='").append(v[VIEWS]).append("'/>\n")
					.append("  <yt:rating numDislikes='").append(dislikes).append("' numLikes='").append(likes).append("'/>\n")
					.append(" </entry>\n");
		}
		return sb.append("</feed>\n").toString();
	}

	private static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("'", "&apos;").replace("\"", "&quot;");
	}

	private static String enc(String s) {
		return URLEncoder.encode(s, StandardCharsets.UTF_8);
	}

	/** Form-encoded answer; fmt_list and the stream map list the row's formats in the same order. */
	private static String videoInfo(String id) {
		String[] v = id == null ? null : find(id);
		if (v == null)
			return "status=fail&errorcode=150&reason=" + enc("This video is unavailable.");
		StringBuilder fmts = new StringBuilder(), streams = new StringBuilder();
		for (String itag : v[FORMATS].split(",")) {
			String size, quality, type;
			switch (itag) {
			case "37": size = "1920x1080/9/0/115"; quality = "hd1080"; type = "video/mp4"; break;
			case "22": size = "1280x720/9/0/115"; quality = "hd720"; type = "video/mp4"; break;
			case "18": size = "640x360/9/0/115"; quality = "medium"; type = "video/mp4"; break;
			case "17": size = "176x144/99/0/0"; quality = "small"; type = "video/3gpp"; break;
			default: size = "176x144/0/0/0"; quality = "small"; type = "video/3gpp"; break;
			}
			if (fmts.length() > 0) {
				fmts.append(',');
				streams.append(',');
			}
			fmts.append(itag).append('/').append(size);
			streams.append("url=").append(enc(STREAM_HOST + "/videoplayback?id=" + id + "&itag=" + itag))
					.append("&quality=").append(quality).append("&itag=").append(itag).append("&type=").append(enc(type));
		}
		return "status=ok&video_id=" + id + "&title=" + enc(v[TITLE]) + "&fmt_list=" + enc(fmts.toString())
				+ "&url_encoded_fmt_stream_map=" + enc(streams.toString());
	}

	/** A 120x90 PNG in a colour derived from the id. */
	private static byte[] thumbnail(String id) throws IOException {
		BufferedImage img = new BufferedImage(120, 90, BufferedImage.TYPE_INT_RGB);
		int rgb = id.hashCode() & 0xffffff;
		for (int y = 0; y < 90; y++)
			for (int x = 0; x < 120; x++)
				img.setRGB(x, y, y < 70 ? rgb : ~rgb & 0xffffff);
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		ImageIO.write(img, "png", bos);
		return bos.toByteArray();
	}
}

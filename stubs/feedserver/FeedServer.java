// Stand-in for the feed server that the app's URLs name (hosts under .example): a small HTTP server
// on 127.0.0.1 that runs and tests reach through the JVM proxy properties (see useAsProxy), so
// that every request arrives here whatever host it names, and is answered by path and query.
// It serves a small Wayanad data set from stubs/feedserver/data (city menu feed, lists, guides,
// places, articles, itineraries, slide show, map points, weather, climate, pages, placeholder
// images), computes search and near-by answers, and keeps in memory what the app posts (reviews,
// ratings, wishlist / been-there / upvote activity, the offline sync) so that later reads return it.
package feedserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.*;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@SuppressWarnings("unchecked")
public class FeedServer {

    private static final String DETAIL_BASE = "http://www.cityguide.example/";
    private static final String WEB_BASE = "http://www.cityguide.example/wayanad/";
    private static final String REVIEW_URL = "http://www.travelportal.example/comment_count.cms?msid=%s&type=text&feedtype=sjson";
    private static final String JSON = "application/json; charset=UTF-8", TEXT = "text/plain", HTML = "text/html; charset=UTF-8";
    private static final TimeZone IST = TimeZone.getTimeZone("Asia/Kolkata");

    private final HttpServer server;
    private final ExecutorService executor;
    private final File dataDir;
    private final Map<String, Object> menu, feeds, weather;
    private final Map<String, Map<String, Object>> items = new LinkedHashMap<>();
    private final Map<String, Integer> storyVotes = new HashMap<>();
    private final Map<String, String> storyPlace = new HashMap<>();

    // What the app has posted: reviews by msid, activities by user|type then msid, upvoters by story
    // msid, votes (0-10) by msid, user ratings by msid|user, names by user (from sync posts).
    private final Map<String, List<Map<String, Object>>> reviews = new HashMap<>();
    private final Map<String, Map<String, Map<String, Object>>> activities = new HashMap<>();
    private final Map<String, Set<String>> upvotes = new HashMap<>();
    private final Map<String, List<Integer>> votes = new HashMap<>();
    private final Map<String, Map<String, Object>> userRatings = new LinkedHashMap<>();
    private final Map<String, String> names = new HashMap<>();
    private int nextId = 1000;

    /** Starts the stand-in on 127.0.0.1 (port 0 = a free port) with the data in stubs/feedserver/data. */
    public static FeedServer start(int port) throws IOException {
        return new FeedServer(port, new File(System.getProperty("feedserver.data", "stubs/feedserver/data")));
    }

    public static FeedServer start(int port, File dataDir) throws IOException {
        return new FeedServer(port, dataDir);
    }

    /** Sends the JVM's HTTP traffic (HttpURLConnection, Volley, okhttp) to the stand-in on this port. */
    public static void useAsProxy(int port) {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port));
    }

    public void useAsProxy() {
        useAsProxy(getPort());
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public static void main(String[] args) throws IOException {
        FeedServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("Feed server stand-in listening on 127.0.0.1:" + server.getPort()
                + " (use it with -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=" + server.getPort() + ")");
    }

    private FeedServer(int port, File dataDir) throws IOException {
        this.dataDir = dataDir;
        menu = asMap(Json.parse(read("citymenu.json")));
        feeds = asMap(Json.parse(read("feeds.json")));
        weather = asMap(Json.parse(read("weather.json")));
        Map<String, Object> content = asMap(Json.parse(read("content.json")));
        for (Object o : asList(content.get("items"))) {
            String msid = (String) asMap(o).get("msid");
            items.put(msid, asMap(o));
            List<Object> stories = asMap(o).containsKey("stories") ? asList(asMap(o).get("stories")) : list();
            for (int i = 0; i < stories.size(); i++) {
                String id = i == 0 ? msid : (String) asMap(stories.get(i)).get("msid");
                storyVotes.put(id, Integer.parseInt((String) asMap(stories.get(i)).get("upvotecount")));
                storyPlace.put(id, msid);
            }
        }
        for (Map.Entry<String, Object> e : asMap(content.get("reviews")).entrySet()) {
            for (Object r : asList(e.getValue())) {
                reviewsOf(e.getKey()).add(new LinkedHashMap<>(asMap(r)));
            }
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "feed-server");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.createContext("/", this::handle);
        server.start();
    }

    // ---------------------------------------------------------------- dispatch

    /** An answer other than JSON. */
    private static class Reply {
        final int status;
        final String type;
        final byte[] body;

        Reply(int status, String type, Object body) {
            this.status = status;
            this.type = type;
            this.body = body instanceof byte[] ? (byte[]) body : String.valueOf(body).getBytes(StandardCharsets.UTF_8);
        }
    }

    private static class BadRequest extends RuntimeException {
        private static final long serialVersionUID = 1L;

        BadRequest(String message) {
            super(message);
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        Reply reply;
        try {
            String path = ex.getRequestURI().getRawPath() == null ? "/" : ex.getRequestURI().getRawPath();
            byte[] body = readAll(ex.getRequestBody());
            synchronized (this) {
                Object answer = answer(ex.getRequestMethod(), path, params(ex.getRequestURI().getRawQuery(), 3), body,
                        ex.getRequestHeaders().getFirst("Range"));
                reply = answer instanceof Reply ? (Reply) answer : new Reply(200, JSON, Json.write(answer));
            }
        } catch (BadRequest e) {
            reply = new Reply(400, TEXT, e.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
            reply = new Reply(500, TEXT, String.valueOf(e));
        }
        ex.getResponseHeaders().set("Content-Type", reply.type);
        ex.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
        ex.getResponseBody().write(reply.body);
        ex.close();
    }

    private Object answer(String method, String path, Map<String, String> q, byte[] body, String range) throws IOException {
        String name = path.substring(path.lastIndexOf('/') + 1);
        Matcher msidInPath = Pattern.compile("msid-(\\d+)").matcher(path);
        if (name.equals("jsonpost.cms")) {
            return method.equals("POST") ? syncPost(new String(body, StandardCharsets.UTF_8)) : new Reply(405, TEXT, "POST only");
        }
        if (name.matches(".*\\.(png|jpg|jpeg|gif)")) return image(path, name);
        if (path.startsWith("/skmaps/")) return mapResources(range);
        if (path.startsWith("/packages/")) return new Reply(200, "application/octet-stream", "Stand-in map package file " + name + "\n");
        if (name.equals("guidemenufeed.cms")) return menuFeed();
        if (path.startsWith("/htguide")) {
            Object d = detail(q.containsKey("msid") ? q.get("msid") : msidInPath.find() ? msidInPath.group(1) : null, false);
            return d != null ? d : new Reply(404, TEXT, "no such item");
        }
        if (name.equals("guidelist.cms")) return listPage(q);
        if (name.matches("(fastfacts|slideshowfeed|masterfeed)\\.cms")) return feeds.get(name.replace(".cms", ""));
        if (name.equals("allguides.cms")) return map("guidesList", details("gs", "is"));
        if (name.equals("allarticles.cms")) return map("articleList", details("as"));
        if (name.equals("allpois.cms")) return map("poiList", details("ps"));
        if (name.equals("guidemapping.cms")) return guideMapping();
        if (name.equals("allmappoi.cms")) return places(0, 0, -1);
        if (name.equals("mapnearbypoi.cms")) {
            return places(decimal(q, "lat"), decimal(q, "lon"), q.containsKey("distance") ? decimal(q, "distance") : 5);
        }
        if (name.equals("searchfeeds.cms")) return search(q.get("query"));
        // The day count is fixed by the file name, 2 for forecast.cms and 7 for multiforecast.cms,
        // and any place or other query parameter is ignored.
        if (name.matches("(multi)?forecast\\.cms")) return forecast(name.equals("forecast.cms") ? 2 : 7);
        if (name.equals("climate.cms")) return weather.get("climate");
        if (name.equals("comment_count.cms")) return map("comments", comments(need(q, "msid"), false));
        if (name.equals("update_user_vote.cms")) return map(need(q, "msid"), String.valueOf(upvoteCount(q.get("msid"))));
        if (name.equals("cga_myt.cms")) {
            // Any ssoids value gets an avatar address built from it, and the image handler answers
            // that address with the placeholder avatar rather than a photo of that user.
            return map("result", map("perHit", list(map("u50", "http://img.example/avatars/" + need(q, "ssoids") + ".png"))));
        }
        if (path.startsWith("/ssoapi/")) return userApi(name, q);
        if (name.matches("(faq|termsofuse|privacypolicy|travel|info)\\.cms")) {
            String page = name.startsWith("info") ? "faq" : name.replace(".cms", "");
            return new Reply(200, HTML, Files.readAllBytes(new File(dataDir, "pages/" + page + ".html").toPath()));
        }
        return new Reply(404, TEXT, "not served by the feed stand-in: " + path);
    }

    // ---------------------------------------------------------------- feeds

    /** The city menu feed, with each list's count (its places, or all its items) and the slide count. */
    private Map<String, Object> menuFeed() {
        Map<String, Object> out = new LinkedHashMap<>(menu);
        out.put("slidecount", String.valueOf(asList(asMap(feeds.get("slideshowfeed")).get("items")).size()));
        List<Object> menuList = new ArrayList<>();
        for (Object o : asList(menu.get("menuList"))) {
            Map<String, Object> item = new LinkedHashMap<>(asMap(o));
            String url = (String) item.get("guidepoilist");
            Map<String, Object> l = listOf(params(url.substring(url.indexOf('?') + 1), 1).get("list"));
            if (l != null) {
                int places = 0;
                for (Object id : asList(l.get("items"))) {
                    places += "ps".equals(items.get(id).get("type")) ? 1 : 0;
                }
                item.put("count", String.valueOf(places > 0 ? places : asList(l.get("items")).size()));
            }
            menuList.add(item);
        }
        out.put("menuList", menuList);
        return out;
    }

    private Map<String, Object> listOf(String id) {
        return id == null ? null : asMap(asMap(feeds.get("lists")).get(id));
    }

    /**
     * One page of a list. A request without ppg gets the whole list; a paged one gets pages of ppg
     * items, at most the list's own "pageSize" where the data sets one.
     */
    private Map<String, Object> listPage(Map<String, String> q) {
        Map<String, Object> l = listOf(q.get("list"));
        if (l == null) throw new BadRequest("unknown list " + q.get("list"));
        List<Object> ids = asList(l.get("items"));
        int total = ids.size(), pg = q.containsKey("pg") ? number(q, "pg") : 1;
        int ppg = q.containsKey("ppg") ? number(q, "ppg") : Math.max(total, 1);
        if (q.containsKey("ppg") && l.get("pageSize") != null) ppg = Math.min(ppg, ((Number) l.get("pageSize")).intValue());
        if (ppg < 1 || pg < 1) throw new BadRequest("bad paging");
        List<Object> page = new ArrayList<>();
        for (int i = (pg - 1) * ppg; i < Math.min(total, pg * ppg); i++) {
            page.add(summary((String) ids.get(i), true));
        }
        return map("description", l.get("description"), "weburl", l.get("weburl"), "curpg", pg, "total", total,
                "totalPages", (total + ppg - 1) / ppg, "items", page);
    }

    private static String detailUrl(String type, String msid) {
        if (type.equals("ps")) return DETAIL_BASE + "htguidepsfeed/msid-" + msid + ",story-1,feedtype-sjson,tt-ps.cms";
        if (type.equals("gs")) return DETAIL_BASE + "htguidegsfeed/feedtype-sjson,story-1,tt-gs,msid-" + msid + ".cms";
        return DETAIL_BASE + "htguide" + type + "feed.cms?msid=" + msid + "&story=1&feedtype=sjson&tt=" + type;
    }

    /** The card that lists, search, sections and grids show for an item (GuidePoiData or GuideDetailModel). */
    private Map<String, Object> summary(String msid, boolean poiData) {
        Map<String, Object> it = items.get(msid), meta = asMap(it.get("poimetadata"));
        String type = (String) it.get("type"), web = WEB_BASE + type + msid + ".cms";
        Map<String, Object> out = map("msid", msid, "id", msid, "type", type, "topTag", type, "title", it.get("title"),
                "caption", firstSentence((String) it.get("story")), "poitype", it.get("poitype"), "thumb", it.get("thumb"),
                "rating", it.get("rating"), "agency", it.get("agency"), poiData ? "primaryTag" : "primarytag", it.get("primarytag"),
                "detailurl", detailUrl(type, msid), "webUrl", web, "weburl", web);
        if (poiData) out.put("name", it.get("title")); // GuidePoiData names its place "name"
        // a list entry's page on the guide's own site, which the section grid opens as the detail
        if (poiData) out.put("weburl", "http://www.guide-host.example/wayanad/" + type + msid + ".cms");
        if (meta != null && poiData) out.putAll(map("latitude", meta.get("latitude"), "longitude", meta.get("longitude")));
        return out;
    }

    /** Cards for the msids: summaries, or only msid, type and title (the guide mapping's references). */
    private List<Object> cards(Object ids, boolean refs) {
        List<Object> out = new ArrayList<>();
        for (Object id : asList(ids)) {
            Map<String, Object> it = items.get(id);
            out.add(refs ? map("msid", id, "type", it.get("type"), "title", it.get("title")) : summary((String) id, false));
        }
        return out;
    }

    private List<Object> sections(Map<String, Object> it, boolean refs) {
        List<Object> sections = new ArrayList<>();
        for (Object s : asList(it.get("sections"))) {
            sections.add(map("name", asMap(s).get("name"), "cardList", cards(asMap(s).get("cardList"), refs)));
        }
        return sections;
    }

    /**
     * The detail feed of an item (GuideDetailModel). A place's first card carries its metadata and
     * the first story, the other cards are further stories; a guide lists its places in cardList,
     * an itinerary its days in sections. Downloaded copies (allpois etc.) carry their reviews,
     * dated in epoch milliseconds.
     */
    private Map<String, Object> detail(String msid, boolean download) {
        Map<String, Object> it = msid == null ? null : items.get(msid);
        if (it == null) return null;
        String type = (String) it.get("type"), web = WEB_BASE + type + msid + ".cms", reviewUrl = String.format(REVIEW_URL, msid);
        Map<String, Object> out = new LinkedHashMap<>(it), reviewCount = map("count", String.valueOf(reviewsOf(msid).size()));
        out.keySet().removeAll(Arrays.asList("stories", "cardList", "sections"));
        out.putAll(map("Thumb", it.get("thumb"), "topTag", type, "detailurl", detailUrl(type, msid), "webUrl", web, "shareURL", web,
                "reviewshow", reviewUrl, "reviewcount", reviewCount));
        if (download) out.put("reviewCommentModel", map("comments", comments(msid, true)));
        if (it.get("stories") != null) {
            List<Object> cards = new ArrayList<>();
            for (Object o : asList(it.get("stories"))) {
                Map<String, Object> card = new LinkedHashMap<>(asMap(o));
                if (cards.isEmpty()) {
                    card.putAll(map("msid", msid, "type", type, "title", it.get("title"), "poitype", it.get("poitype"),
                            "primarytag", it.get("primarytag"), "thumb", it.get("thumb"), "rating", it.get("rating"),
                            "poimetadata", it.get("poimetadata"), "reviewcount", reviewCount, "reviewshow", reviewUrl,
                            "webUrl", web, "detailurl", detailUrl(type, msid)));
                }
                cards.add(card);
            }
            out.put("cards", cards);
        }
        if (it.get("cardList") != null) out.put("cardList", cards(it.get("cardList"), false));
        if (it.get("sections") != null) out.put("sections", sections(it, false));
        return out;
    }

    private List<Object> details(String... types) {
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> it : items.values()) {
            if (Arrays.asList(types).contains(it.get("type"))) out.add(detail((String) it.get("msid"), true));
        }
        return out;
    }

    /** Each guide with the places it names (cardList), each itinerary with its days (sections). */
    private List<Object> guideMapping() {
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> it : items.values()) {
            if (it.get("cardList") != null) out.add(map("msid", it.get("msid"), "cardList", cards(it.get("cardList"), true)));
            if (it.get("sections") != null) out.add(map("msid", it.get("msid"), "sections", sections(it, true)));
        }
        return out;
    }

    /**
     * The places as map points (bare arrays): with max < 0 all of them in data order
     * (CustomMapObjectNew), else those within max km of lat/lon, nearest first (CustomMapObject).
     */
    private List<Object> places(double lat, double lon, double max) {
        TreeMap<Double, List<Object>> found = new TreeMap<>();
        for (Map<String, Object> it : items.values()) {
            Map<String, Object> meta = asMap(it.get("poimetadata"));
            if (meta == null) continue;
            String msid = (String) it.get("msid"), tag = ((String) it.get("primarytag")).toLowerCase(Locale.ENGLISH);
            Object la = meta.get("latitude"), lo = meta.get("longitude");
            // the map filter's categories: hotels, restaurants, shopping, things to do
            Map<String, Object> poi = map("title", it.get("title"), "latitude", la, "longitude", lo, "detailUrl", detailUrl("ps", msid),
                    "travel_activity_tag", tag.equals("sightseeing") ? "things to do" : tag);
            double d = max < 0 ? found.size() : haversine(lat, lon, Double.parseDouble((String) la), Double.parseDouble((String) lo));
            if (max < 0) {
                poi.putAll(map("id", msid, "pid", msid, "location", map("lat", la, "lon", lo)));
            } else if (d <= max) {
                poi.putAll(map("msid", msid, "primarytag", it.get("primarytag"), "address", meta.get("address"),
                        "distance", String.format(Locale.ENGLISH, "%.2f", d)));
            } else {
                continue;
            }
            found.computeIfAbsent(d, k -> new ArrayList<>()).add(poi);
        }
        List<Object> out = new ArrayList<>();
        for (List<Object> l : found.values()) {
            out.addAll(l);
        }
        return out;
    }

    /** Great-circle distance in km. */
    static double haversine(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 6371.0 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    /** The items whose title, text, type or address contain every word of the query, by kind. */
    private Map<String, Object> search(String query) {
        List<Object> pois = new ArrayList<>(), guides = new ArrayList<>(), articles = new ArrayList<>();
        String[] words = query == null ? new String[0] : query.toLowerCase(Locale.ENGLISH).trim().split("\\s+");
        for (Map<String, Object> it : items.values()) {
            Map<String, Object> meta = asMap(it.get("poimetadata"));
            String text = (it.get("title") + " " + strip((String) it.get("story")) + " " + it.get("poitype") + " "
                    + it.get("primarytag") + " " + (meta == null ? "" : meta.get("address"))).toLowerCase(Locale.ENGLISH);
            boolean match = words.length > 0 && !words[0].isEmpty();
            for (String w : words) {
                match &= text.contains(w);
            }
            String type = (String) it.get("type");
            if (match) (type.equals("ps") ? pois : type.equals("as") ? articles : guides).add(summary((String) it.get("msid"), false));
        }
        return map("poisResult", map("poisList", pois), "guidesResult", map("guidesList", guides),
                "articlesResult", map("articleList", articles));
    }

    /** Today and the following days in India, with the data's weather for each day. */
    private Map<String, Object> forecast(int days) {
        List<Object> data = asList(weather.get("days"));
        Calendar c = Calendar.getInstance(IST, Locale.ENGLISH);
        List<Object> out = new ArrayList<>();
        for (int i = 0; i < days; i++, c.add(Calendar.DAY_OF_MONTH, 1)) {
            // Each day takes the data's days in turn (entry i modulo their count), so with three
            // data days the fourth day (i = 3) reuses the first; only the date and weekday change,
            // counted from today in India.
            Map<String, Object> d = new LinkedHashMap<>(asMap(data.get(i % data.size())));
            d.putAll(map("date", format("yyyy-MM-dd").format(c.getTime()), "weekday", format("EEEE").format(c.getTime())));
            out.add(d);
        }
        return map("list", out, "mActualWeather", weather.get("current"));
    }

    // ---------------------------------------------------------------- what the app posts

    private List<Map<String, Object>> reviewsOf(String msid) {
        return reviews.computeIfAbsent(msid, k -> new ArrayList<>());
    }

    /** Reviews of msid, newest first; dated as text, or in epoch milliseconds for downloads. */
    private List<Object> comments(String msid, boolean epoch) {
        List<Map<String, Object>> sorted = new ArrayList<>(reviewsOf(msid));
        sorted.sort((a, b) -> Long.compare(((Number) b.get("time")).longValue(), ((Number) a.get("time")).longValue()));
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> r : sorted) {
            long time = ((Number) r.get("time")).longValue();
            out.add(map("fromname", r.get("fromname"), "dateLine", epoch ? String.valueOf(time)
                    : format("dd MMM yyyy").format(new Date(time)), "comment", r.get("comment")));
        }
        return out;
    }

    private void addReview(String msid, Object name, String text, long time) {
        String html = text.trim().replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\n", "<br/>");
        reviewsOf(msid).add(map("fromname", name == null || "".equals(name) ? "Traveller" : name, "time", time, "comment", html));
    }

    /** A story's upvotes: the data's count plus the users who upvoted it here. */
    private int upvoteCount(String story) {
        return storyVotes.getOrDefault(story, 0) + upvotes.getOrDefault(story, new LinkedHashSet<>()).size();
    }

    private Map<String, Map<String, Object>> activityList(String uid, String type) {
        return activities.computeIfAbsent(uid + "|" + type.toLowerCase(Locale.ENGLISH), k -> new LinkedHashMap<>());
    }

    private Map<String, Object> addActivity(String uid, String type, String msid) {
        Map<String, Object> it = items.get(storyPlace.getOrDefault(msid, msid));
        Map<String, Object> a = map("activityId", String.valueOf(nextId++), "msid", msid, "activityType", type,
                "titleOfTargetEntity", it == null ? msid : it.get("title"));
        activityList(uid, type).put(msid, a);
        if (type.equalsIgnoreCase("Upvote")) upvotes.computeIfAbsent(msid, k -> new LinkedHashSet<>()).add(uid);
        return a;
    }

    private static String checkRating(String rate) {
        double r = decimal(map("rating", rate), "rating");
        if (!(r >= 0 && r <= 5)) throw new BadRequest("bad rating " + rate);
        return rate;
    }

    private Map<String, Object> setUserRating(String msid, String uid, String rate) {
        Map<String, Object> r = userRatings.computeIfAbsent(msid + "|" + uid,
                k -> map("ID", String.valueOf(nextId++), "msid", msid, "uuid", uid));
        r.put("rate", checkRating(rate));
        return r;
    }

    /** The user API of the city menu feed's "ssoapis": activity lists and writes, ratings, votes. */
    private Object userApi(String name, Map<String, String> q) {
        if (name.equals("forgotpassword.cms")) {
            String email = need(q, "email");
            // Only the shape of the address is checked, and no mail is sent even though the answer
            // says a link was sent; an address no one signed up with succeeds too.
            return email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")
                    ? map("status", "success", "message", "A link to reset your password has been sent to " + email + ".")
                    : map("status", "failure", "message", "Please enter a valid email address.");
        }
        if (name.equals("activitylist.cms")) {
            List<Object> out = new ArrayList<>();
            for (Map<String, Object> a : activityList(need(q, "uuid"), need(q, "activityType")).values()) {
                if (!q.containsKey("msid") || q.get("msid").equals(a.get("msid"))) out.add(a);
            }
            return out;
        }
        if (name.equals("activitywrite.cms")) {
            String uid = need(q, "uuid"), msid = need(q, "msid"), type = need(q, "activityType");
            if (type.equalsIgnoreCase("Review")) addReview(msid, names.get(uid), need(q, "comment"), System.currentTimeMillis());
            Map<String, Object> a = addActivity(uid, type, msid);
            int count = type.equalsIgnoreCase("Review") ? reviewsOf(msid).size()
                    : type.equalsIgnoreCase("Upvote") ? upvoteCount(msid) : activityList(uid, type).size();
            return map("count", String.valueOf(count), "activityId", a.get("activityId"));
        }
        if (name.matches("activity(delete|count)\\.cms")) {
            Map<String, Map<String, Object>> l = activityList(need(q, "uuid"), need(q, "activityType"));
            if (name.equals("activitydelete.cms")) l.remove(need(q, "msid"));
            return map("count", String.valueOf(l.size()));
        }
        if (name.equals("getuserrating.cms")) {
            Map<String, Object> r = userRatings.get(need(q, "msid") + "|" + need(q, "uuid"));
            return map("response", r == null ? list() : list(map("ID", r.get("ID"), "rate", r.get("rate"))));
        }
        if (name.equals("setuserrating.cms")) {
            return map("status", "success", "ID", setUserRating(need(q, "msid"), need(q, "uuid"), need(q, "rating")).get("ID"));
        }
        if (name.equals("updateuserrating.cms")) {
            for (Map<String, Object> r : userRatings.values()) {
                if (need(q, "id").equals(r.get("ID")) && need(q, "userid").equals(r.get("uuid"))) {
                    r.put("rate", checkRating(need(q, "value")));
                    return map("status", "success", "ID", r.get("ID"));
                }
            }
            throw new BadRequest("no rating " + q.get("id") + " of " + q.get("userid"));
        }
        if (name.equals("setrating.cms")) {
            if (number(q, "vote") > 10) throw new BadRequest("bad vote");
            votes.computeIfAbsent(need(q, "msid"), k -> new ArrayList<>()).add(number(q, "vote"));
            return map("status", "success", "votes", String.valueOf(votes.get(q.get("msid")).size()));
        }
        if (name.equals("isuseralreadyvoted.cms")) {
            Map<String, Object> a = activityList(need(q, "uuid"), "Upvote").get(need(q, "msid"));
            return a == null ? list() : list(a);
        }
        throw new BadRequest("unknown user API " + name);
    }

    /**
     * The offline sync: form field "feeds" holding a UserOfflineActivityModel. Everything is checked
     * before anything is kept, so a malformed post changes nothing; the answer is "true" once kept.
     */
    private Reply syncPost(String form) {
        Object parsed;
        try {
            parsed = Json.parse(params(form, 1).get("feeds"));
        } catch (RuntimeException e) {
            throw new BadRequest("feeds is not JSON: " + e.getMessage());
        }
        Map<String, Object> post = parsed instanceof Map ? asMap(parsed) : map();
        if (!(post.get("syncModelArrayList") instanceof List) || !(post.get("userId") instanceof String)) {
            throw new BadRequest("feeds needs syncModelArrayList and userId");
        }
        String uid = (String) post.get("userId");
        for (Object o : asList(post.get("syncModelArrayList"))) {
            Map<String, Object> c = o instanceof Map ? asMap(o) : map();
            if (!(c.get("msid") instanceof String) || "".equals(c.get("msid")) || !flag(c.get("wishlist")) || !flag(c.get("beenThere"))
                    || (c.get("upvotes") != null && !(c.get("upvotes") instanceof List))
                    || (c.get("comment") != null && !(c.get("comment") instanceof Map))) {
                throw new BadRequest("bad sync entry " + o);
            }
            if (c.get("rating") != null && !"".equals(c.get("rating"))) checkRating(String.valueOf(c.get("rating")));
        }
        if (post.get("fromName") instanceof String) names.put(uid, (String) post.get("fromName"));
        for (Object o : asList(post.get("syncModelArrayList"))) {
            Map<String, Object> c = asMap(o), comment = asMap(c.get("comment"));
            String msid = (String) c.get("msid");
            for (String[] t : new String[][]{{"wishlist", "Wishlist"}, {"beenThere", "Been There"}}) {
                if ("1".equals(c.get(t[0]))) addActivity(uid, t[1], msid);
                if ("0".equals(c.get(t[0]))) activityList(uid, t[1]).remove(msid);
            }
            if (c.get("rating") != null && !"".equals(c.get("rating"))) setUserRating(msid, uid, String.valueOf(c.get("rating")));
            if (comment != null && comment.get("commentText") instanceof String && !((String) comment.get("commentText")).trim().isEmpty()) {
                long time = comment.get("commentTime") instanceof Number ? ((Number) comment.get("commentTime")).longValue() : -1;
                addReview(msid, comment.get("username") != null ? comment.get("username") : post.get("fromName"),
                        (String) comment.get("commentText"), time > 0 ? time : System.currentTimeMillis());
            }
            for (Object story : c.get("upvotes") == null ? list() : asList(c.get("upvotes"))) {
                addActivity(uid, "Upvote", String.valueOf(story));
            }
        }
        return new Reply(200, TEXT, "true");
    }

    private static boolean flag(Object v) {
        return v == null || "0".equals(v) || "1".equals(v);
    }

    // ---------------------------------------------------------------- pages, images, map files

    /** A placeholder image: the data's file of that name, else one picked by the name. */
    private Reply image(String path, String name) throws IOException {
        if (!new File(dataDir, "images/" + name).isFile()) {
            // A name with no file in the data gets a placeholder: icons and avatars get their
            // fixed file, and anything else gets one of the six photos picked by the name's hash,
            // so the same name always gets the same picture.
            String[] photos = {"hills.png", "water.png", "rock.png", "stay.png", "food.png", "forest.jpg"};
            name = path.contains("/icons/") ? "icon.png" : path.matches(".*/(avatars|authorphoto)/.*") ? "avatar.png"
                    : photos[Math.abs(name.hashCode() % photos.length)];
        }
        return new Reply(200, name.endsWith(".png") ? "image/png" : "image/jpeg",
                Files.readAllBytes(new File(dataDir, "images/" + name).toPath()));
    }

    /** The map SDK's resource zip (a day style), made here; a Range request gets the rest from that byte. */
    private static Reply mapResources(String range) throws IOException {
        // The zip holds only a day style folder with a one-line style file and a PreinstalledMaps
        // readme, far less than the map SDK's real resources; the fixed entry time makes every
        // build give the same bytes, so a resumed download joins up.
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ZipOutputStream zip = new ZipOutputStream(bytes);
        String[][] entries = {{"daystyle/", ""}, {"daystyle/daystyle.json", "{\"name\": \"daystyle\"}\n"},
                {"PreinstalledMaps/", ""}, {"PreinstalledMaps/README.txt", "Offline map packages are kept in PreinstalledMaps/downloads.\n"}};
        for (String[] e : entries) {
            ZipEntry entry = new ZipEntry(e[0]);
            entry.setTime(1461628800000L);
            zip.putNextEntry(entry);
            zip.write(e[1].getBytes(StandardCharsets.UTF_8));
        }
        zip.close();
        byte[] all = bytes.toByteArray();
        // Only the open form bytes=N- is understood, and any other Range header gets the whole zip
        // with status 200; a start past the end gives an empty 206 reply, where HTTP would call
        // for 416.
        Matcher m = Pattern.compile("bytes=(\\d+)-").matcher(range == null ? "" : range);
        if (!m.find()) return new Reply(200, "application/zip", all);
        return new Reply(206, "application/zip", Arrays.copyOfRange(all, (int) Math.min(Long.parseLong(m.group(1)), all.length), all.length));
    }

    // ---------------------------------------------------------------- helpers

    private String read(String name) throws IOException {
        return new String(Files.readAllBytes(new File(dataDir, name).toPath()), StandardCharsets.UTF_8);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    /**
     * Query or form parameters, decoded up to times over until stable (the app's URL helper
     * encodes "%22" once more, giving "%2522"), with surrounding quotes taken off.
     */
    private static Map<String, String> params(String raw, int times) {
        Map<String, String> out = new HashMap<>();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            String v = eq > 0 ? pair.substring(eq + 1) : "";
            for (int i = 0; i < times && v.matches(".*(%[0-9A-Fa-f]{2}|\\+).*"); i++) {
                try {
                    v = URLDecoder.decode(v, "UTF-8");
                } catch (IllegalArgumentException | UnsupportedEncodingException e) {
                    break;
                }
            }
            v = v.trim();
            if (eq > 0) out.put(pair.substring(0, eq), v.matches("\"[^\"]*\"") ? v.substring(1, v.length() - 1) : v);
        }
        return out;
    }

    /** A parameter that must be there, not empty and not an unfilled "@placeholder". */
    private static String need(Map<String, ?> q, String key) {
        String v = (String) q.get(key);
        if (v == null || v.isEmpty() || v.matches("@[A-Za-z]+")) throw new BadRequest("missing " + key);
        return v;
    }

    /** A whole number 0 or above. */
    private static int number(Map<String, ?> q, String key) {
        if (!need(q, key).matches("\\d{1,9}")) throw new BadRequest("bad " + key);
        return Integer.parseInt(need(q, key));
    }

    private static double decimal(Map<String, ?> q, String key) {
        try {
            return Double.parseDouble(need(q, key));
        } catch (NumberFormatException e) {
            throw new BadRequest("bad " + key);
        }
    }

    private static SimpleDateFormat format(String pattern) {
        SimpleDateFormat f = new SimpleDateFormat(pattern, Locale.ENGLISH);
        f.setTimeZone(IST);
        return f;
    }

    private static String strip(String html) {
        return html == null ? "" : html.replaceAll("<[^>]*>", " ").replaceAll("\\s+", " ").trim();
    }

    private static String firstSentence(String html) {
        String text = strip(html);
        return text.indexOf(". ") > 0 ? text.substring(0, text.indexOf(". ") + 1) : text;
    }

    private static Map<String, Object> asMap(Object o) {
        return (Map<String, Object>) o;
    }

    private static List<Object> asList(Object o) {
        return (List<Object>) o;
    }

    /** A JSON object of key, value pairs in order. */
    static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }

    static List<Object> list(Object... values) {
        return new ArrayList<>(Arrays.asList(values));
    }
}

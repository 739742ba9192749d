/*
 * Stand-in server (test side): a small HTTP server on loopback that answers in place of the GB Smart
 * server (sign-in, app version, device authorization, course search and course files), the OneCaddie
 * server (sign-in, purchase status, purchase token) and the web pages the app opens. It routes by
 * path alone and speaks the XML the app's response classes read, from the data in StandInData.
 * Device authorization always refuses and the OneCaddie purchase status always answers unpaid. A club
 * whose update a user reported (update.asp, updateok) is listed as up to date in that user's answers,
 * and in the older phone app's favorites (update.asp, favorite), from which it can be deleted (delete).
 * The pedometer paths keep the days of steps a user's watch uploads (update.asp, the month file's
 * XML) and answer the check (the last day held), the list of days and a day's view from them.
 *
 * Start: String base = StandInServer.start(); ServerAddress.base = base; ... StandInServer.stop();
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class StandInServer {
    /** The app's own version; ver.asp answers it unless a test sets another. */
    public static final String APP_VERSION = "2.1.4";

    // Result codes the app handles
    static final int SIGN_IN_OK = 10;
    static final int SIGN_IN_WRONG_PASSWORD = 22;
    static final int SIGN_IN_UNKNOWN_USER = 21;
    static final int SIGN_IN_SYSTEM_ERROR = 1;
    static final int SIGN_IN_NO_PASSWORD = 2;
    static final int SIGN_IN_NO_MEMBER = 3;
    /** Failed sign-ins after which the account is locked (the apps show the lock message from 10). */
    static final int SIGN_IN_LOCK = 10;
    static final int PRODUCT_INVALID_SERIAL = 20;
    static final int FOUND = 10;
    static final int NOT_FOUND = 20;

    private static final int NEARBY_LIMIT = 20;
    private static final Pattern DEC_FILE = Pattern.compile("(\\w+)_(\\d+)\\.dec");
    private static final Pattern BIN_FILE = Pattern.compile("(L\\w+)/(\\w+)_cb_4M\\.bin");
    private static final Map<String, String> PAGES = Map.of(
            "/app/signup.asp", "Sign up",
            "/app/signup_privacy.asp", "Sign up: privacy consent",
            "/app/findpw.asp", "Find password",
            "/app/notice.asp", "Notice",
            "/app/eula.asp", "End user licence agreement",
            "/app/privacy.asp", "Privacy policy",
            "/app/terms_lbs.asp", "Location-based service terms",
            "/common/patent/index.asp", "Patents",
            "/common/patent/index_kr.asp", "Patents (Korean)");

    /** The sign-up pages' form: signing up ends in the older phone app's "ok" to its page bridge. */
    private static final String SIGN_UP_FORM = "<form onsubmit=\"if (window.android) window.android.setMessage('ok'); return false;\">"
            + "<input name=\"id\"> <input name=\"password\" type=\"password\"> <button>Sign up</button></form>";

    private static HttpServer server;
    private static volatile String latestVersion = APP_VERSION;
    private static final Map<String, Integer> signInFails = new ConcurrentHashMap<>();
    private static final Map<String, Integer> oneCaddieFails = new ConcurrentHashMap<>();
    // "<UserID>|<ccid>" of the clubs whose files a user's device reported as written (update.asp updateok)
    private static final java.util.Set<String> updatedByUser = ConcurrentHashMap.newKeySet();
    // "<UserID>|<SID>" -> the days of steps uploaded for that user and watch, by yyMMddFF key
    private static final Map<String, TreeMap<String, StepDay>> stepDays = new ConcurrentHashMap<>();

    private StandInServer() {
    }

    /** Starts the server on a free loopback port with fresh state and returns its base URL. */
    public static synchronized String start() throws IOException {
        stop();
        latestVersion = APP_VERSION;
        signInFails.clear();
        oneCaddieFails.clear();
        updatedByUser.clear();
        stepDays.clear();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", StandInServer::handle);
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    /** The version ver.asp answers from now on. */
    public static void setLatestVersion(String version) {
        latestVersion = version;
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
        if ("POST".equals(exchange.getRequestMethod())) {
            // a form's fields count as the query's
            query.putAll(query(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
        }
        int status = 200;
        String type = "text/xml; charset=utf-8";
        byte[] body;
        try {
            String xml = answer(path, query);
            if (xml != null) {
                body = xml.getBytes(StandardCharsets.UTF_8);
            } else if (PAGES.containsKey(path)) {
                type = "text/html; charset=utf-8";
                body = page(PAGES.get(path), path.startsWith("/app/signup") ? SIGN_UP_FORM : "").getBytes(StandardCharsets.UTF_8);
            } else if (path.startsWith("/G3Manager/AutoUpdate/") && (body = courseFile(path)) != null) {
                type = "application/octet-stream";
            } else {
                status = 404;
                type = "text/plain; charset=utf-8";
                body = ("Not found: " + path).getBytes(StandardCharsets.UTF_8);
            }
        } catch (RuntimeException e) {
            status = 500;
            type = "text/plain; charset=utf-8";
            body = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static String answer(String path, Map<String, String> q) {
        switch (path) {
            case "/app/login/ver.asp":
                return "<document><android>" + esc(latestVersion) + "</android></document>";
            case "/app/login/u_auth.asp":
                return signIn(q, signInFails, true);
            case "/app/onecaddie/account/auth.asp":
                return signIn(q, oneCaddieFails, false);
            case "/app/login/p_auth.asp":
                // Device authorization is a licence check: the stand-in knows no product and refuses.
                return "<document><result>" + PRODUCT_INVALID_SERIAL + "</result><message>Unregistered product</message></document>";
            case "/app/onecaddie/purchase/gg_status.asp":
                // Unpaid: the query succeeds and lists no purchase.
                return "<document><result>OK</result><message>No purchase</message></document>";
            case "/app/onecaddie/purchase/insert.asp":
                // A token is never accepted, so no expiry time is granted.
                return "<document><result>0</result></document>";
            case "/app/cc/search.asp":
                return search(q);
            case "/app/cc/update.asp":
                return update(q);
            case "/app/pedometer/check.asp":
                return pedometerCheck(q);
            case "/app/pedometer/update.asp":
                return pedometerUpdate(q);
            case "/app/pedometer/view.asp":
                return pedometerView(q);
            default:
                return null;
        }
    }

    /**
     * UserID is Base64 of the id and UserPw is "0x" and the hex SHA-256 of the password, as the app
     * sends them; AtLogin (a sign-in from stored credentials) is checked the same way. The answers:
     * 01 a request without its device, app version or OS version; 21 no such id (none given
     * included); 03 a user who is no member of this service; 02 no password (none, or the empty
     * one); 22 a wrong password, with the failed sign-ins counted, and from the 10th on the account
     * is locked: every sign-in answers 22 with the count; 10 signed in.
     */
    private static String signIn(Map<String, String> q, Map<String, Integer> fails, boolean gbSmart) {
        if (q.getOrDefault("Device", "").isEmpty() || q.getOrDefault("AppVer", "").isEmpty()
                || q.getOrDefault("OSVer", "").isEmpty()) {
            return "<document><result>" + SIGN_IN_SYSTEM_ERROR + "</result><message>Incomplete request</message></document>";
        }
        String id = fromBase64(q.get("UserID"));
        StandInData.User user = id == null ? null : StandInData.user(id);
        if (user == null) {
            return "<document><result>" + SIGN_IN_UNKNOWN_USER + "</result><message>Unknown user</message></document>";
        }
        if (gbSmart && !user.gbSmartMember) {
            return "<document><result>" + SIGN_IN_NO_MEMBER + "</result><message>No member information</message></document>";
        }
        String password = q.getOrDefault("UserPw", "");
        if (password.isEmpty() || password.equalsIgnoreCase(passwordHash(""))) {
            return "<document><result>" + SIGN_IN_NO_PASSWORD + "</result><message>No password</message></document>";
        }
        int failed = fails.getOrDefault(user.id, 0);
        if (failed >= SIGN_IN_LOCK || !passwordHash(user.password).equalsIgnoreCase(password)) {
            int count = failed >= SIGN_IN_LOCK ? failed : fails.merge(user.id, 1, Integer::sum);
            return "<document><result>" + SIGN_IN_WRONG_PASSWORD + "</result><message>Wrong password</message>"
                    + "<loginfailcnt>" + count + "</loginfailcnt></document>";
        }
        fails.remove(user.id);
        StringBuilder xml = new StringBuilder("<document><result>" + SIGN_IN_OK + "</result><message>Login Success</message>");
        if (gbSmart) {
            xml.append(element("username", user.firstName)).append(element("userlastname", user.lastName))
                    .append(element("android", latestVersion));
        }
        return xml.append(element("email", user.email)).append("<loginfailcnt>0</loginfailcnt></document>").toString();
    }

    private static String search(Map<String, String> q) {
        String type = q.getOrDefault("Type", "");
        switch (type) {
            case "continent": {
                StringBuilder list = new StringBuilder();
                for (StandInData.Region continent : StandInData.CONTINENTS) {
                    list.append("<continent>").append(element("continentcode", continent.code))
                            .append(element("continentname", continent.name))
                            .append(element("cnt", StandInData.children(StandInData.COUNTRIES, continent.code).size()))
                            .append("</continent>");
                }
                return found("searchcontinent", list);
            }
            case "country": {
                StringBuilder list = new StringBuilder();
                for (StandInData.Region country : StandInData.children(StandInData.COUNTRIES, q.getOrDefault("SearchContinent", ""))) {
                    list.append("<country>").append(element("countrycode", country.code))
                            .append(element("countryname", country.name))
                            .append(element("cnt", StandInData.children(StandInData.STATES, country.code).size()))
                            .append("</country>");
                }
                return found("searchcountry", list);
            }
            case "state": {
                String country = q.getOrDefault("SearchCountry", "");
                StringBuilder list = new StringBuilder();
                for (StandInData.Region state : StandInData.children(StandInData.STATES, country)) {
                    list.append("<state>").append(element("statecode", state.code))
                            .append(element("statename", state.name))
                            .append(element("cnt", clubs(country, state.code, "").size()))
                            .append("</state>");
                }
                return found("searchstate", list);
            }
            case "search": {
                List<StandInData.Club> clubs;
                String ccid = q.getOrDefault("SearchCcid", "");
                if (!ccid.isEmpty()) {
                    StandInData.Club club = StandInData.club(ccid);
                    clubs = club == null ? List.of() : List.of(club);
                } else {
                    clubs = clubs(q.getOrDefault("SearchCountry", ""), q.getOrDefault("SearchState", ""),
                            q.getOrDefault("SearchWord", ""));
                }
                return ccList(clubs, q, clubs.size());
            }
            case "locate":
                return ccList(StandInData.CLUBS, q, NEARBY_LIMIT);
            default:
                return "<document><result>" + NOT_FOUND + "</result><message>Unknown type</message></document>";
        }
    }

    private static String update(Map<String, String> q) {
        String type = q.getOrDefault("Type", "");
        if (type.equals("updateok")) {
            boolean known = StandInData.club(q.getOrDefault("CCID", "")) != null;
            if (known) {
                updatedByUser.add(q.getOrDefault("UserID", "") + "|" + q.get("CCID"));
            }
            return "<document><result>" + (known ? FOUND : NOT_FOUND) + "</result></document>";
        }
        if (type.equals("favorite")) {
            // The older phone app's favorites: the clubs whose files the user's watch reported written.
            List<StandInData.Club> favorites = new ArrayList<>();
            for (StandInData.Club club : StandInData.CLUBS) {
                if (updatedByUser.contains(q.getOrDefault("UserID", "") + "|" + club.ccid)) {
                    favorites.add(club);
                }
            }
            return ccList(favorites, q, favorites.size());
        }
        if (type.equals("delete")) {
            boolean deleted = updatedByUser.remove(q.getOrDefault("UserID", "") + "|" + q.getOrDefault("CCID", ""));
            return "<document><result>" + (deleted ? FOUND : NOT_FOUND) + "</result></document>";
        }
        if (type.equals("autoupdate")) {
            List<StandInData.Club> updated = new ArrayList<>();
            for (StandInData.Club club : StandInData.CLUBS) {
                if (club.updated) {
                    updated.add(club);
                }
            }
            return ccList(updated, q, NEARBY_LIMIT);
        }
        return "<document><result>" + NOT_FOUND + "</result><message>Unknown type</message></document>";
    }

    /** One day of a pedometer: its steps, distance, calories (the watch's units) and 24 hourly counts. */
    private static final class StepDay {
        final long steps;
        final String distance;
        final String calories;
        final String hours;

        StepDay(String distance, String calories, String hours) {
            String[] counts = hours.split(",");
            this.steps = Long.parseLong(counts[counts.length - 1].trim());
            this.distance = distance;
            this.calories = calories;
            this.hours = hours;
        }
    }

    /** The user's and watch's days, or null (result 20 an unknown user, 30 no watch serial). */
    private static TreeMap<String, StepDay> stepDays(Map<String, String> q) {
        String id = fromBase64(q.get("UserID"));
        String serial = fromBase64(q.get("SID"));
        if (id == null || StandInData.user(id) == null || serial == null) {
            return null;
        }
        return stepDays.computeIfAbsent(id + "|" + serial, key -> new TreeMap<>());
    }

    private static String pedometerRefusal(Map<String, String> q) {
        String id = fromBase64(q.get("UserID"));
        return "<document><result>" + (id == null || StandInData.user(id) == null ? NOT_FOUND : 30) + "</result></document>";
    }

    /** The last day held (yyMMddFF, 0 for none) and its steps. */
    private static String pedometerCheck(Map<String, String> q) {
        TreeMap<String, StepDay> days = stepDays(q);
        if (days == null) {
            return pedometerRefusal(q);
        }
        String last = days.isEmpty() ? "0" : days.lastKey();
        return "<document><result>" + FOUND + "</result>" + element("playdate", last)
                + element("stepcnt", days.isEmpty() ? 0 : days.get(last).steps) + "</document>";
    }

    /** A month file (StepData: <gb><steps><date/><calories/><distance/><count v=".."/></steps>...</gb>). */
    private static String pedometerUpdate(Map<String, String> q) {
        TreeMap<String, StepDay> days = stepDays(q);
        if (days == null) {
            return pedometerRefusal(q);
        }
        try {
            org.w3c.dom.NodeList steps = javax.xml.parsers.DocumentBuilderFactory.newInstance().newDocumentBuilder()
                    .parse(new java.io.ByteArrayInputStream(q.getOrDefault("StepData", "").getBytes(StandardCharsets.UTF_8)))
                    .getElementsByTagName("steps");
            for (int i = 0; i < steps.getLength(); i++) {
                org.w3c.dom.Element day = (org.w3c.dom.Element) steps.item(i);
                days.put(text(day, "date"), new StepDay(text(day, "distance"), text(day, "calories"),
                        ((org.w3c.dom.Element) day.getElementsByTagName("count").item(0)).getAttribute("v")));
            }
        } catch (Exception e) {
            return "<document><result>" + NOT_FOUND + "</result><message>Unreadable steps</message></document>";
        }
        return "<document><result>" + FOUND + "</result></document>";
    }

    /** Type "date": the days held, newest first ("0" for none); type "view": one day (SearchDate yyyy-MM-dd). */
    private static String pedometerView(Map<String, String> q) {
        TreeMap<String, StepDay> days = stepDays(q);
        if (days == null) {
            return pedometerRefusal(q);
        }
        if (q.getOrDefault("Type", "").equals("date")) {
            StringBuilder list = new StringBuilder();
            long total = 0;
            for (Map.Entry<String, StepDay> day : days.descendingMap().entrySet()) {
                list.append("<date>").append(element("playdate1", day.getKey())).append(element("playdate2", shownDate(day.getKey()))).append("</date>");
                total += day.getValue().steps;
            }
            if (list.length() == 0) {
                list.append("<date>").append(element("playdate1", "0")).append(element("playdate2", "0")).append("</date>");
            }
            return "<result1><date>" + list + "</date>" + element("stepcnt", total) + "</result1>";
        }
        String wanted = q.getOrDefault("SearchDate", "");
        for (Map.Entry<String, StepDay> day : days.entrySet()) {
            if (shownDate(day.getKey()).equals(wanted)) {
                StepDay found = day.getValue();
                return "<result2>" + element("playdate2", wanted) + element("stepcnt", found.steps) + element("distance", found.distance)
                        + element("calories", found.calories) + element("timestep", found.hours) + "</result2>";
            }
        }
        return "<result2>" + element("playdate2", wanted) + "<stepcnt>0</stepcnt><distance>0</distance><calories>0</calories><timestep>0</timestep></result2>";
    }

    /** yyMMddFF as the app shows a day: yyyy-MM-dd. */
    private static String shownDate(String key) {
        return "20" + key.substring(0, 2) + "-" + key.substring(2, 4) + "-" + key.substring(4, 6);
    }

    private static String text(org.w3c.dom.Element parent, String name) {
        return parent.getElementsByTagName(name).item(0).getTextContent().trim();
    }

    /** Clubs in a country and state (either may be empty for any) whose name or address holds word. */
    private static List<StandInData.Club> clubs(String country, String state, String word) {
        List<StandInData.Club> found = new ArrayList<>();
        String needle = word.toLowerCase();
        for (StandInData.Club club : StandInData.CLUBS) {
            if ((country.isEmpty() || club.country.equals(country))
                    && (state.isEmpty() || club.state.equals(state))
                    && (needle.isEmpty() || club.name.toLowerCase().contains(needle) || club.address.toLowerCase().contains(needle))) {
                found.add(club);
            }
        }
        return found;
    }

    /** The clubs as a <searchcc> list, nearest first when Lat and Lng are given, at most limit of them. */
    private static String ccList(List<StandInData.Club> clubs, Map<String, String> q, int limit) {
        Double lat = number(q.get("Lat"));
        Double lng = number(q.get("Lng"));
        List<StandInData.Club> sorted = new ArrayList<>(clubs);
        if (lat != null && lng != null) {
            sorted.sort(Comparator.comparingDouble(club -> distanceKm(lat, lng, club.lat, club.lng)));
        }
        StringBuilder list = new StringBuilder();
        for (StandInData.Club club : sorted.subList(0, Math.min(limit, sorted.size()))) {
            String distance = lat != null && lng != null
                    ? String.format(java.util.Locale.US, "%.1fkm", distanceKm(lat, lng, club.lat, club.lng)) : "";
            list.append("<cc>").append(element("ccid", club.ccid)).append(element("ccname", club.name))
                    .append(element("address", club.address)).append(element("distance", distance))
                    .append(element("countrycode", club.country)).append(element("statecode", club.state))
                    .append(element("cscount", club.courses)).append(element("mile", club.mile ? "Y" : "N"))
                    .append(element("date", club.date)).append(element("updatedate", club.updateDate))
                    .append(element("updateyn", club.updated || updatedByUser.contains(q.getOrDefault("UserID", "") + "|" + club.ccid) ? "Y" : "N"))
                    .append("</cc>");
        }
        return found("searchcc", list);
    }

    /** A list document; an empty list is left out, since the app's lists need at least one entry. */
    private static String found(String listName, StringBuilder entries) {
        if (entries.length() == 0) {
            return "<document><result>" + NOT_FOUND + "</result><message>Not found</message></document>";
        }
        return "<document><result>" + FOUND + "</result><" + listName + ">" + entries + "</" + listName + "></document>";
    }

    /** The small generated course files of a club, under the paths the app downloads them from. */
    private static byte[] courseFile(String path) {
        String file = path.substring("/G3Manager/AutoUpdate/".length());
        StandInData.Club club = null;
        String kind = null;
        Matcher m;
        if (file.startsWith("xg7/") && file.endsWith(".xg7")) {
            club = StandInData.club(file.substring(4, file.length() - 4));
            kind = "XG7";
        } else if (file.startsWith("gbc/") && file.endsWith(".gbc")) {
            club = StandInData.club(file.substring(4, file.length() - 4));
            kind = "GBC";
        } else if (file.startsWith("w10/dec/") && (m = DEC_FILE.matcher(file.substring(8))).matches()) {
            club = StandInData.club(m.group(1));
            int course = Integer.parseInt(m.group(2));
            if (club != null && (course < 1 || course > club.courses)) {
                club = null;
            }
            kind = "DEC " + course;
        } else if (file.startsWith("slope/slope_mobile/") && (m = BIN_FILE.matcher(file.substring(19))).matches()) {
            club = StandInData.club(m.group(2));
            if (club != null && !m.group(1).equals(club.country.equals("2") ? "L2_" + club.state : "L" + club.country)) {
                club = null;
            }
            kind = "BIN";
        }
        if (club == null) {
            return null;
        }
        return String.format(java.util.Locale.US, "%s %s %s %.6f %.6f %d\n", kind, club.ccid, club.name, club.lat, club.lng,
                club.courses).getBytes(StandardCharsets.UTF_8);
    }

    private static String page(String title, String content) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + esc(title) + "</title></head>"
                + "<body><h1>" + esc(title) + "</h1>" + content + "</body></html>";
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> params = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                String name = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                params.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
            }
        }
        return params;
    }

    private static String fromBase64(String value) {
        if (value == null || value.isEmpty()) {
            return null;
        }
        try {
            return new String(Base64.getDecoder().decode(value), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /** The password as the protocol carries it: "0x" and the hex SHA-256 of its UTF-8 bytes. */
    private static String passwordHash(String password) {
        try {
            StringBuilder hex = new StringBuilder("0x");
            for (byte b : MessageDigest.getInstance("SHA-256").digest(password.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Double number(String value) {
        try {
            return value == null || value.isEmpty() ? null : Double.valueOf(value);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** Great-circle distance in kilometres. */
    static double distanceKm(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371.0 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    private static String element(String name, Object value) {
        return "<" + name + ">" + esc(String.valueOf(value)) + "</" + name + ">";
    }

    private static String esc(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}

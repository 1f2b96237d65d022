/*
 * Stand-in for the platform's event services, served by the same program as PlatformServer: the
 * event log service (els, under /els/) with its event levels, rules, event logs, remarks, handling
 * and linked pictures, and the face picture download of the picture service (uis, under /uis/).
 * Everything comes from the "els" part of the data file; the paths and answers follow the els
 * version given there (event levels above 1.0.0, event logs under v1, v2 from 1.1.0 and v3 with
 * handling from 1.2.0). Lists are filtered and paged from the request, remarks and handling are
 * kept in memory, and pictures are plain generated images named by their address.
 */
package platform;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import javax.imageio.ImageIO;

final class EventServices {

    /** The "els" part of the data file. */
    static final class Data {
        List<PlatformServer.Service> services;
        List<String> users;
        JsonArray levels;
        JsonArray rules;
        List<Event> events;
    }

    /** An event; its times are minutes before the stand-in started. */
    static final class Event {
        String id;
        String eventRuleId;
        int eventLevel;
        long minutesAgo;
        Long durationMinutes;
        int handleStatus;
        String remark = "";
        JsonArray sources = new JsonArray();
        JsonArray linkages = new JsonArray();
        transient long start;
    }

    /** The user id of a live client token, or null. */
    interface Tokens {
        String userOf(String token);
    }

    private static final Gson GSON = new Gson();
    private static final String PLAIN_TIME = "yyyy-MM-dd HH:mm:ss";
    private static final String ISO_TIME = "yyyy-MM-dd'T'HH:mm:ss.SSSXXX";

    private final Data data;
    private final Tokens tokens;
    private final int multiRouteId;
    private final String version;
    /** Picture keys handed out in image addresses, with the picture each one shows. */
    private final Map<String, String> pictureKeys = new HashMap<>();

    EventServices(Data data, Tokens tokens, int multiRouteId) {
        this.data = data;
        this.tokens = tokens;
        this.multiRouteId = multiRouteId;
        String found = "1.0.0";
        for (PlatformServer.Service service : data.services) {
            if ("els".equals(service.componentId)) {
                found = service.componentVersion;
            }
        }
        version = found;
        long now = System.currentTimeMillis();
        for (Event event : data.events) {
            event.start = now - event.minutesAgo * 60000;
        }
    }

    void handle(HttpExchange ex) throws IOException {
        byte[] body;
        try (InputStream in = ex.getRequestBody()) {
            body = PlatformServer.readAll(in);
        }
        String path = ex.getRequestURI().getRawPath();
        Map<String, String> q = PlatformServer.query(ex);
        String token = ex.getRequestHeaders().getFirst("token");
        String user = token == null ? null : tokens.userOf(token);
        try {
            if (path.startsWith("/els/pictures/")) {
                String picture = pictureKeys.get(q.get("key"));
                if (picture == null) {
                    reply(ex, 403, json("403", "The picture key is invalid.", null));
                } else {
                    image(ex, picture, 320, 240);
                }
                return;
            }
            if (user == null || !data.users.contains(user)) {
                reply(ex, 401, json(PlatformServer.SESSION_INVALID, "The token is invalid.", null));
                return;
            }
            String text = new String(body, StandardCharsets.UTF_8).trim();
            JsonObject b = text.startsWith("{") ? JsonParser.parseString(text).getAsJsonObject() : new JsonObject();
            if (path.equals("/uis/service/v1/face/picture/download")) {
                String domain = ex.getRequestHeaders().getFirst("domainId");
                if (!String.valueOf(multiRouteId).equals(domain) || !b.has("url")) {
                    reply(ex, 400, json("400", "The domain or url is wrong.", null));
                } else {
                    image(ex, b.get("url").getAsString(), 240, 320);
                }
                return;
            }
            if (path.equals("/els/api/v1/resource/image") && compare(version, "1.0.0") <= 0) {
                image(ex, q.get("picUrl"), 320, 240);
                return;
            }
            JsonObject answer;
            synchronized (this) {
                answer = route(ex, ex.getRequestMethod() + " " + path.substring("/els/".length()), q, b);
            }
            reply(ex, answer == null ? 404 : 200, answer == null ? json("404", "No such path: " + path, null) : answer);
        } catch (RuntimeException e) {
            e.printStackTrace();
            reply(ex, 500, json("500", String.valueOf(e), null));
        }
    }

    /** The answer to an els request, or null when this version has no such path. */
    private JsonObject route(HttpExchange ex, String request, Map<String, String> q, JsonObject b) {
        String logs = compare(version, "1.2.0") >= 0 ? "api/v3/eventLogs"
                : compare(version, "1.1.0") >= 0 ? "api/v2/eventLogs" : "api/v1/eventLogs";
        if (request.equals("GET api/v2/eventLevels") && compare(version, "1.0.0") > 0) {
            return json("0", "success", page(data.levels));
        }
        if (request.equals("GET api/v1/eventRules/breviary")) {
            return json("0", "success", page(data.rules));
        }
        if (request.equals("GET " + logs)) {
            return json("0", "success", eventLogs(q));
        }
        if (request.equals("GET api/v2/resource/imageUrl") && compare(version, "1.0.0") > 0) {
            String key = PlatformServer.newId();
            pictureKeys.put(key, q.get("picUrl"));
            String address = "http://" + ex.getLocalAddress().getAddress().getHostAddress() + ":"
                    + ex.getLocalAddress().getPort() + "/els/pictures/" + q.get("serviceIndexCode") + "?key=" + key;
            return json("0", "success", GSON.toJsonTree(address));
        }
        String[] parts = request.split("/");
        Event event = parts.length >= 4 ? find(parts[3]) : null;
        if (request.startsWith("GET " + logs + "/") && parts.length == 4) {
            return event == null ? json("0x0b100001", "The event does not exist.", null)
                    : json("0", "success", describe(event));
        }
        if (request.startsWith("POST api/v1/eventLogs/") && request.endsWith("/remark") && parts.length == 5) {
            if (event == null) {
                return json("0x0b100001", "The event does not exist.", null);
            }
            event.remark = b.has("remark") ? b.get("remark").getAsString() : "";
            return json("0", "success", handled(event));
        }
        if (request.startsWith("POST api/v3/eventLogs/") && request.endsWith("/handleMessage")
                && parts.length == 5 && compare(version, "1.2.0") >= 0) {
            if (event == null) {
                return json("0x0b100001", "The event does not exist.", null);
            }
            event.remark = b.has("remark") ? b.get("remark").getAsString() : "";
            event.handleStatus = b.has("handleStatus") ? b.get("handleStatus").getAsInt() : 1;
            return json("0", "success", handled(event));
        }
        return null;
    }

    /** The events that match the filters, newest first, one page of them. */
    private JsonObject eventLogs(Map<String, String> q) {
        String rule = q.getOrDefault("eventRuleId", "");
        List<String> levels = Arrays.asList(q.getOrDefault("eventLevels", "").split(","));
        String remark = q.getOrDefault("remark", "").toLowerCase(Locale.ROOT);
        String status = compare(version, "1.2.0") >= 0 ? q.getOrDefault("handleStatus", "") : "";
        long from = parseTime(q.get("startTime"), Long.MIN_VALUE);
        long to = parseTime(q.get("endTime"), Long.MAX_VALUE);
        List<Event> found = new ArrayList<>();
        for (Event event : data.events) {
            if ((rule.isEmpty() || rule.equals(event.eventRuleId))
                    && (levels.contains("") || levels.contains(String.valueOf(event.eventLevel)))
                    && (remark.isEmpty() || event.remark.toLowerCase(Locale.ROOT).contains(remark))
                    && (status.isEmpty() || status.equals(String.valueOf(event.handleStatus)))
                    && event.start >= from && event.start <= to) {
                found.add(event);
            }
        }
        found.sort((x, y) -> Long.compare(y.start, x.start));
        int pageNo = Math.max(1, Integer.parseInt(q.getOrDefault("pageNo", "1")));
        int pageSize = Math.max(1, Integer.parseInt(q.getOrDefault("pageSize", "20")));
        JsonArray list = new JsonArray();
        for (int i = (pageNo - 1) * pageSize; i < Math.min(found.size(), pageNo * pageSize); i++) {
            list.add(describe(found.get(i)));
        }
        JsonObject page = page(list);
        page.addProperty("total", found.size());
        page.addProperty("pageNo", pageNo);
        page.addProperty("pageSize", pageSize);
        return page;
    }

    /** An event as the service describes it; linkage values and face data go as JSON text. */
    private JsonObject describe(Event event) {
        JsonObject out = new JsonObject();
        out.addProperty("id", event.id);
        out.addProperty("eventRuleId", event.eventRuleId);
        for (JsonElement rule : data.rules) {
            if (rule.getAsJsonObject().get("eventRuleId").getAsString().equals(event.eventRuleId)) {
                out.add("ruleName", rule.getAsJsonObject().get("ruleName"));
            }
        }
        out.addProperty("eventLevel", event.eventLevel);
        if (compare(version, "1.0.0") > 0) {
            for (JsonElement level : data.levels) {
                if (level.getAsJsonObject().get("key").getAsInt() == event.eventLevel) {
                    out.add("eventLevelColor", level.getAsJsonObject().get("color"));
                    out.add("eventLevelValue", level.getAsJsonObject().get("value"));
                }
            }
        }
        out.addProperty("startTime", formatTime(event.start));
        if (event.durationMinutes != null) {
            out.addProperty("endTime", formatTime(event.start + event.durationMinutes * 60000));
        }
        out.addProperty("remark", event.remark);
        if (compare(version, "1.2.0") >= 0) {
            out.addProperty("handleStatus", event.handleStatus);
        }
        JsonArray sources = new JsonArray();
        for (JsonElement element : event.sources) {
            JsonObject source = element.getAsJsonObject().deepCopy();
            if (source.has("faceData")) {
                source.addProperty("messageFaceDataBean", GSON.toJson(source.remove("faceData")));
            }
            sources.add(source);
        }
        out.add("eventLogSrcList", sources);
        JsonArray linkages = new JsonArray();
        for (JsonElement element : event.linkages) {
            JsonObject linkage = element.getAsJsonObject();
            JsonObject item = new JsonObject();
            item.addProperty("id", event.id + "-" + linkages.size());
            item.addProperty("eventLogId", event.id);
            item.add("linkageType", linkage.get("linkageType"));
            item.addProperty("linkageValue", GSON.toJson(linkage.get("value")));
            item.addProperty("linkageTime", formatTime(event.start));
            item.addProperty("startTime", formatTime(event.start));
            linkages.add(item);
        }
        out.add("eventLogLinkageList", linkages);
        return out;
    }

    private static JsonObject handled(Event event) {
        JsonObject out = new JsonObject();
        out.addProperty("eventLogId", event.id);
        out.addProperty("handleStatus", event.handleStatus);
        out.addProperty("remark", event.remark);
        return out;
    }

    private Event find(String id) {
        for (Event event : data.events) {
            if (event.id.equals(PlatformServer.decode(id))) {
                return event;
            }
        }
        return null;
    }

    /** Times as this version writes them: with the zone offset ("+08:00") from 1.2.0, plain before. */
    private String formatTime(long millis) {
        if (compare(version, "1.2.0") < 0) {
            return new SimpleDateFormat(PLAIN_TIME, Locale.US).format(millis);
        }
        int minutes = TimeZone.getDefault().getOffset(millis) / 60000;
        return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS", Locale.US).format(millis)
                + String.format(Locale.US, "%s%02d:%02d", minutes < 0 ? "-" : "+", Math.abs(minutes) / 60, Math.abs(minutes) % 60);
    }

    private static long parseTime(String text, long fallback) {
        for (String pattern : new String[]{ISO_TIME, PLAIN_TIME}) {
            try {
                return new SimpleDateFormat(pattern, Locale.US).parse(String.valueOf(text)).getTime();
            } catch (ParseException e) {
                // tried the next pattern
            }
        }
        return fallback;
    }

    /** Compares dotted versions number by number. */
    static int compare(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = Integer.compare(i < x.length ? Integer.parseInt(x[i]) : 0, i < y.length ? Integer.parseInt(y[i]) : 0);
            if (d != 0) {
                return d;
            }
        }
        return 0;
    }

    private static JsonObject page(JsonArray list) {
        JsonObject page = new JsonObject();
        page.add("list", list);
        return page;
    }

    private static JsonObject json(String code, String msg, JsonElement data) {
        JsonObject out = new JsonObject();
        out.addProperty("code", code);
        out.addProperty("msg", msg);
        out.add("data", data);
        return out;
    }

    private static void reply(HttpExchange ex, int status, JsonObject answer) throws IOException {
        byte[] out = GSON.toJson(answer).getBytes(StandardCharsets.UTF_8);
        System.out.println("[platform] " + ex.getRequestMethod() + " " + ex.getRequestURI().getRawPath()
                + " -> " + status + " " + answer.get("code").getAsString());
        ex.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
        send(ex, status, out);
    }

    /** A PNG in a colour of its own for each name, with the name written on it. */
    private static void image(HttpExchange ex, String name, int width, int height) throws IOException {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.getHSBColor((name.hashCode() & 0xff) / 255f, 0.45f, 0.75f));
        g.fillRect(0, 0, width, height);
        g.setColor(Color.WHITE);
        g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, 16));
        g.drawString(name, 12, height / 2);
        g.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        System.out.println("[platform] " + ex.getRequestMethod() + " " + ex.getRequestURI().getRawPath() + " -> 200 image");
        ex.getResponseHeaders().set("Content-Type", "image/png");
        send(ex, 200, png.toByteArray());
    }

    private static void send(HttpExchange ex, int status, byte[] out) throws IOException {
        ex.sendResponseHeaders(status, out.length);
        ex.getResponseBody().write(out);
        ex.close();
    }
}

/*
 * The video services of the stand-in platform (PlatformServer), which can't be had: the video web
 * service (vms), the stream services (vnsc/mls, sac), device access (dac), the cascade gateway
 * (ncg), the media gateway (mgc, registered only), the resource directory (irds) and the resource
 * privileges of the login service. Regions, cameras, the devices behind them, the users'
 * privileges and the rules for recordings and captured pictures come from the data file; presets
 * and the PTZ commands taken are kept in memory. Device passwords and cloud keys go out encrypted
 * as the app expects: by DH with the group and key of the request's PublicKey, P and G headers,
 * or under a session negotiated by ECDH (security/dataKey, SecuSID). Stream URLs point back at
 * this server. It holds no licence: every captured-picture search answers the licence error
 * 467459.
 */
package platform;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.security.interfaces.ECPublicKey;
import java.security.spec.ECGenParameterSpec;
import java.security.spec.ECPoint;
import java.security.spec.ECPublicKeySpec;
import java.time.Instant;
import java.time.LocalDate;
import java.time.OffsetDateTime;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.crypto.Cipher;
import javax.crypto.KeyAgreement;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

final class VideoServices {
    /** The platform's code for a client over its licence. */
    static final String LICENCE_EXCEEDED = "467459";
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSSXXX");
    private static final SecureRandom RANDOM = new SecureRandom();

    static final class Region {
        String indexCode;
        String name;
        /** "-1" for a top region. */
        String parent;
        /** A region of a cascaded platform: its cameras' PTZ goes through the cascade gateway. */
        boolean cascade;
    }

    static final class Camera {
        String indexCode;
        String name;
        String region;
        String device;
        int channelNo;
        boolean online;
        /** 0 bullet, 1 dome, 2 speed dome, 3 bullet with PTZ. */
        int cameraType;
        /** Of "ptz", "talk", "fisheye", "capture". */
        List<String> capabilities;
        /** "hikvision" (platform or device stream) or "ezviz_net" (cloud camera). */
        String decodeTag;
        /** Where it records, comma-separated: 0 the platform's storage, 1 the device's. */
        String recLocations;
        List<Preset> presets;
    }

    static final class Preset {
        int index;
        String name;
    }

    static final class Device {
        String indexCode;
        String name;
        String ip;
        int port;
        String userName;
        String password;
        /** The serial number and stream validate code of a cloud camera's device. */
        String serialNumber;
        String validateCode;
    }

    /** Every day the cameras record from fromMinute to toMinute in segments with gaps between. */
    static final class Recording {
        int fromMinute;
        int toMinute;
        int segmentMinutes;
        int gapMinutes;
    }

    static final class Cloud {
        String appKey;
        String accessToken;
    }

    /** An AES key and IV agreed with a client. */
    private static final class Secret {
        final byte[] key;
        final byte[] iv;
        final String publicKey;

        Secret(byte[] hash, int keyLength, String publicKey) {
            key = Arrays.copyOf(hash, keyLength);
            iv = Arrays.copyOfRange(hash, hash.length - 16, hash.length);
            this.publicKey = publicKey;
        }
    }

    private final PlatformServer.Data data;
    private final ZoneId zone;
    private final Map<String, TreeMap<Integer, String>> presets = new HashMap<>();
    private final Map<String, Secret> secuSessions = new HashMap<>();
    final List<JsonObject> ptzCommands = new ArrayList<>();

    VideoServices(PlatformServer.Data data) {
        this.data = data;
        zone = data.timeZone == null ? ZoneId.systemDefault() : ZoneId.of(data.timeZone);
        for (Camera camera : data.cameras) {
            TreeMap<Integer, String> points = new TreeMap<>();
            for (Preset preset : camera.presets == null ? new ArrayList<Preset>() : camera.presets) {
                points.put(preset.index, preset.name);
            }
            presets.put(camera.indexCode, points);
        }
    }

    /** The answer to a video request of the user, or null when the path is none of these. */
    PlatformServer.Reply route(HttpExchange ex, String method, String path, Map<String, String> q,
            JsonObject b, PlatformServer.User user) {
        if (method.equals("GET")) {
            q.forEach(b::addProperty);
        }
        String[] parts = path.split("/", 3);
        if (parts.length < 3) {
            return null;
        }
        String rest = method + " " + parts[2];
        if (path.equals("/daf/v1/transparentchannel") || rest.matches("POST controlService/v1/camera/[^/]+/(ptz|presets)")) {
            return user == null ? invalid() : ptz(ex.getRequestHeaders().getFirst("ChannelIndexCode"), path, b);
        }
        String component = componentOf("/" + parts[1]);
        if (component == null) {
            return null;
        }
        if (user == null) {
            return invalid();
        }
        String host = "127.0.0.1:" + ex.getLocalAddress().getPort();
        switch (component + " " + rest) {
            case "vms GET api/v1/currentTime": {
                JsonObject time = new JsonObject();
                time.addProperty("currentTime", ZonedDateTime.now(zone).format(TIME));
                return PlatformServer.ok(time);
            }
            case "vms GET api/v1/regions/searches":
                return PlatformServer.ok(regions("-1", -1, b, false));
            case "vms POST api/v1/regions/searches":
                return PlatformServer.ok(regions(str(b, "parentIndexCode"), -1, b, false));
            case "irds POST service/rs/v2/regionCatalog/subNodes":
                return PlatformServer.ok(regions(str(b, "parentIndexCode"), num(b, "cascadeFlag", 0), b, true));
            case "vms POST api/v1/regions/onlineCameras":
                return onlineCameras();
            case "vms GET api/v1/channels/searches":
            case "vms POST api/v1/channels/searches":
            case "vms POST api/v2/channelExtInfo/searches":
                return cameras(b, false);
            case "vms POST api/v1/cameras/recLocations/searches":
                return cameras(b, true);
            case "vms POST api/v1/devices/searches":
                return devices(ex, b);
            case "irds POST service/rs/v2/resource/resource":
                return irdsDevices(b);
            case "isupm GET api/privilegeService/v1/resources/privilegecodes":
                return privileges(user, b);
            case "vms GET api/v1/presetPoints":
                return presetPoints(str(b, "cameraIndexCode"));
            case "vms POST api/v1/presetPoints/update":
                return updatePreset(b, false);
            case "vms POST api/v1/presetPoints/delete":
                return updatePreset(b, true);
            case "vnsc POST service/rs/v1/preview/mobile/getPreviewParam":
                return stream(str(b, "indexCode"), "rtsp://" + host + "/preview/" + str(b, "indexCode")
                        + "?streamType=" + num(b, "streamType", 0), null);
            case "vnsc POST service/rs/v1/talk/mobile/getTalkParam":
                return talk(b, host);
            case "vnsc POST service/rs/v1/playback/mobile/getPlaybackParam":
            case "sac POST service/rs/v1/playback/mobile/getPlaybackParam":
                return playback(b, host);
            case "dac GET dms/v1/das":
            case "dac GET dms/v2/das":
                return das(ex, parts[2].startsWith("dms/v2"));
            case "vms POST api/v1/cameras/pictures/searches":
                return PlatformServer.fail(LICENCE_EXCEEDED, "The client licence is exceeded.", null);
            case "vms POST api/v1/pictureInfos":
                return pictures(b, host);
            case "vms POST api/v1/security/dataKey":
                return negotiate(b);
            case "vms POST api/v3/ezvizConfigs":
                return ezvizConfig(ex.getRequestHeaders());
            case "vms POST api/v1/cameras/ezvizSafeWatchKey":
                return safeWatchKey(ex.getRequestHeaders(), str(b, "cameraIndexCode"));
            default:
                break;
        }
        if (rest.matches("GET service/rm/v1/[^/]+/subService") && component.equals("ncg")) {
            return subService(ex);
        }
        return null;
    }

    /** The service whose context is the path's first segment. */
    private String componentOf(String context) {
        for (PlatformServer.Service service : data.services) {
            for (JsonElement config : service.configs) {
                JsonObject item = config.getAsJsonObject();
                if (str(item, "key").equals("@context") && str(item, "value").equals(context)) {
                    return service.componentId;
                }
            }
        }
        return null;
    }

    // ---------------------------------------------------------------- resources

    /** A page of the regions under parent; cascadeFlag 1 keeps local ones, 2 cascaded ones. */
    private JsonObject regions(String parent, int cascadeFlag, JsonObject b, boolean irds) {
        List<JsonObject> list = new ArrayList<>();
        int order = 0;
        for (Region region : data.regions) {
            if (!region.parent.equals(parent) || cascadeFlag == 1 && region.cascade || cascadeFlag == 2 && !region.cascade) {
                continue;
            }
            JsonObject item = new JsonObject();
            item.addProperty(irds ? "indexCode" : "regionIndexCode", region.indexCode);
            item.addProperty("name", region.name);
            item.addProperty("parentIndexCode", region.parent);
            item.addProperty(irds ? "cascadeType" : "isCascade", region.cascade ? 1 : 0);
            item.addProperty(irds ? "sort" : "order", order++);
            item.addProperty("regionPath", regionPath(region.indexCode));
            item.addProperty(irds ? "available" : "hasAuth", true);
            item.addProperty("leaf", data.regions.stream().noneMatch(r -> r.parent.equals(region.indexCode)));
            item.addProperty("localQuantity", data.cameras.stream().filter(c -> c.region.equals(region.indexCode)).count());
            list.add(item);
        }
        return page(list, b);
    }

    private PlatformServer.Reply onlineCameras() {
        JsonArray list = new JsonArray();
        int online = 0;
        for (Region region : data.regions) {
            JsonObject item = new JsonObject();
            item.addProperty("regionIndexCode", region.indexCode);
            item.addProperty("name", region.name);
            item.addProperty("parentIndexCode", region.parent);
            item.addProperty("cameraNumber", data.cameras.stream().filter(c -> c.region.equals(region.indexCode)).count());
            long count = data.cameras.stream().filter(c -> c.region.equals(region.indexCode) && c.online).count();
            item.addProperty("onlineNumber", count);
            online += count;
            list.add(item);
        }
        JsonObject page = new JsonObject();
        page.addProperty("total", online);
        page.add("list", list);
        return PlatformServer.ok(page);
    }

    /**
     * A page of the cameras asked for by index codes, by region or by a part of the name; for
     * playback only those that record.
     */
    private PlatformServer.Reply cameras(JsonObject b, boolean recording) {
        String name = str(b, "searchName");
        List<String> codes = strings(b, "resourceIndexCodes");
        List<JsonObject> list = new ArrayList<>();
        for (Camera camera : data.cameras) {
            boolean asked = !codes.isEmpty() ? codes.contains(camera.indexCode)
                    : b.has("regionIndexCode") ? camera.region.equals(str(b, "regionIndexCode"))
                    : camera.name.toLowerCase().contains(name.toLowerCase());
            if (asked && (!recording || !camera.recLocations.isEmpty())) {
                list.add(cameraJson(camera));
            }
        }
        return PlatformServer.ok(page(list, b));
    }

    private JsonObject cameraJson(Camera camera) {
        JsonObject item = new JsonObject();
        item.addProperty("indexCode", camera.indexCode);
        item.addProperty("name", camera.name);
        item.addProperty("resourceType", "camera");
        item.addProperty("regionIndexCode", camera.region);
        item.addProperty("regionPath", regionPath(camera.region));
        item.addProperty("parentIndexCode", camera.device);
        item.addProperty("channelNo", camera.channelNo);
        item.addProperty("cameraType", String.valueOf(camera.cameraType));
        item.addProperty("onlineStatus", camera.online ? 1 : 0);
        item.addProperty("status", camera.online ? 1 : 0);
        item.addProperty("isCascade", cascaded(camera) ? 1 : 0);
        item.addProperty("decodeTag", camera.decodeTag);
        item.addProperty("transType", 1);
        item.addProperty("capability", "@" + String.join("@", camera.capabilities) + "@");
        item.addProperty("cameraRelateTalk", camera.capabilities.contains("talk") ? camera.device : "");
        item.addProperty("recLocations", camera.recLocations);
        return item;
    }

    /** The device details, its password encrypted by DH for the key in the request's headers. */
    private PlatformServer.Reply devices(HttpExchange ex, JsonObject b) {
        try {
            Secret secret = dh(ex.getRequestHeaders());
            List<JsonObject> list = new ArrayList<>();
            for (String code : strings(b, "resourceIndexCodes")) {
                Device device = device(code);
                if (device != null) {
                    JsonObject item = deviceJson(device);
                    item.addProperty("port", device.port);
                    item.addProperty("netZoneId", 0);
                    item.addProperty("password", aes(secret.key, secret.iv, device.password));
                    list.add(item);
                }
            }
            PlatformServer.Reply reply = PlatformServer.ok(page(list, b));
            reply.headers.put("PublicKey", secret.publicKey);
            return reply;
        } catch (RuntimeException | GeneralSecurityException e) {
            return PlatformServer.fail("400", "The key exchange parameters are wrong.", null);
        }
    }

    /** The resource directory's devices: no key is agreed on this path, so no password is sent. */
    private PlatformServer.Reply irdsDevices(JsonObject b) {
        JsonArray list = new JsonArray();
        for (String code : strings(b, "resourceIndexCodes")) {
            Device device = device(code);
            if (device != null) {
                JsonObject item = deviceJson(device);
                item.addProperty("port", String.valueOf(device.port));
                item.addProperty("netZoneId", "0");
                list.add(item);
            }
        }
        return PlatformServer.ok(list);
    }

    private JsonObject deviceJson(Device device) {
        JsonObject item = new JsonObject();
        item.addProperty("indexCode", device.indexCode);
        item.addProperty("name", device.name);
        item.addProperty("resourceType", "encodeDevice");
        item.addProperty("ip", device.ip);
        item.addProperty("userName", device.userName);
        item.addProperty("devSerialNum", device.serialNumber);
        item.addProperty("treatyType", "hiksdk_net");
        item.addProperty("manufacturer", "hikvision");
        return item;
    }

    /** The user's privileges; on a camera only the controls it has. */
    private PlatformServer.Reply privileges(PlatformServer.User user, JsonObject b) {
        List<String> list = user.privileges == null ? new ArrayList<>() : new ArrayList<>(user.privileges);
        Camera camera = camera(str(b, "resourceIndexCode"));
        if (camera != null && str(b, "resourceType").equals("camera")) {
            if (!camera.capabilities.contains("ptz")) {
                list.remove("ptzControl");
            }
            if (!camera.capabilities.contains("talk")) {
                list.remove("intercom");
            }
        }
        JsonObject codes = new JsonObject();
        codes.addProperty("total", list.size());
        codes.add("list", PlatformServer.GSON.toJsonTree(list));
        return PlatformServer.ok(codes);
    }

    // ---------------------------------------------------------------- streams

    private PlatformServer.Reply stream(String code, String url, JsonObject more) {
        Camera camera = camera(code);
        if (camera == null) {
            return PlatformServer.fail("404", "No camera " + code + ".", null);
        }
        if (!camera.online && more == null) {
            return PlatformServer.fail("409", "The camera is offline.", null);
        }
        JsonObject param = more == null ? new JsonObject() : more;
        param.addProperty(more == null ? "url" : "prefix", url);
        return PlatformServer.ok(param);
    }

    private PlatformServer.Reply talk(JsonObject b, String host) {
        Camera camera = camera(str(b, "cameraIndexCode"));
        if (camera != null && (!camera.capabilities.contains("talk") || !camera.device.equals(str(b, "talkIndexCode")))) {
            return PlatformServer.fail("403", "The camera has no talk channel " + str(b, "talkIndexCode") + ".", null);
        }
        return stream(str(b, "cameraIndexCode"), "rtsp://" + host + "/talk/" + str(b, "talkIndexCode"), null);
    }

    /** The recorded segments of the asked time by the data file's rule, up to now. */
    private PlatformServer.Reply playback(JsonObject b, String host) {
        Camera camera = camera(str(b, "indexCode"));
        if (camera == null) {
            return PlatformServer.fail("404", "No camera " + str(b, "indexCode") + ".", null);
        }
        OffsetDateTime start = OffsetDateTime.parse(str(b, "startTime"));
        OffsetDateTime end = OffsetDateTime.parse(str(b, "endTime"));
        ZonedDateTime now = ZonedDateTime.now(zone);
        JsonArray list = new JsonArray();
        Recording rule = data.recording;
        boolean records = Arrays.asList(camera.recLocations.split("_")).contains(str(b, "recordStyle"));
        for (LocalDate day = start.atZoneSameInstant(zone).toLocalDate();
                records && !day.isAfter(end.atZoneSameInstant(zone).toLocalDate()); day = day.plusDays(1)) {
            for (int minute = rule.fromMinute; minute < rule.toMinute; minute += rule.segmentMinutes + rule.gapMinutes) {
                ZonedDateTime from = day.atStartOfDay(zone).plusMinutes(minute);
                ZonedDateTime to = from.plusMinutes(Math.min(rule.segmentMinutes, rule.toMinute - minute));
                from = later(from, start.atZoneSameInstant(zone));
                to = earlier(earlier(to, end.atZoneSameInstant(zone)), now);
                if (from.isBefore(to)) {
                    JsonObject segment = new JsonObject();
                    segment.addProperty("beginTime", from.format(TIME));
                    segment.addProperty("endTime", to.format(TIME));
                    segment.addProperty("recordType", 0);
                    segment.addProperty("size", (to.toEpochSecond() - from.toEpochSecond()) * 256 * 1024);
                    list.add(segment);
                }
            }
        }
        JsonObject param = new JsonObject();
        param.add("list", list);
        return stream(camera.indexCode, "rtsp://" + host + "/playback/" + camera.indexCode
                + "?recordStyle=" + str(b, "recordStyle"), param);
    }

    /** The device access service's web address: this server's root. */
    private PlatformServer.Reply das(HttpExchange ex, boolean v2) {
        JsonObject address = new JsonObject();
        address.addProperty("ip", ex.getLocalAddress().getAddress().getHostAddress());
        address.addProperty("netprotocol", "http");
        JsonObject service = new JsonObject();
        service.addProperty("indexCode", "das");
        if (v2) {
            address.addProperty("key", "webPort");
            address.addProperty("port", ex.getLocalAddress().getPort());
            service.add("address", single(address));
        } else {
            JsonObject port = new JsonObject();
            port.addProperty("webPort", ex.getLocalAddress().getPort());
            address.add("port", port);
            JsonObject route = new JsonObject();
            route.addProperty("multiRouteId", data.multiRouteId);
            route.add("address", single(address));
            service.add("multiRouteAddress", route);
        }
        return PlatformServer.ok(service);
    }

    /** The cascade gateway's control service, at this server's /ncg/. */
    private PlatformServer.Reply subService(HttpExchange ex) {
        JsonObject port = new JsonObject();
        port.addProperty("httpPort", ex.getLocalAddress().getPort());
        JsonObject address = new JsonObject();
        address.addProperty("ip", ex.getLocalAddress().getAddress().getHostAddress());
        address.addProperty("netprotocol", "http");
        address.add("port", port);
        JsonObject route = new JsonObject();
        route.addProperty("multiRouteId", data.multiRouteId);
        route.add("address", single(address));
        JsonObject service = new JsonObject();
        service.addProperty("serviceCode", "ncg-control");
        service.addProperty("serviceType", "ncg");
        service.add("multiRouteAddress", single(route));
        return PlatformServer.ok(service);
    }

    // ---------------------------------------------------------------- PTZ and presets

    /**
     * A PTZ command (PTZControl, PTZSelZoom, SetPreset, GotoPreset) for a camera with PTZ; taken
     * commands are remembered, SetPreset adds the preset.
     */
    private PlatformServer.Reply ptz(String header, String path, JsonObject b) {
        JsonObject params = b.has("params") ? b.getAsJsonObject("params") : new JsonObject();
        String code = path.contains("/camera/") ? path.split("/")[5] : header;
        Camera camera = camera(code);
        if (camera == null || !camera.capabilities.contains("ptz")) {
            return PlatformServer.fail("403", "The camera " + code + " has no PTZ.", null);
        }
        String method = str(b, "method");
        int index = num(params, "presetIndex", 0);
        TreeMap<Integer, String> points = presets.get(code);
        if (method.equals("SetPreset")) {
            points.putIfAbsent(index, "Preset " + index);
        } else if (method.equals("GotoPreset") && !points.containsKey(index)) {
            return PlatformServer.fail("404", "No preset " + index + ".", null);
        } else if (!method.equals("PTZControl") && !method.equals("PTZSelZoom") && !method.equals("GotoPreset")) {
            return PlatformServer.fail("400", "No PTZ method " + method + ".", null);
        }
        JsonObject command = new JsonObject();
        command.addProperty("camera", code);
        command.addProperty("method", method);
        command.add("params", params);
        ptzCommands.add(command);
        return PlatformServer.ok(null);
    }

    private PlatformServer.Reply presetPoints(String code) {
        TreeMap<Integer, String> points = presets.get(code);
        if (points == null) {
            return PlatformServer.fail("404", "No camera " + code + ".", null);
        }
        JsonArray list = new JsonArray();
        points.forEach((index, name) -> {
            JsonObject point = new JsonObject();
            point.addProperty("presetPointIndex", index);
            point.addProperty("presetPointName", name);
            point.addProperty("cameraIndexCode", code);
            list.add(point);
        });
        JsonObject page = new JsonObject();
        page.addProperty("total", list.size());
        page.add("list", list);
        return PlatformServer.ok(page);
    }

    /** Names (update) or removes (delete) a preset of a PTZ camera. */
    private PlatformServer.Reply updatePreset(JsonObject b, boolean delete) {
        Camera camera = camera(str(b, "cameraIndexCode"));
        int index = num(b, "presetPointIndex", 0);
        if (camera == null || !camera.capabilities.contains("ptz") || index < 1) {
            return PlatformServer.fail("400", "No such preset.", null);
        }
        TreeMap<Integer, String> points = presets.get(camera.indexCode);
        if (delete ? points.remove(index) == null : str(b, "presetPointName").isEmpty()) {
            return PlatformServer.fail("400", "No such preset.", null);
        }
        if (!delete) {
            points.put(index, str(b, "presetPointName"));
        }
        return PlatformServer.ok(null);
    }

    // ---------------------------------------------------------------- captured pictures

    /** The cameras' captures every captureMinutes of the asked time up to now, a page of them. */
    private PlatformServer.Reply pictures(JsonObject b, String host) {
        ZonedDateTime start = OffsetDateTime.parse(str(b, "startTime")).atZoneSameInstant(zone);
        ZonedDateTime end = earlier(OffsetDateTime.parse(str(b, "endTime")).atZoneSameInstant(zone), ZonedDateTime.now(zone));
        List<JsonObject> list = new ArrayList<>();
        for (String code : strings(b, "cameraIndexCodes")) {
            Camera camera = camera(code);
            if (camera == null || !camera.capabilities.contains("capture")) {
                continue;
            }
            long step = data.captureMinutes * 60L;
            for (long second = (start.toEpochSecond() + step - 1) / step * step; second <= end.toEpochSecond(); second += step) {
                JsonObject picture = new JsonObject();
                String id = code + "-" + second;
                picture.addProperty("captureId", id);
                picture.addProperty("cameraIndexCode", code);
                picture.addProperty("cameraName", camera.name);
                picture.addProperty("cameraType", String.valueOf(camera.cameraType));
                picture.addProperty("captureUrl", "http://" + host + "/pictures/" + id + ".png");
                picture.addProperty("thumbnailUrl", "http://" + host + "/pictures/" + id + ".png?thumbnail=1");
                picture.addProperty("captureTime", ZonedDateTime.ofInstant(Instant.ofEpochSecond(second), zone).format(TIME));
                list.add(picture);
            }
        }
        list.sort(num(b, "sort", 1) == 0 ? Comparator.comparing(p -> str(p, "cameraName"))
                : Comparator.comparing((JsonObject p) -> str(p, "captureTime")).reversed());
        return PlatformServer.ok(page(list, b));
    }

    /** A captured picture: its time as figures, at thumbnail or full size. */
    void picture(HttpExchange ex) throws IOException {
        String name = ex.getRequestURI().getPath().replaceAll(".*-(\\d+)\\.png$", "$1");
        byte[] png;
        try {
            String hhmm = ZonedDateTime.ofInstant(Instant.ofEpochSecond(Long.parseLong(name)), zone)
                    .format(DateTimeFormatter.ofPattern("HHmm"));
            boolean thumbnail = String.valueOf(ex.getRequestURI().getQuery()).contains("thumbnail");
            png = Base64.getDecoder().decode(PlatformServer.picture(hhmm, thumbnail ? 120 : 480, thumbnail ? 40 : 160));
        } catch (NumberFormatException e) {
            ex.sendResponseHeaders(404, -1);
            ex.close();
            return;
        }
        ex.getResponseHeaders().set("Content-Type", "image/png");
        ex.sendResponseHeaders(200, png.length);
        ex.getResponseBody().write(png);
        ex.close();
    }

    // ---------------------------------------------------------------- cloud keys

    /** Agrees an AES key with the client's P-256 key and names the session by a new SecuSID. */
    private PlatformServer.Reply negotiate(JsonObject b) {
        try {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("EC");
            generator.initialize(new ECGenParameterSpec("secp256r1"), RANDOM);
            KeyPair pair = generator.generateKeyPair();
            ECPublicKey own = (ECPublicKey) pair.getPublic();
            byte[] peer = unsigned(new BigInteger(str(b, "PublicKey"), 16), 65);
            ECPoint point = new ECPoint(new BigInteger(1, Arrays.copyOfRange(peer, 1, 33)),
                    new BigInteger(1, Arrays.copyOfRange(peer, 33, 65)));
            KeyAgreement agreement = KeyAgreement.getInstance("ECDH");
            agreement.init(pair.getPrivate());
            agreement.doPhase(KeyFactory.getInstance("EC").generatePublic(new ECPublicKeySpec(point, own.getParams())), true);
            byte[] encoded = new byte[65];
            encoded[0] = 4;
            System.arraycopy(unsigned(own.getW().getAffineX(), 32), 0, encoded, 1, 32);
            System.arraycopy(unsigned(own.getW().getAffineY(), 32), 0, encoded, 33, 32);
            String publicKey = new BigInteger(1, encoded).toString(16);
            String secuSid = PlatformServer.newId();
            secuSessions.put(secuSid, new Secret(digest("SHA-384", agreement.generateSecret()), 32, publicKey));
            JsonObject result = new JsonObject();
            result.addProperty("PublicKey", publicKey);
            result.addProperty("expireTime", ZonedDateTime.now(zone).plusHours(1).format(TIME));
            result.addProperty("AES-param", "AES256/CBC/PKCS5Padding");
            PlatformServer.Reply reply = PlatformServer.ok(result);
            reply.headers.put("SecuSID", secuSid);
            return reply;
        } catch (RuntimeException | GeneralSecurityException e) {
            return PlatformServer.fail("400", "The key exchange parameters are wrong.", null);
        }
    }

    private PlatformServer.Reply ezvizConfig(Headers headers) {
        Map<String, String> values = new HashMap<>();
        values.put("ezvizAppKey", data.cloud.appKey);
        values.put("ezvizToken", data.cloud.accessToken);
        return encrypted(headers, values, null);
    }

    private PlatformServer.Reply safeWatchKey(Headers headers, String code) {
        Camera camera = camera(code);
        Device device = camera == null ? null : device(camera.device);
        JsonObject clear = new JsonObject();
        boolean cloud = device != null && "ezviz_net".equals(camera.decodeTag);
        clear.addProperty("isEncrypt", cloud ? 1 : 0);
        Map<String, String> values = new HashMap<>();
        if (cloud) {
            values.put("ezvizSafeWatchKey", device.validateCode);
        }
        return encrypted(headers, values, clear);
    }

    /**
     * The values encrypted for the client: under the data key of its SecuSID session (sent
     * encrypted as SecuDK) or by DH for the key in its headers (the server's key as PublicKey).
     */
    private PlatformServer.Reply encrypted(Headers headers, Map<String, String> values, JsonObject clear) {
        JsonObject result = clear == null ? new JsonObject() : clear;
        Map<String, String> sent = new HashMap<>();
        try {
            String secuSid = headers.getFirst("SecuSID");
            byte[] key;
            byte[] iv;
            if (secuSid != null) {
                Secret session = secuSessions.get(secuSid);
                if (session == null) {
                    return PlatformServer.fail("400", "No such security session.", null);
                }
                key = PlatformServer.newId().getBytes(StandardCharsets.UTF_8);
                iv = session.iv;
                sent.put("SecuDK", hex(cipher(session.key, iv, key)));
            } else {
                Secret secret = dh(headers);
                key = secret.key;
                iv = secret.iv;
                sent.put("PublicKey", secret.publicKey);
            }
            for (Map.Entry<String, String> value : values.entrySet()) {
                result.addProperty(value.getKey(), aes(key, iv, value.getValue()));
            }
        } catch (RuntimeException | GeneralSecurityException e) {
            return PlatformServer.fail("400", "The key exchange parameters are wrong.", null);
        }
        PlatformServer.Reply reply = PlatformServer.ok(result);
        reply.headers.putAll(sent);
        return reply;
    }

    /** DH with the group and public key of the request: the key and IV from SHA-256 of the secret. */
    private static Secret dh(Headers headers) throws GeneralSecurityException {
        BigInteger p = new BigInteger(headers.getFirst("P"), 16);
        BigInteger g = new BigInteger(headers.getFirst("G"), 16);
        BigInteger peer = new BigInteger(headers.getFirst("PublicKey"), 16);
        if (peer.compareTo(BigInteger.ONE) <= 0 || peer.compareTo(p.subtract(BigInteger.ONE)) >= 0) {
            throw new GeneralSecurityException("bad public key");
        }
        BigInteger own = new BigInteger(p.bitLength() - 2, RANDOM).add(BigInteger.TWO);
        byte[] shared = unsigned(peer.modPow(own, p), (p.bitLength() + 7) / 8);
        return new Secret(digest("SHA-256", shared), 16, g.modPow(own, p).toString(16));
    }

    private static String aes(byte[] key, byte[] iv, String text) throws GeneralSecurityException {
        return Base64.getEncoder().encodeToString(cipher(key, iv, text.getBytes(StandardCharsets.UTF_8)));
    }

    private static byte[] cipher(byte[] key, byte[] iv, byte[] data) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
        return cipher.doFinal(data);
    }

    private static byte[] digest(String algorithm, byte[] data) throws GeneralSecurityException {
        return MessageDigest.getInstance(algorithm).digest(data);
    }

    // ---------------------------------------------------------------- helpers

    private Camera camera(String code) {
        return data.cameras.stream().filter(c -> c.indexCode.equals(code)).findFirst().orElse(null);
    }

    private Device device(String code) {
        return data.devices.stream().filter(d -> d.indexCode.equals(code)).findFirst().orElse(null);
    }

    private boolean cascaded(Camera camera) {
        return data.regions.stream().anyMatch(r -> r.indexCode.equals(camera.region) && r.cascade);
    }

    private String regionPath(String code) {
        for (Region region : data.regions) {
            if (region.indexCode.equals(code)) {
                return (region.parent.equals("-1") ? "@" : regionPath(region.parent)) + code + "@";
            }
        }
        return "@";
    }

    private static JsonObject page(List<JsonObject> all, JsonObject b) {
        int pageNo = Math.max(1, num(b, "pageNo", 1));
        int pageSize = Math.max(1, num(b, "pageSize", 50));
        JsonArray list = new JsonArray();
        all.stream().skip((long) (pageNo - 1) * pageSize).limit(pageSize).forEach(list::add);
        JsonObject page = new JsonObject();
        page.addProperty("total", all.size());
        page.addProperty("pageNo", pageNo);
        page.addProperty("pageSize", pageSize);
        page.add("list", list);
        return page;
    }

    private static JsonArray single(JsonObject item) {
        JsonArray array = new JsonArray();
        array.add(item);
        return array;
    }

    private static List<String> strings(JsonObject b, String name) {
        List<String> list = new ArrayList<>();
        if (b.has(name) && b.get(name).isJsonArray()) {
            b.getAsJsonArray(name).forEach(e -> list.add(e.getAsString()));
        }
        return list;
    }

    private static String str(JsonObject b, String name) {
        return b.has(name) && !b.get(name).isJsonNull() ? b.get(name).getAsString() : "";
    }

    private static int num(JsonObject b, String name, int fallback) {
        try {
            return Integer.parseInt(str(b, name));
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private static ZonedDateTime later(ZonedDateTime a, ZonedDateTime b) {
        return a.isAfter(b) ? a : b;
    }

    private static ZonedDateTime earlier(ZonedDateTime a, ZonedDateTime b) {
        return a.isBefore(b) ? a : b;
    }

    private static byte[] unsigned(BigInteger value, int size) {
        byte[] bytes = value.toByteArray();
        byte[] out = new byte[size];
        int n = Math.min(size, bytes.length);
        System.arraycopy(bytes, bytes.length - n, out, size - n, n);
        return out;
    }

    private static String hex(byte[] bytes) {
        StringBuilder hex = new StringBuilder();
        for (byte b : bytes) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    private static PlatformServer.Reply invalid() {
        return PlatformServer.fail(PlatformServer.SESSION_INVALID, "The token is invalid.", null);
    }
}

/*
 * Stand-ins for two outside services the app reaches besides the platform, served by the same
 * program (see PlatformServer): the log upload service, which takes the zipped logs and crash
 * reports as multipart uploads and stores their files (in the folder of the setting
 * stand-in.uploads, default target/stand-in-uploads), and the app distribution service, which
 * answers the latest version record of an app from the data file. The app is pointed at them by
 * the settings isms.log.upload.url and isms.distribution.url.
 */
package platform;

import com.sun.net.httpserver.HttpExchange;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

final class OutsideServices {

    /** A version record of the distribution service. */
    static final class App {
        String appID;
        String displayName;
        String versionName;
        int versionCode;
        String updateInfo;
    }

    private final List<App> apps;
    private final File uploads = new File(System.getProperty("stand-in.uploads", "target/stand-in-uploads"));

    OutsideServices(List<App> apps) {
        this.apps = apps;
    }

    /** POST /log/api/1.0/send: stores the file parts; the reply's code is 200, or 400 without one. */
    void upload(HttpExchange ex) throws IOException {
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        byte[] body;
        try (InputStream in = ex.getRequestBody()) {
            body = PlatformServer.readAll(in);
        }
        int stored = 0;
        int at = type.indexOf("boundary=");
        if (at >= 0) {
            byte[] delimiter = ("--" + type.substring(at + 9).trim()).getBytes(StandardCharsets.ISO_8859_1);
            int start = indexOf(body, delimiter, 0);
            while (start >= 0) {
                int next = indexOf(body, delimiter, start + delimiter.length);
                if (next < 0) {
                    break;
                }
                stored += storePart(Arrays.copyOfRange(body, start + delimiter.length, next - 2));
                start = next;
            }
        }
        String code = stored > 0 ? "200" : "400";
        System.out.println("[platform] POST /log/api/1.0/send -> " + code + " (" + stored + " files)");
        reply(ex, "<?xml version=\"1.0\" encoding=\"UTF-8\"?><Result><code>" + code + "</code></Result>");
    }

    /** Stores a part that carries a file; 1 when it did. */
    private int storePart(byte[] part) throws IOException {
        int headerEnd = indexOf(part, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), 0);
        if (headerEnd < 0) {
            return 0;
        }
        String headers = new String(part, 0, headerEnd, StandardCharsets.UTF_8);
        int name = headers.indexOf("filename=\"");
        if (name < 0) {
            return 0;
        }
        String fileName = new File(headers.substring(name + 10, headers.indexOf('"', name + 10))).getName();
        uploads.mkdirs();
        Files.write(new File(uploads, fileName).toPath(), Arrays.copyOfRange(part, headerEnd + 4, part.length));
        return 1;
    }

    /** GET /distribution/api/1.0/exportApp?appID=&platform=1: the app's latest version record. */
    void exportApp(HttpExchange ex, Map<String, String> query) throws IOException {
        App app = null;
        for (App candidate : apps) {
            if (candidate.appID.equals(query.get("appID"))) {
                app = candidate;
            }
        }
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><Body>");
        if (app == null || !"1".equals(query.get("platform"))) {
            xml.append("<Description>No such app</Description><Status>404</Status>");
        } else {
            String address = "http://" + ex.getRequestHeaders().getFirst("Host") + "/distribution/download/"
                    + app.appID + "-" + app.versionName + ".apk";
            xml.append("<Description>OK</Description><Status>200</Status><Params><AppInfo>")
                    .append("<PackageName>").append(app.appID).append("</PackageName>")
                    .append("<DisplayName>").append(app.displayName).append("</DisplayName>")
                    .append("<VersionName>").append(app.versionName).append("</VersionName>")
                    .append("<VersionCode>").append(app.versionCode).append("</VersionCode>")
                    .append("<Address>").append(address).append("</Address>")
                    .append("<UpdateInfo>").append(app.updateInfo).append("</UpdateInfo>")
                    .append("</AppInfo></Params>");
        }
        System.out.println("[platform] GET /distribution/api/1.0/exportApp -> " + (app == null ? 404 : 200));
        reply(ex, xml.append("</Body>").toString());
    }

    private static void reply(HttpExchange ex, String xml) throws IOException {
        byte[] out = xml.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "text/xml;charset=UTF-8");
        ex.sendResponseHeaders(200, out.length);
        ex.getResponseBody().write(out);
        ex.close();
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        for (int i = from; i <= data.length - pattern.length; i++) {
            int j = 0;
            while (j < pattern.length && data[i + j] == pattern[j]) {
                j++;
            }
            if (j == pattern.length) {
                return i;
            }
        }
        return -1;
    }
}

/*
 * Starts PlatformServer in process before each test and stops it after, and talks to it over real
 * HTTP on the loopback interface. The helpers form one path: login fetches encryptParam for the
 * user, hashes the password with its salt and vCode, and posts clientLogin. call sends JSON with
 * an optional Token header and parses every reply, errors included, as a JSON object. data asserts
 * code "0" and unwraps the data member. The status field keeps the last HTTP status, so a test
 * must read it right after the call it checks.
 */
package platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Scanner;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;

/** The platform stand-in's rules that the app's sign-in code rests on. */
public class PlatformServerTest {
    /**
     * The port comes from the same system property, with the same default, that startServer passes
     * to start; the two must agree or every call misses the server.
     */
    private final String host = InetAddress.getLoopbackAddress().getHostAddress() + ":"
            + Integer.getInteger("stand-in.port", 18443);
    /**
     * This is overwritten by every call.
     */
    private int status;

    @Before
    public void startServer() throws Exception {
        PlatformServer.start(Integer.getInteger("stand-in.port", 18443));
    }

    @After
    public void stopServer() {
        PlatformServer.stop();
    }

    @Test
    public void signInOpensASessionForTokensMenusAndKeepAlive() throws Exception {
        JsonObject info = login("admin", "Admin123!", null, null).getAsJsonObject("data");
        // casAddr must point back at this same host and port.
        assertEquals("http://" + host + "/", info.get("casAddr").getAsString());
        JsonObject ctgt = body("CTGT", info.get("CTGT").getAsString());
        // The CTGT from login is exchanged for a CT, and the later GET calls send that CT in the
        // Token header.
        String ct = data(call("POST", "/ssoService/v1/applyCT", null, ctgt)).get("CT").getAsString();

        JsonObject menus = data(call("GET", "/isupm/api/privilegeService/v1/menus/list?userId=user-admin&type=3", ct, null));
        assertEquals(4, menus.get("total").getAsInt());
        JsonObject core = data(call("GET", "/svrService/v1/service/@bic/bic", ct, null));
        assertEquals("1.1.0", core.get("componentVersion").getAsString());

        // keepAlive is authorised by the CTGT in the body alone, without a Token. After
        // invalidateSessions(false) the same CTGT gets a 401 and SESSION_INVALID.
        assertEquals("0", call("POST", "/ssoService/v1/keepAlive", null, ctgt).get("code").getAsString());
        PlatformServer.invalidateSessions(false);
        JsonObject refused = call("POST", "/ssoService/v1/keepAlive", null, ctgt);
        assertEquals(401, status);
        assertEquals(PlatformServer.SESSION_INVALID, refused.get("code").getAsString());

        // The autoLoginTicket from the first login signs in again without a password even after
        // the sessions were invalidated, and it yields a new CTGT. Once that CTGT is logged out,
        // applyCT with it fails with 401.
        JsonObject ticket = body("userName", "admin");
        ticket.addProperty("autoLoginTicket", info.get("autoLoginTicket").getAsString());
        JsonObject again = data(call("POST", "/isupm/api/authService/v1/autoLogin", null, ticket));
        JsonObject logout = body("CTGT", again.get("CTGT").getAsString());
        assertEquals("0", call("POST", "/ssoService/v1/logoutByCTGT", null, logout).get("code").getAsString());
        // The parsed reply is ignored here; only the status matters.
        call("POST", "/ssoService/v1/applyCT", null, logout);
        assertEquals(401, status);
    }

    @Test
    public void wrongPasswordsCountDownThenTheVerifyCodeIsAsked() throws Exception {
        // Each of three wrong passwords returns the same code, with numToLock counting down 4, 3,
        // 2 (5 - tries).
        for (int tries = 1; tries <= 3; tries++) {
            JsonObject wrong = login("admin", "wrong", null, null);
            assertEquals("112201735", wrong.get("code").getAsString());
            assertEquals(5 - tries, wrong.getAsJsonObject("data").get("numToLock").getAsInt());
        }
        // After three failures a verify-code picture can be fetched. Decoding it with ImageIO
        // shows it is a real image, 120 pixels wide as requested.
        JsonObject picture = picture("admin");
        assertEquals(120, ImageIO.read(new ByteArrayInputStream(Base64.getDecoder().decode(
                picture.get("base64Image").getAsString()))).getWidth());
        // At this point even the right password is refused, with a different code, until a verify
        // code goes with it.
        assertEquals("112201756", login("admin", "Admin123!", null, null).get("code").getAsString());

        // A fresh picture supplies the id. verifyCodeShown asks the server for the code it drew
        // for that user, so the test can answer correctly.
        String id = picture("admin").get("verifyCodeId").getAsString();
        JsonObject right = login("admin", "Admin123!", id, PlatformServer.verifyCodeShown("admin"));
        assertEquals("0", right.get("code").getAsString());

        // A locked account gets yet another code even with its correct password. An unknown user
        // name gets its own code from userType.
        assertEquals("112201755", login("locked", "Locked123!", null, null).get("code").getAsString());
        JsonObject unknown = call("GET", "/isupm/api/userService/v1/userType?userName=nobody", null, null);
        assertEquals("112201734", unknown.get("code").getAsString());
    }

    @Test
    public void firstLoginMustChangeThePasswordThenTheNewOneSignsIn() throws Exception {
        // A first login returns a non-zero code but still carries data with a CTGT and a
        // modifyPswId.
        JsonObject first = login("newuser", "Initial123!", null, null);
        assertEquals("112201754", first.get("code").getAsString());
        JsonObject info = first.getAsJsonObject("data");
        String ct = data(call("POST", "/ssoService/v1/applyCT", null, body("CTGT", info.get("CTGT").getAsString())))
                .get("CT").getAsString();

        String modifyPswId = info.get("modifyPswId").getAsString();
        JsonObject param = data(call("GET", "/isupm/api/userService/v1/encryptParam", null, null));
        String salt = param.get("salt").getAsString();
        // The AES key is the first 16 characters of sha256(sha256(modifyPswId) + vCode), and the
        // IV is the first 16 characters of sha256(key). Turned into bytes, each must come to
        // exactly 16, which AES-128 and a CFB IV require.
        String key = PlatformServer.sha256(PlatformServer.sha256(modifyPswId) + param.get("vCode").getAsString())
                .substring(0, 16);
        // The new password travels as sha256(new password + salt), encrypted with
        // AES/CFB/PKCS5Padding and then Base64-encoded. The server must undo this same scheme for
        // the change to return "0".
        Cipher cipher = Cipher.getInstance("AES/CFB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes(), "AES"),
                new IvParameterSpec(PlatformServer.sha256(key).substring(0, 16).getBytes()));
        JsonObject change = body("type", "1");
        change.addProperty("passwordIdentity", modifyPswId);
        change.addProperty("newPassword", Base64.getEncoder().encodeToString(
                cipher.doFinal(PlatformServer.sha256("Changed456#" + salt).getBytes())));
        // The codeId and salt sent here are the ones this encryptParam call returned, the same
        // values that built the key and the hash.
        change.addProperty("codeId", param.get("codeId").getAsString());
        change.addProperty("salt", salt);
        assertEquals("0", call("POST", "/isupm/api/userService/v1/modifyPassword", ct, change).get("code").getAsString());

        // The new password signing in with code "0" shows the change was stored.
        assertEquals("0", login("newuser", "Changed456#", null, null).get("code").getAsString());
    }

    /** The client's password login: salt and vCode from encryptParam, then the double sha256. */
    private JsonObject login(String user, String password, String codeId, String code) throws Exception {
        // Every login fetches fresh encryptParam values for that user. The proof sent is
        // sha256(sha256(password + salt) + vCode), so the server must compute the same string from
        // its own stored password.
        JsonObject param = data(call("GET", "/isupm/api/userService/v1/encryptParam?userName=" + user, null, null));
        JsonObject login = body("userName", user);
        login.addProperty("password", PlatformServer.sha256(PlatformServer.sha256(password
                + param.get("salt").getAsString()) + param.get("vCode").getAsString()));
        login.addProperty("codeId", param.get("codeId").getAsString());
        login.addProperty("rememberPassword", 1);
        // When no verify code is given, both fields still go into the body as JSON null, because
        // Gson's addProperty stores a null string as JsonNull.
        login.addProperty("verifyCodeId", codeId);
        login.addProperty("verifyCodeValue", code);
        return call("POST", "/isupm/api/authService/v1/clientLogin", null, login);
    }

    private JsonObject picture(String user) throws Exception {
        // The size asked for here is 120×40, and the test checks the decoded width against this
        // 120.
        return data(call("GET", "/isupm/api/authService/v1/verifyCodeImage?userName=" + user
                + "&width=120&height=40", null, null));
    }

    private static JsonObject body(String name, String value) {
        JsonObject body = new JsonObject();
        body.addProperty(name, value);
        return body;
    }

    /**
     * When the code is not "0", the assertion message is the whole reply, so a refused step shows
     * what the server sent back. getAsJsonObject throws if data is not an object.
     */
    private static JsonObject data(JsonObject reply) {
        assertEquals(reply.toString(), "0", reply.get("code").getAsString());
        assertNotNull(reply.get("data"));
        return reply.getAsJsonObject("data");
    }

    private JsonObject call(String method, String path, String token, JsonObject body) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL("http://" + host + path).openConnection();
        connection.setRequestMethod(method);
        // Only calls that need a session carry a CT in the Token header. keepAlive, applyCT and
        // logoutByCTGT send the CTGT in the body instead.
        if (token != null) {
            connection.setRequestProperty("Token", token);
        }
        if (body != null) {
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json;charset=utf-8");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
        }
        // getResponseCode sends the request. Replies of 400 and above are read from
        // getErrorStream, because getInputStream throws IOException for them; this is how tests
        // read the 401 bodies.
        status = connection.getResponseCode();
        try (InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
             Scanner scanner = new Scanner(in, "UTF-8")) {
            // The \A delimiter makes next() return the whole stream as one token; an empty body
            // throws NoSuchElementException.
            String text = scanner.useDelimiter("\\A").next();
            assertTrue(text, text.startsWith("{"));
            return JsonParser.parseString(text).getAsJsonObject();
        }
    }
}

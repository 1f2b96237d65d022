/*
 * Stand-in for the platform's message push service (mps), served by the same program as
 * PlatformServer. The registry hands out its websocket address (component mps, key websocketPort,
 * ws://<address>:<port>/mps/websocket); a Java-WebSocket server on 127.0.0.1, on a port of its own,
 * takes the clients' register (Type 1) and unregister (Type 2) requests, each checked by its
 * client token, and keeps each user's websocket clients. A register over a vendor channel (umeng,
 * fcm) is kept as that channel's registration; the vendors can't be reached from here, so nothing
 * is sent through them. POST /mps/events?userName=<user> raises an event: it is added to the
 * event service's data (els), so its detail can be read, and sent to the user's websocket clients
 * as a push message, which each client acknowledges.
 */
package platform;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import org.java_websocket.WebSocket;
import org.java_websocket.framing.CloseFrame;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

public final class PushServices {

    private static final Gson GSON = new Gson();
    private static PushServices running;

    private final PlatformServer.Data data;
    private final EventServices events;
    private final EventServices.Tokens tokens;
    private final Server server;
    private final CountDownLatch started = new CountDownLatch(1);
    /** Each user id's registered websocket clients. */
    private final Map<String, List<WebSocket>> clients = new HashMap<>();
    /** The vendor channel registrations, each "userId way devToken". */
    private final List<String> registrations = new ArrayList<>();
    private int seq;

    PushServices(PlatformServer.Data data, EventServices events, EventServices.Tokens tokens) {
        this.data = data;
        this.events = events;
        this.tokens = tokens;
        server = new Server();
        server.setReuseAddr(true);
        server.start();
        try {
            started.await();
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
        PlatformServer.Service mps = new PlatformServer.Service();
        mps.componentId = "mps";
        mps.serviceType = "mps";
        mps.componentVersion = "1.0.0";
        mps.serviceNodeCode = "node-mps";
        JsonObject address = new JsonObject();
        address.addProperty("key", "websocketPort");
        address.addProperty("netprotocol", "ws");
        address.addProperty("port", server.getPort());
        mps.addresses = new ArrayList<>();
        mps.addresses.add(address);
        mps.configs = new JsonArray();
        data.services.add(mps);
        running = this;
    }

    void stop() {
        try {
            server.stop(1000);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        running = null;
    }

    // ---------------------------------------------------------------- API for tests

    /**
     * Raises an event for the user as POST /mps/events does: the body's fields (the data file's
     * form of an event) over those of the data file's first event, with a new id, now as its time.
     * Answers the event's id and time and how many clients it was sent to.
     */
    public static JsonObject raise(String userName, JsonObject body) {
        return running.raiseEvent(userName, body);
    }

    /** The number of websocket clients the user has registered. */
    public static synchronized int clients(String userName) {
        synchronized (running) {
            List<WebSocket> sockets = running.clients.get(running.userId(userName));
            return sockets == null ? 0 : sockets.size();
        }
    }

    /** The vendor channel registrations kept, each "userId way devToken". */
    public static synchronized List<String> registrations() {
        synchronized (running) {
            return new ArrayList<>(running.registrations);
        }
    }

    /** Drops every client's connection, as a broken network does (no closing handshake). */
    public static synchronized void dropConnections() {
        for (WebSocket socket : running.server.getConnections()) {
            socket.closeConnection(CloseFrame.ABNORMAL_CLOSE, "dropped");
        }
    }

    // ---------------------------------------------------------------- raising an event (HTTP)

    void raise(HttpExchange ex) throws IOException {
        JsonObject answer;
        int status = 200;
        try (InputStream in = ex.getRequestBody()) {
            String text = new String(PlatformServer.readAll(in), StandardCharsets.UTF_8).trim();
            if (!"POST".equals(ex.getRequestMethod()) || !"/mps/events".equals(ex.getRequestURI().getRawPath())) {
                status = 404;
                answer = json("404", "No such path: " + ex.getRequestURI().getRawPath(), null);
            } else {
                JsonObject body = text.startsWith("{") ? JsonParser.parseString(text).getAsJsonObject() : new JsonObject();
                answer = raiseEvent(PlatformServer.query(ex).get("userName"), body);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            status = 500;
            answer = json("500", String.valueOf(e), null);
        }
        byte[] out = GSON.toJson(answer).getBytes(StandardCharsets.UTF_8);
        System.out.println("[platform] " + ex.getRequestMethod() + " " + ex.getRequestURI().getRawPath()
                + " -> " + status + " " + answer.get("code").getAsString());
        ex.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
        ex.sendResponseHeaders(status, out.length);
        ex.getResponseBody().write(out);
        ex.close();
    }

    private JsonObject raiseEvent(String userName, JsonObject body) {
        String userId = userId(userName);
        if (userId == null) {
            return json("112201734", "The user does not exist.", null);
        }
        JsonObject fields = data.els.events.isEmpty() ? new JsonObject()
                : GSON.toJsonTree(data.els.events.get(0)).getAsJsonObject();
        fields.remove("durationMinutes");
        fields.addProperty("id", "event-" + PlatformServer.newId().substring(0, 12));
        fields.addProperty("minutesAgo", 0);
        fields.addProperty("handleStatus", 0);
        fields.addProperty("remark", "");
        for (Map.Entry<String, JsonElement> field : body.entrySet()) {
            fields.add(field.getKey(), field.getValue());
        }
        EventServices.Event event = GSON.fromJson(fields, EventServices.Event.class);
        event.start = System.currentTimeMillis();
        synchronized (events) {
            data.els.events.add(event);
        }
        String ruleName = "";
        for (JsonElement rule : data.els.rules) {
            if (rule.getAsJsonObject().get("eventRuleId").getAsString().equals(event.eventRuleId)) {
                ruleName = rule.getAsJsonObject().get("ruleName").getAsString();
            }
        }
        JsonObject message = new JsonObject();
        message.addProperty("eventId", event.id);
        message.addProperty("eventName", ruleName);
        message.addProperty("eventType", event.sources.size() == 0 ? 0
                : event.sources.get(0).getAsJsonObject().get("eventType").getAsLong());
        message.addProperty("happenTime", new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSXXX", Locale.US)
                .format(event.start));
        int sent = 0;
        synchronized (this) {
            JsonObject push = new JsonObject();
            push.addProperty("Seq", ++seq);
            push.addProperty("Type", 3);
            push.addProperty("Version", 1);
            push.add("Message", message);
            for (WebSocket socket : clients.getOrDefault(userId, new ArrayList<>())) {
                socket.send(GSON.toJson(push));
                sent++;
            }
        }
        JsonObject raised = message.deepCopy();
        raised.addProperty("sent", sent);
        return json("0", "success", raised);
    }

    // ---------------------------------------------------------------- the websocket

    private final class Server extends WebSocketServer {
        Server() {
            super(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0));
        }

        @Override
        public void onStart() {
            started.countDown();
        }

        @Override
        public void onOpen(WebSocket socket, ClientHandshake handshake) {
            System.out.println("[platform] websocket open " + handshake.getResourceDescriptor());
        }

        @Override
        public void onMessage(WebSocket socket, String text) {
            JsonObject message = JsonParser.parseString(text).getAsJsonObject();
            if (!message.has("Client")) {
                // A client's acknowledgement of a push message.
                System.out.println("[platform] websocket ack " + text);
                return;
            }
            JsonObject client = message.getAsJsonObject("Client");
            String user = client.get("user").getAsString();
            String token = message.getAsJsonObject("Security").get("token").getAsString();
            int type = message.get("Type").getAsInt();
            String way = client.get("way").getAsString();
            JsonObject reply = new JsonObject();
            reply.add("Seq", message.get("Seq"));
            reply.addProperty("Type", type);
            reply.add("Version", message.get("Version"));
            if (!user.equals(tokens.userOf(token))) {
                reply.addProperty("Code", 401);
                reply.addProperty("Describe", "The token is invalid.");
            } else {
                synchronized (PushServices.this) {
                    List<WebSocket> sockets = clients.computeIfAbsent(user, k -> new ArrayList<>());
                    JsonObject attrs = client.getAsJsonObject("attrs");
                    String registration = user + " " + way + " " + (attrs == null ? "" : attrs.get("devToken").getAsString());
                    sockets.remove(socket);
                    registrations.remove(registration);
                    if (type == 1 && "websocket".equals(way)) {
                        sockets.add(socket);
                    } else if (type == 1) {
                        registrations.add(registration);
                    }
                }
                reply.addProperty("Code", 200);
                reply.addProperty("Describe", "OK");
            }
            System.out.println("[platform] websocket " + (type == 1 ? "register " : "unregister ") + way
                    + " of " + user + " -> " + reply.get("Code"));
            socket.send(GSON.toJson(reply));
        }

        @Override
        public void onClose(WebSocket socket, int code, String reason, boolean remote) {
            synchronized (PushServices.this) {
                for (List<WebSocket> sockets : clients.values()) {
                    sockets.remove(socket);
                }
            }
        }

        @Override
        public void onError(WebSocket socket, Exception e) {
            System.out.println("[platform] websocket error " + e);
        }
    }

    private String userId(String userName) {
        for (PlatformServer.User user : data.users) {
            if (user.userName.equals(userName)) {
                return user.userId;
            }
        }
        return null;
    }

    private static JsonObject json(String code, String msg, JsonElement data) {
        JsonObject out = new JsonObject();
        out.addProperty("code", code);
        out.addProperty("msg", msg);
        out.add("data", data);
        return out;
    }
}

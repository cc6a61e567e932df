/*
 * A stand-in for the app's real server, which commands home devices and can't be had here. It is
 * not part of the app: it listens on this machine's loopback address, port 1234, keeps enrolled
 * users, their sessions, each user's devices in the order they were added (the user's timeline)
 * and a catalogue of devices with their switch elements (devices.json beside this file) in memory,
 * and answers the app's requests from what it is sent. The app reaches it as server.example
 * through the hosts file beside it (-Djdk.net.hosts.file=stubs/hosts).
 */
package server;

import com.galvovio.brick.myapplication.Device;
import com.galvovio.brick.myapplication.Messenger;
import com.galvovio.brick.myapplication.SimpleCrypto;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StandInServer {

    private static final String KEY = "ENCRYPTION_KEY_PLACEHOLDER_32CHR";
    private static StandInServer running;

    private final ServerSocket serverSocket;
    private final JSONArray catalogue;
    private final Map<String, User> users = new HashMap<>();
    private final Map<String, String> sessions = new HashMap<>();
    private final SecureRandom random = new SecureRandom();

    private static class User {
        final String name;
        final String email;
        final String password;
        /** Device tags in the order they were added: entry i has timeline i + 1. */
        final List<String> timeline = new ArrayList<>();

        User(String name, String email, String password) {
            this.name = name;
            this.email = email;
            this.password = password;
        }
    }

    /** Starts the server once per class loader; later calls do nothing. */
    public static synchronized void start() throws IOException, JSONException {
        if (running == null) {
            running = new StandInServer();
            Thread thread = new Thread(running::acceptAll, "stand-in server");
            thread.setDaemon(true);
            thread.start();
        }
    }

    public static void main(String[] args) throws Exception {
        start();
        System.out.println("stand-in server listening on port 1234");
        Thread.currentThread().join();
    }

    private StandInServer() throws IOException, JSONException {
        byte[] data = Files.readAllBytes(Paths.get("stubs", "server", "devices.json"));
        catalogue = new JSONArray(new String(data, StandardCharsets.UTF_8));
        for (int i = 0; i < catalogue.length(); i++) {
            for (JSONObject element : elements(catalogue.getJSONObject(i))) {
                element.put("time", now()).put("last_user_name", "").put("last_user_email", "");
            }
        }
        serverSocket = new ServerSocket(1234, 50, InetAddress.getLoopbackAddress());
    }

    private void acceptAll() {
        while (true) {
            try {
                final Socket socket = serverSocket.accept();
                new Thread(() -> serve(socket)).start();
            } catch (IOException e) {
                e.printStackTrace();
                return;
            }
        }
    }

    /** One request a connection: it comes with no line end, so it is read until it decrypts. */
    private void serve(Socket socket) {
        try (Socket s = socket) {
            Reader in = new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8);
            StringBuilder text = new StringBuilder();
            char[] buffer = new char[4096];
            JSONObject request = null;
            for (int n; request == null && (n = in.read(buffer)) != -1; ) {
                text.append(buffer, 0, n);
                request = decode(text.toString());
            }
            if (request == null) {
                return;
            }
            List<JSONObject> replies;
            synchronized (this) {
                replies = answer(request);
            }
            Writer out = new OutputStreamWriter(s.getOutputStream(), StandardCharsets.UTF_8);
            for (JSONObject reply : replies) {
                out.write(SimpleCrypto.encrypt(reply.toString(), KEY) + "\n");
            }
            out.flush();
        } catch (IOException | JSONException e) {
            e.printStackTrace();
        }
    }

    private static JSONObject decode(String text) {
        try {
            return new JSONObject(SimpleCrypto.decrypt(text, KEY));
        } catch (JSONException e) {
            return null;
        }
    }

    private List<JSONObject> answer(JSONObject request) throws JSONException {
        List<JSONObject> replies = new ArrayList<>();
        if (request.has("seq")) {
            replies.add(new JSONObject().put("cmd", "sack").put("seqa", request.getString("seq")));
        }
        String cmd = request.optString("cmd");
        if (cmd.equals("client_req_enroll")) {
            replies.add(enroll(request.optString("name"), request.optString("email"), request.optString("password")));
        } else if (cmd.equals("login")) {
            login(request.optString("email"), request.optString("password"), replies);
        } else if (cmd.equals("search")) {
            replies.add(search(request.optString("key")));
        } else if (cmd.equals("getProfile") && request.optString("type").equals("device")) {
            JSONObject device = find("tag", request.optString("tag"));
            if (device != null) {
                replies.add(new JSONObject().put("cmd", "getProfile").put("type", "device")
                        .put("dType", device.getString("type")).put("dName", device.getString("name"))
                        .put("dSn", device.getString("sn")).put("dLabel", device.getString("label"))
                        .put("dTag", device.getString("tag")).put("dSid", device.getString("sid")));
            }
        }
        User user = users.get(sessions.get(request.optString("session")));
        if (user == null) {
            return replies;
        }
        if (cmd.equals("addDevice")) {
            replies.add(addDevice(user, find("tag", request.optString("tag"))));
        } else if (cmd.equals("addDeviceByPW")) {
            JSONObject device = find("sn", request.optString("sn"));
            boolean known = device != null && device.getString("password").equals(request.optString("password"));
            replies.add(addDevice(user, known ? device : null));
        } else if (cmd.equals("client_sync_req")) {
            long timeline = request.optLong("timeline");
            JSONObject reply = new JSONObject().put("cmd", "server_sync_resp");
            if (timeline < user.timeline.size()) {
                Device device = Device.buildFromJsonString(find("tag", user.timeline.get((int) timeline)).toString());
                reply.put("timeline", timeline + 1).put("data", device.toJsonString());
            } else {
                reply.put("timeline", timeline);
            }
            replies.add(reply);
        } else if (cmd.equals("client_req_msg")) {
            replies.add(new JSONObject().put("cmd", "server_resp_msg").put("msg", message(user, request.optString("msg"))));
        }
        return replies;
    }

    private JSONObject enroll(String name, String email, String password) throws JSONException {
        String display;
        boolean ok = false;
        if (name.isEmpty() || email.isEmpty() || password.isEmpty()) {
            display = "Name, email and password are all needed.";
        } else if (users.containsKey(email)) {
            display = "The email " + email + " is already registered.";
        } else {
            users.put(email, new User(name, email, password));
            display = "Welcome, " + name + ": your account is ready.";
            ok = true;
        }
        return new JSONObject().put("cmd", "server_resp_enroll").put("result", ok ? "ok" : "fail").put("display", display);
    }

    private void login(String email, String password, List<JSONObject> replies) throws JSONException {
        User user = users.get(email);
        if (user == null || !user.password.equals(password)) {
            replies.add(new JSONObject().put("cmd", "login").put("result", "fail"));
            return;
        }
        byte[] bytes = new byte[16];
        random.nextBytes(bytes);
        StringBuilder session = new StringBuilder();
        for (byte b : bytes) {
            session.append(String.format("%02x", b));
        }
        sessions.put(session.toString(), email);
        replies.add(new JSONObject().put("cmd", "login").put("result", "ok").put("session", session.toString()));
        replies.add(new JSONObject().put("cmd", "server_resp_msg").put("msg", elementList(user)));
    }

    private JSONObject search(String key) throws JSONException {
        JSONArray devices = new JSONArray();
        for (int i = 0; i < catalogue.length(); i++) {
            JSONObject device = catalogue.getJSONObject(i);
            if (device.getString("name").contains(key) || device.getString("sn").contains(key)
                    || device.getString("tag").contains(key)) {
                devices.put(new JSONObject().put("type", device.getString("type")).put("name", device.getString("name"))
                        .put("sn", device.getString("sn")).put("tag", device.getString("tag")));
            }
        }
        JSONArray found = new JSONArray();
        for (User user : users.values()) {
            if (user.name.contains(key) || user.email.contains(key)) {
                found.put(new JSONObject().put("email", user.email).put("name", user.name));
            }
        }
        return new JSONObject().put("cmd", "search").put("devices", devices).put("users", found);
    }

    private JSONObject addDevice(User user, JSONObject device) throws JSONException {
        String tag = device == null ? "" : device.getString("tag");
        boolean ok = device != null && !user.timeline.contains(tag);
        if (ok) {
            user.timeline.add(tag);
        }
        return new JSONObject().put("cmd", "addDevice").put("result", ok ? "ok" : "fail").put("tag", tag);
    }

    /** Answers a Messenger text: module_write with module_reply, module_rename with the element list. */
    private String message(User user, String text) throws JSONException {
        Messenger in = new Messenger();
        in.analyze(text);
        String sn = in.get_object("sn");
        JSONObject element = null;
        for (String tag : user.timeline) {
            JSONObject device = find("tag", tag);
            for (JSONObject candidate : elements(device)) {
                if (candidate.getString("element").equals(in.get_object("element"))
                        && (sn.equals("NULL") || device.getString("sn").equals(sn))) {
                    element = candidate;
                }
            }
        }
        if (in.get_object("cmd").equals("module_rename")) {
            if (element != null) {
                element.put("name", in.get_object("name"));
            }
            return elementList(user);
        }
        if (element != null) {
            element.put("value", Integer.parseInt(in.get_object("value"))).put("time", now())
                    .put("last_user_name", user.name).put("last_user_email", user.email);
        }
        Messenger out = new Messenger();
        out.add("cmd", "module_reply");
        out.add("record_key", in.get_object("record_key"));
        out.add("result", element != null ? "done" : "fail");
        out.add("value", in.get_object("value"));
        out.add("last_user_name", user.name);
        out.add("last_user_email", user.email);
        out.parse();
        return out.get_content();
    }

    private String elementList(User user) throws JSONException {
        Messenger out = new Messenger();
        out.add("cmd", "update_user_element_list");
        for (String tag : user.timeline) {
            JSONObject device = find("tag", tag);
            for (JSONObject element : elements(device)) {
                out.add("element[]", element.getString("element"));
                out.add("name[]", element.getString("name"));
                out.add("value[]", String.valueOf(element.getInt("value")));
                out.add("online[]", "1");
                out.add("sn[]", device.getString("sn"));
                out.add("time[]", element.getString("time"));
                out.add("last_user_name[]", element.getString("last_user_name"));
                out.add("last_user_email[]", element.getString("last_user_email"));
            }
        }
        out.parse();
        return out.get_content();
    }

    private JSONObject find(String key, String value) throws JSONException {
        for (int i = 0; i < catalogue.length(); i++) {
            if (catalogue.getJSONObject(i).getString(key).equals(value)) {
                return catalogue.getJSONObject(i);
            }
        }
        return null;
    }

    private static List<JSONObject> elements(JSONObject device) throws JSONException {
        List<JSONObject> list = new ArrayList<>();
        JSONArray array = device.getJSONArray("elements");
        for (int i = 0; i < array.length(); i++) {
            list.add(array.getJSONObject(i));
        }
        return list;
    }

    private static String now() {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
        return formatter.format(new Date());
    }
}

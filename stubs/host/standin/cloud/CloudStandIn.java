package standin.cloud;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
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
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import cloud.CloudHost;

/**
 * Stand-in for the cloud servers that the app calls, which can't be had here: one plain HTTP
 * server on 127.0.0.1 at a free port that answers for every cloud host of the app. start() points
 * the app's cloud setting (the system property cloud.base, read by cloud.CloudHost) at it; close()
 * stops it. It keeps state as those servers do:
 * <ul>
 * <li>device API (get-state-w-auth, send-command-w-auth) and IoT state API (GET/PATCH iot-state),
 * one shadow per device: a command is merged into the desired and reported state, as if the
 * device carried it out, and the device's command id (reported LastCID) goes up by one;</li>
 * <li>grill list (grills): each user's devices, added and deleted;</li>
 * <li>sports API (sports/mlb, sports/nfl): a team per device and league, set only for a device in
 * the user's grill list;</li>
 * <li>devices host (app/schedule/create.php, app/cgi-bin/s.php): posted schedules and commands;</li>
 * <li>smart-home API (smarthome/create, delete, get): each user's linked devices;</li>
 * <li>verification API (UserPoolVerification): confirms a sign-up whose code was issued with
 * expectVerificationCode;</li>
 * <li>user pool (AWSCognitoIdentityProviderService.*): sign-up, sign-in and password reset
 * (UserPool), whose sign-ups the verification API confirms;</li>
 * <li>auth API (google, facebook): the Cognito sub of a social sign-in token;</li>
 * <li>weather API (data/2.5/weather): the weather worked out from the latitude and longitude;</li>
 * <li>Facebook's Graph API (v{n}.0/...): the user of an access token it issued, and the app's
 * settings that the Facebook SDK asks for;</li>
 * <li>identity pool (GetId, GetCredentialsForIdentity) and S3 (PUT of an object).</li>
 * </ul>
 * A request without the authorisation that the app sends to that host is refused. The user of a
 * request is the token's "sub" when the token is a JSON Web Token, else the token itself. Tests
 * seed it and read what it received through the public methods.
 */
public final class CloudStandIn implements AutoCloseable {

    /** One request as it arrived. */
    public static final class Received {
        public final String method;
        public final String path;
        public final Map<String, String> query;
        public final Headers headers;
        public final String body;

        Received(String method, String path, Map<String, String> query, Headers headers, String body) {
            this.method = method;
            this.path = path;
            this.query = query;
            this.headers = headers;
            this.body = body;
        }

        @Override
        public String toString() {
            return method + " " + path + " " + query + " " + body;
        }
    }

    private final HttpServer server;
    private final String base;
    private final List<Received> received = new ArrayList<>();
    private final Map<String, JsonObject> shadows = new LinkedHashMap<>();
    private final Map<String, Map<String, JsonObject>> grills = new LinkedHashMap<>();
    private final Map<String, String> teams = new LinkedHashMap<>();
    private final List<Map<String, String>> schedules = new ArrayList<>();
    private final List<Map<String, String>> deviceCommands = new ArrayList<>();
    private final Map<String, Map<String, JsonObject>> smartHomeDevices = new LinkedHashMap<>();
    private final Map<String, String> verificationCodes = new LinkedHashMap<>();
    private final List<String> confirmedUsers = new ArrayList<>();
    private final Map<String, String> issuedSecretKeys = new LinkedHashMap<>();
    private final Map<String, byte[]> objects = new LinkedHashMap<>();
    private final UserPool userPool = new UserPool(this);
    /** Facebook's user access tokens: the user's id and email for each. */
    private final Map<String, String[]> facebookTokens = new LinkedHashMap<>();

    private CloudStandIn() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** Starts a stand-in with no state and points the app's cloud setting at it. */
    public static CloudStandIn start() throws IOException {
        CloudStandIn standIn = new CloudStandIn();
        System.setProperty(CloudHost.PROPERTY, standIn.base);
        return standIn;
    }

    public String baseUrl() {
        return base;
    }

    /** Stops the server; the app's hosts are its own again. */
    @Override
    public void close() {
        server.stop(0);
        if (base.equals(System.getProperty(CloudHost.PROPERTY))) {
            System.clearProperty(CloudHost.PROPERTY);
        }
    }

    // ---- seeding and reading, for tests and other stand-ins ----

    /** Every request received so far, in order. */
    public synchronized List<Received> received() {
        return new ArrayList<>(received);
    }

    /**
     * Merges the given JSON into the device's reported state as the device would report it, with
     * the metadata timestamps set to atSeconds (epoch seconds).
     */
    public synchronized void report(String device, String reportedJson, long atSeconds) {
        JsonObject shadow = shadow(device);
        merge(shadow.getAsJsonObject("state").getAsJsonObject("reported"),
                shadow.getAsJsonObject("metadata").getAsJsonObject("reported"),
                JsonParser.parseString(reportedJson).getAsJsonObject(), atSeconds);
    }

    /** report(device, json, now). */
    public void report(String device, String reportedJson) {
        report(device, reportedJson, now());
    }

    /** Merges the given JSON into the device's desired state, as an app or a console sets it. */
    public synchronized void desire(String device, String desiredJson) {
        JsonObject shadow = shadow(device);
        merge(shadow.getAsJsonObject("state").getAsJsonObject("desired"),
                shadow.getAsJsonObject("metadata").getAsJsonObject("desired"),
                JsonParser.parseString(desiredJson).getAsJsonObject(), now());
    }

    /** The device's shadow as get-state-w-auth answers it ({"data": ...}), or null if none. */
    public synchronized JsonObject state(String device) {
        return shadows.containsKey(device) ? stateAnswer(device) : null;
    }

    /** Puts a device in the user's grill list. */
    public synchronized void addGrill(String user, String name, String address, String nickName) {
        JsonObject grill = new JsonObject();
        grill.addProperty("name", name);
        grill.addProperty("address", address);
        grill.addProperty("nickName", nickName);
        grills.computeIfAbsent(user, key -> new LinkedHashMap<>()).put(name, grill);
    }

    /** Takes a device off the user's grill list, as the user's other phone would. */
    public synchronized void removeGrill(String user, String name) {
        grills.getOrDefault(user, new LinkedHashMap<>()).remove(name);
    }

    /** The user's grill list: each entry with name, address, nickName and what addGrill posted. */
    public synchronized List<JsonObject> grills(String user) {
        return new ArrayList<>(grills.getOrDefault(user, new LinkedHashMap<>()).values());
    }

    /** The team set for a device in a league ("mlb" or "nfl"), or null. */
    public synchronized String team(String device, String league) {
        return teams.get(league + "/" + device);
    }

    public synchronized void setTeam(String device, String league, String team) {
        teams.put(league + "/" + device, team);
    }

    /** The schedules posted to the devices host: remoteName, command, daycode, time each. */
    public synchronized List<Map<String, String>> schedules() {
        return new ArrayList<>(schedules);
    }

    /** The commands posted to the devices host: n, d (the device) and c (the command JSON) each. */
    public synchronized List<Map<String, String>> deviceCommands() {
        return new ArrayList<>(deviceCommands);
    }

    /** The devices that the user linked to the smart-home API, by device id. */
    public synchronized Map<String, JsonObject> smartHomeDevices(String user) {
        return new LinkedHashMap<>(smartHomeDevices.getOrDefault(user, new LinkedHashMap<>()));
    }

    /** Issues a sign-up's confirmation code, as the user pool does when a user signs up. */
    public synchronized void expectVerificationCode(String username, String code) {
        verificationCodes.put(username, code);
    }

    /** The confirmation code that a sign-up's user was sent and has not used yet, or null. */
    public synchronized String verificationCode(String username) {
        return verificationCodes.get(username);
    }

    /** The user pool (sign-up, sign-in, password reset), to seed users and read reset codes. */
    public UserPool userPool() {
        return userPool;
    }

    /** The user pool's own confirmation of a sign-up code (ConfirmSignUp). */
    synchronized void confirmSignUp(String username) {
        verificationCodes.remove(username);
        confirmedUsers.add(username);
    }

    public synchronized boolean isConfirmed(String username) {
        return confirmedUsers.contains(username);
    }

    /** The Cognito sub that the auth API gives a social sign-in ("google" or "facebook") token. */
    public static String subFor(String provider, String token) {
        return UUID.nameUUIDFromBytes((provider + ":" + userOf(token)).getBytes(StandardCharsets.UTF_8)).toString();
    }

    /**
     * Facebook logs the user (its Facebook id and email) in: a new user access token, which the
     * Graph API then answers for.
     */
    public synchronized String issueFacebookToken(String userId, String email) {
        String token = "EAA" + UUID.randomUUID().toString().replace("-", "");
        facebookTokens.put(token, new String[] {userId, email});
        return token;
    }

    /** An object uploaded to S3, or null. */
    public synchronized byte[] object(String bucket, String key) {
        return objects.get(bucket + "/" + key);
    }

    // ---- the server ----

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String method = exchange.getRequestMethod();
            String path = exchange.getRequestURI().getRawPath();
            Map<String, String> query = parseForm(exchange.getRequestURI().getRawQuery());
            byte[] rawBody = exchange.getRequestBody().readAllBytes();
            Headers headers = exchange.getRequestHeaders();
            String body = new String(rawBody, StandardCharsets.UTF_8);
            Answer answer;
            synchronized (this) {
                received.add(new Received(method, path, query, headers, body));
                try {
                    answer = route(method, path, query, headers, body, rawBody);
                } catch (JsonParseException | IllegalStateException | NullPointerException | UnsupportedOperationException e) {
                    answer = json(400, message("message", "Malformed request: " + e.getMessage()));
                }
            }
            for (Map.Entry<String, String> header : answer.headers.entrySet()) {
                exchange.getResponseHeaders().set(header.getKey(), header.getValue());
            }
            byte[] out = answer.body.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", answer.contentType);
            exchange.sendResponseHeaders(answer.code, out.length == 0 ? -1 : out.length);
            try (OutputStream stream = exchange.getResponseBody()) {
                stream.write(out);
            }
        } finally {
            exchange.close();
        }
    }

    private static final class Answer {
        final int code;
        final String body;
        final String contentType;
        final Map<String, String> headers = new LinkedHashMap<>();

        Answer(int code, String body, String contentType) {
            this.code = code;
            this.body = body;
            this.contentType = contentType;
        }
    }

    private static Answer json(int code, JsonObject body) {
        return new Answer(code, body.toString(), "application/json");
    }

    private static Answer text(int code, String body) {
        return new Answer(code, body, "text/plain; charset=utf-8");
    }

    private static JsonObject message(String key, String value) {
        JsonObject object = new JsonObject();
        object.addProperty(key, value);
        return object;
    }

    private Answer route(String method, String path, Map<String, String> query, Headers headers, String body, byte[] rawBody) {
        String target = headers.getFirst("X-Amz-Target");
        if (target != null && target.startsWith("AWSCognitoIdentityProviderService.")) {
            UserPool.Reply reply = userPool.handle(target.substring(target.indexOf('.') + 1), JsonParser.parseString(body).getAsJsonObject());
            return new Answer(reply.code, reply.body.toString(), "application/x-amz-json-1.1");
        }
        if (target != null) {
            return identityPool(target, JsonParser.parseString(body).getAsJsonObject());
        }
        if (path.equals("/app/schedule/create.php") || path.equals("/app/cgi-bin/s.php")) {
            (path.contains("schedule") ? schedules : deviceCommands).add(parseForm(body));
            return text(200, "OK");
        }
        if (path.equals("/UserPoolVerification")) {
            return verify(body);
        }
        if (path.equals("/data/2.5/weather")) {
            return weather(query);
        }
        if (path.matches("/v\\d+\\.\\d+/.+")) {
            return facebookGraph(method, path.substring(path.indexOf('/', 1) + 1), query);
        }
        if (method.equals("PUT")) {
            return putObject(path, headers, rawBody);
        }
        String token = bearer(headers.getFirst("Authorization"));
        if (token.isEmpty()) {
            return json(401, message("message", "Unauthorized"));
        }
        String user = userOf(token);
        switch (path) {
            case "/get-state-w-auth":
                return getState(query.get("GrillNumber"));
            case "/send-command-w-auth":
                return command(query.get("GrillNumber"), body);
            case "/iot-state":
                return method.equals("PATCH") ? command(query.get("GrillNumber"), body) : getState(query.get("GrillNumber"));
            case "/grills":
                return listGrills(user);
            case "/smarthome/create":
            case "/smarthome/delete":
            case "/smarthome/get":
                return smartHome(path.substring("/smarthome/".length()), user, body);
            case "/google":
            case "/facebook":
                return json(200, message("Sub", subFor(path.substring(1), token)));
            default:
                break;
        }
        if (path.startsWith("/grills/")) {
            return changeGrill(method, user, decode(path.substring("/grills/".length())), body);
        }
        if (path.startsWith("/sports/")) {
            Answer refused = teamOfAnotherUsersDevice(method, user, query.get("GrillNumber"));
            if (refused != null) {
                return refused;
            }
            return sports(method, path.substring("/sports/".length()), query);
        }
        return json(404, message("message", "No such endpoint: " + method + " " + path));
    }

    // ---- device shadows ----

    private JsonObject shadow(String device) {
        return shadows.computeIfAbsent(device, key -> {
            JsonObject reported = new JsonObject();
            reported.addProperty("LastCID", 0);
            JsonObject state = new JsonObject();
            state.add("desired", new JsonObject());
            state.add("reported", reported);
            JsonObject reportedMetadata = new JsonObject();
            reportedMetadata.add("LastCID", timestamp(now()));
            JsonObject metadata = new JsonObject();
            metadata.add("desired", new JsonObject());
            metadata.add("reported", reportedMetadata);
            JsonObject shadow = new JsonObject();
            shadow.add("state", state);
            shadow.add("metadata", metadata);
            shadow.addProperty("version", 1);
            return shadow;
        });
    }

    private JsonObject stateAnswer(String device) {
        JsonObject data = shadow(device).deepCopy();
        data.addProperty("timestamp", now());
        JsonObject answer = new JsonObject();
        answer.add("data", data);
        return answer;
    }

    private Answer getState(String device) {
        if (device == null || !shadows.containsKey(device)) {
            return json(404, message("message", "No shadow exists with name: '" + device + "'"));
        }
        return json(200, stateAnswer(device));
    }

    /**
     * A command is {"Command": text}; text is a shadow document {"state": {"desired": {...}}}, a
     * JSON object of desired values, or a plain command word, kept as desired "Command".
     */
    private Answer command(String device, String body) {
        if (device == null) {
            return json(400, message("message", "GrillNumber missing"));
        }
        JsonElement commandElement = JsonParser.parseString(body).getAsJsonObject().get("Command");
        if (commandElement == null || commandElement.isJsonNull()) {
            return json(400, message("message", "Command missing"));
        }
        String command = commandElement.isJsonPrimitive() ? commandElement.getAsString() : commandElement.toString();
        JsonObject desired;
        try {
            JsonObject document = JsonParser.parseString(command).getAsJsonObject();
            JsonObject state = document.has("state") ? document.getAsJsonObject("state") : null;
            desired = state != null ? state.getAsJsonObject("desired") : document;
            if (desired == null) {
                return json(400, message("message", "state.desired missing"));
            }
        } catch (JsonParseException | IllegalStateException e) {
            desired = message("Command", command);
        }
        JsonObject shadow = shadow(device);
        long now = now();
        JsonObject state = shadow.getAsJsonObject("state");
        JsonObject metadata = shadow.getAsJsonObject("metadata");
        int lastCid = state.getAsJsonObject("reported").get("LastCID").getAsInt() + 1;
        if (!desired.has("CID")) {
            desired.addProperty("CID", String.valueOf(lastCid));
        }
        merge(state.getAsJsonObject("desired"), metadata.getAsJsonObject("desired"), desired, now);
        JsonObject carriedOut = desired.deepCopy();
        carriedOut.remove("CID");
        carriedOut.addProperty("LastCID", lastCid);
        merge(state.getAsJsonObject("reported"), metadata.getAsJsonObject("reported"), carriedOut, now);
        shadow.addProperty("version", shadow.get("version").getAsInt() + 1);
        JsonObject answer = message("message", "Command sent");
        answer.addProperty("CID", lastCid);
        return json(200, answer);
    }

    /** Merges source into target; a JSON null removes the key. Each value set gets its timestamp. */
    private static void merge(JsonObject target, JsonObject metadata, JsonObject source, long now) {
        for (Map.Entry<String, JsonElement> entry : source.entrySet()) {
            String key = entry.getKey();
            JsonElement value = entry.getValue();
            if (value.isJsonNull()) {
                target.remove(key);
                metadata.remove(key);
            } else if (value.isJsonObject()) {
                if (!(target.get(key) instanceof JsonObject)) {
                    target.add(key, new JsonObject());
                }
                JsonElement childMetadata = metadata.get(key);
                if (!(childMetadata instanceof JsonObject) || ((JsonObject) childMetadata).has("timestamp")) {
                    metadata.add(key, new JsonObject());
                }
                merge(target.getAsJsonObject(key), metadata.getAsJsonObject(key), value.getAsJsonObject(), now);
            } else {
                target.add(key, value.deepCopy());
                metadata.add(key, timestamp(now));
            }
        }
    }

    private static JsonObject timestamp(long seconds) {
        JsonObject timestamp = new JsonObject();
        timestamp.addProperty("timestamp", seconds);
        return timestamp;
    }

    // ---- grill list ----

    private Answer listGrills(String user) {
        JsonArray list = new JsonArray();
        for (JsonObject grill : grills.getOrDefault(user, new LinkedHashMap<>()).values()) {
            list.add(grill);
        }
        JsonObject answer = new JsonObject();
        answer.add("grills", list);
        return json(200, answer);
    }

    private Answer changeGrill(String method, String user, String name, String body) {
        Map<String, JsonObject> list = grills.computeIfAbsent(user, key -> new LinkedHashMap<>());
        if (method.equals("POST")) {
            JsonObject fields = JsonParser.parseString(body).getAsJsonObject();
            JsonObject grill = list.containsKey(name) ? list.get(name) : message("name", name);
            if (!grill.has("address")) {
                grill.addProperty("address", "");
            }
            for (Map.Entry<String, JsonElement> field : fields.entrySet()) {
                grill.add(field.getKey(), field.getValue());
            }
            if (fields.has("NickName")) {
                grill.add("nickName", fields.get("NickName"));
            }
            list.put(name, grill);
            return json(200, message("message", "Added " + name));
        }
        if (method.equals("DELETE")) {
            if (list.remove(name) == null) {
                return json(404, message("message", name + " is not in the list"));
            }
            return json(200, message("message", "Deleted " + name));
        }
        return json(405, message("message", method + " not allowed"));
    }

    // ---- sports ----

    private Answer sports(String method, String league, Map<String, String> query) {
        String device = query.get("GrillNumber");
        if (!(league.equals("mlb") || league.equals("nfl")) || device == null) {
            return json(400, message("msg", "Unknown league or device"));
        }
        String key = league + "/" + device;
        switch (method) {
            case "GET":
                return teams.containsKey(key)
                        ? json(200, message("data", teams.get(key)))
                        : json(404, message("msg", "No team set"));
            case "POST":
                String team = query.get("Team");
                if (team == null || team.trim().isEmpty()) {
                    return json(400, message("msg", "Team missing"));
                }
                teams.put(key, team);
                return json(200, message("msg", team + " set"));
            case "DELETE":
                return teams.remove(key) != null
                        ? json(200, message("msg", "Team removed"))
                        : json(404, message("msg", "No team set"));
            default:
                return json(405, message("msg", method + " not allowed"));
        }
    }

    /** A team is set only for a device in the user's own grill list. */
    private Answer teamOfAnotherUsersDevice(String method, String user, String device) {
        if (!method.equals("POST") || device == null
                || grills.getOrDefault(user, new LinkedHashMap<>()).containsKey(device)) {
            return null;
        }
        return json(403, message("msg", device + " is not one of your devices"));
    }

    // ---- smart home ----

    private Answer smartHome(String action, String user, String body) {
        Map<String, JsonObject> devices = smartHomeDevices.computeIfAbsent(user, key -> new LinkedHashMap<>());
        switch (action) {
            case "create":
                JsonObject device = JsonParser.parseString(body).getAsJsonObject().getAsJsonObject("data");
                devices.put(device.get("id").getAsString(), device);
                return json(200, message("result", "Added"));
            case "delete":
                String id = JsonParser.parseString(body).getAsJsonObject().get("deviceId").getAsString();
                return devices.remove(id) != null
                        ? json(200, message("result", "Deleted"))
                        : json(404, message("result", "Not found"));
            default:
                JsonArray list = new JsonArray();
                devices.values().forEach(list::add);
                JsonObject answer = new JsonObject();
                answer.add("devices", list);
                return json(200, answer);
        }
    }

    // ---- sign-up verification ----

    /** The body is Base64 of {"username", "email", "code"}. */
    private Answer verify(String body) {
        JsonObject request;
        try {
            request = JsonParser.parseString(new String(Base64.getMimeDecoder().decode(body.trim()), StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IllegalArgumentException | JsonParseException | IllegalStateException e) {
            return text(400, "Malformed request");
        }
        String username = request.has("username") ? request.get("username").getAsString() : "";
        String code = verificationCodes.get(username);
        if (code == null) {
            return text(404, "User " + username + " not found or already confirmed");
        }
        if (!request.has("code") || !code.equals(request.get("code").getAsString())) {
            return text(400, "Invalid verification code provided, please try again.");
        }
        verificationCodes.remove(username);
        confirmedUsers.add(username);
        return text(200, "Confirmed " + username);
    }

    // ---- Facebook's Graph API ----

    /**
     * Facebook's Graph API (ShadowFacebookServerProtocol sends the Facebook SDK here): the
     * signed-in user ("me") for a user access token that Facebook issued (issueFacebookToken),
     * with the fields asked for; a token it doesn't know is refused as Facebook refuses it. For
     * the requests the SDK makes on its own: a node ("{id}") is its id, an edge ("{id}/{edge}",
     * the app's gatekeepers among them) is an empty list, a post is taken.
     */
    private Answer facebookGraph(String method, String path, Map<String, String> query) {
        if (path.equals("me")) {
            String[] user = facebookTokens.get(query.getOrDefault("access_token", ""));
            if (user == null) {
                JsonObject error = new JsonObject();
                error.addProperty("message", "Invalid OAuth access token - Cannot parse access token");
                error.addProperty("type", "OAuthException");
                error.addProperty("code", 190);
                JsonObject answer = new JsonObject();
                answer.add("error", error);
                return json(400, answer);
            }
            JsonObject me = message("id", user[0]);
            if (query.getOrDefault("fields", "").contains("email")) {
                me.addProperty("email", user[1]);
            }
            return json(200, me);
        }
        if (method.equals("POST")) {
            JsonObject answer = new JsonObject();
            answer.addProperty("success", true);
            return json(200, answer);
        }
        if (path.contains("/")) {
            JsonObject answer = new JsonObject();
            answer.add("data", new JsonArray());
            return json(200, answer);
        }
        return json(200, message("id", path));
    }

    // ---- weather ----

    /**
     * The weather at lat/lon in the shape of the OpenWeatherMap current weather answer: warmer
     * towards the equator, snow beyond 60 degrees, rain where the longitude's whole degrees are
     * divisible by 3, clear elsewhere; day or night by the local solar time.
     */
    private Answer weather(Map<String, String> query) {
        String key = query.get("APPID");
        if (key == null || key.isEmpty()) {
            JsonObject answer = message("message", "Invalid API key.");
            answer.addProperty("cod", 401);
            return json(401, answer);
        }
        double lat;
        double lon;
        try {
            lat = Double.parseDouble(query.get("lat"));
            lon = Double.parseDouble(query.get("lon"));
        } catch (NullPointerException | NumberFormatException e) {
            JsonObject answer = message("message", "wrong latitude or longitude");
            answer.addProperty("cod", "400");
            return json(400, answer);
        }
        long now = now();
        double celsius = 30.0 - 0.5 * Math.abs(lat);
        String units = query.getOrDefault("units", "standard");
        double exact = units.equals("metric") ? celsius : units.equals("imperial") ? celsius * 9 / 5 + 32 : celsius + 273.15;
        double temp = Math.round(exact * 100) / 100.0; // the API's two decimals
        double solarHour = ((now % 86400) / 3600.0 + lon / 15.0 + 24) % 24;
        String dayOrNight = solarHour >= 6 && solarHour < 18 ? "d" : "n";
        JsonObject weather = new JsonObject();
        if (Math.abs(lat) > 60) {
            weather.addProperty("id", 600);
            weather.addProperty("main", "Snow");
            weather.addProperty("description", "light snow");
            weather.addProperty("icon", "13" + dayOrNight);
        } else if (((int) Math.floor(Math.abs(lon))) % 3 == 0) {
            weather.addProperty("id", 500);
            weather.addProperty("main", "Rain");
            weather.addProperty("description", "light rain");
            weather.addProperty("icon", "10" + dayOrNight);
        } else {
            weather.addProperty("id", 800);
            weather.addProperty("main", "Clear");
            weather.addProperty("description", "clear sky");
            weather.addProperty("icon", "01" + dayOrNight);
        }
        JsonObject coord = new JsonObject();
        coord.addProperty("lon", lon);
        coord.addProperty("lat", lat);
        JsonObject main = new JsonObject();
        main.addProperty("temp", temp);
        main.addProperty("feels_like", temp);
        main.addProperty("temp_min", temp);
        main.addProperty("temp_max", temp);
        main.addProperty("pressure", 1013);
        main.addProperty("humidity", 60);
        JsonArray weatherList = new JsonArray();
        weatherList.add(weather);
        JsonObject answer = new JsonObject();
        answer.add("coord", coord);
        answer.add("weather", weatherList);
        answer.add("main", main);
        answer.addProperty("dt", now);
        answer.addProperty("timezone", Math.round(lon / 15.0) * 3600);
        answer.addProperty("name", String.format(Locale.ROOT, "%.2f,%.2f", lat, lon));
        answer.addProperty("cod", 200);
        return json(200, answer);
    }

    // ---- identity pool and S3 ----

    /** The identity pool's GetId and GetCredentialsForIdentity, as the AWS JSON protocol has them. */
    private Answer identityPool(String target, JsonObject request) {
        JsonObject answer = new JsonObject();
        int code = 200;
        if (target.endsWith(".GetId")) {
            String pool = request.has("IdentityPoolId") ? request.get("IdentityPoolId").getAsString() : "";
            if (!pool.contains(":")) {
                code = 400;
                answer.addProperty("__type", "ValidationException");
            } else {
                answer.addProperty("IdentityId", pool.substring(0, pool.indexOf(':')) + ":" + UUID.randomUUID());
            }
        } else if (target.endsWith(".GetCredentialsForIdentity")) {
            String accessKey = "ASIA" + UUID.randomUUID().toString().replace("-", "").substring(0, 16).toUpperCase(Locale.ROOT);
            String secretKey = UUID.randomUUID().toString().replace("-", "");
            issuedSecretKeys.put(accessKey, secretKey);
            JsonObject credentials = new JsonObject();
            credentials.addProperty("AccessKeyId", accessKey);
            credentials.addProperty("SecretKey", secretKey);
            credentials.addProperty("SessionToken", UUID.randomUUID().toString());
            credentials.addProperty("Expiration", now() + 3600);
            answer.add("IdentityId", request.get("IdentityId"));
            answer.add("Credentials", credentials);
        } else {
            code = 400;
            answer.addProperty("__type", "UnknownOperationException");
        }
        return new Answer(code, answer.toString(), "application/x-amz-json-1.1");
    }

    /** A path-style S3 PUT (/bucket/key) signed with credentials that the identity pool issued. */
    private Answer putObject(String path, Headers headers, byte[] rawBody) {
        String authorization = headers.getFirst("Authorization");
        String accessKey = null;
        if (authorization != null && authorization.contains("Credential=")) {
            String credential = authorization.substring(authorization.indexOf("Credential=") + "Credential=".length());
            accessKey = credential.substring(0, credential.indexOf('/'));
        } else if (authorization != null && authorization.startsWith("AWS ") && authorization.contains(":")) {
            accessKey = authorization.substring(4, authorization.indexOf(':'));
        }
        if (accessKey == null || !issuedSecretKeys.containsKey(accessKey)) {
            return new Answer(403, "<Error><Code>InvalidAccessKeyId</Code></Error>", "application/xml");
        }
        String[] parts = path.substring(1).split("/", 2);
        if (parts.length < 2 || parts[1].isEmpty()) {
            return new Answer(400, "<Error><Code>InvalidRequest</Code></Error>", "application/xml");
        }
        byte[] content = headers.containsKey("x-amz-decoded-content-length") ? decodeChunks(rawBody) : rawBody;
        objects.put(decode(parts[0]) + "/" + decode(parts[1]), content);
        Answer answer = new Answer(200, "", "application/xml");
        answer.headers.put("ETag", "\"" + md5Hex(content) + "\"");
        return answer;
    }

    /** The aws-chunked body: "size;chunk-signature=…\r\n" + data + "\r\n", until size 0. */
    private static byte[] decodeChunks(byte[] body) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int position = 0;
        while (position < body.length) {
            int lineEnd = position;
            while (body[lineEnd] != '\r') {
                lineEnd++;
            }
            String header = new String(body, position, lineEnd - position, StandardCharsets.US_ASCII);
            int size = Integer.parseInt(header.split(";")[0], 16);
            if (size == 0) {
                break;
            }
            out.write(body, lineEnd + 2, size);
            position = lineEnd + 2 + size + 2;
        }
        return out.toByteArray();
    }

    // ---- helpers ----

    private static String bearer(String authorization) {
        if (authorization == null) {
            return "";
        }
        String token = authorization.trim();
        return token.startsWith("Bearer ") ? token.substring("Bearer ".length()).trim() : token;
    }

    /** The user a token stands for: the "sub" of a JSON Web Token, or the token itself. */
    public static String userOf(String token) {
        String[] parts = token.split("\\.");
        if (parts.length == 3) {
            try {
                JsonObject claims = JsonParser.parseString(
                        new String(Base64.getUrlDecoder().decode(parts[1]), StandardCharsets.UTF_8)).getAsJsonObject();
                if (claims.has("sub")) {
                    return claims.get("sub").getAsString();
                }
            } catch (IllegalArgumentException | JsonParseException | IllegalStateException e) {
                return token;
            }
        }
        return token;
    }

    private static Map<String, String> parseForm(String form) {
        Map<String, String> values = new LinkedHashMap<>();
        if (form == null || form.isEmpty()) {
            return values;
        }
        for (String pair : form.split("&")) {
            int equals = pair.indexOf('=');
            if (equals < 0) {
                values.put(decode(pair), "");
            } else {
                values.put(decode(pair.substring(0, equals)), decode(pair.substring(equals + 1)));
            }
        }
        return values;
    }

    private static String decode(String text) {
        return URLDecoder.decode(text, StandardCharsets.UTF_8);
    }

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }

    private static String md5Hex(byte[] content) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(content)) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}

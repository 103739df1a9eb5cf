/*
 * Stand-in for the permit-service API, which can't be had here: a small working replacement of
 * https://service.example/api/ over HTTPS on 127.0.0.1:443, with the committed key
 * service.example.p12. It keeps users, tokens, requests and notifications in memory, seeded from
 * data.json, and computes every answer from the request.
 */
package stub;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class ApiServer {
    static final String HOST = "https://service.example/api/";
    private static final String DIR = "stubs/server/";
    private static boolean started;

    private static JsonObject data;
    private static final Map<String, Integer> tokens = new HashMap<>();
    private static final Map<String, byte[]> uploads = new HashMap<>();

    /**
     * Starts the server once per JVM. Call it from a test, after Robolectric has installed its
     * security provider.
     */
    public static synchronized void start() throws Exception {
        if (started) {
            return;
        }
        try (InputStreamReader reader = new InputStreamReader(new FileInputStream(DIR + "data.json"), StandardCharsets.UTF_8)) {
            data = JsonParser.parseReader(reader).getAsJsonObject();
        }
        char[] password = "changeit".toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(DIR + "service.example.p12")) {
            keyStore.load(in, password);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(keys.getKeyManagers(), null, null);
        try {
            HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
            server.setHttpsConfigurator(new HttpsConfigurator(ssl));
            server.createContext("/api/", ApiServer::handle);
            server.start();
        } catch (BindException e) {
            // Another sandbox of this JVM serves already.
        }
        started = true;
    }

    /** What the server keeps, for tests that check what was saved. */
    public static synchronized JsonObject data() {
        return data;
    }

    private static synchronized void handle(HttpExchange exchange) throws IOException {
        int status = 200;
        JsonElement body;
        try {
            String path = exchange.getRequestURI().getPath().substring("/api/".length());
            Map<String, String> query = form(exchange.getRequestURI().getRawQuery());
            Map<String, String> params = form(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            boolean post = exchange.getRequestMethod().equals("POST");
            if (path.startsWith("files/")) {
                byte[] file = uploads.get(path);
                exchange.sendResponseHeaders(file == null ? 404 : 200, file == null ? -1 : file.length);
                if (file != null) {
                    exchange.getResponseBody().write(file);
                }
                exchange.close();
                return;
            }
            if (path.equals("auth/login")) {
                body = login(params);
            } else if (path.equals("auth/register")) {
                body = register(params);
            } else {
                JsonObject user = user(exchange.getRequestHeaders().getFirst("Authorization"));
                body = user == null ? null : route(path, post, query, params, user);
            }
        } catch (Refused e) {
            status = e.status;
            body = message(e.getMessage());
        }
        if (body == null) {
            status = 401;
            body = message("Unauthenticated.");
        }
        byte[] out = new Gson().toJson(body).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.getResponseHeaders().set("Cache-Control", "no-cache, no-store");
        exchange.sendResponseHeaders(status, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    private static JsonElement route(String path, boolean post, Map<String, String> query, Map<String, String> params, JsonObject user) {
        int userId = user.get("id").getAsInt();
        switch (path) {
            case "auth/password":
                return password(user, params);
            case "profil":
                return copy(user, "nama", "nik", "email");
            case "izin": {
                JsonArray list = new JsonArray();
                for (JsonElement izin : data.getAsJsonArray("izin")) {
                    list.add(izinOf(izin.getAsJsonObject()));
                }
                return wrap(list);
            }
            case "lacak": {
                JsonObject mohon = find(data.getAsJsonArray("requests"), "mohon_id", query.get("mohon_id"));
                if (mohon == null) {
                    throw new Refused(404, "Permohonan tidak ditemukan.");
                }
                return mohonOf(mohon);
            }
            case "mohon": {
                if (query.containsKey("step")) {
                    return step(query, params, post, userId);
                }
                JsonArray list = new JsonArray();
                for (JsonElement mohon : data.getAsJsonArray("requests")) {
                    if (mohon.getAsJsonObject().get("user_id").getAsInt() == userId) {
                        list.add(mohonOf(mohon.getAsJsonObject()));
                    }
                }
                return wrap(list);
            }
            case "upload":
                return upload(params, userId);
            case "reg":
                return wrap(data.getAsJsonArray("kecamatan"));
            case "map/polygon": {
                JsonArray zones = new JsonArray();
                for (JsonElement zone : data.getAsJsonArray("zones")) {
                    if (zone.getAsJsonObject().get("kelurahan").getAsString().equals(params.get("kelurahan"))) {
                        zones.add(copy(zone.getAsJsonObject(), "id_zonasi", "sub_zona", "polygon_path"));
                    }
                }
                return wrap(zones);
            }
            case "map/kode-izin":
                for (JsonElement rule : data.getAsJsonArray("rules")) {
                    JsonObject r = rule.getAsJsonObject();
                    if (r.get("kode_izin").getAsString().equals(params.get("kode_izin"))
                            && r.get("sub_zona").getAsString().equals(params.get("kode_zonasi"))) {
                        JsonArray list = new JsonArray();
                        list.add(copy(r, "kode_izin", "kode_itbx", "message", "redaksi"));
                        return wrap(list);
                    }
                }
                return new JsonObject();
            case "notif": {
                JsonArray list = new JsonArray();
                for (JsonElement notif : data.getAsJsonArray("notif")) {
                    if (notif.getAsJsonObject().get("user_id").getAsInt() == userId) {
                        list.add(notif);
                    }
                }
                return wrap(list);
            }
            case "notif/read":
                for (JsonElement notif : data.getAsJsonArray("notif")) {
                    JsonObject n = notif.getAsJsonObject();
                    if (n.get("user_id").getAsInt() == userId && n.get("title").getAsString().equals(params.get("title"))) {
                        n.addProperty("is_read", true);
                        return success();
                    }
                }
                throw new Refused(404, "Notifikasi tidak ditemukan.");
            default:
                if (path.startsWith("mohon/")) {
                    return detail(own(path.substring("mohon/".length()), userId));
                }
                throw new Refused(404, "Not found.");
        }
    }

    private static JsonElement login(Map<String, String> params) {
        for (JsonElement user : data.getAsJsonArray("users")) {
            JsonObject u = user.getAsJsonObject();
            if (u.get("email").getAsString().equals(params.get("email")) && u.get("password").getAsString().equals(params.get("password"))) {
                String token = UUID.randomUUID().toString();
                tokens.put(token, u.get("id").getAsInt());
                JsonObject answer = new JsonObject();
                answer.addProperty("access_token", token);
                answer.addProperty("token_type", "bearer");
                return answer;
            }
        }
        throw new Refused(401, "Email atau password salah.");
    }

    private static JsonElement register(Map<String, String> params) {
        for (String key : new String[]{"nama", "nik", "email", "password", "password_confirmation"}) {
            if (params.getOrDefault(key, "").isEmpty()) {
                throw new Refused(422, key + " wajib diisi.");
            }
        }
        if (find(data.getAsJsonArray("users"), "email", params.get("email")) != null) {
            throw new Refused(422, "Email sudah terdaftar.");
        }
        if (!params.get("password").equals(params.get("password_confirmation"))) {
            throw new Refused(422, "Konfirmasi password tidak sama.");
        }
        JsonObject user = new JsonObject();
        user.addProperty("id", data.getAsJsonArray("users").size() + 1);
        for (String key : new String[]{"nama", "nik", "email", "password"}) {
            user.addProperty(key, params.get(key));
        }
        data.getAsJsonArray("users").add(user);
        return message("Pendaftaran berhasil.");
    }

    private static JsonElement password(JsonObject user, Map<String, String> params) {
        if (!user.get("password").getAsString().equals(params.get("old_password"))) {
            throw new Refused(422, "Password lama salah.");
        }
        String password = params.getOrDefault("password", "");
        if (password.isEmpty() || !password.equals(params.get("password_confirmation"))) {
            throw new Refused(422, "Konfirmasi password tidak sama.");
        }
        user.addProperty("password", password);
        return message("Password diubah.");
    }

    /** mohon?step=2 saves the location; mohon?step=3 gives the form (GET) or saves its values (POST). */
    private static JsonElement step(Map<String, String> query, Map<String, String> params, boolean post, int userId) {
        JsonObject mohon = own(query.get("id"), userId);
        JsonObject izin = izin(mohon);
        String step = query.get("step");
        if (step.equals("2") && post) {
            for (String key : new String[]{"alamat", "kecamatan", "kelurahan", "kode_itbx", "kode_zonasi", "lat", "lng"}) {
                mohon.addProperty(key, params.get(key));
            }
            return success(mohon, 3);
        }
        if (!step.equals("3")) {
            throw new Refused(404, "Not found.");
        }
        JsonObject values = mohon.getAsJsonObject("values");
        if (post) {
            for (JsonObject field : fields(izin.getAsJsonArray("form"))) {
                String name = field.get("name").getAsString();
                if (params.containsKey(name)) {
                    values.addProperty(field.get("id").getAsString(), params.get(name));
                }
            }
            return success(mohon, 4);
        }
        JsonObject answer = new JsonObject();
        answer.add("id", mohon.get("id"));
        answer.addProperty("step", 3);
        answer.addProperty("nextStep", 4);
        answer.add("izin", izinOf(izin));
        answer.add("form_group_list", izin.get("form"));
        answer.add("options", data.get("options"));
        JsonArray stored = new JsonArray();
        for (String id : values.keySet()) {
            stored.add(pair(id, values.get(id).getAsString()));
        }
        for (String id : mohon.getAsJsonObject("files").keySet()) {
            stored.add(pair(id, fileUrl(mohon, id)));
        }
        answer.add("value", stored);
        if (mohon.has("simultan")) {
            JsonObject simultan = new JsonObject();
            simultan.add("izin_id", izin.get("id"));
            simultan.addProperty("message", "Permohonan simultan: isian yang tersimpan tidak dapat diubah.");
            answer.add("simultan", simultan);
        }
        return answer;
    }

    private static JsonElement upload(Map<String, String> params, int userId) {
        JsonObject mohon = own(params.get("id"), userId);
        String formId = params.getOrDefault("form_id", "");
        String name = params.getOrDefault("file_name", "");
        boolean isFileField = false;
        for (JsonObject field : fields(izin(mohon).getAsJsonArray("form"))) {
            isFileField |= field.get("id").getAsString().equals(formId) && field.get("type").getAsString().equals("file");
        }
        if (!isFileField || name.isEmpty()) {
            throw new Refused(422, "Berkas tidak dikenal.");
        }
        byte[] bytes;
        try {
            bytes = Base64.getDecoder().decode(params.getOrDefault("file", ""));
        } catch (IllegalArgumentException e) {
            throw new Refused(422, "Berkas rusak.");
        }
        JsonObject file = new JsonObject();
        file.addProperty("name", name);
        file.addProperty("is_approve", "0");
        file.addProperty("note", "");
        mohon.getAsJsonObject("files").add(formId, file);
        uploads.put(fileUrl(mohon, formId).substring(HOST.length()), bytes);
        JsonObject answer = success();
        answer.addProperty("value", fileUrl(mohon, formId));
        return answer;
    }

    /** mohon/{id}: each field of the request's form with what was saved for it. */
    private static JsonElement detail(JsonObject mohon) {
        JsonObject answer = mohonOf(mohon);
        JsonArray detail = new JsonArray();
        JsonObject values = mohon.getAsJsonObject("values");
        JsonObject files = mohon.getAsJsonObject("files");
        for (JsonObject field : fields(izin(mohon).getAsJsonArray("form"))) {
            String id = field.get("id").getAsString();
            JsonObject row = new JsonObject();
            row.addProperty("form_id", field.get("id").getAsInt());
            row.add("label", field.get("name"));
            row.add("label_name", field.get("label"));
            row.add("type", field.get("type"));
            JsonObject file = files.getAsJsonObject(id);
            row.addProperty("value", file != null ? fileUrl(mohon, id) : values.has(id) ? values.get(id).getAsString() : "");
            row.addProperty("is_approve", file != null ? file.get("is_approve").getAsString() : "0");
            row.addProperty("note", file != null ? file.get("note").getAsString() : "");
            detail.add(row);
        }
        answer.add("getDetail", detail);
        return answer;
    }

    private static JsonObject mohonOf(JsonObject mohon) {
        JsonObject answer = copy(mohon, "id", "mohon_id", "note", "created_at");
        answer.add("getIzin", izinOf(izin(mohon)));
        JsonObject status = new JsonObject();
        status.add("name", mohon.get("status"));
        answer.add("getStatus", status);
        return answer;
    }

    private static JsonObject izinOf(JsonObject izin) {
        return copy(izin, "id", "code", "name", "description", "disclaimer");
    }

    private static JsonObject izin(JsonObject mohon) {
        return find(data.getAsJsonArray("izin"), "id", mohon.get("izin_id").getAsString());
    }

    /** The user's own request with that id; another user's, or none, is refused. */
    private static JsonObject own(String id, int userId) {
        JsonObject mohon = find(data.getAsJsonArray("requests"), "id", id);
        if (mohon == null || mohon.get("user_id").getAsInt() != userId) {
            throw new Refused(404, "Permohonan tidak ditemukan.");
        }
        return mohon;
    }

    /** The form's fields, a group's children in its place. */
    private static List<JsonObject> fields(JsonArray form) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement element : form) {
            JsonObject field = element.getAsJsonObject();
            if (field.has("child")) {
                list.addAll(fields(field.getAsJsonArray("child")));
            } else {
                list.add(field);
            }
        }
        return list;
    }

    private static String fileUrl(JsonObject mohon, String formId) {
        return HOST + "files/" + mohon.get("id").getAsString() + "/" + formId + "/"
                + mohon.getAsJsonObject("files").getAsJsonObject(formId).get("name").getAsString();
    }

    private static JsonObject user(String authorization) {
        Integer id = authorization == null ? null : tokens.get(authorization.replaceFirst("^Bearer ", ""));
        return id == null ? null : find(data.getAsJsonArray("users"), "id", id.toString());
    }

    private static JsonObject find(JsonArray list, String key, String value) {
        for (JsonElement element : list) {
            JsonObject object = element.getAsJsonObject();
            if (object.get(key).getAsString().equals(value)) {
                return object;
            }
        }
        return null;
    }

    private static JsonObject copy(JsonObject from, String... keys) {
        JsonObject to = new JsonObject();
        for (String key : keys) {
            if (from.has(key)) {
                to.add(key, from.get(key));
            }
        }
        return to;
    }

    private static JsonObject wrap(JsonArray list) {
        JsonObject answer = new JsonObject();
        answer.add("data", list);
        return answer;
    }

    private static JsonObject pair(String id, String value) {
        JsonObject pair = new JsonObject();
        pair.addProperty("id", Integer.parseInt(id));
        pair.addProperty("value", value);
        return pair;
    }

    private static JsonObject success() {
        JsonObject answer = new JsonObject();
        answer.addProperty("success", true);
        return answer;
    }

    private static JsonObject success(JsonObject mohon, int nextStep) {
        JsonObject answer = success();
        answer.addProperty("id", mohon.get("id").getAsString());
        answer.addProperty("nextStep", nextStep);
        return answer;
    }

    private static JsonObject message(String text) {
        JsonObject answer = new JsonObject();
        answer.addProperty("message", text);
        return answer;
    }

    private static Map<String, String> form(String encoded) throws IOException {
        Map<String, String> map = new HashMap<>();
        if (encoded != null && !encoded.isEmpty()) {
            for (String pair : encoded.split("&")) {
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                map.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
            }
        }
        return map;
    }

    private static class Refused extends RuntimeException {
        final int status;

        Refused(int status, String message) {
            super(message);
            this.status = status;
        }
    }
}

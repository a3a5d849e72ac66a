// Stand-in for the app's REST server, which can't be had: a small working replacement used by
// the tests and the start command. It serves the data under stubs/data/ (or -Dstandin.data) and
// keeps what clients post in memory. The Basic Authorization header is accepted unchecked.
package com.calledor.wandelroutes.server;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.*;
import java.net.*;
import java.nio.file.*;
import java.util.*;
import java.util.concurrent.*;
import java.util.regex.*;
import java.util.stream.Stream;
import java.util.zip.*;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * Keeps one server per JVM: start() builds it only on the first call and ignores later base URLs
 * until stop(), and reset() reloads the seed JSON files, dropping posted ratings, pictures,
 * uploads and devices. Every request is logged and answered under the instance lock, and the
 * posted form is kept per path for lastForm(). A null answer becomes 404, a thrown Status its own
 * code, and any other exception 500, each with a JSON body holding an "error" field.
 */
public class StandInServer {
    private static final String JSON = "application/json; charset=utf-8";
    private static StandInServer running;

    /** An HTTP error answer, thrown from the handlers. */
    @SuppressWarnings("serial") private static class Status extends RuntimeException {
        final int code;
        Status(int code, String message) { super(message); this.code = code; }
    }
    /** A stored picture: seeded ones have path "images/<file>", uploaded ones "uploads/<name>". */
    private record Picture(int id, int poiId, String path) {}
    private record Upload(byte[] bytes, String type) {}
    private record Device(int id, Set<Integer> routes) {}

    private final ObjectMapper mapper = new ObjectMapper();
    private final String baseUrl;
    private final Path data;
    private final HttpServer http;
    private final ExecutorService pool;
    private final List<String> log = new ArrayList<>();
    private final Map<String, Map<String, String>> forms = new HashMap<>();
    private Map<Integer, JsonNode> routes, pois, pages;
    private List<ObjectNode> ratings;
    private List<Picture> pictures;
    private Map<String, Upload> uploads;
    private Map<String, Device> devices;

    public static synchronized StandInServer start(String baseUrl) {
        if (running == null) running = new StandInServer(baseUrl.endsWith("/") ? baseUrl : baseUrl + "/");
        return running;
    }

    public static synchronized void stop() {
        if (running != null) { running.http.stop(0); running.pool.shutdownNow(); running = null; }
    }

    /** Runs the stand-in on its own: {@code java StandInServer [baseUrl]}. */
    public static void main(String[] args) {
        System.out.println("Stand-in server at " + start(args.length > 0 ? args[0] : "http://localhost:8089/").baseUrl);
    }

    private StandInServer(String baseUrl) {
        this.baseUrl = baseUrl;
        this.data = Paths.get(System.getProperty("standin.data", "stubs/data"));
        load();
        URI uri = URI.create(baseUrl);
        try {
            http = HttpServer.create(new InetSocketAddress(InetAddress.getByName(uri.getHost()), uri.getPort()), 0);
        } catch (IOException e) {
            throw new UncheckedIOException("Stand-in server cannot listen on " + baseUrl, e);
        }
        pool = Executors.newCachedThreadPool(r -> { Thread t = new Thread(r, "stand-in-server"); t.setDaemon(true); return t; });
        http.setExecutor(pool);
        http.createContext("/", this::handle);
        http.start();
    }

    public synchronized void reset() { log.clear(); forms.clear(); load(); }

    public synchronized List<String> requests() { return new ArrayList<>(log); }

    public synchronized Map<String, String> lastForm(String path) {
        Map<String, String> form = forms.get(path);
        return form == null ? null : new LinkedHashMap<>(form);
    }

    private void load() {
        try {
            routes = byId(read("routes.json")); pois = byId(read("pois.json")); pages = byId(read("pages.json"));
            ratings = new ArrayList<>(); pictures = new ArrayList<>(); uploads = new HashMap<>(); devices = new LinkedHashMap<>();
            read("ratings.json").forEach(r -> ratings.add((ObjectNode) r));
            read("pictures.json").fields().forEachRemaining(e -> e.getValue().forEach(file ->
                    pictures.add(new Picture(pictures.size() + 1, Integer.parseInt(e.getKey()), "images/" + file.asText()))));
            read("devices.json").fields().forEachRemaining(e -> {
                Device d = device(e.getKey());
                e.getValue().forEach(id -> d.routes().add(id.asInt()));
            });
        } catch (IOException e) {
            throw new UncheckedIOException("Stand-in server cannot read its data in " + data.toAbsolutePath(), e);
        }
    }

    private JsonNode read(String file) throws IOException { return mapper.readTree(data.resolve(file).toFile()); }

    private static Map<Integer, JsonNode> byId(JsonNode array) {
        Map<Integer, JsonNode> map = new LinkedHashMap<>();
        array.forEach(n -> map.put(n.get("id").asInt(), n));
        return map;
    }

    private Device device(String deviceId) {
        return devices.computeIfAbsent(deviceId, k -> new Device(devices.size() + 1, new LinkedHashSet<>()));
    }

    // ---- request handling ----

    private void handle(HttpExchange ex) throws IOException {
        int code = 200; String type = JSON; byte[] body;
        try {
            synchronized (this) {
                String path = ex.getRequestURI().getPath(), method = ex.getRequestMethod();
                log.add(method + " " + path);
                Object answer = "GET".equals(method) ? get(path) : "POST".equals(method) ? post(path, ex) : null;
                if (answer == null) throw new Status(404, "No such resource: " + method + " " + path);
                if (answer instanceof Upload u) { body = u.bytes(); type = u.type(); }
                else body = mapper.writeValueAsBytes(answer);
            }
        } catch (Status s) {
            code = s.code; body = mapper.writeValueAsBytes(Map.of("error", s.getMessage()));
        } catch (Exception e) {
            code = 500; body = mapper.writeValueAsBytes(Map.of("error", String.valueOf(e)));
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (var out = ex.getResponseBody()) { out.write(body); }
    }

    /** Returns the answer (a JSON-able object or an Upload of raw bytes), or null for 404. */
    private Object get(String path) throws IOException {
        String id;
        if (path.equals("/api/routes")) return routes.values();
        if (path.equals("/api/pois")) return pois.values();
        if ((id = match(path, "/api/devices/*")) != null) {
            Device d = devices.get(id);
            ObjectNode n = mapper.createObjectNode().put("id", d == null ? 0 : d.id()).put("device_id", id).putNull("device_token");
            ArrayNode maps = n.putArray("routemaps");
            if (d != null) d.routes().stream().map(routes::get).filter(Objects::nonNull).forEach(maps::add);
            return n;
        }
        if ((id = match(path, "/api/pages/*")) != null) return pages.get(number(id, 404));
        if ((id = match(path, "/api/routes/*/download")) != null) return zip(data.resolve("routes/" + number(id, 404)));
        if ((id = match(path, "/api/pois/*/ratings")) != null) {
            int poi = knownPoi(id, 404);
            return ratings.stream().filter(r -> r.get("poi_id").asInt() == poi).toList();
        }
        if ((id = match(path, "/api/pois/*/pictures")) != null) {
            int poi = knownPoi(id, 404);
            ObjectNode n = mapper.createObjectNode().put("category", "images");
            ArrayNode images = n.putArray("images");
            pictures.stream().filter(p -> p.poiId() == poi)
                    .forEach(p -> images.addObject().put("id", p.id()).put("name", baseUrl + p.path()));
            return n;
        }
        if ((id = match(path, "/uploads/*")) != null) return uploads.get(id);
        if ((id = match(path, "/images/*")) != null) {
            Path dir = data.resolve("images"), file = dir.resolve(id);
            if (!Files.isRegularFile(file)) file = dir.resolve("img" + id + ".png");
            if (id.contains("..") || !Files.isRegularFile(file)) return null;
            return new Upload(Files.readAllBytes(file), contentType(file.getFileName().toString()));
        }
        return null;
    }

    private Object post(String path, HttpExchange ex) throws IOException {
        String contentType = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        byte[] raw = ex.getRequestBody().readAllBytes();
        Map<String, String> form = new LinkedHashMap<>();
        Map<String, byte[]> files = new LinkedHashMap<>();
        if (contentType.toLowerCase().startsWith("multipart/")) parseMultipart(raw, contentType, form, files);
        else parseUrlEncoded(new String(raw, UTF_8), form);
        forms.put(path, form);
        switch (path) {
            case "/api/devices/register": {
                int route = number(form.get("routemap_id"), 400);
                if (!routes.containsKey(route)) throw new Status(400, "Unknown routemap_id " + route);
                String deviceId = required(form, "device_id");
                device(deviceId).routes().add(route);
                return answer().put("device_id", deviceId).put("routemap_id", route);
            }
            case "/api/devices/destroy": {
                int route = number(form.get("routemap"), 400);
                String deviceId = required(form, "device_id");
                Device d = devices.get(deviceId);
                boolean removed = d != null && d.routes().remove(route);
                return answer().put("device_id", deviceId).put("routemap", route).put("removed", removed);
            }
            case "/api/ratings": {
                int poi = knownPoi(form.get("poi_id"), 400);
                String name = required(form, "name");
                double stars;
                try { stars = Double.parseDouble(form.getOrDefault("stars", "0").trim()); }
                catch (NumberFormatException e) { throw new Status(400, "Bad stars: " + form.get("stars")); }
                int id = ratings.stream().mapToInt(r -> r.get("id").asInt()).max().orElse(0) + 1;
                ObjectNode r = mapper.createObjectNode().put("id", id).put("poi_id", poi).put("name", name)
                        .put("body", form.getOrDefault("body", "")).put("stars", stars);
                ratings.add(r);
                return r;
            }
            case "/api/pictures": {
                int poi = knownPoi(form.get("poi"), 400);
                var file = files.entrySet().stream().findFirst().orElseThrow(() -> new Status(400, "No file part"));
                int id = pictures.stream().mapToInt(Picture::id).max().orElse(0) + 1;
                String original = file.getKey(), ext = original.contains(".") ? original.substring(original.lastIndexOf('.')) : ".jpg";
                String name = "poi" + poi + "-" + id + ext.toLowerCase();
                uploads.put(name, new Upload(file.getValue(), contentType(name)));
                pictures.add(new Picture(id, poi, "uploads/" + name));
                return answer().put("id", id).put("poi", poi).put("name", baseUrl + "uploads/" + name);
            }
            default: return null;
        }
    }

    // ---- helpers ----

    private ObjectNode answer() { return mapper.createObjectNode().put("success", true); }

    /** Matches a path against a pattern with one "*" segment; returns that segment or null. */
    private static String match(String path, String pattern) {
        Matcher m = Pattern.compile(Pattern.quote(pattern).replace("*", "\\E([^/]+)\\Q")).matcher(path);
        return m.matches() ? m.group(1) : null;
    }

    private static int number(String s, int failCode) {
        try { return Integer.parseInt(s == null ? "" : s.trim()); }
        catch (NumberFormatException e) { throw new Status(failCode, "Not a number: " + s); }
    }

    private int knownPoi(String s, int failCode) {
        int id = number(s, failCode);
        if (!pois.containsKey(id)) throw new Status(failCode, "Unknown POI " + s);
        return id;
    }

    private static String required(Map<String, String> form, String field) {
        String v = form.get(field);
        if (v == null || v.isBlank()) throw new Status(400, "Missing field " + field);
        return v;
    }

    private Upload zip(Path dir) throws IOException {
        if (!Files.isDirectory(dir)) return null;
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes); Stream<Path> files = Files.list(dir)) {
            for (Path f : files.filter(Files::isRegularFile).sorted().toList()) {
                zip.putNextEntry(new ZipEntry(f.getFileName().toString()));
                zip.write(Files.readAllBytes(f));
                zip.closeEntry();
            }
        }
        return new Upload(bytes.toByteArray(), "application/zip");
    }

    private static final Map<String, String> TYPES = Map.of("png", "image/png", "jpg", "image/jpeg",
            "jpeg", "image/jpeg", "gif", "image/gif", "mp3", "audio/mpeg", "mp4", "video/mp4");

    private static String contentType(String name) {
        String ext = name.substring(name.lastIndexOf('.') + 1).toLowerCase();
        return TYPES.getOrDefault(ext, "application/octet-stream");
    }

    private static void parseUrlEncoded(String body, Map<String, String> form) {
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            form.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), UTF_8),
                    eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), UTF_8));
        }
    }

    private static final Pattern BOUNDARY = Pattern.compile("boundary=\"?([^\";]+)\"?");
    private static final Pattern NAME = Pattern.compile("[;\\s]name=\"([^\"]*)\"");
    private static final Pattern FILENAME = Pattern.compile("filename=\"([^\"]*)\"");

    /** Splits a multipart body: text parts go to form, parts with a filename to files (filename -> bytes). */
    private static void parseMultipart(byte[] raw, String contentType, Map<String, String> form, Map<String, byte[]> files) {
        Matcher b = BOUNDARY.matcher(contentType);
        if (!b.find()) throw new Status(400, "Multipart without boundary");
        String body = new String(raw, ISO_8859_1), delimiter = "--" + b.group(1);  // ISO-8859-1 keeps bytes 1:1
        int at = body.indexOf(delimiter);
        while (at >= 0) {
            int start = at + delimiter.length();
            if (body.startsWith("--", start)) break;  // closing delimiter
            int next = body.indexOf("\r\n" + delimiter, start);
            if (next < 0) break;
            String part = body.substring(start, next);
            int split = part.indexOf("\r\n\r\n");
            if (split >= 0) {
                String headers = part.substring(0, split), content = part.substring(split + 4);
                Matcher name = NAME.matcher(headers), file = FILENAME.matcher(headers);
                if (file.find() && !(file.group(1).isEmpty() && content.isEmpty())) files.put(file.group(1), content.getBytes(ISO_8859_1));
                else if (name.find()) form.put(name.group(1), new String(content.getBytes(ISO_8859_1), UTF_8));
            }
            at = next + 2;
        }
    }
}

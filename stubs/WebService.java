/*
 * Stand-in for the app's web service (SoapServicePath.DOMAIN_NAME), which can't be had here.
 * It serves POST /webservice/App/<method> with form parameters and answers
 * {"data":{"status":"1" or "0","msg":"...",...}}, keeping users, toilets, ratings, complaints,
 * cleaning requests and feedback in memory. Run: java stubs/WebService.java PORT
 * The app reaches it through the JVM's proxy settings: -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=PORT
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.StringJoiner;

/**
 * Each request body is split on "&" into decoded form fields, and the last path segment picks a
 * handler; handlers record status and message through answer and return, and json turns the nested
 * maps, lists and strings into the reply. Users and toilets get ids from their list size plus one,
 * and addToilet creates the per-toilet rating, complaint and cleaning maps that the toilet list,
 * rating and complaint handlers later read. The toilet list adds distance, counts, mean rating and
 * this user's flags to each toilet and sorts it by distance, with toilets of unknown distance
 * last.
 */
public class WebService {

    static final List<Map<String, String>> users = new ArrayList<>();
    static final List<Map<String, String>> toilets = new ArrayList<>();
    static final List<Map<String, String>> feedback = new ArrayList<>();
    // by toilet id: each user's rating, and the users who complained or asked for cleaning
    static final Map<String, Map<String, Integer>> ratings = new HashMap<>();
    static final Map<String, Set<String>> complaints = new HashMap<>();
    static final Map<String, Set<String>> cleaningRequests = new HashMap<>();

    public static void main(String[] args) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
        server.createContext("/webservice/App/", WebService::handle);
        server.start();
        System.out.println("WebService listening on 127.0.0.1:" + server.getAddress().getPort());
    }

    static void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> form = new HashMap<>();
        for (String pair : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
            String[] kv = pair.split("=", 2);
            if (kv.length == 2) form.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), URLDecoder.decode(kv[1], StandardCharsets.UTF_8));
        }
        Map<String, Object> data = new LinkedHashMap<>();
        int code = 200;
        switch (path.substring(path.lastIndexOf('/') + 1)) {
            case "signup": signup(form, data); break;
            case "login": login(form, data); break;
            case "forget_password":
                answer(data, userByEmail(form.get("email")) != null, "A new password has been sent to your email", "This email is not registered");
                break;
            case "change_password": changePassword(form, data); break;
            case "submitfeedback": submitFeedback(form, data); break;
            case "toileteslist": toiletList(form, data); break;
            case "addtoiletes": addToilet(form, data); break;
            case "send_rating": sendRating(form, data); break;
            case "send_complain_request": sendComplainRequest(form, data); break;
            default: code = 404; answer(data, false, "", "Unknown method");
        }
        byte[] body = json(Map.of("data", data)).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    static boolean answer(Map<String, Object> data, boolean ok, String msgOk, String msgFailed) {
        data.put("status", ok ? "1" : "0");
        data.put("msg", ok ? msgOk : msgFailed);
        return ok;
    }

    static String now() {
        return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
    }

    static Map<String, String> userByEmail(String email) {
        return users.stream().filter(u -> u.get("email").equalsIgnoreCase(String.valueOf(email))).findFirst().orElse(null);
    }

    static Map<String, String> userById(String id) {
        return users.stream().filter(u -> u.get("UID").equals(id)).findFirst().orElse(null);
    }

    static Map<String, String> toiletById(String id) {
        return toilets.stream().filter(t -> t.get("ToiletID").equals(id)).findFirst().orElse(null);
    }

    static boolean isBlank(String value) {
        return value == null || value.trim().isEmpty();
    }

    static void signup(Map<String, String> form, Map<String, Object> data) {
        if (isBlank(form.get("username")) || isBlank(form.get("email")) || isBlank(form.get("password"))) {
            answer(data, false, "", "Username, email and password are required");
        } else if (answer(data, userByEmail(form.get("email")) == null, "Registered successfully", "This email is already registered")) {
            Map<String, String> user = new LinkedHashMap<>();
            user.put("UID", String.valueOf(users.size() + 1));
            user.put("name", form.get("username"));
            user.put("email", form.get("email"));
            user.put("password", form.get("password"));
            user.put("device_id", form.getOrDefault("device_id", ""));
            user.put("device_type", form.getOrDefault("device_type", ""));
            user.put("CreatedDate", now());
            users.add(user);
            data.put("details", Map.of("UID", user.get("UID"), "id", user.get("UID"), "name", user.get("name"), "email", user.get("email")));
        }
    }

    static void login(Map<String, String> form, Map<String, Object> data) {
        Map<String, String> user = userByEmail(form.get("email"));
        if (answer(data, user != null && user.get("password").equals(form.get("password")), "Login successfully", "Invalid email or password")) {
            user.put("device_id", form.getOrDefault("device_id", ""));
            user.put("device_type", form.getOrDefault("device_type", ""));
            data.put("details", Map.of("UID", user.get("UID"), "EmailId", user.get("email"), "UserName", user.get("name"), "Status", "1",
                    "CreatedDate", user.get("CreatedDate"), "device_id", user.get("device_id"), "device_type", user.get("device_type")));
        }
    }

    static void changePassword(Map<String, String> form, Map<String, Object> data) {
        Map<String, String> user = userById(form.get("user_id"));
        if (user == null || !user.get("password").equals(form.get("current_password"))) {
            answer(data, false, "", "Current password is incorrect");
        } else if (answer(data, !isBlank(form.get("new_password")), "Password changed successfully", "Please enter a new password")) {
            user.put("password", form.get("new_password"));
        }
    }

    static void submitFeedback(Map<String, String> form, Map<String, Object> data) {
        if (answer(data, userById(form.get("user_id")) != null && !isBlank(form.get("description")),
                "Thank you for your feedback", "Please log in and enter a description")) {
            feedback.add(Map.of("user_id", form.get("user_id"), "description", form.get("description"), "CreatedDate", now()));
        }
    }

    static void addToilet(Map<String, String> form, Map<String, Object> data) {
        if (answer(data, !isBlank(form.get("toilet_name")), "Toilet added successfully", "Please enter toilet name")) {
            Map<String, String> toilet = new LinkedHashMap<>();
            toilet.put("ToiletID", String.valueOf(toilets.size() + 1));
            toilet.put("ToiletName", form.get("toilet_name"));
            toilet.put("ToiletType", form.getOrDefault("toilet_type", ""));
            toilet.put("ToiletAddress", form.getOrDefault("toilet_address", ""));
            toilet.put("Latitude", form.getOrDefault("lat", ""));
            toilet.put("Longitude", form.getOrDefault("long", ""));
            toilet.put("Createdby", form.getOrDefault("user_id", ""));
            toilet.put("UpdatedDate", now());
            toilet.put("Status", "1");
            toilets.add(toilet);
            ratings.put(toilet.get("ToiletID"), new HashMap<>());
            complaints.put(toilet.get("ToiletID"), new HashSet<>());
            cleaningRequests.put(toilet.get("ToiletID"), new HashSet<>());
            data.put("ToiletID", toilet.get("ToiletID"));
        }
    }

    static Double parse(String number) {
        try {
            return Double.valueOf(number);
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** Great-circle distance in kilometres, or null when a position is missing. */
    static Double distance(String lat1, String lng1, String lat2, String lng2) {
        Double a = parse(lat1), b = parse(lng1), c = parse(lat2), d = parse(lng2);
        if (a == null || b == null || c == null || d == null) return null;
        double dLat = Math.toRadians(c - a), dLng = Math.toRadians(d - b);
        double h = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(a)) * Math.cos(Math.toRadians(c)) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * 6371.0 * Math.asin(Math.sqrt(h));
    }

    static String meanRating(String toiletId) {
        Map<String, Integer> given = ratings.get(toiletId);
        if (given.isEmpty()) return "0";
        return String.format(Locale.ROOT, "%.1f", given.values().stream().mapToInt(Integer::intValue).average().getAsDouble());
    }

    static void toiletList(Map<String, String> form, Map<String, Object> data) {
        if (!answer(data, !toilets.isEmpty(), "Toilet list", "No toilets found")) return;
        String user = form.getOrDefault("user_id", "");
        List<Map<String, String>> list = new ArrayList<>();
        for (Map<String, String> toilet : toilets) {
            String id = toilet.get("ToiletID");
            Map<String, String> row = new LinkedHashMap<>(toilet);
            Double km = distance(form.get("lat"), form.get("long"), toilet.get("Latitude"), toilet.get("Longitude"));
            row.put("distance", km == null ? "" : String.format(Locale.ROOT, "%.2f", km));
            row.put("complain", String.valueOf(complaints.get(id).size()));
            row.put("request_cleaning", String.valueOf(cleaningRequests.get(id).size()));
            row.put("total_rating", meanRating(id));
            row.put("rating_status", ratings.get(id).containsKey(user) ? "1" : "0");
            row.put("complain_status", complaints.get(id).contains(user) ? "1" : "0");
            row.put("request_cleaning_status", cleaningRequests.get(id).contains(user) ? "1" : "0");
            list.add(row);
        }
        list.sort(Comparator.comparingDouble(row -> row.get("distance").isEmpty() ? Double.MAX_VALUE : Double.parseDouble(row.get("distance"))));
        data.put("toilet_list", list);
    }

    static void sendRating(Map<String, String> form, Map<String, Object> data) {
        Map<String, String> toilet = toiletById(String.valueOf(form.get("toilet_id")));
        Double rating = parse(form.get("rating"));
        if (toilet == null) {
            answer(data, false, "", "Toilet not found");
        } else if (answer(data, rating != null && rating >= 1 && rating <= 5, "Thank you for rating", "Rating must be from 1 to 5")) {
            ratings.get(toilet.get("ToiletID")).put(form.getOrDefault("user_id", ""), rating.intValue());
            data.put("total_rating", meanRating(toilet.get("ToiletID")));
        }
    }

    static void sendComplainRequest(Map<String, String> form, Map<String, Object> data) {
        Map<String, String> toilet = toiletById(String.valueOf(form.get("toilet_id")));
        String type = String.valueOf(form.get("type"));
        if (toilet == null) {
            answer(data, false, "", "Toilet not found");
        } else if (answer(data, type.equals("complain") || type.equals("request_cleaning"),
                type.equals("complain") ? "Your complaint has been sent" : "Your cleaning request has been sent", "Unknown request type")) {
            String id = toilet.get("ToiletID");
            (type.equals("complain") ? complaints : cleaningRequests).get(id).add(form.getOrDefault("user_id", ""));
            data.put("complain", String.valueOf(complaints.get(id).size()));
            data.put("request_cleaning", String.valueOf(cleaningRequests.get(id).size()));
        }
    }

    static String json(Object value) {
        if (value instanceof Map) {
            StringJoiner object = new StringJoiner(",", "{", "}");
            ((Map<?, ?>) value).forEach((k, v) -> object.add(json(k) + ":" + json(v)));
            return object.toString();
        }
        if (value instanceof List) {
            StringJoiner array = new StringJoiner(",", "[", "]");
            ((List<?>) value).forEach(v -> array.add(json(v)));
            return array.toString();
        }
        StringBuilder text = new StringBuilder("\"");
        for (char c : String.valueOf(value).toCharArray()) {
            text.append(c == '"' || c == '\\' ? "\\" + c : c < 0x20 ? String.format("\\u%04x", (int) c) : String.valueOf(c));
        }
        return text.append('"').toString();
    }
}

// Stand-in for the app's HTTP API backend, which can't be had here: a small in-memory
// server on 127.0.0.1 that answers the routes the app calls, computed from its own state.
package com.brivovan.ngu.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The app's API: every call is a POST to {@code /api/?r=ROUTE} with a JSON body (a multipart
 * part {@code profilePhoto} for User/UploadPhoto); a stored photo is fetched with
 * {@code GET /api/uimg/NAME}. Replies are JSON objects with {@code result}
 * and {@code response}, plus route-specific members. Users, contact messages, forum topics,
 * comments and likes live in memory; planner codes come from a data file read at start.
 */
public final class ApiServer {

    private static final String PLANNER_CODES_FILE = "stubs/server/planner-codes.txt";

    private static final String PHOTO_PATH = "/api/uimg/";

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final HttpServer http;
    private final Set<String> plannerCodes;
    private final Path uploadDir;

    // State, guarded by "this" (every request is handled in a synchronized method).
    private final Map<Integer, User> users = new LinkedHashMap<>();
    private final Map<Integer, Topic> topics = new LinkedHashMap<>();
    private final List<Comment> comments = new ArrayList<>();
    private final List<ContactMessage> contactMessages = new ArrayList<>();
    private int nextUserId = 1;
    private int nextTopicId = 1;
    private int nextCommentId = 1;

    private static final class User {
        int id;
        String firstName, lastName, userName, email, password, company, contactNumber, dob,
                profession, photo, plannerCode;
        int deviceType, isTrial, paymentStatus;
    }

    private static final class Topic {
        int id, userId;
        String title, description, dateTime;
        final Set<Integer> likedBy = new HashSet<>();
    }

    private static final class Comment {
        int id, forumId, userId;
        String comment, dateTime;
    }

    private static final class ContactMessage {
        int userId;
        String subject, message;
    }

    private ApiServer(HttpServer http, Set<String> plannerCodes, Path uploadDir) {
        this.http = http;
        this.plannerCodes = plannerCodes;
        this.uploadDir = uploadDir;
    }

    /** Starts a server on 127.0.0.1 at {@code port} (0 picks a free port). */
    public static ApiServer start(int port) {
        try {
            Set<String> codes = readPlannerCodes(Paths.get(PLANNER_CODES_FILE));
            Path uploads = Files.createTempDirectory("ngu-uploads");
            HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
            ExecutorService executor = Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "ngu-api-server");
                t.setDaemon(true);
                return t;
            });
            ApiServer server = new ApiServer(http, codes, uploads);
            http.createContext("/", server::handle);
            http.setExecutor(executor);
            http.start();
            return server;
        } catch (IOException e) {
            throw new UncheckedIOException("Could not start the API server: " + e, e);
        }
    }

    /** The base URL the app's Retrofit client uses, e.g. {@code http://127.0.0.1:8080/api/}. */
    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/api/";
    }

    /** The directory User/UploadPhoto stores files in. */
    public Path uploadDirectory() {
        return uploadDir;
    }

    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        ApiServer server = start(port);
        System.out.println(server.baseUrl());
        // The HTTP server's dispatcher thread keeps the JVM running until it is killed.
    }

    private static Set<String> readPlannerCodes(Path file) throws IOException {
        Set<String> codes = new LinkedHashSet<>();
        for (String line : Files.readAllLines(file, StandardCharsets.UTF_8)) {
            String code = line.trim();
            if (!code.isEmpty() && !code.startsWith("#")) {
                codes.add(code);
            }
        }
        return codes;
    }

    // ---------------------------------------------------------------- HTTP plumbing

    private synchronized void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            if (path.startsWith(PHOTO_PATH) && exchange.getRequestMethod().equalsIgnoreCase("GET")) {
                sendPhoto(exchange, path.substring(PHOTO_PATH.length()));
                return;
            }
            if (!path.equals("/api/") && !path.equals("/api")) {
                send(exchange, 404, fail("Not found"));
                return;
            }
            if (!exchange.getRequestMethod().equalsIgnoreCase("POST")) {
                exchange.getResponseHeaders().set("Allow", "POST");
                send(exchange, 405, fail("Method not allowed"));
                return;
            }
            String route = queryParam(exchange.getRequestURI().getRawQuery(), "r");
            byte[] body = exchange.getRequestBody().readAllBytes();

            if ("User/UploadPhoto".equals(route)) {
                send(exchange, 200, uploadPhoto(exchange.getRequestHeaders().getFirst("Content-Type"), body));
                return;
            }
            JsonObject request;
            try {
                request = parseObject(body);
            } catch (JsonParseException | IllegalStateException e) {
                send(exchange, 400, fail("The request body is not a JSON object"));
                return;
            }
            JsonObject reply = route(route == null ? "" : route, request);
            if (reply == null) {
                send(exchange, 404, fail("Unknown route: " + route));
            } else {
                send(exchange, 200, reply);
            }
        } finally {
            exchange.close();
        }
    }

    private JsonObject route(String route, JsonObject req) {
        switch (route) {
            case "User/Register": return register(req);
            case "User/Login": return login(req);
            case "User/ForgotPassword": return forgotPassword(req);
            case "User/UpdatePaymentStatus": return updatePaymentStatus(req);
            case "User/ProfileUpdate": return profileUpdate(req);
            case "User/ValidatePlannerCode": return validatePlannerCode(req);
            case "General/AddContactUs": return addContactUs(req);
            case "General/AddForum": return addForum(req);
            case "General/SearchForum": return searchForum(req);
            case "General/DeleteForum": return deleteForum(req);
            case "General/ForumLike": return forumLike(req);
            case "General/GetForumComments": return getForumComments(req);
            case "General/AddForumComment": return addForumComment(req);
            default: return null;
        }
    }

    /** Sends a photo that User/UploadPhoto stored, or 404 for a name it does not hold. */
    private void sendPhoto(HttpExchange exchange, String name) throws IOException {
        Path file = uploadDir.resolve(name).normalize();
        if (name.isEmpty() || !uploadDir.equals(file.getParent()) || !Files.isRegularFile(file)) {
            send(exchange, 404, fail("Not found"));
            return;
        }
        String type = Files.probeContentType(file);
        send(exchange, 200, type == null ? "application/octet-stream" : type, Files.readAllBytes(file));
    }

    private void send(HttpExchange exchange, int status, JsonObject reply) throws IOException {
        send(exchange, status, "application/json; charset=utf-8", gson.toJson(reply).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String contentType, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String queryParam(String rawQuery, String name) {
        if (rawQuery == null) {
            return null;
        }
        for (String pair : rawQuery.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            if (URLDecoder.decode(key, StandardCharsets.UTF_8).equals(name)) {
                return eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            }
        }
        return null;
    }

    private static JsonObject parseObject(byte[] body) {
        String text = new String(body, StandardCharsets.UTF_8).trim();
        if (text.isEmpty()) {
            return new JsonObject();
        }
        return new JsonParser().parse(text).getAsJsonObject();
    }

    /** A string member, or null when it is absent or JSON null. */
    private static String str(JsonObject obj, String name) {
        JsonElement e = obj.get(name);
        return e == null || !e.isJsonPrimitive() ? null : e.getAsString();
    }

    /** An int member given as a number or a numeric string, or null. */
    private static Integer integer(JsonObject obj, String name) {
        JsonElement e = obj.get(name);
        if (e == null || !e.isJsonPrimitive()) {
            return null;
        }
        JsonPrimitive p = e.getAsJsonPrimitive();
        try {
            return p.isNumber() ? p.getAsInt() : Integer.valueOf(p.getAsString().trim());
        } catch (NumberFormatException e2) {
            return null;
        }
    }

    private static boolean isBlank(String s) {
        return s == null || s.trim().isEmpty();
    }

    private static JsonObject reply(boolean result, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("result", result);
        o.addProperty("response", message);
        return o;
    }

    private static JsonObject ok(String message) {
        return reply(true, message);
    }

    private static JsonObject fail(String message) {
        return reply(false, message);
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }

    // ---------------------------------------------------------------- users

    private User userById(Integer id) {
        return id == null ? null : users.get(id);
    }

    private User userByEmail(String email) {
        for (User u : users.values()) {
            if (email != null && u.email.equalsIgnoreCase(email.trim())) {
                return u;
            }
        }
        return null;
    }

    private User userByName(String userName) {
        for (User u : users.values()) {
            if (userName != null && u.userName.equals(userName.trim())) {
                return u;
            }
        }
        return null;
    }

    private static JsonObject customerData(User u) {
        JsonObject o = new JsonObject();
        o.addProperty("id", u.id);
        o.addProperty("firstName", u.firstName);
        o.addProperty("lastName", u.lastName);
        o.addProperty("userName", u.userName);
        o.addProperty("email", u.email);
        o.addProperty("company", u.company);
        o.addProperty("contactNumber", u.contactNumber);
        o.addProperty("profession", u.profession);
        o.addProperty("dob", u.dob);
        o.addProperty("photo", u.photo);
        o.addProperty("isTrial", u.isTrial);
        o.addProperty("paymentStatus", u.paymentStatus);
        o.addProperty("plannerCode", u.plannerCode);
        return o;
    }

    private static JsonObject withUser(JsonObject reply, User u) {
        reply.add("customerData", customerData(u));
        return reply;
    }

    private JsonObject register(JsonObject req) {
        String email = str(req, "email");
        String userName = str(req, "userName");
        String password = str(req, "password");
        String plannerCode = str(req, "plannerCode");
        if (isBlank(email) || isBlank(userName) || isBlank(password)) {
            return fail("Email, user name and password are required");
        }
        if (userByEmail(email) != null) {
            return fail("Email " + email.trim() + " is already registered");
        }
        if (userByName(userName) != null) {
            return fail("User name " + userName.trim() + " is already taken");
        }
        if (plannerCode != null && !plannerCodes.contains(plannerCode.trim())) {
            return fail("Invalid planner code");
        }
        User u = new User();
        u.id = nextUserId++;
        u.firstName = str(req, "firstName");
        u.lastName = str(req, "lastName");
        u.userName = userName.trim();
        u.email = email.trim();
        u.password = password;
        u.company = str(req, "company");
        u.contactNumber = str(req, "contactNumber");
        u.dob = str(req, "dateOfBirth");
        u.profession = str(req, "profession");
        u.photo = str(req, "photo");
        u.plannerCode = plannerCode == null ? null : plannerCode.trim();
        Integer deviceType = integer(req, "deviceType");
        u.deviceType = deviceType == null ? 0 : deviceType;
        Integer isTrial = integer(req, "isTrial");
        u.isTrial = isTrial == null ? 0 : isTrial;
        u.paymentStatus = 0; // The request's paymetStatus is ignored: only UpdatePaymentStatus marks a user paid.
        users.put(u.id, u);
        return withUser(ok("Registration successful"), u);
    }

    private JsonObject login(JsonObject req) {
        User u = userByEmail(str(req, "email"));
        String password = str(req, "password");
        if (u == null || password == null || !u.password.equals(password)) {
            return fail("Invalid email or password");
        }
        return withUser(ok("Login successful"), u);
    }

    private JsonObject forgotPassword(JsonObject req) {
        User u = userByEmail(str(req, "email"));
        if (u == null) {
            return fail("Email is not registered");
        }
        return ok("Password reset instructions sent to " + u.email);
    }

    private JsonObject updatePaymentStatus(JsonObject req) {
        User u = userById(integer(req, "userId"));
        Integer status = integer(req, "status");
        if (u == null) {
            return fail("User not found");
        }
        if (status == null) {
            return fail("Payment status is required");
        }
        u.paymentStatus = status;
        return withUser(ok("Payment status updated"), u);
    }

    private JsonObject profileUpdate(JsonObject req) {
        User u = userById(integer(req, "id"));
        if (u == null) {
            return fail("User not found");
        }
        String password = str(req, "password");
        if (!isBlank(password) && !u.password.equals(str(req, "oldPassword"))) {
            return fail("Current password is incorrect");
        }
        String email = str(req, "email");
        if (email != null) {
            User other = userByEmail(email);
            if (isBlank(email)) {
                return fail("Email is required");
            }
            if (other != null && other != u) {
                return fail("Email " + email.trim() + " is already registered");
            }
        }
        String userName = str(req, "userName");
        if (userName != null) {
            User other = userByName(userName);
            if (isBlank(userName)) {
                return fail("User name is required");
            }
            if (other != null && other != u) {
                return fail("User name " + userName.trim() + " is already taken");
            }
        }
        // Everything is checked: now apply the non-null members.
        if (!isBlank(password)) {
            u.password = password;
        }
        if (email != null) {
            u.email = email.trim();
        }
        if (userName != null) {
            u.userName = userName.trim();
        }
        if (str(req, "firstName") != null) {
            u.firstName = str(req, "firstName");
        }
        if (str(req, "lastName") != null) {
            u.lastName = str(req, "lastName");
        }
        if (str(req, "company") != null) {
            u.company = str(req, "company");
        }
        if (str(req, "contactNumber") != null) {
            u.contactNumber = str(req, "contactNumber");
        }
        if (str(req, "dateOfBirth") != null) {
            u.dob = str(req, "dateOfBirth");
        }
        if (str(req, "profession") != null) {
            u.profession = str(req, "profession");
        }
        if (str(req, "photo") != null) {
            u.photo = str(req, "photo");
        }
        if (integer(req, "deviceType") != null) {
            u.deviceType = integer(req, "deviceType");
        }
        return withUser(ok(isBlank(password) ? "Profile updated" : "Password changed"), u);
    }

    private JsonObject uploadPhoto(String contentType, byte[] body) throws IOException {
        String boundary = Multipart.boundary(contentType);
        Multipart.Part part = boundary == null ? null : Multipart.find(body, boundary, "profilePhoto");
        if (part == null) {
            return fail("No profilePhoto part in the request");
        }
        String extension = "";
        if (part.fileName != null) {
            String base = part.fileName.substring(Math.max(part.fileName.lastIndexOf('/'), part.fileName.lastIndexOf('\\')) + 1);
            int dot = base.lastIndexOf('.');
            if (dot >= 0 && base.substring(dot + 1).matches("[A-Za-z0-9]{1,10}")) {
                extension = base.substring(dot).toLowerCase(Locale.ROOT);
            }
        }
        String storedName = "photo_" + UUID.randomUUID().toString().replace("-", "") + extension;
        Files.write(uploadDir.resolve(storedName), part.data);
        JsonObject reply = ok("Photo uploaded");
        reply.addProperty("photo", storedName);
        return reply;
    }

    private JsonObject validatePlannerCode(JsonObject req) {
        String code = str(req, "plannerCode");
        if (code != null && plannerCodes.contains(code.trim())) {
            return ok("Planner code applied");
        }
        return fail("Invalid planner code");
    }

    private JsonObject addContactUs(JsonObject req) {
        User u = userById(integer(req, "userId"));
        if (u == null) {
            return fail("User not found");
        }
        String subject = str(req, "subject");
        String message = str(req, "message");
        if (isBlank(subject) || isBlank(message)) {
            return fail("Subject and message are required");
        }
        ContactMessage m = new ContactMessage();
        m.userId = u.id;
        m.subject = subject;
        m.message = message;
        contactMessages.add(m);
        return ok("Thank you for contacting us");
    }

    // ---------------------------------------------------------------- forum

    private int commentCount(int forumId) {
        int n = 0;
        for (Comment c : comments) {
            if (c.forumId == forumId) {
                n++;
            }
        }
        return n;
    }

    private JsonObject topicJson(Topic t) {
        User owner = users.get(t.userId);
        JsonObject o = new JsonObject();
        o.addProperty("id", t.id);
        o.addProperty("userId", t.userId);
        o.addProperty("userName", owner == null ? null : owner.userName);
        o.addProperty("userPhoto", owner == null ? null : owner.photo);
        o.addProperty("title", t.title);
        o.addProperty("description", t.description);
        o.addProperty("dateTime", t.dateTime);
        o.addProperty("comments", commentCount(t.id));
        o.addProperty("likes", t.likedBy.size());
        return o;
    }

    private JsonObject addForum(JsonObject req) {
        User u = userById(integer(req, "userId"));
        if (u == null) {
            return fail("User not found");
        }
        String title = str(req, "title");
        if (isBlank(title)) {
            return fail("Title is required");
        }
        Topic t = new Topic();
        t.id = nextTopicId++;
        t.userId = u.id;
        t.title = title;
        t.description = str(req, "description");
        String dateTime = str(req, "dateTime");
        t.dateTime = isBlank(dateTime) ? now() : dateTime;
        topics.put(t.id, t);
        return ok("Forum added");
    }

    private JsonObject searchForum(JsonObject req) {
        Integer userId = integer(req, "userId");
        List<Topic> own = new ArrayList<>();
        for (Topic t : topics.values()) {
            if (userId != null && t.userId == userId) {
                own.add(t);
            }
        }
        JsonArray data = new JsonArray();
        for (int i = own.size() - 1; i >= 0; i--) { // Newest (highest id) first.
            data.add(topicJson(own.get(i)));
        }
        JsonObject reply = ok(own.size() + " forum topic(s) found");
        reply.add("data", data);
        return reply;
    }

    private JsonObject deleteForum(JsonObject req) {
        Topic t = topics.get(integer(req, "forumId"));
        if (t == null) {
            return fail("Forum not found");
        }
        Integer userId = integer(req, "userId");
        if (userId == null || t.userId != userId) {
            return fail("Only the owner can delete this forum");
        }
        topics.remove(t.id);
        comments.removeIf(c -> c.forumId == t.id);
        return ok("Forum deleted");
    }

    private JsonObject forumLike(JsonObject req) {
        Topic t = topics.get(integer(req, "forumId"));
        User u = userById(integer(req, "userId"));
        JsonObject reply;
        if (t == null) {
            reply = fail("Forum not found");
        } else if (u == null) {
            reply = fail("User not found");
        } else if (t.likedBy.add(u.id)) {
            reply = ok("Liked");
        } else {
            reply = fail("You already liked this");
        }
        reply.addProperty("totalLikes", String.valueOf(t == null ? 0 : t.likedBy.size()));
        return reply;
    }

    private JsonObject getForumComments(JsonObject req) {
        Topic t = topics.get(integer(req, "forumId"));
        JsonArray data = new JsonArray();
        JsonObject reply;
        if (t == null) {
            reply = fail("Forum not found");
        } else {
            for (Comment c : comments) { // Kept in the order added.
                if (c.forumId == t.id) {
                    User author = users.get(c.userId);
                    JsonObject o = new JsonObject();
                    o.addProperty("id", c.id);
                    o.addProperty("forumId", c.forumId);
                    o.addProperty("userId", c.userId);
                    o.addProperty("userName", author == null ? null : author.userName);
                    o.addProperty("comment", c.comment);
                    o.addProperty("dateTime", c.dateTime);
                    data.add(o);
                }
            }
            reply = ok(data.size() + " comment(s)");
        }
        reply.add("data", data);
        return reply;
    }

    private JsonObject addForumComment(JsonObject req) {
        Topic t = topics.get(integer(req, "forumId"));
        User u = userById(integer(req, "userId"));
        String text = str(req, "comment");
        if (isBlank(text)) {
            return fail("Comment cannot be empty");
        }
        if (t == null) {
            return fail("Forum not found");
        }
        if (u == null) {
            return fail("User not found");
        }
        Comment c = new Comment();
        c.id = nextCommentId++;
        c.forumId = t.id;
        c.userId = u.id;
        c.comment = text;
        c.dateTime = now();
        comments.add(c);
        return ok("Comment added");
    }
}

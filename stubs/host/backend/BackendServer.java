// Stand-in for the app's backend: the "user/..." and "locationapi/1116/nearme" API over HTTP on 127.0.0.1, state in memory.
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;

/**
 * Products, option groups, offers, feedback options, cities and outlets come from catalogue.json
 * (path relative to the project root); users, OTPs, devices, feedback, ratings and favourites are
 * kept in memory and start empty on every start().
 */
public class BackendServer {

    private static final String CATALOGUE = "stubs/host/backend/catalogue.json";
    private static final String PREFIX = "/api/";
    /** Fixed average speeds behind the travel times of nearme: 30 km/h driving, 5 km/h walking. */
    private static final double DRIVING_KMH = 30.0;
    private static final double WALKING_KMH = 5.0;
    private static final double EARTH_RADIUS_KM = 6371.0;

    private static class User {
        int id;
        String name;
        String mobileNo;
        String emailId;
        String password;
        int cityId;
        boolean verified;
    }

    private final Gson gson = new Gson();
    private final Random random = new Random();
    private final JsonObject catalogue;
    private final String picture;
    private final HttpServer server;
    private final List<User> users = new ArrayList<>();
    private final Map<String, String> lastOtps = new HashMap<>();
    private final List<String> devices = new ArrayList<>();
    private final List<JsonObject> feedbacks = new ArrayList<>();
    private final List<JsonObject> ratings = new ArrayList<>();
    private final Map<Integer, Set<Integer>> favourites = new HashMap<>();

    private BackendServer() throws IOException {
        try (Reader reader = Files.newBufferedReader(Paths.get(CATALOGUE), StandardCharsets.UTF_8)) {
            catalogue = JsonParser.parseReader(reader).getAsJsonObject();
        }
        picture = catalogue.get("picture").getAsString();
        for (JsonElement product : catalogue.getAsJsonArray("products")) {
            product.getAsJsonObject().addProperty("images", picture);
            product.getAsJsonObject().addProperty("thumbnail", picture);
        }
        for (JsonElement group : catalogue.getAsJsonArray("optionGroups")) {
            for (JsonElement option : group.getAsJsonObject().getAsJsonArray("options")) {
                option.getAsJsonObject().addProperty("imageContent", picture);
            }
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext(PREFIX, this::handle);
        server.start();
    }

    /** Binds 127.0.0.1 on a free port with fresh state. */
    public static BackendServer start() {
        try {
            return new BackendServer();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + PREFIX;
    }

    /** The last OTP sent to that number, or null. */
    public synchronized String lastOtp(String mobileNo) {
        return lastOtps.get(mobileNo);
    }

    public void stop() {
        server.stop(0);
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath().substring(PREFIX.length());
            Object answer;
            try {
                JsonObject body = new JsonObject();
                if ("POST".equals(exchange.getRequestMethod())) {
                    JsonElement json = JsonParser.parseReader(new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8));
                    if (json.isJsonObject()) {
                        body = json.getAsJsonObject();
                    }
                }
                answer = "POST".equals(exchange.getRequestMethod()) ? post(path, body) : get(path);
            } catch (RuntimeException e) {
                send(exchange, 400, null);
                return;
            }
            send(exchange, answer == null ? 404 : 200, answer == null ? null : gson.toJson(answer));
        } finally {
            exchange.close();
        }
    }

    private static void send(HttpExchange exchange, int code, String json) throws IOException {
        if (json == null) {
            exchange.sendResponseHeaders(code, -1);
            return;
        }
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private Object post(String path, JsonObject in) {
        switch (path) {
            case "user/registrationUser": return register(in);
            case "user/otpLogin": return otpLogin(in);
            case "user/mobilnoValidate": return validateOtp(in);
            case "user/Login": return login(in);
            case "user/changePassword": return changePassword(in);
            case "user/getProfile": return profile(in);
            case "user/saveOrUpdateFeedback": feedbacks.add(in); return feedbacks.size();
            case "user/saveOrUpdateProductRating": ratings.add(in); return ratings.size();
            case "user/saveOrUpdateFavouriteProduct": return favourite(in);
            case "user/getAllProducts": return products(intOf(in, "userId"), false);
            case "locationapi/1116/nearme": return nearMe(in);
            default: return null;
        }
    }

    private Object get(String path) {
        switch (path) {
            case "user/getFlavorAndType": return catalogue.get("optionGroups");
            case "user/getSpecialOffer": return catalogue.get("offers");
            case "user/feedBackMaster": return catalogue.get("feedbackOptions");
            case "user/getCityList": return catalogue.get("cities");
            default: break;
        }
        if (path.startsWith("user/insertDeviceId/")) {
            String deviceId = path.substring("user/insertDeviceId/".length());
            if (!devices.contains(deviceId)) {
                devices.add(deviceId);
            }
            return devices.indexOf(deviceId) + 1;
        }
        if (path.startsWith("user/getFavouriteList/")) {
            return products(Integer.parseInt(path.substring("user/getFavouriteList/".length())), true);
        }
        if (path.matches(".+\\.(jpg|jpeg|png)")) {
            JsonObject image = new JsonObject();
            image.addProperty("Image", picture);
            return image;
        }
        return null;
    }

    private static JsonObject reply(int code, String message) {
        JsonObject reply = new JsonObject();
        reply.addProperty("responsecode", code);
        reply.addProperty("responsemessage", message);
        return reply;
    }

    private static String textOf(JsonObject in, String key) {
        JsonElement value = in.get(key);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }

    private static int intOf(JsonObject in, String key) {
        JsonElement value = in.get(key);
        return value == null || value.isJsonNull() ? 0 : value.getAsInt();
    }

    private User userByMobile(String mobileNo) {
        for (User user : users) {
            if (user.mobileNo != null && user.mobileNo.equals(mobileNo)) {
                return user;
            }
        }
        return null;
    }

    private User userById(int id) {
        return id > 0 && id <= users.size() ? users.get(id - 1) : null;
    }

    /** The OTP goes out as an SMS from NVTMOB would; here it is printed and kept per number. */
    private void sendOtp(String mobileNo) {
        String otp = String.format(Locale.US, "%04d", random.nextInt(10000));
        lastOtps.put(mobileNo, otp);
        System.out.println("SMS from NVTMOB to " + mobileNo + ": Your OTP is " + otp);
    }

    private JsonObject register(JsonObject in) {
        String mobileNo = textOf(in, "mobileNo");
        User user = userByMobile(mobileNo);
        if (user != null && user.verified) {
            return reply(0, "Mobile number already registered");
        }
        if (user == null) {
            user = new User();
            users.add(user);
            user.id = users.size();
            user.mobileNo = mobileNo;
        }
        user.name = textOf(in, "name");
        user.emailId = textOf(in, "emailId");
        user.password = textOf(in, "password");
        user.cityId = intOf(in, "cityId");
        sendOtp(mobileNo);
        return reply(user.id, "OTP sent to " + mobileNo);
    }

    private JsonObject otpLogin(JsonObject in) {
        String mobileNo = textOf(in, "mobileNo");
        User user = userByMobile(mobileNo);
        if (user == null) {
            return reply(0, "Mobile number not registered");
        }
        sendOtp(mobileNo);
        return reply(user.id, "OTP sent to " + mobileNo);
    }

    /** otpType 1 registers (and marks the number verified), 2 logs in, 3 recovers the password. */
    private JsonObject validateOtp(JsonObject in) {
        String mobileNo = textOf(in, "mobileNo");
        User user = userByMobile(mobileNo);
        String otp = lastOtps.get(mobileNo);
        if (user == null || otp == null || !otp.equals(textOf(in, "otp"))) {
            return reply(0, "Invalid OTP");
        }
        if (intOf(in, "otpType") == 1) {
            user.verified = true;
        }
        return reply(user.id, "OTP verified");
    }

    private JsonObject login(JsonObject in) {
        User user = userByMobile(textOf(in, "mobileNo"));
        if (user == null || user.password == null || !user.password.equals(textOf(in, "password"))) {
            return reply(0, "Invalid mobile number or password");
        }
        return reply(user.id, "Login successful");
    }

    /** isChangePassword 1 checks the old password first; 0 (after a forgot-password OTP) just sets the new one. */
    private JsonObject changePassword(JsonObject in) {
        User user = userById(intOf(in, "userId"));
        if (user == null) {
            return reply(0, "User not found");
        }
        if (intOf(in, "isChangePassword") == 1 && (user.password == null || !user.password.equals(textOf(in, "oldPassword")))) {
            return reply(0, "Old password is wrong");
        }
        user.password = textOf(in, "newPassword");
        return reply(user.id, "Password changed successfully");
    }

    private JsonObject profile(JsonObject in) {
        User user = userById(intOf(in, "userId"));
        if (user == null) {
            return null;
        }
        JsonObject profile = new JsonObject();
        profile.addProperty("userId", user.id);
        profile.addProperty("name", user.name);
        profile.addProperty("mobileNo", user.mobileNo);
        profile.addProperty("isMobileVerified", user.verified ? 1 : 0);
        profile.addProperty("emailId", user.emailId);
        profile.addProperty("isEmailVerified", 0);
        profile.addProperty("cityId", user.cityId);
        return profile;
    }

    /** isFavourite 1 saves the product as the user's favourite, 0 removes it; both answer 1. */
    private int favourite(JsonObject in) {
        Set<Integer> saved = favourites.computeIfAbsent(intOf(in, "userId"), id -> new HashSet<>());
        if (intOf(in, "isFavourite") == 1) {
            saved.add(intOf(in, "productId"));
        } else {
            saved.remove(intOf(in, "productId"));
        }
        return 1;
    }

    /** Every product (or only the favourites), isWishList marking the user's favourites. */
    private JsonArray products(int userId, boolean favouritesOnly) {
        Set<Integer> saved = favourites.getOrDefault(userId, new HashSet<>());
        JsonArray answer = new JsonArray();
        for (JsonElement element : catalogue.getAsJsonArray("products")) {
            JsonObject product = element.getAsJsonObject().deepCopy();
            boolean wished = saved.contains(product.get("id").getAsInt());
            if (wished || !favouritesOnly) {
                product.addProperty("isWishList", wished);
                answer.add(product);
            }
        }
        return answer;
    }

    /** The outlets within radius km of the point, nearest first; assettype is not filtered on. */
    private JsonObject nearMe(JsonObject in) {
        double latitude = in.get("latitude").getAsDouble();
        double longitude = in.get("longitude").getAsDouble();
        double radius = in.get("radius").getAsDouble();
        List<JsonObject> near = new ArrayList<>();
        for (JsonElement element : catalogue.getAsJsonArray("outlets")) {
            JsonObject outlet = element.getAsJsonObject().deepCopy();
            double km = distanceKm(latitude, longitude, outlet);
            if (km <= radius) {
                String distance = String.format(Locale.US, "%.1f km", km);
                outlet.addProperty("drivingDistance", distance);
                outlet.addProperty("walkingDistance", distance);
                outlet.addProperty("drivingTime", minutes(km, DRIVING_KMH));
                outlet.addProperty("walkingTime", minutes(km, WALKING_KMH));
                near.add(outlet);
            }
        }
        near.sort(Comparator.comparingDouble(outlet -> distanceKm(latitude, longitude, outlet)));
        JsonArray cartData = new JsonArray();
        for (JsonObject outlet : near) {
            outlet.addProperty("markerPostion", cartData.size());
            cartData.add(outlet);
        }
        JsonObject answer = new JsonObject();
        answer.add("cartdata", cartData);
        answer.addProperty("responsecode", 1);
        return answer;
    }

    private static String minutes(double km, double kmPerHour) {
        long minutes = Math.max(1, Math.round(km / kmPerHour * 60));
        return minutes + (minutes == 1 ? " min" : " mins");
    }

    /** Great-circle (haversine) distance to the outlet; driving and walking both use it as the route length. */
    private static double distanceKm(double lat1, double lon1, JsonObject outlet) {
        double lat2 = outlet.get("latitude").getAsDouble();
        double lon2 = outlet.get("longitude").getAsDouble();
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 2 * EARTH_RADIUS_KM * Math.asin(Math.sqrt(a));
    }
}

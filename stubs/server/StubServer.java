// Stand-in for the app's servers (config, update check, activation, weather, calendar, news page): a small HTTP
// server on this machine that answers every endpoint the app calls from the data files in data/ and its own logic.
// Run: java stubs/server/StubServer.java [port (8808)] [data dir (stubs/server/data)] [report file
// (target/stub-server/reports.log)]; then start the app with -Dstub.server=http://127.0.0.1:<port>/
// Reports (activation, live-report switch) are appended to the report file and printed.
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.TextStyle;
import java.time.temporal.IsoFields;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class StubServer {
    static Path data;
    static Path reportFile;
    static final Set<String> activated = new HashSet<>();
    static final String[] ANIMALS = {"Rat", "Ox", "Tiger", "Rabbit", "Dragon", "Snake", "Horse", "Goat", "Monkey",
            "Rooster", "Dog", "Pig"};

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8808;
        data = Paths.get(args.length > 1 ? args[1] : "stubs/server/data");
        reportFile = Paths.get(args.length > 2 ? args[2] : "target/stub-server/reports.log");
        Files.createDirectories(reportFile.toAbsolutePath().getParent());
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", StubServer::handle);
        server.start();
        System.out.println("stub server on http://127.0.0.1:" + port + "/ data " + data.toAbsolutePath()
                + " reports " + reportFile.toAbsolutePath());
    }

    static void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getRawPath();
        Map<String, String> p = parseQuery(ex.getRequestURI().getRawQuery());
        if ("POST".equals(ex.getRequestMethod())) {
            p.putAll(parseQuery(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
        }
        int status = 200;
        String type = "application/json; charset=utf-8";
        String body;
        try {
            switch (path) {
                // ---- clean config (com.gardetro.utils.ServiceUrls, utils/net/ServiceUrls) ----
                case "/CleanMaster/sendUpload_weatherpocket":
                case "/CleanMaster/sendUpload_weatherlazy":
                    body = activate(path, p);
                    break;
                case "/AppStore/getIsUpdate":
                    body = checkUpdate(p);
                    break;
                case "/index/clearTool":
                    body = configOf("clear_tool", p);
                    break;
                case "/data":
                    body = configOf("auto_scan", p);
                    break;
                case "/cleanPackage/getSwitch":
                    body = configOf("switch", p);
                    break;
                case "/CleanPackage/getVideoApps":
                    body = configOf("video_apps", p);
                    break;
                case "/CleanPackage/getResultPageConf":
                    body = configOf("result_page", p);
                    break;
                // ---- weather (WeatherApi) ----
                case "/WeatherForApps/getHotCity":
                    body = hotCities();
                    break;
                case "/WeatherForApps/weatherInfo":
                    body = weatherInfo(p.get("city_code"));
                    break;
                case "/WeatherForApps/weatherInfoMulti":
                    body = weatherInfoMulti(p.getOrDefault("city_codes", ""));
                    break;
                case "/WeatherForApps/getLocation":
                    body = location(p.get("latitude"), p.get("longitude"));
                    break;
                case "/WeatherForApps/searchCity":
                    body = searchCity(p.getOrDefault("search", ""));
                    break;
                case "/WeatherForApps/WeatherForecast":
                    body = envelope(Json.parse(read("weather_notice.json")));
                    break;
                case "/LiveReport/setSwitch":
                    body = liveReportSwitch(p);
                    break;
                case "/Calendar/info":
                    body = calendarInfo(p.get("year"), p.get("month"), p.get("day"));
                    break;
                case "/Calendar/zodiacInfo":
                    body = zodiacInfo(p.getOrDefault("zodiac", ""));
                    break;
                // ---- news page ----
                case "/html/client/fakebag/news/index.html":
                    type = "text/html; charset=utf-8";
                    body = read("news/index.html");
                    break;
                default:
                    status = 404;
                    body = error(404, "no such endpoint: " + path);
            }
        } catch (RuntimeException e) {
            status = 500;
            body = error(500, String.valueOf(e));
        }
        System.out.println(ex.getRequestMethod() + " " + ex.getRequestURI() + " " + p + " -> " + status);
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    // ---------------------------------------------------------------- clean config

    /** Records the activation; the answer says whether this device (android_id, else m, else oaid) is new. */
    static String activate(String path, Map<String, String> p) {
        Map<String, Object> report = new LinkedHashMap<>(p);
        String device = firstNonEmpty(p.get("android_id"), p.get("m"), p.get("oaid"), "unknown");
        boolean first;
        synchronized (activated) {
            first = activated.add(device);
        }
        report.put("first", first);
        record(path, report);
        Map<String, Object> entry = new LinkedHashMap<>();
        entry.put("device", device);
        entry.put("first", first);
        return envelope(List.of(entry));
    }

    /** The entry of the asking package (pname) in data/config/<name>.json; an error when pname is missing or unknown. */
    @SuppressWarnings("unchecked")
    static String configOf(String name, Map<String, String> p) {
        Object entry = ((Map<String, Object>) Json.parse(read("config/" + name + ".json"))).get(p.get("pname"));
        return entry != null ? envelope(entry) : error(404, "unknown pname: " + p.get("pname"));
    }

    /** The newest version from data/config/update.json when it is newer than the asking vc, else nothing. */
    @SuppressWarnings("unchecked")
    static String checkUpdate(Map<String, String> p) {
        Map<String, Object> latest = (Map<String, Object>) Json.parse(read("config/update.json"));
        long asked = parseLong(p.get("vc"), 0);
        long newest = ((Number) latest.get("version_code")).longValue();
        return envelope(asked < newest ? List.of(latest) : List.of());
    }

    // ---------------------------------------------------------------- weather

    @SuppressWarnings("unchecked")
    static List<Map<String, Object>> cities() {
        return (List<Map<String, Object>>) Json.parse(read("cities.json"));
    }

    static Map<String, Object> cityOut(Map<String, Object> c) {
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("city_code", c.get("city_code"));
        out.put("city_name", c.get("city_name"));
        out.put("province", c.get("province"));
        return out;
    }

    static String hotCities() {
        List<Object> hot = new ArrayList<>();
        for (Map<String, Object> c : cities()) {
            if (Boolean.TRUE.equals(c.get("hot"))) {
                hot.add(cityOut(c));
            }
        }
        return envelope(hot);
    }

    /** The city's weather from data/weather.json, with the forecast dated from today. */
    @SuppressWarnings("unchecked")
    static Map<String, Object> weatherOf(String code) {
        Map<String, Object> all = (Map<String, Object>) Json.parse(read("weather.json"));
        Map<String, Object> w = (Map<String, Object>) all.get(code);
        if (w == null) {
            return null;
        }
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("city_code", code);
        for (Map<String, Object> c : cities()) {
            if (code.equals(c.get("city_code"))) {
                out.put("city_name", c.get("city_name"));
            }
        }
        out.putAll(w);
        LocalDate day = LocalDate.now();
        List<Object> forecast = new ArrayList<>();
        for (Object o : (List<Object>) w.get("forecast")) {
            Map<String, Object> d = new LinkedHashMap<>();
            d.put("date", day.format(DateTimeFormatter.ofPattern("MM-dd")) + " "
                    + day.getDayOfWeek().getDisplayName(TextStyle.SHORT, Locale.ENGLISH));
            d.putAll((Map<String, Object>) o);
            forecast.add(d);
            day = day.plusDays(1);
        }
        out.put("forecast", forecast);
        out.put("update_time", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm")));
        return out;
    }

    static String weatherInfo(String code) {
        Map<String, Object> w = code == null ? null : weatherOf(code);
        return w == null ? error(404, "unknown city code: " + code) : envelope(w);
    }

    static String weatherInfoMulti(String codes) {
        List<Object> list = new ArrayList<>();
        for (String code : codes.split(",")) {
            Map<String, Object> w = weatherOf(code.trim());
            if (w != null) {
                list.add(w);
            }
        }
        return envelope(list);
    }

    /** The city nearest to the point. */
    static String location(String lat, String lon) {
        double la, lo;
        try {
            la = Double.parseDouble(lat);
            lo = Double.parseDouble(lon);
        } catch (RuntimeException e) {
            return error(400, "latitude and longitude must be numbers");
        }
        Map<String, Object> best = null;
        double bestDist = Double.MAX_VALUE;
        for (Map<String, Object> c : cities()) {
            double d = distanceKm(la, lo, ((Number) c.get("lat")).doubleValue(), ((Number) c.get("lon")).doubleValue());
            if (d < bestDist) {
                bestDist = d;
                best = c;
            }
        }
        return envelope(cityOut(best));
    }

    static double distanceKm(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLon / 2), 2);
        return 6371 * 2 * Math.asin(Math.sqrt(a));
    }

    /** Cities whose name, province or code contains any of the comma-separated words. */
    static String searchCity(String search) {
        List<Object> found = new ArrayList<>();
        for (Map<String, Object> c : cities()) {
            for (String word : search.toLowerCase(Locale.ROOT).split(",")) {
                word = word.trim();
                if (!word.isEmpty() && (String.valueOf(c.get("city_name")).toLowerCase(Locale.ROOT).contains(word)
                        || String.valueOf(c.get("province")).toLowerCase(Locale.ROOT).contains(word)
                        || String.valueOf(c.get("city_code")).contains(word))) {
                    found.add(cityOut(c));
                    break;
                }
            }
        }
        return envelope(found);
    }

    static String liveReportSwitch(Map<String, String> p) {
        if (!"0".equals(p.get("off")) && !"1".equals(p.get("off"))) {
            return error(400, "off must be 0 or 1");
        }
        record("/LiveReport/setSwitch", new LinkedHashMap<>(p));
        return envelope(new LinkedHashMap<>(p));
    }

    // ---------------------------------------------------------------- calendar

    /** Facts computed from the asked date, plus the festivals of data/festivals.json on that day. */
    @SuppressWarnings("unchecked")
    static String calendarInfo(String year, String month, String day) {
        LocalDate date;
        try {
            date = LocalDate.of(Integer.parseInt(year), Integer.parseInt(month), Integer.parseInt(day));
        } catch (RuntimeException e) {
            return error(400, "bad date: " + year + "-" + month + "-" + day);
        }
        Map<String, Object> festivals = (Map<String, Object>) Json.parse(read("festivals.json"));
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("date", date.format(DateTimeFormatter.ofPattern("d MMMM yyyy", Locale.ENGLISH)));
        info.put("weekday", date.getDayOfWeek().getDisplayName(TextStyle.FULL, Locale.ENGLISH));
        info.put("day_of_year", date.getDayOfYear());
        info.put("week_of_year", date.get(IsoFields.WEEK_OF_WEEK_BASED_YEAR));
        info.put("days_in_month", date.lengthOfMonth());
        info.put("leap_year", date.isLeapYear());
        info.put("zodiac", animalOf(date.getYear()));
        info.put("constellation", starSign(date.getMonthValue(), date.getDayOfMonth()));
        List<Object> today = new ArrayList<>();
        Object fixed = festivals.get(date.format(DateTimeFormatter.ofPattern("MM-dd")));
        if (fixed != null) {
            today.addAll((List<Object>) fixed);
        }
        info.put("festivals", today);
        return envelope(info);
    }

    /** The zodiac animal of the Gregorian year (2020 = Rat). */
    static String animalOf(int year) {
        return ANIMALS[Math.floorMod(year - 2020, 12)];
    }

    static String starSign(int month, int day) {
        String[] signs = {"Capricorn", "Aquarius", "Pisces", "Aries", "Taurus", "Gemini", "Cancer", "Leo", "Virgo",
                "Libra", "Scorpio", "Sagittarius", "Capricorn"};
        int[] firstDay = {20, 19, 21, 20, 21, 21, 23, 23, 23, 23, 22, 22};
        return day < firstDay[month - 1] ? signs[month - 1] : signs[month];
    }

    /** The fortune of an animal, asked by name or by year. */
    @SuppressWarnings("unchecked")
    static String zodiacInfo(String zodiac) {
        String animal = zodiac.matches("\\d{1,4}") ? animalOf(Integer.parseInt(zodiac)) : zodiac;
        Map<String, Object> all = (Map<String, Object>) Json.parse(read("zodiac.json"));
        for (Map.Entry<String, Object> e : all.entrySet()) {
            if (e.getKey().equalsIgnoreCase(animal)) {
                Map<String, Object> out = new LinkedHashMap<>();
                out.put("zodiac", e.getKey());
                out.putAll((Map<String, Object>) e.getValue());
                return envelope(out);
            }
        }
        return error(404, "unknown zodiac: " + zodiac);
    }

    // ---------------------------------------------------------------- helpers

    static String envelope(Object data) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("code", 0);
        m.put("errno", 0);
        m.put("msg", "");
        m.put("data", data);
        return Json.write(m);
    }

    static String error(int code, String msg) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("code", code);
        m.put("errno", code);
        m.put("msg", msg);
        return Json.write(m);
    }

    static synchronized void record(String path, Map<String, Object> params) {
        String line = LocalDateTime.now() + " " + path + " " + Json.write(params);
        System.out.println("REPORT " + line);
        try {
            Files.writeString(reportFile, line + "\n", StandardCharsets.UTF_8, StandardOpenOption.CREATE,
                    StandardOpenOption.APPEND);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    static String read(String name) {
        try {
            return Files.readString(data.resolve(name));
        } catch (IOException e) {
            throw new RuntimeException("missing data file " + name, e);
        }
    }

    static Map<String, String> parseQuery(String q) {
        Map<String, String> m = new LinkedHashMap<>();
        if (q == null || q.isEmpty()) {
            return m;
        }
        for (String pair : q.split("&")) {
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i);
            String v = i < 0 ? "" : pair.substring(i + 1);
            m.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return m;
    }

    static String firstNonEmpty(String... values) {
        for (String v : values) {
            if (v != null && !v.isEmpty()) {
                return v;
            }
        }
        return null;
    }

    static long parseLong(String s, long def) {
        try {
            return Long.parseLong(s);
        } catch (RuntimeException e) {
            return def;
        }
    }

    /** Just enough JSON: objects (insertion-ordered maps), arrays, strings, numbers, booleans, null. */
    static final class Json {
        private final String s;
        private int i;

        private Json(String s) {
            this.s = s;
        }

        static Object parse(String text) {
            Json j = new Json(text);
            Object v = j.value();
            j.ws();
            if (j.i != text.length()) {
                throw new IllegalArgumentException("trailing text at " + j.i);
            }
            return v;
        }

        private void ws() {
            while (i < s.length() && Character.isWhitespace(s.charAt(i))) {
                i++;
            }
        }

        private Object value() {
            ws();
            char c = s.charAt(i);
            if (c == '{') {
                Map<String, Object> m = new LinkedHashMap<>();
                i++;
                ws();
                if (s.charAt(i) == '}') {
                    i++;
                    return m;
                }
                while (true) {
                    ws();
                    String k = string();
                    ws();
                    expect(':');
                    m.put(k, value());
                    ws();
                    if (s.charAt(i) == ',') {
                        i++;
                    } else {
                        expect('}');
                        return m;
                    }
                }
            }
            if (c == '[') {
                List<Object> l = new ArrayList<>();
                i++;
                ws();
                if (s.charAt(i) == ']') {
                    i++;
                    return l;
                }
                while (true) {
                    l.add(value());
                    ws();
                    if (s.charAt(i) == ',') {
                        i++;
                    } else {
                        expect(']');
                        return l;
                    }
                }
            }
            if (c == '"') {
                return string();
            }
            if (s.startsWith("true", i)) {
                i += 4;
                return Boolean.TRUE;
            }
            if (s.startsWith("false", i)) {
                i += 5;
                return Boolean.FALSE;
            }
            if (s.startsWith("null", i)) {
                i += 4;
                return null;
            }
            int start = i;
            while (i < s.length() && "+-0123456789.eE".indexOf(s.charAt(i)) >= 0) {
                i++;
            }
            String num = s.substring(start, i);
            if (num.isEmpty()) {
                throw new IllegalArgumentException("unexpected '" + c + "' at " + start);
            }
            return num.matches("-?\\d+") ? (Number) Long.parseLong(num) : (Number) Double.parseDouble(num);
        }

        private String string() {
            expect('"');
            StringBuilder b = new StringBuilder();
            while (s.charAt(i) != '"') {
                char c = s.charAt(i++);
                if (c == '\\') {
                    char e = s.charAt(i++);
                    switch (e) {
                        case 'n': b.append('\n'); break;
                        case 't': b.append('\t'); break;
                        case 'r': b.append('\r'); break;
                        case 'b': b.append('\b'); break;
                        case 'f': b.append('\f'); break;
                        case 'u': b.append((char) Integer.parseInt(s.substring(i, i + 4), 16)); i += 4; break;
                        default: b.append(e);
                    }
                } else {
                    b.append(c);
                }
            }
            i++;
            return b.toString();
        }

        private void expect(char c) {
            if (s.charAt(i) != c) {
                throw new IllegalArgumentException("expected '" + c + "' at " + i);
            }
            i++;
        }

        @SuppressWarnings("unchecked")
        static String write(Object v) {
            if (v == null) {
                return "null";
            }
            if (v instanceof Map) {
                StringBuilder b = new StringBuilder("{");
                for (Map.Entry<String, Object> e : ((Map<String, Object>) v).entrySet()) {
                    if (b.length() > 1) {
                        b.append(',');
                    }
                    b.append(write(e.getKey())).append(':').append(write(e.getValue()));
                }
                return b.append('}').toString();
            }
            if (v instanceof List) {
                StringBuilder b = new StringBuilder("[");
                for (Object o : (List<Object>) v) {
                    if (b.length() > 1) {
                        b.append(',');
                    }
                    b.append(write(o));
                }
                return b.append(']').toString();
            }
            if (v instanceof Number || v instanceof Boolean) {
                return String.valueOf(v);
            }
            StringBuilder b = new StringBuilder("\"");
            for (char c : v.toString().toCharArray()) {
                if (c == '"' || c == '\\') {
                    b.append('\\').append(c);
                } else if (c < 0x20) {
                    b.append(String.format("\\u%04x", (int) c));
                } else {
                    b.append(c);
                }
            }
            return b.append('"').toString();
        }
    }
}

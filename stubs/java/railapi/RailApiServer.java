/*
 * Stand-in for the rail API server that the app asks (ApiKeys.URL_BASE), which can't be reached
 * here. A small HTTP server on 127.0.0.1 answers the app's paths from its own data file
 * (stubs/railapi/rail-data.txt, read again on every request) and the clock: every answer is
 * worked out from that data and the request. The body carries "response_code", as the app reads.
 *
 * Run on its own: java -cp target/classes railapi.RailApiServer [data file] [port]
 */
package railapi;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class RailApiServer {

    static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("dd-MM-yyyy");
    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("HH:mm");
    static final DateTimeFormatter SHORT_DATE = DateTimeFormatter.ofPattern("d MMM yyyy", Locale.ENGLISH);
    static final String[] DAYS = {"MON", "TUE", "WED", "THU", "FRI", "SAT", "SUN"};

    public static void main(String[] args) throws IOException {
        File data = new File(args.length > 0 ? args[0] : "stubs/railapi/rail-data.txt");
        int port = args.length > 1 ? Integer.parseInt(args[1]) : 8089;
        HttpServer server = start(data, port);
        System.out.println("Rail API stand-in on http://127.0.0.1:" + server.getAddress().getPort() + "/v2/");
    }

    /** Starts the server on 127.0.0.1; port 0 takes a free one. */
    public static HttpServer start(final File data, int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> {
            String body;
            try {
                body = answer(new Data(data), exchange.getRequestURI().getRawPath(), LocalDateTime.now());
            } catch (RuntimeException | UnsupportedEncodingException e) {
                body = code(400);
            }
            reply(exchange, body);
        });
        server.start();
        return server;
    }

    static void reply(HttpExchange exchange, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /**
     * The raw path is the endpoint's name followed by name/value pairs, each segment decoded on its
     * own (so an escaped slash stays inside its value); an empty segment counts as a value.
     */
    static String answer(Data data, String path, LocalDateTime now) throws UnsupportedEncodingException {
        List<String> parts = new ArrayList<>();
        for (String part : path.replaceFirst("^/(v2/)?", "").split("/")) {
            parts.add(URLDecoder.decode(part.replace("+", "%2B"), "UTF-8"));
        }
        Map<String, String> p = new HashMap<>();
        for (int i = 1; i + 1 < parts.size(); i += 2) {
            p.put(parts.get(i), parts.get(i + 1).trim());
        }
        switch (parts.get(0)) {
            case "live": return live(data, data.train(p.get("train")), LocalDate.parse(p.get("date"), DATE), now);
            case "route": return route(data, data.train(p.get("train")));
            case "pnr-status": return pnr(data, data.pnrs.get(p.get("pnr")), now.toLocalDate());
            case "arrivals": return arrivals(data, p.get("station").toUpperCase(), Integer.parseInt(p.get("hours")), now);
            case "between": return between(data, p.get("source").toUpperCase(), p.get("dest").toUpperCase());
            case "check-seat": return seats(data, p);
            case "fare": return fare(data, p);
            case "cancelled": return cancelled(data, p.get("date"));
            case "rescheduled": return rescheduled(data, p.get("date"));
            case "name-to-code": return stations(data, p.get("station"), false, true);
            case "code-to-name": return stations(data, p.get("code"), true, true);
            case "suggest-station": return stations(data, p.get("name"), false, false);
            case "suggest-train": return suggestTrains(data, p.get("train").toUpperCase());
            default: return code(404);
        }
    }

    static String live(Data data, Train train, LocalDate date, LocalDateTime now) {
        if (train == null) {
            return obj("response_code", "404", "position", q(""));
        }
        if (!train.runsOn(date)) {
            return obj("response_code", "210", "position", q(train.name + " does not run on " + date.format(DATE)));
        }
        List<String> route = new ArrayList<>();
        Stop current = train.stops.get(0);
        boolean started = false;
        for (int i = 0; i < train.stops.size(); i++) {
            Stop stop = train.stops.get(i);
            boolean first = i == 0, last = i == train.stops.size() - 1;
            // Actual times in this stub are the scheduled ones shifted by the train's single delay
            // from the data file. That delay is the same at every stop and is repeated in each
            // status line, unlike a live running-status service, where lateness differs from stop
            // to stop.
            LocalDateTime arr = first ? null : stop.arrival(date).plusMinutes(train.delay);
            LocalDateTime dep = last ? null : stop.departure(date).plusMinutes(train.delay);
            boolean departed = dep != null && !now.isBefore(dep);
            boolean arrived = first ? departed : !now.isBefore(arr);
            if (arrived) {
                current = stop;
                started = true;
            }
            LocalDateTime arrOrDep = first ? dep : arr;
            route.add(obj("station", data.station(stop.code),
                    "has_arrived", String.valueOf(arrived), "has_departed", String.valueOf(departed),
                    "scharr", q(first ? "Source" : stop.arr), "schdep", q(last ? "Destination" : stop.dep),
                    "actarr", q(first ? "Source" : arr.format(TIME)), "actdep", q(last ? "Destination" : dep.format(TIME)),
                    "scharr_date", q(stop.day(date).format(SHORT_DATE)),
                    "actarr_date", q(arrOrDep.toLocalDate().format(SHORT_DATE)),
                    "status", q(train.delay + " mins late")));
        }
        String name = data.stations.get(current.code) + " (" + current.code + ")";
        Stop end = train.stops.get(train.stops.size() - 1);
        String position;
        if (!started) {
            position = "Train has not started from " + name + " yet, expected to leave late by " + train.delay + " mins.";
        } else if (current == end) {
            position = "Train has reached Destination " + name + ", " + train.delay + " mins late.";
        } else {
            position = "Train is at or has departed from " + name + ", late by " + train.delay + " mins.";
        }
        return obj("response_code", "200", "position", q(position), "current_station", data.station(current.code),
                "train", trainObj(train), "route", arr(route));
    }

    static String route(Data data, Train train) {
        if (train == null) {
            return code(404);
        }
        List<String> route = new ArrayList<>();
        for (Stop stop : train.stops) {
            boolean ends = stop.arr.equals("SOURCE") || stop.dep.equals("DEST");
            long halt = ends ? -1 : Math.floorMod(minutes(stop.arr, stop.dep), 1440);
            route.add(obj("station", data.station(stop.code), "scharr", q(stop.arr), "schdep", q(stop.dep),
                    "distance", String.valueOf(stop.km), "day", String.valueOf(stop.day), "halt", String.valueOf(halt)));
        }
        return obj("response_code", "200", "train", trainObj(train), "route", arr(route));
    }

    static String pnr(Data data, String[] b, LocalDate today) {
        if (b == null) {
            return code(221);
        }
        if (LocalDate.parse(b[3], DATE).isBefore(today)) {
            return code(220);
        }
        List<String> passengers = new ArrayList<>();
        String[] list = b[10].split(";");
        for (int i = 0; i < list.length; i++) {
            String[] status = list[i].split(">");
            passengers.add(obj("no", String.valueOf(i + 1), "booking_status", q(status[0]), "current_status", q(status[1])));
        }
        return obj("response_code", "200", "pnr", q(b[1]), "doj", q(b[3]), "train", trainObj(data.train(b[2])),
                "journey_class", obj("code", q(b[8]), "name", q(data.classes.get(b[8])[2])),
                "chart_prepared", String.valueOf(b[9].equals("Y")),
                "from_station", data.station(b[4]), "to_station", data.station(b[5]),
                "boarding_point", data.station(b[6]), "reservation_upto", data.station(b[7]),
                "passengers", arr(passengers));
    }

    /** Trains whose time at the station (arrival, or departure at the source) falls within the next hours. */
    static String arrivals(Data data, String code, int hours, LocalDateTime now) {
        if (!data.stations.containsKey(code)) {
            return code(404);
        }
        List<String> trains = new ArrayList<>();
        for (Train train : data.trains.values()) {
            Stop stop = train.stop(code);
            if (stop == null) {
                continue;
            }
            long ahead = Math.floorMod(minutes(now.toLocalTime().format(TIME), stop.arr.equals("SOURCE") ? stop.dep : stop.arr), 1440);
            if (ahead <= hours * 60L) {
                trains.add(obj("number", q(train.number), "name", q(train.name),
                        "scharr", q(stop.arr.equals("SOURCE") ? "Source" : stop.arr),
                        "schdep", q(stop.dep.equals("DEST") ? "Destination" : stop.dep)));
            }
        }
        return obj("response_code", "200", "total", String.valueOf(trains.size()), "trains", arr(trains));
    }

    static String between(Data data, String from, String to) {
        List<String> trains = new ArrayList<>();
        for (Train train : data.trains.values()) {
            if (train.goes(from, to)) {
                List<String> days = new ArrayList<>();
                for (int d = 0; d < 7; d++) {
                    days.add(obj("code", q(DAYS[d]), "runs", q(train.runs.charAt(d) == 'Y' ? "Y" : "N")));
                }
                trains.add(obj("number", q(train.number), "name", q(train.name),
                        "src_departure_time", q(train.stop(from).dep), "dest_arrival_time", q(train.stop(to).arr),
                        "from_station", data.station(from), "to_station", data.station(to), "days", arr(days)));
            }
        }
        return obj("response_code", "200", "total", String.valueOf(trains.size()), "trains", arr(trains));
    }

    /** Seats left per date: the class's seats less the passengers booked in it on that train and date. */
    static String seats(Data data, Map<String, String> p) {
        Train train = data.train(p.get("train"));
        String from = p.get("source").toUpperCase(), to = p.get("dest").toUpperCase(), cls = p.get("class").toUpperCase();
        if (train == null || !train.goes(from, to) || !train.classes.contains(cls) || !data.quotas.containsKey(p.get("quota"))) {
            return code(404);
        }
        LocalDate date = LocalDate.parse(p.get("date"), DATE);
        List<String> availability = new ArrayList<>();
        for (int d = 0; d < 6; d++) {
            LocalDate day = date.plusDays(d);
            // Availability in this stub is the class's seat count from the data file less the
            // passengers on stored PNRs for this train, date and class. It covers six days from
            // the asked date and takes no account of the stations or the quota, unlike real
            // reservations.
            int free = Integer.parseInt(data.classes.get(cls)[4]);
            for (String[] b : data.pnrs.values()) {
                if (b[2].equals(train.number) && b[3].equals(day.format(DATE)) && b[8].equals(cls)) {
                    free -= b[10].split(";").length;
                }
            }
            String status = !train.runsOn(day) ? "TRAIN DOES NOT RUN" : free > 0 ? "AVAILABLE-" + free : "GNWL" + (1 - free);
            availability.add(obj("date", q(day.format(DATE)), "status", q(status)));
        }
        return obj("response_code", "200", "train", trainObj(train), "from_station", data.station(from),
                "to_station", data.station(to), "availability", arr(availability));
    }

    /** The class's rate per km over the distance between the stations, plus the quota's surcharge. */
    static String fare(Data data, Map<String, String> p) {
        Train train = data.train(p.get("train"));
        String from = p.get("source").toUpperCase(), to = p.get("dest").toUpperCase(), cls = p.get("pref").toUpperCase();
        String[] quota = data.quotas.get(p.get("quota"));
        if (train == null || !train.goes(from, to) || !train.classes.contains(cls) || quota == null) {
            return code(404);
        }
        int km = train.stop(to).km - train.stop(from).km;
        long fare = Math.round(km * Double.parseDouble(data.classes.get(cls)[3]) * (100 + Integer.parseInt(quota[3])) / 100);
        return obj("response_code", "200", "fare", String.valueOf(fare), "train", trainObj(train),
                "journey_class", obj("code", q(cls), "name", q(data.classes.get(cls)[2])),
                "quota", obj("code", q(quota[1]), "name", q(quota[2])),
                "from_station", data.station(from), "to_station", data.station(to));
    }

    static String cancelled(Data data, String date) {
        List<String> trains = new ArrayList<>();
        for (String[] c : data.cancelled) {
            Train train = data.train(c[2]);
            if (c[1].equals(date) && train != null) {
                trains.add(obj("number", q(train.number), "name", q(train.name), "type", q(train.type),
                        "start_time", q(train.stops.get(0).dep), "source", data.station(train.stops.get(0).code),
                        "dest", data.station(train.stops.get(train.stops.size() - 1).code)));
            }
        }
        return trains.isEmpty() ? code(404) : obj("response_code", "200", "total", String.valueOf(trains.size()), "trains", arr(trains));
    }

    static String rescheduled(Data data, String date) {
        List<String> trains = new ArrayList<>();
        for (String[] r : data.rescheduled) {
            Train train = data.train(r[2]);
            if (r[1].equals(date) && train != null) {
                trains.add(obj("number", q(train.number), "name", q(train.name),
                        "from_station", data.station(train.stops.get(0).code),
                        "to_station", data.station(train.stops.get(train.stops.size() - 1).code),
                        "rescheduled_date", q(r[3]), "rescheduled_time", q(r[4])));
            }
        }
        return trains.isEmpty() ? code(304) : obj("response_code", "200", "total", String.valueOf(trains.size()), "trains", arr(trains));
    }

    /** By code alone (exact), or by a part of the name (and the start of the code for suggestions). */
    static String stations(Data data, String text, boolean byCode, boolean lookup) {
        String t = text.toUpperCase();
        List<String> found = new ArrayList<>();
        for (Map.Entry<String, String> s : data.stations.entrySet()) {
            boolean match = byCode ? s.getKey().equals(t) : s.getValue().contains(t) || (!lookup && s.getKey().startsWith(t));
            if (match) {
                found.add(obj("name", q(s.getValue()), "code", q(s.getKey())));
            }
        }
        if (lookup && found.isEmpty()) {
            return code(404);
        }
        return obj("response_code", "200", "total", String.valueOf(found.size()), "stations", arr(found));
    }

    static String suggestTrains(Data data, String text) {
        List<String> found = new ArrayList<>();
        for (Train train : data.trains.values()) {
            if (train.number.startsWith(text) || train.name.contains(text)) {
                found.add(obj("name", q(train.name), "number", q(train.number)));
            }
        }
        return obj("response_code", "200", "total", String.valueOf(found.size()), "trains", arr(found));
    }

    static long minutes(String from, String to) {
        return java.time.Duration.between(LocalTime.parse(from), LocalTime.parse(to)).toMinutes();
    }

    static String trainObj(Train train) {
        return obj("number", q(train.number), "name", q(train.name));
    }

    static String code(int code) {
        return obj("response_code", String.valueOf(code));
    }

    /** A JSON object from name, raw JSON value pairs. */
    static String obj(String... pairs) {
        StringBuilder sb = new StringBuilder("{");
        for (int i = 0; i < pairs.length; i += 2) {
            sb.append(i == 0 ? "" : ",").append(q(pairs[i])).append(':').append(pairs[i + 1]);
        }
        return sb.append('}').toString();
    }

    static String arr(List<String> values) {
        return "[" + String.join(",", values) + "]";
    }

    static String q(String s) {
        return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    static class Stop {
        String code, arr, dep;
        int day, km;

        LocalDateTime arrival(LocalDate start) {
            return start.plusDays(day - 1).atTime(LocalTime.parse(arr));
        }

        /** A departure after midnight past the arrival falls on the next day. */
        LocalDateTime departure(LocalDate start) {
            LocalDateTime time = start.plusDays(day - 1).atTime(LocalTime.parse(dep));
            return arr.equals("SOURCE") || !time.isBefore(arrival(start)) ? time : time.plusDays(1);
        }

        LocalDate day(LocalDate start) {
            return start.plusDays(day - 1);
        }
    }

    static class Train {
        String number, name, type, runs;
        List<String> classes;
        int delay;
        List<Stop> stops = new ArrayList<>();

        boolean runsOn(LocalDate date) {
            return runs.charAt(date.getDayOfWeek().getValue() - 1) == 'Y';
        }

        Stop stop(String code) {
            for (Stop stop : stops) {
                if (stop.code.equals(code)) {
                    return stop;
                }
            }
            return null;
        }

        boolean goes(String from, String to) {
            Stop a = stop(from), b = stop(to);
            return a != null && b != null && stops.indexOf(a) < stops.indexOf(b);
        }
    }

    static class Data {
        Map<String, String> stations = new LinkedHashMap<>();
        Map<String, Train> trains = new LinkedHashMap<>();
        Map<String, String[]> classes = new HashMap<>(), quotas = new HashMap<>(), pnrs = new HashMap<>();
        List<String[]> cancelled = new ArrayList<>(), rescheduled = new ArrayList<>();

        Data(File file) throws IOException {
            for (String line : Files.readAllLines(file.toPath(), StandardCharsets.UTF_8)) {
                String[] f = line.trim().split("\\|");
                switch (line.startsWith("#") ? "" : f[0]) {
                    case "station": stations.put(f[1], f[2]); break;
                    case "train":
                        Train t = new Train();
                        t.number = f[1];
                        t.name = f[2];
                        t.type = f[3];
                        t.runs = f[4];
                        t.classes = java.util.Arrays.asList(f[5].split(","));
                        t.delay = Integer.parseInt(f[6]);
                        trains.put(t.number, t);
                        break;
                    case "stop":
                        Stop s = new Stop();
                        s.code = f[2];
                        s.arr = f[3];
                        s.dep = f[4];
                        s.day = Integer.parseInt(f[5]);
                        s.km = Integer.parseInt(f[6]);
                        trains.get(f[1]).stops.add(s);
                        break;
                    case "class": classes.put(f[1], f); break;
                    case "quota": quotas.put(f[1], f); break;
                    case "pnr": pnrs.put(f[1], f); break;
                    case "cancelled": cancelled.add(f); break;
                    case "rescheduled": rescheduled.add(f); break;
                    default: break;
                }
            }
        }

        Train train(String number) {
            return number == null ? null : trains.get(number);
        }

        String station(String code) {
            return obj("code", q(code), "name", q(stations.get(code)));
        }
    }
}

// Part of the stand-in server that replaces the app's unreachable backend: the in-memory state and every endpoint.
package standin;

import java.security.SecureRandom;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import static standin.Json.num;
import static standin.Json.obj;
import static standin.Json.str;

/**
 * All state lives here, behind one lock (every public method is synchronized). Endpoints take the
 * decrypted request object and answer the inner reply {"code":"200","info":...}; a failure throws
 * Fail, which the server turns into {"code":..., "message":..., "err":...}.
 *
 * Times on the wire are "yyyy-MM-dd HH:mm" (start_time, live_start_time, match_time); record
 * times (create_time, operate_time) are "yyyy-MM-dd HH:mm:ss". Incoming times may also carry
 * seconds, use '/' or 'T', or be Unix seconds or milliseconds.
 */
final class Backend {

    static final String MEDIA_BUCKET = "live-media";

    static final class Fail extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final String code;

        Fail(String code, String message) {
            super(message);
            this.code = code;
        }
    }

    /** Where the server keeps files; the server's file storage implements it. */
    interface Files {
        void put(String path, byte[] bytes);
    }

    static final class User {
        int id;
        String phone, password, name, login, email, sex, city, photo, createTime;
        boolean perfect;
        int leftNum;
        final List<Map<String, Object>> records = new ArrayList<>();
    }

    static final class Institution {
        int id;
        String name, companyName, inviteCode, createTime, liveTitle, liveDesc, liveDate;
        int liveCount, createUid;
        final List<Integer> members = new ArrayList<>();
        final List<Integer> admins = new ArrayList<>();
    }

    static final class Schedule {
        int id, type, uid, hasLive, liveId;
        Integer groupId;
        String vsId, title, leagueName, leaguePeriod, matchIndex, place, placeName, placeLat, placeLng,
                areaId, area, cityName, sponsor, desc, banner, videoStatus, competitionSystem, fieldOrder,
                stage, homeName, homeLogo, homeColor, awayName, awayLogo, awayColor, qrcodeUrl;
        LocalDateTime start, liveStart;
        List<String> images = new ArrayList<>();
        Integer homeScore, awayScore, homePoint, awayPoint;
    }

    static final class Live {
        int id, uid, scheduleId;
        boolean used;
    }

    static final class Order {
        int id, uid, goodsId, count, status;
        String number, goodsName, createTime, operateTime = "";
        long unitCents, originCents, discountCents, realityCents;
    }

    static final class Team {
        int id, playerCount;
        String name, logo, city;
    }

    static final class Goods {
        int id;
        String name;
        long priceCents;
        final List<long[]> discounts = new ArrayList<>(); // {min count, percent paid}
    }

    private static final DateTimeFormatter MINUTE = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");
    private static final DateTimeFormatter SECOND = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final String[] WEEK = {"周一", "周二", "周三", "周四", "周五", "周六", "周日"};
    private static final String TOKEN_CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";

    private final SecureRandom random = new SecureRandom();
    private final Files files;
    private final String base;
    private final LocalDate seedDay;

    private final Map<Integer, User> users = new LinkedHashMap<>();
    private final Map<Integer, Institution> institutions = new LinkedHashMap<>();
    private final Map<Integer, Schedule> schedules = new LinkedHashMap<>();
    private final Map<Integer, Live> lives = new LinkedHashMap<>();
    private final Map<Integer, Order> orders = new LinkedHashMap<>();
    private final List<Team> teams = new ArrayList<>();
    private final Map<Integer, Goods> goods = new LinkedHashMap<>();
    private final Map<String, String> areas = new HashMap<>();
    private final List<Map<String, Object>> places = new ArrayList<>();
    private final Map<String, Integer> tokens = new HashMap<>();
    private final Map<String, String[]> codes = new HashMap<>(); // phone -> {code, expiry millis}, until used
    private final Map<String, String> lastCodes = new HashMap<>(); // phone -> the code last made
    private final Set<String> pushed = new HashSet<>(); // names of the streams being pushed now
    private final List<String> feedback = new ArrayList<>();
    private int nextSchedule = 1001, nextLive = 70001, nextOrder = 1, nextVs = 5001;

    /** base is the server's own address, e.g. http://127.0.0.1:8080, used in the URLs it hands out. */
    Backend(Map<String, Object> seed, List<Object> placeList, String base, Files files) {
        this.base = base;
        this.files = files;
        this.seedDay = LocalDate.now();
        load(seed);
        for (Object p : placeList) {
            places.add(map(p));
        }
    }

    // ------------------------------------------------------------------ seed

    @SuppressWarnings("unchecked")
    private static Map<String, Object> map(Object o) {
        return o instanceof Map ? (Map<String, Object>) o : new LinkedHashMap<String, Object>();
    }

    @SuppressWarnings("unchecked")
    private static List<Object> list(Object o) {
        return o instanceof List ? (List<Object>) o : new ArrayList<Object>();
    }

    private void load(Map<String, Object> seed) {
        for (Map.Entry<String, Object> e : map(seed.get("areas")).entrySet()) {
            areas.put(e.getKey(), String.valueOf(e.getValue()));
        }
        for (Object o : list(seed.get("users"))) {
            Map<String, Object> m = map(o);
            User u = new User();
            u.id = (int) num(m, "id", 0);
            u.phone = str(m, "phone");
            u.password = str(m, "password");
            u.name = str(m, "name");
            u.login = str(m, "login");
            u.email = str(m, "email");
            u.sex = str(m, "sex");
            u.city = str(m, "city");
            u.perfect = !Boolean.FALSE.equals(m.get("perfect"));
            u.leftNum = (int) num(m, "left_num", 0);
            u.createTime = seedDay.minusDays(num(m, "joined_days_ago", 100)).atTime(9, 0).format(SECOND);
            u.photo = media("avatar/" + u.id + ".png", Images.avatar(u.id));
            users.put(u.id, u);
        }
        for (Object o : list(seed.get("institutions"))) {
            Map<String, Object> m = map(o);
            Institution g = new Institution();
            g.id = (int) num(m, "id", 0);
            g.name = str(m, "name");
            g.companyName = str(m, "company_name");
            g.inviteCode = str(m, "invite_code");
            g.createUid = (int) num(m, "create_uid", 0);
            g.createTime = seedDay.minusDays(num(m, "created_days_ago", 200)).atTime(10, 0).format(SECOND);
            Map<String, Object> li = map(m.get("live_info"));
            g.liveTitle = str(li, "title");
            g.liveCount = (int) num(li, "count", 0);
            g.liveDesc = str(li, "desc");
            g.liveDate = seedDay.plusDays(num(li, "valid_days", 365)).toString();
            for (Object id : list(m.get("members"))) {
                g.members.add(((Number) id).intValue());
            }
            for (Object id : list(m.get("admins"))) {
                g.admins.add(((Number) id).intValue());
            }
            institutions.put(g.id, g);
        }
        for (Object o : list(seed.get("teams"))) {
            Map<String, Object> m = map(o);
            Team t = new Team();
            t.id = (int) num(m, "id", teams.size() + 1);
            t.name = str(m, "name");
            t.city = str(m, "city");
            t.playerCount = (int) num(m, "player_count", 0);
            t.logo = media("team/" + t.id + ".png", Images.teamLogo(t.id));
            teams.add(t);
        }
        for (Object o : list(seed.get("goods"))) {
            Map<String, Object> m = map(o);
            Goods gd = new Goods();
            gd.id = (int) num(m, "id", 0);
            gd.name = str(m, "name");
            gd.priceCents = cents(str(m, "price"));
            for (Object d : list(m.get("discounts"))) {
                Map<String, Object> dm = map(d);
                gd.discounts.add(new long[]{num(dm, "min", 1), num(dm, "percent", 100)});
            }
            gd.discounts.sort(Comparator.comparingLong(a -> a[0]));
            goods.put(gd.id, gd);
        }
        for (Object o : list(seed.get("schedules"))) {
            seedSchedule(map(o));
        }
    }

    private Team team(String name) {
        for (Team t : teams) {
            if (t.name.equals(name)) {
                return t;
            }
        }
        return null;
    }

    private String teamLogo(String name) {
        Team t = team(name);
        return t == null ? "" : t.logo;
    }

    private void seedSchedule(Map<String, Object> m) {
        Schedule s = new Schedule();
        s.id = m.containsKey("id") ? (int) num(m, "id", 0) : nextSchedule++;
        nextSchedule = Math.max(nextSchedule, s.id + 1);
        s.type = (int) num(m, "type", 3);
        s.groupId = m.get("group_id") == null ? null : (int) num(m, "group_id", 0);
        s.uid = (int) num(m, "uid", 0);
        s.start = seedTime((int) num(m, "day", 0), str(m, "time"));
        s.liveStart = s.start;
        s.title = str(m, "title");
        s.leagueName = str(m, "league_name");
        s.leaguePeriod = str(m, "league_period");
        s.matchIndex = str(m, "match_index");
        s.place = str(m, "place");
        s.placeName = str(m, "place_name");
        s.placeLat = str(m, "place_lat");
        s.placeLng = str(m, "place_lng");
        s.areaId = str(m, "area_id");
        s.area = areaText(s.areaId);
        s.cityName = areaCity(s.areaId);
        s.sponsor = str(m, "sponsor");
        s.desc = str(m, "desc");
        s.competitionSystem = str(m, "competition_system");
        s.fieldOrder = str(m, "field_order");
        s.stage = str(m, "stage");
        s.homeName = str(m, "home");
        s.awayName = str(m, "away");
        s.homeLogo = teamLogo(s.homeName);
        s.awayLogo = teamLogo(s.awayName);
        s.homeColor = colour(str(m, "home_color"));
        s.awayColor = colour(str(m, "away_color"));
        s.homeScore = m.get("home_score") == null ? null : (int) num(m, "home_score", 0);
        s.awayScore = m.get("away_score") == null ? null : (int) num(m, "away_score", 0);
        s.homePoint = m.get("home_point") == null ? null : (int) num(m, "home_point", 0);
        s.awayPoint = m.get("away_point") == null ? null : (int) num(m, "away_point", 0);
        s.hasLive = s.type == 1 ? 1 : (int) num(m, "has_live", 1);
        s.videoStatus = s.hasLive == 1 ? str(m, "video_status") : "0";
        if (s.videoStatus.isEmpty()) {
            s.videoStatus = "1";
        }
        s.banner = media("banner/" + s.id + ".png", Images.banner(s.id));
        if (s.type == 1) {
            s.vsId = m.containsKey("vs_id") ? str(m, "vs_id") : String.valueOf(nextVs);
            nextVs = Math.max(nextVs, (int) num(m, "vs_id", nextVs) + 1);
        } else if (s.hasLive == 1) {
            Live l = newLive(s.uid, s.id);
            l.used = "2".equals(s.videoStatus) || "3".equals(s.videoStatus) || "5".equals(s.videoStatus);
            s.liveId = l.id;
        }
        s.qrcodeUrl = media("qrcode/" + s.id + ".png", Images.qrPlaceholder("schedule " + s.id));
        schedules.put(s.id, s);
    }

    /**
     * A seed time: day is counted from the day the server starts; time is "HH:mm", or "+N"/"-N"
     * minutes from now. A relative time on day 0 is kept within today (00:00 to 23:59).
     */
    private LocalDateTime seedTime(int day, String time) {
        if (time.startsWith("+") || time.startsWith("-")) {
            LocalDateTime t = LocalDateTime.now().withSecond(0).withNano(0)
                    .plusMinutes(Long.parseLong(time.replace("+", ""))).plusDays(day);
            LocalDateTime first = seedDay.plusDays(day).atStartOfDay();
            LocalDateTime last = seedDay.plusDays(day).atTime(23, 59);
            return t.isBefore(first) ? first : t.isAfter(last) ? last : t;
        }
        LocalTime lt = time.isEmpty() ? LocalTime.of(10, 0) : LocalTime.parse(time);
        return seedDay.plusDays(day).atTime(lt);
    }

    private String colour(String hex) {
        if (hex.isEmpty()) {
            return "";
        }
        String name = hex.replace("#", "").toLowerCase(Locale.ROOT);
        return media("color/" + name + ".png", Images.swatch(Images.color("#" + name)));
    }

    /** Stores a picture in the server's own bucket and answers its URL. */
    private String media(String key, byte[] png) {
        files.put(MEDIA_BUCKET + "/" + key, png);
        return base + "/" + MEDIA_BUCKET + "/" + key;
    }

    private String areaText(String areaId) {
        StringBuilder b = new StringBuilder();
        for (String code : areaId.split(",")) {
            String n = areas.get(code.trim());
            if (n != null) {
                if (b.length() > 0) {
                    b.append(' ');
                }
                b.append(n);
            }
        }
        return b.toString();
    }

    private String areaCity(String areaId) {
        String[] parts = areaId.split(",");
        String code = parts.length > 1 ? parts[1].trim() : parts[0].trim();
        String n = areas.get(code);
        return n == null ? "" : n;
    }

    // ------------------------------------------------------------------ hooks

    synchronized String lastCode(String phone) {
        return lastCodes.get(phone);
    }

    /** A stream starts or stops being pushed to this push URL: the only way a stream exists. */
    synchronized void streamPushed(String pushUrl, boolean on) {
        String name = pushUrl.substring(pushUrl.lastIndexOf('/') + 1);
        if (on) {
            pushed.add(name);
        } else {
            pushed.remove(name);
        }
    }

    synchronized List<String> feedback() {
        return new ArrayList<>(feedback);
    }

    /** The payment service's notice: pays an unpaid order and adds its sessions. False if there is none to pay. */
    synchronized boolean paymentNotice(String number) {
        for (Order o : orders.values()) {
            if (o.number.equals(number)) {
                if (o.status != 1) {
                    return false;
                }
                o.status = 4;
                o.operateTime = now();
                User u = users.get(o.uid);
                u.leftNum += o.count;
                record(u, 1, o.count, "plus", "购买直播场次", o.goodsName + " x" + o.count, o.number, 0);
                return true;
            }
        }
        return false;
    }

    /** Tokens the server issued: their text is also a DES key, which the server tries on bodies without a usable header. */
    synchronized List<String> tokens() {
        return new ArrayList<>(tokens.keySet());
    }

    // ------------------------------------------------------------------ dispatch

    /** Answers one request. path is the URL path; token is the key the body was encrypted with. */
    synchronized Map<String, Object> handle(String path, Map<String, Object> q, String token) {
        User u = token == null ? null : users.get(tokens.get(token));
        switch (path.toLowerCase(Locale.ROOT)) {
            // league host: accounts
            case "/account/api/account/login": return ok(login(q));
            case "/account/api/account/check-user": return ok(checkUser(q, u));
            case "/account/api/retrieve/get-code-phone": return ok(sendCode(q));
            case "/account/api/retrieve/check-code-phone": return ok(checkCode(q));
            case "/account/api/retrieve/set-pass": return ok(setPass(q));
            case "/account/api/retrieve/update-pass": return ok(updatePass(q, need(u)));
            case "/account/api/company/my-join-list": return ok(myInstitutions(need(u)));
            case "/account/api/company/get-one": return ok(institutionCard(q, need(u)));
            case "/account/api/company/get-company-user": return ok(institutionAdmins(q, need(u)));
            // league host: schedules and lives
            case "/league/api/live/get-by-date": return ok(byDate(q, need(u)));
            case "/league/api/live/detail": return ok(liveDetail(q, need(u)));
            case "/league/api/live/start": return ok(liveStart(q, need(u)));
            case "/league/api/live/end": return ok(liveEnd(q, need(u)));
            case "/league/api/match/add-score": return ok(addScore(q, need(u)));
            case "/league/api/power/check-match-group": return ok(checkGroup(q, need(u)));
            // api host
            case "/api/v2/user/quicklogin": return ok(quickLogin(q));
            case "/api/v8/account/tokenlogin": return ok(tokenLogin(q));
            case "/api/v1/user/queryuserinfo": return ok(queryUser(q, need(u)));
            case "/api/v1/user/setprofile": return ok(setProfile(q, need(u)));
            case "/api/v1/system/feedback": return ok(addFeedback(q, need(u)));
            case "/api/v1/image/stsupload": return ok(uploadSettings(need(u)));
            case "/api/v1/team/searchteam": return ok(searchTeam(q, need(u)));
            case "/api/v8/newvideo/getvideoleft": return ok(obj("left_num", need(u).leftNum));
            case "/api/v8/order/getgoodsorder": return ok(quote(q));
            case "/api/v8/order/createorder": return ok(createOrder(q, need(u)));
            case "/api/v8/order/getone": return ok(orderCard(ownOrder(q, need(u))));
            case "/api/v8/order/cancel": return ok(cancelOrder(q, need(u)));
            case "/api/v8/order/getlist": return ok(orderList(q, need(u)));
            case "/api/v8/order/appalipay": return ok(payString(q, need(u)));
            case "/api/v8/userschedule/addactive": return ok(saveSchedule(q, need(u), 3, null));
            case "/api/v8/userschedule/addmatch": return ok(saveSchedule(q, need(u), 2, null));
            case "/api/v8/userschedule/editactive": return ok(saveSchedule(q, need(u), 3, ownSchedule(q, "id", u)));
            case "/api/v8/userschedule/editmatch": return ok(saveSchedule(q, need(u), 2, ownSchedule(q, "id", u)));
            case "/api/v8/userschedule/getone": return ok(obj("schedule", scheduleCard(visibleSchedule(q, need(u)))));
            case "/api/v8/userschedule/getlist": return ok(myScheduleList(q, need(u)));
            case "/api/v8/userschedule/delete": return ok(deleteSchedule(q, need(u)));
            case "/api/v8/userschedule/getschedulehome":
            case "/api/v8/liveassistant/livelist": return ok(operatorDay(q, need(u)));
            case "/api/v8/live/isused": return ok(obj("is_used", ownLive(q, need(u)).used));
            case "/api/v8/live/delete": return ok(deleteLive(q, need(u)));
            case "/api/v8/live/getrecordlist": return ok(recordList(q, need(u)));
            case "/api/v8/userschedule/createactiveposter": return ok(poster(q, need(u)));
            case "/api/v8/userschedule/creatematchposter": return ok(poster(q, need(u)));
            case "/api/v8/system/isstreamexist": return ok(streamExist(q, need(u)));
            case "/api/v8/liveassistant/startvideo": return ok(leagueVideo(q, need(u), true));
            case "/api/v8/liveassistant/endvideo": return ok(leagueVideo(q, need(u), false));
            default: throw new Fail("404", "接口不存在：" + path);
        }
    }

    private static Map<String, Object> ok(Object info) {
        return obj("code", "200", "info", info);
    }

    private static User need(User u) {
        if (u == null) {
            throw new Fail("401", "登录已失效，请重新登录");
        }
        return u;
    }

    private static Fail bad(String message) {
        return new Fail("400", message);
    }

    private static String now() {
        return LocalDateTime.now().format(SECOND);
    }

    // ------------------------------------------------------------------ accounts

    private User byPhone(String phone) {
        for (User u : users.values()) {
            if (u.phone.equals(phone)) {
                return u;
            }
        }
        return null;
    }

    private static boolean validPhone(String phone) {
        return phone.matches("1\\d{10}");
    }

    private String newToken(User u) {
        StringBuilder b = new StringBuilder();
        for (int k = 0; k < 24; k++) {
            b.append(TOKEN_CHARS.charAt(random.nextInt(TOKEN_CHARS.length())));
        }
        tokens.put(b.toString(), u.id);
        return b.toString();
    }

    private Map<String, Object> userInfo(User u, String token) {
        Map<String, Object> m = obj("user_id", String.valueOf(u.id), "user_name", u.name, "nickname", u.name,
                "realname", u.name, "phone", u.phone, "photo", u.photo, "sex", u.sex, "city_name", u.city,
                "create_time", u.createTime, "type", "0", "fans_count", 0, "follow_count", "0", "email", u.email,
                "login", u.login);
        if (token != null) {
            m.put("token", token);
        }
        return m;
    }

    private Map<String, Object> login(Map<String, Object> q) {
        String account = str(q, "account");
        User u = byPhone(account);
        if (u == null) {
            for (User x : users.values()) {
                if (x.login.equals(account)) {
                    u = x;
                }
            }
        }
        if (account.isEmpty() || u == null || !u.password.equals(str(q, "password"))) {
            throw bad("账号或密码错误");
        }
        return userInfo(u, newToken(u));
    }

    private Map<String, Object> checkUser(Map<String, Object> q, User u) {
        String t = str(q, "token");
        User owner = t.isEmpty() ? u : users.get(tokens.get(t));
        need(owner);
        return obj("isPerfect", owner.perfect, "user_id", String.valueOf(owner.id));
    }

    private Map<String, Object> sendCode(Map<String, Object> q) {
        String phone = str(q, "account");
        if (!validPhone(phone)) {
            throw bad("请输入正确的手机号码");
        }
        if (byPhone(phone) == null) {
            throw bad("该手机号未注册");
        }
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(phone, new String[]{code, String.valueOf(System.currentTimeMillis() + 10 * 60 * 1000L)});
        lastCodes.put(phone, code);
        System.out.println("SMS code for " + phone + ": " + code);
        return obj("account", phone, "expire_in", 600);
    }

    private boolean codeMatches(String phone, String code) {
        String[] c = codes.get(phone);
        return c != null && !code.isEmpty() && c[0].equals(code) && System.currentTimeMillis() < Long.parseLong(c[1]);
    }

    private Map<String, Object> checkCode(Map<String, Object> q) {
        if (!codeMatches(str(q, "account"), str(q, "code"))) {
            throw bad("验证码错误或已过期");
        }
        return obj("account", str(q, "account"));
    }

    private static void checkPassword(String p) {
        if (p.length() < 6 || p.length() > 20) {
            throw bad("密码长度为6-20位");
        }
    }

    private Map<String, Object> setPass(Map<String, Object> q) {
        String phone = str(q, "account");
        User u = byPhone(phone);
        if (u == null || !codeMatches(phone, str(q, "code"))) {
            throw bad("验证码错误或已过期");
        }
        checkPassword(str(q, "password"));
        u.password = str(q, "password");
        codes.remove(phone);
        return obj("account", phone);
    }

    private Map<String, Object> updatePass(Map<String, Object> q, User u) {
        if (!u.password.equals(str(q, "old_password"))) {
            throw bad("原密码错误");
        }
        checkPassword(str(q, "password"));
        u.password = str(q, "password");
        return obj("user_id", String.valueOf(u.id));
    }

    private Map<String, Object> quickLogin(Map<String, Object> q) {
        String phone = str(q, "phone");
        User u = byPhone(phone);
        if (u == null || !codeMatches(phone, str(q, "phone_code"))) {
            throw bad("验证码错误或已过期");
        }
        codes.remove(phone);
        return userInfo(u, newToken(u));
    }

    private Map<String, Object> tokenLogin(Map<String, Object> q) {
        String t = str(q, "token");
        User u = users.get(tokens.get(t));
        return userInfo(need(u), t);
    }

    private Map<String, Object> queryUser(Map<String, Object> q, User me) {
        User u = q.containsKey("uid") && !str(q, "uid").isEmpty() ? users.get((int) num(q, "uid", 0)) : me;
        if (u == null) {
            throw new Fail("404", "用户不存在");
        }
        Map<String, Object> m = userInfo(u, null);
        if (u != me) {
            m.remove("phone");
            m.remove("email");
        }
        return m;
    }

    private Map<String, Object> setProfile(Map<String, Object> q, User u) {
        String value = str(q, "value");
        switch (str(q, "field")) {
            case "name": case "user_name": case "nickname": u.name = value; break;
            case "sex": u.sex = value; break;
            case "city_name": u.city = value; break;
            case "photo": u.photo = value; break;
            case "email": u.email = value; break;
            default: throw bad("不能修改该资料项");
        }
        return userInfo(u, null);
    }

    private Map<String, Object> addFeedback(Map<String, Object> q, User u) {
        String content = str(q, "content");
        if (content.isEmpty()) {
            throw bad("请输入反馈内容");
        }
        if (content.length() > 1000) {
            throw bad("反馈内容不能超过1000字");
        }
        feedback.add(content);
        return obj("id", feedback.size());
    }

    private Map<String, Object> uploadSettings(User u) {
        StringBuilder t = new StringBuilder();
        for (int k = 0; k < 32; k++) {
            t.append(TOKEN_CHARS.charAt(random.nextInt(TOKEN_CHARS.length())));
        }
        return obj("bucketName", MEDIA_BUCKET, "endpoint", base, "domain", base + "/" + MEDIA_BUCKET + "/",
                "accessKeyId", "standin-" + u.id, "accessKeySecret", "standin", "securityToken", t.toString(),
                "expiration", LocalDateTime.now().plusHours(1).format(SECOND));
    }

    // ------------------------------------------------------------------ institutions

    private Institution institution(String idOrName) {
        for (Institution g : institutions.values()) {
            if (String.valueOf(g.id).equals(idOrName) || g.companyName.equals(idOrName) || g.name.equals(idOrName)) {
                return g;
            }
        }
        return null;
    }

    /** The institution named by q[key] (its id, or its company_name as the app may send), which u must belong to. */
    private Institution memberOf(Map<String, Object> q, String key, User u) {
        Institution g = institution(str(q, key));
        if (g == null) {
            throw new Fail("404", "机构不存在");
        }
        if (!g.members.contains(u.id)) {
            throw new Fail("403", "您不是该机构的成员");
        }
        return g;
    }

    private List<Object> myInstitutions(User u) {
        List<Object> out = new ArrayList<>();
        for (Institution g : institutions.values()) {
            if (g.members.contains(u.id)) {
                out.add(obj("id", String.valueOf(g.id), "_id", String.valueOf(g.id), "from", "aqm", "parent_id", "0",
                        "name", g.name, "company_name", g.companyName, "invite_code", g.inviteCode,
                        "create_uid", String.valueOf(g.createUid), "company_license_url", "", "is_auth", "1",
                        "_city_group_id", "", "create_time", g.createTime, "creater_status", "1"));
            }
        }
        return out;
    }

    private Map<String, Object> institutionCard(Map<String, Object> q, User u) {
        Institution g = memberOf(q, "id", u);
        return obj("id", String.valueOf(g.id), "name", g.name, "company_name", g.companyName,
                "invite_code", g.inviteCode, "live_info",
                obj("title", g.liveTitle, "count", g.liveCount, "desc", g.liveDesc, "date", g.liveDate));
    }

    private List<Object> institutionAdmins(Map<String, Object> q, User u) {
        Institution g = memberOf(q, "id", u);
        List<Object> out = new ArrayList<>();
        for (int id : g.admins) {
            User a = users.get(id);
            out.add(obj("uid", String.valueOf(a.id), "login", a.login, "source", "aqm", "create_time", a.createTime,
                    "name", a.name, "phone", a.phone, "email", a.email));
        }
        return out;
    }

    // ------------------------------------------------------------------ schedules

    private static String week(LocalDateTime t) {
        return WEEK[t.getDayOfWeek().getValue() - DayOfWeek.MONDAY.getValue()];
    }

    private static String fmt(LocalDateTime t) {
        return t == null ? "" : t.format(MINUTE);
    }

    private static String pair(Integer a, Integer b) {
        return a == null && b == null ? "" : (a == null ? 0 : a) + ":" + (b == null ? 0 : b);
    }

    private static String displayTitle(Schedule s) {
        if (!s.title.isEmpty()) {
            return s.title;
        }
        return s.homeName + " VS " + s.awayName;
    }

    private String pushUrl(Schedule s) {
        return streamName(s).isEmpty() ? "" : "rtmp://127.0.0.1/live/" + streamName(s);
    }

    private String streamName(Schedule s) {
        if (s.type == 1) {
            return "vsn_" + s.vsId;
        }
        return s.hasLive == 1 ? "live_" + s.liveId : "";
    }

    /** One schedule as the home and "my schedules" lists show it (every key Parser.parseLiveListBean reads). */
    private Map<String, Object> item(Schedule s) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", s.id);
        m.put("type", s.type);
        m.put("match_id", String.valueOf(s.id));
        m.put("vs_id", s.vsId == null ? "" : s.vsId);
        m.put("uid", s.uid);
        m.put("group_id", s.groupId == null ? "" : String.valueOf(s.groupId));
        m.put("title", s.title);
        m.put("start_time", fmt(s.start));
        m.put("week", week(s.start));
        m.put("place", s.place);
        m.put("sponsor", s.sponsor);
        m.put("has_live", s.hasLive);
        m.put("live_id", s.liveId);
        m.put("live_start_time", s.hasLive == 1 ? fmt(s.liveStart) : "");
        m.put("video_status", s.videoStatus);
        m.put("push_url", pushUrl(s));
        m.put("push_stream_url", pushUrl(s));
        m.put("qrcode_url", s.qrcodeUrl);
        m.put("league_name", s.type == 1 ? s.leagueName : s.title);
        m.put("league_period", s.type == 1 ? s.leaguePeriod : s.competitionSystem);
        m.put("match_time", fmt(s.start));
        m.put("match_index", s.type == 1 ? s.matchIndex : s.fieldOrder);
        m.put("match_place", s.place);
        m.put("match_goal_result", pair(s.homeScore, s.awayScore));
        m.put("match_point_result", pair(s.homePoint, s.awayPoint));
        m.put("match_home_name", s.homeName);
        m.put("match_home_logo", s.homeLogo);
        m.put("match_home_color", s.homeColor);
        m.put("match_away_name", s.awayName);
        m.put("match_away_logo", s.awayLogo);
        m.put("match_away_color", s.awayColor);
        m.put("competition_system", s.competitionSystem);
        m.put("field_order", s.fieldOrder);
        m.put("stage", s.type == 1 ? s.leaguePeriod : s.stage);
        m.put("team_name", s.homeName);
        m.put("team_logo", s.homeLogo);
        m.put("target_team_name", s.awayName);
        m.put("target_team_logo", s.awayLogo);
        m.put("score", pair(s.homeScore, s.awayScore));
        m.put("point_score", pair(s.homePoint, s.awayPoint));
        return m;
    }

    /** One schedule as the edit screens read it (every key Parser.parseScheduleBean reads). */
    private Map<String, Object> scheduleCard(Schedule s) {
        return obj("id", s.id, "type", s.type, "banner", s.banner, "title", s.title,
                "start_time", fmt(s.start), "week", week(s.start), "area_id", s.areaId, "area", s.area,
                "place", s.place, "place_name", s.placeName, "place_lat", s.placeLat, "place_lng", s.placeLng,
                "sponsor", s.sponsor, "desc", s.desc, "images", new ArrayList<Object>(s.images),
                "city_name", s.cityName, "has_live", s.hasLive, "live_id", String.valueOf(s.liveId),
                "live_start_time", s.hasLive == 1 ? fmt(s.liveStart) : "", "video_status", s.videoStatus,
                "competition_system", s.competitionSystem, "field_order", s.fieldOrder, "stage", s.stage,
                "team_name", s.homeName, "team_logo", s.homeLogo, "target_team_name", s.awayName,
                "target_team_logo", s.awayLogo, "score", pair(s.homeScore, s.awayScore),
                "point_score", pair(s.homePoint, s.awayPoint), "qrcode_url", s.qrcodeUrl);
    }

    private static boolean member(User u, Integer groupId, Map<Integer, Institution> all) {
        Institution g = groupId == null ? null : all.get(groupId);
        return g != null && g.members.contains(u.id);
    }

    /**
     * Who may run a schedule's live and scores: its owner, a member of the institution it belongs
     * to, or, for a league game that belongs to no institution, any signed-in operator.
     */
    private boolean canOperate(User u, Schedule s) {
        return s.uid == u.id || member(u, s.groupId, institutions) || (s.type == 1 && s.groupId == null);
    }

    private static List<Schedule> sorted(List<Schedule> in) {
        in.sort(Comparator.comparing((Schedule s) -> s.start).thenComparingInt(s -> s.id));
        return in;
    }

    private LocalDate date(String text) {
        if (text.isEmpty()) {
            return LocalDate.now();
        }
        try {
            return LocalDate.parse(text.length() > 10 ? text.substring(0, 10) : text);
        } catch (DateTimeParseException e) {
            throw bad("日期格式应为yyyy-MM-dd");
        }
    }

    /**
     * get-by-date. group_id names an institution (its id, or its company_name): all schedules of
     * that institution on the date; the user must belong to it. group_id "" is the operator's own
     * view: the user's own matches and activities that belong to no institution, plus the league
     * games that belong to no institution.
     */
    private Map<String, Object> byDate(Map<String, Object> q, User u) {
        LocalDate day = date(str(q, "date"));
        String group = str(q, "group_id");
        List<Schedule> found = new ArrayList<>();
        if (group.isEmpty()) {
            found.addAll(operatorSchedules(u, day));
        } else {
            Institution g = memberOf(q, "group_id", u);
            for (Schedule s : schedules.values()) {
                if (s.groupId != null && s.groupId == g.id && s.start.toLocalDate().equals(day)) {
                    found.add(s);
                }
            }
        }
        List<Object> out = new ArrayList<>();
        for (Schedule s : sorted(found)) {
            out.add(item(s));
        }
        return obj("date", day.toString(), "group_id", group, "schedule_list", out);
    }

    private List<Schedule> operatorSchedules(User u, LocalDate day) {
        List<Schedule> found = new ArrayList<>();
        for (Schedule s : schedules.values()) {
            boolean mine = s.groupId == null && (s.type == 1 || s.uid == u.id);
            if (mine && s.start.toLocalDate().equals(day)) {
                found.add(s);
            }
        }
        return found;
    }

    private Map<String, Object> operatorDay(Map<String, Object> q, User u) {
        LocalDate day = date(str(q, "time"));
        List<Object> out = new ArrayList<>();
        for (Schedule s : sorted(operatorSchedules(u, day))) {
            out.add(item(s));
        }
        return obj("date", day.toString(), "schedule_list", out);
    }

    /** The schedule a league-host request names by match_id: a schedule id, or else a live id (the activity screens send that). */
    private Schedule byMatchId(Map<String, Object> q) {
        String id = str(q, "match_id");
        if (id.isEmpty()) {
            throw bad("缺少match_id");
        }
        long n = num(q, "match_id", -1);
        Schedule s = schedules.get((int) n);
        if (s == null) {
            Live l = lives.get((int) n);
            s = l == null ? null : schedules.get(l.scheduleId);
        }
        if (s == null) {
            throw new Fail("404", "赛程不存在");
        }
        return s;
    }

    private Schedule operable(Map<String, Object> q, User u) {
        Schedule s = byMatchId(q);
        if (!canOperate(u, s)) {
            throw new Fail("403", "您没有管理这场直播的权限");
        }
        return s;
    }

    /** live/detail: stream_exist is a boolean, true while its stream is pushed. */
    private Map<String, Object> liveDetail(Map<String, Object> q, User u) {
        Schedule s = byMatchId(q);
        return obj("match_id", String.valueOf(s.id), "live_id", s.liveId, "video_status", s.videoStatus,
                "stream_exist", pushed.contains(streamName(s)), "push_stream_url", pushUrl(s));
    }

    private void startLive(Schedule s) {
        if (s.hasLive != 1) {
            throw bad("该赛程没有开通直播");
        }
        switch (s.videoStatus) {
            case "2":
                return;
            case "1":
                if (s.liveStart.isAfter(LocalDateTime.now().plusHours(1))) {
                    throw bad("直播前1小时内才可以进入");
                }
                s.videoStatus = "2";
                Live l = lives.get(s.liveId);
                if (l != null) {
                    l.used = true;
                }
                return;
            case "3": case "5": throw bad("直播已结束");
            case "4": throw bad("已经被禁播");
            default: throw bad("直播已过期");
        }
    }

    private void endLive(Schedule s) {
        if (!"2".equals(s.videoStatus)) {
            throw bad("直播未在进行中");
        }
        s.videoStatus = "3";
    }

    private Map<String, Object> liveStart(Map<String, Object> q, User u) {
        Schedule s = operable(q, u);
        startLive(s);
        return obj("match_id", String.valueOf(s.id), "video_status", s.videoStatus, "push_stream_url", pushUrl(s));
    }

    private Map<String, Object> liveEnd(Map<String, Object> q, User u) {
        Schedule s = operable(q, u);
        endLive(s);
        return obj("match_id", String.valueOf(s.id), "video_status", s.videoStatus);
    }

    private static Integer score(Map<String, Object> q, String key, Integer old) {
        String t = str(q, key);
        if (t.isEmpty()) {
            return old;
        }
        long v = num(q, key, -1);
        if (v < 0 || v > 999) {
            throw bad("比分应为0-999的整数");
        }
        return (int) v;
    }

    /** add-score: keeps the given scores; an empty value leaves that score as it was. */
    private Map<String, Object> addScore(Map<String, Object> q, User u) {
        Map<String, Object> r = new LinkedHashMap<>(q);
        r.put("match_id", str(q, "id"));
        Schedule s = operable(r, u);
        if (s.type == 3) {
            throw bad("活动没有比分");
        }
        Integer hs = score(q, "home_score", s.homeScore);
        Integer as = score(q, "away_score", s.awayScore);
        Integer hp = score(q, "home_point_score", s.homePoint);
        Integer ap = score(q, "away_point_score", s.awayPoint);
        s.homeScore = hs;
        s.awayScore = as;
        s.homePoint = hp;
        s.awayPoint = ap;
        return obj("id", s.id, "score", pair(s.homeScore, s.awayScore), "point_score", pair(s.homePoint, s.awayPoint));
    }

    private Map<String, Object> checkGroup(Map<String, Object> q, User u) {
        Schedule s = byMatchId(q);
        Institution g = s.groupId == null ? null : institutions.get(s.groupId);
        boolean power = g != null && g.members.contains(u.id);
        return obj("power", power, "group_info",
                obj("id", g == null ? "" : String.valueOf(g.id), "name", g == null ? "" : g.name));
    }

    private Map<String, Object> streamExist(Map<String, Object> q, User u) {
        String name = str(q, "stream_name");
        return obj("stream_name", name, "exist", pushed.contains(name) ? 1 : 0);
    }

    private Map<String, Object> leagueVideo(Map<String, Object> q, User u, boolean start) {
        String vs = str(q, "vs_id");
        for (Schedule s : schedules.values()) {
            if (s.type == 1 && s.vsId.equals(vs)) {
                if (!canOperate(u, s)) {
                    throw new Fail("403", "您没有管理这场直播的权限");
                }
                if (start) {
                    startLive(s);
                } else {
                    endLive(s);
                }
                return obj("vs_id", vs, "video_status", s.videoStatus);
            }
        }
        throw new Fail("404", "比赛不存在");
    }

    // ------------------------------------------------------------------ the user's own schedules and lives

    private Schedule ownSchedule(Map<String, Object> q, String key, User u) {
        Schedule s = schedules.get((int) num(q, key, -1));
        if (s == null) {
            throw new Fail("404", "赛程不存在");
        }
        if (u == null || s.uid != u.id) {
            throw new Fail(u == null ? "401" : "403", u == null ? "登录已失效，请重新登录" : "只能管理自己创建的赛程");
        }
        return s;
    }

    private Schedule visibleSchedule(Map<String, Object> q, User u) {
        Schedule s = schedules.get((int) num(q, "id", -1));
        if (s == null) {
            throw new Fail("404", "赛程不存在");
        }
        if (!canOperate(u, s)) {
            throw new Fail("403", "您没有查看该赛程的权限");
        }
        return s;
    }

    private static LocalDateTime parseTime(String t) {
        if (t.isEmpty()) {
            return null;
        }
        if (t.matches("\\d{10}")) {
            return LocalDateTime.ofEpochSecond(Long.parseLong(t), 0, ZoneId.systemDefault().getRules()
                    .getOffset(java.time.Instant.ofEpochSecond(Long.parseLong(t))));
        }
        if (t.matches("\\d{13}")) {
            return java.time.Instant.ofEpochMilli(Long.parseLong(t)).atZone(ZoneId.systemDefault()).toLocalDateTime()
                    .withSecond(0).withNano(0);
        }
        String n = t.replace('/', '-').replace('T', ' ');
        try {
            if (n.length() == 16) {
                return LocalDateTime.parse(n, MINUTE);
            }
            if (n.length() >= 19) {
                return LocalDateTime.parse(n.substring(0, 19), SECOND).withSecond(0);
            }
            if (n.length() == 10) {
                return LocalDate.parse(n).atStartOfDay();
            }
        } catch (DateTimeParseException e) {
            return null;
        }
        return null;
    }

    private static List<String> images(Object v) {
        List<String> out = new ArrayList<>();
        if (v instanceof List) {
            for (Object o : (List<?>) v) {
                if (o != null && !String.valueOf(o).trim().isEmpty()) {
                    out.add(String.valueOf(o).trim());
                }
            }
            return out;
        }
        String t = v == null ? "" : String.valueOf(v).trim();
        if (t.startsWith("[")) {
            return images(Json.parse(t));
        }
        for (String p : t.split(",")) {
            if (!p.trim().isEmpty()) {
                out.add(p.trim());
            }
        }
        return out;
    }

    private Live newLive(int uid, int scheduleId) {
        Live l = new Live();
        l.id = nextLive++;
        l.uid = uid;
        l.scheduleId = scheduleId;
        lives.put(l.id, l);
        return l;
    }

    private void record(User u, int type, int count, String op, String title, String intro, String orderNo, int liveId) {
        u.records.add(0, obj("create_time", now(), "count", count, "type", type, "operation", op, "title", title,
                "intro", intro, "order_no", orderNo, "live_id", liveId));
    }

    /** Removes a schedule's live; an unused one goes back to the user's sessions. */
    private void dropLive(Schedule s) {
        Live l = lives.remove(s.liveId);
        if (l != null && !l.used) {
            User owner = users.get(l.uid);
            owner.leftNum++;
            record(owner, 3, 1, "plus", "退还直播场次", displayTitle(s), "", l.id);
        }
        s.hasLive = 0;
        s.liveId = 0;
        s.videoStatus = "0";
    }

    /**
     * addActive/addMatch (edit == null) and editActive/editMatch. has_live 1 on a schedule without
     * a live takes one session from left_num (refused when there is none); has_live 0 on a schedule
     * with a live removes it as live/delete does.
     */
    private Map<String, Object> saveSchedule(Map<String, Object> q, User u, int type, Schedule edit) {
        if (edit != null && edit.type != type) {
            throw bad(type == 2 ? "该赛程不是比赛" : "该赛程不是活动");
        }
        String title = str(q, "title");
        LocalDateTime start = parseTime(str(q, "start_time"));
        if (type == 3 && title.isEmpty()) {
            throw bad("请填写活动名称");
        }
        if (type == 2 && str(q, "team_name").isEmpty()) {
            throw bad("请选择主队");
        }
        if (type == 2 && str(q, "target_team_name").isEmpty()) {
            throw bad("请选择客队");
        }
        if (start == null) {
            throw bad("请填写开始时间");
        }
        int hasLive = (int) num(q, "has_live", 0) == 1 ? 1 : 0;
        boolean hadLive = edit != null && edit.hasLive == 1;
        if (hasLive == 1 && !hadLive && u.leftNum <= 0) {
            throw bad("您可使用直播场次不足，请先购买");
        }
        if (hasLive == 0 && hadLive && "2".equals(edit.videoStatus)) {
            throw bad("直播进行中，无法关闭直播");
        }
        Schedule s = edit != null ? edit : new Schedule();
        if (edit == null) {
            s.id = nextSchedule++;
            s.type = type;
            s.uid = u.id;
            s.videoStatus = "0";
        }
        s.title = title;
        s.start = start;
        s.banner = str(q, "banner");
        s.areaId = str(q, "area_id");
        s.area = areaText(s.areaId);
        s.cityName = areaCity(s.areaId);
        s.placeName = str(q, "place_name");
        s.place = str(q, "place");
        s.placeLat = str(q, "place_lat");
        s.placeLng = str(q, "place_lng");
        s.sponsor = str(q, "sponsor");
        s.desc = str(q, "desc");
        s.images = images(q.get("images"));
        s.leagueName = "";
        s.leaguePeriod = "";
        s.matchIndex = "";
        s.homeColor = "";
        s.awayColor = "";
        if (type == 2) {
            s.homeName = str(q, "team_name");
            s.homeLogo = str(q, "team_logo").isEmpty() ? teamLogo(s.homeName) : str(q, "team_logo");
            s.awayName = str(q, "target_team_name");
            s.awayLogo = str(q, "target_team_logo").isEmpty() ? teamLogo(s.awayName) : str(q, "target_team_logo");
            s.competitionSystem = str(q, "competition_system");
            s.fieldOrder = str(q, "field_order");
            s.stage = str(q, "stage");
        } else {
            s.homeName = "";
            s.homeLogo = "";
            s.awayName = "";
            s.awayLogo = "";
            s.competitionSystem = "";
            s.fieldOrder = "";
            s.stage = "";
        }
        LocalDateTime liveTime = parseTime(str(q, "live_time"));
        s.liveStart = liveTime == null ? start : liveTime;
        if (hasLive == 1 && !hadLive) {
            Live l = newLive(u.id, s.id);
            u.leftNum--;
            s.hasLive = 1;
            s.liveId = l.id;
            s.videoStatus = "1";
            record(u, 2, 1, "minus", "创建直播", displayTitle(s), "", l.id);
        } else if (hasLive == 0 && hadLive) {
            dropLive(s);
        }
        if (edit == null) {
            s.qrcodeUrl = media("qrcode/" + s.id + ".png", Images.qrPlaceholder("schedule " + s.id));
            schedules.put(s.id, s);
        }
        return obj("id", s.id, "live_id", s.liveId, "has_live", s.hasLive);
    }

    private static Map<String, Object> page(List<Object> all, Map<String, Object> q, String nextKey) {
        int p = (int) Math.max(1, num(q, "page", 1));
        int limit = (int) num(q, "limit", 10);
        if (limit <= 0 || limit > 100) {
            limit = 10;
        }
        int from = Math.min(all.size(), (p - 1) * limit);
        int to = Math.min(all.size(), from + limit);
        return obj(nextKey, to < all.size(), "page", p, "total", all.size(), "list", new ArrayList<>(all.subList(from, to)));
    }

    private Map<String, Object> myScheduleList(Map<String, Object> q, User u) {
        List<Schedule> mine = new ArrayList<>();
        for (Schedule s : schedules.values()) {
            if (s.uid == u.id && s.type != 1) {
                mine.add(s);
            }
        }
        mine.sort(Comparator.comparing((Schedule s) -> s.start).reversed().thenComparingInt(s -> -s.id));
        List<Object> all = new ArrayList<>();
        for (Schedule s : mine) {
            all.add(item(s));
        }
        return page(all, q, "has_next");
    }

    private Map<String, Object> deleteSchedule(Map<String, Object> q, User u) {
        Schedule s = ownSchedule(q, "id", u);
        if ("2".equals(s.videoStatus)) {
            throw bad("直播进行中，无法删除");
        }
        boolean refunded = false;
        if (s.hasLive == 1) {
            Live l = lives.get(s.liveId);
            refunded = l != null && !l.used;
            dropLive(s);
        }
        schedules.remove(s.id);
        return obj("id", s.id, "refunded", refunded, "left_num", u.leftNum);
    }

    private Live ownLive(Map<String, Object> q, User u) {
        Live l = lives.get((int) num(q, "live_id", -1));
        if (l == null) {
            throw new Fail("404", "直播不存在");
        }
        if (l.uid != u.id) {
            throw new Fail("403", "只能管理自己的直播");
        }
        return l;
    }

    private Map<String, Object> deleteLive(Map<String, Object> q, User u) {
        Live l = ownLive(q, u);
        Schedule s = schedules.get(l.scheduleId);
        if (s != null && "2".equals(s.videoStatus)) {
            throw bad("直播进行中，无法删除");
        }
        boolean refunded = !l.used;
        if (s != null) {
            dropLive(s);
        } else {
            lives.remove(l.id);
        }
        return obj("live_id", l.id, "refunded", refunded, "left_num", u.leftNum);
    }

    private Map<String, Object> recordList(Map<String, Object> q, User u) {
        return page(new ArrayList<Object>(u.records), q, "has_next");
    }

    private Map<String, Object> poster(Map<String, Object> q, User u) {
        Schedule s = visibleSchedule(q, u);
        String heading = s.type == 3 ? "活动邀请" : "比赛预告";
        String title = s.type == 2 ? s.homeName + " VS " + s.awayName : s.title;
        String place = s.place.isEmpty() ? s.placeName : s.place;
        String key = "poster/" + s.id + "-" + System.currentTimeMillis() + ".png";
        String url = media(key, Images.poster(heading, title, week(s.start) + " " + fmt(s.start), place,
                "schedule " + s.id));
        return obj("url", url, "id", s.id);
    }

    // ------------------------------------------------------------------ teams

    private Map<String, Object> searchTeam(Map<String, Object> q, User u) {
        String name = str(q, "team_name");
        String city = str(q, "team_city");
        long endId = num(q, "end_id", 0);
        int p = (int) Math.max(1, num(q, "page", 1));
        List<Team> hits = new ArrayList<>();
        for (Team t : teams) {
            if (t.name.contains(name) && (city.isEmpty() || t.city.contains(city))) {
                hits.add(t);
            }
        }
        hits.sort(Comparator.comparingInt(t -> t.id));
        int from = 0;
        if (endId > 0) {
            while (from < hits.size() && hits.get(from).id <= endId) {
                from++;
            }
        } else {
            from = Math.min(hits.size(), (p - 1) * 10);
        }
        int to = Math.min(hits.size(), from + 10);
        List<Object> out = new ArrayList<>();
        for (Team t : hits.subList(from, to)) {
            out.add(obj("team_id", t.id, "team_name", t.name, "team_logo", t.logo, "team_player_count", t.playerCount,
                    "team_city", t.city));
        }
        int last = to > from ? hits.get(to - 1).id : (int) endId;
        return obj("isNext", to < hits.size(), "end_id", last, "page", p, "list", out);
    }

    // ------------------------------------------------------------------ goods and orders

    private static long cents(String price) {
        try {
            return new java.math.BigDecimal(price.isEmpty() ? "0" : price).movePointRight(2).longValue();
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String yuan(long cents) {
        return java.math.BigDecimal.valueOf(cents, 2).toPlainString();
    }

    private static String rate(long percent) {
        java.math.BigDecimal r = java.math.BigDecimal.valueOf(percent, 1).stripTrailingZeros();
        return r.toPlainString() + "折";
    }

    private Goods goodsOf(Map<String, Object> q) {
        Goods g = goods.get((int) num(q, "goods_id", -1));
        if (g == null) {
            throw new Fail("404", "商品不存在");
        }
        return g;
    }

    private static int count(Map<String, Object> q) {
        long c = num(q, "count", 0);
        if (c < 1 || c > 999) {
            throw bad("购买数量应为1-999");
        }
        return (int) c;
    }

    /** {unit, origin, discount, reality} in cents for count of g: the best discount step whose minimum is reached. */
    private static long[] price(Goods g, int count) {
        long percent = 100;
        for (long[] d : g.discounts) {
            if (count >= d[0]) {
                percent = d[1];
            }
        }
        long origin = g.priceCents * count;
        long reality = (origin * percent + 50) / 100;
        return new long[]{g.priceCents, origin, origin - reality, reality};
    }

    private static String discountRule(Goods g) {
        if (g.discounts.isEmpty()) {
            return "暂无优惠";
        }
        StringBuilder b = new StringBuilder();
        for (long[] d : g.discounts) {
            if (b.length() > 0) {
                b.append('，');
            }
            b.append("满").append(d[0]).append("场").append(rate(d[1]));
        }
        return b.toString();
    }

    private Map<String, Object> quote(Map<String, Object> q) {
        Goods g = goodsOf(q);
        int c = count(q);
        long[] p = price(g, c);
        return obj("goods_id", g.id, "goods_name", g.name, "count", c, "price", yuan(p[0]),
                "origin_price", yuan(p[1]), "discount_price", yuan(p[2]), "reality_price", yuan(p[3]),
                "origin_price_string", "¥" + yuan(p[1]), "discount_price_string", "-¥" + yuan(p[2]),
                "reality_price_string", "¥" + yuan(p[3]), "discount_role", discountRule(g));
    }

    private Map<String, Object> createOrder(Map<String, Object> q, User u) {
        Goods g = goodsOf(q);
        int c = count(q);
        long[] p = price(g, c);
        Order o = new Order();
        o.id = nextOrder++;
        o.uid = u.id;
        o.goodsId = g.id;
        o.goodsName = g.name;
        o.count = c;
        o.unitCents = p[0];
        o.originCents = p[1];
        o.discountCents = p[2];
        o.realityCents = p[3];
        o.status = 1;
        o.createTime = now();
        o.number = "LV" + LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyyMMddHHmmss"))
                + String.format("%04d", o.id);
        orders.put(o.id, o);
        return obj("order_id", o.id, "id", o.id, "number", o.number, "status", o.status, "reality", yuan(o.realityCents));
    }

    private Order ownOrder(Map<String, Object> q, User u) {
        Order o = orders.get((int) num(q, "order_id", -1));
        if (o == null || o.uid != u.id) {
            throw new Fail("404", "订单不存在");
        }
        return o;
    }

    private static Map<String, Object> orderCard(Order o) {
        List<Object> goodsList = new ArrayList<>();
        goodsList.add(obj("goods_id", o.goodsId, "name", o.goodsName, "count", o.count, "price", yuan(o.unitCents)));
        return obj("goods_list", goodsList,
                "price", obj("origin", yuan(o.originCents), "discount", yuan(o.discountCents), "reality", yuan(o.realityCents)),
                "detail", obj("order_id", o.id, "number", o.number, "status", o.status, "create_time", o.createTime,
                        "operate_time", o.operateTime));
    }

    private Map<String, Object> cancelOrder(Map<String, Object> q, User u) {
        Order o = ownOrder(q, u);
        if (o.status != 1) {
            throw bad("只有待支付的订单可以取消");
        }
        o.status = 2;
        o.operateTime = now();
        return obj("order_id", o.id, "status", o.status);
    }

    private Map<String, Object> orderList(Map<String, Object> q, User u) {
        long status = num(q, "status", 0);
        List<Object> all = new ArrayList<>();
        List<Order> mine = new ArrayList<>(orders.values());
        Collections.reverse(mine);
        for (Order o : mine) {
            if (o.uid == u.id && (status == 0 || o.status == status)) {
                all.add(orderCard(o));
            }
        }
        return page(all, q, "has_next");
    }

    /** The order string handed to the payment step: an unsigned description of the order. It pays nothing. */
    private Map<String, Object> payString(Map<String, Object> q, User u) {
        String number = str(q, "number");
        for (Order o : orders.values()) {
            if (o.number.equals(number) && o.uid == u.id) {
                if (o.status != 1) {
                    throw bad("该订单不是待支付状态");
                }
                String s = "app_id=standin&method=alipay.trade.app.pay&charset=utf-8&out_trade_no=" + o.number
                        + "&subject=" + o.goodsName + "&body=" + o.goodsName + "x" + o.count
                        + "&total_amount=" + yuan(o.realityCents) + "&timestamp=" + now() + "&sign_type=none";
                return obj("string", s, "number", o.number);
            }
        }
        throw new Fail("404", "订单不存在");
    }

    // ------------------------------------------------------------------ place search

    /** The place search: names or addresses containing q, in the region (a city, with or without "市"). */
    synchronized Map<String, Object> placeSearch(String q, String region) {
        String city = region.replace("市", "").trim();
        List<Object> out = new ArrayList<>();
        if (!q.trim().isEmpty()) {
            for (Map<String, Object> p : places) {
                String pc = str(p, "city").replace("市", "");
                boolean inRegion = city.isEmpty() || pc.equals(city);
                boolean hit = str(p, "name").contains(q.trim()) || str(p, "address").contains(q.trim());
                if (inRegion && hit) {
                    Map<String, Object> r = new LinkedHashMap<>(p);
                    r.remove("city");
                    out.add(r);
                }
            }
        }
        return obj("status", "0", "message", "ok", "total", out.size(), "results", out);
    }
}

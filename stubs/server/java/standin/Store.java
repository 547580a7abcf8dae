package standin;

import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The backend stand-in's state. The content nobody creates comes from seed.json ("{base}" becomes the
 * server's URL, "{day+N}" the date N days from today); everything else is made by the calls and
 * lives in memory until {@link StandInServer#reset()}.
 */
public final class Store {

    // ---- seeded content ----
    public JsonObject home;
    public Version version;
    /** Coins an inviter earns per friend who enters the inviter's code. */
    public double inviteReward;
    public List<Question> questions;
    /** The chapter bank's outline tree; its questions belong to paper "1". */
    public List<Outline> outlines;
    public List<Paper> papers;
    public List<Cat> courseCats;
    public List<Course> courses;
    public List<Article> articles;
    public List<Notice> notices;
    public List<CalEntry> calendar;
    public List<Mock> mocks;
    public List<Province> provinces;

    // ---- made by the calls ----
    /** Every question of a paper, outline or practice, by its own id (the id the app sees). */
    public final Map<String, Title> titles = new LinkedHashMap<>();
    public final Map<String, User> users = new LinkedHashMap<>();
    /** sessionKey to userId. */
    public final Map<String, String> sessions = new HashMap<>();
    /** imgId to captcha. */
    public final Map<String, Code> captchas = new HashMap<>();
    /** mobile + "|" + type to SMS code. */
    public final Map<String, Code> smsCodes = new HashMap<>();
    /** WeChat auth codes already exchanged for a token: each works once, as on WeChat's server. */
    public final Set<String> wxCodes = new HashSet<>();
    /** Uploaded files by name (served under /files/). */
    public final Map<String, byte[]> files = new HashMap<>();
    /** userId to {deviceToken, clientType}. */
    public final Map<String, String[]> devices = new HashMap<>();
    public final List<Answer> answers = new ArrayList<>();
    public final List<Practice> practices = new ArrayList<>();
    public final List<Note> notes = new ArrayList<>();
    /** Favourite questions (ftype 专项智能/试题) and courses (ftype 课程). */
    public final List<Fav> favs = new ArrayList<>();
    public final List<Order> orders = new ArrayList<>();
    public final List<Invite> invites = new ArrayList<>();
    /** Videos played: what = video id, link = course id. */
    public final List<Event> plays = new ArrayList<>();
    /** TJ_MSG reports: what = behavior. */
    public final List<Event> behaviours = new ArrayList<>();
    /** FIX_QUES_ANSWER reports, as sent (plus userId). */
    public final List<Map<String, String>> reports = new ArrayList<>();
    /** userId + "|" + notice id. */
    public final Set<String> reads = new HashSet<>();
    /** userId + "|" + mock contest id. */
    public final Set<String> applies = new HashSet<>();
    /** Number of the last answer-card submit. */
    public int submits;
    private int nextId = 10000;
    private final Map<String, Outline> outlineById = new HashMap<>();

    // ---- seeded types ----
    public static class Version { public int versionCode; public int needForce; public String version, content, url; }
    public static class Option { public String Single, sList; }
    public static class Question {
        public String ID, QType, Content, QPoint, material, Title, Solution, Score, analysis, updateTime;
        public List<Option> list_TitleList;
    }
    public static class Outline {
        public String ID, Name;
        public List<Outline> children = new ArrayList<>();
        public List<String> questions = new ArrayList<>();
        transient Outline parent;
        transient List<String> titleIds = new ArrayList<>();
    }
    public static class Paper {
        public String id, name, infotype, begdate, enddate, coef;
        public double price;
        public List<String> questions = new ArrayList<>();
        transient List<String> titleIds = new ArrayList<>();
    }
    public static class Cat { public String id, catName; }
    public static class Video { public String id, name, points, coverUrl, videoUrl; public int vtime; }
    public static class Course {
        public String id, name, couseType, catId, vtype, imgUrl, tags, tagNames, introfileHtml, updateTime;
        public double price;
        public List<Video> videos = new ArrayList<>();
    }
    public static class Article { public String typename, name, createdate, screen, info; }
    public static class Notice { public String id, name, addTime, imgUrl, msg; }
    public static class CalEntry {
        public String id, calDate, examInfo, courseIds, linkUrl, mockExamId;
        public List<String> examIds = new ArrayList<>();
    }
    public static class Mock {
        public String id, name, screen, vType, mdate, begdate, enddate, intro, examId, videocatalogid;
        public int singNum;
    }
    public static class City { public String cityId, city; }
    public static class Province { public String provinceId, province; public List<City> cities = new ArrayList<>(); }

    // ---- types the calls make ----
    public static class User {
        public String userId, mobile, password, nickName, avatar, provinceId, cityId, applyBank,
                myReferralCode, inviterCode, wxOpenId;
        /** Set only by a test's own call. */
        public int vipFlag;
        public String vipRights = "";
        public double coins;
    }
    public static class Code {
        public final String value;
        final long expires;
        Code(String value, long ttlMillis) { this.value = value; this.expires = System.currentTimeMillis() + ttlMillis; }
        boolean matches(String v) { return System.currentTimeMillis() < expires && value.equalsIgnoreCase(v.trim()); }
    }
    /** A question instance: in exam paperId (outlineId for the chapter bank) or in a practice. */
    public static class Title { public String id, paperId, outlineId, qid; public boolean practice; }
    public static class Practice {
        public String id, userId, title, ptype, zujuanType, createTime, updateTime;
        public List<String> titleIds = new ArrayList<>();
    }
    /** One submitted answer, as the app marked it. */
    public static class Answer {
        public String userId, titleId, answer, isOK, score, aTime, time;
        public int userTime, submit;
    }
    public static class Note { public String userId, titleId, note, time; }
    public static class Fav { public String id, userId, ftype, linkid, fdate; }
    public static class Order { public String userId, ptype, linkid, intro, aabstract, time; public double fee; }
    public static class Invite { public String inviterId, inviteeId, time; public double coin; }
    public static class Event { public String userId, what, link, time; }

    private Store() {
    }

    private static final Pattern DAY = Pattern.compile("\\{day([+-]\\d+)}");

    static Store load(String base) {
        String text;
        try (InputStream in = Store.class.getResourceAsStream("seed.json")) {
            text = new String(StandInServer.readAll(in), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        Matcher m = DAY.matcher(text.replace("{base}", base));
        StringBuffer sb = new StringBuffer();
        while (m.find()) m.appendReplacement(sb, LocalDate.now().plusDays(Integer.parseInt(m.group(1))).toString());
        m.appendTail(sb);
        Store s = StandInServer.GSON.fromJson(sb.toString(), Store.class);
        for (Outline o : s.outlines) s.index(o, null);
        for (Paper p : s.papers) {
            if (p.id.equals("1")) {
                for (Outline o : s.outlines) p.titleIds.addAll(subtree(o));
            } else {
                for (String q : p.questions) p.titleIds.add(s.addTitle(p.id, null, q, false));
            }
        }
        return s;
    }

    private void index(Outline o, Outline parent) {
        o.parent = parent;
        outlineById.put(o.ID, o);
        for (String q : o.questions) o.titleIds.add(addTitle("1", o.ID, q, false));
        for (Outline c : o.children) index(c, o);
    }

    /** Adds a question instance and returns its new id. */
    String addTitle(String paperId, String outlineId, String qid, boolean practice) {
        Title t = new Title();
        t.id = newId();
        t.paperId = paperId;
        t.outlineId = outlineId;
        t.qid = qid;
        t.practice = practice;
        titles.put(t.id, t);
        return t.id;
    }

    String newId() {
        return String.valueOf(nextId++);
    }

    static String now() {
        return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
    }

    /** A date sent by the app ("2024-05-5", "2024-5-05 10:00") as yyyy-MM-dd, or "" if unreadable. */
    static String day(String s) {
        String[] p = s.trim().split(" ")[0].split("-");
        try {
            return String.format("%04d-%02d-%02d", Integer.parseInt(p[0]), Integer.parseInt(p[1]), Integer.parseInt(p[2]));
        } catch (RuntimeException e) {
            return "";
        }
    }

    public User user(String sessionKey) {
        String id = sessions.get(sessionKey);
        return id == null ? null : users.get(id);
    }

    public User userByMobile(String mobile) {
        for (User u : users.values()) if (mobile.equals(u.mobile)) return u;
        return null;
    }

    Question question(String qid) {
        for (Question q : questions) if (q.ID.equals(qid)) return q;
        return null;
    }

    Paper paper(String id) {
        for (Paper p : papers) if (p.id.equals(id)) return p;
        return null;
    }

    Course course(String id) {
        for (Course c : courses) if (c.id.equals(id)) return c;
        return null;
    }

    Practice practice(String id) {
        for (Practice p : practices) if (p.id.equals(id)) return p;
        return null;
    }

    Outline outline(String id) {
        return outlineById.get(id);
    }

    /** The outline's question ids, its own first, then each child's in order. */
    static List<String> subtree(Outline o) {
        List<String> ids = new ArrayList<>(o.titleIds);
        for (Outline c : o.children) ids.addAll(subtree(c));
        return ids;
    }

    /** Question ids of an exam paper, an outline (chapter bank) or a practice; null if none has the id. */
    public List<String> titlesOf(String id) {
        Paper p = paper(id);
        if (p != null) return p.titleIds;
        Outline o = outline(id);
        if (o != null) return subtree(o);
        Practice pr = practice(id);
        return pr == null ? null : pr.titleIds;
    }

    /** The user's latest answer to the question, or null. */
    Answer latest(String userId, String titleId) {
        for (int i = answers.size() - 1; i >= 0; i--) {
            Answer a = answers.get(i);
            if (a.titleId.equals(titleId) && a.userId.equals(userId)) return a;
        }
        return null;
    }

    /** Whether the user (null = anonymous) has redeemed the item. */
    boolean bought(User u, String ptype, String linkid) {
        if (u == null) return false;
        for (Order o : orders) if (o.userId.equals(u.userId) && o.ptype.equals(ptype) && o.linkid.equals(linkid)) return true;
        return false;
    }
}

/*
 * Registers a handler for each action name. Each handler reads its parameters through Req and
 * answers with maps or Gson trees built from the shared Store. History, error book, dashboard and
 * practice lists hold no state of their own: they are recomputed on every call from Store.answers.
 * Those answers are grouped by the submit number that submit stamps on every answer of one card.
 * Each answer's Title gives its paper and chapter. Wrong counts use the latest answer per question
 * id, while score and time come from the last submit that touched the ids.
 */
package standin;

import static standin.StandInServer.GSON;
import static standin.StandInServer.api;
import static standin.StandInServer.map;
import static standin.StandInServer.num;
import static standin.StandInServer.rows;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import standin.StandInServer.Api;
import standin.StandInServer.Fail;
import standin.StandInServer.Req;
import standin.Store.Answer;
import standin.Store.Outline;
import standin.Store.Paper;
import standin.Store.Practice;
import standin.Store.Title;
import standin.Store.User;

/**
 * Backend stand-in, question bank: id lists, question details, answer-card submits (stored as
 * the app marked them), favourites, error reports, the dashboard, chapter tree, history, error
 * book, smart papers, sprint mocks and PAY_KC. History, error book and figures are derived from
 * the stored answers; the paper of a submit is found from its question ids.
 */
final class ExamApi {

    private ExamApi() {
    }

    static void register() {
        api("GET_EXAM_INNER_SJ_LIST", req -> idList(ids(req.store, req.get("examId")), "ID"));
        api("GET_PRATICE_EXAM_LIST", req -> {
            User u = req.needUser();
            Practice p = req.store.practice(req.get("practiceid"));
            if (p != null && !p.userId.equals(u.userId)) throw new Fail(500, "练习不存在");
            return idList(ids(req.store, req.get("practiceid")), "id");
        });
        api("EXAM_TYPE_INNER_LIST", req -> idList(outlineIds(req.store, req.get("outlineInfoID")), "id"));
        api("GET_SINGLE_ML_INNER_SJ_LIST", req -> idList(outlineIds(req.store, req.get("OID")), "ID"));
        Api details = req -> {
            List<JsonObject> list = new ArrayList<>();
            for (String id : req.get("aIDs").split(",")) {
                if (!id.isEmpty()) list.add(detailRow(req.store, req.user(), id));
            }
            return map("bannerUrl", "", "rows", list);
        };
        api("GET_EXAM_INNER_QUES_ALL", details);
        api("GET_HIS_QUES_DETAILS", details);
        Api submit = req -> {
            submit(req.store, req.needUser(), req.get("slist"));
            return map();
        };
        api("SJ_ANSWER_CARD_SUBMIT", submit);
        api("PRITICE_ANSWER_CARD_SUBMIT", submit);
        api("SC_PRATICE_SJ", req -> {
            User u = req.needUser();
            if (!req.store.titles.containsKey(req.get("linkid"))) throw new Fail(500, "试题不存在");
            MyApi.addFav(req.store, u, req.get("ftype"), req.get("linkid"));
            return map();
        });
        api("CANCEL_SC_PRATICE_SJ", req -> {
            User u = req.needUser();
            req.store.favs.removeIf(f -> f.userId.equals(u.userId) && !f.ftype.equals("课程") && f.linkid.equals(req.get("linkid")));
            return map();
        });
        api("FIX_QUES_ANSWER", req -> {
            User u = req.needUser();
            if (req.get("intro").trim().isEmpty()) throw new Fail(500, "请输入纠错内容");
            Map<String, String> report = new LinkedHashMap<>(req.params);
            report.remove("sessionKey");
            report.put("userId", u.userId);
            report.put("time", Store.now());
            req.store.reports.add(report);
            return map();
        });
        api("TIKU_DATA", req -> map("row", dashboard(req.store, req.needUser())));
        api("DO_GET_FIRST_HIS", req -> map("rows", tree(req.store, req.user(), req.store.outlines)));
        api("GET_EXAM_HIS_LIST", req -> {
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Sum s : sums(req.store, req.needUser().userId, req.get("infoType"), true)) {
                rows.add(map("id", s.id, "lastExamOutlineInfoId", s.outlineId, "name", s.name,
                        "LastRepracticeDateTime", s.lastTime, "price", s.price, "infotype", s.infotype,
                        "finishNum", s.finishNum, "cuotiNum", s.cuotiNum, "totalNum", s.ids.size(),
                        "totalScore", num(s.lastScore)));
            }
            return rows(rows, req);
        });
        api("ERROR_LIST", req -> {
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Sum s : sums(req.store, req.needUser().userId, req.get("infoType"), false)) {
                if (s.cuotiNum == 0) continue;
                rows.add(map("id", s.id, "lastExamOutlineInfoId", s.outlineId, "name", s.name, "price", s.price,
                        "infotype", s.infotype, "cuotiNum", String.valueOf(s.cuotiNum), "LastRepracticeDateTime", s.lastTime));
            }
            return rows(rows, req);
        });
        api("ERROR_EXAM_DETAILS", req -> {
            User u = req.needUser();
            List<Map<String, Object>> rows = new ArrayList<>();
            for (String id : ids(req.store, req.get("examId"))) {
                Answer a = req.store.latest(u.userId, id);
                if (a != null && "否".equals(a.isOK)) rows.add(map("id", id));
            }
            return map("rows", rows);
        });
        api("TECH_LIST", req -> {
            User u = req.needUser();
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Practice p : newestFirst(req.store, u)) {
                if (!p.ptype.equals(req.get("PType")) || !p.zujuanType.equals(req.get("zujuanType"))) continue;
                Sum s = sum(req.store, u.userId, p.titleIds);
                rows.add(map("id", p.id, "title", p.title, "updateTime", p.updateTime, "zujuanType", p.zujuanType,
                        "totalScore", num(s.lastScore), "finishNum", String.valueOf(s.finishNum),
                        "totalNum", String.valueOf(p.titleIds.size())));
            }
            return rows(rows, req);
        });
        api("ADD_ZJ", req -> {
            List<String> qids = new ArrayList<>();
            for (Store.Question q : req.store.questions) qids.add(q.ID);
            Collections.shuffle(qids);
            String type = req.get("zujuanType");
            String when = LocalDateTime.now().format(DateTimeFormatter.ofPattern("MM-dd HH:mm"));
            Practice p = newPractice(req.store, req.needUser(), req.get("ptype"), type, type + " " + when,
                    qids.subList(0, Math.min(10, qids.size())));
            return map("id", p.id, "row", map("ptype", p.ptype, "zujuanType", p.zujuanType));
        });
        api("GET_CC_EXAM_list", req -> {
            User u = req.user();
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Paper p : req.store.papers) {
                boolean free = p.price == 0;
                if (!p.infotype.equals(req.get("infotype")) || !p.name.contains(req.get("nameLike"))
                        || (req.get("isFree").equals("1") && !free) || (req.get("isFree").equals("0") && free)) continue;
                rows.add(map("id", p.id, "name", p.name, "isPay", req.store.bought(u, "试卷", p.id), "price", p.price));
            }
            return rows(rows, req);
        });
        api("PAY_KC", req -> {
            User u = req.needUser();
            String ptype = req.get("ptype");
            String linkid = req.get("linkid");
            double price;
            if (ptype.equals("试卷") && req.store.paper(linkid) != null) {
                price = req.store.paper(linkid).price;
            } else if (ptype.equals("视频") && req.store.course(linkid) != null) {
                boolean vip = u.vipFlag == 1 && u.vipRights.contains("1");
                price = vip ? 0 : req.store.course(linkid).price;
            } else {
                throw new Fail(500, "商品不存在");
            }
            if (req.store.bought(u, ptype, linkid)) return map();
            if (u.coins < price) throw new Fail(500, "学习币不足");
            u.coins -= price;
            Store.Order o = new Store.Order();
            o.userId = u.userId;
            o.ptype = ptype;
            o.linkid = linkid;
            o.fee = price;
            o.intro = req.get("intro");
            o.aabstract = req.get("aabstract");
            o.time = Store.now();
            req.store.orders.add(o);
            return map();
        });
    }

    // ---- id lists ----

    /** Question ids of an exam, outline or practice id; refuses an unknown id. */
    private static List<String> ids(Store s, String id) {
        List<String> ids = s.titlesOf(id);
        if (ids == null) throw new Fail(500, "试卷不存在");
        return ids;
    }

    private static List<String> outlineIds(Store s, String outlineId) {
        Outline o = s.outline(outlineId);
        if (o == null) throw new Fail(500, "章节不存在");
        return Store.subtree(o);
    }

    /** {count, rows:[{key: id}]}: the id key is "ID" or "id" as the bean declares it. */
    private static Map<String, Object> idList(List<String> ids, String key) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (String id : ids) rows.add(map(key, id));
        return map("count", rows.size(), "rows", rows);
    }

    // ---- details and submit ----

    /** An AllQuesDetailsBean row: the question, this user's latest answer and everyone's counts. */
    static JsonObject detailRow(Store s, User u, String titleId) {
        Title t = s.titles.get(titleId);
        if (t == null) throw new Fail(500, "试题不存在");
        JsonObject row = GSON.toJsonTree(s.question(t.qid)).getAsJsonObject();
        row.addProperty("ID", titleId);
        Answer a = u == null ? null : s.latest(u.userId, titleId);
        boolean fav = false;
        for (Store.Fav f : s.favs) {
            fav |= u != null && f.userId.equals(u.userId) && !f.ftype.equals("课程") && f.linkid.equals(titleId);
        }
        int total = 0;
        int right = 0;
        for (Answer x : s.answers) {
            if (s.titles.get(x.titleId).qid.equals(t.qid)) {
                total++;
                if ("是".equals(x.isOK)) right++;
            }
        }
        row.addProperty("isFav", fav);
        row.addProperty("Answer", a == null ? "" : a.answer);
        row.addProperty("isOK", a == null ? "" : a.isOK);
        row.addProperty("BadAnswer", a != null && "否".equals(a.isOK) ? a.answer : "");
        row.addProperty("UserTime", a == null ? "0" : String.valueOf(a.userTime));
        row.addProperty("TotalCount", String.valueOf(total));
        row.addProperty("RightCount", String.valueOf(right));
        row.addProperty("ErrCount", String.valueOf(total - right));
        return row;
    }

    /** Stores the answers of one answer card, as the app marked them. */
    private static void submit(Store s, User u, String slist) {
        JsonArray items;
        try {
            items = slist.isEmpty() ? new JsonArray() : JsonParser.parseString(slist).getAsJsonArray();
        } catch (RuntimeException e) {
            throw new Fail(500, "答题数据格式错误");
        }
        List<Answer> card = new ArrayList<>();
        int submit = ++s.submits;
        for (JsonElement e : items) {
            JsonObject o = e.getAsJsonObject();
            Answer a = new Answer();
            a.userId = u.userId;
            a.titleId = str(o, "ID");
            if (!s.titles.containsKey(a.titleId)) throw new Fail(500, "试题不存在");
            a.answer = str(o, "Answer");
            a.isOK = str(o, "isOK");
            a.score = str(o, "GetScore");
            a.userTime = o.has("UserTime") ? o.get("UserTime").getAsInt() : 0;
            a.aTime = str(o, "ATime");
            a.time = Store.now();
            a.submit = submit;
            card.add(a);
        }
        s.answers.addAll(card);
        for (Answer a : card) {
            Title t = s.titles.get(a.titleId);
            if (t.practice) s.practice(t.paperId).updateTime = a.time;
        }
    }

    private static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    // ---- practices ----

    /** A new practice of the user on fresh question ids pointing at the bank questions. */
    static Practice newPractice(Store s, User u, String ptype, String zujuanType, String title, List<String> qids) {
        Practice p = new Practice();
        p.id = s.newId();
        p.userId = u.userId;
        p.ptype = ptype;
        p.zujuanType = zujuanType;
        p.title = title;
        p.createTime = p.updateTime = Store.now();
        for (String q : qids) p.titleIds.add(s.addTitle(p.id, null, q, true));
        s.practices.add(p);
        return p;
    }

    /** The user's practices, latest updateTime first (the later made first within a second). */
    static List<Practice> newestFirst(Store s, User u) {
        List<Practice> list = new ArrayList<>();
        for (Practice p : s.practices) if (p.userId.equals(u.userId)) list.add(0, p);
        list.sort((a, b) -> b.updateTime.compareTo(a.updateTime));
        return list;
    }

    // ---- progress, history and dashboard ----

    /** One user's progress on one set of question ids. */
    static final class Sum {
        String id, outlineId = "", name, infotype, lastTime = "";
        double price, lastScore;
        List<String> ids;
        int finishNum, cuotiNum;
    }

    /** Answered, wrong (latest answer 否), last submit's score and time on the ids. */
    static Sum sum(Store s, String userId, List<String> ids) {
        Sum r = new Sum();
        r.ids = ids;
        Set<String> set = new HashSet<>(ids);
        for (String id : ids) {
            Answer a = s.latest(userId, id);
            if (a != null) r.finishNum++;
            if (a != null && "否".equals(a.isOK)) r.cuotiNum++;
        }
        int last = -1;
        for (Answer a : s.answers) {
            if (!a.userId.equals(userId) || !set.contains(a.titleId)) continue;
            if (a.submit != last) r.lastScore = 0;
            last = a.submit;
            r.lastScore += score(a);
            r.lastTime = a.time;
        }
        return r;
    }

    private static double score(Answer a) {
        try {
            return Double.parseDouble(a.score);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * The user's papers of a history tab, newest first: "智能组卷" practices, "每日一练" daily
     * papers, otherwise ("首页") the other papers and the chapter bank ("1"), one row per outline
     * practised when perOutline, else one row for the whole bank.
     */
    static List<Sum> sums(Store s, String userId, String infoType, boolean perOutline) {
        Map<String, Integer> lastSubmit = new LinkedHashMap<>();
        for (Answer a : s.answers) {
            if (!a.userId.equals(userId)) continue;
            Title t = s.titles.get(a.titleId);
            String key = t.paperId;
            if (t.practice != infoType.equals("智能组卷")) continue;
            if (!t.practice && "每日一练".equals(s.paper(t.paperId).infotype) != infoType.equals("每日一练")) continue;
            if (key.equals("1") && perOutline) key = "1|" + sessionOutline(s, a.submit);
            lastSubmit.remove(key);
            lastSubmit.put(key, a.submit);
        }
        List<Sum> list = new ArrayList<>();
        for (Map.Entry<String, Integer> e : lastSubmit.entrySet()) {
            String key = e.getKey();
            String id = key.startsWith("1|") ? "1" : key;
            String outlineId = id.equals("1") ? sessionOutline(s, e.getValue()) : "";
            Outline o = s.outline(outlineId);
            Practice pr = s.practice(id);
            Paper p = s.paper(id);
            Sum r = sum(s, userId, key.startsWith("1|") && o != null ? Store.subtree(o) : s.titlesOf(id));
            r.id = id;
            r.outlineId = outlineId;
            r.name = pr != null ? pr.title : key.startsWith("1|") && o != null ? o.Name : p.name;
            r.infotype = pr != null ? pr.ptype : p.infotype;
            r.price = pr != null ? 0 : p.price;
            list.add(0, r);
        }
        return list;
    }

    /** The outline of a chapter-bank submit: the deepest one holding all its questions ("" if none). */
    static String sessionOutline(Store s, int submit) {
        List<Outline> common = null;
        for (Answer a : s.answers) {
            Title t = s.titles.get(a.titleId);
            if (a.submit != submit || t.outlineId == null) continue;
            List<Outline> path = new ArrayList<>();
            for (Outline o = s.outline(t.outlineId); o != null; o = o.parent) path.add(0, o);
            int i = 0;
            while (common != null && i < common.size() && i < path.size() && common.get(i) == path.get(i)) i++;
            common = common == null ? path : common.subList(0, i);
        }
        return common == null || common.isEmpty() ? "" : common.get(common.size() - 1).ID;
    }

    /** TikuDataBean's row: figures from the user's stored answers. */
    private static Map<String, Object> dashboard(Store s, User u) {
        Map<Integer, Double> examScores = new LinkedHashMap<>();
        Set<Integer> submits = new LinkedHashSet<>();
        Set<String> done = new LinkedHashSet<>();
        int ok = 0;
        int total = 0;
        for (Answer a : s.answers) {
            if (!a.userId.equals(u.userId)) continue;
            submits.add(a.submit);
            done.add(a.titleId);
            total++;
            if ("是".equals(a.isOK)) ok++;
            if (!s.titles.get(a.titleId).practice) examScores.merge(a.submit, score(a), Double::sum);
        }
        int err = 0;
        int chapterDone = 0;
        for (String id : done) {
            if ("否".equals(s.latest(u.userId, id).isOK)) err++;
            if ("1".equals(s.titles.get(id).paperId)) chapterDone++;
        }
        Map<String, Object> row = map("lastExamId", "0", "lastExamOutlineInfoId", "", "lastExamName", "",
                "latestExamName", "", "lastFinishNum", "0", "lastTotalNum", "0", "errNum", String.valueOf(err),
                "zjlxFinishNum", String.valueOf(chapterDone),
                "zjlxTotalNum", String.valueOf(s.paper("1").titleIds.size()),
                "historyFinishNum", String.valueOf(done.size()), "latestScore", "0", "changeScore", "",
                "averageScore", "0", "maxScore", "0", "minScore", "0",
                "accuracy", total == 0 ? "0" : String.valueOf(Math.round(ok * 100.0 / total)),
                "okNum", String.valueOf(ok), "totalTiNum", String.valueOf(total), "totalTaoNum", String.valueOf(submits.size()));
        if (examScores.isEmpty()) return row;
        List<Integer> order = new ArrayList<>(examScores.keySet());
        int last = order.get(order.size() - 1);
        String paperId = "";
        for (Answer a : s.answers) if (a.submit == last) paperId = s.titles.get(a.titleId).paperId;
        String outlineId = paperId.equals("1") ? sessionOutline(s, last) : "";
        Outline o = s.outline(outlineId);
        String name = o != null ? o.Name : s.paper(paperId).name;
        Sum sum = sum(s, u.userId, o != null ? Store.subtree(o) : s.titlesOf(paperId));
        double latest = examScores.get(last);
        row.putAll(map("lastExamId", paperId, "lastExamOutlineInfoId", outlineId, "lastExamName", name,
                "latestExamName", name, "lastFinishNum", String.valueOf(sum.finishNum),
                "lastTotalNum", String.valueOf(sum.ids.size()), "latestScore", num(latest),
                "averageScore", num(Math.round(examScores.values().stream().mapToDouble(d -> d).average().orElse(0) * 100) / 100.0),
                "maxScore", num(Collections.max(examScores.values())), "minScore", num(Collections.min(examScores.values()))));
        if (order.size() > 1) {
            double change = latest - examScores.get(order.get(order.size() - 2));
            row.put("changeScore", (change >= 0 ? "+" : "") + num(change));
        }
        return row;
    }

    /** DoGetFirstHisBean rows: the outline tree with this user's answered and total counts. */
    private static List<Map<String, Object>> tree(Store s, User u, List<Outline> outlines) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Outline o : outlines) {
            List<String> ids = Store.subtree(o);
            rows.add(map("ID", o.ID, "Name", o.Name, "DoCount", u == null ? 0 : sum(s, u.userId, ids).finishNum,
                    "TCount", ids.size(), "list_outlineinfo", tree(s, u, o.children)));
        }
        return rows;
    }
}

/*
 * Binds the home-screen action names to handlers over the shared Store, answering each list
 * through rows. The search actions use found, so count stays the full number of matches rather
 * than the size of the page. Sign-ups, read marks and applications are kept as "userId|id" strings
 * in Store sets. Special practice reuses ExamApi.newPractice with at most ten shuffled questions
 * of one QPoint.
 */
package standin;

import static standin.StandInServer.api;
import static standin.StandInServer.map;
import static standin.StandInServer.num;
import static standin.StandInServer.rows;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import standin.StandInServer.Fail;
import standin.StandInServer.Req;
import standin.Store.Article;
import standin.Store.CalEntry;
import standin.Store.Mock;
import standin.Store.Notice;
import standin.Store.Paper;
import standin.Store.Question;
import standin.Store.User;

/**
 * Backend stand-in, home and its screens: home config, app version, behaviour log, push binding, daily papers, exam
 * calendar, notices, articles, past papers, mock contests, search and special practice.
 */
final class HomeApi {

    private HomeApi() {
    }

    static void register() {
        api("HOME_API", req -> req.store.home);
        api("UPDETA_VERSION", req -> {
            Store.Version v = req.store.version;
            boolean newer = req.num("currentVersion", Integer.MAX_VALUE) < v.versionCode;
            return map("needUpdate", newer ? 1 : 0, "needForce", newer ? v.needForce : 0, "url", newer ? v.url : "",
                    "version", v.version, "content", v.content);
        });
        api("TJ_MSG", req -> {
            User u = req.user();
            Store.Event e = new Store.Event();
            e.userId = u == null ? null : u.userId;
            e.what = req.get("behavior");
            e.time = Store.now();
            req.store.behaviours.add(e);
            return map();
        });
        api("BING_UMENG", req -> {
            req.store.devices.put(req.needUser().userId, new String[]{req.get("deviceToken"), req.get("clientType")});
            return map();
        });
        api("EVERY_DAY_LIST_EXAM", req -> {
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Paper p : req.store.papers) {
                if (p.infotype.equals(req.get("infotype")) && Store.day(p.begdate).equals(Store.day(req.get("catDate")))) {
                    rows.add(paperRow(p));
                }
            }
            return rows(rows, req);
        });
        api("EVERY_DAY_EXAM_DETAILS", req -> paperRow(paper(req)));
        api("GET_YEAR_EXAM_TRUE", req -> paperRow(paper(req)));
        api("YEAR_EXAM_LIST", req -> {
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Paper p : req.store.papers) if (p.infotype.equals(req.get("infotype"))) rows.add(paperRow(p));
            return rows(rows, req);
        });
        api("DAY_EXAM_LIST", req -> {
            List<Map<String, Object>> rows = new ArrayList<>();
            for (CalEntry c : req.store.calendar) {
                if (!Store.day(c.calDate).equals(Store.day(req.get("calDate")))) continue;
                rows.add(map("id", c.id, "examInfo", c.examInfo, "courseIds", c.courseIds, "linkUrl", c.linkUrl,
                        "mockExamId", c.mockExamId, "courseNums", String.valueOf(c.courseIds.isEmpty() ? 0 : c.courseIds.split(",").length),
                        "examNums", String.valueOf(c.examIds.size())));
            }
            return rows(rows, req);
        });
        api("EXAM_DATA_DETAILS", req -> {
            for (CalEntry c : req.store.calendar) {
                if (!c.id.equals(req.get("id"))) continue;
                List<Map<String, Object>> papers = new ArrayList<>();
                for (String id : c.examIds) papers.add(examRow(req.store.paper(id)));
                return map("row", map("id", c.id, "examInfo", c.examInfo, "examinationinfos", papers));
            }
            throw new Fail(500, "考试不存在");
        });
        api("GET_MY_NOTUFY", req -> {
            User u = req.needUser();
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Notice n : req.store.notices) {
                rows.add(map("id", n.id, "name", n.name, "addTime", n.addTime, "imgUrl", n.imgUrl, "msg", n.msg,
                        "readFlag", req.store.reads.contains(u.userId + "|" + n.id) ? 1 : 0));
            }
            rows.sort((a, b) -> ((String) b.get("addTime")).compareTo((String) a.get("addTime")));
            return rows(rows, req);
        });
        api("HAS_READ", req -> {
            User u = req.needUser();
            for (String id : req.get("msginfoIds").split(",")) if (!id.isEmpty()) req.store.reads.add(u.userId + "|" + id);
            return map();
        });
        api("BKZN_ZXXZ", req -> {
            List<Article> rows = new ArrayList<>();
            for (Article a : req.store.articles) if (a.typename.equals(req.get("typename"))) rows.add(a);
            rows.sort((a, b) -> b.createdate.compareTo(a.createdate));
            return rows(rows, req);
        });
        api("MKDS_LIST", req -> {
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Mock m : req.store.mocks) {
                rows.add(map("id", m.id, "name", m.name, "screen", m.screen, "begdate", m.begdate, "enddate", m.enddate,
                        "singNum", String.valueOf(signUps(req.store, m)),
                        "exam", m.examId == null ? null : map("id", m.examId),
                        "videocatalog", m.videocatalogid == null ? null : map("id", m.videocatalogid)));
            }
            return rows(rows, req);
        });
        api("MK_DETAILS", req -> {
            User u = req.user();
            Mock m = mock(req.store, req.get("id"));
            return map("row", map("vType", m.vType, "name", m.name, "mdate", m.mdate, "begdate", m.begdate,
                    "enddate", m.enddate, "intro", m.intro, "singNum", String.valueOf(signUps(req.store, m)),
                    "isApply", u != null && req.store.applies.contains(u.userId + "|" + m.id),
                    "videocatalogid", m.videocatalogid,
                    "videocatalog", m.videocatalogid == null ? null : CourseApi.row(req.store, u, req.store.course(m.videocatalogid)),
                    "exam", m.examId == null ? null : examRow(req.store.paper(m.examId))));
        });
        api("MK_BM", req -> {
            User u = req.needUser();
            req.store.applies.add(u.userId + "|" + mock(req.store, req.get("mockid")).id);
            return map();
        });
        api("SEARCH_KC", req -> {
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Store.Course c : req.store.courses) {
                if (matches(c.name, req)) rows.add(CourseApi.row(req.store, req.user(), c));
            }
            return found(rows, req);
        });
        api("SEARCH_SJ", req -> {
            User u = req.user();
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Paper p : req.store.papers) {
                if (p.id.equals("1") || !matches(p.name, req)) continue;
                ExamApi.Sum s = u == null ? null : ExamApi.sum(req.store, u.userId, p.titleIds);
                boolean done = s != null && s.finishNum > 0;
                rows.add(map("id", p.id, "name", p.name, "infotype", p.infotype, "price", p.price,
                        "totalScore", done ? num(s.lastScore) : "", "finishNum", done ? String.valueOf(s.finishNum) : "",
                        "totalNum", done ? String.valueOf(p.titleIds.size()) : ""));
            }
            return found(rows, req);
        });
        api("SEARCH_TM", req -> {
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Question q : req.store.questions) {
                String stem = q.Title.replaceAll("<[^>]*>", "");
                if (!matches(stem, req)) continue;
                for (Store.Title t : req.store.titles.values()) {
                    if (!t.practice && t.qid.equals(q.ID)) {
                        rows.add(map("id", t.id, "title", stem, "updateTime", q.updateTime));
                        break;
                    }
                }
            }
            return found(rows, req);
        });
        api("SPECIALEXERCISES", req -> {
            List<Map<String, Object>> rows = new ArrayList<>();
            Set<String> points = new LinkedHashSet<>();
            for (Question q : req.store.questions) points.add(q.QPoint);
            for (String point : points) rows.add(map("id", String.valueOf(rows.size() + 1), "name", point));
            return rows(rows, req);
        });
        api("START_ZX_EXAM", req -> {
            List<String> qids = new ArrayList<>();
            for (Question q : req.store.questions) if (q.QPoint.equals(req.get("QPoint"))) qids.add(q.ID);
            Collections.shuffle(qids);
            return map("practiceInfoId", ExamApi.newPractice(req.store, req.needUser(), "专项练习", "", req.get("QPoint"),
                    qids.subList(0, Math.min(10, qids.size()))).id);
        });
    }

    private static Paper paper(Req req) {
        Paper p = req.store.paper(req.get("id"));
        if (p == null) throw new Fail(500, "试卷不存在");
        return p;
    }

    /** A paper as the daily and past-paper lists show it. */
    private static Map<String, Object> paperRow(Paper p) {
        return map("id", p.id, "name", p.name, "coef", p.coef, "begdate", p.begdate, "enddate", p.enddate);
    }

    /** A paper as the calendar and contest details show it. */
    private static Map<String, Object> examRow(Paper p) {
        return map("id", p.id, "name", p.name, "infotype", p.infotype, "price", p.price);
    }

    private static Mock mock(Store s, String id) {
        for (Mock m : s.mocks) if (m.id.equals(id)) return m;
        throw new Fail(500, "模考不存在");
    }

    private static int signUps(Store s, Mock m) {
        int n = m.singNum;
        for (String key : s.applies) if (key.endsWith("|" + m.id)) n++;
        return n;
    }

    private static boolean matches(String text, Req req) {
        return text.toLowerCase().contains(req.get("name").trim().toLowerCase());
    }

    /** {count: all matches, rows: the page}. */
    private static Map<String, Object> found(List<?> all, Req req) {
        Map<String, Object> m = rows(all, req);
        m.put("count", all.size());
        return m;
    }
}

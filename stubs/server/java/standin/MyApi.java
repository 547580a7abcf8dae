package standin;

import static standin.StandInServer.api;
import static standin.StandInServer.map;
import static standin.StandInServer.num;
import static standin.StandInServer.rows;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import standin.StandInServer.Fail;
import standin.Store.Course;
import standin.Store.Fav;
import standin.Store.Invite;
import standin.Store.Order;
import standin.Store.Paper;
import standin.Store.Practice;
import standin.Store.Province;
import standin.Store.User;

/**
 * Backend stand-in, the "my" screens: profile and its edits, avatar upload, places, orders, study coins, invites,
 * notes, my courses, favourites and my papers.
 */
final class MyApi {

    private MyApi() {
    }

    static void register() {
        api("GET_MY_INFO", req -> {
            User u = req.needUser();
            Store s = req.store;
            String today = Store.now().substring(0, 10);
            Set<String> days = new HashSet<>();
            Set<String> videosToday = new HashSet<>();
            Set<Integer> cardsToday = new HashSet<>();
            for (Store.Answer a : s.answers) {
                if (!a.userId.equals(u.userId)) continue;
                days.add(a.time.substring(0, 10));
                if (a.time.startsWith(today)) cardsToday.add(a.submit);
            }
            for (Store.Event e : s.plays) {
                if (!u.userId.equals(e.userId)) continue;
                days.add(e.time.substring(0, 10));
                if (e.time.startsWith(today)) videosToday.add(e.what);
            }
            for (Store.Event e : s.behaviours) if (u.userId.equals(e.userId)) days.add(e.time.substring(0, 10));
            String cityName = "";
            for (Province p : s.provinces) {
                for (Store.City c : p.cities) if (p.provinceId.equals(u.provinceId) && c.cityId.equals(u.cityId)) cityName = c.city;
            }
            return map("userId", u.userId, "avatar", u.avatar, "nickName", u.nickName, "mobile", u.mobile,
                    "cityName", cityName, "applyBank", u.applyBank == null ? "" : u.applyBank,
                    "myReferralCode", u.myReferralCode, "vipFlag", u.vipFlag, "vipRights", u.vipRights,
                    "statsJcxx", String.valueOf(days.size()), "statsJrks", String.valueOf(videosToday.size()),
                    "statsJrsj", String.valueOf(cardsToday.size()));
        });
        api("FIX_INFO", req -> {
            User u = req.needUser();
            if (req.params.containsKey("nickName")) {
                if (req.get("nickName").trim().isEmpty()) throw new Fail(500, "昵称不能为空");
                u.nickName = req.get("nickName").trim();
            }
            if (req.params.containsKey("applyBank")) u.applyBank = req.get("applyBank").trim();
            if (req.params.containsKey("provinceId")) {
                boolean found = false;
                for (Province p : req.store.provinces) {
                    for (Store.City c : p.cities) found |= p.provinceId.equals(req.get("provinceId")) && c.cityId.equals(req.get("cityId"));
                }
                if (!found) throw new Fail(500, "城市不存在");
                u.provinceId = req.get("provinceId");
                u.cityId = req.get("cityId");
            }
            if (req.params.containsKey("avatarUrl")) u.avatar = req.get("avatarUrl");
            return map();
        });
        api("GET_PRI", req -> {
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Province p : req.store.provinces) rows.add(map("province", p.province, "provinceId", p.provinceId));
            return map("rows", rows);
        });
        api("GET_CITH", req -> {
            for (Province p : req.store.provinces) if (p.provinceId.equals(req.get("provinceId"))) return map("rows", p.cities);
            return map("rows", new ArrayList<>());
        });
        api("UP_PIC", req -> {
            StandInServer.Part file = req.files.get("file");
            if (file == null || file.bytes.length == 0) throw new Fail(500, "请选择图片");
            String ext = file.filename.toLowerCase().endsWith(".png") ? ".png" : ".jpg";
            String name = req.store.newId() + ext;
            req.store.files.put(name, file.bytes);
            return map("url", StandInServer.base + "files/" + name);
        });
        api("MY_ORDER", req -> {
            User u = req.needUser();
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Order o : req.store.orders) {
                if (o.userId.equals(u.userId)) rows.add(0, map("feeDate", o.time, "aAbstract", o.aabstract, "coin", num(o.fee)));
            }
            return rows(rows, req);
        });
        api("MY_STUDY_MONEY", req -> {
            User u = req.needUser();
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Invite i : req.store.invites) if (i.inviterId.equals(u.userId)) rows.add(map("addTime", i.time, "recordNum", i.coin));
            for (Order o : req.store.orders) if (o.userId.equals(u.userId)) rows.add(map("addTime", o.time, "recordNum", -o.fee));
            rows.sort((a, b) -> ((String) b.get("addTime")).compareTo((String) a.get("addTime")));
            Map<String, Object> m = rows(rows, req);
            m.put("balance", num(u.coins));
            return m;
        });
        api("MY_YQ_INFO", req -> {
            User u = req.needUser();
            int count = 0;
            double coins = 0;
            for (Invite i : req.store.invites) {
                if (!i.inviterId.equals(u.userId)) continue;
                count++;
                coins += i.coin;
            }
            return map("myReferralCode", u.myReferralCode, "inviteNum", String.valueOf(count),
                    "inviteStudyCoinNum", num(coins), "inviteUserReferralCode", u.inviterCode == null ? "" : u.inviterCode);
        });
        api("INPUT_YQ_CODE", req -> {
            User u = req.needUser();
            String code = req.get("inviteCode").trim();
            if (u.inviterCode != null) throw new Fail(500, "已填写过邀请人");
            if (code.equals(u.myReferralCode)) throw new Fail(500, "不能填写自己的邀请码");
            User inviter = null;
            for (User x : req.store.users.values()) if (code.equals(x.myReferralCode)) inviter = x;
            if (inviter == null) throw new Fail(500, "邀请码不存在");
            u.inviterCode = code;
            Invite i = new Invite();
            i.inviterId = inviter.userId;
            i.inviteeId = u.userId;
            i.coin = req.store.inviteReward;
            i.time = Store.now();
            req.store.invites.add(i);
            inviter.coins += i.coin;
            return map();
        });
        api("YQ_LIST", req -> {
            User u = req.needUser();
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Invite i : req.store.invites) if (i.inviterId.equals(u.userId)) rows.add(0, map("addTime", i.time, "studyCoin", i.coin));
            return map("rows", rows);
        });
        api("MY_BJ", req -> {
            User u = req.needUser();
            List<JsonObject> rows = new ArrayList<>();
            for (Store.Note n : req.store.notes) {
                if (!n.userId.equals(u.userId)) continue;
                JsonObject row = ExamApi.detailRow(req.store, u, n.titleId);
                row.addProperty("Nate", n.time);
                rows.add(0, row);
            }
            return rows(rows, req);
        });
        api("GET_QUES_BJ", req -> {
            Store.Note n = note(req.store, req.needUser(), req.get("titleInfoID"));
            return map("row", n == null ? null : map("note", n.note));
        });
        api("INPUT_QUES_BJ", req -> {
            User u = req.needUser();
            if (!req.store.titles.containsKey(req.get("titleInfoID"))) throw new Fail(500, "试题不存在");
            if (req.get("note").trim().isEmpty()) throw new Fail(500, "请输入笔记内容");
            req.store.notes.remove(note(req.store, u, req.get("titleInfoID")));
            Store.Note n = new Store.Note();
            n.userId = u.userId;
            n.titleId = req.get("titleInfoID");
            n.note = req.get("note").trim();
            n.time = Store.now();
            req.store.notes.add(n);
            return map();
        });
        api("MY_KC", req -> {
            User u = req.needUser();
            Map<String, String> touched = new LinkedHashMap<>();
            for (Order o : req.store.orders) if (o.userId.equals(u.userId) && o.ptype.equals("视频")) touched.put(o.linkid, o.time);
            for (Store.Event e : req.store.plays) if (u.userId.equals(e.userId)) touched.put(e.link, e.time);
            List<Map<String, Object>> rows = new ArrayList<>();
            for (String id : newestFirst(touched)) {
                Course c = req.store.course(id);
                int played = CourseApi.played(req.store, u, c);
                String finished = !c.videos.isEmpty() && played == c.videos.size() ? "1" : "0";
                if (!req.get("finishFlag").isEmpty() && !req.get("finishFlag").equals(finished)) continue;
                rows.add(map("isPay", req.store.bought(u, "视频", id), "videoCat", CourseApi.row(req.store, u, c)));
            }
            return rows(rows, req);
        });
        api("MY_SC_QUESS", req -> {
            User u = req.needUser();
            List<Fav> rows = new ArrayList<>();
            for (Fav f : req.store.favs) if (f.userId.equals(u.userId) && f.ftype.equals(req.get("ftype"))) rows.add(0, f);
            return rows(rows, req);
        });
        api("MY_SC_KC", req -> {
            User u = req.needUser();
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Fav f : req.store.favs) {
                if (!f.userId.equals(u.userId) || !f.ftype.equals("课程")) continue;
                rows.add(0, map("videocatalog", CourseApi.row(req.store, u, req.store.course(f.linkid))));
            }
            return rows(rows, req);
        });
        api("MY_SJ", req -> {
            User u = req.needUser();
            Map<String, String> touched = new LinkedHashMap<>();
            for (Order o : req.store.orders) if (o.userId.equals(u.userId) && o.ptype.equals("试卷")) touched.put(o.linkid, o.time);
            for (Store.Answer a : req.store.answers) {
                Store.Title t = req.store.titles.get(a.titleId);
                if (a.userId.equals(u.userId) && !t.practice && !t.paperId.equals("1")) touched.put(t.paperId, a.time);
            }
            List<Map<String, Object>> rows = new ArrayList<>();
            for (String id : newestFirst(touched)) {
                Paper p = req.store.paper(id);
                ExamApi.Sum s = ExamApi.sum(req.store, u.userId, p.titleIds);
                rows.add(map("updateTime", touched.get(id), "aabstract", p.name, "intro", p.price == 0 ? "免费" : "付费",
                        "ptype", "试卷", "linkid", p.id, "finishNum", String.valueOf(s.finishNum),
                        "totalNum", String.valueOf(p.titleIds.size()), "totalScore", num(s.lastScore)));
            }
            return rows(rows, req);
        });
        api("MY_SJ_SMART", req -> {
            User u = req.needUser();
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Practice p : ExamApi.newestFirst(req.store, u)) {
                ExamApi.Sum s = ExamApi.sum(req.store, u.userId, p.titleIds);
                rows.add(map("id", p.id, "title", p.title, "ptype", p.ptype, "updateTime", p.updateTime,
                        "totalScore", num(s.lastScore), "finishNum", String.valueOf(s.finishNum),
                        "totalNum", String.valueOf(p.titleIds.size())));
            }
            return rows(rows, req);
        });
    }

    /** The user's favourite of that type on the id, or null. */
    static Fav fav(Store s, User u, String ftype, String linkid) {
        for (Fav f : s.favs) if (f.userId.equals(u.userId) && f.ftype.equals(ftype) && f.linkid.equals(linkid)) return f;
        return null;
    }

    /** Adds the user's favourite unless it is there already. */
    static void addFav(Store s, User u, String ftype, String linkid) {
        if (fav(s, u, ftype, linkid) != null) return;
        Fav f = new Fav();
        f.id = s.newId();
        f.userId = u.userId;
        f.ftype = ftype;
        f.linkid = linkid;
        f.fdate = Store.now();
        s.favs.add(f);
    }

    private static Store.Note note(Store s, User u, String titleId) {
        for (Store.Note n : s.notes) if (n.userId.equals(u.userId) && n.titleId.equals(titleId)) return n;
        return null;
    }

    /** The keys by their time, latest first. */
    private static List<String> newestFirst(Map<String, String> timeByKey) {
        List<String> keys = new ArrayList<>(timeByKey.keySet());
        keys.sort((a, b) -> timeByKey.get(b).compareTo(timeByKey.get(a)));
        return keys;
    }
}

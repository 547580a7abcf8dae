package standin;

import static standin.StandInServer.api;
import static standin.StandInServer.map;
import static standin.StandInServer.rows;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import standin.StandInServer.Fail;
import standin.Store.Course;
import standin.Store.User;
import standin.Store.Video;

/** Backend stand-in, courses: lists, categories, details, favourites, lessons, lesson details and plays. */
final class CourseApi {

    private CourseApi() {
    }

    static void register() {
        api("GET_KC_LIST", req -> {
            User u = req.user();
            List<String> ids = Arrays.asList(req.get("courseIds").split(","));
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Course c : req.store.courses) {
                if ((req.get("courseIds").isEmpty() || ids.contains(c.id))
                        && (req.get("couseType").isEmpty() || req.get("couseType").equals(c.couseType))
                        && (req.get("vTypeId").isEmpty() || req.get("vTypeId").equals(c.catId))
                        && c.name.contains(req.get("name"))) {
                    rows.add(row(req.store, u, c));
                }
            }
            Map<String, Object> m = rows(rows, req);
            Store.Event last = null;
            for (Store.Event e : req.store.plays) if (u != null && u.userId.equals(e.userId)) last = e;
            m.put("lastVideo", last == null ? null : map("id", last.what, "name", video(req.store, last.what).name));
            return m;
        });
        api("GETCOURSECATS", req -> map("rows", req.store.courseCats));
        api("KC_DETAILS", req -> {
            User u = req.user();
            Course c = course(req.store, req.get("id"));
            boolean fav = u != null && MyApi.fav(req.store, u, "课程", c.id) != null;
            return map("row", map("id", c.id, "name", c.name, "tagNames", c.tagNames,
                    "curProcess", String.valueOf(played(req.store, u, c)), "totalProcess", String.valueOf(c.videos.size()),
                    "isFav", fav, "price", c.price, "isPay", req.store.bought(u, "视频", c.id),
                    "introfileHtml", c.introfileHtml, "vtype", c.vtype, "updateTime", c.updateTime));
        });
        api("SJ_KC", req -> {
            MyApi.addFav(req.store, req.needUser(), "课程", course(req.store, req.get("id")).id);
            return map();
        });
        api("CANCEL_SJ_KC", req -> {
            req.store.favs.remove(MyApi.fav(req.store, req.needUser(), "课程", req.get("id")));
            return map();
        });
        api("GET_KC_PLAY_LIST", req -> {
            User u = req.user();
            Set<String> seen = seen(req.store, u);
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Video v : course(req.store, req.get("catalogid")).videos) {
                rows.add(map("id", v.id, "name", v.name, "vtime", v.vtime, "isStudy", seen.contains(v.id)));
            }
            return rows(rows, req);
        });
        api("GET_VIDEO_DETAILS", req -> {
            Video v = video(req.store, req.get("id"));
            if (v == null) throw new Fail(500, "视频不存在");
            return map("row", map("id", v.id, "catalogid", courseOf(req.store, v.id).id, "name", v.name,
                    "points", v.points, "videoMore", map("coverUrl", v.coverUrl, "videoUrl", v.videoUrl)));
        });
        api("VIDEO_PLAY", req -> {
            User u = req.needUser();
            if (video(req.store, req.get("id")) == null) throw new Fail(500, "视频不存在");
            Store.Event e = new Store.Event();
            e.userId = u.userId;
            e.what = req.get("id");
            e.link = courseOf(req.store, e.what).id;
            e.time = Store.now();
            req.store.plays.add(e);
            return map();
        });
    }

    /** A course as the lists show it (KcBean row, and the course objects of the my/contest beans). */
    static Map<String, Object> row(Store s, User u, Course c) {
        return map("id", c.id, "name", c.name, "vtype", c.vtype, "imgUrl", c.imgUrl,
                "isPay", s.bought(u, "视频", c.id), "price", c.price, "tags", c.tags);
    }

    /** How many of the course's lessons the user has played. */
    static int played(Store s, User u, Course c) {
        Set<String> seen = seen(s, u);
        int n = 0;
        for (Video v : c.videos) if (seen.contains(v.id)) n++;
        return n;
    }

    private static Set<String> seen(Store s, User u) {
        Set<String> ids = new HashSet<>();
        for (Store.Event e : s.plays) if (u != null && u.userId.equals(e.userId)) ids.add(e.what);
        return ids;
    }

    private static Course course(Store s, String id) {
        Course c = s.course(id);
        if (c == null) throw new Fail(500, "课程不存在");
        return c;
    }

    private static Course courseOf(Store s, String videoId) {
        for (Course c : s.courses) for (Video v : c.videos) if (v.id.equals(videoId)) return c;
        return null;
    }

    private static Video video(Store s, String id) {
        for (Course c : s.courses) for (Video v : c.videos) if (v.id.equals(id)) return v;
        return null;
    }
}

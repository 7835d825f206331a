// Stand-in for the app's REST server: projects, project items, follows and the project book.
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static standin.server.StandInServer.GSON;
import static standin.server.StandInServer.err;
import static standin.server.StandInServer.ok;

final class ProjectApi {
    static final int PAGE_SIZE = 10;
    /** Regions the project book filters by: id, name, centre latitude, longitude. */
    private static final Object[][] REGIONS = {{"420100", "武汉", 30.593, 114.305}, {"420600", "襄阳", 32.009, 112.122}};

    static void register(Map<String, StandInServer.Api> api, State st) {
        api.put("project/add", r -> {
            String id = r.s("projectID");
            if (id.isEmpty()) {
                return err("项目ID不能为空");
            }
            State.Project p = st.projects.get(id);
            if (p == null) {
                p = new State.Project();
                p.projectID = id;
                p.ownerID = r.user.userID;
                st.projects.put(id, p);
            }
            p.projectName = r.s("projectName");
            p.projectType = r.s("projectType");
            p.pictureURL = r.s("pictureURL");
            p.address = r.s("projectAddress");
            p.latitude = r.d("latitude");
            p.longitude = r.d("longitude");
            p.projectItemCount = r.i("projectItemCount", p.projectItemCount);
            touch(p);
            follow(r.user, id, true);
            // Items are numbered as the app numbers them: projectID + 001, 002, ...
            for (int i = 1; i <= p.projectItemCount; i++) {
                String n = i < 10 ? "00" + i : i < 100 ? "0" + i : String.valueOf(i);
                if (!st.items.containsKey(id + n)) {
                    State.Item it = new State.Item();
                    it.id = id + n;
                    it.projectID = id;
                    it.projectItemName = it.projectItemShortName = "临时单位" + n;
                    it.latitude = p.latitude;
                    it.longitude = p.longitude;
                    it.address = p.address;
                    touch(it);
                    st.items.put(it.id, it);
                }
            }
            return ok("保存项目成功", id);
        });
        api.put("project/del", r -> {
            String id = r.s("projectID");
            State.Project p = st.projects.get(id);
            if (p != null && p.ownerID.equals(r.user.userID)) {
                p.isDel = 1;
                touch(p);
            }
            follow(r.user, id, false);
            return ok("删除项目成功", "1");
        });
        api.put("project/concern", r -> {
            String id = r.s("projectID");
            State.Project p = st.projects.get(id);
            if (p == null || p.isDel == 1) {
                return err("项目不存在");
            }
            follow(r.user, id, true);
            return ok("关注项目成功", "1");
        });
        api.put("project/query", r -> {
            Long since = time(r.s("projectUpdateDate"));
            JsonArray data = new JsonArray();
            for (Map.Entry<String, State.Follow> e : r.user.follows.entrySet()) {
                State.Project p = st.projects.get(e.getKey());
                if (p != null && (since == null || Math.max(p.updated, e.getValue().at) >= since)) {
                    JsonObject o = GSON.toJsonTree(p).getAsJsonObject();
                    o.addProperty("isDel", e.getValue().on ? p.isDel : 1);
                    o.addProperty("inspectionCount", counts(st, p.projectID, null)[1]); // 次检查: days with a problem or message
                    data.add(o);
                }
            }
            return ok("获取项目列表成功", data);
        });
        api.put("projectItem/query", r -> {
            Long since = time(r.s("projectItemUpdateDate"));
            JsonArray data = new JsonArray();
            for (State.Item it : st.items.values()) {
                State.Follow f = r.user.follows.get(it.projectID);
                State.Project p = st.projects.get(it.projectID);
                if (f != null && (since == null || Math.max(it.updated, f.at) >= since)) {
                    JsonObject o = GSON.toJsonTree(it).getAsJsonObject();
                    o.addProperty("isDel", f.on && p.isDel == 0 ? it.isDel : 1);
                    o.addProperty("projectType", p.projectType);
                    int[] n = counts(st, it.projectID, it.id);
                    o.addProperty("questions", n[0]); // 个问题: the item's problems
                    o.addProperty("checkNumber", n[1]); // 次抽查: days the item got a problem or message
                    o.addProperty("rectNumber", n[2]); // 次整改: its problems given a message on a later day
                    data.add(o);
                }
            }
            return ok("获取单体列表成功", data);
        });
        api.put("projectItem/update", r -> {
            String id = r.s("projectItemID");
            State.Item it = st.items.get(id);
            if (it == null) {
                String owner = null;
                for (String pid : st.projects.keySet()) {
                    if (id.startsWith(pid) && (owner == null || pid.length() > owner.length())) {
                        owner = pid;
                    }
                }
                if (owner == null) {
                    return err("单体不存在");
                }
                it = new State.Item();
                it.id = id;
                it.projectID = owner;
                it.projectItemName = it.projectItemShortName = "临时单位" + id.substring(owner.length());
                st.items.put(id, it);
            }
            it.pictureURL = r.s("pictureURL");
            it.latitude = r.d("latitude");
            it.longitude = r.d("longitude");
            it.progress = r.s("progress");
            it.address = r.s("streetAddress");
            touch(it);
            return ok("保存单体成功", id);
        });
        api.put("project/getProjectBook", r -> {
            String name = r.s("projectName"), region = r.s("regionID"), concern = r.s("isConcern");
            Double lat = r.d("latitude"), lon = r.d("longitude");
            List<Object[]> found = new ArrayList<>(); // {project, distance}
            for (State.Project p : st.projects.values()) {
                State.Follow f = r.user.follows.get(p.projectID);
                String isConcern = f != null && f.on ? "1" : "0";
                if (p.isDel == 0 && p.projectName.contains(name) && (region.isEmpty() || region.equals(region(p)))
                        && (concern.isEmpty() || concern.equals(isConcern))) {
                    found.add(new Object[]{p, distance(lat, lon, p.latitude, p.longitude)});
                }
            }
            // Nearest first; projects without a location after them, newest first.
            found.sort((a, b) -> {
                long da = (Long) a[1], db = (Long) b[1];
                return da >= 0 && db >= 0 ? Long.compare(da, db) : da >= 0 ? -1 : db >= 0 ? 1
                        : Long.compare(((State.Project) b[0]).updated, ((State.Project) a[0]).updated);
            });
            int from = (Math.max(1, r.i("page", 1)) - 1) * PAGE_SIZE;
            JsonArray data = new JsonArray();
            for (Object[] row : found.subList(Math.min(from, found.size()), Math.min(found.size(), from + PAGE_SIZE))) {
                State.Project p = (State.Project) row[0];
                State.Follow f = r.user.follows.get(p.projectID);
                JsonObject o = new JsonObject();
                o.addProperty("projectID", p.projectID);
                o.addProperty("ownerID", p.ownerID);
                o.addProperty("projectName", p.projectName);
                o.addProperty("address", p.address);
                o.addProperty("latitude", p.latitude == null ? "0" : String.valueOf(p.latitude));
                o.addProperty("longitude", p.longitude == null ? "0" : String.valueOf(p.longitude));
                o.addProperty("pictureURL", p.pictureURL);
                o.addProperty("isConcern", f != null && f.on ? 1 : 0);
                o.addProperty("distance", String.valueOf(Math.max(0, (Long) row[1])));
                data.add(o);
            }
            return ok("获取可加入的项目成功", data);
        });
    }

    static void touch(State.Project p) {
        p.updated = System.currentTimeMillis();
        p.projectUpdateDate = State.now();
    }

    static void touch(State.Item it) {
        it.updated = System.currentTimeMillis();
        it.updateDate = State.now();
    }

    /** {problems, days with a problem or message, problems with a message from a later day} of a project or of one item. */
    private static int[] counts(State st, String projectID, String itemID) {
        Set<String> days = new HashSet<>();
        int problems = 0, followed = 0;
        for (State.Problem pb : st.problems.values()) {
            if (pb.projectID.equals(projectID) && (itemID == null || itemID.equals(pb.projectItemID))) {
                String day = day(pb.createTime);
                boolean later = false;
                for (State.Msg m : st.messages.values()) {
                    if (m.problemID.equals(pb.problemID)) {
                        days.add(day(m.createTime));
                        later |= day(m.createTime).compareTo(day) > 0;
                    }
                }
                days.add(day);
                problems++;
                followed += later ? 1 : 0;
            }
        }
        return new int[]{problems, days.size(), followed};
    }

    /** The day (yyyy-MM-dd) of a time the app sent as yyyy-MM-dd HH:mm:ss. */
    private static String day(String time) {
        return time.substring(0, Math.min(10, time.length()));
    }

    private static void follow(State.User u, String projectID, boolean on) {
        State.Follow f = u.follows.computeIfAbsent(projectID, k -> new State.Follow());
        f.on = on;
        f.at = System.currentTimeMillis();
    }

    /** The time a date string the app sent stands for, or null (no filter) when empty or unreadable. */
    private static Long time(String date) {
        for (String format : new String[]{"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyyMMddHHmmss", "yyyy-MM-dd"}) {
            try {
                return new SimpleDateFormat(format).parse(date).getTime();
            } catch (ParseException e) {
                // try the next format
            }
        }
        return null;
    }

    /** Great-circle distance in whole metres, or -1 when either end has no location (0 or absent). */
    static long distance(Double lat1, Double lon1, Double lat2, Double lon2) {
        if (lat1 == null || lon1 == null || lat2 == null || lon2 == null
                || (lat1 == 0 && lon1 == 0) || (lat2 == 0 && lon2 == 0)) {
            return -1;
        }
        double p1 = Math.toRadians(lat1), p2 = Math.toRadians(lat2);
        double a = Math.pow(Math.sin((p2 - p1) / 2), 2)
                + Math.cos(p1) * Math.cos(p2) * Math.pow(Math.sin(Math.toRadians(lon2 - lon1) / 2), 2);
        return Math.round(2 * 6371000 * Math.asin(Math.sqrt(a)));
    }

    /** The region a project lies in: named in its address, else the region centre within 100 km. */
    private static String region(State.Project p) {
        for (Object[] r : REGIONS) {
            if (p.address != null && p.address.contains((String) r[1])) {
                return (String) r[0];
            }
        }
        for (Object[] r : REGIONS) {
            long d = distance((Double) r[2], (Double) r[3], p.latitude, p.longitude);
            if (d >= 0 && d < 100000) {
                return (String) r[0];
            }
        }
        return "";
    }
}

// Stand-in for the app's REST server: problems, messages, the restore summary and list, and share pages.
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import static standin.server.StandInServer.GSON;
import static standin.server.StandInServer.esc;
import static standin.server.StandInServer.err;
import static standin.server.StandInServer.ok;

final class ProblemApi {

    static void register(Map<String, StandInServer.Api> api, StandInServer server) {
        State st = server.st;
        api.put("problem/add", r -> {
            for (StandInServer.Req p : list(r, "problemList")) {
                State.Problem pb = new State.Problem();
                pb.problemID = p.s("problemID");
                pb.projectID = p.s("projectID");
                pb.projectItemID = p.s("projectItemID");
                pb.createTime = p.s("createTime");
                pb.sequence = p.s("sequence");
                pb.snippets = p.s("snippets");
                st.problems.put(pb.problemID, pb);
                changed(st, pb);
            }
            return ok("上传问题成功", "1");
        });
        api.put("problem/del", r -> {
            changed(st, st.problems.remove(r.s("problemID")));
            return ok("删除问题成功", "1");
        });
        api.put("message/add", r -> {
            for (StandInServer.Req m : list(r, "messages")) {
                State.Msg msg = new State.Msg();
                msg.messageID = m.s("messageID");
                msg.problemID = m.s("problemID");
                msg.createTime = m.s("createTime");
                msg.sequence = m.s("sequence");
                msg.mediaType = m.s("mediaType");
                msg.mediaURL = m.s("mediaURL");
                msg.duration = m.s("duration");
                msg.text = m.s("text");
                msg.remarks = m.s("remarks");
                st.messages.put(msg.messageID, msg);
                changed(st, st.problems.get(msg.problemID));
            }
            return ok("上传消息成功", "1");
        });
        api.put("message/del", r -> {
            State.Msg gone = st.messages.remove(r.s("messageID"));
            changed(st, gone == null ? null : st.problems.get(gone.problemID));
            return ok("删除消息成功", "1");
        });
        // Both take projectIDList ("id,id") and messageList [{messageID, messagedate}]: what the phone has.
        api.put("message/getSummary", r -> {
            Set<String> known = known(r);
            JsonArray data = new JsonArray();
            for (String id : projectIds(r)) {
                State.Project p = st.projects.get(id);
                if (p != null) {
                    long size = 0;
                    for (State.Problem pb : st.problems.values()) {
                        if (pb.projectID.equals(id)) {
                            for (State.Msg m : fresh(st, pb, known)) {
                                size += size(server, m);
                            }
                        }
                    }
                    JsonObject o = new JsonObject();
                    o.addProperty("projectID", id);
                    o.addProperty("projectName", p.projectName);
                    o.addProperty("totalSize", String.valueOf(size));
                    data.add(o);
                }
            }
            return ok("获取概要信息成功", data);
        });
        api.put("message/getList", r -> {
            Set<String> known = known(r);
            List<String> ids = projectIds(r);
            JsonArray data = new JsonArray();
            for (State.Problem pb : st.problems.values()) {
                List<State.Msg> fresh = fresh(st, pb, known);
                if (ids.contains(pb.projectID) && !(known.contains(pb.problemID) && fresh.isEmpty())) {
                    JsonObject o = GSON.toJsonTree(pb).getAsJsonObject();
                    o.add("messageList", GSON.toJsonTree(fresh));
                    data.add(o);
                }
            }
            return ok("获取问题详情成功", data);
        });
        api.put("share/add", r -> {
            String problemID = r.s("problemID");
            if (!st.problems.containsKey(problemID)) {
                return err("问题不存在");
            }
            String id = UUID.randomUUID().toString().replace("-", "");
            st.shares.put(id, problemID);
            return ok("分享成功", r.base + "share/" + id);
        });
    }

    /** The page a share link opens: the problem's project, date and messages; null if unknown. */
    static String sharePage(StandInServer server, String id) {
        State.Problem pb = server.st.problems.get(server.st.shares.get(id));
        if (pb == null) {
            return null;
        }
        State.Project p = server.st.projects.get(pb.projectID);
        StringBuilder html = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>")
                .append(esc(p == null ? "现场问题" : p.projectName)).append("</title></head><body><h3>")
                .append(esc(p == null ? "现场问题" : p.projectName)).append("</h3><p>创建于: ")
                .append(esc(pb.createTime)).append("</p>");
        for (State.Msg m : fresh(server.st, pb, new HashSet<>())) {
            String url = m.mediaURL.startsWith("http") ? m.mediaURL : "/oss/" + key(m.mediaURL);
            if (m.mediaType.equals("2")) {
                html.append("<p><img style=\"max-width:100%\" src=\"").append(esc(url)).append("\"></p>");
            } else if (m.mediaType.equals("3")) {
                html.append("<p><a href=\"").append(esc(url)).append("\">语音 ").append(esc(m.duration)).append("秒</a></p>");
            } else {
                html.append("<p>").append(esc(m.text)).append("</p>");
            }
        }
        return html.append("</body></html>").toString();
    }

    /** The counters of a problem's project and item changed: both go out again with the next query. */
    private static void changed(State st, State.Problem pb) {
        State.Project p = pb == null ? null : st.projects.get(pb.projectID);
        State.Item it = pb == null ? null : st.items.get(pb.projectItemID);
        if (p != null) {
            ProjectApi.touch(p);
        }
        if (it != null) {
            ProjectApi.touch(it);
        }
    }

    private static List<StandInServer.Req> list(StandInServer.Req r, String key) {
        List<StandInServer.Req> out = new ArrayList<>();
        JsonElement e = r.body.get(key);
        if (e != null && e.isJsonArray()) {
            for (JsonElement item : e.getAsJsonArray()) {
                if (item.isJsonObject()) {
                    out.add(new StandInServer.Req(item.getAsJsonObject(), null, r.base));
                }
            }
        }
        return out;
    }

    private static Set<String> known(StandInServer.Req r) {
        Set<String> ids = new HashSet<>();
        for (StandInServer.Req m : list(r, "messageList")) {
            ids.add(m.s("messageID"));
        }
        return ids;
    }

    private static List<String> projectIds(StandInServer.Req r) {
        return Arrays.asList(r.s("projectIDList").split(","));
    }

    /** The problem's messages the phone does not have, in sequence order. */
    private static List<State.Msg> fresh(State st, State.Problem pb, Set<String> known) {
        List<State.Msg> out = new ArrayList<>();
        for (State.Msg m : st.messages.values()) {
            if (m.problemID.equals(pb.problemID) && !known.contains(m.messageID)) {
                out.add(m);
            }
        }
        out.sort(Comparator.comparingDouble(m -> {
            try {
                return Double.parseDouble(m.sequence);
            } catch (NumberFormatException e) {
                return 0;
            }
        }));
        return out;
    }

    /** Bytes a message brings down: its stored file for photo (2) and voice (3), plus its text. */
    private static long size(StandInServer server, State.Msg m) {
        long size = m.text.getBytes(StandardCharsets.UTF_8).length;
        if ((m.mediaType.equals("2") || m.mediaType.equals("3")) && !m.mediaURL.isEmpty()) {
            try {
                byte[] data = server.object(key(m.mediaURL));
                size += data == null ? 0 : data.length;
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        return size;
    }

    /** The storage key a media URL names (decoded): after "/oss/", else its path without the host. */
    static String key(String mediaURL) {
        int oss = mediaURL.indexOf("/oss/");
        String key = oss >= 0 ? mediaURL.substring(oss + 5) : mediaURL.replaceFirst("^[a-z]+://[^/]*", "");
        return URLDecoder.decode(key.replaceFirst("^/+", ""), StandardCharsets.UTF_8);
    }
}

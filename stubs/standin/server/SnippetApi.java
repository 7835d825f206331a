// Stand-in for the app's REST server: standard snippets (problem labels) and their content zips.
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static standin.server.StandInServer.GSON;
import static standin.server.StandInServer.esc;
import static standin.server.StandInServer.ok;

final class SnippetApi {

    static void register(Map<String, StandInServer.Api> api, State st) {
        // labelType '1' hot, '0' personal.
        api.put("snippet/get", r -> {
            int type = r.i("labelType", 1);
            JsonArray data = new JsonArray();
            for (State.Snippet s : st.snippets) {
                if (s.labelType == type) {
                    JsonObject o = GSON.toJsonTree(s).getAsJsonObject();
                    o.addProperty("snippetContentURL", r.base + "snippet/" + s.snippetID + ".zip");
                    data.add(o);
                }
            }
            return ok("获取标准引用成功", data);
        });
    }

    /** A zip holding the snippet's page as index.html, built from its data; null if unknown. */
    static byte[] zip(State st, String snippetID) {
        for (State.Snippet s : st.snippets) {
            if (s.snippetID.equals(snippetID)) {
                String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + esc(s.snippetName)
                        + "</title></head><body><h3>" + esc(s.snippetName) + "</h3><p>" + esc(s.typeName)
                        + "</p><p>" + esc(s.snippetContent) + "</p></body></html>";
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
                    zip.putNextEntry(new ZipEntry("index.html"));
                    zip.write(html.getBytes(StandardCharsets.UTF_8));
                    zip.closeEntry();
                } catch (IOException e) {
                    throw new UncheckedIOException(e);
                }
                return bytes.toByteArray();
            }
        }
        return null;
    }
}

// Stand-in for the app's REST server: the data it holds (users, projects, problems, messages, snippets).
package standin.server;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Field names follow the JSON the app reads, so records serialise straight into replies. */
final class State {
    final Map<String, User> users = new LinkedHashMap<>();        // by mobile
    final Map<String, String> tokens = new LinkedHashMap<>();     // token -> mobile
    final Map<String, String[]> sms = new LinkedHashMap<>();      // mobile -> {purpose, code}
    final Map<String, Project> projects = new LinkedHashMap<>();
    final Map<String, Item> items = new LinkedHashMap<>();
    final Map<String, Problem> problems = new LinkedHashMap<>();
    final Map<String, Msg> messages = new LinkedHashMap<>();
    final Map<String, String> shares = new LinkedHashMap<>();     // share id -> problemID
    final List<Snippet> snippets = new ArrayList<>();
    final List<String> hotLabels = new ArrayList<>();

    static final class User {
        String userID, mobile, password, nickName = "", photoURL = "", unitType = "", personType = "",
                tel = "", email = "", weChat = "", updateTime;
        int sex;
        List<Label> labels = new ArrayList<>();
        Map<String, Follow> follows = new LinkedHashMap<>();      // projectID -> follow state
    }

    static final class Label {
        String labelID, labelName, labelUpdateDate;
    }

    static final class Follow {
        boolean on;
        long at;
    }

    static final class Project {
        String projectID, projectName, projectType = "", pictureURL = "", address = "", ownerID, projectUpdateDate;
        Double latitude, longitude;
        int projectItemCount, isDel;
        long updated;
    }

    static final class Item {
        String id, projectID, projectItemName, projectItemShortName, pictureURL = "", address = "", progress = "", updateDate;
        Double latitude, longitude;
        int isDel;
        long updated;
    }

    static final class Problem {
        String problemID, projectID, projectItemID, createTime, sequence, snippets;
    }

    static final class Msg {
        String messageID, problemID, createTime, sequence, mediaType, mediaURL, duration, text, remarks;
    }

    static final class Snippet {
        String snippetID, snippetName, snippetContent, pictureURLs = "", typeID, typeName, snippetUpdateDate;
        int labelType;

        Snippet(String id, int type, String typeName, String name, String content) {
            snippetID = id;
            labelType = type;
            typeID = Integer.toHexString(typeName.hashCode());
            this.typeName = typeName;
            snippetName = name;
            snippetContent = content;
            snippetUpdateDate = "2015-11-01 00:00:00";
        }
    }

    State() {
        snippets.add(new Snippet("snippet-h1", 1, "混凝土结构", "钢筋保护层厚度不足",
                "纵向受力钢筋的混凝土保护层厚度应符合设计要求；板类构件允许偏差为+8mm、-5mm。"));
        snippets.add(new Snippet("snippet-h2", 1, "模板工程", "模板支撑体系不稳固",
                "模板及其支架应具有足够的承载能力、刚度和稳定性，立杆底部应设置垫板。"));
        snippets.add(new Snippet("snippet-h3", 1, "安全文明施工", "脚手架连墙件缺失",
                "连墙件应从底层第一步纵向水平杆处开始设置，不得缺设或拆除。"));
        snippets.add(new Snippet("snippet-p1", 0, "质量通病", "墙面抹灰空鼓开裂",
                "抹灰层与基层之间及各抹灰层之间应粘结牢固，抹灰层应无脱层、空鼓，面层应无爆灰和裂缝。"));
        snippets.add(new Snippet("snippet-p2", 0, "防水工程", "卫生间地面渗漏",
                "厕浴间地面防水层完成后应做蓄水试验，蓄水时间不少于24h，无渗漏为合格。"));
        for (String name : new String[]{"土建", "安装", "装饰装修", "市政", "钢结构", "安全管理"}) {
            hotLabels.add(name);
        }
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}

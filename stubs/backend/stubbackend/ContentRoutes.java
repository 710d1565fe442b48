/*
 * Stub backend routes for the content screens: home feed, notice/news/knowledge lists, the
 * knowledge classify tree, and favourites (collect) per user. Part of the backend stand-in
 * (see StubBackend).
 */
package stubbackend;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

final class ContentRoutes {

    /** How many of the newest items of each kind the home page gets. */
    static final int HOME_ITEMS = 5;

    /** Collection per collect type: "1" notice, "2" news, "3" knowledge. */
    static String collection(String type) {
        switch (type) {
            case "1": return "notices";
            case "2": return "news";
            case "3": return "knowledge";
            default: return null;
        }
    }

    static void register(StubBackend b) {
        b.route("home", c -> {
            ObjectNode data = StubBackend.json.objectNode();
            data.set("advert", b.list("adverts").deepCopy());
            data.set("notice", views(b, "notices", top(b.newest("notices"))));
            data.set("news", views(b, "news", top(b.newest("news"))));
            data.set("knowledge", views(b, "knowledge", top(b.newest("knowledge"))));
            return b.ok(data);
        });
        b.route("getNoticeList", c -> b.ok(b.page(search(b, "notices", c.str("keywords"), null), c.req)));
        b.route("getNewsList", c -> b.ok(b.page(search(b, "news", c.str("keywords"), null), c.req)));
        b.route("getKnowledgeList", c -> b.ok(b.page(search(b, "knowledge", c.str("keywords"), c.str("classify")), c.req)));
        b.route("getKnowledgeClassifyList", c -> b.ok(classifyTree(b, b.list("knowledgeClassify"))));

        b.userRoute("getCollectStatue", (c, user) -> b.ok(StubBackend.json.objectNode()
                .put("status", findCollect(b, user, c.str("type"), c.str("id")) != null ? 1 : 0)));
        b.userRoute("collect", (c, user) -> {
            String type = c.str("type"), id = c.str("id");
            String coll = collection(type);
            if (coll == null || b.find(coll, id) == null) {
                return b.fail("内容不存在");
            }
            JsonNode existing = findCollect(b, user, type, id);
            if ("1".equals(c.str("kind"))) {
                if (existing == null) {
                    b.list("collects").addObject().put("id", b.nextId("c")).put("userId", user.path("id").asText())
                            .put("type", type).put("targetId", id);
                }
                return b.ok(null, "收藏成功");
            }
            if ("2".equals(c.str("kind"))) {
                if (existing != null) {
                    b.list("collects").remove(indexOf(b.list("collects"), existing));
                }
                return b.ok(null, "已取消收藏");
            }
            return b.fail("操作类型错误");
        });
        b.userRoute("getNoticeCollectList", (c, user) -> b.ok(b.page(collects(b, user, "1"), c.req)));
        b.userRoute("getNewsCollectList", (c, user) -> b.ok(b.page(collects(b, user, "2"), c.req)));
        b.userRoute("getKnowledgeCollectList", (c, user) -> b.ok(b.page(collects(b, user, "3"), c.req)));
    }

    private static List<JsonNode> top(List<JsonNode> items) {
        return items.subList(0, Math.min(HOME_ITEMS, items.size()));
    }

    /**
     * An item as the app's Notice/News/Knowledge sees it: without the page body, with a detailUrl
     * (the stub's detail page) and, for knowledge, the classify names instead of their ids.
     */
    static ObjectNode view(StubBackend b, String coll, JsonNode item) {
        ObjectNode v = item.deepCopy();
        v.remove("content");
        if (!v.hasNonNull("detailUrl")) {
            v.put("detailUrl", "{base}/detail/" + coll + "/" + item.path("id").asText());
        }
        if (v.has("classify")) {
            ArrayNode names = StubBackend.json.arrayNode();
            for (JsonNode id : item.path("classify")) {
                JsonNode node = findClassify(b.list("knowledgeClassify"), id.asText());
                names.add(node != null ? node.path("name").asText() : id.asText());
            }
            v.set("classify", names);
        }
        return v;
    }

    private static ArrayNode views(StubBackend b, String coll, List<JsonNode> items) {
        ArrayNode out = StubBackend.json.arrayNode();
        items.forEach(i -> out.add(view(b, coll, i)));
        return out;
    }

    /** Newest first, filtered by keywords (title/intro) and, for knowledge, by a classify subtree. */
    private static List<JsonNode> search(StubBackend b, String coll, String keywords, String classify) {
        Set<String> classes = null;
        if (classify != null && !classify.isEmpty()) {
            classes = new HashSet<>();
            JsonNode node = findClassify(b.list("knowledgeClassify"), classify);
            if (node != null) {
                collectIds(node, classes);
            }
        }
        List<JsonNode> out = new ArrayList<>();
        for (JsonNode item : b.newest(coll)) {
            if (StubBackend.matches(item, keywords, "title", "intro") && (classes == null || inClasses(item, classes))) {
                out.add(view(b, coll, item));
            }
        }
        return out;
    }

    private static boolean inClasses(JsonNode item, Set<String> classes) {
        for (JsonNode id : item.path("classify")) {
            if (classes.contains(id.asText())) {
                return true;
            }
        }
        return false;
    }

    private static JsonNode findClassify(JsonNode nodes, String id) {
        for (JsonNode n : nodes) {
            if (n.path("id").asText().equals(id)) {
                return n;
            }
            JsonNode sub = findClassify(n.path("child"), id);
            if (sub != null) {
                return sub;
            }
        }
        return null;
    }

    private static void collectIds(JsonNode node, Set<String> ids) {
        ids.add(node.path("id").asText());
        node.path("child").forEach(ch -> collectIds(ch, ids));
    }

    /** The classify tree, each node with "num" = knowledge items in its subtree. */
    private static ArrayNode classifyTree(StubBackend b, JsonNode nodes) {
        ArrayNode out = StubBackend.json.arrayNode();
        for (JsonNode n : nodes) {
            Set<String> ids = new HashSet<>();
            collectIds(n, ids);
            int num = 0;
            for (JsonNode k : b.list("knowledge")) {
                num += inClasses(k, ids) ? 1 : 0;
            }
            ObjectNode o = out.addObject().put("id", n.path("id").asText()).put("name", n.path("name").asText()).put("num", num);
            if (n.path("child").size() > 0) {
                o.set("child", classifyTree(b, n.path("child")));
            }
        }
        return out;
    }

    private static JsonNode findCollect(StubBackend b, ObjectNode user, String type, String id) {
        for (JsonNode c : b.list("collects")) {
            if (c.path("userId").asText().equals(user.path("id").asText())
                    && c.path("type").asText().equals(type) && c.path("targetId").asText().equals(id)) {
                return c;
            }
        }
        return null;
    }

    private static int indexOf(ArrayNode list, JsonNode item) {
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i) == item) {
                return i;
            }
        }
        return -1;
    }

    /** A user's favourites of one type, latest first, as {"id": collect id, "data": item}. */
    private static List<JsonNode> collects(StubBackend b, ObjectNode user, String type) {
        List<JsonNode> out = new ArrayList<>();
        ArrayNode all = b.list("collects");
        String coll = collection(type);
        for (int i = all.size() - 1; i >= 0; i--) {
            JsonNode c = all.get(i);
            ObjectNode item = b.find(coll, c.path("targetId").asText());
            if (item != null && c.path("userId").asText().equals(user.path("id").asText()) && c.path("type").asText().equals(type)) {
                ObjectNode entry = StubBackend.json.objectNode().put("id", c.path("id").asText());
                entry.set("data", view(b, coll, item));
                out.add(entry);
            }
        }
        return out;
    }
}

/*
 * Stub backend routes for issues (steward), their classifies, statuses, replies, the area tree and
 * enterprises per area. Part of the backend stand-in (see StubBackend).
 * Issues ("issues") keep ids of their classify ("issueClassify"), status ("issueStatus") and
 * enterprise ("enterprises"), the enterprise's area/community/street codes, and their media
 * ({path, type: "1" image / "2" video}); replies are kept per issue in "issueReplies". The area
 * tree ("areas") is a flat list of {code, name, parentCode}; provinces have no parentCode.
 * Uploads (uploadVideoOrPic) are served by MineRoutes.
 */
package stubbackend;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

final class StewardRoutes {

    static void register(StubBackend b) {
        b.route("getStewardClassifyList", c -> b.ok(b.list("issueClassify").deepCopy()));
        b.route("getProblemClassifyList", c -> b.ok(b.list("issueClassify").deepCopy()));
        b.route("getProblemStatusList", c -> b.ok(b.list("issueStatus").deepCopy()));

        // The area tree: every level answers the children of parent_code (provinces: none).
        for (String level : new String[]{"getProvince", "getCity", "getArea", "getCommunity", "getStreet"}) {
            b.route(level, c -> b.ok(children(b, "getProvince".equals(c.name) ? "" : c.str("parent_code"))));
        }

        b.route("getEnterpriseList", c -> {
            List<JsonNode> out = new ArrayList<>();
            for (JsonNode e : b.list("enterprises")) {
                if (same(e, "area", c.str("area")) && same(e, "community", c.str("community"))
                        && same(e, "street", c.str("street")) && StubBackend.matches(e, c.str("keywords"), "name")) {
                    out.add(e);
                }
            }
            return b.ok(b.slice(out, c.req));
        });

        b.userRoute("getIssueList", (c, user) -> {
            List<JsonNode> out = new ArrayList<>();
            for (JsonNode i : b.newest("issues")) {
                ObjectNode v = issueView(b, i);
                if (same(i, "classify", c.str("classify")) && same(i, "status", c.str("status"))
                        && same(i, "area", c.str("area"))
                        && StubBackend.matches(v, c.str("keywords"), "content", "company_name")) {
                    out.add(v);
                }
            }
            return b.ok(b.page(out, c.req));
        });

        b.userRoute("getIssueDetail", (c, user) -> {
            ObjectNode issue = b.find("issues", c.str("problem_id"));
            if (issue == null) {
                return b.fail("问题不存在");
            }
            issue.put("read", issue.path("read").asInt() + 1);
            return b.ok(issueView(b, issue));
        });

        b.userRoute("getIssueReplyList", (c, user) -> {
            String id = c.str("problem_id");
            if (b.find("issues", id) == null) {
                return b.fail("问题不存在");
            }
            return b.ok(b.page(replies(b, id), c.req));
        });

        b.userRoute("addIssue", (c, user) -> {
            if (user.path("role").asInt() != 1) {
                return b.fail("无权发布问题");
            }
            ObjectNode company = b.find("enterprises", c.str("company_id"));
            if (c.str("content").trim().isEmpty()) {
                return b.fail("请输入问题描述");
            }
            if (company == null || b.find("issueClassify", c.str("classify")) == null
                    || b.find("issueStatus", c.str("status")) == null) {
                return b.fail("企业、分类或状态不存在");
            }
            ObjectNode issue = b.list("issues").addObject().put("id", b.nextId("i"))
                    .put("userId", user.path("id").asText()).put("content", c.str("content").trim())
                    .put("classify", c.str("classify")).put("status", c.str("status"))
                    .put("company_id", company.path("id").asText())
                    .put("area", company.path("area").asText()).put("community", company.path("community").asText())
                    .put("street", company.path("street").asText()).put("create_time", now()).put("read", 0);
            issue.set("pic", media(b, c.req.path("pic")));
            return b.ok(null, "发布成功");
        });

        b.userRoute("replyIssue", (c, user) -> {
            if (b.find("issues", c.str("problem_id")) == null) {
                return b.fail("问题不存在");
            }
            if (c.str("content").trim().isEmpty()) {
                return b.fail("请输入回复内容");
            }
            ObjectNode reply = b.list("issueReplies").addObject().put("id", b.nextId("r"))
                    .put("problemId", c.str("problem_id")).put("userId", user.path("id").asText())
                    .put("content", c.str("content").trim()).put("create_time", now());
            reply.set("pic", media(b, c.req.path("pic")));
            return b.ok(null, "回复成功");
        });
    }

    /** True when want is empty or the item's field equals it. */
    private static boolean same(JsonNode item, String field, String want) {
        return want.isEmpty() || item.path(field).asText().equals(want);
    }

    private static ArrayNode children(StubBackend b, String parentCode) {
        ArrayNode out = StubBackend.json.arrayNode();
        for (JsonNode a : b.list("areas")) {
            if (a.path("parentCode").asText().equals(parentCode)) {
                out.addObject().put("code", a.path("code").asText()).put("name", a.path("name").asText());
            }
        }
        return out;
    }

    private static String name(StubBackend b, String coll, String id) {
        ObjectNode n = b.find(coll, id);
        return n == null ? "" : n.path("name").asText();
    }

    /** An issue as the app's list and detail see it: names instead of ids, and its reply count. */
    private static ObjectNode issueView(StubBackend b, JsonNode issue) {
        ObjectNode v = StubBackend.json.objectNode()
                .put("id", issue.path("id").asText()).put("content", issue.path("content").asText())
                .put("status", name(b, "issueStatus", issue.path("status").asText()))
                .put("create_time", issue.path("create_time").asText())
                .put("classify_name", name(b, "issueClassify", issue.path("classify").asText()))
                .put("company_name", name(b, "enterprises", issue.path("company_id").asText()))
                .put("replyNum", replies(b, issue.path("id").asText()).size())
                .put("read", issue.path("read").asInt());
        v.set("pic", issue.path("pic").deepCopy());
        return v;
    }

    /** Replies to an issue, newest first, each with its author's nickname and avatar. */
    private static List<JsonNode> replies(StubBackend b, String issueId) {
        List<JsonNode> out = new ArrayList<>();
        for (JsonNode r : b.newest("issueReplies")) {
            if (r.path("problemId").asText().equals(issueId)) {
                ObjectNode author = b.find("users", r.path("userId").asText());
                ObjectNode v = r.deepCopy();
                v.remove("problemId");
                v.remove("userId");
                v.put("nickname", author == null ? "" : author.path("nickname").asText())
                        .put("avatar", author == null ? "" : author.path("avatar").asText());
                out.add(v);
            }
        }
        return out;
    }

    /** Media sent by the app as [{path, type}]; this server's own URLs are kept as "{base}/...". */
    private static ArrayNode media(StubBackend b, JsonNode pics) {
        ArrayNode out = StubBackend.json.arrayNode();
        for (JsonNode p : pics) {
            out.addObject().put("path", p.path("path").asText().replace(b.root(), "{base}"))
                    .put("type", p.path("type").asText());
        }
        return out;
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}

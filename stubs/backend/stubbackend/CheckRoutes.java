/*
 * Stub backend routes for inspections (checks) and their problem options. Part of the backend stand-in (see StubBackend).
 * Checks are stored per user in "checks" with their answers ("problems": id/type/content as posted),
 * photos ("pic": path/url/type) and position. A radio option answered with key "1" counts as a problem
 * found: such options give the check its problem types (shown in the list, used by the type filter).
 */
package stubbackend;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

final class CheckRoutes {

    /** The radio key that means "yes, this problem was found". */
    static final String FOUND = "1";

    static void register(StubBackend b) {
        b.route("getProblemOptionList", c -> b.ok(b.list("problemOptions").deepCopy()));

        b.userRoute("postCheck", (c, user) -> {
            ObjectNode company = b.find("enterprises", c.str("company_id"));
            if (company == null) {
                return b.fail("请选择企业");
            }
            if (c.str("content").trim().isEmpty()) {
                return b.fail("请输入检查意见");
            }
            for (JsonNode p : c.req.path("problem_list")) {
                if (option(b, p.path("id").asText()) == null) {
                    return b.fail("巡检项不存在");
                }
            }
            ObjectNode check;
            if (!c.str("id").isEmpty()) {
                check = b.find("checks", c.str("id"));
                if (check == null) {
                    return b.fail("巡检记录不存在");
                }
                if (!check.path("userId").asText().equals(user.path("id").asText())) {
                    return b.fail("只能修改自己的巡检记录");
                }
            } else {
                check = b.list("checks").addObject().put("id", b.nextId("k"))
                        .put("userId", user.path("id").asText()).put("creator", user.path("nickname").asText());
            }
            String stamp = c.str("time_stamp");
            Date time = stamp.matches("\\d+") ? new Date(Long.parseLong(stamp) * 1000) : new Date();
            check.put("create_time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(time))
                    .put("company_id", company.path("id").asText())
                    .put("company_name", company.path("name").asText())
                    .put("content", c.str("content").trim())
                    .put("latitude", c.str("latitude"))
                    .put("longitude", c.str("longitude"));
            ArrayNode problems = check.putArray("problems");
            for (JsonNode p : c.req.path("problem_list")) {
                problems.addObject().put("id", p.path("id").asText())
                        .put("content", p.path("content").asText(""));
            }
            ArrayNode pics = check.putArray("pic");
            for (JsonNode p : c.req.path("pic")) {
                String path = p.asText();
                pics.addObject().put("path", path).put("url", StubBackend.absolute(path))
                        .put("type", path.matches("(?i).*\\.(mp4|mpeg)$") ? "2" : "1");
            }
            return b.ok(null, "提交成功");
        });

        b.userRoute("getCheckList", (c, user) -> {
            String type = c.str("problem_type");
            boolean mine = "1".equals(c.str("range"));
            List<JsonNode> out = new ArrayList<>();
            for (JsonNode check : b.newest("checks")) {
                if (mine && !check.path("userId").asText().equals(user.path("id").asText())) {
                    continue;
                }
                if (!type.isEmpty() && !FOUND.equals(answer(check, type))) {
                    continue;
                }
                out.add(overview(b, check));
            }
            return b.ok(b.page(out, c.req));
        });

        b.userRoute("getCheckDetail", (c, user) -> {
            ObjectNode check = b.find("checks", c.str("id"));
            if (check == null) {
                return b.fail("巡检记录不存在");
            }
            ObjectNode detail = overview(b, check);
            detail.put("company_id", check.path("company_id").asText())
                    .put("latitude", check.path("latitude").asText())
                    .put("longitude", check.path("longitude").asText());
            ArrayNode list = detail.putArray("problem_list");
            for (JsonNode p : check.path("problems")) {
                JsonNode o = option(b, p.path("id").asText());
                String value = p.path("content").asText();
                for (JsonNode item : o.path("item")) {
                    if (item.path("key").asText().equals(value)) {
                        value = item.path("val").asText();
                    }
                }
                list.addObject().put("name", o.path("name").asText()).put("value", value);
            }
            return b.ok(detail);
        });

        b.userRoute("delCheckDetail", (c, user) -> {
            ObjectNode check = b.find("checks", c.str("id"));
            if (check == null) {
                return b.fail("巡检记录不存在");
            }
            if (!check.path("userId").asText().equals(user.path("id").asText())) {
                return b.fail("只能删除自己的巡检记录");
            }
            ArrayNode checks = b.list("checks");
            for (int i = 0; i < checks.size(); i++) {
                if (checks.get(i) == check) {
                    checks.remove(i);
                    break;
                }
            }
            return b.ok(null, "删除成功");
        });
    }

    private static JsonNode option(StubBackend b, String id) {
        return b.find("problemOptions", id);
    }

    /** The content answered for one option id, or null. */
    private static String answer(JsonNode check, String optionId) {
        for (JsonNode p : check.path("problems")) {
            if (p.path("id").asText().equals(optionId)) {
                return p.path("content").asText();
            }
        }
        return null;
    }

    /** A check as the app's CheckOverview sees it; problem_type names the problems found. */
    private static ObjectNode overview(StubBackend b, JsonNode check) {
        List<String> found = new ArrayList<>();
        for (JsonNode p : check.path("problems")) {
            JsonNode o = option(b, p.path("id").asText());
            if (o != null && "1".equals(o.path("type").asText()) && FOUND.equals(p.path("content").asText())) {
                found.add(o.path("name").asText());
            }
        }
        ObjectNode v = StubBackend.json.objectNode();
        v.put("id", check.path("id").asText()).put("content", check.path("content").asText());
        v.set("pic", check.path("pic").deepCopy());
        v.put("create_time", check.path("create_time").asText())
                .put("problem_type", String.join("、", found))
                .put("company_name", check.path("company_name").asText())
                .put("creator", check.path("creator").asText());
        return v;
    }
}

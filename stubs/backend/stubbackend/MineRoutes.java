/*
 * Stub backend routes for profile, avatar upload and member application. Part of the backend stand-in (see StubBackend).
 * Also media uploads (uploadVideoOrPic, shared with the steward and check screens) and the people of the user's area.
 * Member applications are kept in "memberApplies" ({userId, status, info}; status 0 none, 1 submitted and under
 * review (shown read-only), 2 returned for changes (shown editable with the stored info)). People are kept in
 * "areaPersons" ({id, userId?, name, avatar, type "0" enterprise staff / "1" expert, area}); a user's area is the
 * area of the person entry linked to that user.
 */
package stubbackend;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.util.ArrayList;
import java.util.List;

final class MineRoutes {

    /** Text fields of an application the server requires, with the message for a missing one. */
    private static final String[][] APPLY_FIELDS = {
            {"company_name", "请输入企业名称"}, {"legal_person", "请输入法人姓名"},
            {"business_license", "请上传营业执照扫描件"}, {"legal_person_id_card", "请上传法人身份证扫描件"},
            {"land_certification", "请上传土地证明材料扫描件"}, {"contact", "请输入环保责任人姓名"},
            {"contact_mobile", "请输入环保责任人手机号"}, {"address", "请输入企业地址"}};

    static void register(StubBackend b) {
        b.userRoute("uploadAvatar", (c, user) -> {
            if (c.str("avatar").isEmpty()) {
                return b.fail("请选择头像");
            }
            ObjectNode stored = b.storeUpload(c.str("avatar"));
            user.put("avatar", stored.path("url").asText());
            return b.ok(stored, "上传成功");
        });

        b.userRoute("editUserInfo", (c, user) -> {
            String nickname = c.str("nickname").trim();
            if (nickname.isEmpty()) {
                return b.fail("昵称不能为空");
            }
            user.put("nickname", nickname);
            if (!c.str("avatar").isEmpty()) {
                user.put("avatar", StubBackend.absolute(c.str("avatar")));
            }
            return b.ok(StubBackend.json.objectNode().put("nickname", nickname)
                    .put("avatar", user.path("avatar").asText()), "修改成功");
        });

        b.userRoute("getMemberApplyStatus", (c, user) -> {
            ObjectNode apply = findApply(b, user);
            ObjectNode data = StubBackend.json.objectNode().put("status", apply == null ? 0 : apply.path("status").asInt());
            if (apply != null) {
                data.set("info", apply.path("info"));
            }
            return b.ok(data);
        });

        b.userRoute("memberApplyReq", (c, user) -> {
            ObjectNode apply = findApply(b, user);
            if (apply != null && apply.path("status").asInt() == 1) {
                return b.fail("申请正在审核中，请勿重复提交");
            }
            ObjectNode info = StubBackend.json.objectNode();
            for (String[] f : APPLY_FIELDS) {
                JsonNode v = c.req.path(f[0]);
                if (v.isArray()) {
                    ArrayNode urls = info.putArray(f[0]);
                    v.forEach(file -> {
                        if (!file.path("path").asText().isEmpty()) {
                            urls.add(file.path("path").asText());
                        }
                    });
                    if (urls.size() == 0) {
                        return b.fail(f[1]);
                    }
                } else if (c.str(f[0]).trim().isEmpty()) {
                    return b.fail(f[1]);
                } else {
                    info.put(f[0], c.str(f[0]).trim());
                }
            }
            if (apply == null) {
                apply = b.list("memberApplies").addObject().put("userId", user.path("id").asText());
            }
            apply.put("status", 1);
            apply.set("info", info);
            return b.ok(null, "申请已提交，请等待审核");
        });

        b.userRoute("uploadVideoOrPic", (c, user) -> {
            JsonNode files = c.req.path("videopic");
            if (!files.isArray() || files.size() == 0) {
                return b.fail("没有要上传的文件");
            }
            ArrayNode results = StubBackend.json.arrayNode();
            for (JsonNode f : files) {
                ObjectNode r = results.addObject().put("type", f.path("type").asText());
                if (f.path("base64").asText().isEmpty()) {
                    r.put("success", 0).put("msg", "文件为空");
                } else {
                    r.put("success", 1).put("msg", "上传成功").setAll(b.storeUpload(f.path("base64").asText()));
                }
            }
            return b.ok(results, "上传成功");
        });

        b.userRoute("areaPersonList", (c, user) -> {
            ObjectNode self = null;
            for (JsonNode p : b.list("areaPersons")) {
                if (p.path("userId").asText().equals(user.path("id").asText())) {
                    self = (ObjectNode) p;
                }
            }
            List<JsonNode> people = new ArrayList<>();
            for (JsonNode p : b.list("areaPersons")) {
                if (self != null && p.path("area").asText().equals(self.path("area").asText())
                        && StubBackend.matches(p, c.str("keywords"), "name")) {
                    ObjectNode v = p.deepCopy();
                    v.remove("userId");
                    v.remove("area");
                    people.add(v);
                }
            }
            return b.ok(b.page(people, c.req));
        });
    }

    private static ObjectNode findApply(StubBackend b, ObjectNode user) {
        for (JsonNode a : b.list("memberApplies")) {
            if (a.path("userId").asText().equals(user.path("id").asText())) {
                return (ObjectNode) a;
            }
        }
        return null;
    }
}

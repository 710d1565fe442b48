/*
 * Stub backend routes for the companies of an area, their detail, saving and logo, and the company pick lists. Part of the backend stand-in (see StubBackend).
 * Companies live in "enterprises" (shared with the steward and check routes): {id, name, logo (server path), type,
 * level, status, unit (supervising department), tag [label ids], province, city, area, community, street (area
 * codes), address, house_number, latitude, longitude, tel, legal_person, contact, contact_mobile, remark,
 * qualify, business_license, attr [{key, type, name, content, pic}], create_time}. A user's area is the area of the
 * "areaPersons" entry linked to the user (as in MineRoutes); a user without one sees the companies of every area.
 * Pick lists: "companyTypes" (tree), "companyStatuses", "companyLabels", "companyLevels" (with colour),
 * "superviseDepts" (per area), "companyAttrGroups". poiSearch (the Baidu POI search stand-in's plain JSON post)
 * answers from the "pois" collection and the stored companies' positions.
 */
package stubbackend;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

final class CompanyRoutes {

    /** Text fields of SetCompanyReq stored as they come: request key, stored key. */
    private static final String[][] TEXT_FIELDS = {
            {"type", "type"}, {"level", "level"}, {"status", "status"}, {"unit_id", "unit"},
            {"provence_id", "province"}, {"city_id", "city"}, {"area_id", "area"},
            {"community_id", "community"}, {"street_id", "street"}, {"address", "address"},
            {"house_number", "house_number"}, {"latitude", "latitude"}, {"longitude", "longitude"},
            {"tel", "tel"}, {"legal_person", "legal_person"}, {"contact", "contact"},
            {"contact_mobile", "contact_mobile"}, {"remark", "remark"}};

    static void register(StubBackend b) {
        b.userRoute("areaCompanyList", (c, user) -> {
            String area = userArea(b, user);
            List<JsonNode> found = new ArrayList<>();
            for (JsonNode e : b.newest("enterprises")) {
                if ((area.isEmpty() || area.equals(e.path("area").asText()))
                        && StubBackend.matches(e, c.str("keywords"), "name")) {
                    found.add(StubBackend.json.objectNode().put("id", e.path("id").asText())
                            .put("name", e.path("name").asText())
                            .put("logo", StubBackend.absolute(e.path("logo").asText())));
                }
            }
            return b.ok(b.page(found, c.req));
        });

        b.userRoute("getCompanyDetail", (c, user) -> {
            ObjectNode e = b.find("enterprises", c.str("company_id"));
            return e == null ? b.fail("企业不存在") : b.ok(detail(b, e));
        });

        b.userRoute("setCompany", (c, user) -> {
            String name = c.str("company_name").trim();
            if (name.isEmpty()) {
                return b.fail("请输入企业名称");
            }
            ObjectNode e;
            if (c.str("company_id").isEmpty()) {
                e = b.list("enterprises").addObject().put("id", b.nextId("e"))
                        .put("area", userArea(b, user)).put("create_time", now());
            } else {
                e = b.find("enterprises", c.str("company_id"));
                if (e == null) {
                    return b.fail("企业不存在");
                }
            }
            e.put("name", name);
            for (String[] f : TEXT_FIELDS) {
                // an empty area_id keeps the stored area (for an add, the user's area)
                if (!f[0].equals("area_id") || !c.str(f[0]).isEmpty()) {
                    e.put(f[1], c.str(f[0]).trim());
                }
            }
            e.put("logo", c.str("logo"));
            ArrayNode tags = e.putArray("tag");
            for (String id : c.str("tag").split(",")) {
                if (!id.trim().isEmpty()) {
                    tags.add(id.trim());
                }
            }
            for (String list : new String[]{"qualify", "business_license", "attr"}) {
                e.set(list, c.req.path(list).isArray() ? c.req.path(list) : StubBackend.json.arrayNode());
            }
            return b.ok(StubBackend.json.objectNode().put("id", e.path("id").asText()), "保存成功");
        });

        b.userRoute("uploadLogo", (c, user) -> {
            if (c.str("logo").isEmpty()) {
                return b.fail("请选择图片");
            }
            ObjectNode r = StubBackend.json.objectNode().put("success", 1).put("type", "1").put("msg", "上传成功");
            return b.ok(r.setAll(b.storeUpload(c.str("logo"))), "上传成功");
        });

        b.userRoute("addCompany", (c, user) -> {
            String name = c.str("company_name").trim();
            if (name.isEmpty()) {
                return b.fail("请输入企业名称");
            }
            b.list("enterprises").addObject().put("id", b.nextId("e")).put("name", name)
                    .put("area", userArea(b, user)).put("contact", c.str("contact"))
                    .put("contact_mobile", c.str("contact_mobile")).put("remark", c.str("remark"))
                    .put("create_time", now());
            return b.ok(null, "添加成功");
        });

        b.userRoute("getCompanyTypeList", (c, user) -> b.ok(b.list("companyTypes")));
        b.userRoute("getCompanyStatusList", (c, user) -> b.ok(b.list("companyStatuses")));
        b.userRoute("getCompanyLabelList", (c, user) -> b.ok(b.list("companyLabels")));
        b.userRoute("getCompanyLevelList", (c, user) -> b.ok(b.list("companyLevels")));
        b.userRoute("getCompanyAttrList", (c, user) -> b.ok(b.list("companyAttrGroups")));

        b.userRoute("getSuperviseDeptList", (c, user) -> {
            ArrayNode depts = StubBackend.json.arrayNode();
            for (JsonNode d : b.list("superviseDepts")) {
                if (d.path("area").asText().equals(c.str("area_id"))) {
                    depts.addObject().put("id", d.path("id").asText()).put("name", d.path("name").asText());
                }
            }
            return b.ok(depts);
        });

        b.route("poiSearch", c -> {
            String city = c.str("city");
            List<JsonNode> inCity = new ArrayList<>();
            List<JsonNode> others = new ArrayList<>();
            List<JsonNode> places = new ArrayList<>();
            b.list("pois").forEach(places::add);
            for (JsonNode e : b.list("enterprises")) {
                if (!e.path("latitude").asText().isEmpty() && !e.path("longitude").asText().isEmpty()) {
                    places.add(StubBackend.json.objectNode().put("uid", e.path("id").asText())
                            .put("name", e.path("name").asText()).put("address", e.path("address").asText())
                            .put("city", areaName(b, cityOf(b, e)))
                            .put("lat", e.path("latitude").asDouble()).put("lng", e.path("longitude").asDouble()));
                }
            }
            for (JsonNode p : places) {
                if (!c.str("keyword").isEmpty() && StubBackend.matches(p, c.str("keyword"), "name", "address")) {
                    (p.path("city").asText().equals(city) ? inCity : others).add(p);
                }
            }
            inCity.addAll(others);
            int size = Math.max(1, c.num("pageCapacity", 10));
            int from = Math.max(0, c.num("pageNum", 0)) * size;
            ArrayNode list = StubBackend.json.arrayNode();
            for (int i = from; i < Math.min(inCity.size(), from + size); i++) {
                list.add(inCity.get(i));
            }
            ObjectNode data = StubBackend.json.objectNode().put("total", inCity.size());
            data.set("list", list);
            return b.ok(data);
        });
    }

    /** The company as CompanyDetailV2Resp reads it: ids under "*_default", display names beside them. */
    private static ObjectNode detail(StubBackend b, ObjectNode e) {
        ObjectNode d = StubBackend.json.objectNode().put("id", e.path("id").asText())
                .put("company_name", e.path("name").asText());
        String logo = e.path("logo").asText();
        if (!logo.isEmpty()) {
            d.putObject("logo").put("path", logo).put("url", StubBackend.absolute(logo));
        }
        for (String f : new String[]{"address", "house_number", "latitude", "longitude", "tel",
                "legal_person", "contact", "contact_mobile", "remark"}) {
            d.put(f, e.path(f).asText());
        }
        d.put("type_default", e.path("type").asText()).put("type", typeName(b.list("companyTypes"), e.path("type").asText()));
        d.put("status_default", e.path("status").asText()).put("status", nameOf(b, "companyStatuses", e.path("status").asText()));
        d.put("unit_default", e.path("unit").asText()).put("unit_name", nameOf(b, "superviseDepts", e.path("unit").asText()));
        ObjectNode level = b.find("companyLevels", e.path("level").asText());
        d.put("color", level == null ? "" : level.path("color").asText());
        ArrayNode tags = d.putArray("tag");
        for (JsonNode id : e.path("tag")) {
            ObjectNode label = b.find("companyLabels", id.asText());
            if (label != null) {
                tags.add(label);
            }
        }
        String city = cityOf(b, e);
        String province = e.path("province").asText().isEmpty() ? parentOf(b, city) : e.path("province").asText();
        String[][] areas = {{"province", province}, {"city", city}, {"area", e.path("area").asText()},
                {"community", e.path("community").asText()}, {"street", e.path("street").asText()}};
        for (String[] a : areas) {
            d.put(a[0] + "_default", a[1]).put(a[0], areaName(b, a[1]));
        }
        ArrayNode qualify = d.putArray("qualify");
        e.path("qualify").forEach(p -> qualify.addObject().put("path", p.asText()).put("url", StubBackend.absolute(p.asText())));
        d.set("business_license", e.path("business_license").isArray() ? e.path("business_license") : StubBackend.json.arrayNode());
        ArrayNode attr = d.putArray("attr");
        for (JsonNode a : e.path("attr")) {
            ObjectNode copy = a.deepCopy();
            ArrayNode pics = copy.putArray("pic");
            a.path("pic").forEach(p -> pics.add(StubBackend.absolute(p.asText())));
            attr.add(copy);
        }
        return d;
    }

    private static String userArea(StubBackend b, ObjectNode user) {
        for (JsonNode p : b.list("areaPersons")) {
            if (p.path("userId").asText().equals(user.path("id").asText())) {
                return p.path("area").asText();
            }
        }
        return "";
    }

    private static String cityOf(StubBackend b, JsonNode e) {
        return e.path("city").asText().isEmpty() ? parentOf(b, e.path("area").asText()) : e.path("city").asText();
    }

    /** The parent code of an area in the "areas" tree, or "". */
    private static String parentOf(StubBackend b, String code) {
        for (JsonNode a : b.list("areas")) {
            if (!code.isEmpty() && a.path("code").asText().equals(code)) {
                return a.path("parentCode").asText();
            }
        }
        return "";
    }

    private static String areaName(StubBackend b, String code) {
        for (JsonNode a : b.list("areas")) {
            if (!code.isEmpty() && a.path("code").asText().equals(code)) {
                return a.path("name").asText();
            }
        }
        return "";
    }

    private static String nameOf(StubBackend b, String key, String id) {
        ObjectNode n = b.find(key, id);
        return n == null ? "" : n.path("name").asText();
    }

    private static String typeName(JsonNode types, String id) {
        for (JsonNode t : types) {
            if (t.path("id").asText().equals(id)) {
                return t.path("name").asText();
            }
            String child = typeName(t.path("child"), id);
            if (!child.isEmpty()) {
                return child;
            }
        }
        return "";
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}

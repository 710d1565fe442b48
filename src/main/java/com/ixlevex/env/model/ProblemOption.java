/*
 * Serializable description of one check item with an id, a name, a type code and a list of
 * key-value options. The setters on both this class and the nested Option return this for
 * chaining.
 */
package com.ixlevex.env.model;

import java.io.Serializable;
import java.util.List;

@SuppressWarnings({"unused", "WeakerAccess"})
public class ProblemOption implements Serializable {

    private String id;              //监测项id
    private String name;           //检查项内容
    private String type;            //检查项类型(1下拉列表2文本输入框3时间输入框4地点输入框)
    private List<Option> item;     //检查项的值列表 ,当检查项类型为文本输入框时， 此选项列表为空数组

    public String getId() {
        return id;
    }

    public ProblemOption setId(String id) {
        this.id = id;
        return this;
    }

    public String getName() {
        return name;
    }

    public ProblemOption setName(String name) {
        this.name = name;
        return this;
    }

    public String getType() {
        return type;
    }

    public ProblemOption setType(String type) {
        this.type = type;
        return this;
    }

    public List<Option> getItem() {
        return item;
    }

    // The list is stored as given, so later changes to the caller's list show through getItem.
    public ProblemOption setItem(List<Option> item) {
        this.item = item;
        return this;
    }

    // One key-val choice of a check item. It is Serializable so that the item list serializes
    // along with ProblemOption, since a non-serializable element would make Java serialization
    // fail.
    @SuppressWarnings("unused")
    public static class Option implements Serializable {
        private String key;
        private String val;

        public String getKey() {
            return key;
        }

        public Option setKey(String key) {
            this.key = key;
            return this;
        }

        public String getVal() {
            return val;
        }

        public Option setVal(String val) {
            this.val = val;
            return this;
        }
    }
}

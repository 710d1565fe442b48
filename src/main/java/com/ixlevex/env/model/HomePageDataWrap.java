/*
 * Pairs a payload of any type with a Type tag fixed at construction. This lets one list mix
 * headers and several data kinds that can be told apart by getType.
 */
package com.ixlevex.env.model;

@SuppressWarnings("unused")
public class HomePageDataWrap<D> {

    public static enum Type {
        TYPE_HEADER, TYPE_DATA,
        NOTICE_DATA, NEWS_DATA,
        KNOWLEDGE_DATA
    }

    private Type type;
    private D data;

    public HomePageDataWrap(Type type, D data) {
        this.type = type;
        this.data = data;
    }

    public Type getType() {
        return type;
    }

    public D getData() {
        return data;
    }
}

/*
 * Holds one filter category for the interest picker: a type name and its options, each option a
 * value with a selected flag.
 */
package com.yf.nn.my.mapmatch.bean;

import java.util.List;

/** 兴趣筛选的一类(如 性别、运动)及其选项 */
public class FiltrateBean {
    private String typeName;
    private List<Children> children;

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public List<Children> getChildren() {
        return children;
    }

    public void setChildren(List<Children> children) {
        this.children = children;
    }

    /**
     * Static nested, so options can be created and filled by Gson without an outer FiltrateBean.
     */
    public static class Children {
        private String value;
        private boolean selected;

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }
    }
}

/*
 * Holds the parsed menu tree in three levels: the data list, the entries under each data item with
 * an id and a path, and each entry's sub-entries with their own id and path. Getters return the
 * lists themselves.
 */
package com.syvovio.ssc.wisdompartybuilding.entity;

import java.io.Serializable;
import java.util.List;

/**
 * The user's menu tree (listMenus, stored as User_Manage): data[0].children are the entries the
 * user may open, each with its sub-entries.
 */
public class AuthorityManagementBean {
    private List<DataDTO> data;

    public List<DataDTO> getData() {
        return data;
    }

    public static class DataDTO {
        private List<ChildrenDTO> children;

        public List<ChildrenDTO> getChildren() {
            return children;
        }

        /**
         * Serializable, like ChildrenData, so an entry and its sub-entries can be put into an
         * Intent or Bundle; the list held in children must be serializable too.
         */
        public static class ChildrenDTO implements Serializable {
            private int id;
            private String path;
            private List<ChildrenData> children;

            public int getId() {
                return id;
            }

            public String getPath() {
                return path;
            }

            public List<ChildrenData> getChildren() {
                return children;
            }

            public static class ChildrenData implements Serializable {
                private int id;
                private String path;

                public int getId() {
                    return id;
                }

                public String getPath() {
                    return path;
                }
            }
        }
    }
}

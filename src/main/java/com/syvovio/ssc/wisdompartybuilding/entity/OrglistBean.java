package com.syvovio.ssc.wisdompartybuilding.entity;

import java.io.Serializable;
import java.util.List;

/**
 * The address book's organisations (orgList): the user's organisation, its departments, and
 * their branches, each branch with the code its contacts are listed by.
 */
public class OrglistBean {
    private DataDTO data;

    public DataDTO getData() {
        return data;
    }

    public static class DataDTO {
        private OrgListDTO orgList;

        public OrgListDTO getOrgList() {
            return orgList;
        }

        public static class OrgListDTO {
            private String name;
            private List<ChildrenDTOX> children;

            public String getName() {
                return name;
            }

            public List<ChildrenDTOX> getChildren() {
                return children;
            }

            public static class ChildrenDTOX {
                private String name;
                private List<ChildrenDTO> children;

                public String getName() {
                    return name;
                }

                public List<ChildrenDTO> getChildren() {
                    return children;
                }

                public static class ChildrenDTO implements Serializable {
                    private String name;
                    private String managerCode;

                    public String getName() {
                        return name;
                    }

                    public String getManagerCode() {
                        return managerCode;
                    }
                }
            }
        }
    }
}

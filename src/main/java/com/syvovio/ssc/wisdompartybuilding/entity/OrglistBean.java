package com.syvovio.ssc.wisdompartybuilding.entity;

import java.io.Serializable;

/**
 * The address book's organisations (orgList): the user's organisation, its departments, and
 * their branches, each branch with the code its contacts are listed by.
 */
public class OrglistBean {

    public static class DataDTO {

        public static class OrgListDTO {

            public static class ChildrenDTOX {
                private String name;

                public String getName() {
                    return name;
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

package com.syvovio.ssc.wisdompartybuilding.entity;

/**
 * The systems a user can reach, by system id (mes, wms, elm, ees).
 */
public class NetWorkBean {
    public static class DataDTO {
        private String systemId;

        public String getSystemId() {
            return systemId;
        }
    }
}

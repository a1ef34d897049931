package cn.com.elsatro.cashiersdk.config;

/**
 * Where the payment service is. The address is the one server setting, system property
 * "server.base", for every env the caller passes.
 */
public enum EnvConfig {
    INSTANCE;

    private static final String BASE = "https://party.example/";

    private int env = 1;

    public void setEnv(int env) {
        this.env = env;
    }

    /**
     * Ends with "/", the API numbers are appended to it.
     */
    public String getBaseUrl() {
        return System.getProperty("server.base", BASE);
    }
}

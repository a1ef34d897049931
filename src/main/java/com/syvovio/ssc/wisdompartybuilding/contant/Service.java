package com.syvovio.ssc.wisdompartybuilding.contant;

/**
 * The trailing slash lets relative paths resolve under BASE instead of replacing its last segment.
 */
public class Service {
    public static final String BASE = "https://party.example/";
    public static final String BASE_URL = BASE;

    /**
     * The server the app talks to: the system property "server.base" where a run or a test sets
     * it, else BASE.
     */
    public static String baseUrl() {
        return System.getProperty("server.base", BASE);
    }

    public static final int OK = 200;
    public static final String ERROR = "系统错误";
}

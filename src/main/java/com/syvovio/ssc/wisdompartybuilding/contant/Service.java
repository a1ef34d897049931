package com.syvovio.ssc.wisdompartybuilding.contant;

/**
 * The trailing slash lets relative paths resolve under BASE instead of replacing its last segment.
 */
public class Service {
    public static final String BASE = "https://party.example/";
    public static final String BASE_URL = BASE;

    public static final int OK = 200;
    public static final String ERROR = "系统错误";
}

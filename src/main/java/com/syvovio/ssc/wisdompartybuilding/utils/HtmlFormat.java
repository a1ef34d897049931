package com.syvovio.ssc.wisdompartybuilding.utils;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

/**
 * Prepares the HTML of an article or a meeting for a WebView: pictures fit the screen's width.
 */
public class HtmlFormat {

    public static String getNewContent(String html) {
        Document document = Jsoup.parse(html == null ? "" : html);
        for (Element img : document.getElementsByTag("img")) {
            img.attr("width", "100%").attr("height", "auto").removeAttr("style");
        }
        document.head().prepend("<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\">");
        return document.toString();
    }
}

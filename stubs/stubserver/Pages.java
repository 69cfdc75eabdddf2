/*
 * The GET pages the server stand-in serves: article pages (GetArticle's content.url), message pages
 * (MESSAGEURL), uploaded avatars, plain one-colour PNGs for the image URLs of the seed data, and a
 * placeholder file for the update's download URL.
 *
 *   page/article/<ID>    the article of that ID (state "articles")
 *   page/message/<ID>    the message of that ID (state "messages")
 *   station/<ID>.html    a station's description page (state "stations" of seed-map.json)
 *   avatar/<file>        an avatar uploaded by SetUserInfo (state "avatars")
 *   image/<name>.png     a PNG of one colour, worked out from the name
 *   download/<file>      a placeholder file (the update package is not rebuilt)
 */
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Base64;

import javax.imageio.ImageIO;

final class Pages {

    private static final int IMAGE_SIZE = 240;

    private Pages() {
    }

    static boolean handles(String path) {
        return path.startsWith("page/") || path.startsWith("station/") || path.startsWith("image/")
                || path.startsWith("avatar/") || path.startsWith("download/");
    }

    /** The body for the path, or null when there is nothing there (404). */
    static byte[] get(StubServer s, String path, String rawQuery) {
        synchronized (s) {
            if (path.startsWith("page/article/")) {
                JsonObject article = s.find("articles", "ID", path.substring("page/article/".length()));
                return article == null ? null
                        : html(Endpoints.str(article, "TITLE"),
                                Endpoints.str(article, "CONTENT").replace("{server}", "http://localhost:" + s.port()));
            }
            if (path.startsWith("page/message/")) {
                JsonObject m = s.find("messages", "ID", path.substring("page/message/".length()));
                return m == null ? null
                        : html(Endpoints.str(m, "MESSAGETITLE"), "<p>" + escape(Endpoints.str(m, "MESSAGECONTENT")) + "</p>");
            }
            if (path.startsWith("station/") && path.endsWith(".html")) {
                JsonObject st = s.find("stations", "ID", path.substring("station/".length(), path.length() - ".html".length()));
                return st == null ? null
                        : html(Endpoints.str(st, "NAME"), "<p>地址：" + escape(Endpoints.str(st, "ADDRESS")) + "</p>"
                                + "<p>服务时间：" + escape(Endpoints.str(st, "servicetime")) + "</p>"
                                + "<p>电话：<a href=\"tel:" + escape(Endpoints.str(st, "telephone")) + "\">"
                                + escape(Endpoints.str(st, "telephone")) + "</a></p>");
            }
            if (path.startsWith("avatar/")) {
                JsonElement data = s.state.has("avatars") ? s.state.getAsJsonObject("avatars").get(path.substring("avatar/".length())) : null;
                return data == null ? null : Base64.getDecoder().decode(data.getAsString());
            }
        }
        if (path.startsWith("image/") && path.endsWith(".png")) {
            return png(path.substring("image/".length()));
        }
        if (path.startsWith("download/") && path.length() > "download/".length()) {
            return ("placeholder for " + path.substring("download/".length()) + "\n").getBytes(StandardCharsets.UTF_8);
        }
        return null;
    }

    static String type(String path) {
        if (path.startsWith("page/") || path.endsWith(".html")) {
            return "text/html; charset=utf-8";
        }
        if (path.endsWith(".png")) {
            return "image/png";
        }
        if (path.endsWith(".jpg")) {
            return "image/jpeg";
        }
        if (path.endsWith(".apk")) {
            return "application/vnd.android.package-archive";
        }
        return "application/octet-stream";
    }

    private static byte[] html(String title, String body) {
        String page = "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\">"
                + "<title>" + escape(title) + "</title></head><body><h3>" + escape(title) + "</h3>" + body
                + "</body></html>";
        return page.getBytes(StandardCharsets.UTF_8);
    }

    /** A square of one colour, the same for the same name. */
    private static byte[] png(String name) {
        float hue = (name.hashCode() & 0xffff) / 65536f;
        int[] pixels = new int[IMAGE_SIZE * IMAGE_SIZE];
        Arrays.fill(pixels, java.awt.Color.HSBtoRGB(hue, 0.45f, 0.85f));
        BufferedImage image = new BufferedImage(IMAGE_SIZE, IMAGE_SIZE, BufferedImage.TYPE_INT_RGB);
        image.setRGB(0, 0, IMAGE_SIZE, IMAGE_SIZE, pixels, 0, IMAGE_SIZE);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}

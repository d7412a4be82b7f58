// Stand-in for the comic site truyenqq.com and the app's config host comicconfig.example,
// which can't be reached here. Every page is computed from comics.txt beside this file:
// the config page naming the selectors of this site's own markup, the month's top list and
// the genre lists by page, the search page and cover.png as each comic's cover. It listens on
// 127.0.0.1 (http on 80, https on 443 with site.p12); the tests point the hosts there.
// The config page answers half a second late, as a far host can, so the first list answers first.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class StandInSite implements HttpHandler {
    static final int PER_PAGE = 4;
    static final Pattern LIST = Pattern.compile("/(top-thang|the-loai/([^/]+))/trang-(\\d+)\\.html");
    final List<String[]> comics = new ArrayList<>();
    byte[] cover;

    /** Starts the site once in this JVM, whichever class loader asks. */
    public static synchronized void start() throws Exception {
        if (System.getProperty("standin.started") != null) return;
        StandInSite site = new StandInSite();
        for (String line : Files.readAllLines(Paths.get("stubs/site/comics.txt"))) {
            if (!line.startsWith("#")) site.comics.add(line.split("\\|", -1));
        }
        site.cover = Files.readAllBytes(Paths.get("stubs/site/cover.png"));
        char[] password = "standin".toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        keyStore.load(new FileInputStream("stubs/site/site.p12"), password);
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(keys.getKeyManagers(), null, null);
        HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        for (HttpServer server : new HttpServer[] {HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0), https}) {
            server.createContext("/", site);
            server.start();
        }
        System.setProperty("standin.started", "true");
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Matcher list = LIST.matcher(path);
        String type = "text/html; charset=utf-8";
        byte[] body;
        if (path.equals("/app/truyentranh/main.html")) {
            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {
                throw new IOException(e);
            }
            body = page("<div class=\"info\"><h2>div.comic</h2><h3>chapter</h3></div>");
        } else if (list.matches()) {
            List<String[]> found = new ArrayList<>();
            for (String[] comic : comics) {
                if (list.group(2) == null || Arrays.asList(comic[2].split(",")).contains(list.group(2))) found.add(comic);
            }
            int from = Math.min((Math.max(1, Integer.parseInt(list.group(3))) - 1) * PER_PAGE, found.size());
            body = listing(found.subList(from, Math.min(from + PER_PAGE, found.size())));
        } else if (path.equals("/tim-kiem.html")) {
            String keyword = exchange.getRequestURI().getQuery().substring(2).toLowerCase();
            List<String[]> found = new ArrayList<>();
            for (String[] comic : comics) {
                if (comic[0].toLowerCase().contains(keyword)) found.add(comic);
            }
            body = listing(found);
        } else if (path.startsWith("/cover/")) {
            body = cover;
            type = "image/png";
        } else {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }

    static byte[] listing(List<String[]> comics) {
        StringBuilder html = new StringBuilder();
        for (String[] comic : comics) {
            html.append("<div class=\"comic\"><a href=\"https://truyenqq.com/truyen-tranh/").append(comic[1])
                    .append(".html\"><img src=\"https://truyenqq.com/cover/").append(comic[1]).append(".png\" alt=\"")
                    .append(comic[0]).append("\"></a><span class=\"chapter\">").append(comic[3]).append("</span></div>\n");
        }
        return page(html.toString());
    }

    static byte[] page(String body) {
        return ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"></head><body>\n" + body + "</body></html>")
                .getBytes(StandardCharsets.UTF_8);
    }
}

/*
 * Stand-in for the servers the app talks to and that can't be had here: its account API (sign-in,
 * heartbeat, channel list and card billing), the update host of ExActCls.CheckUpdateTask and the
 * region service of ExActCls.CheckCloseChinaTask. It listens on 127.0.0.1 only: the API through the
 * hosts the app saves, the other two through the JVM's proxy settings (useAsProxy), HTTPS (the
 * only way update.json is served) through a CONNECT tunnel to a TLS server whose certificate is
 * made once a run and trusted through the JVM's trust-store settings. Every answer comes from the
 * request and this server's state, which only the caller (a test or a try) sets: accounts start
 * unpaid and the billing refuses unknown cards.
 */
package com.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class StandInServer {
    private static final char[] STORE_PASS = "standin".toCharArray();

    private static class Account {
        String clientId, password, token;
        boolean paid;
    }

    private final Map<String, Account> byDevice = new ConcurrentHashMap<>();
    private final Map<String, Account> byClient = new ConcurrentHashMap<>();
    private final Map<String, String> cards = new ConcurrentHashMap<>();
    private final String paySuccessText;
    private final File apk;
    private final HttpServer http;
    private final HttpsServer https;
    private final ServerSocket tunnel;
    /** One certificate for the whole run, so an HTTP client made earlier keeps trusting it. */
    private static File keyStore;
    private volatile boolean allPaid;
    private volatile String upgradePackage, selfPackage, selfPassword, countryCode, tag, noticeText;
    private volatile int upgradeVersion, selfVersion;
    private volatile long noticeTime, heartMs = 1000;
    private volatile String[] images = new String[0];

    /**
     * paySuccessText is what a paying card's answer carries; apk is the file served as the upgrade.
     */
    public StandInServer(String paySuccessText, File apk) throws Exception {
        this.paySuccessText = paySuccessText;
        this.apk = apk;
        InetAddress local = InetAddress.getLoopbackAddress();
        http = HttpServer.create(new InetSocketAddress(local, 0), 0);
        http.createContext("/", this::handle);
        http.start();

        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keyStore())) {
            ks.load(in, STORE_PASS);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, STORE_PASS);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        https = HttpsServer.create(new InetSocketAddress(local, 0), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        https.createContext("/", this::handle);
        https.start();

        tunnel = new ServerSocket(0, 50, local);
        Thread accept = new Thread(this::acceptTunnels, "standin-tunnel");
        accept.setDaemon(true);
        accept.start();
    }

    private static synchronized File keyStore() throws Exception {
        if (keyStore == null) {
            File file = File.createTempFile("standin", ".p12");
            file.delete();
            Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
                    "-alias", "standin", "-keyalg", "RSA", "-keysize", "2048", "-validity", "2", "-storetype", "PKCS12",
                    "-dname", "CN=standin", "-ext", "SAN=dns:api.myip.la,dns:update.example", "-keystore", file.getPath(),
                    "-storepass", new String(STORE_PASS)).redirectErrorStream(true).start();
            keytool.getInputStream().readAllBytes();
            if (keytool.waitFor() != 0) throw new IOException("keytool failed");
            file.deleteOnExit();
            keyStore = file;
        }
        return keyStore;
    }

    /** The API URL to save among the app's hosts. */
    public String apiUrl() {
        return base() + "/api/app";
    }

    public String base() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    /** Sends the JVM's HTTP and HTTPS requests to other hosts here, and trusts this server's certificate. */
    public void useAsProxy() {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(http.getAddress().getPort()));
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(tunnel.getLocalPort()));
        System.setProperty("javax.net.ssl.trustStore", keyStore.getPath());
        System.setProperty("javax.net.ssl.trustStorePassword", new String(STORE_PASS));
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
    }

    public void stop() {
        http.stop(0);
        https.stop(0);
        try {
            tunnel.close();
        } catch (IOException ignored) {
        }
    }

    /** Every account, present and to come, is paid or not. */
    public void setAllPaid(boolean paid) {
        allPaid = paid;
    }

    /** A card that pays for the account that uses it, once. */
    public void addCard(String sn, String password) {
        cards.put(sn, password);
    }

    /** Login and heartbeat answers offer this package at this version. */
    public void setUpgrade(String packageName, int version) {
        upgradePackage = packageName;
        upgradeVersion = version;
    }

    /** update.json describes this package at this version, with this password. */
    public void setSelfUpdate(String packageName, int version, String password) {
        selfPackage = packageName;
        selfVersion = version;
        selfPassword = password;
    }

    public void setCountryCode(String code) {
        countryCode = code;
    }

    /** The notice and images given under the content tag; image paths are served as PNGs. */
    public void setContent(String contentTag, String notice, long time, String... imagePaths) {
        tag = contentTag;
        noticeText = notice;
        noticeTime = time;
        images = imagePaths;
    }

    public void setHeartMs(long ms) {
        heartMs = ms;
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        byte[] body;
        String type = "application/json";
        if (path.startsWith("/api/")) {
            JsonObject req = JsonParser.parseReader(new InputStreamReader(ex.getRequestBody(), StandardCharsets.UTF_8))
                    .getAsJsonObject();
            body = api(req).toString().getBytes(StandardCharsets.UTF_8);
        } else if (path.endsWith("update.json") && ex instanceof HttpsExchange) {
            JsonArray list = new JsonArray();
            if (selfPackage != null) {
                JsonObject item = new JsonObject();
                item.addProperty("url", base() + "/static/app.apk");
                item.addProperty("version", String.valueOf(selfVersion));
                item.addProperty("package_name", selfPackage);
                item.addProperty("password", selfPassword);
                list.add(item);
            }
            body = list.toString().getBytes(StandardCharsets.UTF_8);
        } else if (path.endsWith(".apk")) {
            body = Files.readAllBytes(apk.toPath());
            type = "application/vnd.android.package-archive";
        } else if (path.endsWith(".png")) {
            BufferedImage image = new BufferedImage(64, 36, BufferedImage.TYPE_INT_RGB);
            for (int x = 0; x < 64; x++) {
                for (int y = 0; y < 36; y++) image.setRGB(x, y, path.hashCode() & 0xffffff);
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(image, "png", out);
            body = out.toByteArray();
            type = "image/png";
        } else if (path.equals("/en")) {
            JsonObject location = new JsonObject();
            location.addProperty("country_code", countryCode);
            JsonObject answer = new JsonObject();
            answer.add("location", location);
            body = answer.toString().getBytes(StandardCharsets.UTF_8);
        } else {
            ex.sendResponseHeaders(404, -1);
            ex.close();
            return;
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }

    private JsonObject api(JsonObject req) {
        String method = req.get("method").getAsString();
        JsonObject params = req.has("params") ? req.getAsJsonObject("params") : new JsonObject();
        String device = str(params, "device_id"), clientId = str(params, "client_id");
        Account account = clientId == null ? null : byClient.get(clientId);
        switch (method) {
            case "1-1-2":
            case "1-1-9": {
                if (clientId == null) {
                    account = byDevice.get(String.valueOf(device));
                } else if (account == null || !account.password.equals(str(params, "password"))) {
                    return answer(10014, "wrong client id or password");
                }
                if (account == null) {
                    account = new Account();
                    account.clientId = "C" + (100000 + byClient.size());
                    account.password = UUID.randomUUID().toString().substring(0, 8);
                    byDevice.put(String.valueOf(device), account);
                    byClient.put(account.clientId, account);
                }
                account.token = UUID.randomUUID().toString().replace("-", "");
                boolean paid = account.paid || allPaid;
                JsonObject answer = answer(paid ? 0 : 10016, paid ? "login ok" : "the account needs pay");
                JsonObject data = new JsonObject();
                data.add("app", app(true));
                JsonObject server = new JsonObject();
                JsonArray hosts = new JsonArray();
                JsonObject host = new JsonObject();
                if (method.equals("1-1-2")) {
                    JsonObject client = new JsonObject();
                    client.addProperty("client_id", account.clientId);
                    client.addProperty("password", account.password);
                    client.addProperty("token", account.token);
                    client.addProperty("expire_time", String.valueOf(System.currentTimeMillis() / 1000 + (paid ? 30 * 86400 : 0)));
                    client.addProperty("duration", paid ? "30 days" : "0 days");
                    data.add("client", client);
                    host.addProperty("url", base());
                    server.addProperty("api", "/api/app");
                    server.add("hosts", hosts);
                } else {
                    host.addProperty("url", base() + "/api");
                    server.add("host", hosts);
                }
                hosts.add(host);
                data.add("server", server);
                answer.add("data", data);
                return answer;
            }
            case "1-1-3": {
                boolean valid = account != null && account.token.equals(str(params, "token"));
                boolean paid = valid && (account.paid || allPaid);
                JsonObject answer = answer(paid ? 0 : 10002, paid ? "ok" : "token expired or account unpaid");
                JsonObject data = new JsonObject();
                if (paid) data.add("app", app(false));
                data.addProperty("duration", heartMs);
                data.addProperty("restart", !paid);
                answer.add("data", data);
                return answer;
            }
            case "1-1-4": {
                if (account == null || !account.token.equals(str(params, "token")) || !(account.paid || allPaid)) {
                    return answer(10002, "not logged in");
                }
                JsonArray channels = JsonParser.parseReader(new InputStreamReader(
                        StandInServer.class.getResourceAsStream("/channels.json"), StandardCharsets.UTF_8)).getAsJsonArray();
                for (int i = 0; i < channels.size(); i++) {
                    JsonObject channel = channels.get(i).getAsJsonObject();
                    channel.addProperty("url", base() + channel.get("url").getAsString());
                }
                JsonObject answer = answer(0, "ok");
                answer.add("data", channels);
                return answer;
            }
            case "1-1-6": {
                String sn = str(params, "card_sn");
                if (account == null || sn == null || !String.valueOf(str(params, "card_pwd")).equals(cards.get(sn))) {
                    return answer(10030, "the card was refused");
                }
                cards.remove(sn);
                account.paid = true;
                return answer(0, paySuccessText);
            }
            default:
                return answer(10404, "unknown method " + method);
        }
    }

    private JsonObject app(boolean withContact) {
        JsonObject app = new JsonObject();
        if (withContact) app.addProperty("contact", base());
        if (tag != null) {
            JsonObject notice = new JsonObject();
            JsonArray notices = new JsonArray();
            JsonObject item = new JsonObject();
            item.addProperty("time", String.valueOf(noticeTime));
            item.addProperty("txt", noticeText);
            notices.add(item);
            notice.add(tag, notices);
            app.add("notice", notice);
            JsonObject img = new JsonObject();
            JsonArray urls = new JsonArray();
            for (String image : images) urls.add(base() + image);
            img.add(tag, urls);
            app.add("img", img);
        }
        if (upgradePackage != null) {
            JsonArray upgrade = new JsonArray();
            JsonObject item = new JsonObject();
            item.addProperty("packagename", upgradePackage);
            item.addProperty("version", String.valueOf(upgradeVersion));
            item.addProperty("url", base() + "/static/upgrade.apk");
            upgrade.add(item);
            app.add("upgrade", upgrade);
        }
        return app;
    }

    private static JsonObject answer(int code, String msg) {
        JsonObject answer = new JsonObject();
        answer.addProperty("code", code);
        answer.addProperty("msg", msg);
        return answer;
    }

    private static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : null;
    }

    /** CONNECT host:port answers 200 and relays the bytes to the TLS server. */
    private void acceptTunnels() {
        while (!tunnel.isClosed()) {
            try {
                Socket client = tunnel.accept();
                InputStream in = client.getInputStream();
                StringBuilder head = new StringBuilder();
                while (!head.toString().endsWith("\r\n\r\n")) {
                    int b = in.read();
                    if (b < 0) break;
                    head.append((char) b);
                }
                Socket target = new Socket(InetAddress.getLoopbackAddress(), https.getAddress().getPort());
                client.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
                relay(in, target.getOutputStream(), target);
                relay(target.getInputStream(), client.getOutputStream(), client);
            } catch (IOException e) {
                if (!tunnel.isClosed()) e.printStackTrace();
            }
        }
    }

    private static void relay(InputStream in, OutputStream out, Socket closeAfter) {
        Thread t = new Thread(() -> {
            try {
                in.transferTo(out);
            } catch (IOException ignored) {
            } finally {
                try {
                    closeAfter.close();
                } catch (IOException ignored) {
                }
            }
        }, "standin-relay");
        t.setDaemon(true);
        t.start();
    }
}

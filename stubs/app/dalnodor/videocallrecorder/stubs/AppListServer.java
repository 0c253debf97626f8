// Stand-in for the maker's app-list server, on this machine (com.sun.net.httpserver from the JDK).
// GET <base>/app_link/<list>/<AppId> answers the list of that name from the data file (stubs/app-list.json) when
// the AppId is the file's app_id, else {"status":false}; POST <base>/GS/dalnodor_apps keeps the posted device
// token and answers {"status":true}. Point Globals.strURL at url(); see README.md.
package app.dalnodor.videocallrecorder.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

public class AppListServer {
    public final List<String> tokens = new ArrayList<>();
    private final HttpServer server;
    private final JSONObject data;

    public AppListServer(int port, String dataFile) throws IOException, JSONException {
        data = new JSONObject(new String(Files.readAllBytes(Paths.get(dataFile)), "UTF-8"));
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/app_link/", this::appList);
        server.createContext("/GS/dalnodor_apps", this::token);
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void appList(HttpExchange exchange) throws IOException {
        String[] path = exchange.getRequestURI().getPath().split("/");
        JSONArray apps = path.length == 4 && path[3].equals(data.optString("app_id")) ? data.optJSONArray(path[2]) : null;
        try {
            JSONObject answer = new JSONObject().put("status", apps != null);
            if (apps != null) {
                answer.put("privacy_link", data.getString("privacy_link"))
                        .put("ac_link", data.getString("ac_link"))
                        .put("data", apps);
            }
            reply(exchange, answer);
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    private synchronized void token(HttpExchange exchange) throws IOException {
        String appId = null, deviceToken = null;
        for (String pair : read(exchange.getRequestBody()).split("&")) {
            String[] kv = pair.split("=", 2);
            if (kv.length == 2 && kv[0].equals("app_id")) appId = URLDecoder.decode(kv[1], "UTF-8");
            if (kv.length == 2 && kv[0].equals("device_token")) deviceToken = URLDecoder.decode(kv[1], "UTF-8");
        }
        boolean ok = exchange.getRequestMethod().equals("POST") && appId != null && deviceToken != null;
        if (ok) {
            tokens.add(deviceToken);
        }
        try {
            reply(exchange, new JSONObject().put("status", ok));
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toString("UTF-8");
    }

    private static void reply(HttpExchange exchange, JSONObject answer) throws IOException {
        byte[] body = answer.toString().getBytes("UTF-8");
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public static void main(String[] args) throws Exception {
        AppListServer server = new AppListServer(Integer.parseInt(args[0]), args.length > 1 ? args[1] : "stubs/app-list.json");
        System.out.println("App-list server at " + server.url());
    }
}

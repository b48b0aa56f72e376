// Stand-in for the SSO (OAuth2) server: answers SsoServiceApi's calls (token by password / refresh_token / client_credentials, userinfo, password change) for the users and clients it is given.
package com.quaviro.ssoserver;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Plain HTTP/1.1 over a loopback socket, one request per connection. Tokens are random and kept in memory.
 * Run: {@code java stubs/com/quaviro/ssoserver/SsoServer.java <port> <eCode> user:password... client:id:secret...};
 * the app is pointed at it by auth.init {ssoUri: http://127.0.0.1:<port>/}.
 */
public class SsoServer {
    protected final ServerSocket serverSocket;
    protected final String eCode;
    protected final Map<String, String> passwords = new ConcurrentHashMap<>();
    protected final Map<String, String> clientSecrets = new ConcurrentHashMap<>();
    protected final Map<String, String> accessTokens = new ConcurrentHashMap<>(); // token -> user (or client id)
    protected final Map<String, String> refreshTokens = new ConcurrentHashMap<>();

    public static void main(String[] args) throws IOException {
        SsoServer server = new SsoServer(Integer.parseInt(args[0]), args[1]);
        for (int i = 2; i < args.length; i++) {
            String[] parts = args[i].split(":");
            if (parts[0].equals("client")) server.addClient(parts[1], parts[2]);
            else server.addUser(parts[0], parts[1]);
        }
        server.start();
        System.out.println("sso server: " + server.getUri());
    }

    public SsoServer(int port, String eCode) throws IOException {
        serverSocket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        this.eCode = eCode;
    }

    public void addUser(String username, String password) {
        passwords.put(username, password);
    }

    public void addClient(String clientId, String clientSecret) {
        clientSecrets.put(clientId, clientSecret);
    }

    public String getUri() {
        return "http://127.0.0.1:" + serverSocket.getLocalPort() + "/";
    }

    public void start() {
        Thread thread = new Thread(() -> {
            while (!serverSocket.isClosed()) {
                try {
                    Socket socket = serverSocket.accept();
                    new Thread(() -> handle(socket)).start();
                } catch (IOException e) {
                    return;
                }
            }
        }, "SsoServer");
        thread.start();
    }

    public void stop() throws IOException {
        serverSocket.close();
    }

    protected void handle(Socket socket) {
        try (Socket s = socket) {
            BufferedReader reader = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
            String[] requestLine = reader.readLine().split(" ");
            Map<String, String> headers = new HashMap<>();
            for (String line = reader.readLine(); line != null && !line.isEmpty(); line = reader.readLine()) {
                int colon = line.indexOf(':');
                headers.put(line.substring(0, colon).trim().toLowerCase(), line.substring(colon + 1).trim());
            }
            char[] body = new char[Integer.parseInt(headers.getOrDefault("content-length", "0"))];
            for (int read = 0; read < body.length; ) read += reader.read(body, read, body.length - read);
            String[] reply = answer(requestLine[0], requestLine[1], bearer(headers.get("authorization")), form(new String(body)));
            byte[] content = reply[1].getBytes(StandardCharsets.UTF_8);
            OutputStream out = s.getOutputStream();
            out.write(("HTTP/1.1 " + reply[0] + "\r\nContent-Type: application/json; charset=utf-8\r\nContent-Length: " + content.length
                    + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.UTF_8));
            out.write(content);
            out.flush();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** @return {status line, JSON body} */
    protected String[] answer(String method, String path, String token, Map<String, String> form) {
        String user = token == null ? null : accessTokens.get(token);
        if (method.equals("POST") && path.equals("/oauth2/token")) {
            String grantType = String.valueOf(form.get("grant_type"));
            if (grantType.equals("password")) {
                String password = passwords.get(String.valueOf(form.get("username")));
                if (password == null || !password.equals(form.get("password")))
                    return error("400 Bad Request", "invalid_grant", "用户名或密码错误");
                return issue(form.get("username"));
            }
            if (grantType.equals("refresh_token")) {
                String owner = form.get("refresh_token") == null ? null : refreshTokens.remove(form.get("refresh_token"));
                return owner == null ? error("401 Unauthorized", "invalid_grant", "refresh_token无效") : issue(owner);
            }
            if (grantType.equals("client_credentials")) {
                if (user == null) return error("401 Unauthorized", "invalid_token", "access_token无效");
                String secret = clientSecrets.get(String.valueOf(form.get("client_id")));
                if (secret == null || !secret.equals(form.get("client_secret")))
                    return error("400 Bad Request", "invalid_client", "应用认证失败");
                return issue(form.get("client_id"));
            }
            return error("400 Bad Request", "unsupported_grant_type", grantType);
        }
        if (user == null) return error("401 Unauthorized", "invalid_token", "access_token无效");
        if (method.equals("GET") && path.equals("/oauth2/userinfo"))
            return new String[]{"200 OK", "{\"name\":\"" + user + "\",\"loginId\":\"" + user + "\",\"eCode\":\"" + eCode + "\"}"};
        if (method.equals("POST") && path.equals("/oauth2/password")) {
            if (!passwords.get(user).equals(form.get("old_password")))
                return error("400 Bad Request", "invalid_request", "原密码错误");
            passwords.put(user, form.get("new_password"));
            return new String[]{"200 OK", "{}"};
        }
        return error("404 Not Found", "not_found", path);
    }

    protected String[] issue(String owner) {
        String accessToken = UUID.randomUUID().toString();
        String refreshToken = UUID.randomUUID().toString();
        accessTokens.put(accessToken, owner);
        refreshTokens.put(refreshToken, owner);
        return new String[]{"200 OK", "{\"access_token\":\"" + accessToken + "\",\"refresh_token\":\"" + refreshToken
                + "\",\"token_type\":\"bearer\",\"expires_in\":7200}"};
    }

    protected static String[] error(String status, String error, String description) {
        return new String[]{status, "{\"error\":\"" + error + "\",\"error_description\":\"" + description + "\"}"};
    }

    protected static String bearer(String authorization) {
        return authorization != null && authorization.startsWith("Bearer ") ? authorization.substring(7) : null;
    }

    protected static Map<String, String> form(String body) {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            int equals = pair.indexOf('=');
            if (equals > 0)
                form.put(URLDecoder.decode(pair.substring(0, equals), StandardCharsets.UTF_8), URLDecoder.decode(pair.substring(equals + 1), StandardCharsets.UTF_8));
        }
        return form;
    }
}

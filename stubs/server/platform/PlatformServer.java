// Stand-in for the game's platform server: a plain HTTP server on loopback that checks a CW login.
// It reads the form field "i" ({"gid","pid","session","user"}) and answers, in ParseData's encoding,
// "2004$1|<user>|<session>" when both are given, else "2004$0||".
package platform;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.Base64;

import org.json.JSONObject;

public class PlatformServer implements HttpHandler {

    private final HttpServer server;

    public PlatformServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this);
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    public void handle(HttpExchange exchange) throws IOException {
        String info = "";
        for (String field : read(exchange.getRequestBody()).split("&")) {
            if (field.startsWith("i=")) {
                info = URLDecoder.decode(field.substring(2), "UTF-8");
            }
        }
        String user = "";
        String session = "";
        try {
            JSONObject json = new JSONObject(info);
            user = json.optString("user");
            session = json.optString("session");
        } catch (Exception ignored) {
            // not JSON: neither is given
        }
        String reply = user.isEmpty() || session.isEmpty() ? "2004$0||" : "2004$1|" + user + "|" + session;
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ObjectOutputStream out = new ObjectOutputStream(bytes);
        out.writeObject(reply);
        out.close();
        byte[] body = Base64.getEncoder().encode(bytes.toByteArray());
        exchange.sendResponseHeaders(200, body.length);
        OutputStream os = exchange.getResponseBody();
        os.write(body);
        os.close();
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            body.write(buffer, 0, n);
        }
        return body.toString("UTF-8");
    }
}

// Stand-in for the activation server behind BasePlatformState's check URL, which cannot be had here: a small
// working server on loopback. It takes POST /tempSdkApi/activation.php and records a body that is a JSON object
// with a gameid (answer 200); any other body is answered 400 and not recorded. start() also points the JVM's
// http proxy at it, so that the check URL, left as it is, reaches it.
package activation;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivationServer {
	public final List<JSONObject> activations = new CopyOnWriteArrayList<JSONObject>();
	private final HttpServer mServer;

	private ActivationServer() throws IOException {
		mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		mServer.createContext("/tempSdkApi/activation.php", new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				int code = 400;
				try {
					JSONObject report = new JSONObject(new String(exchange.getRequestBody().readAllBytes(),
							StandardCharsets.UTF_8));
					if ("POST".equals(exchange.getRequestMethod()) && report.has("gameid")) {
						System.out.println("activation recorded: " + report);
						activations.add(report);
						code = 200;
					}
				} catch (JSONException e) {
					// not a JSON object: 400
				}
				exchange.sendResponseHeaders(code, -1);
				exchange.close();
			}
		});
		mServer.start();
	}

	public static ActivationServer start() throws IOException {
		ActivationServer server = new ActivationServer();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.mServer.getAddress().getPort()));
		return server;
	}

	public void stop() {
		mServer.stop(0);
	}
}

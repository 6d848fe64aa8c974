/*
 * Stand-in for Blur's promo-code server (http://promo.example/code/). That server unlocks paid
 * features, so it is a licence server, and this stand-in always refuses: GET /code/<code>/
 * answers {"status":"false"} for every code; any other request gets 404.
 * Run on its own: java stubs/promo/promo/PromoCodeServer.java [port]   (port 80 by default)
 */
package promo;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class PromoCodeServer {

	private final HttpServer server;
	private final List<String> requestedPaths = new CopyOnWriteArrayList<>();

	public PromoCodeServer(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this::answer);
	}

	private void answer(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		requestedPaths.add(path);
		boolean isCode = exchange.getRequestMethod().equals("GET") && path.matches("/code/[^/]+/");
		byte[] body = (isCode ? "{\"status\":\"false\"}" : "Not found").getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", isCode ? "application/json" : "text/plain");
		exchange.sendResponseHeaders(isCode ? 200 : 404, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	public void start() {
		server.start();
	}

	public void stop() {
		server.stop(0);
	}

	/** The paths of the requests this server has answered, oldest first. */
	public List<String> getRequestedPaths() {
		return requestedPaths;
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 80;
		new PromoCodeServer(port).start();
		System.out.println("Promo-code server stand-in on 127.0.0.1:" + port);
	}
}

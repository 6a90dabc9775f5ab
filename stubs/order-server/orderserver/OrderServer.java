// Stand-in for the game's payment server, order.php: places an order under a new id, refuses a bad
// one (a field missing, money not above 0) and cancels a known one; it prints each request it answers.
package orderserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

public class OrderServer {
	public final Map<String, String> orders = new ConcurrentHashMap<>();
	private final HttpServer server;

	public OrderServer(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/order.php", this::handle);
		server.start();
	}

	public void stop() {
		server.stop(0);
	}

	private void handle(HttpExchange exchange) throws IOException {
		Map<String, String> form = new HashMap<>();
		for(String pair : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
			String[] nameValue = pair.split("=", 2);
			form.put(nameValue[0], URLDecoder.decode(nameValue[nameValue.length - 1], StandardCharsets.UTF_8));
		}
		String reply = answer(form).toString();
		System.out.println("order.php " + form + " -> " + reply);
		exchange.sendResponseHeaders(200, 0);
		exchange.getResponseBody().write(reply.getBytes(StandardCharsets.UTF_8));
		exchange.close();
	}

	private synchronized JSONObject answer(Map<String, String> form) {
		String order = form.get("order");
		if("cancel".equals(form.get("act")) && orders.containsKey(order)) {
			orders.put(order, "cancelled: " + form.get("msg"));
			return new JSONObject(Map.of("error_code", 0, "order", order));
		}
		if(!form.keySet().containsAll(List.of("act", "appkey", "sdk", "money", "uid", "payfor", "pid", "receiver"))
				|| Integer.parseInt(form.get("money")) <= 0) {
			return new JSONObject(Map.of("error_code", 1, "error", "bad order " + form));
		}
		order = String.valueOf(orders.size() + 1);
		orders.put(order, "placed");
		return new JSONObject(Map.of("error_code", 0, "order", order,
				"pname", "goods " + form.get("payfor"), "pid", form.get("pid")));
	}
}

/*
 * Stand-in for the publisher's registration server, which can't be had here. It takes the form POST
 * that main's registration dialog sends (email, promo, orderNumber, app), records each registration
 * it accepts (a line on its output, and in registrations), and answers with the text main checks for
 * when email and app are given, else an error text.
 * Run it alone: java stubs/RegistrationServer.java [port] (8085, the port of ServerName, by default).
 */
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class RegistrationServer {
	public static final String SUCCESS = "Registration submitted successfully, you will be notified by e-mail once your registration has been processed.";
	public static final List<Map<String, String>> registrations = new CopyOnWriteArrayList<Map<String, String>>();

	public static HttpServer start(int port) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
		server.createContext("/register", exchange -> {
			Map<String, String> form = new HashMap<String, String>();
			String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			for (String pair : body.split("&")) {
				String[] nameValue = pair.split("=", 2);
				if (nameValue.length == 2)
					form.put(URLDecoder.decode(nameValue[0], StandardCharsets.UTF_8),
							URLDecoder.decode(nameValue[1], StandardCharsets.UTF_8));
			}
			String reply = "Error: registration refused.\nAn e-mail address and an app code are required.";
			if (!form.getOrDefault("email", "").isEmpty() && !form.getOrDefault("app", "").isEmpty()) {
				registrations.add(form);
				System.out.println("Registered " + form);
				reply = SUCCESS;
			}
			byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, bytes.length);
			exchange.getResponseBody().write(bytes);
			exchange.close();
		});
		server.start();
		return server;
	}

	public static void main(String[] args) throws IOException {
		start(args.length > 0 ? Integer.parseInt(args[0]) : 8085);
	}
}

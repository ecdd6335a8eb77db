/*
 * Stand-in for the weather provider's server, for tries and tests on this machine: a small HTTP
 * server on loopback. GET /weather?city=ID answers that city's weather as JSON from the data file
 * it is given (lines "id,name,type,current,high,low", temperatures in °F, # for comments), its
 * first city when no city is asked for, and 404 with a message for an unknown city.
 *
 * Start: java stubs/WeatherServer.java stubs/weather.csv [port, 8765 by default]
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.LinkedHashMap;
import java.util.Map;

public final class WeatherServer {
	private final Map<String, String[]> cities = new LinkedHashMap<>();
	private final HttpServer server;

	public WeatherServer(Path dataFile, int port) throws IOException {
		for (String line : Files.readAllLines(dataFile, StandardCharsets.UTF_8)) {
			if (!line.isBlank() && !line.startsWith("#")) {
				String[] fields = line.split(",");
				cities.put(fields[0].trim(), fields);
			}
		}
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/weather", this::answer);
		server.start();
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	private void answer(HttpExchange exchange) throws IOException {
		String city = null;
		String query = exchange.getRequestURI().getRawQuery();
		if (query != null && query.startsWith("city=")) {
			city = URLDecoder.decode(query.substring(5), StandardCharsets.UTF_8);
		}
		String[] f = city == null ? cities.values().stream().findFirst().orElse(null)
				: cities.get(city);
		int status = f == null ? 404 : 200;
		String body = f == null ? "unknown city: " + city
				: String.format("{\"id\":\"%s\",\"name\":\"%s\",\"type\":%s,\"curr\":%s,\"high\":%s,\"low\":%s}",
						f[0].trim(), f[1].trim(), f[2].trim(), f[3].trim(), f[4].trim(), f[5].trim());
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type",
				f == null ? "text/plain; charset=utf-8" : "application/json");
		exchange.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	public static void main(String[] args) throws IOException {
		WeatherServer server = new WeatherServer(Paths.get(args[0]),
				args.length > 1 ? Integer.parseInt(args[1]) : 8765);
		System.out.println("weather server on http://localhost:" + server.getPort() + "/weather");
	}
}

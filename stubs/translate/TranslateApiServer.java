/*
 * Stand-in for the translate web API that KeywordFragment.sendApiRequest calls, which can't be
 * reached from here. It answers GET /api/v1.5/tr.json/translate?key=...&lang=en-ms|ms-en&text=...
 * in the API's reply shape, {"code":200,"lang":"en-ms","text":["..."]}, translating the text word
 * by word from a small glossary of its own and leaving unknown words as they are. The key is
 * ignored. It listens on 127.0.0.1 only.
 *
 * Start it alone: java -cp target/classes translate.TranslateApiServer [port]
 */
package translate;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class TranslateApiServer {

	/** English, Malay, Malay in Jawi. */
	private static final String[][] GLOSSARY = {
			{ "hello", "helo", "هيلو" },
			{ "friend", "kawan", "کاون" },
			{ "good", "baik", "باءيق" },
			{ "morning", "pagi", "ڤاݢي" },
			{ "night", "malam", "مالم" },
			{ "tree", "pokok", "ڤوکوق" } };

	public static HttpServer start(int port) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/api/v1.5/tr.json/translate", exchange -> {
			Map<String, String> query = new HashMap<>();
			String raw = exchange.getRequestURI().getRawQuery();
			for (String pair : raw == null ? new String[0] : raw.split("&")) {
				String[] kv = pair.split("=", 2);
				query.put(kv[0], URLDecoder.decode(kv.length > 1 ? kv[1] : "", StandardCharsets.UTF_8));
			}
			String lang = query.getOrDefault("lang", "en-ms");
			String reply = "{\"code\":200,\"lang\":" + quote(lang) + ",\"text\":["
					+ quote(translate(query.getOrDefault("text", ""), lang)) + "]}";
			byte[] body = reply.getBytes(StandardCharsets.UTF_8);
			exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
			exchange.sendResponseHeaders(200, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
		server.start();
		return server;
	}

	/** "ms-en" reads Malay, in Latin letters or Jawi, as English; any other lang English as Malay. */
	static String translate(String text, String lang) {
		boolean toEnglish = "ms-en".equals(lang);
		StringBuilder out = new StringBuilder();
		for (String word : text.trim().split("\\s+")) {
			String found = word;
			for (String[] entry : GLOSSARY) {
				if (toEnglish ? word.equalsIgnoreCase(entry[1]) || word.equals(entry[2])
						: word.equalsIgnoreCase(entry[0]))
					found = toEnglish ? entry[0] : entry[1];
			}
			out.append(out.length() > 0 ? " " : "").append(found);
		}
		return out.toString();
	}

	private static String quote(String s) {
		return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
	}

	public static void main(String[] args) throws IOException {
		HttpServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8099);
		System.out.println("translate stand-in on http://127.0.0.1:" + server.getAddress().getPort());
	}
}

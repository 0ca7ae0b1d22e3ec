/*
 * Fetches a URL's reply body over HTTP for callers that take a string or null.
 */
package ogle.epal.util;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class ServiceHandler {

	/**
	 * Requests url with GET, the only method the app uses (method 1), and returns the reply's
	 * body, or null when there is none: no connection, an error status or an empty body.
	 */
	public String makeServiceCall(String url, int method) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setRequestMethod("GET");
			// getInputStream throws an IOException on a status such as 404, and the catch turns
			// that into null. The body is always decoded as UTF-8, whatever charset the server
			// names.
			try (InputStream in = conn.getInputStream()) {
				String body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
				return body.isEmpty() ? null : body;
			} finally {
				// Try-with-resources closes the stream before this finally runs, so disconnect
				// follows whether the read succeeded or failed.
				conn.disconnect();
			}
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}
}

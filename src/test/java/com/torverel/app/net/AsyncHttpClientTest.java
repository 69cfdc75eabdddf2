/*
 * Checks that AsyncHttpClient calls back with null when a reply is not JSON or has an HTTP error
 * status, and with the parsed object otherwise. A JDK HttpServer picks its reply by the call name
 * in the path. The server URL property points at it for the test and is restored afterwards.
 */
package com.torverel.app.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;
import com.torverel.app.AppTestSupport;

import org.json.JSONObject;
import org.junit.Test;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;

/** The screens branch on a null reply: a reply that isn't JSON, or an HTTP error, gives null. */
@SuppressWarnings("unchecked")
public class AsyncHttpClientTest extends AppTestSupport {

	private static JSONObject call(String name) {
		// The arrays carry the callback's result out of the lambda; ran proves the callback ran
		// even when the reply is null.
		final JSONObject[] reply = {null};
		final boolean[] ran = {false};
		new AsyncHttpClient(name, result -> {
			ran[0] = true;
			reply[0] = result;
		}).execute(new HashMap<String, String>());
		// settle runs the task and delivers its result on the main looper before the asserts.
		settle();
		assertTrue(ran[0]);
		return reply[0];
	}

	@Test
	public void notJsonOrErrorRepliesGiveNull() throws Exception {
		// Settles first so that calls left from setup do not mix with the ones below.
		settle();
		// Port 0 lets the system choose a free port, which is read back below.
		HttpServer http = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
		http.createContext("/", ex -> {
			String name = ex.getRequestURI().getPath().substring(1);
			byte[] body = ("Json".equals(name) ? "{\"state\":\"success\"}" : "<html>服务器维护中</html>")
					.getBytes(StandardCharsets.UTF_8);
			// Only "Broken" gets status 500; "Html" gets 200 with a non-JSON body, so the two null
			// cases cover different failures.
			ex.sendResponseHeaders("Broken".equals(name) ? 500 : 200, body.length);
			try (OutputStream out = ex.getResponseBody()) {
				out.write(body);
			}
		});
		http.start();
		String serverUrl = System.getProperty(NetConst.KEY_SERVER_URL);
		System.setProperty(NetConst.KEY_SERVER_URL, "http://localhost:" + http.getAddress().getPort());
		try {
			assertEquals("success", call("Json").getString("state"));
			assertNull(call("Html"));
			assertNull(call("Broken"));
		} finally {
			// Restores the stub's URL even if an assert failed, since the property is shared by
			// every later test.
			System.setProperty(NetConst.KEY_SERVER_URL, serverUrl);
			http.stop(0);
		}
	}
}

package com.gi.testsupport;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A small HTTP server on 127.0.0.1 for tests and runs: each path answers what was set for it (404
 * otherwise) and every request is recorded.
 */
public class LoopbackServer implements AutoCloseable {

	/** One answer: status, content type and body. */
	public static class Answer {
		public final int status;
		public final String contentType;
		public final byte[] body;

		public Answer(int status, String contentType, byte[] body) {
			this.status = status;
			this.contentType = contentType;
			this.body = body;
		}
	}

	/** One request as it arrived. */
	public static class Request {
		public final String method;
		public final String uri;
		/**
		 * Holds the exchange's header map as given, so names follow its normalization: X-Token is
		 * found as X-token.
		 */
		public final Map<String, List<String>> headers;
		public final byte[] body;

		Request(String method, String uri, Map<String, List<String>> headers, byte[] body) {
			this.method = method;
			this.uri = uri;
			this.headers = headers;
			this.body = body;
		}

		public String bodyText() {
			return new String(body, StandardCharsets.UTF_8);
		}
	}

	private final HttpServer server;
	private final Map<String, Answer> answers = new ConcurrentHashMap<>();
	public final List<Request> requests = new CopyOnWriteArrayList<>();

	public LoopbackServer() throws IOException {
		// Port 0 lets the system pick a free port and backlog 0 takes the system default; url()
		// reads the port actually bound.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// One context at "/" receives every path, and handle does its own matching.
		server.createContext("/", this::handle);
		server.start();
	}

	/** The base URL, e.g. http://127.0.0.1:PORT */
	public String url() {
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	/**
	 * Setting the same path again replaces its answer; returns this so calls can be chained.
	 */
	public LoopbackServer answer(String path, int status, String contentType, byte[] body) {
		answers.put(path, new Answer(status, contentType, body));
		return this;
	}

	public LoopbackServer answer(String path, int status, String json) {
		return answer(path, status, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
	}

	private void handle(HttpExchange exchange) throws IOException {
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		try (InputStream in = exchange.getRequestBody()) {
			// The request body is read fully before answering and kept for bodyText().
			in.transferTo(body);
		}
		requests.add(new Request(exchange.getRequestMethod(), exchange.getRequestURI().toString(),
				exchange.getRequestHeaders(), body.toByteArray()));
		// Matches on the path alone, so /a?x=1 gets the answer set for /a while the recorded uri
		// keeps the query.
		Answer answer = answers.get(exchange.getRequestURI().getPath());
		if (answer == null) {
			answer = new Answer(404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
		}
		exchange.getResponseHeaders().set("Content-Type", answer.contentType);
		// A length of -1 tells sendResponseHeaders that no body follows, used for an empty body;
		// otherwise the exact byte count is sent.
		exchange.sendResponseHeaders(answer.status, answer.body.length == 0 ? -1 : answer.body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(answer.body);
		}
	}

	@Override
	public void close() {
		// Stops at once, without waiting for open exchanges to finish.
		server.stop(0);
	}
}

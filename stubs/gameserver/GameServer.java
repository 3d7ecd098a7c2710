package gameserver;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.GZIPOutputStream;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import com.lantario.utils.MCrypt;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

/**
 * Stand-in for the game server, in process: HTTP on 127.0.0.1:80 and, when the system property
 * gameserver.keystore names a keystore, HTTPS on 443. It routes on the path only (the host names
 * are mapped to 127.0.0.1 by stubs/hosts), decrypts the MCrypt-hex form fields, answers the game
 * calls with gzipped JSON from {@link Game}, the image downloads with solid-colour PNGs, and the
 * few Twitter API calls the game's sharing makes (OAuth tokens, account check, status update).
 */
public final class GameServer implements HttpHandler {

	private static GameServer running;

	public final Game game = new Game();
	private final HttpServer http;
	private HttpsServer https;

	private GameServer() throws Exception {
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
		serve(http);
		String keystore = System.getProperty("gameserver.keystore");
		if (keystore != null && keystore.length() > 0) {
			char[] pass = System.getProperty("gameserver.keystore.password", "changeit").toCharArray();
			KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			kmf.init(KeyStore.getInstance(new File(keystore), pass), pass);
			SSLContext ssl = SSLContext.getInstance("TLS");
			ssl.init(kmf.getKeyManagers(), null, null);
			https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
			https.setHttpsConfigurator(new HttpsConfigurator(ssl));
			serve(https);
		}
	}

	private void serve(HttpServer server) {
		server.createContext("/", this);
		server.setExecutor(Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "gameserver");
			t.setDaemon(true);
			return t;
		}));
		server.start();
	}

	/** Starts the server once; later calls return the running one. */
	public static synchronized GameServer start() {
		if (running == null) {
			try {
				running = new GameServer();
			} catch (Exception e) {
				throw new IllegalStateException("game server stand-in did not start", e);
			}
		}
		return running;
	}

	public static synchronized void stop() {
		if (running != null) {
			running.http.stop(0);
			if (running.https != null) {
				running.https.stop(0);
			}
			running = null;
		}
	}

	public static void main(String[] args) throws InterruptedException {
		start();
		System.out.println("game server stand-in on 127.0.0.1:80" + (running.https != null ? " and :443" : ""));
		Thread.currentThread().join();
	}

	@Override
	public void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getRawPath().replaceAll("/+", "/").replaceAll("/$", "");
			int image = path.indexOf("/downloadImage/");
			if (image >= 0) {
				byte[] png = image(path.substring(image + 15).split("/"));
				send(ex, png == null ? 404 : 200, "image/png", png == null ? new byte[0] : png);
				return;
			}
			String name = path.substring(path.lastIndexOf('/') + 1);
			Map<String, String> params = params(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1));
			if (path.startsWith("/oauth/") || path.startsWith("/1/")) {
				String body = game.twitter(path, String.valueOf(ex.getRequestHeaders().getFirst("Authorization")), params);
				send(ex, body == null ? 401 : 200, path.endsWith(".json") ? "application/json" : "text/plain",
						(body == null ? "{\"error\":\"Could not authenticate you.\"}" : body).getBytes(StandardCharsets.UTF_8));
				return;
			}
			String body = game.call(name, params);
			if (body == null) {
				send(ex, 404, "text/plain", new byte[0]);
				return;
			}
			ByteArrayOutputStream gz = new ByteArrayOutputStream();
			try (GZIPOutputStream out = new GZIPOutputStream(gz)) {
				out.write(body.getBytes(StandardCharsets.UTF_8));
			}
			send(ex, 200, "application/json; charset=utf-8", gz.toByteArray());
		} catch (RuntimeException e) {
			e.printStackTrace();
			send(ex, 500, "text/plain", new byte[0]);
		}
	}

	private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	/** Form fields, names and values decrypted; a field that is not MCrypt hex is taken as it is. */
	static Map<String, String> params(String form) {
		Map<String, String> params = new HashMap<String, String>();
		for (String pair : form.split("&")) {
			if (pair.isEmpty()) {
				continue;
			}
			int eq = pair.indexOf('=');
			String name = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			params.put(decrypt(URLDecoder.decode(name, StandardCharsets.UTF_8)).trim(),
					decrypt(URLDecoder.decode(value, StandardCharsets.UTF_8)));
		}
		return params;
	}

	private static String decrypt(String field) {
		if (field.isEmpty() || !field.matches("(?i)[0-9a-f]+")) {
			return field;
		}
		try {
			return new String(new MCrypt().decrypt(field.toLowerCase()), StandardCharsets.UTF_8);
		} catch (Exception e) {
			return field;
		}
	}

	/** Width, height and least file size of each image kind (above the client's minimum sizes). */
	private static final Map<String, int[]> IMAGE_KINDS = Map.of(
			"getMonsterImage", new int[] { 96, 96, 1600 },
			"getMonsterImageFull", new int[] { 240, 240, 2400 },
			"getStageImage", new int[] { 240, 120, 2400 },
			"getBattleImage", new int[] { 480, 800, 23000 },
			"getTopicsImage", new int[] { 480, 160, 30000 },
			"getGachaBackGroup", new int[] { 480, 300, 30000 },
			"getRankingImage", new int[] { 480, 120, 1600 });

	/** [action, ..., "name", file, ...] → a PNG, or null for an unknown kind or file. */
	private byte[] image(String[] parts) {
		int[] kind = IMAGE_KINDS.get(parts[0]);
		int at = Arrays.asList(parts).indexOf("name");
		if (kind == null || at < 0 || at + 1 >= parts.length) {
			return null;
		}
		Integer rgb = game.imageColour(parts[0], parts[at + 1]);
		return rgb == null ? null : png(kind[0], kind[1], rgb, kind[2]);
	}

	/** A solid-colour RGB PNG, padded with a text chunk to at least minSize bytes. */
	static byte[] png(int w, int h, int rgb, int minSize) {
		try {
			byte[] raw = new byte[h * (1 + 3 * w)];
			for (int y = 0; y < h; y++) {
				for (int x = 0; x < w; x++) {
					int i = y * (1 + 3 * w) + 1 + 3 * x;
					raw[i] = (byte) (rgb >> 16);
					raw[i + 1] = (byte) (rgb >> 8);
					raw[i + 2] = (byte) rgb;
				}
			}
			ByteArrayOutputStream z = new ByteArrayOutputStream();
			try (DeflaterOutputStream out = new DeflaterOutputStream(z)) {
				out.write(raw);
			}
			ByteArrayOutputStream png = new ByteArrayOutputStream();
			png.write(new byte[] { (byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n' });
			chunk(png, "IHDR", ByteBuffer.allocate(13).putInt(w).putInt(h).put(new byte[] { 8, 2, 0, 0, 0 }).array());
			chunk(png, "IDAT", z.toByteArray());
			int pad = Math.max(0, minSize - png.size() - 12 - 12 - 8);
			byte[] text = new byte[8 + pad];
			System.arraycopy("Comment\0".getBytes(StandardCharsets.ISO_8859_1), 0, text, 0, 8);
			Arrays.fill(text, 8, text.length, (byte) ' ');
			chunk(png, "tEXt", text);
			chunk(png, "IEND", new byte[0]);
			return png.toByteArray();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
		byte[] head = type.getBytes(StandardCharsets.ISO_8859_1);
		CRC32 crc = new CRC32();
		crc.update(head);
		crc.update(data);
		out.write(ByteBuffer.allocate(4).putInt(data.length).array());
		out.write(head);
		out.write(data);
		out.write(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
	}
}

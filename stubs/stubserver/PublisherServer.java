// Stands in for the publisher's web server (www.publisher.example): serves the ad page, its timing data and the
// banner as files under a folder (stubs/data/publisher/ by default) at their URL paths, on 127.0.0.1.
// The program reaches it through the system property publisher.host (e.g. -Dpublisher.host=127.0.0.1:8080).
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PublisherServer {
	private HttpServer server;
	/** The paths asked for, in order. */
	public final List<String> requests = Collections.synchronizedList(new ArrayList<String>());

	/** Serves the files under root on 127.0.0.1:port (0 picks a free port). */
	public static PublisherServer start(final File root, int port) throws IOException {
		final PublisherServer p = new PublisherServer();
		p.server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		p.server.createContext("/", new HttpHandler() {
			public void handle(HttpExchange ex) throws IOException {
				String path = ex.getRequestURI().getPath();
				p.requests.add(path);
				System.out.println("[publisher] GET " + ex.getRequestURI());
				File f = new File(root, path);
				byte[] body = f.isFile() ? Files.readAllBytes(f.toPath()) : null;
				ex.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
				if (body != null)
					ex.getResponseBody().write(body);
				ex.close();
			}
		});
		p.server.start();
		return p;
	}

	public int port() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	/** Usage: java stubserver.PublisherServer [port [folder]] (defaults 8080, stubs/data/publisher). */
	public static void main(String[] args) throws IOException {
		PublisherServer p = start(new File(args.length > 1 ? args[1] : "stubs/data/publisher"), args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		System.out.println("publisher stand-in on 127.0.0.1:" + p.port() + " (-Dpublisher.host=127.0.0.1:" + p.port() + ")");
	}
}

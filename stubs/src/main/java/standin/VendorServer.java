// Stand-in for the update and statistics servers that cannot be had here (update.vendor.example, stats.example):
// one HTTP server on 127.0.0.1, reached through the JVM's proxy setting (-Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=<port>).
package standin;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * Update part ({@code /jcgi/update/...}, protocol in UpdateClient): each subfolder of the folder is an application id, its
 * files that application's latest revision (id: hash over paths, sizes and times). Statistics part: prints (and adds to
 * {@link #tracked}) one line per {@code /jcgi/event/track?<path>&<json>} ("TRACK path json") and {@code /piwik/piwik.php?q}
 * ("PIWIK q") hit.
 */
public class VendorServer {
    private static final class Build {
        private final String app;
        private volatile String answer = "building";
        private volatile byte[] zip;

        private Build(final String app) {
            this.app = app;
        }
    }

    /** The statistics lines, in order. */
    public final List<String> tracked = Collections.synchronizedList(new ArrayList<String>());
    /** How long building a package takes at least (ms); meanwhile further package requests for the app get "busy". */
    public volatile long buildMillis = 500;
    private final File folder;
    private final HttpServer server;
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final Map<String, Build> builds = new ConcurrentHashMap<String, Build>();

    public static void main(final String[] args) throws IOException {
        if (args.length != 2) {
            System.err.println("usage: java standin.VendorServer <port> <folder>");
            System.exit(2);
        }
        VendorServer.start(Integer.parseInt(args[0]), new File(args[1]));
    }

    public static VendorServer start(final int port, final File folder) throws IOException {
        final VendorServer ret = new VendorServer(port, folder);
        System.out.println("VendorServer listening on 127.0.0.1:" + ret.getPort());
        return ret;
    }

    private VendorServer(final int port, final File folder) throws IOException {
        this.folder = folder.getAbsoluteFile();
        this.server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        this.server.createContext("/", this::handle);
        this.server.setExecutor(this.executor);
        this.server.start();
    }

    public int getPort() {
        return this.server.getAddress().getPort();
    }

    public void stop() {
        this.server.stop(0);
        this.executor.shutdownNow();
    }

    private void handle(final HttpExchange ex) throws IOException {
        try {
            final String path = ex.getRequestURI().getPath();
            final String query = ex.getRequestURI().getRawQuery() == null ? "" : ex.getRequestURI().getRawQuery();
            if ("/jcgi/event/track".equals(path)) {
                final int i = query.indexOf('&');
                this.track("TRACK " + (i < 0 ? VendorServer.decode(query) : VendorServer.decode(query.substring(0, i)) + " " + VendorServer.decode(query.substring(i + 1))));
                this.send(ex, 200, "text/plain", "OK");
            } else if ("/piwik/piwik.php".equals(path)) {
                this.track("PIWIK " + VendorServer.decode(query));
                this.send(ex, 200, "text/plain", "OK");
            } else if (path.startsWith("/jcgi/update/")) {
                final Map<String, String> params = new HashMap<String, String>();
                for (final String p : query.split("&")) {
                    final int i = p.indexOf('=');
                    params.put(VendorServer.decode(i < 0 ? p : p.substring(0, i)), i < 0 ? "" : VendorServer.decode(p.substring(i + 1)));
                }
                this.update(ex, path.substring("/jcgi/update/".length()), params);
            } else {
                this.send(ex, 404, "text/plain", "Not found: " + path);
            }
        } catch (final Exception e) {
            e.printStackTrace();
            this.send(ex, 500, "text/plain", e.toString());
        } finally {
            ex.close();
        }
    }

    private void update(final HttpExchange ex, final String action, final Map<String, String> params) throws Exception {
        final String app = params.getOrDefault("app", "");
        final File dir = new File(this.folder, app);
        final Build build = this.builds.get(params.getOrDefault("ticket", ""));
        if (app.isEmpty() || !dir.isDirectory() || !this.folder.equals(dir.getParentFile())) {
            this.send(ex, 404, "text/plain", "Unknown application " + app);
        } else if ("check".equals(action)) {
            this.send(ex, 200, "text/plain", VendorServer.revision(dir));
        } else if ("package".equals(action)) {
            final String ticket = UUID.randomUUID().toString();
            final Build created = new Build(app);
            synchronized (this.builds) {
                for (final Build b : this.builds.values()) {
                    if (b.app.equals(app) && b.zip == null && "building".equals(b.answer)) {
                        this.send(ex, 200, "text/plain", "busy");
                        return;
                    }
                }
                this.builds.put(ticket, created);
            }
            this.executor.execute(() -> this.build(created, dir));
            this.send(ex, 200, "text/plain", "building " + ticket);
        } else if (build == null || !build.app.equals(app)) {
            this.send(ex, 404, "text/plain", "Unknown ticket");
        } else if ("poll".equals(action)) {
            this.send(ex, 200, "text/plain", build.answer);
        } else if ("download".equals(action) && build.zip != null) {
            ex.getResponseHeaders().set("Content-Type", "application/zip");
            ex.sendResponseHeaders(200, build.zip.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(build.zip);
            }
        } else {
            this.send(ex, 404, "text/plain", "Unknown request " + action);
        }
    }

    /** Zips every folder ("a/") and file ("a/b") of dir, with the files' times. */
    private void build(final Build build, final File dir) {
        try {
            Thread.sleep(this.buildMillis);
            final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
                for (final Path f : VendorServer.list(dir)) {
                    final String rel = dir.toPath().relativize(f).toString().replace(File.separatorChar, '/');
                    final boolean folder = Files.isDirectory(f);
                    final ZipEntry e = new ZipEntry(folder ? rel + "/" : rel);
                    e.setLastModifiedTime(Files.getLastModifiedTime(f));
                    zip.putNextEntry(e);
                    if (!folder) {
                        Files.copy(f, zip);
                    }
                    zip.closeEntry();
                }
            }
            build.zip = bytes.toByteArray();
            build.answer = "ready " + VendorServer.sha256(build.zip) + " " + build.zip.length;
        } catch (final Exception e) {
            build.answer = "failed " + e;
        }
    }

    private static List<Path> list(final File dir) throws IOException {
        try (Stream<Path> s = Files.walk(dir.toPath())) {
            return s.skip(1).sorted().collect(Collectors.toList());
        }
    }

    private static String revision(final File dir) throws Exception {
        final StringBuilder sb = new StringBuilder();
        for (final Path f : VendorServer.list(dir)) {
            sb.append(dir.toPath().relativize(f)).append('|').append(Files.size(f)).append('|').append(Files.getLastModifiedTime(f).toMillis()).append('\n');
        }
        return VendorServer.sha256(sb.toString().getBytes(StandardCharsets.UTF_8)).substring(0, 16);
    }

    private static String sha256(final byte[] data) throws Exception {
        return HexFormat.of().formatHex(MessageDigest.getInstance("SHA-256").digest(data));
    }

    private static String decode(final String s) {
        return URLDecoder.decode(s.replace("+", "%2B"), StandardCharsets.UTF_8);
    }

    private void track(final String line) {
        this.tracked.add(line);
        System.out.println(line);
    }

    private void send(final HttpExchange ex, final int code, final String type, final String text) throws IOException {
        final byte[] body = text.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}

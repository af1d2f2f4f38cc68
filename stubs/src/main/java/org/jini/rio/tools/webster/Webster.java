// Stand-in for Rio's Webster (org.jini.rio.tools.webster), the small HTTP server that serves the
// files of one directory; the admin shell starts one to hand local Ant scripts to remote services.
package org.jini.rio.tools.webster;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.StringTokenizer;
import java.util.logging.Level;
import java.util.logging.Logger;

public class Webster implements Runnable {
    private static final Logger _logger = Logger.getLogger("org.jini.rio.tools.webster");

    private final ServerSocket server;
    private final File root;
    private final String address;

    /**
     * Serves the files under root on the port (0 for any free port) from a daemon thread.
     */
    public Webster(int port, String root) throws IOException {
        this.root = new File(root).getCanonicalFile();
        this.address = InetAddress.getLocalHost().getHostAddress();
        this.server = new ServerSocket(port);
        Thread thread = new Thread(this, "Webster:" + server.getLocalPort());
        thread.setDaemon(true);
        thread.start();
    }

    public String getAddress() {
        return address;
    }

    public int getPort() {
        return server.getLocalPort();
    }

    public void terminate() {
        try {
            server.close();
        } catch (IOException e) {
            _logger.log(Level.FINE, e.toString(), e);
        }
    }

    public void run() {
        while (!server.isClosed()) {
            try (Socket socket = server.accept()) {
                serve(socket);
            } catch (IOException e) {
                if (!server.isClosed())
                    _logger.log(Level.WARNING, e.toString(), e);
            }
        }
    }

    /**
     * Answers one "GET /path" or "HEAD /path" request with the file, or with 404.
     */
    private void serve(Socket socket) throws IOException {
        socket.setSoTimeout(10000);
        BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.ISO_8859_1));
        StringTokenizer request = new StringTokenizer(String.valueOf(in.readLine()));
        for (String header = in.readLine(); header != null && header.length() > 0; header = in.readLine())
            ;
        String method = request.hasMoreTokens() ? request.nextToken() : "";
        String path = request.hasMoreTokens() ? URLDecoder.decode(request.nextToken(), "UTF-8") : "/";
        File file = new File(root, path).getCanonicalFile();
        OutputStream out = socket.getOutputStream();
        if (!file.isFile() || !file.getPath().startsWith(root.getPath() + File.separator)) {
            out.write("HTTP/1.0 404 Not Found\r\nContent-Length: 0\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
            out.flush();
            return;
        }
        byte[] body = Files.readAllBytes(file.toPath());
        out.write(("HTTP/1.0 200 OK\r\nContent-Length: " + body.length + "\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
        // Any method other than GET, PUT and DELETE included, gets only a header here (200 for an
        // existing file, else 404), and nothing is ever written or removed, unlike Rio's Webster,
        // which also accepts uploads and deletions; connections are also served one at a time on
        // the single thread.
        if (method.equals("GET"))
            out.write(body);
        out.flush();
    }
}

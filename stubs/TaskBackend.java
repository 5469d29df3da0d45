/*
 * STAND-IN for the task backend that Main talks to; not the real backend server, which hands the
 * tiles of an image out to many worker machines. This plain stand-in only lets Main run here.
 *
 *   java stubs/TaskBackend.java <port> <imageId> <image.png> <tileSize> <outDir>
 *
 * It splits the image into tiles of tileSize (the last column and row may be narrower), numbered
 * 1, 2, ... row by row, and serves on localhost:
 *   GET  /backend/task/get/{imageId}  the next tile not yet handed out, as
 *        <status>1</status><id>N</id><x>..</x><y>..</y><w>..</w><h>..</h>; <status>-2</status> when
 *        all are handed out; <status>-1</status> for another imageId.
 *   POST /backend/task/set/{id}       stores the multipart part named imageSobel as outDir/{id}.png
 *        and answers <status>1</status>; <status>-1</status> for an id never handed out.
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

public class TaskBackend {

    private static List<int[]> tiles = new ArrayList<int[]>();
    private static int handedOut = 0;

    public static void main(String[] args) throws IOException {

        int port = Integer.parseInt(args[0]);
        String imageId = args[1];
        BufferedImage image = ImageIO.read(new File(args[2]));
        int tileSize = Integer.parseInt(args[3]);
        File outDir = new File(args[4]);
        outDir.mkdirs();

        for (int y = 0; y < image.getHeight(); y += tileSize)
            for (int x = 0; x < image.getWidth(); x += tileSize)
                tiles.add(new int[] {x, y, Math.min(tileSize, image.getWidth() - x), Math.min(tileSize, image.getHeight() - y)});

        // The default executor handles one exchange at a time, so the counter needs no lock.
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);

        server.createContext("/backend/task/get/", exchange -> {
            String body;
            if (!lastSegment(exchange).equals(imageId)) {
                body = "<status>-1</status>";
            } else if (handedOut == tiles.size()) {
                body = "<status>-2</status>";
            } else {
                int[] tile = tiles.get(handedOut++);
                body = "<status>1</status><id>" + handedOut + "</id><x>" + tile[0] + "</x><y>" + tile[1]
                        + "</y><w>" + tile[2] + "</w><h>" + tile[3] + "</h>";
            }
            answer(exchange, body);
        });

        server.createContext("/backend/task/set/", exchange -> {
            String id = lastSegment(exchange);
            byte[] part = null;
            if (id.matches("[1-9]\\d{0,8}") && Integer.parseInt(id) <= handedOut) {
                part = filePart(exchange, "imageSobel");
            }
            if (part == null) {
                answer(exchange, "<status>-1</status>");
            } else {
                Files.write(new File(outDir, id + ".png").toPath(), part);
                answer(exchange, "<status>1</status>");
            }
        });

        server.start();
        System.out.println("Task backend stand-in on localhost:" + port + ", image " + imageId + ", "
                + tiles.size() + " tiles, output in " + outDir);
    }

    private static String lastSegment(HttpExchange exchange) {
        String path = exchange.getRequestURI().getPath();
        return path.substring(path.lastIndexOf('/') + 1);
    }

    /** The bytes of the multipart/form-data part with the given name, or null if there is none. */
    private static byte[] filePart(HttpExchange exchange, String name) throws IOException {
        String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
        if (contentType == null || !contentType.contains("boundary=")) {
            return null;
        }
        String boundary = "--" + contentType.substring(contentType.indexOf("boundary=") + 9);
        // ISO-8859-1 maps each byte to one char and back, so the file's bytes pass unchanged.
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
        for (String part : body.split(java.util.regex.Pattern.quote(boundary))) {
            int headersEnd = part.indexOf("\r\n\r\n");
            if (headersEnd >= 0 && part.substring(0, headersEnd).contains("name=\"" + name + "\"")) {
                return part.substring(headersEnd + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1);
            }
        }
        return null;
    }

    private static void answer(HttpExchange exchange, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}

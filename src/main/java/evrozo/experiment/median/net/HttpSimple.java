package evrozo.experiment.median.net;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Requisicao HTTP GET simples.
 */
public class HttpSimple {

    public HttpSimple() {
    }

    /**
     * Returns the response body of a GET to url as UTF-8 text. A failure is printed to System.err,
     * and what was read until then is returned.
     */
    public String request(String url) {

        ByteArrayOutputStream body = new ByteArrayOutputStream();

        try (InputStream in = new URL(url).openStream()) {
            in.transferTo(body);
        } catch (IOException ex) {
            System.err.println(ex);
        }
        return new String(body.toByteArray(), StandardCharsets.UTF_8);
    }
}

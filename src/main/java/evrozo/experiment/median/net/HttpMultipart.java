/*
 * Builds a multipart/form-data POST in memory and sends it in one go. The constructor opens the
 * connection and fixes the boundary. addFormField and addFilePart append parts to a byte buffer,
 * while addHeaderField sets request headers directly on the connection. finish closes the body,
 * writes it, checks the status and returns the response lines. Header fields must be added before
 * finish, since finish opens the connection for output.
 */
package evrozo.experiment.median.net;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * Envia um formulario multipart/form-data por HTTP POST.
 */
public class HttpMultipart {

    private static final String LINE_FEED = "\r\n";

    private String boundary;
    private String charset;
    private HttpURLConnection connection;

    // The body is kept until finish, so header fields can still be added after form fields.
    private ByteArrayOutputStream body = new ByteArrayOutputStream();

    public HttpMultipart(String requestURL, String charset) throws IOException {
        this.charset = charset;
        // The boundary is "===", the current time in milliseconds, then "===", so forms made in
        // different milliseconds get different boundaries; no part's content may contain it.
        this.boundary = "===" + System.currentTimeMillis() + "===";

        connection = (HttpURLConnection) new URL(requestURL).openConnection();
        connection.setDoOutput(true);
        connection.setRequestMethod("POST");
        connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
    }

    public void addHeaderField(String name, String value) {
        connection.setRequestProperty(name, value);
    }

    public void addFormField(String name, String value) throws IOException {
        write("--" + boundary + LINE_FEED
                + "Content-Disposition: form-data; name=\"" + name + "\"" + LINE_FEED
                + "Content-Type: text/plain; charset=" + charset + LINE_FEED + LINE_FEED
                + value + LINE_FEED);
    }

    public void addFilePart(String fieldName, File file) throws IOException {
        write("--" + boundary + LINE_FEED
                + "Content-Disposition: form-data; name=\"" + fieldName + "\"; filename=\"" + file.getName() + "\"" + LINE_FEED
                + "Content-Type: " + URLConnection.guessContentTypeFromName(file.getName()) + LINE_FEED + LINE_FEED);
        // File bytes go into the buffer as they are, not encoded through charset like the text,
        // and the whole file is held in memory.
        body.write(Files.readAllBytes(file.toPath()));
        write(LINE_FEED);
    }

    /**
     * Sends the form and returns the lines of the response. A status other than OK throws
     * IOException.
     */
    public List<String> finish() throws IOException {

        // The closing delimiter is the boundary with two trailing dashes; without it the receiver
        // cannot tell that the last part ended.
        write("--" + boundary + "--" + LINE_FEED);

        try (OutputStream out = connection.getOutputStream()) {
            body.writeTo(out);
        }

        int status = connection.getResponseCode();
        if (status != HttpURLConnection.HTTP_OK) {
            throw new IOException("Server returned non-OK status: " + status);
        }

        List<String> response = new ArrayList<String>();
        try (BufferedReader in = new BufferedReader(new InputStreamReader(connection.getInputStream(), charset))) {
            String line;
            while ((line = in.readLine()) != null) {
                response.add(line);
            }
        }
        connection.disconnect();
        return response;
    }

    private void write(String text) throws IOException {
        // An unknown charset name fails here with UnsupportedEncodingException, which is an
        // IOException.
        body.write(text.getBytes(charset));
    }
}

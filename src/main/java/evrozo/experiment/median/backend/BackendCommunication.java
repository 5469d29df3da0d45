/*
 * Exchanges tasks with the backend over plain HTTP, using the address and image id from the Config
 * singleton. getTask fetches /backend/task/get/<imageId> and wraps the reply, with its parsed
 * status, in a Task. setTask writes the result image as a PNG under /tmp, uploads it as the
 * multipart file part imageSobel to /backend/task/set/<taskId>, and reads the status from the
 * reply. Both methods rely on getStatus to pull the first status tag out of the text.
 */
package evrozo.experiment.median.backend;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import evrozo.experiment.median.model.Task;
import evrozo.experiment.median.net.HttpMultipart;
import evrozo.experiment.median.net.HttpSimple;

public class BackendCommunication {

    public BackendCommunication() {
    }

    /**
     * pega uma nova task do backend 
     */
    public Task getTask() {
        
        HttpSimple simpleRequest = new HttpSimple();

        String baseAddress = Config.getInstance().getBackendAddress();
        String simpleResponse = simpleRequest.request("http://" + baseAddress + "/backend/task/get/" + Config.getInstance().getImageId());

        // The status is null when the reply has no status tag.
        Task task = new Task(simpleResponse, getStatus(simpleResponse));

        return task;
    }

    /**
     * Envia para o backend uma task executada
     */
    public Integer setTask(BufferedImage img, Task task) throws IOException {

        String charset = "UTF-8";

        // One file per task id; it must be written before the upload because addFilePart takes a
        // File.
        File image = new File("/tmp/" + task.getId() + ".png");


         //Salva a imagem temporariamente
        ImageIO.write(img, "PNG", image);


        String baseAddress = Config.getInstance().getBackendAddress();
        String requestURL = "http://" + baseAddress + "/backend/task/set/" + task.getId();

        Integer status = null;
        try {
            HttpMultipart multipart = new HttpMultipart(requestURL, charset);

            multipart.addHeaderField("User-Agent", "Image");
            multipart.addHeaderField("Test-Header", "Header-Value");

            multipart.addFormField("description", "Sobel Image");
            multipart.addFormField("keywords", "Java,upload,EvroZo");

            multipart.addFilePart("imageSobel", image);

            // finish returns the reply as lines; they are joined below with no separators before
            // parsing.
            List<String> responseList = multipart.finish();

            String response = "";

            for (int i = 0; i < responseList.size(); i++) {
                response += responseList.get(i);
            }

            status = getStatus(response);

        } catch (IOException ex) {
            // A failed upload is logged and returned as ERROR_SERVER, so Main ends the run
            // printing 1.
            System.err.println(ex);
            status = Task.ERROR_SERVER;
        }
        
        return status;
    }

    /**
     * Returns the integer in the first <status>...</status> pair, so "<status>2</status>" gives 2,
     * and returns null when no pair exists. Content that is not a plain integer throws
     * NumberFormatException.
     */
    private Integer getStatus(String response) {

        Pattern regex = Pattern.compile("<status>(.*?)</status>", Pattern.DOTALL);

        Matcher matcher = regex.matcher(response);

        Integer status = null;

        if (matcher.find()) {
            status = Integer.parseInt(matcher.group(1));
        }
        return status;
    }
}

/*
 * Repeatedly takes a task from the backend, median-filters the requested region of a bundled image
 * and uploads the result, until a returned status is ERROR_CLIENT or ERROR_SERVER. It prints 1
 * when the server reports an error and 0 when the run ends any other way.
 */
package evrozo.experiment.median;

import java.awt.image.BufferedImage;
import java.io.IOException;

import javax.imageio.ImageIO;

import evrozo.experiment.median.backend.BackendCommunication;
import evrozo.experiment.median.backend.Config;
import evrozo.experiment.median.model.Task;

public class Main {

    public static void main(String[] args) throws IOException {
        Integer status;
        BufferedImage imageSource = ImageIO.read(Main.class.getResourceAsStream("/evrozo/experiment/median/resource/imageSource.png"));
        MedianFilter median;

        BackendCommunication backend = new BackendCommunication();
        Task task = null;

        do {

            // Each pass asks for one task; its status is parsed from the backend's reply.
            task = backend.getTask();
            
            if(task.getStatus()==Task.ERROR_SERVER){
                System.out.println(1);
                return;
            }

            if(task.getStatus()==Task.ERROR_CLIENT || task.getStatus()==Task.ERROR_SERVER){
                System.out.println(0);
                return;
            }

            // The same value gives both window dimensions, so the median window is square; for
            // example, 3 gives 3x3.
            int mask = Config.getInstance().getMask();

            median = new MedianFilter(imageSource, mask, mask);
            // The true flag selects grey mode, which takes the median of only the low byte of each
            // pixel.
            status = backend.setTask(median.getImage(task.getX(), task.getY(), task.getWidth(), task.getHeight(), true), task);
            
            if(status==Task.ERROR_SERVER){
                System.out.println(1);
                return;
            }
        } while (!(status == Task.ERROR_CLIENT || status == Task.ERROR_SERVER));
        
        // Reached when the upload returned ERROR_CLIENT.
        System.out.println(0);
    }
}

package evrozo.experiment.median;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;

import javax.imageio.ImageIO;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import evrozo.experiment.median.backend.Config;

/**
 * Runs Main against the stand-in backend of stubs/, on the port that the test config.xml sets.
 */
public class MainTest {

    private static final File IMAGE = new File("src/test/resources/evrozo/experiment/median/resource/imageSource.png");
    private static final int TILE_SIZE = 4;

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** Starts the stand-in as the README does and waits for the line it prints once it listens. */
    private static Process startBackend(int imageId, File outDir) throws IOException {
        String port = Config.getInstance().getBackendAddress().split(":")[1];
        Process backend = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/TaskBackend.java",
                port, String.valueOf(imageId), IMAGE.getPath(), String.valueOf(TILE_SIZE), outDir.getPath())
                .redirectError(ProcessBuilder.Redirect.INHERIT).start();
        assertNotNull("the stand-in did not start",
                new BufferedReader(new InputStreamReader(backend.getInputStream())).readLine());
        return backend;
    }

    private static String runMain(Process backend) throws Exception {
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true));
        try {
            Main.main(new String[0]);
        } finally {
            System.setOut(out);
            backend.destroy();
            backend.waitFor();
        }
        return printed.toString().trim();
    }

    private static int[] pixels(BufferedImage image) {
        return image.getRGB(0, 0, image.getWidth(), image.getHeight(), null, 0, image.getWidth());
    }

    @Test
    public void filtersEveryTileUploadsItAndPrintsZero() throws Exception {
        File outDir = folder.newFolder();

        assertEquals("0", runMain(startBackend(Config.getInstance().getImageId(), outDir)));

        BufferedImage image = ImageIO.read(IMAGE);
        int mask = Config.getInstance().getMask();
        MedianFilter median = new MedianFilter(image, mask, mask);
        int id = 0;
        for (int y = 0; y < image.getHeight(); y += TILE_SIZE)
            for (int x = 0; x < image.getWidth(); x += TILE_SIZE) {
                int width = Math.min(TILE_SIZE, image.getWidth() - x);
                int height = Math.min(TILE_SIZE, image.getHeight() - y);
                BufferedImage tile = ImageIO.read(new File(outDir, ++id + ".png"));
                assertEquals("width of tile " + id, width, tile.getWidth());
                assertEquals("height of tile " + id, height, tile.getHeight());
                assertArrayEquals("pixels of tile " + id,
                        pixels(median.getImage(x, y, width, height, true)), pixels(tile));
            }
        // Matching the file count shows that no tile beyond the expected ones was stored.
        assertEquals(id, outDir.list().length);
    }

    @Test
    public void printsOneWhenTheBackendServesAnotherImage() throws Exception {
        assertEquals("1", runMain(startBackend(Config.getInstance().getImageId() + 1, folder.newFolder())));
    }
}

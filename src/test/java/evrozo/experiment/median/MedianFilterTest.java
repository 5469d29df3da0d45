/*
 * Checks MedianFilter against hand-computed medians on a grey ramp with a square and a wide mask,
 * on a colour grid, and on a tile compared with the whole filtered image.
 */
package evrozo.experiment.median;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.awt.Color;
import java.awt.image.BufferedImage;

import org.junit.Test;

public class MedianFilterTest {

    /** 5x5 grey image whose pixel (x, y) is 10*(x+5y)+10. */
    private static BufferedImage ramp() {
        BufferedImage image = new BufferedImage(5, 5, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 5; x++)
            for (int y = 0; y < 5; y++) {
                int v = 10 * (x + 5 * y) + 10;
                image.setRGB(x, y, new Color(v, v, v).getRGB());
            }
        return image;
    }

    private static int[] grey(BufferedImage image) {
        int[] values = new int[image.getWidth() * image.getHeight()];
        for (int y = 0; y < image.getHeight(); y++)
            for (int x = 0; x < image.getWidth(); x++)
                values[y * image.getWidth() + x] = image.getRGB(x, y) & 0xff;
        return values;
    }

    @Test
    public void greyFilterTakesTheMedianWithMarginsRepeatingTheImage() {
        // Edges repeat the nearest pixel. At (0,0) the 3x3 window holds 10,10,20 twice plus
        // 60,60,70, whose median is 20; at (4,4) the median is 240.
        assertArrayEquals(new int[] {
                20, 30, 40, 50, 50,
                60, 70, 80, 90, 100,
                110, 120, 130, 140, 150,
                160, 170, 180, 190, 200,
                210, 210, 220, 230, 240 },
                grey(new MedianFilter(ramp(), 3, 3).getImage(0, 0, 5, 5, true)));
    }

    @Test
    public void maskThatIsNotSquareRuns() {
        // The first size is the width. At (0,0) the window spans 7 clamped columns:
        // 10,10,10,10,20,30,40 on two rows plus 60,60,60,60,70,80,90. The 11th of those 21 sorted
        // values is 30.
        assertArrayEquals(new int[] {
                30, 40, 40, 40, 50,
                70, 80, 80, 80, 90,
                120, 130, 130, 130, 140,
                170, 180, 180, 180, 190,
                210, 220, 220, 220, 230 },
                grey(new MedianFilter(ramp(), 7, 3).getImage(0, 0, 5, 5, true)));
    }

    @Test
    public void colourFilterTakesEachChannelsOwnMedian() {
        int[] blue = {4, 8, 0, 6, 1, 7, 3, 5, 2};
        BufferedImage image = new BufferedImage(3, 3, BufferedImage.TYPE_INT_RGB);
        for (int k = 0; k < 9; k++)
            image.setRGB(k % 3, k / 3, new Color(10 * k + 10, 190 - 10 * k, 20 * blue[k]).getRGB());

        BufferedImage filtered = new MedianFilter(image, 3, 3).getImage(0, 0, 3, 3, false);

        // Red runs 10..90 and green 190..110, so their medians are 50 and 150. Blue is 20 times a
        // shuffle of 0..8, so its median is 80. That blue comes from a different pixel than the
        // median red and green.
        assertEquals(new Color(50, 150, 80), new Color(filtered.getRGB(1, 1)));
    }

    @Test
    public void tileEqualsTheSameAreaOfTheWholeImageFiltered() {
        BufferedImage image = new BufferedImage(12, 9, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 12; x++)
            for (int y = 0; y < 9; y++) {
                int v = (x * 37 + y * 101) % 256;
                image.setRGB(x, y, new Color(v, v, v).getRGB());
            }
        BufferedImage whole = new MedianFilter(image, 5, 5).getImage(0, 0, 12, 9, true);

        // A 5x5 mask reaches two pixels past the tile's left and top edges, so equality shows that
        // margins come from the surrounding image rather than from the tile's own edge.
        BufferedImage tile = new MedianFilter(image, 5, 5).getImage(6, 4, 6, 5, true);

        assertArrayEquals(grey(whole.getSubimage(6, 4, 6, 5)), grey(tile));
    }
}

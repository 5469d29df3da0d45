/*
 * Cuts one source image into a 10 by 10 grid of 192 by 108 regions, each produced through a new
 * MedianFilter, and saves them as numbered PNG files.
 */
package evrozo.experiment.median.test;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

import evrozo.experiment.median.MedianFilter;

public class TestMain {

	public static void main(String[] args) throws IOException {
		BufferedImage imageSource=ImageIO.read(new File("/home/user/Imagens/imageSource.png"));

		for (int j = 0; j < 10; j++) {
			for (int i = 0; i < 10; i++) {
				MedianFilter median=new MedianFilter(imageSource,7,7);
				// Region at column j, row i gets number i+j*10+1, so numbering runs down columns:
				// j=1, i=0 gives 11.
				ImageIO.write( median.getImage(j*192, i*108, 192, 108, true),"PNG",new File("/home/user/"+(i+j*10+1)+".png") );
			}
		}		

	}

}

/*
 * Reassembles 100 numbered PNG tiles into one RGB mosaic, sizing every cell from tile 1.
 */
package evrozo.experiment.median.test;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

public class TestMount {

	public static void main(String[] args) throws IOException {
		
		int horizontal=10;
		int vertical=10;				
		
		// Only tile 1 sets the cell size; a smaller tile makes getRGB throw.
		BufferedImage image=ImageIO.read(new File("/home/user/1.png"));

		int width=image.getWidth()*horizontal;
		int height=image.getHeight()*vertical;
		
		BufferedImage buffer=new BufferedImage( width, height, BufferedImage.TYPE_INT_RGB );				
		
		int countImg=0;
		int zeroW,maxW;
		int zeroH,maxH;
		
		for (int i = 0; i < horizontal; i++) {
			zeroW=i*image.getWidth();
			maxW=zeroW+image.getWidth();
			for (int j = 0; j < vertical; j++) {	
				zeroH=j*image.getHeight();
				maxH=zeroH+image.getHeight();				
			
				// countImg runs 1 to 100 with j inner, so tile n lands at column (n-1)/10, row
				// (n-1)%10, matching the numbering used when the tiles were written.
				countImg++;
				image=ImageIO.read(new File("/home/user/"+countImg+".png"));
				
				for (int k = zeroW; k < maxW; k++) {
					for (int l = zeroH; l < maxH; l++) {		
						// Shifts by the cell origin, e.g. k=zeroW reads tile column 0.
						buffer.setRGB(k,l,image.getRGB(k-zeroW,l-zeroH));
					}				
				}								
			}
		}
			
		ImageIO.write(buffer,"PNG",new File("/home/user/test.png"));		
		
	}

}

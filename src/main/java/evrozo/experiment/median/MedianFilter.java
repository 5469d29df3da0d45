package evrozo.experiment.median;

import java.awt.Color;
import java.awt.image.BufferedImage;

/**
 * Classe que separa os pixels de uma imagem e calcula a mediana para uma dada mascara
 *
 * */

public class MedianFilter {

    private BufferedImage imageSource;
    private int nLinesFilter;
    private int nColumnsFilter;
    private int gapWidth;
    private int gapHeight;

    /**
     * Builds a padded copy of the image so every window centred on an original pixel stays inside
     * bounds. Each margin is gap pixels wide, with gap being half the mask size rounded down. A
     * 3x3 mask gives gap 1, and a 100x80 image becomes 102x82.
     */
    public MedianFilter(BufferedImage image, int nLinesFilter, int nColumnsFilter) {

        this.nLinesFilter = nLinesFilter;
        this.nColumnsFilter = nColumnsFilter;
        this.gapWidth = nLinesFilter / 2;
        this.gapHeight = nColumnsFilter / 2;

        //construcao de uma imagem com bordas preenchidas para realizar a convolucao

        int width = image.getWidth();
        int height = image.getHeight();


        // TYPE_INT_RGB has no alpha, so any transparency in the source is dropped. Each margin
        // repeats the adjacent gap-wide strip of the original in the same order. With gap 1, the
        // left margin copies column 0 and the right margin copies column width-1. Each corner
        // copies the original's matching corner block.
        this.imageSource = new BufferedImage(width + (2 * gapWidth), height + (2 * gapHeight), BufferedImage.TYPE_INT_RGB);


        //copia a imagem original para centro
        for (int i = 0; i < image.getWidth(); i++)
            for (int j = 0; j < image.getHeight(); j++)
                this.imageSource.setRGB(i + gapWidth, j + gapHeight, image.getRGB(i, j));


        //COPIAR BORDAS PARA A ESQUERDA
        for (int i = 0; i < gapWidth; i++)
            for (int j = gapHeight; j < gapHeight + height; j++)
                this.imageSource.setRGB(i, j, image.getRGB(i, j - gapHeight));


        //COPIAR BORDAS PARA O TOPO
        for (int i = gapWidth; i < gapWidth + width; i++)
            for (int j = 0; j < gapHeight; j++)
                this.imageSource.setRGB(i, j, image.getRGB(i - gapWidth, j));


        //COPIAR BORDAS PARA O RODAPE
        for (int i = gapWidth; i < gapWidth + width; i++)
            for (int j = gapHeight + height; j < this.imageSource.getHeight(); j++)
                this.imageSource.setRGB(i, j, image.getRGB(i - gapWidth, j - (2 * gapHeight)));


        //COPIA NOVAMENTE A IMAGEM ORIGINAL PARA O CENTRO
        for (int i = gapWidth; i < width + gapWidth; i++)
            for (int j = gapHeight; j < gapHeight + height; j++)
                this.imageSource.setRGB(i, j, image.getRGB(i - gapWidth, j - gapHeight));


        //COPIAR BORDAS PARA A DIREITA
        for (int i = gapWidth + width; i < this.imageSource.getWidth(); i++)
            for (int j = gapHeight; j < gapHeight + height; j++)
                this.imageSource.setRGB(i, j, image.getRGB(i - (2 * gapWidth), j - gapHeight));



        //COPIAR BORDAS PARA O CANTO SUPERIOR ESQUERDO
        for (int i = 0; i < gapWidth; i++)
            for (int j = 0; j < gapHeight; j++)
                this.imageSource.setRGB(i, j, image.getRGB(i, j));

        //COPIAR BORDAS PARA O CANTO SUPERIOR DIREITO
        for (int i = gapWidth + width; i < this.imageSource.getWidth(); i++)
            for (int j = 0; j < gapHeight; j++)
                this.imageSource.setRGB(i, j, image.getRGB(i - (2 * gapWidth), j));

        //COPIAR BORDAS PARA O CANTO INFERIOR ESQUERDO
        for (int i = 0; i < gapWidth; i++)
            for (int j = gapHeight + height; j < this.imageSource.getHeight(); j++)
                this.imageSource.setRGB(i, j, image.getRGB(i, j - (2 * gapHeight)));

        //COPIAR BORDAS PARA O CANTO INFERIOR DIREITO
        for (int i = gapWidth + width; i < this.imageSource.getWidth(); i++)
            for (int j = gapHeight + height; j < this.imageSource.getHeight(); j++)
                this.imageSource.setRGB(i, j, image.getRGB(i - 2 * gapWidth, j - (2 * gapHeight)));
    }


    /**
     * Gera a imagem convoluida
     */
    public BufferedImage getImage(int x, int y, int width, int height, boolean grey) {

        // The tile is widened by the mask size minus one, and the loops subtract gap from the end,
        // so exactly width columns and height rows are produced. Padded coordinate j maps to
        // original column j - gap.
        int newWidth = width + nLinesFilter - 1;
        int newHeight = height + nColumnsFilter - 1;

        // The output holds only the requested tile: x and y choose where to read, but writing
        // always starts at (0,0).
        BufferedImage buffer = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);

        if (grey) {//Escala de Cinza

            // idxX and idxY count output columns and rows. idxX is reset after each row.
            int idxX = -1;
            int idxY = -1;
            for (int i = y + gapHeight; i < newHeight - gapHeight + y; i++) {
                idxY++;
                int idxI = -1;
                int idxJ = -1;
                for (int j = x + gapWidth; j < newWidth - gapWidth + x; j++) {
                    idxX++;
                    // Filled as [column offset][row offset]. The median ignores layout, so only
                    // the element count matters.
                    int[][] array = new int[nLinesFilter][nColumnsFilter]; // Janela do tamanho da mascara

                    // Only the low byte, the blue channel, is taken as the grey level.
                    for (int x2 = j - gapWidth; x2 <= j + gapWidth; x2++) {
                        idxI++;
                        for (int y2 = i - gapHeight; y2 <= i + gapHeight; y2++) {
                            idxJ++;
                            // Armazeno em array apenas a cor de interesse
                            array[idxI][idxJ] = (imageSource.getRGB(x2, y2) & 0xff);
                        }
                        idxJ = -1;
                    }
                    idxI = -1;
                    int[] sortedArray = shellSort(array);
                    // The median stands at index length/2 of the sorted window: for a 3x3 mask,
                    // index 4 of 9, the fifth smallest value.
                    int value = sortedArray[sortedArray.length / 2];

                    buffer.setRGB(idxX, idxY, new Color(value, value, value).getRGB());
                }
                idxX = -1;
            }

        } else { // Colorido

            int idxX = -1;
            int idxY = -1;
            for (int i = y + gapHeight; i < newHeight - gapHeight + y; i++) {
                idxY++;
                int idxI = -1;
                int idxJ = -1;
                for (int j = x + gapWidth; j < newWidth - gapWidth + x; j++) {
                    idxX++;
                    int[][] arrayR = new int[nLinesFilter][nColumnsFilter]; // Janela do tamanho da mascara
                    int[][] arrayG = new int[nLinesFilter][nColumnsFilter]; // Janela do tamanho da mascara
                    int[][] arrayB = new int[nLinesFilter][nColumnsFilter]; // Janela do tamanho da mascara

                    // Each channel gets its own median, so the output colour need not appear
                    // anywhere in the window.
                    for (int x2 = j - gapWidth; x2 <= j + gapWidth; x2++) {
                        idxI++;
                        for (int y2 = i - gapHeight; y2 <= i + gapHeight; y2++) {
                            idxJ++;
                            // Armazeno em array apenas a cor de interesse
                            arrayR[idxI][idxJ] = (imageSource.getRGB(x2, y2) >>> 16) & 0xff;
                            arrayG[idxI][idxJ] = (imageSource.getRGB(x2, y2) >>> 8) & 0xff;
                            arrayB[idxI][idxJ] = (imageSource.getRGB(x2, y2)) & 0xff;
                        }
                        idxJ = -1;
                    }
                    idxI = -1;
                    int[] sortedArrayR = shellSort(arrayR);
                    int[] sortedArrayG = shellSort(arrayG);
                    int[] sortedArrayB = shellSort(arrayB);

                    int valueR = sortedArrayR[sortedArrayR.length / 2];
                    int valueG = sortedArrayG[sortedArrayG.length / 2];
                    int valueB = sortedArrayB[sortedArrayB.length / 2];

                    buffer.setRGB(idxX, idxY, new Color(valueR, valueG, valueB).getRGB());
                }
                idxX = -1;
            }
        }

        return buffer;
    }

    /**
     * shell sort para ordenar array
     */
    public int[] shellSort(int matrix[][]) {

        // Flattens the window row by row into a new array and leaves the input matrix unchanged.
        // All rows are taken to be as long as the first.
        int array[] = new int[matrix.length * matrix[0].length];
        

        for (int i = 0; i < matrix.length; i++)
            for (int j = 0; j < matrix[0].length; j++)
                array[matrix[0].length * i + j] = matrix[i][j];

        int i, j, h, v;
        int n = array.length;
        // Steps through 1, 4, 13, ... to the first value reaching n, divides by 3 once, then
        // halves each pass. For n = 9 the gaps are 4, 2, 1.
        for (h = 1; h < n; h = 3 * h + 1);
        for (h /= 3; h > 0; h /= 2) {
            for (i = h; i < n; ++i) {
                v = array[i];
                j = i;
                // Gapped insertion: larger elements shift h places right until v fits. The final
                // pass with h = 1 leaves the array fully sorted.
                while (j >= h && array[j - h] > v) {
                    array[j] = array[j - h];
                    j -= h;
                }
                array[j] = v;
            }
        }

        return array;
    }
}

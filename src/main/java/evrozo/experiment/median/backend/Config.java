/*
 * Holds settings read from the bundled config.xml. One instance is built eagerly when the class
 * loads, and the file's text is stored as a single string. Each getter extracts its tag with a
 * regex on first use and caches the value in a field. Changes to the file take effect only after
 * the process restarts.
 */
package evrozo.experiment.median.backend;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 *
 * Classe de configuração .
 * Obs.:  sempre que alterado o arquivo xml, matar processo java associado ao xml e então
 * reiniciar o programa.
 * 
 */
public class Config {

    /**
     * Built when the class loads, so the file is read only once per process.
     */
    private static Config instance = new Config();
    private Integer imageId;
    private Integer mask;
    private String config;
    private String backendAddress;

    private Config() {

        InputStream xmlInputStream = getClass().getResourceAsStream("/evrozo/experiment/median/resource/config.xml");

        BufferedReader in = null;
        try {
            in = new BufferedReader(new InputStreamReader(xmlInputStream, "UTF-8"));

            // le o conteudo do arquivo de configuracao
            config = "";

            try {
                while (in.ready()) {
                    // readLine strips line terminators, so config holds all lines joined with
                    // nothing between them.
                    config += in.readLine();
                }
                in.close();
            } catch (IOException ex) {
                // On a read error, config keeps whatever was read before the failure.
                ex.printStackTrace();
            }
        } catch (UnsupportedEncodingException ex) {
            ex.printStackTrace();
        }
    }

    public static Config getInstance() {
        return instance;
    }

    public int getImageId() {

        // The regex runs only while the field is null; if the tag is missing, the field stays null
        // and the search repeats on each call.
        if (imageId == null) {

            Pattern regex = Pattern.compile("<imageId>(.*?)</imageId>", Pattern.DOTALL);
            Matcher matcher = regex.matcher(config);

            if (matcher.find()) {
                // For example, "<imageId>7</imageId>" gives 7; surrounding spaces inside the tag
                // would make parseInt throw.
                imageId = Integer.parseInt(matcher.group(1));
            }
        }
        return imageId;
    }

    public int getMask() {

        if (mask == null) {

            Pattern regex = Pattern.compile("<mask>(.*?)</mask>", Pattern.DOTALL);
            Matcher matcher = regex.matcher(config);

            if (matcher.find()) {
                mask = Integer.parseInt(matcher.group(1));
            }
        }
        return mask;
    }

    public String getBackendAddress() {

        if (backendAddress == null) {

            Pattern regex = Pattern.compile("<backendAddress>(.*?)</backendAddress>", Pattern.DOTALL);
            Matcher matcher = regex.matcher(config);

            if (matcher.find()) {
                backendAddress = matcher.group(1);
            }
        }
        return backendAddress;
    }
}

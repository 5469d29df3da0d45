package evrozo.experiment.median.util.regex;

/**
 * Busca de um Pattern em um texto; repassa para java.util.regex.Matcher.
 */
public class Matcher {

    private java.util.regex.Matcher matcher;

    Matcher(java.util.regex.Matcher matcher) {
        this.matcher = matcher;
    }

    public boolean find() {
        return matcher.find();
    }

    public String group(int group) {
        return matcher.group(group);
    }
}

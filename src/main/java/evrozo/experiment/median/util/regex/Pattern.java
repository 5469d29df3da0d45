package evrozo.experiment.median.util.regex;

/**
 * Expressao regular compilada; repassa para java.util.regex.Pattern.
 */
public class Pattern {

    private java.util.regex.Pattern pattern;

    private Pattern(java.util.regex.Pattern pattern) {
        this.pattern = pattern;
    }

    public static Pattern compile(String regex, int flags) {
        return new Pattern(java.util.regex.Pattern.compile(regex, flags));
    }

    public Matcher matcher(String input) {
        return new Matcher(pattern.matcher(input));
    }
}

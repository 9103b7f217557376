package karta.Pickler;

/**
 * A quoted string of a pickle, kept apart from the numbers and symbols,
 * which the Parser hands back as plain Strings.
 */
public class StringTypeWrapper {

    private String string;

    public StringTypeWrapper(String s) {
        string = s;
    }

    public String getString() {
        return string;
    }

    /**
     * Gives back the bare text, so printing it matches a plain String.
     */
    public String toString() {
        return string;
    }
}

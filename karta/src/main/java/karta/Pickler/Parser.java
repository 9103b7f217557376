package karta.Pickler;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.Vector;

import karta.command.CommandTree;
import karta.util.KeywordTable;

/**
 * This class parses the internal "CommandLog" format, into something useable by
 * the rest of the system.  This CommandLog format is a simplified flavor of
 * Lisp(Scheme?), optimized for portability and conciseness.
 *
 */

public class Parser {

    boolean debugp = false;
    boolean debugp1 = false;
    boolean debugp2 = false;

    /**
     * When true, parse_keywords reads each value back right after storing it and warns if the
     * table did not keep the same object.
     */
    boolean testp = true;


    /**
     * Constants representing the type of tokens that the tokenizer returns.
     */

    final int number = 0;
    /**
     * id_next_token returns -1 at end of stream, which is outside these six codes; read_token maps
     * any unknown code to null.
     */
    final int symbol = 1;
    final int keyword = 2;
    final int string = 3;
    final int delimiter = 4;
    final int whitespace = 5;


    /**
     * Tokens represent the smallest grammatical elements of the input
     * stream.
     *
     * <br><br>
     * These tokens are some of the objects returned from the tokenizer.  They
     * represent all the possible tokens in our "language."
     *
     * These include:
     *
     *  * * * numbers
     *  * * * symbols
     *  * * * keywords
     *  * * * strings
     *  * * * delimiters(parenthesis)
     *  * * * whitespace(to be discarded on a second pass)
     *
     * These can be matched against other tokens with an equals method.
     */


        class Token {

        /**
         * This is an integer indicating the token type.  This integer coincides
         * with the values of number, symbol, keyword, string, delimiter, and
         * whitespace.
         */

        int type;

        /**
         * The token member is a pointer to an Object that is the actual data
         * that the token consists of.
         */

        Object token;

        /**
         * public Token(int tp, Object tk)
         *
         * Used to set the two slots of a Token.
         *
         * @param tp The type of the Token that is to be made.  Will probably be
         *           symbol, number, keyword, string, delimiter, or whitespace
         * @param tk An Object that is to be made the token.
         */

        public Token(int tp, Object tk) {

            type = tp;
            // A null tk leaves token null after a warning. toString on such a token then throws
            // NullPointerException, and so does equals when it is the argument.
            setToken(tk);

        }

        /**
         * public boolean equals(Object obj)
         *
         * A simple accessor method that tests to see if two tokens are the
         * same.  We assume that tokens of the same type have objects whose
         * equals() methods are defined and sane.  We will then assume that
         * any two tokens of the same type and whose objects satisfy the
         * Object.equals() test are also equal.
         *
         * @return true if the Token slots match, false otherwise
         */

        public boolean equals(Object obj) {

            // Both type and data must match, so a string or symbol token never equals open_paren
            // even if its text were the same.
            if (obj instanceof Token && ((Token) obj).type == this.type &&
                ((Token) obj).token.equals(this.token)
                )
                return true;
            else
                return false;
        }

        /**
         * void setToken(Object tk)
         *
         * Sets the token slot of the Token.
         *
         * @param tk An Object that is to be made the token
         *
         */

        void setToken(Object tk) {

            if (tk != null)
                token = tk;
            else
                System.out.println("Warning: trying to set token to null!");
        }

        /**
         * public Object getToken()
         *
         * Gets the token of a Token.
         *
         */

        public Object getToken() {

            return token;
        }

        /**
         * public String toString()
         *
         * Gets a string representation of the token as its object slot using
         * that objects toString method.  This is overkill for usual System.out.print
         * calls, but may be use full if you're trying to print a vector
         * and can only call the very common vector.toString method.
         */
        
        public String toString() { return token.toString(); }

    }

    /**
     * Vector tokenize(BufferedReader stream)
     *
     * Tokenize will break an input stream into a vector that can be easily
     * managed by the rest of the parser.  This will include deleting any
     * whitespace and labeling every Object as to what its token type is.
     *
     * @param stream The input stream
     * @return A Vector of tokens representing the input stream.
     */

    Vector tokenize(BufferedReader stream) throws IOException {

        /** Result is the vector of tokens that is returned at the end. */

        Vector result = new Vector();

        /** The type of the token that is coming next in the stream. */

        int token_type;

        /** A token created from the next several characters of the input stream */

        Token token;

        // Runs until id_next_token reports end of stream. An unexpected character throws
        // IOException, and the tokens read so far are lost.
        while (true) {

            /** Finds out what type of object is the next token. */

            token_type = id_next_token(stream);

            /**
             * Check for the end of the stream, if it is, break out of tokenizer,
             * and return the resulting vector, "result."
             */

            if (token_type == -1) {

                if (debugp == true)
                    System.out.println("Debug: Tokenize result: " + result);

                return result;
            }

            token = read_token(stream, token_type);

            // read_token returns null for whitespace, so nothing is added here and the parser
            // never sees whitespace.
            if (token != null) result.add(token);
        }
    }

    /**
     * int id_next_token(BufferedReader stream)
     *
     * Peeks at the next character of the stream.  From this, it identifies the
     * type of the object, and returns the corresponding token type.
     *
     * @param stream The input stream
     * @return An int representing the type of the object that's coming next.
     */

    int id_next_token(BufferedReader stream) throws IOException {

        // Peeks without consuming. The stream must support mark, which BufferedReader does; the
        // read_* methods then consume the character themselves.
        stream.mark(1);
        int peek_char = stream.read();
        stream.reset();

        char chr = (char) peek_char;

        if (debugp1 == true) {

            System.out.print("Debug: Now trying to id char: " + chr + "\n");
        }

        // A leading '-' always starts a number token, even on its own: "- " yields the number text
        // "-".
        if (Character.isDigit(chr) || chr == '-')
            return number;

        if (Character.isLetter(chr))
            return symbol;

        if (chr == ':')
            return keyword;

        if (chr == '"')
            return string;

        if (chr == '(' || chr == ')')
            return delimiter;

        if (Character.isWhitespace(chr))
            return whitespace;

        // -1 means the peek failed because of end of stream
        if (peek_char == -1)
            return -1;

        // Any other character at the start of a token, such as '_', aborts the whole parse.
        throw new IOException("Unexpected character: " + chr);
    }


    /**
     * Token read_token(BufferedReader stream, int type)
     *
     * Reads a token from the BufferedReader stream.  The value of the type will
     * determine what kind of object it will expect to encounter in the stream,
     * and what kind of Token it will return.
     */

    Token read_token(BufferedReader stream, int type) throws IOException {

        switch (type) {

            case number:
                return read_number(stream);
            case symbol:
                return read_symbol(stream);
            case keyword:
                return read_keyword(stream);
            case string:
                return read_string(stream);
            case delimiter:
                return read_delimiter(stream);
            case whitespace: {
                // Consumes exactly one whitespace character per call.
                stream.read();
                return null;
            }
            default:
                return null;
        }
    }


    /**
     * String vector_to_string(Vector v)
     *
     * This will return a string from a Vector of chars, using the String
     * constructor from an array of chars.
     *
     * @param v The vector of chars to be fashioned into a string
     * @return A string with all the characters of v
     */

    String vector_to_string(Vector v) {

        char[] result = new char[v.size()];

        for (int i = 0; i < v.size(); i++) {

            // Elements must be Character; anything else throws ClassCastException.
            result[i] = ((Character) v.get(i)).charValue();
        }

        return new String(result);
    }


    /**
     * Token read_number(BufferedReader stream)
     *
     * Puts all the characters until with the next character is not a digit or
     * a period and make it into a token. Returns this token.
     *
     * @param stream The input stream
     * @return The number that was just parsed
     */

    Token read_number(BufferedReader stream) throws IOException {

        Vector stuff = new Vector();
        int next_char = 0;

        // The first character is taken unchecked because id_next_token already saw a digit or '-'.
        // '-' is accepted only here, so "-12.5)" yields "-12.5" and leaves ")" unread.
        next_char = stream.read();

        if (next_char == (int) '-' || Character.isDigit((char) next_char)) {

            stuff.add(new Character((char) next_char));
        }

        while (next_char != -1) {

            stream.mark(1);
            next_char = stream.read();
            stream.reset();

            // Digits and '.' are accepted in any order and number, so "1.2.3" becomes one token.
            // The text stays a String and is never converted here.
            if (Character.isDigit((char) next_char) ||
                next_char == (int) '.'
                ) {
                stuff.add(new Character((char) next_char));
                stream.read();
            }

            else
                break;
        }

        if (debugp2 == true)
            System.out.print("Debug: number string looks like: " +
                             vector_to_string(stuff) + "\n");

        return new Token(number, vector_to_string(stuff));
    }


    /**
     * Token read_symbol(BufferedReader stream)
     *
     * Puts all the characters until with the next character is not a letter
     * or a digit and make it into a token. Returns this token.
     *
     * @param stream The input stream
     * @return The symbol token that was just parsed
     */

    Token read_symbol(BufferedReader stream) throws IOException {

        Vector stuff = new Vector();
        int next_char = 0;

        while (next_char != -1) {

            stream.mark(1);
            next_char = stream.read();
            stream.reset();

            // Stops at the first character that is not a letter or digit and leaves it in the
            // stream: "abc12:x" yields "abc12". The result may be empty when called from
            // read_keyword.
            if (Character.isLetterOrDigit((char) next_char)) {
                stuff.add(new Character((char) next_char));
                stream.read();
            }

            else
                break;
        }

        if (debugp2 == true)
            System.out.print("Debug: symbol string looks like: " +
                             stuff.toString() + "\n");

        return new Token(symbol, vector_to_string(stuff));
    }


    /**
     * Token read_keyword(BufferedReader stream)
     *
     * Returns a keyword token.
     *
     * @param stream The input stream
     * @return The keyword token that was just parsed.
     */

    Token read_keyword(BufferedReader stream) throws IOException {

        // Get rid of the pesky ":"
        stream.read();

        // ":ID 4" yields the keyword "ID". A ':' followed by a non-letter yields an empty keyword
        // name.
        Token key = read_symbol(stream);

        key.type = keyword;

        return key;
    }

    /**
     * Token read_string(BufferedReader stream)
     *
     * Returns a string token.
     *
     * @param stream The input stream
     * @return The string token that was just parsed.
     */

    Token read_string(BufferedReader stream) throws IOException {

        Vector stuff = new Vector();
        int next_char = 0;
        // Any placeholder other than a backslash works; it means no escape is pending.
        char previous_char = 'a';

        // Get rid of the opening quotes
        stream.read();

        while (next_char != -1) {

            next_char = stream.read();

            // An unterminated string ends at end of stream and keeps what was read.
            if (next_char == -1 || (char) next_char == '"' && previous_char != '\\')
                break;

            else {

                // Drop the backslash that escaped a quotation mark or a backslash
                if (previous_char == '\\' && ((char) next_char == '"' || (char) next_char == '\\')) {
                    // The stored backslash is removed and previous_char reset, so a backslash that
                    // escaped a backslash cannot also escape the next quote: "a\\" reads as a\ and
                    // closes. A backslash before any other character is kept, so \n stays two
                    // characters.
                    stuff.remove(stuff.size() - 1);
                    previous_char = 'a';
                }
                else
                    previous_char = (char) next_char;

                stuff.add(new Character((char) next_char));
            }
        }

        // The wrapper keeps quoted strings apart from symbols, which are plain Strings.
        // Saver.printValue writes the wrapper back with quotes and a String without.
        return new Token(string, new StringTypeWrapper(vector_to_string(stuff)));
    }


    /**
     * Token read_delimiter(BufferedReader stream)
     *
     * Returns a delimiter(parenthesis) token.
     *
     * @param stream The input stream
     * @return The delimiter token that was just parsed.
     */

    Token read_delimiter(BufferedReader stream) throws IOException {

        char[] str_ar = new char[1];
        str_ar[0] = (char) stream.read();

        // A one-character String, so equals can match open_paren or close_paren.
        return new Token(delimiter, new String(str_ar));
    }


    /**
     * Token open_paren, close_paren
     *
     * Constants representing the tokens that open and close up parentheses.
     */

    Token open_paren = new Token(delimiter, "(");
    Token close_paren = new Token(delimiter, ")");


    /**
     * Object parse_tokens(Vector tokens)
     *
     * Constructs a parse tree from a list of tokens.
     *
     * @param tokens The vector of tokens that is the source input
     * @return An Object representing the parse tree of that of tokens
     */

    Object parse_tokens(Vector tokens) throws IOException {

        /** Temporary variable to hold the latest token being dealt with */
        Token tk = tokens.isEmpty() ? null : (Token) tokens.remove(0);

        /** This token will represent a Lisp tree or a list */
        CommandTree newtree = new CommandTree();

        // Tokens are removed from the front of the shared vector, and callers rely on this to
        // advance. An empty vector yields null.
        if (tk == null)
            return null;

        /**
         * If the next Token is an open paren, we are now dealing with
         * a Lisp tree.
         */
        if (tk.equals(open_paren)) {

            // Get the type...number, string, symbol?
            if (tokens.isEmpty())
                throw new IOException("Unbalanced parenthesis");
            tk = (Token) tokens.remove(0);

            // After "(" a symbol names the form: "list" gives a Vector, and any other name gives a
            // CommandTree whose keyword table runs to the matching ")".
            if (tk.type == symbol) {

                String type = (String) tk.getToken();

                newtree.setType(type);

                if (type.equals("list")) return parse_list(tokens);

                newtree.setType(type);
                newtree.setKeywordTable(parse_keywords(tokens));

                return newtree;
            }
            else {
                // "()" ends here with both tokens consumed; this is how Saver's output for an
                // unpicklable value reads back. For any other non-symbol head, the rest of that
                // form stays in the vector.
                return null;
            }
        }
        else if (tk.type == number || tk.type == symbol || tk.type == string) {
            // Numbers and symbols come back as String, and strings as StringTypeWrapper.
            return tk.getToken();
        }
        else if (tk.type == delimiter) {
            // A stray ")" is consumed here.
            System.out.println("Warning: unbalanced parenthesis!");
            return null;
        }
        else
            return null;
    }

    /**
     * KeywordTable parse_keywords(Vector tokens)
     *
     * Since keywords are only a subset of Lisp trees technically, perhaps the
     * name of this method is a bit misleading.
     *
     * @param tokens The vector of tokens that is the source input
     * @return An KeywordTable representing the parse tree of that of tokens
     *
     */

    KeywordTable parse_keywords(Vector tokens) throws IOException {

        KeywordTable keytable = new KeywordTable();

        if (tokens.isEmpty())
            throw new IOException("Unbalanced parenthesis");
        Token tk = (Token) tokens.remove(0);

        // Reads :key value pairs until ")" and consumes that paren. Each value may be any form and
        // is parsed recursively. A non-keyword where a key is expected makes the whole table null.
        while (!tk.equals(close_paren)) {

            if (tk.type != keyword) {
                System.out.println("Warning: Unmatched keywords!");
                return null;
            }
            else {

                Object parsed_tokens = parse_tokens(tokens);

                keytable.put((String) tk.getToken(), parsed_tokens);

                if (testp == true &&
                    keytable.get((String) tk.getToken()) !=
                    parsed_tokens)
                    System.out.println("Warning: setting keywords test failed!!!");

                if (tokens.isEmpty())
                    throw new IOException("Unbalanced parenthesis");
                tk = (Token) tokens.remove(0);
            }
        }

        return keytable;
    }

    /**
     * Vector parse_list(Vector tokens)
     *
     * Since lists are no more than vectors of stuff, representing them is
     * trivial...
     *
     * @param tokens The vector of tokens that is the source input
     * @return An Vector representing the parse tree of that of tokens
     *
     */

    Vector parse_list(Vector tokens) throws IOException {

        Vector list = new Vector();

        /** Peek at the next token to see whether the list has ended */
        if (tokens.isEmpty())
            throw new IOException("Unbalanced parenthesis");
        // Peeks with get so that parse_tokens can consume the element itself; "(list )" gives an
        // empty Vector.
        Token tk = (Token) tokens.get(0);

        while (!tk.equals(close_paren)) {

            // A keyword token inside a list is consumed and added as null.
            list.add(parse_tokens(tokens));

            if (tokens.isEmpty())
                throw new IOException("Unbalanced parenthesis");
            tk = (Token) tokens.get(0);
        }

        /** Strip off the end paren */
        tokens.remove(0);

        return list;
    }

    /**
     * public CommandTree parse(BufferedReader stream)
     *
     * Turns an input stream into a CommandTree.
     *
     * @param stream A BufferedReader which is a handy alias for the actual input
     *               stream
     * @return The result of parsing the input stream, in the form of a CommandTree
     */

    public CommandTree parse(BufferedReader stream) throws IOException {

        // Only the first top-level form is parsed; any tokens after it are ignored.
        Object tree = parse_tokens(tokenize(stream));

        if (debugp == true)
            System.out.println("Debug: Parse output looks like: " + tree.toString());

        // A top-level list or a bare value is rejected with null.
        if (tree instanceof CommandTree) return (CommandTree) tree;

        else {
            System.out.println("Warning: Invalid input!");
            return null;
        }
    }

}

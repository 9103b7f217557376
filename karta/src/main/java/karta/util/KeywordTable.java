package karta.util;

import java.util.Hashtable;

/**
 * Class <code>KeywordTable</code> extends <code> Hashtable </code> class
 * that maps String keys to values of arbitrary types.
 * @see java.util.Hashtable
 */
public class KeywordTable extends Hashtable{

    /**
     * Return object given the corresponding string key
     * @param key the string key
     * @return  the required Object
     */
    public Object get(Object key) {
        // Checked only with assertions enabled; otherwise any key type passes, and Hashtable
        // throws NullPointerException on a null key.
        assert(key instanceof String);
        return super.get(key);
    }
    
    
    
    /**
     * Store object in the KeywordsTable
     * @param key the string key
     * @param obj the value to store
     * @return  previous value associated with the given key
     */
    
    public Object put(Object key, Object obj) {
        // Read before storing so the replaced value is returned, or null if absent.
        Object previous_value = get(key);
        assert(key instanceof String);
        super.put(key,obj);
        return previous_value;
    }
}

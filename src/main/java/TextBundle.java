/*
 * Loads key=value text resources into a lookup table grouped by named domains and returns strings
 * for the active domain. The constructor reads one UTF string from name.dat, or from the numbered
 * parts name0.dat to name14.dat when that file is absent, and passes each through parse. parse
 * decodes backslash escapes and stores keys that follow a domain line under a domain-qualified
 * name. The first domain found becomes active, and getText tries the active domain's key before
 * the plain key.
 */
import java.io.DataInputStream;
import java.util.Hashtable;
import java.util.Vector;

public final class TextBundle {

    public String domain = null;
    private StringBuffer scratchBuffer = new StringBuffer();

    public Vector domains = null;
    private Hashtable entries = new Hashtable();

    /**
     * Reads a single string in DataInput's length-prefixed modified UTF-8 form; a missing resource
     * or any read error gives null.
     */
    private final String readResource(String name) {
        String result = null;
        DataInputStream stream = null;
        try {
            stream = new DataInputStream(getClass().getResourceAsStream(name));
        } catch (Exception e) {
        }
        try {
            result = stream.readUTF();
        } catch (Exception ex) {
        }
        try {
            stream.close();
        } catch (Exception ex) {
        }
        return result;
    }
    
    public TextBundle(String name) throws IllegalArgumentException {
        StringBuffer partName = new StringBuffer(10);
        if (name == null) 
            throw new IllegalArgumentException("null");
        String fileName;
        if (!name.endsWith(".dat"))
            fileName = new StringBuffer().append(name).append(".dat").toString(); 
        else
            fileName = name;
        this.domains = new Vector(5, 3);
        String text;
        // Every part that exists is parsed into the same table, and gaps in the numbering are
        // allowed; the constructor fails only when no part is found.
        if ((text = readResource(fileName)) == null){
            // fall back to numbered parts: name0.dat .. name14.dat
            int partsFound=0;
            for (int j = 0; j < 15; j++) {
                partName.setLength(0); 
                partName.append(name);
                partName.append(j);
                partName.append(".dat");
                String part;
                if((part = readResource(partName.toString())) != null) {
                    parse(part);
                    partsFound=1;
                }
            }
            if (partsFound == 0) 
                throw new IllegalArgumentException("unknown"); 
        }
        else
        {
            parse(text);
        } 
        if(domains.size() != 0) 
            setDomain((String)domains.elementAt(0));
        System.gc();
    }

    /**
     * Copies the name; null turns off domain prefixing in getText.
     */
    public final void setDomain(String domain_) {
        if (domain_ != null) {
            domain = new String(domain_); 
        } else 
            domain = null;
    }

    public final int getDomainCount() {
        return this.domains.size(); 
    }

    /**
     * Each line is split at the first '=' and ends at the next CR or LF, and runs of line breaks
     * are skipped. The domain prefix is local to one call, so each part file starts without one.
     */
    public final void parse(String text) {
        String currentDomain = null;
        StringBuffer keyBuffer = new StringBuffer();
        StringBuffer valueBuffer = new StringBuffer();
        int j=0;
        for(j = 0; j < text.length(); ) {
            keyBuffer.setLength(0);
            while ((j < text.length()) && (text.charAt(j) != '=')) {
                keyBuffer.append(text.charAt(j));
                j++;
            }
            j++;
            valueBuffer.setLength(0);
            while ((j < text.length()) && (text.charAt(j) != '\n') && (text.charAt(j) != '\r')) {
                valueBuffer.append(text.charAt(j));
                j++;
            }
            while ((j < text.length()) && ((text.charAt(j) == '\n') || (text.charAt(j) == '\r'))) j++;
            String key = new String(keyBuffer.toString());
            String value = new String(valueBuffer.toString());
            // Trimming happens before escapes are decoded, so "\s" can keep a leading or trailing
            // space in a value.
            key = key.trim();
            value = value.trim();
            this.scratchBuffer.setLength(0); 
            for(int l = 0; l < value.length(); ) {
                if(value.charAt(l) == '\\' && l + 1 < value.length()) {
                    l++;
                    switch (value.charAt(l)) {
                    case '\\':
                        this.scratchBuffer.append('\\');
                        break;
                    case 'n':
                        this.scratchBuffer.append('\n');
                        break;
                    case 's':
                        this.scratchBuffer.append(' ');
                        break;
                    case 'r':
                        this.scratchBuffer.append('\r'); 
                        break;
                    case 't':
                        this.scratchBuffer.append('\t'); 
                        break;
                    // Unknown escapes are kept as a backslash plus the character, and a backslash
                    // at the very end is copied as is.
                    default:
                        this.scratchBuffer.append('\\');
                        this.scratchBuffer.append(value.charAt(l));
                    }
                }
                else
                    this.scratchBuffer.append(value.charAt(l)); 
                l++;
            }
            value = new String(this.scratchBuffer);
            // Lines with an empty key or value are dropped.
            if ((key.length() == 0) || (value.length() == 0))
                continue;
            // A "domain=x" line sets the prefix for the following keys and is listed in domains,
            // so "title=Hi" after it is stored as "x.title".
            if (key.equals("domain")) {
                currentDomain = value;
                this.domains.addElement(new String(value)); 
            }
            else
            {
                // keys after a domain line are stored as "domain.key"
                if (currentDomain != null)
                    key = new StringBuffer().append(currentDomain).append(".").append(key).toString(); 
                this.entries.put(key, value);
            } 
        } 
    }
        
    /**
     * With a domain set, a new qualified key is built, so the identity check against plainKey
     * allows one retry with the unqualified key; otherwise a fixed placeholder string is returned
     * instead of null.
     */
    public final String getText(String key) {
        String text, plainKey;
        plainKey = key;
        if (this.domain != null) {
            this.scratchBuffer.setLength(0);
            this.scratchBuffer.append(this.domain);
            this.scratchBuffer.append('.');
            this.scratchBuffer.append(key);
            key = new String(this.scratchBuffer); 
        }
        if((text = (String)this.entries.get(key)) == null) {
            if ((key != plainKey) && (
                        this.entries.get(plainKey) != null)) 
                text = (String)this.entries.get(plainKey);
            else
                text = "Text is missing!"; 
        }
        return text;
    }
}

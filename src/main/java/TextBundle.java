import java.io.DataInputStream;
import java.util.Hashtable;
import java.util.Vector;

public final class TextBundle {

    public String domain = null;
    private StringBuffer scratchBuffer = new StringBuffer();

    public Vector domains = null;
    private Hashtable entries = new Hashtable();

    private final String readResource(String paramString) {
        String result = null;
        DataInputStream stream = null;
        try {
            stream = new DataInputStream(getClass().getResourceAsStream(paramString));
        } catch (Exception localException) {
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
    
    public TextBundle(String paramString) throws IllegalArgumentException {
        StringBuffer localStringBuffer = new StringBuffer(10);
        if (paramString == null) 
            throw new IllegalArgumentException("null");
        String fileName;
        if (!paramString.endsWith(".dat"))
            fileName = new StringBuffer().append(paramString).append(".dat").toString(); 
        else
            fileName = paramString;
        this.domains = new Vector(5, 3);
        String str1;
        if ((str1 = readResource(fileName)) == null){
            // fall back to numbered parts: name0.dat .. name14.dat
            int i=0;
            for (int j = 0; j < 15; j++) {
                localStringBuffer.setLength(0); 
                localStringBuffer.append(paramString);
                localStringBuffer.append(j);
                localStringBuffer.append(".dat");
                String str2;
                if((str2 = readResource(localStringBuffer.toString())) != null) {
                    parse(str2);
                    i=1;
                }
            }
            if (i == 0) 
                throw new IllegalArgumentException("unknown"); 
        }
        else
        {
            parse(str1);
        } 
        if(domains.size() != 0) 
            setDomain((String)domains.elementAt(0));
        System.gc();
    }

    public final void setDomain(String domain_) {
        if (domain_ != null) {
            domain = new String(domain_); 
        } else 
            domain = null;
    }

    public final int getDomainCount() {
        return this.domains.size(); 
    }

    public final void parse(String paramString) {
        String currentDomain = null;
        StringBuffer localStringBuffer1 = new StringBuffer();
        StringBuffer localStringBuffer2 = new StringBuffer();
        int j=0;
        for(j = 0; j < paramString.length(); ) {
            localStringBuffer1.setLength(0);
            while ((j < paramString.length()) && (paramString.charAt(j) != '=')) {
                localStringBuffer1.append(paramString.charAt(j));
                j++;
            }
            j++;
            localStringBuffer2.setLength(0);
            while ((j < paramString.length()) && (paramString.charAt(j) != '\n') && (paramString.charAt(j) != '\r')) {
                localStringBuffer2.append(paramString.charAt(j));
                j++;
            }
            while ((j < paramString.length()) && ((paramString.charAt(j) == '\n') || (paramString.charAt(j) == '\r'))) j++;
            String key = new String(localStringBuffer1.toString());
            String value = new String(localStringBuffer2.toString());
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
            if ((key.length() == 0) || (value.length() == 0))
                continue;
            if (key.equals("domain")) {
                currentDomain = value;
                String localString3 = new String(value);
                this.domains.addElement(localString3); 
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
        
    public final String getText(String paramString) {
        String str1, str2;
        str2 = paramString;
        if (this.domain != null) {
            this.scratchBuffer.setLength(0);
            this.scratchBuffer.append(this.domain);
            this.scratchBuffer.append('.');
            this.scratchBuffer.append(paramString);
            paramString = new String(this.scratchBuffer); 
        }
        if((str1 = (String)this.entries.get(paramString)) == null) {
            if ((paramString != str2) && (
                        (String)this.entries.get(str2) != null)) 
                str1 = (String)this.entries.get(str2);
            else
                str1 = "Text is missing!"; 
        }
        return str1;
    }
}

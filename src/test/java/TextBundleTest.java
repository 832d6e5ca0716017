/*
 * Loads text bundles from test resources. A bundle holds domains, with the first one current on
 * loading, and a key is looked up under the current domain before the plain key is tried; a key
 * found nowhere gives a fixed notice. Where the named resource is absent, numbered parts are read
 * instead, and with neither the constructor throws IllegalArgumentException.
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class TextBundleTest {
    @Test
    public void domainsKeysEscapesAndEmptyValues() {
        TextBundle texts = new TextBundle("/tb");
        assertEquals(2, texts.getDomainCount());
        assertEquals("One", texts.domain);
        assertEquals("Hi there\nnext\t\\x\\q", texts.getText("greet"));
        assertEquals("Common", texts.getText("shared"));    // no domain.key: the plain key
        texts.setDomain("Two");
        assertEquals("Hallo", texts.getText("greet"));
        assertEquals("never", texts.getText("after"));      // an empty value skips its line only
        assertEquals("Text is missing!", texts.getText("nothing"));
    }

    @Test
    public void numberedPartsStandInForAMissingFile() {
        TextBundle texts = new TextBundle("/parts");
        assertEquals(2, texts.getDomainCount());
        assertEquals("1", texts.getText("a"));
        texts.setDomain("Two");
        assertEquals("2", texts.getText("a"));
    }

    @Test(expected = IllegalArgumentException.class)
    public void noFileAtAllIsRefused() {
        new TextBundle("/none");
    }
}

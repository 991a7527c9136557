/*
 * Replaces the three android.util.Xml.parse overloads under Robolectric. Each overload builds a
 * new namespace-aware SAX reader from the JVM's SAXParserFactory, attaches the caller's
 * ContentHandler, wraps its input in an InputSource and parses, so the handler's callbacks all run
 * during the call.
 */
package ctrip.start;

import android.util.Xml;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.xml.sax.ContentHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.io.StringReader;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

/**
 * Host part for Robolectric: android.util.Xml.parse runs Android's native expat parser, which the
 * JVM does not have; the same SAX events come from the JVM's parser (namespace aware, as expat).
 * Registered for every test in src/test/resources/robolectric.properties.
 */
@Implements(Xml.class)
public class ShadowXmlParse {

    /**
     * A fresh reader per call carries no handler or parse state from one call to the next. A
     * factory configuration failure comes back as SAXException, which all three overloads declare.
     */
    private static XMLReader reader(ContentHandler contentHandler) throws SAXException {
        try {
            SAXParserFactory factory = SAXParserFactory.newInstance();
            factory.setNamespaceAware(true);
            XMLReader reader = factory.newSAXParser().getXMLReader();
            reader.setContentHandler(contentHandler);
            return reader;
        } catch (ParserConfigurationException e) {
            throw new SAXException(e);
        }
    }

    @Implementation
    protected static void parse(InputStream in, Xml.Encoding encoding, ContentHandler contentHandler)
            throws IOException, SAXException {
        InputSource source = new InputSource(in);
        // Xml.Encoding constant names use underscores, so UTF_8 becomes UTF-8 and ISO_8859_1
        // becomes ISO-8859-1, the charset names the SAX parser knows. A null encoding throws
        // NullPointerException here.
        source.setEncoding(encoding.name().replace('_', '-'));
        reader(contentHandler).parse(source);
    }

    @Implementation
    protected static void parse(Reader in, ContentHandler contentHandler) throws IOException, SAXException {
        reader(contentHandler).parse(new InputSource(in));
    }

    @Implementation
    protected static void parse(String xml, ContentHandler contentHandler) throws SAXException {
        try {
            reader(contentHandler).parse(new InputSource(new StringReader(xml)));
        } catch (IOException e) {
            // Reading from a StringReader over an in-memory string gives no I/O failure, and this
            // overload declares only SAXException, so any IOException is wrapped as an
            // AssertionError.
            throw new AssertionError(e);
        }
    }
}

/*
 * Turns level XML into model objects. readStream gathers an InputStream into one string.
 * parseDocument builds a DOM from that string with external entities and external DTD loading
 * switched off. parseLevel then walks a level node into a RawLevel, using parseComponent and
 * parseComponentList/parseEntry for the nested lists. Every walker reads child elements as
 * alternating pairs: the first element's text names a field, and the next element holds its value.
 * Whitespace and other non-element nodes are skipped without breaking the pairing. Most failures
 * are swallowed and give null, zero or a default value instead of an exception.
 */
package unnamed;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public final class XmlParser extends XmlModel {

    /**
     * Reads the whole stream with the platform default charset and returns whatever was read
     * before any IOException.
     */
    public static String readStream(InputStream is) {
        StringBuffer stringBuffer = new StringBuffer();
        BufferedReader bufferedReader = null;
        try {
            bufferedReader = new BufferedReader(
                    new InputStreamReader(is)
            );
            String line;
            // readLine drops line terminators, so lines are joined with nothing between them;
            // "a\nb" becomes "ab".
            while ((line = bufferedReader.readLine()) != null) {
                stringBuffer.append(line);
            }
        } catch (IOException e) {
        } finally {
            // Closing the reader also closes the stream that was passed in.
            try {
                bufferedReader.close();
            } catch (IOException e) {
            }
        }

        return stringBuffer.toString();
    }

    /**
     * Returns null when the builder cannot be created or the text is not well-formed XML, so
     * callers must check the result.
     */
    public static Document parseDocument(String xml) {
        DocumentBuilderFactory factory =
                DocumentBuilderFactory.newInstance();
        // Keep the parser from loading external entities and DTDs
        setFeatureQuietly(factory, "http://xml.org/sax/features/external-general-entities", false);
        setFeatureQuietly(factory, "http://xml.org/sax/features/external-parameter-entities", false);
        setFeatureQuietly(factory, "http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        Document doc = null;
        try {
            final DocumentBuilder builder = factory.newDocumentBuilder();
            final InputSource is = new InputSource();
            is.setCharacterStream(new StringReader(xml));
            doc = builder.parse(is);
        } catch (ParserConfigurationException | SAXException | IOException e) {
        }
        return doc;
    }

    /**
     * Ignores features the parser does not support, so parsing still goes ahead on implementations
     * that reject one of them.
     */
    private static void setFeatureQuietly(DocumentBuilderFactory factory, String feature, boolean value) {
        try {
            factory.setFeature(feature, value);
        } catch (ParserConfigurationException e) {
        }
    }

    /**
     * Returns the value of the first child node, for example "abc" for <string>abc</string>; an
     * element with no children gives null through the caught NullPointerException.
     */
    public static String getNodeText(Node n) {
        String result = null;
        try {
            result = n.getChildNodes().item(0).getNodeValue();
        } catch (NullPointerException e) {
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * Reads one layout component; keys this method does not list are skipped, but their value
     * elements still count toward the pairing.
     */
    private LayoutComponent parseComponent(Node n) {
        LayoutComponent entry = new LayoutComponent();
        String tag = "";
        boolean isTag = true;
        for (int i = 0; i < n.getChildNodes().getLength(); ++i) {
            Node temp = n.getChildNodes().item(i);
            if (temp.getNodeType() == Node.ELEMENT_NODE) {
                // Tracing children key(id), string(a), key(rotation), real(1.5): tag becomes "id",
                // id is set to "a", tag becomes "rotation", and rotation is set to 1.5.
                if (isTag) {
                    tag = getNodeText(temp);
                } else {
                    if (tag.equals("id")) {
                        entry.id = getNodeText(temp);
                    } else if (tag.equals("type")) {
                        entry.type = getNodeText(temp);
                    } else if (tag.equals("userComponent")) {
                        entry.userComponent = parseBoolean(temp);
                    } else if (tag.equals("userStatic")) {
                        entry.userStatic = parseBoolean(temp);
                    } else if (tag.equals("gameStatic")) {
                        entry.gameStatic = parseBoolean(temp);
                    } else if (tag.equals("position")) {
                        // The nested position element uses the same key/value pairing for its x
                        // and y values.
                        Position position = new Position();
                        String tagInner = "";
                        boolean isTagInner = true;
                        for (int j = 0; j < temp.getChildNodes().getLength(); ++j) {
                            Node tempInner = temp.getChildNodes().item(j);
                            if (tempInner.getNodeType() == Node.ELEMENT_NODE) {
                                if (isTagInner) {
                                    tagInner = getNodeText(tempInner);
                                } else {
                                    if (tagInner
                                            .equals("x")
                                            ) {
                                        position.x = parseFloat(tempInner);
                                    } else if (tagInner.equals("y")) {
                                        position.y = parseFloat(tempInner);
                                    }
                                }
                                isTagInner = !isTagInner;
                            }
                        }
                        // A position element with no x or y still replaces the default, leaving
                        // zeros in the new Position.
                        entry.position = position;
                    } else if (tag.equals("rotation")) {
                        entry.rotation = parseFloat(temp);
                    }
                }
                // Flips only on element nodes, so whitespace text between elements never shifts
                // which element is read as a key.
                isTag = !isTag;
            }
        }
        return entry;
    }

    /**
     * Parses each child element, in document order, as a ComponentEntry; a node with no child
     * elements gives an empty list.
     */
    private ArrayList parseComponentList(Node n) {
        ArrayList result = new ArrayList();
        for (int i = 0; i < n.getChildNodes().getLength(); ++i) {
            Node temp = n.getChildNodes().item(i);
            if (temp.getNodeType() == Node.ELEMENT_NODE) {
                result.add(parseEntry(temp));
            }
        }
        return result;
    }

    /**
     * Fills type, the two static flags and count from key/value pairs; other keys are ignored.
     */
    private ComponentEntry parseEntry(Node n) {
        ComponentEntry entry = new ComponentEntry();
        String tag = "";
        boolean isTag = true;
        for (int i = 0; i < n.getChildNodes().getLength(); ++i) {
            Node temp = n.getChildNodes().item(i);
            if (temp.getNodeType() == Node.ELEMENT_NODE) {
                if (isTag) {
                    tag = getNodeText(temp);
                } else {
                    if (tag.equals("type")) {
                        entry.type = getNodeText(temp);
                    } else if (tag.equals("userStatic")) {
                        entry.userStatic = parseBoolean(temp);
                    } else if (tag.equals("gameStatic")) {
                        entry.gameStatic = parseBoolean(temp);
                    } else if (tag.equals("count")) {
                        entry.count = parseInt(temp);
                    }
                }
                isTag = !isTag;
            }
        }
        return entry;
    }

    /**
     * Reads the element's name, not its text: <false/> gives false, while <true/> or any other
     * element name gives true.
     */
    private static boolean parseBoolean(Node n) {
        boolean result = true;
        if (n.getNodeName().equals("false")) {
            result = false;
        }
        return result;
    }

    /**
     * Missing or non-integer text gives 0; "12" gives 12, while "1.5" or "" gives 0 through the
     * caught NumberFormatException.
     */
    private static int parseInt(Node n) {
        int result = 0;
        try {
            result = Integer.parseInt(n.getChildNodes().item(0).getNodeValue());
        } catch (NullPointerException e) {
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * Missing or unparsable text gives 0; Float.valueOf accepts forms such as "2" and "1.5".
     */
    private static float parseFloat(Node n) {
        float result = 0;
        try {
            result = Float.valueOf(n.getChildNodes().item(0).getNodeValue());
        } catch (NullPointerException e) {
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * Fills a RawLevel from key/value pairs; a field whose key is absent keeps the value RawLevel
     * starts with.
     */
    public RawLevel parseLevel(Node n) {
        RawLevel level = new RawLevel();
        String tag = "";
        boolean isTag = true;
        for (int i = 0; i < n.getChildNodes().getLength(); ++i) {
            Node temp = n.getChildNodes().item(i);
            if (temp.getNodeType() == Node.ELEMENT_NODE) {
                if (isTag) {
                    // Unlike getNodeText, this read is not guarded, so an empty key element makes
                    // parseLevel throw a NullPointerException.
                    tag = temp.getChildNodes().item(0).getNodeValue();
                } else {
                    if (tag.equals("id")) {
                        level.id = getNodeText(temp);
                    } else if (tag.equals("music")) {
                        level.music = getNodeText(temp);
                    } else if (tag.equals("background")) {
                        level.background = getNodeText(temp);
                    } else if (tag.equals("parTime")) {
                        level.parTime = parseInt(temp);
                    } else if (tag.equals("parCount")) {
                        level.parCount = parseInt(temp);
                    } else if (tag.equals("nutCount")) {
                        level.nutCount = parseInt(temp);
                    } else if (tag.equals("unlockLimit")) {
                        level.unlockLimit = parseInt(temp);
                    } else if (tag.equals("width")) {
                        level.width = parseInt(temp);
                    } else if (tag.equals("height")) {
                        level.height = parseInt(temp);
                    } else if (tag.equals("layoutComponents")) {
                        // Each element child becomes one LayoutComponent, kept in document order.
                        ArrayList list = new ArrayList();
                        for (int j = 0; j < temp.getChildNodes().getLength(); ++j) {
                            Node inner = temp.getChildNodes().item(j);
                            if (inner.getNodeType() == Node.ELEMENT_NODE) {
                                list.add(parseComponent(inner));
                            }
                        }
                        level.layoutComponents = list;
                    } else if (tag.equals("availableComponents")) {
                        level.availableComponents = parseComponentList(temp);
                    }
                }
                // The toggle keeps keys and values aligned even when a key's value is not
                // recognised.
                isTag = !isTag;
            }
        }
        return level;
    }
}

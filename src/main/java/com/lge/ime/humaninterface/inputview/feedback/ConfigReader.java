/*
 * Reads the keyboard vibration pattern from an XML file under the system root directory. The
 * constructor builds a SAX parser, the file path and a ConfigPatternHandler that shares the
 * patterns list. loadConfig parses into that list and getPatterns copies it out as an int array,
 * so loadConfig must run first. Parse and I/O failures are printed and swallowed, keeping whatever
 * items were read before the failure.
 */
package com.lge.ime.humaninterface.inputview.feedback;

import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

import com.lge.ime.util.nullcheck.DebugAssert;

class ConfigReader {
    private List<Integer> patterns;

    private File configFile;

    private SAXParser parser;

    private DefaultHandler handler;

    public ConfigReader() {
        super();
        parser = createParser();
        configFile = new File(Environment.getRootDirectory(),
                "etc/app_audio_config.xml");
        handler = createHandler();
    }

    private DefaultHandler createHandler() {
        patterns = new ArrayList<Integer>();
        return new ConfigPatternHandler(patterns);
    }

    private SAXParser createParser() {
        SAXParserFactory factory = SAXParserFactory.newInstance();
        try {
            // Returns null on any failure; loadConfig checks for that before parsing.
            return factory.newSAXParser();
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
        } catch (SAXException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    public int[] getPatterns() {

        if (patterns == null) {
            return null;
        }

        // A missing file or a file without the matching array leaves the list empty, so this
        // returns an empty array rather than null.
        final int size = patterns.size();
        int[] patternsList = new int[size];

        for (int i = 0; i < size; i++) {
            patternsList[i] = patterns.get(i);
        }

        return patternsList;
    }

    /**
     * The handler only appends, so a second call on the same reader duplicates the items;
     * FeedbackManager builds a fresh reader for each read.
     */
    public void loadConfig() {
        if (DebugAssert.checkNull(parser)) {
            return;
        }

        try {
            parser.parse(configFile, handler);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

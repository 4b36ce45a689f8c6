/*
 * Collects the integer items of one named integer-array from a SAX parse into a list supplied by
 * the caller. startElement marks entry into any integer-array and checks whether that array
 * carries the pattern name. Items are collected only while both flags hold. Each item's text is
 * accumulated and then parsed at its end tag. Closing an array clears both flags, so a later array
 * is skipped unless it matches too.
 */
package com.lge.ime.humaninterface.inputview.feedback;

import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

class ConfigPatternHandler extends DefaultHandler {

    private boolean inItem = false;

    private boolean inArray = false;

    private boolean inPatternArray = false;

    private List<Integer> results;

    private String text;

    public ConfigPatternHandler(List<Integer> results) {
        this.results = results;
    }

    /**
     * Matches attribute values, not attribute names, so the array is selected whichever attribute
     * carries the pattern name.
     */
    private void checkPatternAttribute(Attributes attributes) {
        int count = attributes.getLength();

        for (int i = 0; i < count; i++) {
            String attr = attributes.getValue(i);
            if ("config_LGkeyboardVibePattern".equals(attr)) {
                inPatternArray = true;
                break;
            }
        }
    }

    private void addParsedItem() {
        if (isCollecting()) {
            // Text with surrounding whitespace or non-digits makes parseInt throw
            // NumberFormatException, which escapes the parse; items added before it stay in the
            // list.
            results.add(Integer.parseInt(text));
        }
    }

    @Override
    public void characters(char[] ch, int start, int length)
            throws SAXException {

        if (inItem) {
            // SAX may deliver one element's text in several chunks, so they are appended here;
            // startElement resets text to empty for each collected item.
            text = text + new String(ch, start, length);
        }
    }

    @Override
    public void endElement(String uri, String localName, String qName)
            throws SAXException {
        if ("item".equals(qName)) {
            addParsedItem();
            inItem = false;
        } else if ("integer-array".equals(qName)) {
            inArray = false;
            inPatternArray = false;
        }
    }

    @Override
    public void startElement(String uri, String localName, String qName,
                             Attributes attributes) throws SAXException {
        if ("integer-array".equals(qName)) {
            inArray = true;
            checkPatternAttribute(attributes);
        } else if ("item".equals(qName)) {
            if (isCollecting()) {
                inItem = true;
                text = "";
            }
        }
    }

    private boolean isCollecting() {
        return inArray && inPatternArray;
    }
}

/*
 * Two independent static helpers: a null-or-empty test and a pull-parser scan of a reply string.
 */
package com.altelor.util;

import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.StringReader;

public class ToolUtils {

    public static boolean isEmptyCharSequence(CharSequence text) {
        return text == null || text.length() == 0;
    }

    /**
     * The result code of an upload server reply: the text of its first "code" element (any
     * case), or "" when the reply has none or is not XML.
     */
    public static String parseXml(String response) {
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(new StringReader(response));
            // Stops at the first matching start tag, so any later code element is ignored.
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG && "code".equalsIgnoreCase(parser.getName())) {
                    // Trimmed, so "<r><code> 0 </code></r>" gives "0"; a code element holding
                    // child tags makes nextText throw, which ends in "".
                    return parser.nextText().trim();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }
}

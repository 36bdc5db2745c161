// Replacement for XmlToJson (fr.arnaudguyon.xmltojsonlib): converts XML to an org.json object (not the real library).
package fr.arnaudguyon.xmltojsonlib;

import android.util.Xml;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;

import java.io.StringReader;

// Elements become keys; an element with only text becomes its text, otherwise an object of its attributes and
// children with the text under "content"; repeated siblings become an array. toJson() is null if the XML is unreadable.
public class XmlToJson {
    public static class Builder {
        private final String xml;

        public Builder(String xml) {
            this.xml = xml;
        }

        public XmlToJson build() {
            return new XmlToJson(xml);
        }
    }

    private JSONObject json;

    private XmlToJson(String xml) {
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(new StringReader(xml));
            parser.nextTag();
            json = new JSONObject();
            json.put(parser.getName(), readElement(parser));
        } catch (Exception e) {
            json = null;
        }
    }

    private static Object readElement(XmlPullParser parser) throws Exception {
        JSONObject obj = new JSONObject();
        for (int i = 0; i < parser.getAttributeCount(); i++) obj.put(parser.getAttributeName(i), parser.getAttributeValue(i));
        StringBuilder text = new StringBuilder();
        for (int event = parser.next(); event != XmlPullParser.END_TAG; event = parser.next()) {
            if (event == XmlPullParser.START_TAG) {
                String name = parser.getName();
                Object child = readElement(parser);
                Object old = obj.opt(name);
                if (old == null) {
                    obj.put(name, child);
                } else {
                    JSONArray array = old instanceof JSONArray ? (JSONArray) old : new JSONArray().put(old);
                    obj.put(name, array.put(child));
                }
            } else if (event == XmlPullParser.TEXT) {
                text.append(parser.getText());
            } else if (event == XmlPullParser.END_DOCUMENT) {
                throw new IllegalArgumentException("unclosed element");
            }
        }
        String t = text.toString().trim();
        if (obj.length() == 0) return t;
        if (!t.isEmpty()) obj.put("content", t);
        return obj;
    }

    public JSONObject toJson() {
        return json;
    }
}

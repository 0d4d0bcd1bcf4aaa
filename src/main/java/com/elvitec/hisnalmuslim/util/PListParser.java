/*
 * Reads a property-list XML stream with an XmlPullParser and builds it into nested HashMap and
 * ArrayList objects, exposed through the public root field. A stack holds the dict or array being
 * filled. Opening tags add a new container to the one below and push it, scalar tags add a value
 * to the stack top, and closing tags pop. The constructor runs parse at once, so root and
 * plistValid are ready when it returns. Any error is printed and leaves whatever had been built so
 * far.
 */
package com.elvitec.hisnalmuslim.util;

import android.util.Xml;

import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Stack;
import java.util.TimeZone;

import org.xmlpull.v1.XmlPullParser;

// Parses a .plist file into nested maps and lists

public class PListParser
{
    /**
     * Set when the plist element is seen; any other element before it throws
     * PListInvalidException, which stops parsing with this still false.
     */
    public Boolean plistValid = false;

    Stack<Object> nodeStack = null;

    /**
     * The first container read after the plist element; nested containers hang beneath it. Null if
     * no container was read.
     */
    public Object root = null;

    public PListParser(InputStream inputStream)
    {
        this.parse(inputStream);
    }

    public void parse(InputStream inputStream)
    {
        // Last key text read; it stays set until the next key element, and addValue uses it only
        // when the stack top is a dict.
        String key = null;
        Boolean stop = false;

        XmlPullParser parser = Xml.newPullParser();

        try
        {
            parser.setInput(inputStream, null);

            int eventType = parser.getEventType();
            this.nodeStack = new Stack<Object>();

            while (eventType != XmlPullParser.END_DOCUMENT && stop == false)
            {
                String name = null;
                switch (eventType)
                {
                    case XmlPullParser.START_TAG:
                        name = parser.getName();
                        if (name.equalsIgnoreCase("plist"))
                        {
                            this.plistValid = true;
                            // This break leaves the switch, so the plist element itself is never
                            // stored and never becomes root.
                            break;
                        }
                        else if (this.plistValid == false)
                        {
                            throw new PListInvalidException("File not valid PList.");
                        }
                        else if (name.equalsIgnoreCase("dict"))
                        {
                            HashMap<String, Object> tmp = new HashMap<String, Object>();

                            // The new container goes into its parent first, under the current key
                            // if the parent is a dict, and is then pushed so the following
                            // elements fill it.
                            this.addValue(key, tmp);

                            this.nodeStack.push(tmp);
                        }
                        else if (name.equalsIgnoreCase("array"))
                        {
                            ArrayList<Object> tmp = new ArrayList<Object>();

                            this.addValue(key, tmp);

                            this.nodeStack.push(tmp);
                        }
                        else if (name.equalsIgnoreCase("key"))
                        {
                            key = parser.nextText();
                        }
                        else if (name.equalsIgnoreCase("integer"))
                        {
                            // Non-numeric or out-of-range text throws NumberFormatException, which
                            // ends the parse in the catch block.
                            this.addValue(key, new Integer(parser.nextText()));
                        }
                        else if (name.equalsIgnoreCase("string"))
                        {
                            this.addValue(key, parser.nextText());
                        }
                        else if (name.equalsIgnoreCase("false"))
                        {
                            this.addValue(key, false);
                        }
                        else if (name.equalsIgnoreCase("true"))
                        {
                            this.addValue(key, true);
                        }
                        else if (name.equalsIgnoreCase("data"))
                        {
                            // Stores the bytes of the element's text as read, in the platform
                            // charset.
                            this.addValue(key, parser.nextText().getBytes());
                        }
                        else if (name.equalsIgnoreCase("date"))
                        {
                            // A plist date is ISO 8601 in UTC, e.g. 2026-12-18T10:00:00Z; other text
                            // throws ParseException, which ends the parse through the catch block.
                            SimpleDateFormat iso = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
                            iso.setTimeZone(TimeZone.getTimeZone("UTC"));
                            this.addValue(key, iso.parse(parser.nextText().trim()));
                        }
                        else if (name.equalsIgnoreCase("real"))
                        {
                            this.addValue(key, new Float(Float.parseFloat(parser.nextText().trim())));
                        }

                        // Set once, from the stack top after the first element following plist;
                        // e.g.
                        // <plist><dict><key>a</key><array><integer>1</integer></array></dict></plist>
                        // gives root {a=[1]}.
                        if (this.root == null)
                        {
                            this.root = this.nodeStack.peek();
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        name = parser.getName();

                        if (name.equalsIgnoreCase("dict") || name.equalsIgnoreCase("array"))
                        {
                            // The empty check lets an unmatched closing tag pass without throwing.
                            if (this.nodeStack.empty() == false)
                            {
                                this.nodeStack.pop();
                            }
                        }
                        else if (name.equalsIgnoreCase("plist"))
                        {
                            // Parsing stops at the closing plist tag, and anything after it is
                            // ignored.
                            stop = true;
                        }
                        break;
                }
                eventType = parser.next();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            // The stream is read to its end here, so it is closed here for every caller.
            try
            {
                inputStream.close();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }

    private void addValue(String key, Object val)
    {
        if (this.nodeStack.empty() == false)
        {
            Object stackTop = this.nodeStack.peek();

            if (stackTop != null)
            {
                // Exact class checks; the stack only ever holds the ArrayList and HashMap
                // instances made in parse. In a dict, a repeated key overwrites the earlier value.
                if (stackTop.getClass() == ArrayList.class)
                {
                    ((ArrayList<Object>)stackTop).add(val);
                }
                else if (stackTop.getClass() == HashMap.class)
                {
                    ((HashMap<String, Object>)stackTop).put(key, val);
                }
            }
        }
    }

    public class PListInvalidException extends Exception{
        public PListInvalidException(String message){
            super(message);
        }
    }
}

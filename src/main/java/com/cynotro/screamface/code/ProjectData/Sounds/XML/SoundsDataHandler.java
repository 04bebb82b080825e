/*
 * Builds a list of SoundData entries from SAX events. startElement clears the text buffer and, on
 * a SoundData tag, starts a new entry; characters collects the element text; endElement writes
 * that text into the matching field of the current entry, or appends the entry to the list on the
 * closing SoundData tag. The list, the current entry and the buffer are shared across these
 * callbacks, so one handler serves one document.
 */
package com.cynotro.screamface.code.ProjectData.Sounds.XML;

import com.cynotro.screamface.code.ProjectData.Sounds.SoundData;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class SoundsDataHandler extends DefaultHandler
{

    // ===========================================================
    // Fields
    // ===========================================================
    private List<SoundData> objectsData = new ArrayList<SoundData>();
    /**
     * Entry being filled. It is replaced on each SoundData start tag and added to the list on the
     * matching end tag.
     */
    private SoundData                tempEmp;
    /**
     * Text of the element currently open; it is cleared on every start tag so text from one
     * element does not carry into the next.
     */
    private String                  tempVal;

    // ===========================================================
    // Getter & Setter
    // ===========================================================

    public List<SoundData> getObjectsData()
    {
        return objectsData;
    }

    // ===========================================================
    // Methods
    // ===========================================================

    @Override
    public void startElement(String uri, String localName, String qName,
                             Attributes attributes) throws SAXException
    {
        // Clearing happens on the start tag, so whitespace gathered between tags is dropped when
        // the next element opens.
        tempVal = "";
        // Tag names are compared without regard to case, so <sounddata> also starts an entry.
        if (qName.equalsIgnoreCase("SoundData"))
        {
            // if current element is soundData
            // create a new instance of soundData
            tempEmp = new SoundData();
        }
    }


    @Override
    public void characters(char[] ch, int start, int length)
            throws SAXException
    {
        // The text may arrive in several callbacks, so each one is appended to tempVal.
        tempVal += new String(ch, start, length);
    }


    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException
    {

        // Matching is by element name only, without regard to case. Unknown elements are ignored,
        // and an element that appears twice inside one entry overwrites the earlier value.
        if (qName.equalsIgnoreCase("SoundData"))
        {
            // add it to the list
            objectsData.add(tempEmp);

        } else if (qName.equalsIgnoreCase("mp3ResName"))
        {
            tempEmp.setMp3ResName(tempVal);
        } else if (qName.equalsIgnoreCase("repeatCount"))
        {
            // Unlike Float.parseFloat below, Integer.parseInt does not trim, so text such as " 2"
            // or an empty element throws NumberFormatException and stops the parse.
            tempEmp.setRepeatCount(Integer.parseInt(tempVal));
        } else if (qName.equalsIgnoreCase("soundFrames"))
        {
            tempEmp.setSoundFrames(tempVal);
        } else if (qName.equalsIgnoreCase("multiplySoundFrames"))
        {
            tempEmp.setMultiplySoundFrames(tempVal);
        } else if (qName.equalsIgnoreCase("soundFramesOrder"))
        {
            tempEmp.setSoundFramesOrder(tempVal);
        } else if (qName.equalsIgnoreCase("divideSoundTime"))
        {
            // An empty element yields an empty string, which Float.parseFloat rejects with
            // NumberFormatException.
            tempEmp.setDivideSoundTime(Float.parseFloat(tempVal));

        } else if (qName.equalsIgnoreCase("firstFrameTime"))
        {
            tempEmp.setFirstFrameTime(Float.parseFloat(tempVal));
        } else if (qName.equalsIgnoreCase("secondFrameTime"))
        {
            tempEmp.setSecondFrameTime(Float.parseFloat(tempVal));
        } else if (qName.equalsIgnoreCase("lastFrameTime"))
        {
            tempEmp.setLastFrameTime(Float.parseFloat(tempVal));
        }
        else if (qName.equalsIgnoreCase("delayFrameTimeAfterRepeat"))
        {
            tempEmp.setDelayFrameTimeAfterRepeat(Float.parseFloat(tempVal));
        }
    }
}

/*
 * Builds a list of projects from a SAX event stream: each ProjectData element starts a new
 * project, the text of each child element is collected, and at the child's end tag it is stored
 * into the matching project or sound field. Tag names are matched ignoring case, and unknown tags
 * are ignored. ProjectDataXMLParser supplies the events and reads the list afterwards.
 */
package com.cynotro.screamface.code.ProjectData.Project.XML;

import com.cynotro.screamface.code.ProjectData.Project.ScreamfaceProject;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Android XML Parser: SAX XML Parsing
 */
public class ProjectDataHandler extends DefaultHandler {

	/**
	 * Projects in document order, one per closed ProjectData element.
	 */
	private List<ScreamfaceProject> objectsData = new ArrayList<ScreamfaceProject>();
	/**
	 * Project being filled; child tags write into whichever ProjectData was opened last.
	 */
	private ScreamfaceProject tempEmp;
    /**
     * Text of the current element, emptied at every start tag so each end tag sees only the text
     * since the latest opening tag.
     */
    private String tempVal;

    //================
    // Getter Methods
    //================
    public List<ScreamfaceProject> getObjectsData() {
        return objectsData;
    }

    //==========================================================
    // Event Handlers
    //==========================================================
    // invoked at the start of each element.
    public void startElement(String uri, String localName, String qName,
            Attributes attributes) throws SAXException {
        // reset
        tempVal = "";
        if (qName.equalsIgnoreCase("ProjectData")) {
        	tempEmp = new ScreamfaceProject();
        }
    }

    // when XML document node value gets processed, this method invokes.
    public void characters(char[] ch, int start, int length)
            throws SAXException {
        // The parser may deliver an element's text in several chunks, so each one is appended;
        // startElement clears tempVal.
        tempVal += new String(ch, start, length);
    }

    // invoked at the end of each element.
    public void endElement(String uri, String localName, String qName)
            throws SAXException {

        // add it to the list
    	if (qName.equalsIgnoreCase("ProjectData")) {
            // Added only at its end tag, so a ProjectData left unclosed is not in the list.
            objectsData.add(tempEmp);
        } else if (qName.equalsIgnoreCase("pathLeftSmile")) {
            tempEmp.setPathLeftSmile(tempVal);
        } else if (qName.equalsIgnoreCase("pathRightSmile")) {
            tempEmp.setPathRightSmile(tempVal);
        } else if (qName.equalsIgnoreCase("pathLeftSmileCrop")) {
            tempEmp.setPathLeftSmileCrop(tempVal);
        } else if (qName.equalsIgnoreCase("pathRightSmileCrop")) {
            tempEmp.setPathRightSmileCrop(tempVal);
        }
        else if (qName.equalsIgnoreCase("mp3ResName")) {
            // getSoundData creates the sound object on first use, so sound tags need no wrapper
            // element.
            tempEmp.getSoundData().setMp3ResName(tempVal);
        }  else if (qName.equalsIgnoreCase("repeatCount")) {
            // Text must be a plain integer; for example, <repeatCount>3</repeatCount> sets 3,
            // while surrounding spaces or other text make parseInt throw, which stops the parse.
            tempEmp.getSoundData().setRepeatCount(Integer.parseInt(tempVal));
        }
        else if (qName.equalsIgnoreCase("soundFrames")) {
            tempEmp.getSoundData().setSoundFrames(tempVal);
        }
        else if (qName.equalsIgnoreCase("multiplySoundFrames")) {
            tempEmp.getSoundData().setMultiplySoundFrames(tempVal);
        }
        else if (qName.equalsIgnoreCase("soundFramesOrder")) {
            tempEmp.getSoundData().setSoundFramesOrder(tempVal);
        }
        else if (qName.equalsIgnoreCase("divideSoundTime")) {
            // Float.parseFloat trims whitespace, so " 0.5 " gives 0.5; text that is not a number
            // throws and aborts parsing.
            tempEmp.getSoundData().setDivideSoundTime(Float.parseFloat(tempVal));
        }
        else if (qName.equalsIgnoreCase("firstFrameTime")) {
            tempEmp.getSoundData().setFirstFrameTime(Float.parseFloat(tempVal));
        }
        else if (qName.equalsIgnoreCase("secondFrameTime")) {
            tempEmp.getSoundData().setSecondFrameTime(Float.parseFloat(tempVal));
        }
        else if (qName.equalsIgnoreCase("lastFrameTime")) {
            tempEmp.getSoundData().setLastFrameTime(Float.parseFloat(tempVal));
        }

    }
}

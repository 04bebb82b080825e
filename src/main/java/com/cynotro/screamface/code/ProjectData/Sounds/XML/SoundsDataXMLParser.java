/*
 * Turns a sound group's XML into a list of SoundData entries. The group overload opens that
 * group's raw resource, hands it to the InputSource overload and closes the stream afterwards. The
 * InputSource overload runs a new SAX parser with a new SoundsDataHandler on each call.
 */
package com.cynotro.screamface.code.ProjectData.Sounds.XML;

import android.content.res.Resources;

import com.cynotro.screamface.code.Analytics.GAHelper;
import com.cynotro.screamface.code.ProjectData.Sounds.SoundData;
import com.cynotro.screamface.code.ProjectData.Sounds.SoundsDataHelper;

import java.io.IOException;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class SoundsDataXMLParser
{
    // ===========================================================
    // Methods
    // ===========================================================

    public static List<SoundData> Parse (InputSource is)
    {
        // Stays null if any step fails, so callers get null instead of an exception or a partial
        // list; the error is first reported through GAHelper.SendE.
        List<SoundData> soundDataList = null;

        try
        {
            // initialize the parser
            SAXParserFactory spf = SAXParserFactory.newInstance();
            SAXParser sp = spf.newSAXParser();
            XMLReader xr = sp.getXMLReader();
            // create handler
            SoundsDataHandler saxHandler  = new SoundsDataHandler();
            xr.setContentHandler(saxHandler);

            xr.parse(is);

            soundDataList = saxHandler.getObjectsData();
        } catch (Exception e)
        {
            GAHelper.SendE(e, true);
        }
        return soundDataList;
    }


    public static List<SoundData> Parse(SoundsDataHelper.SoundsGroup group, Resources res)
    {
        // This method opens the stream, so it also closes it; the InputSource overload leaves
        // closing to its caller.
        InputSource is = new InputSource(res.openRawResource(SoundsDataHelper.Get(group).xmlRawData));
        try
        {
            return Parse(is);
        } finally
        {
            // Close failures are ignored so they cannot replace the parse result.
            try { is.getByteStream().close(); } catch (IOException e) { }
        }
    }


}

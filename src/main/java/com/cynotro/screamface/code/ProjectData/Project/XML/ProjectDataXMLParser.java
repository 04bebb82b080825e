package com.cynotro.screamface.code.ProjectData.Project.XML;

import android.content.res.Resources;

import com.cynotro.screamface.code.Analytics.GAHelper;
import com.cynotro.screamface.code.ProjectData.Project.ScreamfaceProject;

import java.io.IOException;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class ProjectDataXMLParser {

	/**
	 * Returns null instead of throwing when parsing fails. The exception goes to GAHelper.SendE.
	 */
	public static List<ScreamfaceProject> Parse(InputSource is){
		List<ScreamfaceProject> list = null;
		try {
			// Get a SAXParser from the SAXParserFactory
            SAXParserFactory spf = SAXParserFactory.newInstance();
            SAXParser sp = spf.newSAXParser();

            // Get the XMLReader of the SAXParser we created
            XMLReader xr = sp.getXMLReader();

            // Create a new ContentHandler and apply it to the XML-Reader
            ProjectDataHandler saxHandler = new ProjectDataHandler();
            xr.setContentHandler(saxHandler);

            // Parse the xml-data from the input source
            xr.parse(is);

            // The handler now provides the parsed data.
            list = saxHandler.getObjectsData();
		}
		catch (Exception e) {
			GAHelper.SendE(e, true);
		}
		return list;
	}


	public static List<ScreamfaceProject> Parse(Resources res, int resId){
		// Reads the project list from a raw resource. The stream is opened here and closed after parsing.
		InputSource is = new InputSource(res.openRawResource(resId));
		
		try {
			return Parse(is);
		} finally {
			try { is.getByteStream().close(); } catch (IOException e) { }
		}
	}
}

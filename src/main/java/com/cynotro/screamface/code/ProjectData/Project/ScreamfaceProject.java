/*
 * Holds one project's four image paths (the plain and cropped image for the left and right side)
 * plus its sound settings as a Simple XML element; the manager stores it by id, and the SAX
 * handler fills it tag by tag through the setters.
 */
package com.cynotro.screamface.code.ProjectData.Project;

import com.cynotro.screamface.code.ProjectData.Sounds.SoundData;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root public class ScreamfaceProject {

	/**
	 * Every element is optional, so a project read from XML with a tag absent keeps that field
	 * null.
	 */
	@Element(required = false) String pathLeftSmile;
	@Element(required = false) String pathRightSmile;
	@Element(required = false) String pathLeftSmileCrop;
	@Element(required = false) String pathRightSmileCrop;
	@Element(required = false) SoundData soundData;

	/**
	 * Used by the SAX handler, which creates an empty project and then fills it field by field.
	 */
	public ScreamfaceProject() {
	}

	public ScreamfaceProject(String pathLeftSmile, String pathRightSmile, String pathLeftSmileCrop, String pathRightSmileCrop, SoundData soundData) {
		this.pathLeftSmile = pathLeftSmile;
		this.pathRightSmile = pathRightSmile;
		this.pathLeftSmileCrop = pathLeftSmileCrop;
		this.pathRightSmileCrop = pathRightSmileCrop;
		this.soundData = soundData;
	}
	
	public String getPathLeftSmile() {
		return pathLeftSmile;
	}
	public String getPathRightSmile() {
		return pathRightSmile;
	}
	public String getPathLeftSmileCrop() {
		return pathLeftSmileCrop;
	}
	public String getPathRightSmileCrop() {
		return pathRightSmileCrop;
	}
	public void setPathLeftSmile(String pathLeftSmile) {
		this.pathLeftSmile = pathLeftSmile;
	}
	public void setPathRightSmile(String pathRightSmile) {
		this.pathRightSmile = pathRightSmile;
	}
	public void setPathLeftSmileCrop(String pathLeftSmileCrop) {
		this.pathLeftSmileCrop = pathLeftSmileCrop;
	}
	public void setPathRightSmileCrop(String pathRightSmileCrop) {
		this.pathRightSmileCrop = pathRightSmileCrop;
	}

	public SoundData getSoundData() {
		// Created on first read, so callers and the SAX handler can set sound values without a
		// null check; a project never given sound data gets a fresh default one here.
		if (soundData == null)
			soundData = new SoundData();
		
		return soundData;
	}
	
}

/*
 * Holds the settings of one sound entry: a resource name, three frame strings, a repeat count, a
 * delay after repeats and four timing values. An instance is filled in one of three ways: by the
 * full constructor, by a Simple XML mapping of the annotated fields, or field by field through the
 * setters, as the SAX handler does. The class is marked Serializable.
 */
package com.cynotro.screamface.code.ProjectData.Sounds;

import java.io.Serializable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root
public class SoundData implements Serializable
{
	/**
	 * Every element is optional, so a field absent from the XML keeps the initializer value shown
	 * here; for repeatCount that default is 1, not 0.
	 */
	@Element(required = false)
	int 	repeatCount = 1;

	@Element(required = false)
	float 	delayFrameTimeAfterRepeat = 0;

	@Element(required = false)
	String 	soundFrames = "";

	@Element(required = false)
	String 	multiplySoundFrames = "";

	@Element(required = false)
	String 	soundFramesOrder = "";

    @Element(required = false)
    float 	divideSoundTime = 0f;
    /**
     * The default timings rise 1000, 1500, 2000. An entry that sets only some of them keeps the
     * defaults for the rest, and nothing here checks that they stay increasing.
     */
    @Element(required = false)
    float 	firstFrameTime = 1000f;
    @Element(required = false)
    float 	secondFrameTime = 1500f;
    @Element(required = false)
    float 	lastFrameTime = 2000f;


	/**
	 * Has no initializer, so it stays null when its element is absent, unlike the String fields
	 * above, which default to empty.
	 */
	@Element(required = false)
	String 	mp3ResName;

	/**
	 * Used by the SAX handler, which creates an empty entry and then sets fields one by one, so
	 * every default above applies until a setter overrides it.
	 */
	public SoundData(){}

	/**
	 * Sets all ten fields. The parameter order differs from the field order: repeatCount is fifth
	 * and delayFrameTimeAfterRepeat is last, so check positions when adding a field.
	 */
	public SoundData(String mp3ResName,
					 String soundFrames,
					 String multiplySoundFrames,
					 String soundFramesOrder,
					 int repeatCount,
					 float divideSoundTime,
					 float firstFrameTime,
					 float secondFrameTime,
					 float lastFrameTime,
					 float delayFrameTimeAfterRepeat)
	{
		this.mp3ResName = mp3ResName;
		this.repeatCount = repeatCount;
		this.soundFrames = soundFrames;
		this.multiplySoundFrames = multiplySoundFrames;
		this.soundFramesOrder = soundFramesOrder;
		this.divideSoundTime = divideSoundTime;
		this.firstFrameTime = firstFrameTime;
		this.secondFrameTime = secondFrameTime;
		this.lastFrameTime = lastFrameTime;
		this.delayFrameTimeAfterRepeat = delayFrameTimeAfterRepeat;
	}

	public String getMp3ResName()
	{
		return mp3ResName;
	}

	public void setMp3ResName(String mp3ResName)
	{
		this.mp3ResName = mp3ResName;
	}

	public int getRepeatCount()
	{
		return repeatCount;
	}

	public void setRepeatCount(int repeatCount)
	{
		this.repeatCount = repeatCount;
	}

	public float getDivideSoundTime() {
		return divideSoundTime;
	}

	public String getSoundFrames() {
		return soundFrames;
	}

	public void setSoundFrames(String soundFrames) {
		this.soundFrames = soundFrames;
	}

	public void setDivideSoundTime(float divideSoundTime)
	{
		this.divideSoundTime = divideSoundTime;
	}


    public float getFirstFrameTime()
    {
        return firstFrameTime;
    }

    public void setFirstFrameTime(float firstFrameTime)
    {
        this.firstFrameTime = firstFrameTime;
    }

    public float getSecondFrameTime()
    {
        return secondFrameTime;
    }

    public void setSecondFrameTime(float secondFrameTime)
    {
        this.secondFrameTime = secondFrameTime;
    }

    public float getLastFrameTime()
    {
        return lastFrameTime;
    }

    public void setLastFrameTime(float lastFrameTime)
    {
        this.lastFrameTime = lastFrameTime;
    }

    public String getMultiplySoundFrames() {
        return multiplySoundFrames;
    }

    public void setMultiplySoundFrames(String multiplySoundFrames) {
        this.multiplySoundFrames = multiplySoundFrames;
    }

    public String getSoundFramesOrder() {
        return soundFramesOrder;
    }

    public void setSoundFramesOrder(String soundFramesOrder) {
        this.soundFramesOrder = soundFramesOrder;
    }

    public float getDelayFrameTimeAfterRepeat() {
        return delayFrameTimeAfterRepeat;
    }

    public void setDelayFrameTimeAfterRepeat(float delayFrameTimeAfterRepeat) {
        this.delayFrameTimeAfterRepeat = delayFrameTimeAfterRepeat;
    }
}

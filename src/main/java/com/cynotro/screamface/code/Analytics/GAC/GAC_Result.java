/*
 * Builds analytics events for the result screen and passes each one to GAHelper.SendEvent. Root
 * and MPEG have no Name, so their events use the category "ResultActivity" itself, while Buttons
 * events go to "ResultActivity - Buttons". Most labels name the sound as "Sound - " plus its name.
 */
package com.cynotro.screamface.code.Analytics.GAC;

import android.content.Context;

import com.cynotro.screamface.code.Analytics.GAHelper;

public class GAC_Result
{
	public static final String RootName = "ResultActivity";

	public static final String Empty = "";

	public static class Root
	{
		public class Label
		{
			public static final String Sound = "Sound - ";
		}

		public class Action
		{
			public static final String Loaded = "Loaded";
			public static final String PlayProject = "Play Project";
		}

		public static void Loaded(Context c, String sound)
		{GAHelper.SendEvent(c, RootName, Action.Loaded, Label.Sound + sound);}

		/**
		 * Sends the same label as Loaded, under the action "Play Project".
		 */
		public static void PlayProject(Context c, String sound)
		{GAHelper.SendEvent(c, RootName, Action.PlayProject, Label.Sound + sound);}
	}

	public static class MPEG
	{
		public class Label
		{
			public static final String Sound = "Sound - ";
		}

		public class Action
		{
			public static final String GeneratingMPEG = "Generating MPEG - ";

			public static final String Success = "Success";
			public static final String Fail = "Fail";
		}

		/**
		 * action is appended to the fixed prefix, so Action.Success gives the action "Generating
		 * MPEG - Success" with a label such as "Sound - Y".
		 */
		public static void MPEGResult(Context c, String action, String sound)
		{GAHelper.SendEvent(c, RootName, Action.GeneratingMPEG + action, Label.Sound + sound);}
	}

	public static class Buttons
	{
		public static final String Name = " - " + "Buttons";

		public class Label
		{
			public static final String Sound = "Sound - ";
			public static final String Phone = "Phone";
			public static final String App = "App";
		}

		public class Action
		{
			public static final String Back = "Click Back";
			public static final String ShareFB = "Click Share FB";
			public static final String ShareVK = "Click Share VK";
			public static final String ShareOther = "Click Share Other";
			public static final String SaveMPEG = "Click Save mpeg";
		}

		/**
		 * The share and save methods differ only in their action; each sends the label "Sound - "
		 * plus the sound name.
		 */
		public static void ShareFB(Context c, String sound)
		{GAHelper.SendEvent(c, RootName + Name, Action.ShareFB, Label.Sound + sound);}

		public static void ShareVK(Context c, String sound)
		{GAHelper.SendEvent(c, RootName + Name, Action.ShareVK, Label.Sound + sound);}

		public static void ShareOther(Context c, String sound)
		{GAHelper.SendEvent(c, RootName + Name, Action.ShareOther, Label.Sound + sound);}

		public static void SaveMPEG(Context c, String sound)
		{GAHelper.SendEvent(c, RootName + Name, Action.SaveMPEG, Label.Sound + sound);}

		/**
		 * Unlike the other Buttons methods, Back passes its label through as given, such as
		 * Label.Phone or Label.App.
		 */
		public static void Back(Context c, String label)
		{GAHelper.SendEvent(c, RootName + Name, Action.Back, label);}
}

}

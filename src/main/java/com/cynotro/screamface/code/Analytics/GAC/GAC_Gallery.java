/*
 * Builds analytics events for the gallery screen and passes each one to GAHelper.SendEvent, which
 * forwards it to Google Analytics and Mixpanel. Root events use the category "GalleryActivity".
 * The other nested classes append their Name, giving categories such as "GalleryActivity -
 * Projects", and their Label and Action constants provide the action and label strings.
 */
package com.cynotro.screamface.code.Analytics.GAC;

import android.content.Context;

import com.cynotro.screamface.code.Analytics.GAHelper;

public class GAC_Gallery
{
	public static final String RootName = "GalleryActivity";

	public static final String Empty = "";

	public static class Root
	{
		public class Label
		{
			public static final String Exit = "Exit";
			public static final String Cancel = "Cancel";
		}

		public class Action
		{
			public static final String Loaded = "Loaded";
			public static final String ShowExitDialog = "Show Y/N Exit  dialog";
			public static final String ClickBackData = "Click Back - Data";
		}

		/**
		 * The count is written into the label, so 3 projects give "Project count: 3".
		 */
		public static void Loaded(Context c, int projectCount)
		{GAHelper.SendEvent(c, RootName, Action.Loaded, "Project count: " + projectCount);}
	}

	public static class Buttons
	{
		public static final String Name = " - " + "Buttons";

		public class Label
		{
			public static final String Phone = "Phone";
			public static final String App = "App";
		}

		public class Action
		{
			public static final String Back = "Click Back";
			public static final String Samples = "Click samples";
		}

		public static void Samples(Context c)
		{GAHelper.SendEvent(c, RootName + Name, Action.Samples, Empty);}

		/**
		 * The label is passed through unchanged; Label.Phone and Label.App are the values defined
		 * alongside it.
		 */
		public static void Back(Context c, String label)
		{GAHelper.SendEvent(c, RootName + Name, Action.Back, label);}

	}

	/**
	 * Has the same constants and methods as Buttons; only the category differs, "GalleryActivity -
	 * Actions" instead of "GalleryActivity - Buttons". The same click is therefore counted
	 * separately depending on which class is called.
	 */
	public static class Actions
	{
		public static final String Name = " - " + "Actions";

		public class Label
		{
			public static final String Phone = "Phone";
			public static final String App = "App";
		}

		public class Action
		{
			public static final String Back = "Click Back";
			public static final String Samples = "Click samples";
		}

		public static void Samples(Context c)
		{GAHelper.SendEvent(c, RootName + Name, Action.Samples, Empty);}

		public static void Back(Context c, String label)
		{GAHelper.SendEvent(c, RootName + Name, Action.Back, label);}
	}

	public static class Projects
	{
		public static final String Name = " - " + "Projects";

		public class Label
		{
			public static final String Sound = "Sound - ";
		}

		public class Action
		{
			public static final String ClickPreview = "Click Preview";
			public static final String ClickNew = "Click New";
			public static final String ClickDelete = "Click Delete";
			public static final String ClickFullscreen = "Click Fullscreen";
		}

		/**
		 * Every Projects method sends its own action with the label "Sound - " followed by the
		 * sound name, for example "Sound - Y" under "GalleryActivity - Projects".
		 */
		public static void ClickPreview(Context c, String sound)
		{GAHelper.SendEvent(c, RootName + Name, Action.ClickPreview, Label.Sound + sound);}

		public static void ClickNew(Context c, String sound)
		{GAHelper.SendEvent(c, RootName + Name, Action.ClickNew, Label.Sound + sound);}

		public static void ClickDelete(Context c, String sound)
		{GAHelper.SendEvent(c, RootName + Name, Action.ClickDelete, Label.Sound + sound);}

		public static void ClickFullscreen(Context c, String sound)
		{GAHelper.SendEvent(c, RootName + Name, Action.ClickFullscreen, Label.Sound + sound);}
	}

	public static class Samples
	{
		public static final String Name = " - " + "Samples";

		public class Label
		{
			public static final String Sound = "Sound - ";
		}

		public class Action
		{
			public static final String Skip = "Click skip";
			public static final String Play = "Click play";
		}

		/**
		 * Skip sends an empty label, while Play names the sound in the label as "Sound - " plus
		 * the name.
		 */
		public static void Skip(Context c)
		{GAHelper.SendEvent(c, RootName + Name, Action.Skip, Empty);}

		public static void Play(Context c, String sound)
		{GAHelper.SendEvent(c, RootName + Name, Action.Play, Label.Sound + sound);}
	}
}

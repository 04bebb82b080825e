/*
 * Maps each sound group to two Android resource ids, a string for its display name and a raw XML
 * file with its sound entries, and keeps the currently chosen group. A group comes from an index
 * via fromInteger, Get turns it into its resource pair, and SoundsDataXMLParser opens that pair's
 * raw id to load the entries. The current group is one static value shared by all callers and
 * starts as EMOTIONS.
 */
package com.cynotro.screamface.code.ProjectData.Sounds;

import com.cynotro.screamface.free.R;

public class SoundsDataHelper
{

    /**
     * Pairs a string resource id (xmlResName) with a raw resource id (xmlRawData). Both are plain
     * ints in public, mutable fields.
     */
    public static class SoundsGroupData
    {
        public SoundsGroupData(int xmlResName, int xmlRawData)
        {
            this.xmlResName = xmlResName;
            this.xmlRawData = xmlRawData;
        }

        public int xmlResName;
        public int xmlRawData;
    }

    /**
     * There is one shared instance per group, and Get hands out these same objects, so changing a
     * field through a returned instance changes it for every caller.
     */
    public static final SoundsGroupData GROUP_EMOTIONS = new SoundsGroupData(R.string.group_emotions, R.raw.group_1_emotions);
    public static final SoundsGroupData GROUP_BABY = new SoundsGroupData(R.string.group_best, R.raw.group_2_best);
    public static final SoundsGroupData GROUP_PHRASES_EN = new SoundsGroupData(R.string.group_phrases_en, R.raw.group_3_english);
    public static final SoundsGroupData GROUP_PHRASES_RU = new SoundsGroupData(R.string.group_phrases_ru, R.raw.group_4_rus);
    public static final SoundsGroupData GROUP_EROTIC = new SoundsGroupData(R.string.group_eros, R.raw.group_5_eros);
    public static final SoundsGroupData GROUP_SHIT = new SoundsGroupData(R.string.group_shit, R.raw.group_6_shit);
    public static final SoundsGroupData GROUP_HORROR = new SoundsGroupData(R.string.group_horror, R.raw.group_7_horror);
    public static final SoundsGroupData GROUP_ANIMALS = new SoundsGroupData(R.string.group_animals, R.raw.group_8_animals);
    public static final SoundsGroupData GROUP_FUN = new SoundsGroupData(R.string.group_fun, R.raw.group_9_fun);


    /**
     * Each of the nine enum constants has a case, so any non-null group gives a non-null result; a
     * null argument throws NullPointerException at the switch. BEST maps to GROUP_BABY.
     */
    public static SoundsGroupData Get(SoundsGroup s)
    {
        SoundsGroupData g = null;

        switch (s)
        {
            case EMOTIONS:
            {
                g = GROUP_EMOTIONS;
                break;
            }
            case BEST:
            {
                g = GROUP_BABY;
                break;
            }
            case PHRASES_EN:
            {
                g = GROUP_PHRASES_EN;
                break;
            }
            case PHRASES_RU:
            {
                g = GROUP_PHRASES_RU;
                break;
            }
            case FUN:
            {
                g = GROUP_FUN;
                break;
            }
            case SHIT:
            {
                g = GROUP_SHIT;
                break;
            }
            case EROTIC:
            {
                g = GROUP_EROTIC;
                break;
            }
            case ANIMALS:
            {
                g = GROUP_ANIMALS;
                break;
            }
            case HORROR:
            {
                g = GROUP_HORROR;
                break;
            }
        }
        return g;
    }


    /**
     * toString returns the label, not the constant name: BEST prints as "VIP" and SHIT as
     * "Obscene", while name() still gives "BEST".
     */
    public enum SoundsGroup
    {
        EMOTIONS("Emotions"),
        HORROR("Horror"),
        FUN("Fun"),
        ANIMALS("Animals"),
        BEST("VIP"),
        SHIT("Obscene"),
        PHRASES_EN("PhrasesEn"),
        EROTIC("Erotica"),
        PHRASES_RU("PhrasesRUS");
        private final String text;

        SoundsGroup(final String text)
        {
            this.text = text;
        }

        @Override
        public String toString()
        {
            return text;
        }

        /**
         * The cases follow declaration order, so fromInteger(x) equals values()[x] for 0 to 8; for
         * example, 4 gives BEST. Any other value returns null instead of throwing.
         */
        public static SoundsGroup fromInteger(int x)
        {
            SoundsGroup g = null;
            switch(x)
            {
                case 0:
                    g = EMOTIONS;
                    break;
                case 1:
                    g = HORROR;
                    break;
                case 2:
                    g = FUN;
                    break;
                case 3:
                    g = ANIMALS;
                    break;
                case 4:
                    g = BEST;
                    break;
                case 5:
                    g = SHIT;
                    break;
                case 6:
                    g = PHRASES_EN;
                    break;
                case 7:
                    g = EROTIC;
                    break;
                case 8:
                    g = PHRASES_RU;
                    break;
            }

            return g;
        }
    }

    /**
     * Static and unsynchronized, so it lasts for the whole process and the last setter call from
     * any thread determines the value.
     */
    private static SoundsGroup currentSoundsGroup = SoundsGroup.EMOTIONS;

    public static SoundsGroup getCurrentSoundsGroup()
    {
        return currentSoundsGroup;
    }

    public static void setCurrentSoundsGroup(SoundsGroup currentSoundsGroup)
    {
        SoundsDataHelper.currentSoundsGroup = currentSoundsGroup;
    }
}

package com.syvovio.ssc.wisdompartybuilding.module.addressBook;

import java.util.Comparator;

/**
 * Orders contacts by their letter, A to Z, with "#" (names that start with no letter) last;
 * within a letter, by the pinyin of the name.
 */
public class PinyinComparator implements Comparator<SortModel> {

    @Override
    public int compare(SortModel o1, SortModel o2) {
        if (!o1.getSortLetters().equals(o2.getSortLetters())) {
            if (o1.getSortLetters().equals("#")) {
                return 1;
            }
            if (o2.getSortLetters().equals("#")) {
                return -1;
            }
            return o1.getSortLetters().compareTo(o2.getSortLetters());
        }
        CharacterParser parser = CharacterParser.getInstance();
        return parser.getSelling(o1.getName()).compareTo(parser.getSelling(o2.getName()));
    }
}

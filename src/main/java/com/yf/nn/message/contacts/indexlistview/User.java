package com.yf.nn.message.contacts.indexlistview;

import android.icu.text.Transliterator;

/**
 * A row of an alphabetical list (contacts, singers): id, name, picture, and the name's pinyin
 * whose first letter (A-Z, else "#") places it under the side bar's letters.
 */
public class User implements Comparable<User> {
    private static Transliterator toPinyin;
    private String id;
    private String name;
    private String img;
    private String pinyin;
    private String firstLetter;

    public User(String id, String name, String img) {
        this.id = id;
        this.name = name;
        this.img = img;
        pinyin = name == null ? "" : pinyin(name).trim();
        char c = pinyin.isEmpty() ? '#' : Character.toUpperCase(pinyin.charAt(0));
        firstLetter = c >= 'A' && c <= 'Z' ? String.valueOf(c) : "#";
    }

    private static synchronized String pinyin(String s) {
        if (toPinyin == null) {
            toPinyin = Transliterator.getInstance("Han-Latin; Latin-ASCII");
        }
        return toPinyin.transliterate(s);
    }

    public String getId() { return id; }
    public String getName() { return name; }
    public String getImg() { return img; }
    public String getFirstLetter() { return firstLetter; }

    @Override
    public int compareTo(User o) {
        if (firstLetter.equals("#") != o.firstLetter.equals("#")) {
            return firstLetter.equals("#") ? 1 : -1;
        }
        return pinyin.compareToIgnoreCase(o.pinyin);
    }
}

/*
 * Carries either an int or a String; isString tells whether number or text holds the value.
 */
package com.draronor.hd.pattern;

public class TaggedValue {
    public int number;
    public String text;
    public boolean isString = false;

    public TaggedValue(int number) {
        this.number = number;
        this.isString = false;
    }
    public TaggedValue(String text) {
        this.text = text;
        this.isString = true;
    }
}

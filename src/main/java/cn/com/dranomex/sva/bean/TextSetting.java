/*
 * Describes how to style a piece of a question title: the text to match, bold as the string
 * "true", and a color such as "FF0000". Color.parseColor needs "#" put before that color.
 */
package cn.com.dranomex.sva.bean;

/**
 * One "style" entry of a question feature: text inside the title to show bold ("true") and
 * in color (hex without "#").
 */
public class TextSetting {
    private String tag;
    private String text;
    private String bold;
    private String color;

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getBold() {
        return bold;
    }

    public void setBold(String bold) {
        this.bold = bold;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }
}

package com.peltador.pk.eighthclassresult.datamodel;

/**
 * One row of the home screen: the panel and how its row is drawn. A row without a panel is
 * the loading row.
 */
public class PanelItem {

    private Panel panel;
    // Colour strings for Color.parseColor; background is the banner image file name in the
    // first row
    private String titleColor;
    private String subtitleColor;
    private String moreTextColor;
    private String moreBackgroundColor;
    private String moreBorderColor;
    private String background;
    // Text colour of the tiles
    private String itemStyle;
    // Panel id the "More" page fetches
    private int viewMoreData;
    private boolean moreVisible;

    public Panel getPanel() {
        return panel;
    }

    public String getTitleColor() {
        return titleColor;
    }

    public String getSubtitleColor() {
        return subtitleColor;
    }

    public String getMoreTextColor() {
        return moreTextColor;
    }

    public String getMoreBackgroundColor() {
        return moreBackgroundColor;
    }

    public String getMoreBorderColor() {
        return moreBorderColor;
    }

    public String getBackground() {
        return background;
    }

    public String getItemStyle() {
        return itemStyle;
    }

    public int getViewMoreData() {
        return viewMoreData;
    }

    public boolean isMoreVisible() {
        return moreVisible;
    }
}

package com.peltador.pk.eighthclassresult.datamodel;

/**
 * Holder created by PanelRecyclerAdapter for the strip, grid and tab rows; it carries no data.
 */
public class ContentHolder {
}

/*
 * Lists the five kinds of feed item the app tells apart.
 */
package br.com.obnelia.tools.nfvb.model.enums;

/**
 * The content type of a feed item, named by the item's "type" key in the feed.
 */
public enum NFVBItemType {
    NEWS, PHOTOS, BLOG, VIDEOS, APPLINKSINDEXING
}

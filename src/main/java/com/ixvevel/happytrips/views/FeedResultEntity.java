package com.ixvevel.happytrips.views;

/**
 * A model an IFeedHandler can be handed: the feed's parsed model implements it.
 */
public interface FeedResultEntity {
}

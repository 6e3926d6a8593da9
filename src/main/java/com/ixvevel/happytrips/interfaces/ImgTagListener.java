package com.ixvevel.happytrips.interfaces;

import com.ixvevel.happytrips.utils.HtmlStringParser;

/**
 * Told of each image HtmlStringParser.getHtmlView finds in the html, with whether it is a GIF.
 */
public interface ImgTagListener extends HtmlStringParser.HtmlFragmentListener {

    void getImgUrl(String url, boolean isBuzzGif);

    /** The html handed with this listener is read for its images only. */
    @Override
    default void onPlayVideoClicked(String videoUrl) {
    }
}

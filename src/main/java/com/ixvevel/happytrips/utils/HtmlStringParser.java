package com.ixvevel.happytrips.utils;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.library.controls.CrossFadeImageView;
import com.ixvevel.happytrips.interfaces.ImgTagListener;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Helpers for the html stories of the feeds: stripping image tags, and splitting a story into
 * text views and image views.
 */
public class HtmlStringParser {

    private static final Pattern IMG_TAG = Pattern.compile("<img\\b[^>]*>", Pattern.CASE_INSENSITIVE);
    private static final Pattern SRC = Pattern.compile("src\\s*=\\s*[\"']([^\"']*)[\"']", Pattern.CASE_INSENSITIVE);

    /**
     * Told of the parts of a story that need the screen's help.
     */
    public interface HtmlFragmentListener {
        void onPlayVideoClicked(String videoUrl);
    }

    /**
     * The html without its image tags, for places that show text only. Null gives "".
     */
    public static String removeImgTag(String html) {
        if (html == null) {
            return "";
        }
        return IMG_TAG.matcher(html).replaceAll("");
    }

    /**
     * The article story without the image tags that cannot be shown as an image: those without an
     * http(s) src. The other image tags stay for getHtmlView. Null gives "".
     */
    public static String removeArticleImgTag(String story) {
        if (story == null) {
            return "";
        }
        Matcher matcher = IMG_TAG.matcher(story);
        StringBuffer result = new StringBuffer();
        while (matcher.find()) {
            String src = getSrc(matcher.group());
            matcher.appendReplacement(result, isWebUrl(src) ? Matcher.quoteReplacement(matcher.group()) : "");
        }
        matcher.appendTail(result);
        return result.toString();
    }

    /**
     * Splits html at each &lt;tag ...&gt; (e.g. "img") into views in story order: a TextView for each
     * stretch of text and an image view for each tag, loading the tag's src. An ImgTagListener is
     * told of each image URL. screen names the calling screen ("article", "fast facts").
     */
    public static ArrayList<View> getHtmlView(Context context, String screen, String html,
                                              HtmlFragmentListener listener, String tag) {
        ArrayList<View> views = new ArrayList<View>();
        if (TextUtils.isEmpty(html)) {
            return views;
        }
        Pattern tagPattern = Pattern.compile("<" + Pattern.quote(tag) + "\\b[^>]*>", Pattern.CASE_INSENSITIVE);
        Matcher matcher = tagPattern.matcher(html);
        int textStart = 0;
        while (matcher.find()) {
            addTextView(context, views, html.substring(textStart, matcher.start()));
            String src = getSrc(matcher.group());
            if (isWebUrl(src)) {
                views.add(getImageView(context, src));
                if (listener instanceof ImgTagListener) {
                    ((ImgTagListener) listener).getImgUrl(src, src.toLowerCase().contains(".gif"));
                }
            }
            textStart = matcher.end();
        }
        addTextView(context, views, html.substring(textStart));
        return views;
    }

    private static void addTextView(Context context, ArrayList<View> views, String htmlPart) {
        Spanned text = Html.fromHtml(htmlPart);
        if (TextUtils.isEmpty(text.toString().trim())) {
            return;
        }
        TextView textView = new TextView(context);
        textView.setLayoutParams(new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        textView.setText(trimTrailingWhitespace(text));
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        views.add(textView);
    }

    private static View getImageView(Context context, String url) {
        CrossFadeImageView imageView = new CrossFadeImageView(context);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8,
                context.getResources().getDisplayMetrics());
        params.setMargins(0, margin, 0, margin);
        imageView.setLayoutParams(params);
        imageView.setAdjustViewBounds(true);
        Utils.bindImage(context, imageView, url, null, ImageView.ScaleType.FIT_CENTER);
        return imageView;
    }

    /** Html.fromHtml ends paragraphs with line breaks, which would leave a gap before an image. */
    private static CharSequence trimTrailingWhitespace(Spanned text) {
        int end = text.length();
        while (end > 0 && Character.isWhitespace(text.charAt(end - 1))) {
            end--;
        }
        return text.subSequence(0, end);
    }

    private static String getSrc(String imgTag) {
        Matcher matcher = SRC.matcher(imgTag);
        return matcher.find() ? matcher.group(1).trim() : "";
    }

    private static boolean isWebUrl(String url) {
        String lower = url.toLowerCase();
        return lower.startsWith("http://") || lower.startsWith("https://");
    }
}

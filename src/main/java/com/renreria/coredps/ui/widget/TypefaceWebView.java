/*
 * A VideoEnabledWebView that builds a full HTML page around article markup. The page has a fixed
 * viewport width, common.css plus a dark or light stylesheet chosen by TextMode, jQuery, a
 * displayimage bridge function, and a body font size taken from resources. Choosing the mode also
 * sets this view's background colour, so wrapInHtml changes view state as well as returning a
 * string.
 */
package com.renreria.coredps.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.renreria.coredps.R;
import com.renreria.coredps.ui.widget.cprcrack.VideoEnabledWebView;

public class TypefaceWebView extends VideoEnabledWebView {

    public TypefaceWebView(Context context) {
        super(context);
    }

    public TypefaceWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TypefaceWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Wraps given HTML in another with CSS applied
     *
     * @param html            HTML to be wrapped
     * @param textMode        Mode of text to be shown in
     * @return                HTML with CSS applied
     */
    public String wrapInHtml(String html, int textMode) {
        StringBuilder builder = new StringBuilder();
        builder.append("<html><head><meta http-equiv='Content-Type' content='text/html' charset='UTF-8' />");
        builder.append("<meta name=\"viewport\" content=\"width=" + VIEWPORT_WIDTH + "px\" />");
        // The stylesheet links are relative, so they resolve against the base URL the page is
        // loaded with.
        builder.append("<LINK href=\"common.css\" type=\"text/css\" rel=\"stylesheet\"/>");
        switch (textMode) {
            // Any value other than DARK, including unknown ones, falls through to the light
            // branch.
            case TextMode.DARK:
                setBackgroundColor(getResources().getColor(R.color.text_background_dark));
                builder.append("<LINK href=\"style_dark.css\" type=\"text/css\" rel=\"stylesheet\"/>");
                break;
            case TextMode.LIGHT:
            default:
                setBackgroundColor(getResources().getColor(R.color.white));
                builder.append("<LINK href=\"style_light.css\" type=\"text/css\" rel=\"stylesheet\"/>");
                break;
        }
        // The protocol-relative source takes its scheme from the page's base URL.
        builder.append("<script src=\"//ajax.googleapis.com/ajax/libs/jquery/1.11.1/jquery.min.js\"></script>");
        // displayimage forwards to a JavaScript object named JSInterface, which must be registered
        // on this view for image taps to reach the app.
        builder.append("<script>function displayimage(url){JSInterface.showImage(url);}</script>");

        // The body font size comes from the text_size_article integer resource.
        builder.append("</head><body style=\"font-size: " +
                getResources().getInteger(R.integer.text_size_article) +
                ";\">");
        // The caller's markup is inserted unchanged inside the body.
        builder.append(html);
        builder.append("</body></html>");
        return builder.toString();
    }

    /**
     * This width is written into the viewport meta tag and is also returned by getViewPortWidth.
     */
    private static final int VIEWPORT_WIDTH = 500;

    public int getViewPortWidth() {
        return VIEWPORT_WIDTH;
    }

    /**
     * These are the values wrapInHtml accepts as textMode.
     */
    public interface TextMode {
        public static final int LIGHT = 1;
        public static final int DARK = 2;
    }
}

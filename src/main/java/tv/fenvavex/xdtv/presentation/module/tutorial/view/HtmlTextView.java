/*
 * Renders an HTML string as styled text, with custom handling for bullet lists, numbered lists and
 * sized text. setHtml first rewrites span, ul, ol and li tags so the framework parser does not
 * recognise the list tags and hands them to ListTagHandler instead, then trims trailing whitespace
 * from the result. The handler keeps a stack of open list tags and a stack of ordered-list
 * counters. On each opening tag it drops a zero-width marker span at the current end of the
 * output. On the matching closing tag it swaps the latest marker of that kind for indent and
 * bullet, number or size spans covering the item's text, so opening and closing calls must
 * balance.
 */
package tv.fenvavex.xdtv.presentation.module.tutorial.view;

import android.content.Context;
import android.os.Build;
import android.support.v7.widget.AppCompatTextView;
import android.text.Editable;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.LeadingMarginSpan;
import android.util.AttributeSet;

import java.util.Stack;

import org.xml.sax.XMLReader;

import tv.fenvavex.xdtv.R;
import tv.fenvavex.xdtv.library.util.DeviceInfo;
import tv.fenvavex.xdtv.library.util.Logger2;
import tv.fenvavex.xdtv.presentation.XDApplication;
import tv.fenvavex.xdtv.presentation.module.tutorial.IndentedBulletSpan;
import tv.fenvavex.xdtv.presentation.module.tutorial.IndentedNumberSpan;

public class HtmlTextView extends AppCompatTextView {
    /**
     * One handler per view, so its list stacks carry over between setHtml calls.
     */
    private ListTagHandler tagHandler;

    public HtmlTextView(Context context) {
        this(context, null);
    }

    public HtmlTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Vertical gap passed to bullet spans, for example extra 4px times multiplier 1.0 gives 4.
        // A value of zero or less makes the closing ul item fall back to lineSpacing.
        float mLineSpace = getLineSpacingExtra() * getLineSpacingMultiplier();
        tagHandler = new ListTagHandler(mLineSpace);
    }

    public void setHtml(String html) {
        // Null or empty input leaves the current text untouched.
        if (!TextUtils.isEmpty(html)) {
            // Must run before parsing, or the framework would handle the list tags itself and
            // handleTag would never see them.
            html = tagHandler.convertTags(html);
            Spanned sequence;
            // Below API N only the overload without flags exists; on N and later compact mode is
            // requested.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                sequence = Html.fromHtml(html, null, tagHandler);
            } else {
                sequence = Html.fromHtml(html, Html.FROM_HTML_MODE_COMPACT, null, tagHandler);
            }
            int end = sequence.length();
            // Walks back from the last character while it is whitespace, leaving end at the last
            // visible character or -1. Example: "ab\n\n" has length 4; indexes 3 and 2 are skipped
            // and index 1 stops the loop, so subSequence(0, 2) is "ab". All-whitespace input
            // yields empty text.
            while (--end >= 0 && Character.isWhitespace(sequence.charAt(end))) {
            }
            setText(sequence.subSequence(0, end + 1));
        }
    }

    private static class ListTagHandler implements Html.TagHandler {
        /**
         * Holds the escaped ul and ol names. The top is the innermost list and the size is the
         * nesting depth used for indents.
         */
        private Stack<String> tagStack = new Stack<String>();
        /**
         * One counter per open ol, starting at 1 and bumped on each li opening, so at li closing
         * the value minus one is that item's number.
         */
        private Stack<Integer> listCounters = new Stack<Integer>();
        /**
         * Resolved once when the class loads, through the application instance.
         */
        private static final int color = XDApplication.getInstance().getResources().getColor(R.color.ap);
        private static final int lineSpacing = DeviceInfo.dipToPx(0);
        /**
         * Shared bullet span, used as the source of the leading margin while textSize is -1.
         */
        private static final IndentedBulletSpan defaultSpan = new IndentedBulletSpan(18, color, 5, lineSpacing);
        /**
         * -1 means unset and selects the default margins of 18 and 36.
         */
        private static int textSize = -1;
        private float mLineSpace;

        public ListTagHandler(float mLineSpace) {
            this.mLineSpace = mLineSpace;
        }

        @Override
        public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {
            Logger2.info("LiTagHandler", "opening: " + opening + ", tag: " + tag + ", output: " + output);
            if (opening) {
                if (tag.equalsIgnoreCase(HTML_TEXTVIEW_ESCAPED_UL_TAG)) {
                    tagStack.push(tag);
                } else if (tag.equalsIgnoreCase(HTML_TEXTVIEW_ESCAPED_OL_TAG)) {
                    tagStack.push(tag);
                    listCounters.push(1);
                } else if (tag.equalsIgnoreCase(HTML_TEXTVIEW_ESCAPED_LI_TAG)) {
                    //如果不是空串，且最后一个不是换行
                    if (output.length() > 0 && output.charAt(output.length() - 1) != '\n') {
                        output.append("\n");
                    }
                    if (!tagStack.isEmpty()) {
                        String parentList = tagStack.peek();
                        if (parentList.equalsIgnoreCase(HTML_TEXTVIEW_ESCAPED_OL_TAG)) {
                            // The marker is placed before the counter bump. For the first item the
                            // counter goes from 1 to 2, and at closing 2 - 1 = 1 is drawn.
                            insertMarker(output, new OrderedItemMarker());
                            Integer count = listCounters.pop();
                            listCounters.push(count + 1);
                        } else if (parentList.equalsIgnoreCase(HTML_TEXTVIEW_ESCAPED_UL_TAG)) {
                            insertMarker(output, new BulletItemMarker());
                        }
                    }
                } else if (tag.startsWith("size_")) {
                    // The size itself is parsed only at closing, from the tag name.
                    insertMarker(output, new SizeMarker());
                }
            } else {
                //关闭tag
                if (tag.equalsIgnoreCase(HTML_TEXTVIEW_ESCAPED_UL_TAG)) {
                    tagStack.pop();
                } else if (tag.equalsIgnoreCase(HTML_TEXTVIEW_ESCAPED_OL_TAG)) {
                    tagStack.pop();
                    listCounters.pop();
                } else if (tag.equalsIgnoreCase(HTML_TEXTVIEW_ESCAPED_LI_TAG)) {
                    if (!tagStack.isEmpty()) {
                        IndentedBulletSpan bulletSpan;
                        IndentedNumberSpan numberSpan;
                        String parentList = tagStack.peek();
                        // Indent added per nesting level: twice textSize, or 36 by default.
                        int newLineMargin = textSize > -1 ? textSize * 2 : 36;
                        if (parentList.equalsIgnoreCase(HTML_TEXTVIEW_ESCAPED_UL_TAG)) {
                            // Ends the item with a line break so the span range covers the whole
                            // line.
                            if (output.length() > 0 && output.charAt(output.length() - 1) != '\n') {
                                output.append("\n");
                            }
                            int bulletMargin = textSize > -1 ? textSize : 18;
                            bulletSpan = textSize > -1 ? new IndentedBulletSpan(textSize, color, 5, mLineSpace) : defaultSpan;
                            // Nested items subtract the bullet's own leading margin, and each
                            // level beyond the second subtracts one more newLineMargin. At depth 3
                            // with defaults, the margin is 18 minus that leading margin minus 36,
                            // while the standard span indents 36 * 2 = 72.
                            if (tagStack.size() > 1) {
                                bulletMargin = bulletMargin - bulletSpan.getLeadingMargin(true);
                                if (tagStack.size() > 2) {
                                    bulletMargin = bulletMargin - (tagStack.size() - 2) * newLineMargin;
                                }
                            }
                            // The marker is replaced by two spans from the item's start to the
                            // current end: the depth indent and the bullet.
                            applySpans(output, BulletItemMarker.class, false,
                                    new LeadingMarginSpan.Standard(newLineMargin * (tagStack.size() - 1)),
                                    new IndentedBulletSpan(bulletMargin, color, 5, mLineSpace <= 0 ? lineSpacing : mLineSpace));
                        } else if (parentList.equalsIgnoreCase(HTML_TEXTVIEW_ESCAPED_OL_TAG)) {
                            if (output.length() > 0 && output.charAt(output.length() - 1) != '\n') {
                                output.append("\n");
                            }
                            int numberMargin = textSize > -1 ? textSize : 18;
                            // The innermost ol's counter sits on top of listCounters, which
                            // lastElement returns.
                            Integer listCount = listCounters.lastElement();
                            // Built only so its leading margin can be read; a fresh span with the
                            // adjusted margin is applied below.
                            numberSpan = new IndentedNumberSpan(numberMargin, listCount - 1);
                            if (tagStack.size() > 1) {
                                numberMargin = numberMargin - numberSpan.getLeadingMargin(true);
                                if (tagStack.size() > 2) {
                                    numberMargin = numberMargin - (tagStack.size() - 2) * newLineMargin;
                                }
                            }
                            applySpans(output, OrderedItemMarker.class, false,
                                    new LeadingMarginSpan.Standard(newLineMargin * (tagStack.size() - 1)),
                                    new IndentedNumberSpan(numberMargin, listCounters.lastElement() - 1));
                        }
                    }
                } else if (tag.startsWith("size_")) {
                    // Example: tag size_14 gives "14", and the marked text gets an
                    // AbsoluteSizeSpan of spToPx(14) pixels.
                    String sizeString = tag.substring("size_".length());
                    if (TextUtils.isDigitsOnly(sizeString)) {
                        final int absSize = Integer.valueOf(sizeString);
                        applySpans(output, SizeMarker.class, false, new AbsoluteSizeSpan(DeviceInfo.spToPx(absSize)));
                    }
                }

            }
        }

        /**
         * The zero-width span at the end keeps its position as later text is appended after it, so
         * it records where the element began.
         */
        private void insertMarker(Editable text, Object marker) {
            int len = text.length();
            text.setSpan(marker, len, len, Spanned.SPAN_MARK_MARK);
        }

        /**
         * Takes the latest marker of the given kind, removes it, and if any text was added since,
         * sets each replacement over that range. An empty item gets no spans. All callers here
         * pass elideSuffix false.
         */
        private void applySpans(Editable text, Class kind,
                                boolean elideSuffix, Object... replaces) {
            Object marker = findMarker(text, kind);
            int where = text.getSpanStart(marker);
            int len = text.length();
            text.removeSpan(marker);
            if (where != len) {
                if (elideSuffix) {
                    text.append("\n");
                    len++;
                }
                for (Object replace : replaces) {
                    text.setSpan(replace, where, len, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }

        /**
         * Scans the getSpans result from its end and returns the last span whose flags are exactly
         * SPAN_MARK_MARK, or null when none matches.
         */
        private static Object findMarker(Editable text, Class kind) {
            Object[] spans = text.getSpans(0, text.length(), kind);
            if (spans.length == 0) {
                return null;
            }
            for (int i = spans.length; i > 0; i--) {
                if (text.getSpanFlags(spans[i - 1]) == Spanned.SPAN_MARK_MARK) {
                    return spans[i - 1];
                }
            }
            return null;
        }

        /**
         * The marker types carry no data; only their class is used to find them again.
         */
        private static class OrderedItemMarker {
        }

        private static class BulletItemMarker {
        }

        private static class SizeMarker {

        }

        /**
         * Names the parser does not recognise, so it forwards them to handleTag. The handler
         * compares them with equalsIgnoreCase, so case changes from the parser do not matter.
         */
        private static final String HTML_TEXTVIEW_ESCAPED_OL_TAG = "HTML_TEXTVIEW_ESCAPED_OL_TAG";
        private static final String HTML_TEXTVIEW_ESCAPED_UL_TAG = "HTML_TEXTVIEW_ESCAPED_UL_TAG";
        private static final String HTML_TEXTVIEW_ESCAPED_LI_TAG = "HTML_TEXTVIEW_ESCAPED_LI_TAG";

        /**
         * Plain string replacement, not parsing. Example: <span style="color:#ff0000;"> becomes
         * <font color="#ff0000">. Any other span becomes a font, so it pairs with its closer.
         * Null input returns null.
         */
        public String convertTags(String mOriginalHtml) {
            if (mOriginalHtml == null) {
                return null;
            }
            // The styled-span regex must run before the plain "<span" swap, because after it no
            // span remains to match. Attributes after a list tag's name are kept, for example <ul
            // class="x"> becomes <HTML_TEXTVIEW_ESCAPED_UL_TAG class="x">.
            return mOriginalHtml.replaceAll("span style=\"color:\\s*([^;\"]*)[^\"]*\"", "font color=\"$1\"")
                    .replace("<span", "<font")
                    .replace("</span>", "</font>")
                    .replace("<ul", "<" + HTML_TEXTVIEW_ESCAPED_UL_TAG)
                    .replace("</ul>", "</" + HTML_TEXTVIEW_ESCAPED_UL_TAG + ">")
                    .replace("<ol", "<" + HTML_TEXTVIEW_ESCAPED_OL_TAG)
                    .replace("</ol>", "</" + HTML_TEXTVIEW_ESCAPED_OL_TAG + ">")
                    .replace("<li", "<" + HTML_TEXTVIEW_ESCAPED_LI_TAG)
                    .replace("</li>", "</" + HTML_TEXTVIEW_ESCAPED_LI_TAG + ">")
                    ;
        }
    }
}

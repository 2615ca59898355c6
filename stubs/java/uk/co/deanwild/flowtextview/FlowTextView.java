// Stand-in for deanwild FlowTextView uk.co.deanwild.flowtextview.FlowTextView (not served here).
package uk.co.deanwild.flowtextview;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A container for child views (such as an article image) followed by text. The stand-in does not wrap
 * the text around the children: it stacks the children first and the text below them. setText takes
 * any CharSequence (a Spanned from Html.fromHtml keeps its styling) and setTextSize takes pixels.
 */
public class FlowTextView extends LinearLayout {

    private final TextView textView;

    public FlowTextView(Context context) {
        this(context, null);
    }

    public FlowTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        textView = new TextView(context);
        addView(textView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Children from the layout file were added after the text; the text goes back below them.
        removeView(textView);
        addView(textView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setText(CharSequence text) {
        textView.setText(text);
    }

    public void setTypeface(Typeface typeface) {
        textView.setTypeface(typeface);
    }

    public void setTextSize(float pixelSize) {
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, pixelSize);
    }
}

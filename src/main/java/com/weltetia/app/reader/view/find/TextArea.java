package com.weltetia.app.reader.view.find;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.widget.TextView;

import com.weltetia.app.reader.entity.find.Entity;
import com.weltetia.app.reader.entity.find.RenderBody;

/**
 * The text of a timeline entry: what the user wrote, or the quoted passage when they wrote
 * nothing. Links in the text (&lt;a&gt; tags) can be tapped.
 */
public class TextArea extends TextView {

    public TextArea(Context context) {
        super(context);
    }

    public TextArea(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TextArea(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * @param quotation true to show the entry's quoted passage (its text when it has none), false for its own text
     * @param maxLines  lines to show at most, 0 for all
     */
    public void parseEntity(Entity entity, boolean quotation, int maxLines) {
        RenderBody body = entity == null ? null : entity.getRenderBody();
        String text = null;
        if (body != null) {
            if (quotation) {
                text = !TextUtils.isEmpty(body.getQuote()) ? body.getQuote() : body.getContent();
            } else {
                text = !TextUtils.isEmpty(body.getContent()) ? body.getContent() : body.getQuote();
            }
        }
        if (TextUtils.isEmpty(text)) {
            setText("");
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        if (maxLines > 0) {
            setMaxLines(maxLines);
            setEllipsize(TextUtils.TruncateAt.END);
        } else {
            setMaxLines(Integer.MAX_VALUE);
            setEllipsize(null);
        }
        setText(Html.fromHtml(text.replace("\n", "<br/>")));
        setMovementMethod(LinkMovementMethod.getInstance());
    }
}

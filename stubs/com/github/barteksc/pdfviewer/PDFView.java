/** Stand-in for android-pdf-viewer (com.github.barteksc.pdfviewer, not served): the app only lays it out and hides it. */
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * A plain View here, so nothing is drawn, unlike the library's PDFView, which is a RelativeLayout
 * that renders document pages.
 */
public class PDFView extends View {

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

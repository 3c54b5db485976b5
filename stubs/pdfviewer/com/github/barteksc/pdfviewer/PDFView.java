/*
 * Stand-in for AndroidPdfViewer (com.github.barteksc.pdfviewer), which renders natively and isn't
 * available here. PDFView hands the document on to Apache PDFBox (PDDocument.load with the
 * password): the right password opens it and its page count is kept, a wrong one (or an unreadable
 * stream) reaches the OnErrorListener. Nothing is rendered; the view draws only its background.
 */
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.github.barteksc.pdfviewer.listener.OnErrorListener;

import org.apache.pdfbox.pdmodel.PDDocument;

import java.io.InputStream;

/**
 * A view for one PDF document, set up with fromStream(...) and a Configurator.
 */
public class PDFView extends View {

    private static final String TAG = PDFView.class.getSimpleName();

    private int pageCount = 0;

    public PDFView(Context context, AttributeSet set) {
        super(context, set);
    }

    public Configurator fromStream(InputStream stream) {
        return new Configurator(stream);
    }

    /**
     * Pages of the document last loaded, 0 when none is open.
     */
    public int getPageCount() {
        return pageCount;
    }

    private void load(InputStream stream, String password, OnErrorListener onErrorListener) {
        pageCount = 0;
        try {
            // Runs synchronously on the calling thread, unlike AndroidPdfViewer, which decodes in
            // the background and reports errors later.
            PDDocument document = PDDocument.load(stream, password);
            try {
                pageCount = document.getNumberOfPages();
            } finally {
                document.close();
            }
            invalidate();
        } catch (Exception e) {
            if (onErrorListener != null) {
                onErrorListener.onError(e);
            } else {
                Log.e(TAG, "load pdf error", e);
            }
        }
    }

    public class Configurator {

        private final InputStream stream;
        private String password = null;
        private boolean annotationRendering = false;
        private OnErrorListener onErrorListener;

        private Configurator(InputStream stream) {
            this.stream = stream;
        }

        public Configurator password(String password) {
            this.password = password;
            return this;
        }

        /**
         * Kept for the caller; nothing is rendered here.
         */
        public Configurator enableAnnotationRendering(boolean annotationRendering) {
            this.annotationRendering = annotationRendering;
            return this;
        }

        public Configurator onError(OnErrorListener onErrorListener) {
            this.onErrorListener = onErrorListener;
            return this;
        }

        public void load() {
            PDFView.this.load(stream, password, onErrorListener);
        }
    }
}

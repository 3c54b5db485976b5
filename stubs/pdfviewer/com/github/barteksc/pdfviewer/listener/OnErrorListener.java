/*
 * Stand-in for AndroidPdfViewer (com.github.barteksc.pdfviewer), which renders natively and isn't
 * available here. The listener PDFView calls when a document can't be opened.
 */
package com.github.barteksc.pdfviewer.listener;

/**
 * Called when the document can't be opened, e.g. for a wrong password.
 */
public interface OnErrorListener {

    void onError(Throwable t);
}

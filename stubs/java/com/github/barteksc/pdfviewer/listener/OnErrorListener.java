package com.github.barteksc.pdfviewer.listener;

/** Part of the PDFView stand-in: told when a document can't be opened. */
public interface OnErrorListener {
    void onError(Throwable t);
}

package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.github.barteksc.pdfviewer.listener.OnErrorListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * Stand-in for android-pdf-viewer's PDFView, whose renderer (pdfium) is a native Android library that a JVM can't
 * load. It checks that the file is a PDF (else the error listener is called, as the real view does for a file it
 * can't open) and shows its name and page count in place of the rendered pages.
 */
public class PDFView extends FrameLayout {

    private final TextView label;

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
        label = new TextView(context);
        label.setGravity(Gravity.CENTER);
        addView(label, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public Configurator fromFile(File file) {
        return new Configurator(file);
    }

    /** The text shown in place of the pages. */
    public CharSequence getShownText() {
        return label.getText();
    }

    public class Configurator {
        private final File file;
        private OnErrorListener onErrorListener;

        private Configurator(File file) {
            this.file = file;
        }

        public Configurator onError(OnErrorListener onErrorListener) {
            this.onErrorListener = onErrorListener;
            return this;
        }

        public void load() {
            try {
                String text = read(file);
                if (!text.startsWith("%PDF-")) {
                    throw new IOException("not a PDF: " + file.getName());
                }
                int pages = text.split("/Type\\s*/Page[^s]", -1).length - 1;
                label.setText(file.getName() + " (" + pages + " p.)");
            } catch (IOException e) {
                if (onErrorListener != null) {
                    onErrorListener.onError(e);
                }
            }
        }
    }

    private static String read(File file) throws IOException {
        try (InputStream in = new FileInputStream(file)) {
            byte[] bytes = new byte[(int) file.length()];
            int n = 0;
            while (n < bytes.length) {
                int r = in.read(bytes, n, bytes.length - n);
                if (r < 0) break;
                n += r;
            }
            return new String(bytes, 0, n, StandardCharsets.ISO_8859_1);
        }
    }
}

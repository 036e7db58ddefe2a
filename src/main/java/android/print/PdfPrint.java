package android.print;

import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;

import java.io.File;

import io.reactivex.Single;

/**
 * Prints a {@link PrintDocumentAdapter} (a WebView's, for instance) into a PDF file. It sits in android.print because
 * the layout and write callbacks can only be made from this package.
 */
public class PdfPrint {

    private final PrintAttributes printAttributes;

    public PdfPrint(PrintAttributes printAttributes) {
        this.printAttributes = printAttributes;
    }

    /** Lays the document out, writes all its pages into {@code file}, and emits that file. */
    public Single<File> print(final PrintDocumentAdapter printAdapter, final File file) {
        return Single.create(emitter -> printAdapter.onLayout(null, printAttributes, null, new PrintDocumentAdapter.LayoutResultCallback() {
            @Override
            public void onLayoutFinished(PrintDocumentInfo info, boolean changed) {
                try {
                    final ParcelFileDescriptor output = ParcelFileDescriptor.open(file,
                            ParcelFileDescriptor.MODE_CREATE | ParcelFileDescriptor.MODE_TRUNCATE | ParcelFileDescriptor.MODE_READ_WRITE);
                    printAdapter.onWrite(new PageRange[]{PageRange.ALL_PAGES}, output, new CancellationSignal(),
                            new PrintDocumentAdapter.WriteResultCallback() {
                                @Override
                                public void onWriteFinished(PageRange[] pages) {
                                    close(output);
                                    emitter.onSuccess(file);
                                }

                                @Override
                                public void onWriteFailed(CharSequence error) {
                                    close(output);
                                    emitter.onError(new IllegalStateException(String.valueOf(error)));
                                }
                            });
                } catch (Exception e) {
                    emitter.onError(e);
                }
            }

            @Override
            public void onLayoutFailed(CharSequence error) {
                emitter.onError(new IllegalStateException(String.valueOf(error)));
            }
        }, null));
    }

    private static void close(ParcelFileDescriptor descriptor) {
        try {
            descriptor.close();
        } catch (Exception ignored) {
            // the file is complete; a failing close loses nothing
        }
    }
}

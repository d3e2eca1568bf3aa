// Stand-in for android-pdf-viewer's PDFView: a scrolling view showing one page drawn by android.graphics.pdf.PdfRenderer.
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.ScrollView;

import com.github.barteksc.pdfviewer.scroll.ScrollHandle;
import com.github.barteksc.pdfviewer.util.FitPolicy;

import java.io.File;

/**
 * Unlike the library's scrolling document view, only the default page is drawn, as one bitmap in a
 * ScrollView; every Configurator option but defaultPage is ignored, so a password-protected file
 * cannot be opened and leaves the view empty.
 */
public class PDFView extends ScrollView {
    private final ImageView page;

    public PDFView(Context context) {
        this(context, null);
    }

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
        page = new ImageView(context);
        page.setAdjustViewBounds(true);
        addView(page, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public Configurator fromFile(File file) {
        return new Configurator(file);
    }

    public class Configurator {
        private final File file;
        private int defaultPage;

        private Configurator(File file) {
            this.file = file;
        }

        public Configurator enableSwipe(boolean b) {
            return this;
        }

        public Configurator swipeHorizontal(boolean b) {
            return this;
        }

        public Configurator enableDoubletap(boolean b) {
            return this;
        }

        public Configurator defaultPage(int index) {
            defaultPage = index;
            return this;
        }

        public Configurator enableAnnotationRendering(boolean b) {
            return this;
        }

        public Configurator password(String password) {
            return this;
        }

        public Configurator scrollHandle(ScrollHandle handle) {
            return this;
        }

        public Configurator enableAntialiasing(boolean b) {
            return this;
        }

        public Configurator spacing(int dp) {
            return this;
        }

        public Configurator pageFitPolicy(FitPolicy policy) {
            return this;
        }

        /** Draws the default page at the screen width; a file that cannot be rendered leaves the view empty. */
        public void load() {
            try (PdfRenderer renderer = new PdfRenderer(ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY));
                 PdfRenderer.Page p = renderer.openPage(defaultPage)) {
                int width = getResources().getDisplayMetrics().widthPixels;
                Bitmap bitmap = Bitmap.createBitmap(width, width * p.getHeight() / p.getWidth(), Bitmap.Config.ARGB_8888);
                bitmap.eraseColor(Color.WHITE);
                p.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
                page.setImageBitmap(bitmap);
            } catch (Exception e) {
                page.setImageDrawable(null);
            }
        }
    }
}

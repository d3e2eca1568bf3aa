// Stand-in for android-pdf-viewer's scroll handle type (only passed as null).
package com.github.barteksc.pdfviewer.scroll;

public interface ScrollHandle {
}

// Stand-in for the lidong android_pdf library's com.lidong.pdf.PDFView (not served). The library's
// renderer is not rebuilt: fileFromLocalStorage downloads the URL into the named file in the cache
// directory on a background thread, then shows it one page at a time with android's PdfRenderer
// (tap the right half for the next page, the left half for the previous one) and calls the
// listeners as the viewer does. A file PdfRenderer cannot open is shown by its name.
package com.lidong.pdf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.pdf.PdfRenderer;
import android.os.Handler;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.lidong.pdf.listener.OnDrawListener;
import com.lidong.pdf.listener.OnLoadCompleteListener;
import com.lidong.pdf.listener.OnPageChangeListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class PDFView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnPageChangeListener pageListener;
    private OnDrawListener drawListener;
    private PdfRenderer renderer;
    private Bitmap page;
    private String message = "";
    private int current, count;

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextSize(16 * getResources().getDisplayMetrics().scaledDensity);
        paint.setColor(Color.DKGRAY);
    }

    public void fileFromLocalStorage(OnPageChangeListener pageListener, final OnLoadCompleteListener loadListener,
                                     OnDrawListener drawListener, final String fileUrl, final String fileName) {
        this.pageListener = pageListener;
        this.drawListener = drawListener;
        final File file = new File(getContext().getCacheDir(), fileName);
        message = file.getName() + " 加载中…";
        invalidate();
        new Thread() {
            @Override
            public void run() {
                try {
                    download(fileUrl, file);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            open(file, loadListener);
                        }
                    });
                } catch (IOException e) {
                    e.printStackTrace();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            message = file.getName() + " 下载失败";
                            invalidate();
                        }
                    });
                }
            }
        }.start();
    }

    private static void download(String fileUrl, File file) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(fileUrl).openConnection();
        try {
            conn.setConnectTimeout(20000);
            conn.setReadTimeout(20000);
            if (conn.getResponseCode() >= 400) {
                throw new IOException("HTTP " + conn.getResponseCode());
            }
            InputStream in = conn.getInputStream();
            OutputStream out = new FileOutputStream(file);
            try {
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) != -1; ) {
                    out.write(buf, 0, n);
                }
            } finally {
                out.close();
                in.close();
            }
        } finally {
            conn.disconnect();
        }
    }

    private void open(File file, OnLoadCompleteListener loadListener) {
        message = file.getName();
        try {
            renderer = new PdfRenderer(ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY));
            count = renderer.getPageCount();
        } catch (Exception | LinkageError e) {
            e.printStackTrace();
            renderer = null;
            count = 0;
        }
        if (loadListener != null) {
            loadListener.loadComplete(count);
        }
        showPage(0);
    }

    private void showPage(int index) {
        if (renderer == null || index < 0 || index >= count) {
            invalidate();
            return;
        }
        PdfRenderer.Page p = renderer.openPage(index);
        int width = Math.max(getWidth(), p.getWidth());
        Bitmap bitmap = Bitmap.createBitmap(width, width * p.getHeight() / p.getWidth(), Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);
        p.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
        p.close();
        page = bitmap;
        current = index;
        if (pageListener != null) {
            pageListener.onPageChanged(index + 1, count);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (page == null) {
            canvas.drawText(message, 20, paint.getTextSize() * 2, paint);
            return;
        }
        float scale = (float) getWidth() / page.getWidth();
        canvas.save();
        canvas.scale(scale, scale);
        canvas.drawBitmap(page, 0, 0, null);
        canvas.restore();
        if (drawListener != null) {
            drawListener.onLayerDrawn(canvas, getWidth(), page.getHeight() * scale, current);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            showPage(event.getX() > getWidth() / 2f ? current + 1 : current - 1);
            performClick();
        }
        return true;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (renderer != null) {
            renderer.close();
            renderer = null;
        }
    }
}

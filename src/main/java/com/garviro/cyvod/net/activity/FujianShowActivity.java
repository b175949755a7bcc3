/*
 * Shows a PDF named by the launching intent. onCreate joins the "url" extra onto a fixed base
 * address, takes a file name from its last segment, and hands both to the PDFView, passing itself
 * as the page-change, load-complete and draw listener. Of those callbacks only loadComplete acts,
 * by showing a toast.
 */
package com.garviro.cyvod.net.activity;

import android.graphics.Canvas;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.garviro.cyvod.net.R;
import com.lidong.pdf.PDFView;
import com.lidong.pdf.listener.OnDrawListener;
import com.lidong.pdf.listener.OnLoadCompleteListener;
import com.lidong.pdf.listener.OnPageChangeListener;

public class FujianShowActivity extends AppCompatActivity implements OnPageChangeListener, OnLoadCompleteListener, OnDrawListener {
    private PDFView pdfView;
    String cyvodurl = "http://www.videoportal.example/";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fujian_show);
        String url = getIntent().getStringExtra("url");
        // Keeps the slash, so "docs/a.pdf" yields "/a.pdf". The extra must be non-null and contain
        // a slash.
        String fileName = url.substring(url.lastIndexOf("/"));
        pdfView = (PDFView) findViewById(R.id.pdfView);

        Log.e("FujianShowActivity","url:"+cyvodurl+url);
        displayFromFile1(cyvodurl+url,fileName);
    }

    public void fileFromLoaclStorage(OnPageChangeListener changeListener,
                                     OnLoadCompleteListener loadCompleteListener,
                                     OnDrawListener onDrawListener,
                                     String fileUrl,
                                     String fileName) {
    }
    private void displayFromFile1(String fileUrl,String fileName) {
        Log.e("FujianShowActivity","fileUrl:"+fileUrl);
        // The three "this" arguments route the view's draw, page and load events back to this
        // activity's callbacks.
        pdfView.fileFromLocalStorage(this, this, this, fileUrl, fileName);
    }

    @Override
    public void onLayerDrawn(Canvas canvas, float pageWidth, float pageHeight, int displayedPage) {

    }

    @Override
    public void onPageChanged(int page, int pageCount) {

    }

    @Override
    public void loadComplete(int nbPages) {
        // nbPages is appended to the fixed text, so a 12-page file shows that text followed by 12.
        Toast.makeText(this,"加载完成"+nbPages,Toast.LENGTH_SHORT).show();
    }
}

/*
 * Draws a ProgressBar with its current progress written as percentage text centred on top, and on
 * every draw hands itself to an attached FileDownloader.
 */
package com.gi.downloadlibrary.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import com.gi.downloadlibrary.DownloadResources;
import com.gi.downloadlibrary.manager.FileDownloader;

public class DownloadProgessBar extends ProgressBar{
	private String label="0%";
	private Paint paint;
	/**
	 * Optional; when set, it receives this bar through setProgressBar at the start of each onDraw,
	 * before the bar paints.
	 */
	private FileDownloader listener;


	public DownloadProgessBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		paint = new Paint();
		paint.setColor(Color.WHITE);
	}

	
	public DownloadProgessBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint = new Paint();
		paint.setColor(Color.WHITE);
	}
	@Override
	protected synchronized void onDraw(Canvas canvas) {
		if(listener!=null){
			listener.setProgressBar(this);
		}
		super.onDraw(canvas);
		
		// The label is rebuilt from getProgress on each draw, so a value given to setLabel is
		// replaced on the next draw; for progress 42 it reads 42%.
		setLabel(getProgress()+"%");
		
		Rect bounds = new Rect();
		paint.getTextBounds(label,0,label.length(), bounds);
		paint.setTextSize(getResources().getDimension(DownloadResources.Ids.resourceId));
		
		
		int x = getWidth() / 2 - bounds.centerX();
		int y = getHeight() / 2 - bounds.centerY();

		canvas.drawText(label, x, y, paint);
		
	}
	
	public void setListener(FileDownloader listener) {
		this.listener = listener;
	}
	
	public void setLabel(String label) {
		this.label = label;
	}
}

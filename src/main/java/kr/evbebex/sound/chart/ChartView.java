/*
 * Draws a line chart of values against model.labels. onDraw sizes the canvas in portrait or
 * landscape from SmartSound's screen settings and derives margins. It then picks how many label
 * positions to show and a rounded vertical maximum, and draws the axes, the curve and the title in
 * that order. setModel() and setValues() must both be called before drawing, and values needs at
 * least as many entries as labels. One Paint is shared by every drawing step, so each step sets
 * the color, stroke width and text size it needs.
 */
package kr.evbebex.sound.chart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Build;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;

import kr.evbebex.sound.SmartSound;
import kr.evbebex.tools.AppHelper;

public class ChartView extends View 
{
	private int width;
    private int height; 
    /**
     * Text and margin multiplier. onDraw sets it to 1.35 in portrait for a 1024 height or one
     * device model, and to baseScale in landscape unless the width is 1024.
     */
    private float scale = 1.0f;
    private final float baseScale = 1.7f;
    private float leftMargin;
    private float rightMargin; 
    private float topMargin; 
    private float bottomMargin; 
    private float density;
    private int unitSize = 0;
    private final Paint paint;
    float[] values;
	ChartModel model;
	private float xStep; 
	private float yStep;
	/**
	 * Index of the last label shown on the x axis; the axis spans 0..xCount.
	 */
	int xCount;
	/**
	 * Top of the y axis after rounding; every value is scaled against it.
	 */
	float yMax;
	/**
	 * Largest value, used to mark its first occurrence in red.
	 */
	float peakValue;
	
    // constructor
    public ChartView(Context context, AttributeSet attrs) 
    {
    	super(context, attrs);
    	
    	DisplayMetrics displayMetrics = getContext().getResources().getDisplayMetrics();
		// Pixels per millimetre, so 254 dpi gives 10; onDraw replaces it when zoom exceeds 1.
		density = displayMetrics.densityDpi / 25.4f;
		
		this.paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    }

    // X, Y축 그리기
    private void drawAxes(Canvas canvas) 
    { 
        // Vertical grid lines and labels go at every index while xCount is under 14, otherwise at
        // every tenth. Horizontal lines go at each integer while yMax is at most 15, otherwise at
        // multiples of 5.
        int i; 
        
        this.paint.setStrokeWidth(1);
        this.paint.setTextSize(2.2f * density * scale);
        
        for (i = 0; i < xCount + 1; i++) { 
        	if (xCount < 14 || i % 10 == 0) {
	               paint.setColor(Color.GRAY);
	               canvas.drawLine(leftMargin + i * xStep, topMargin, leftMargin + i * xStep,
	                                  height - bottomMargin, paint);
	                paint.setColor(Color.BLACK);
	               canvas.drawText(model.labels[i], leftMargin + i * xStep 
	                        - paint.measureText(model.labels[i]) / 2,
	                           height - bottomMargin + 2.5f * density * scale, paint); 
        	}
        } 
        
        if(!model.xTitle.equals("")) {
        	canvas.drawText(model.xTitle, 
	    			(width - this.paint.measureText(model.xTitle)) / 2,
	    			height - this.bottomMargin + 5 * density * scale, this.paint); 
        }
        
        for (i = 1; i < yMax + 1; i++) { 
        	if (yMax <= 15 || i % 5 == 0) {
        		paint.setColor(Color.GRAY);
            	canvas.drawLine(leftMargin, height - bottomMargin - i * yStep, 
                           width - rightMargin, height - bottomMargin - i * yStep, paint);
            	
                paint.setColor(Color.BLACK);
               canvas.drawText(Integer.toString(i), leftMargin - 
                        paint.measureText(Integer.toString(i)) - density, 
                            height - bottomMargin - i * yStep + .5f * density * scale, paint); 
        	}
        } 
        
        if(!model.yTitle.equals("")) {
        	canvas.save();
        	// Rotating by -90 about a point left of the axis makes the y title read bottom to top.
        	canvas.rotate(-90,leftMargin / 2.5f ,height / 2);
        	//the text that needs to be rotated
        	canvas.drawText(model.yTitle,leftMargin / 2.6f ,height / 2 + 2 * 0.1f * density,paint);
        	canvas.restore();
        }

    }
    
    // 파형 그리기
    private void drawWaveform(Canvas canvas) 
    { 
        // Each bar height is the value as a share of yMax times the plot height: value 30 with
        // yMax 60 and a 400 px plot gives 200 px. The line starts at the chart origin, so the
        // first segment rises from the axis.
        int i; 
        float prevX = leftMargin;
        float prevY = height - bottomMargin;
        float curX, curY; 
        float barHeight;
        boolean first = true;
        paint.setStrokeWidth(2);   
        this.paint.setColor(Color.BLUE);
        
        i = 0;
        while (i <= xCount) { 
        	barHeight = values[i] * 100 / yMax;
        	barHeight = (height - bottomMargin - topMargin) * barHeight / 100;
        	
        	// Only the first index holding peakValue gets the red label and the vertical marker.
        	if(values[i] == peakValue && first)
        	{
        		first = false;
                this.paint.setColor(Color.RED);
                paint.setTextSize(2.5f * density * scale);
                canvas.drawText(model.labels[i], leftMargin + i * xStep 
                        - paint.measureText(model.labels[i]) / 2,
                		height - bottomMargin - barHeight - density, paint); 
                canvas.drawLine(leftMargin + i * xStep, height - bottomMargin - barHeight, leftMargin + i * xStep,
                		height - bottomMargin, this.paint);
                this.paint.setColor(Color.BLUE);
        	}
            
        	curX = leftMargin + i * xStep;
        	curY = height - bottomMargin - barHeight;
        	canvas.drawLine(prevX, prevY, curX, curY, paint); 
        	prevX = curX;
        	prevY = curY;
            i++; 
        }

        // The axis lines are drawn last so they sit over the curve.
        this.paint.setColor(Color.BLACK);
        canvas.drawLine(leftMargin, height - bottomMargin, leftMargin, topMargin, paint);
        canvas.drawLine(leftMargin, height - bottomMargin, width - rightMargin, height - bottomMargin, paint);
    } 
    
    private void drawTitle(Canvas canvas)
    {
       	paint.setTextSize(3.2f * density * scale);
       	// The bracketed title is centered horizontally, with its baseline lifted above topMargin
       	// by the width of an M.
       	canvas.drawText("[ " + model.title + " ]", (this.width - this.paint.measureText("[ " + model.title + " ]")) / 2,
       														topMargin - this.paint.measureText("M"), this.paint);    	
    }
    
    void setModel(ChartModel model)
    {
    	this.model = model;
    }

    void setValues(float[] values)
    {
    	this.values = values;
    }
    
    @Override 
    public void onDraw(Canvas canvas) {
    	
    	// Portrait layout is used unless a large screen has a zoom outside 0 < zoom < 150. In
    	// portrait, width takes the shorter canvas side and height the longer one.
    	if(!SmartSound.largeScreen || (SmartSound.zoom < 150 && SmartSound.zoom > 0)) {
        	width = Math.min(canvas.getWidth(), canvas.getHeight());
        	height = Math.max(canvas.getWidth(), canvas.getHeight());
    		if(height == 1024 || android.os.Build.MODEL.equals("Nexus 7")) {
    			scale = 1.35f;
    		}
    		unitSize = AppHelper.computeUnitSize(false, width, height, SmartSound.largeScreen);
    		topMargin = unitSize;
    		bottomMargin = unitSize * 3;
    	} else {
    		width = Math.max(canvas.getWidth(), canvas.getHeight());
        	height = Math.min(canvas.getWidth(), canvas.getHeight());
        	if(width != 1024) {
                scale = baseScale;
    		}
        	unitSize = AppHelper.computeUnitSize(true, width, height, SmartSound.largeScreen);
    		topMargin = unitSize * 1.5f;
    		
    		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
    			bottomMargin = unitSize * 2.5f;
    		} else {
    			bottomMargin = unitSize * 3.2f;
    		}
    	}
    	if(SmartSound.zoom > 1) {
        	density = Math.max(width, height) / SmartSound.zoom;
    	}
		leftMargin = 8 * density * scale; 
        rightMargin = 3 * density * scale;
        
        // Finds the last positive value at index 1 or above; if there is none, xCount stays at the
        // last label index.
        xCount = model.labels.length - 1;
        for(int i = model.labels.length - 1; i > 0; i--) {
        	if(values[i] > 0) {
        		xCount = i;
        		break;
        	}
        }
        // Pads the range: 5 becomes 7, while 23 becomes 25/10*10+10 = 30; the clamp below keeps
        // the result within the labels.
        if(xCount < 10) {
        	xCount = xCount + 2;
        } else {
        	xCount = (xCount + 2) / 10 * 10 + 10;
        }
        if(xCount > model.labels.length - 1) {
        	xCount = model.labels.length - 1;
        }
        
        yMax = 0;
        for(int i = 0; i < values.length; i++) {
        	if(values[i] > yMax) {
        		peakValue = values[i];
        		yMax = values[i];
        	}
        }
        // Rounds the maximum up: below 8 gives 10, below 12 gives 15, 47 gives 60, and 97 gives
        // 110, which is then capped to 100.
        if(yMax < 8) {
        	yMax = 10;
        } else if(yMax < 12) {
        	yMax = 15;
        } else {
        	yMax = (int)((yMax + 3) / 10) * 10 + 10;
        }
        if(yMax >= 100) {
        	yMax = 100;
        }
    	
        // Pixels per label step and per y unit across the plot area.
        xStep = (width - leftMargin - rightMargin) / xCount; 
    	yStep = (height - topMargin - bottomMargin) / yMax;
    	
        drawAxes(canvas);
        drawWaveform(canvas);
        drawTitle(canvas);
   }
}

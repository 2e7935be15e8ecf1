package com.belroren.mcommons.image.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import app.mobile.commons.imageloading.draw.DrawItem;
import app.mobile.commons.imageloading.fragment.PhotoEditFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Custom view that wrap a canvas view so user can drawn over an image.
 */
public class CanvasView extends View{

	/**
	 * UNKNOWN still consumes touches but draws nothing and skips the redraw.
	 */
	public enum Mode{
		UNKNOWN,
		DRAW,
		TEXT
	}

	public enum Drawer{
		ARROW,
		PEN,
		LINE,
		RECTANGLE,
		CIRCLE,
		ELLIPSE
	}

	/**
	 * Listener of the text insertion on the canvas.
	 */
	public interface TextInsertListener{
	}

	// Bitmap used as canvas background.
	public Bitmap backgroundBitmap = null;
	// All path to draw
	public List<DrawItem> paths = new ArrayList<>();
	// Current path index
	public int pathIndex = 0;
	// Set what user can do.
	public Mode mode = Mode.DRAW;
	// What kind of graphics user is drawing right now.
	public Drawer drawer = Drawer.PEN;
	// True if user touched the screen and is drawing path.
	public boolean drawing = false;
	// Current paint style to used for paths.
	public Paint.Style paintStyle = Paint.Style.STROKE;
	// Current paint color used.
	// The default color for the paint.
	public int paintColor = Color.RED;
	// Cap style of paint.
	public Paint.Cap strokeCap = Paint.Cap.ROUND;
	// Text render while drawing text.
	public String text = "";
	// Font family to use while text is draw.
	public Typeface fontFamily = Typeface.DEFAULT;
	// Current font family size.
	public float fontSize = 16 * 2f;
	// Text align.
	public Paint.Align textAlign = Paint.Align.LEFT;
	// Background color of text
	public int textBackgroundColor;
	// Start x position. Used when type text.
	public float startX = 0;
	// Start y position. Used when type text.
	public float startY = 0;
	// When user put a text, listener can interact
	public TextInsertListener textInsertListener;

	/**
	 * Every constructor calls initPaths, so paths always starts with one empty path and pathIndex
	 * 1.
	 */
	public CanvasView(Context context){
		super(context);
		initPaths();
	}

	public CanvasView(Context context, AttributeSet attrs){
		super(context, attrs);
		initPaths();
	}

	public CanvasView(Context context, AttributeSet attrs, int defStyleAttr){
		super(context, attrs, defStyleAttr);
		initPaths();
	}

	/**
	 * A new Paint is built for each path, so later setting changes never alter paths already
	 * drawn. Text mode forces FILL with width 0, and alpha is always 255 whatever paintColor's
	 * alpha is.
	 */
	public final Paint buildPaint(){
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setStyle(paintStyle);
		paint.setStrokeWidth(6);
		paint.setStrokeCap(strokeCap);
		paint.setStrokeJoin(Paint.Join.MITER);
		if(mode == Mode.TEXT){
			paint.setTypeface(fontFamily);
			paint.setTextSize(fontSize);
			paint.setTextAlign(textAlign);
			paint.setStyle(Paint.Style.FILL);
			paint.setStrokeWidth(0);
		}
		paint.setColor(paintColor);
		paint.setShadowLayer(0, 0, 0, paintColor);
		paint.setAlpha(0xff);
		return paint;
	}

	/**
	 * The start position is reset only while a stroke is in progress, so a text position set by a
	 * tap is kept.
	 */
	public final void endStroke()
	{
		if(drawing)
		{
			startY = startX = 0;
			drawing = false;
		}
	}

	public final void initPaths()
	{
		paths.add(new DrawItem.PathItem(buildPaint(), new Path()));
		pathIndex++;
	}

	/**
	 * The current path sits at pathIndex - 1; this needs pathIndex >= 1, which initPaths
	 * guarantees.
	 */
	private Path getCurrentPath()
	{
		return paths.get(pathIndex - 1).getPath();
	}

	/**
	 * Only paths[0..pathIndex) are visible. Adding below the end overwrites slot pathIndex and
	 * drops the rest: with size 5 and pathIndex 2, slot 2 is replaced, pathIndex becomes 3 and two
	 * removals leave size 3.
	 */
	public final void addPath(DrawItem path)
	{
		if(pathIndex == paths.size())
		{
			paths.add(path);
			pathIndex++;
		}
		else
		{
			// Replace the path at the current index and drop the ones after it.
			paths.set(pathIndex,path);
			int previewLength = ++pathIndex;
			int length = paths.size();
			for(int i = previewLength ; i < length ; i++)
			{
				// Removes at the same index each time, because the list shifts down after every
				// removal.
				paths.remove(pathIndex);
			}
		}
	}

	public Bitmap getBitmap()
	{
		// Turning the cache off and on again discards the old cache. The copy is taken so the
		// caller does not hold the view's cache bitmap.
		setDrawingCacheEnabled(false);
		setDrawingCacheEnabled(true);
		return Bitmap.createBitmap(getDrawingCache());
	}

	public String getText(){
		return text;
	}

	@Override
	public void onDraw(Canvas canvas){
		super.onDraw(canvas);
		if(backgroundBitmap != null){
			canvas.drawBitmap(backgroundBitmap, 0, 0, null);
		}
		// Entries at pathIndex and beyond are kept in the list but not drawn.
		for(int x = 0; x < pathIndex; x++){
			paths.get(x).draw(canvas);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event){
		int action = event.getAction();
		switch(action){
			case MotionEvent.ACTION_DOWN:
				switch(mode)
				{
					case DRAW:
					{
						Path path = new Path();
						startX = event.getX();
						startY = event.getY();
						path.moveTo(startX, startY);
						addPath(new DrawItem.PathItem(buildPaint(), path));
						drawing = true;
					}
					break;
					case TEXT:
					{
						startX = event.getX();
						startY = event.getY();
						int left = (int)startX;
						int top = (int)startY;
						// Text mode requires textInsertListener to be a PhotoEditFragment; any
						// other listener fails here.
						PhotoEditFragment fragment = (PhotoEditFragment)textInsertListener;
						fragment.textInserting = true;
						fragment.textInputView.setVisibility(View.VISIBLE);
						// Keep the text input inside the canvas bounds.
						Rect rect = new Rect(fragment.canvasView.getLeft(), fragment.canvasView.getTop(), fragment.canvasView.getRight(), fragment.canvasView.getBottom());
						int width = fragment.textInputView.getWidth();
						int height = fragment.textInputView.getHeight();
						// Text input position is in parent coordinates and is clamped to the
						// canvas. With canvas left 10, right 510, input width 100 and a touch at x
						// 450: 460 + 100 > 510, so textX becomes 410 and startX 400.
						int textX = rect.left + left;
						if(textX + width > rect.right){
							textX = rect.right - width;
							// startX stays relative to the canvas, unlike textX.
							fragment.canvasView.setStartX(rect.width() - width);
						}
						int textY = rect.top + top;
						if(textY + height > rect.bottom){
							textY = rect.bottom - height;
							fragment.canvasView.setStartY(rect.height() - height);
						}
						fragment.textInputView.setTranslationX(textX);
						fragment.textInputView.setTranslationY(textY);
					}
					break;
				}
				break;
			case MotionEvent.ACTION_MOVE:{
				float x = event.getX();
				float y = event.getY();
				switch(mode){
					case DRAW:
						if(drawing){
							Path path = getCurrentPath();
							switch(drawer){
								case ARROW:{
									float width = x - startX;
									float height = y - startY;
									// Every shape except PEN resets the path on each move, so only
									// the latest shape from the start point remains.
									path.reset();
									path.moveTo(startX, startY);
									path.lineTo(x, y);
									// The arrowhead lines end at 95% along the shaft, offset by 5%
									// across it: from (0,0) to (100,0) they run to (95,-5) and
									// (95,5).
									float f = 0.95f;
									float f2 = 0.05f;
									float x3 = startX + (f * width) + (f2 * height);
									float y3 = startY + (f * height) - (f2 * width);

									path.moveTo(x3, y3);
									path.lineTo(x, y);

									float x4 = startX + (f * width) - (f2 * height);
									float y4 = startY + (f2 * width) + (f * height);
									path.lineTo(x4, y4);
								}
								break;
								case PEN:
									path.lineTo(x, y);
									break;
								case LINE:
									path.reset();
									path.moveTo(startX, startY);
									path.lineTo(x, y);
									break;
								case RECTANGLE:{
									// Sorted so a drag in any direction gives a rectangle with
									// left <= right and top <= bottom.
									float rleft = startX > x ? x : startX;
									float rright = startX < x ? x : startX;
									float rtop = startY > y ? y : startY;
									float rbottom = startY < y ? y : startY;
									path.reset();
									path.addRect(rleft, rtop, rright, rbottom, Path.Direction.CCW);
								}
								break;
								case CIRCLE:{
									float left = startX > x ? x : startX;
									float right = startX < x ? x : startX;
									float top = startY > y ? y : startY;
									float bottom = startY < y ? y : startY;
									float width1 = right - left;
									float height1 = bottom - top;
									// The radius is half the longer side, so for a 100x40 drag the
									// circle has radius 50 and extends past the shorter sides.
									float radius = width1 < height1 ? height1 / 2f : width1 / 2f;
									float centerX = left + width1 / 2f;
									float centerY = top + height1 / 2f;
									path.reset();
									path.addCircle(centerX, centerY, radius, Path.Direction.CCW);
								}
								break;
								case ELLIPSE:{
									RectF oval = new RectF(startX, startY, x, y);
									path.reset();
									path.addOval(oval, Path.Direction.CCW);
								}
								break;
							}
						}
						break;
				}
			}
			break;
			case MotionEvent.ACTION_UP:
				endStroke();
				break;
		}
		// Touches are consumed in every mode; only the redraw is skipped for UNKNOWN.
		if(mode != Mode.UNKNOWN){
			invalidate();
		}
		return true;
	}

	/**
	 * Set the current drawer.
	 * @param value Pencil to use.
	 */
	public void setDrawer(Drawer value){
		drawer = value;
	}

	/**
	 * Set the FontFamily to use when user creates a text on the canvas.
	 * @param value FontFamily to set.
	 */
	public void setFontFamily(Typeface value){
		fontFamily = value;
	}

	/**
	 * Set the font size used while create a text.
	 * @param value Size of the font.
	 */
	public void setFontSize(float value){
		// A negative size falls back to 32, the same as the field default; 0 is accepted.
		fontSize = (value >= 0) ? value : 16 * 2f;
	}

	/**
	 * Set the action the canvas can do.
	 * @param value Mode to use.
	 */
	public void setMode(Mode value){
		mode = value;
	}

	/**
	 * Set the TextInsertListener used while create a text on canvas.
	 * @param listener Listener to set.
	 */
	public void setOnTextInsertListener(TextInsertListener listener){
		textInsertListener = listener;
	}

	/**
	 * Set the paint color.
	 * @param value Color to use.
	 */
	public void setPaintStrokeColor(int value){
		paintColor = value;
	}

	public void setStartX(float value)
	{
		startX = value;
	}

	public void setStartY(float value)
	{
		startY = value;
	}

	/**
	 * Set the text used when create a text on canvas.
	 * @param value Text to user.
	 */
	public void setText(String value){
		text = value;
	}

	/**
	 * Set the background color for the text to put on canvas.
	 * @param value Color of the text background.
	 */
	public void setTextBackgroundColor(int value){
		textBackgroundColor = value;
	}
}

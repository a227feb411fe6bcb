/*
 * Stand-in for com.google.android.maps.MapView (Google Maps for Android v1), written for this
 * app's callers only. No map is rendered (no tiles): a plain light background with the overlays
 * drawn over it in order. Centre, zoom and projection are real Web Mercator; a tap goes to the
 * overlays from last to first, a drag moves the map, and the built-in zoom controls are two
 * buttons drawn at the bottom right. No API key is needed.
 */
package com.google.android.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class MapView extends ViewGroup {

	static final int MIN_ZOOM = 1;
	static final int MAX_ZOOM = 21;

	private static final int BACKGROUND_COLOR = 0xFFF2EFE9;

	private final List<Overlay> overlays = new ArrayList<Overlay>();
	private MapController controller;
	private Projection projection;

	private GeoPoint center = new GeoPoint(0, 0);
	private int zoom = MIN_ZOOM;

	private boolean traffic;
	private boolean satellite;
	private boolean streetView;
	private boolean builtInZoomControls;

	private int touchSlop;
	private float downX;
	private float downY;
	private float lastX;
	private float lastY;
	private boolean dragging;

	private Paint controlPaint;
	private Paint controlTextPaint;

	public MapView(Context context, AttributeSet attrs) {
		// No check on the context here; the real MapView throws IllegalArgumentException unless it
		// is created inside a MapActivity.
		super(context, attrs);
		init();
	}

	public MapView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	/** The key is not needed here and is not kept. */
	public MapView(Context context, String apiKey) {
		super(context);
		init();
	}

	private void init() {
		setWillNotDraw(false);
		setClickable(true);
		controller = new MapController(this);
		projection = new Projection(this);
		touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();

		controlPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		controlTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		controlTextPaint.setColor(Color.DKGRAY);
		controlTextPaint.setTextAlign(Paint.Align.CENTER);
	}

	public MapController getController() {
		return controller;
	}

	/** The overlays, drawn in list order (the last on top) and offered taps last first. */
	public List<Overlay> getOverlays() {
		return overlays;
	}

	/** The projection of this map; it follows later moves and zooms. */
	public Projection getProjection() {
		return projection;
	}

	public GeoPoint getMapCenter() {
		return center;
	}

	public int getZoomLevel() {
		return zoom;
	}

	/** Kept only: there is no traffic layer here. */
	public void setTraffic(boolean on) {
		traffic = on;
		invalidate();
	}

	/** Kept only: there is no satellite imagery here. */
	public void setSatellite(boolean on) {
		satellite = on;
		invalidate();
	}

	/** Kept only: there is no street view layer here. */
	public void setStreetView(boolean on) {
		streetView = on;
		invalidate();
	}

	/** Shows or hides the zoom in / zoom out buttons. */
	public void setBuiltInZoomControls(boolean on) {
		builtInZoomControls = on;
		invalidate();
	}

	/** Used by MapController. */
	void moveTo(GeoPoint point) {
		center = point;
		invalidate();
	}

	/** Used by MapController; returns the level after clamping. */
	int zoomTo(int zoomLevel) {
		zoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoomLevel));
		invalidate();
		return zoom;
	}

	/** The width the projection uses: the view's, or the display's before the first layout. */
	int mapWidth() {
		if (getWidth() > 0) {
			return getWidth();
		}
		return getResources().getDisplayMetrics().widthPixels;
	}

	/** The height the projection uses: the view's, or the display's before the first layout. */
	int mapHeight() {
		if (getHeight() > 0) {
			return getHeight();
		}
		return getResources().getDisplayMetrics().heightPixels;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		measureChildren(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() != View.GONE) {
				child.layout(0, 0, child.getMeasuredWidth(), child.getMeasuredHeight());
			}
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(BACKGROUND_COLOR);
		// A copy, so an overlay may change the list while it draws.
		List<Overlay> toDraw = new ArrayList<Overlay>(overlays);
		for (Overlay overlay : toDraw) {
			overlay.draw(canvas, this, false);
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		// Drawn whenever they are enabled; the real MapView shows its zoom controls only for a
		// while after the map is touched.
		if (builtInZoomControls) {
			drawControl(canvas, zoomInRect(), "+", zoom < MAX_ZOOM);
			drawControl(canvas, zoomOutRect(), "-", zoom > MIN_ZOOM);
		}
	}

	private void drawControl(Canvas canvas, RectF rect, String label, boolean enabled) {
		controlPaint.setStyle(Paint.Style.FILL);
		controlPaint.setColor(enabled ? 0xE0FFFFFF : 0x90FFFFFF);
		canvas.drawRect(rect, controlPaint);
		controlPaint.setStyle(Paint.Style.STROKE);
		controlPaint.setColor(Color.GRAY);
		canvas.drawRect(rect, controlPaint);
		controlTextPaint.setTextSize(rect.height() * 0.7f);
		controlTextPaint.setAlpha(enabled ? 255 : 100);
		canvas.drawText(label, rect.centerX(), rect.centerY() + rect.height() * 0.25f,
				controlTextPaint);
	}

	/** Side of a zoom button, and its gap to the edges, in pixels. */
	private float controlSize() {
		DisplayMetrics dm = getResources().getDisplayMetrics();
		return 40 * dm.density;
	}

	private RectF zoomInRect() {
		float size = controlSize();
		float gap = size / 4;
		float right = getWidth() - gap;
		float bottom = getHeight() - gap;
		return new RectF(right - size, bottom - size, right, bottom);
	}

	private RectF zoomOutRect() {
		float size = controlSize();
		float gap = size / 4;
		float right = getWidth() - gap - size - gap;
		float bottom = getHeight() - gap;
		return new RectF(right - size, bottom - size, right, bottom);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled()) {
			return false;
		}
		float x = event.getX();
		float y = event.getY();
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = x;
			downY = y;
			lastX = x;
			lastY = y;
			dragging = false;
			return true;
		case MotionEvent.ACTION_MOVE:
			if (!dragging && (Math.abs(x - downX) > touchSlop || Math.abs(y - downY) > touchSlop)) {
				dragging = true;
				if (getParent() != null) {
					getParent().requestDisallowInterceptTouchEvent(true);
				}
			}
			if (dragging) {
				// The point that was under the finger follows it.
				moveTo(projection.fromPixels(Math.round(mapWidth() / 2f - (x - lastX)),
						Math.round(mapHeight() / 2f - (y - lastY))));
				lastX = x;
				lastY = y;
			}
			return true;
		case MotionEvent.ACTION_UP:
			if (!dragging) {
				tap(x, y);
			}
			dragging = false;
			return true;
		case MotionEvent.ACTION_CANCEL:
			dragging = false;
			return true;
		default:
			return true;
		}
	}

	/** A tap: a zoom button, else the overlays from last to first until one takes it. */
	private void tap(float x, float y) {
		if (builtInZoomControls) {
			if (zoomInRect().contains(x, y)) {
				controller.zoomIn();
				return;
			}
			if (zoomOutRect().contains(x, y)) {
				controller.zoomOut();
				return;
			}
		}
		GeoPoint p = projection.fromPixels(Math.round(x), Math.round(y));
		List<Overlay> toAsk = new ArrayList<Overlay>(overlays);
		for (int i = toAsk.size() - 1; i >= 0; i--) {
			if (toAsk.get(i).onTap(p, this)) {
				break;
			}
		}
	}
}

package com.bridalio.matrixscreensaver;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.widget.ImageView;
import android.widget.LinearLayout;

public class MatrixCharView extends ImageView {

	private int gridX;

	private int gridY;

	// tells us if it's the head
	private boolean lit = false;

	// the length of the trail
	private int trailLength = 1;

	// the current "fadeness" level (so we can adjuster color over time automatically)
	private int fadeLevel = 0;

	// time a placed character is held before it starts to fade
	private int delay;

	private final int maxDelay = 3;

	private MatrixCharView nextCell = null;
	
	private Context context;

	public MatrixCharView(Context context) {
		super(context);
		this.context = context;

		// Fully transparent until the cell is first activated.
		setImageAlpha(0x0);
	}
	
	/**
	 * Uses the column's character for this cell if one is still unused, otherwise a random glyph.
	 * The trail length sets how many fade steps follow.
	 */
	private void activate(int trail, MatrixColumn column) {
		int intendedIndex = column.findIndex(gridX, gridY);
		int optimalCharacter = -1;
		if (intendedIndex != -1) { 
			optimalCharacter = column.takeChar(intendedIndex);
		}
		setImageAlpha(0xff);
		setRandomChar(optimalCharacter);
		trailLength = trail;
		fadeLevel = trailLength;
		lit = true;
		tintHead();
	}
	
	private void tintFaded() {
		setColorFilter(MatrixRain.getColor(0), PorterDuff.Mode.MULTIPLY);
	}

	private void tintHead() {
		setColorFilter(MatrixRain.getColor(1), PorterDuff.Mode.MULTIPLY);
	}
	
	private void deactivate() {
		lit = false;
		tintFaded();
	}

	private void setRandomChar(int resId) {
		// -1 picks a random glyph from 28 with no hold. A given id is held for getCycleLength()
		// before fading.
		if (resId == -1) {
			setImageDrawable(getResources().getDrawable(
			 MatrixRain.getGlyphDrawable(MatrixRain.random.nextInt(28))));
			delay = 0;
		} else {
			setImageDrawable(getResources().getDrawable(resId));
			delay = MatrixRain.getCycleLength();
		}
		tintFaded();
	}

	public void reset() {
		trailLength = 1;
		fadeLevel = trailLength;
		lit = false;
	}

	public void setGridPosition(int x, int y, int w, int h, MatrixCharView nextCell) {
		// remember the grid position
		this.gridX = x;
		this.gridY = y;

		this.nextCell = nextCell;

		// no hold delay until a character is placed
		this.delay = 0;

		this.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
	}
	
	public void activateRandomly(MatrixColumn optimalPath) {
		// With trail length 20: minTrail = ceil(3.0) = 3, and the result lies in 3..19. The trail
		// length must be at least 2, since nextInt needs a positive bound.
		int minTrail = (int) Math.ceil(MatrixRain.getTrailLength() * .15f);
		activate(minTrail + MatrixRain.random.nextInt(MatrixRain.getTrailLength() - minTrail),
				optimalPath);
	}

	public void advanceFade(MatrixColumn optimalPath) {
		// A fade level of 0 means the cell is fully transparent.
		if (fadeLevel == 0)
			return; // skip because it won't change anything

		if (delay > 0) {
			// The hold counts down by refresh time. When it ends, the cell takes the faded tint
			// and fading starts on the next tick.
			delay -= MatrixRain.getRefreshTime();
			if (delay <= 0) { 
				delay = 0;
				deactivate();
			}
			return;
		}

		fadeLevel = fadeLevel > 0 ? (fadeLevel - 1) : 0;
		// Alpha falls linearly: trail 10 at fade level 4 gives 4/10*255 = 102.
		setImageAlpha((int)((fadeLevel/(float)trailLength)*255));
		
		// 1 in 10 chance of changing a character
		if (MatrixRain.random.nextInt(10) == 3) {
			setRandomChar(-1);
		}

		// the head hands the lead to the next cell, skipping one that is still held
		if (lit) {
			deactivate();
			MatrixCharView next = nextCell;
			if (next != null) {
				// Only one held cell is skipped; if it is last in the column, the trail ends here.
				if ((next.delay > 0)) {
					if (next.nextCell != null) {
						next = next.nextCell;
					} else {
						return;
					}
				}
				next.activate(trailLength, optimalPath);
			}
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}

}

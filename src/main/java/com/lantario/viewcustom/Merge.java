/*
 * Plays a power-up merge animation drawn straight onto a canvas, then hands over to a
 * PowerUpResult screen. The constructor loads one avatar, frame, square and shine bitmap per
 * selected monster, plus the full-size image of the base monster and of the optional second
 * monster. onDraw then runs a frame-by-frame state machine: level picks the phase, and delay is
 * that phase's sub-state or frame counter. Each phase calls invalidate to request the next frame.
 * The Paint arrays carry each element's alpha from frame to frame and phase to phase, so they are
 * shared state. A tap, a caught exception or reaching level 4 calls goNextView.
 */
package com.lantario.viewcustom;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.view.View;

import com.lantario.monter.MonterActivity;
import com.lantario.monter.R;
import com.lantario.object.ObjMonter;
import com.lantario.utils.CustomExceptionHandler;
import com.lantario.utils.Logger;
import com.lantario.utils.Utils;

import java.util.ArrayList;

/**
 * Suppresses the lint warning for allocations inside onDraw; the drawing methods create Matrix,
 * Point and resized Bitmap objects on many frames.
 */
@SuppressLint("DrawAllocation")
public class Merge extends View {	
	/**
	 * level selects the phase, delay is its sub-state or counter, number is how many grid monsters
	 * have started fading, create marks whether the first-frame setup has run, and mX/mY anchor
	 * the grid.
	 */
	int count, level, number, delay, countAlpha, create, mX, mY, finish, finish2;	
	/**
	 * mXaV/mYaV centre monterFull on the quarter point of the view; adding a quarter of the view
	 * size later centres it on the view itself.
	 */
	int mXaV, mYaV, iCurStep, countMinAlpha, countMaxAlpha;	
	/**
	 * mXaV2/mYaV2 do the same for monterFull2.
	 */
	float mXaV2,mXaV3;
	float mYaV2,mYaV3;
	
	private ArrayList<ObjMonter> listMonterChange;
	
	ObjMonter mObjMonterBase;
	ObjMonter monter2;
	Context context;	
	/**
	 * One entry per selected monster, indexed like listMonterSelect.
	 */
	Bitmap[] square, monter, border, shine;
	Bitmap bang, shine240, light, shadow;
	Bitmap monterFull, monterFull2, while_bg;
	/**
	 * squarePaints[i] holds the alpha of square i and later of shine i. monterPaints has an extra
	 * slot, monterPaints[count], for shine240. monterPaints[0] also drives the white background
	 * fade.
	 */
	Paint[] squarePaints, monterPaints;
	/**
	 * Current top-left corner of each square while it rises.
	 */
	Point[] squarePositions;
	Point[] cp1, cp2;
	/**
	 * One angle per shine, plus a last slot for shine240.
	 */
	float[] rotationAngles;
	/**
	 * Horizontal and vertical offset of each shine's pivot; it starts at twice the shine size and
	 * shrinks by 5 per frame.
	 */
	float max[], max2[];
	Point[] squareTargets;
	
	/**
	 * Scale of shine240; it starts at 0, so shine240 is invisible until phase 3 grows it.
	 */
	float scale;
	Matrix matrix;
	
	/**
	 * count must be at least 1 and no more than listMonterSelect.size(), since indices count-1 and
	 * 0..count-1 are read. A loading failure is logged and calls goNextView, but construction
	 * still finishes.
	 */
	public Merge(ObjMonter mObjMonterBase, ObjMonter mObjMonterBase2,Context _context, ArrayList<ObjMonter> listMonterSelect, ArrayList<ObjMonter> listMonterChange, int count) {
		super(_context);	
		MonterActivity.cleanupView(MonterActivity.mLLMain);
		context = _context;
		
		// Copies the caller's list so that the clear in goNextView empties only this copy.
		this.listMonterChange = new ArrayList<ObjMonter>();
		this.listMonterChange.addAll(listMonterChange);
		
		this.mObjMonterBase = mObjMonterBase;
		this.monter2 = mObjMonterBase2;
		if(listMonterSelect != null){
			int sumMonster = listMonterSelect.size();	
		}
		this.count = count;	
	    Logger.error("", "count=" + this.count);
		create = 0;
		Utils.googleAnalyticsScreen(this, "6_3_1 [Monster] Power Up");
		// Sets the process-wide handler used by any thread that has no uncaught-exception handler
		// of its own.
		Thread
				.setDefaultUncaughtExceptionHandler(new CustomExceptionHandler(
						context, "Merge"));
		countAlpha = 1;
		squarePaints = new Paint[count];
		monterPaints = new Paint[count + 1];
		square = new Bitmap[count];
		monter = new Bitmap[count];
		border = new Bitmap[count];
		shine = new Bitmap[count];
		
		try {
			shine240 = Utils.getBitmap(R.drawable.shine240);
			bang = Utils.getBitmap(R.drawable.bang2);
			while_bg = Utils.getBitmap(R.drawable.while_bg);
			squarePositions = new Point[count];
			cp1 = new Point[count];
			cp2 = new Point[count];
			rotationAngles = new float[count + 1];
			max = new float[count];
			max2 = new float[count];
			squareTargets = new Point[count];
			
			double intResultSize = Utils.getResizedSize();
			// Keeps the digits before the decimal point of the rounded size, e.g. 123.6 rounds to
			// 124, prints as "124.0" and yields 124.
			String strResult = String.valueOf((double)Math.round(intResultSize));
			int indexPoint = strResult.indexOf(".");
			
			int IndexResizedValue = Utils.getInt(strResult.substring(0, indexPoint));
			monterFull = Utils.getResizedBitmapFull(mObjMonterBase.getmAvataFull(),IndexResizedValue,IndexResizedValue);
			// With no second monster, the base image stands in for it, so the final phase shows
			// the same monster.
			if(mObjMonterBase2 != null) monterFull2 = Utils.getResizedBitmapFull(mObjMonterBase2.getmAvataFull(),IndexResizedValue,IndexResizedValue);
			else  monterFull2 = monterFull; 
					
			// A missing image calls goNextView, but the per-monster loading below still runs.
			if(monterFull == null || monterFull2 == null || shine240 == null || bang == null || while_bg == null){
				Logger.error("", "Exception=" + "NULLLLL");
				goNextView();
			}
			
			for (int i = 0; i < this.count; i++) {
				square[i] = Utils.getBitmap(R.drawable.square);		
				monter[i] = Utils.getResizedBitmap(listMonterSelect.get(i).getmAvata());
				border[i] = BitmapFactory.decodeResource(getResources(),Utils.getFrameMonterSmall(listMonterSelect.get(i).getmElement()));
				shine[i] = Utils.getBitmap(R.drawable.shine);
				// Every shine's offset starts at twice the size of shine[0].
				max[i] = shine[0].getWidth() * 2;
				max2[i] = shine[0].getHeight() * 2;
			}
		} catch (Exception e) {
			Logger.error("", "Exception=" + e.getMessage());
			goNextView();
		}
		// Tapping the view skips straight to the result screen.
		this.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
		      goNextView();
			}
		});
	}
	
	/**
	 * Without a second monster, passes the list copied in the constructor with mode 1. With one,
	 * passes a new list holding only monter2 with mode 2 and empties the copy. Reached from a tap,
	 * from any caught error and from phase 4.
	 */
	private void goNextView(){
		if(monter2 == null){
			PowerUpResult pur = new PowerUpResult(MonterActivity.mLLMain.getContext(), listMonterChange, 1);
			MonterActivity.addView(pur.getView() , MonterActivity.mLLMain.getContext());
		}else {
			ArrayList<ObjMonter> listMonterChange = new ArrayList<ObjMonter>();
			listMonterChange.add(monter2);
			this.listMonterChange.clear();
			PowerUpResult pur = new PowerUpResult(MonterActivity.mLLMain.getContext(), listMonterChange, 2);
			MonterActivity.addView(pur.getView() , MonterActivity.mLLMain.getContext());
		}
	}
	
	@Override
	protected void finalize() {
		try {
			super.finalize();
		} catch (Throwable e) {
			e.printStackTrace();
		}
		
		recycleBitmap(bang);
		recycleBitmap(light);
		recycleBitmap(shadow);
		recycleBitmap(while_bg);
		recycleBitmap(monterFull);
		recycleBitmap(monterFull2);	
		recycleBitmap(shine240);
		
		int size = shine.length;
		for(int i=0; i < size; i++){
			recycleBitmap(shine[i]);
		}
		
		size = square.length;
		for(int i=0; i < size; i++){
			recycleBitmap(square[i]);
		}
		
		size = border.length;
		for(int i=0; i < size; i++){
			recycleBitmap(border[i]);
		}
		
		size = monter.length;
		for(int i=0; i < size; i++){
			recycleBitmap(monter[i]);
		}
		
		mObjMonterBase = null;
		monter2 = null;
	}
	
	private void recycleBitmap(Bitmap bitmap){
		
		
	}
	
	/**
	 * Draws one frame of the phase chosen by level.
	 */
	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		
		try{
			// The view's size is only known after layout, so positions and paints are set up on
			// the first draw, not in the constructor.
			if (create == 0) {
				create++;

				// Centres a bang-sized anchor on the point at three quarters of the width and a
				// quarter of the height. With an 800x1200 view and a 100x100 bang, mX = 400 + 200
				// - 50 = 550 and mY = 600 - 300 - 50 = 250.
				mX = (getWidth() / 2) + (getWidth() / 4) - (bang.getWidth() / 2);
				mY = (getHeight() / 2) - (getHeight() / 4) - (bang.getHeight() / 2);
				if(monterFull != null){
					mXaV = (getWidth() / 4) - (monterFull.getWidth() / 2);
					mYaV = (getHeight() / 4) - (monterFull.getHeight() / 2);
				}				
				if(monterFull2!= null){
					mXaV2 = (getWidth() / 4) - (monterFull2.getWidth() / 2);
					mYaV2 = (getHeight() / 4) - (monterFull2.getHeight() / 2);
				}
				matrix = new Matrix();
				for (int i = 0; i < count; i++) {
					squarePaints[i] = new Paint();
					monterPaints[i] = new Paint();
					
					squarePaints[i].setFilterBitmap(true);
					monterPaints[i].setFilterBitmap(true);
					
					// Squares start invisible and grid monsters start fully opaque.
					squarePaints[i].setAlpha(0);
					monterPaints[i].setAlpha(255);
				}
				// The extra paint belongs to shine240; its alpha is set when phase 3 begins.
				monterPaints[count] = new Paint();
				monterPaints[count].setFilterBitmap(true);
				// delay 1 makes whiteBG begin by fading the background out.
				delay = 1;
			}			

			// level: 0 background fade, 1 monster grid, 2 convert, 3 rotation, 4 complete
			if (level == 0) {
				whiteBG(canvas);
				// drawMonsterGrid uses delay as its own counter; saving and restoring it keeps the
				// fade direction intact during phase 0.
				int fadeDelay = delay;
				drawMonsterGrid(canvas);		
				delay = fadeDelay;
			} else if (level == 1) {
				drawMonsterGrid(canvas);
			} else if (level == 2) {
				whiteBG(canvas);
			} else if (level == 3){
				rotationB(canvas);
			} else if (level == 4){
				goNextView();
			}
		}catch(Exception e){
			Logger.error("", "Exception1=" + e.getMessage());
			this.showErrSystem();
			goNextView();
		}
	}

	/**
	 * Fades a full-view white image through monterPaints[0]. delay 0 raises alpha by 15 per frame,
	 * delay 1 lowers it by 15, and delay 2 marks the end. In phase 0 alpha falls from 255 to 0 in
	 * 17 frames and phase 1 follows. In phase 2 it rises from 0 to 255, falls again, and then
	 * phase 3 starts.
	 */
	private void whiteBG(Canvas canvas)
	{		
		try{
			if (delay == 0) {
				monterPaints[0].setAlpha(monterPaints[0].getAlpha() + 15);
			} else if (delay == 1) {
				monterPaints[0].setAlpha(monterPaints[0].getAlpha() - 15);
				if (level == 2) {
					// In phase 2 the base monster is drawn centred under the fading white, so it
					// is uncovered as the white clears; the last square's paint is reused for it.
					squarePaints[count-1].setAlpha(255);
					canvas.drawBitmap(monterFull,
						mXaV + (getWidth() / 4), mYaV + (getHeight() / 4),
						squarePaints[count-1]);
				}
			}
			
			// Resizes the background to the view on every frame.
			Bitmap bm = Utils.getResizedBitmapFull(while_bg, getWidth(), getHeight());
			canvas.drawBitmap(bm, 0, 0, monterPaints[0]);
			
			// Alpha moves in steps of 15 from 0 or 255, so only 255 passes the upper check and
			// only 0 passes the lower one.
			if (monterPaints[0].getAlpha() >= 250) {
				delay = 1;
			} else if (monterPaints[0].getAlpha() <= 2) {
				delay = 2;
			}
			
			if (delay == 2) {
				if (level == 0) {
					level = 1;
					delay = 0;
					monterPaints[0].setAlpha(255);
				} else {
					// Full alpha makes shine240 visible from the first frame of phase 3.
					monterPaints[count].setAlpha(255);
					level = 3;
					delay = 0;
				}
			}
			
			this.invalidate();	
		}catch(Exception e){
			Logger.error("", "Exception2=" + e.getMessage());
			this.showErrSystem();
			goNextView();
		}
		
	}

	/**
	 * Draws the selected monsters in cells three across, with the base monster centred on the
	 * upper-left quarter point. Each of the first number monsters fades out while its square fades
	 * in and then rises. One more monster starts every 8 frames. Once all have started and the
	 * last square is above the view, phase 2 begins.
	 */
	private void drawMonsterGrid(Canvas canvas)
	{
		try{
		
			for (int i = 0; i < count; i++) {
				
				matrix.reset();
				if (i < 3) {
					// Column i of the first row; the avatar is centred in a square-sized cell.
					// With square width 120 and avatar width 100, x = mX + 120*i + 60 - 50.
					matrix.setTranslate(mX + (square[i].getWidth() * i) + (square[i].getWidth() / 2) - (monter[i].getWidth() / 2), mY + (square[i].getHeight() / 2) - (monter[i].getHeight() / 2));
					// A started monster loses 15 alpha per frame until it reaches 0.
					if (i < number && monterPaints[i].getAlpha() > 0) {
						monterPaints[i].setAlpha(monterPaints[i].getAlpha() - 15);								
					}
					canvas.drawBitmap(monter[i], matrix, monterPaints[i]);
					canvas.drawBitmap(border[i], matrix, monterPaints[i]);
				} else {
					// Indices from 3 up go to the second row, one square height lower, in column i
					// - 3.
					matrix.setTranslate(mX + (square[i].getWidth() * (i - 3)) + (square[i].getWidth() / 2) - (monter[i].getWidth() / 2)
						, mY + (square[i].getHeight() + (square[i].getHeight() / 2)) - (monter[i].getHeight() / 2));
					if (i < number && monterPaints[i].getAlpha() > 0) {
						monterPaints[i].setAlpha(monterPaints[i].getAlpha() - 15);								
					}								
					canvas.drawBitmap(monter[i], matrix, monterPaints[i]);
					canvas.drawBitmap(border[i], matrix, monterPaints[i]);
				}				
			}
			
			// This shares monterPaints[count-1] with the last grid monster, so the two fade
			// together.
			canvas.drawBitmap(monterFull, mXaV, mYaV, monterPaints[count-1]);
			
			for (int i = 0; i < number; i++) {
				// Square alpha goes 0, 25, ... 250. The next value, 275, is not applied, so every
				// square stops at 250, and that overshoot is what starts its rise.
				countAlpha = squarePaints[i].getAlpha() + 25;
				if (countAlpha < 255) {
					squarePaints[i].setAlpha(countAlpha);
				}
				if (i < 3) {
					if (countAlpha < 255) {
						// While the square fades in, its cell position is recorded so the rise
						// starts from there.
						squarePositions[i] = new Point(mX + square[i].getWidth() * i, mY);
						squareTargets[i] = new Point(mX + square[i].getWidth() * i, 0);
						canvas.drawBitmap(square[i], mX + square[i].getWidth() * i, mY, squarePaints[i]);
					} else {
						matrix.reset();
						// Risen squares move up 40 pixels per frame.
						squarePositions[i].y -= 40;
						matrix.setTranslate(squarePositions[i].x, squarePositions[i].y);
						canvas.drawBitmap(square[i], matrix, squarePaints[i]);
					}
				} else {
					if (countAlpha < 255) {
						squarePositions[i] = new Point(mX + square[i].getWidth() * (i - 3), mY + square[i].getHeight());
						squareTargets[i] = new Point(mX + square[i].getWidth() * (i - 3), 0);
						canvas.drawBitmap(square[i], mX + square[i].getWidth() * (i - 3), mY + square[i].getHeight(), squarePaints[i]);	
					} else {
						matrix.reset();
						squarePositions[i].y -= 40;
						matrix.setTranslate(squarePositions[i].x, squarePositions[i].y);
						canvas.drawBitmap(square[i], matrix, squarePaints[i]);
					}							
				}
				
			}
			
			// delay counts 0 to 7 between starts. Once all count monsters have started, it stays
			// at 7 and the last square is checked on each frame.
			if (delay == 7) {
				if (number < count) {
					number++;
					delay = 0;
				} else {
					// Phase 2 starts once the last square's top edge is above the view; alpha 0
					// makes the white fade in from nothing.
					if (squarePositions[number - 1].y < 0) {
						level = 2;
						monterPaints[0].setAlpha(0);
						delay = 0;
					}
				}
			} else {
				delay++;
			}
			
			// Square alpha never exceeds 250 here, so frames keep being requested until the phase
			// changes.
			if (squarePaints[count-1].getAlpha() < 255) {
				this.invalidate();
			}
		}catch(Exception e){
			Logger.error("", "Exception3=" + e.getMessage());
			this.showErrSystem();
			goNextView();
		}
	}

	/**
	 * Phase 3 draws the monster centred, shine240 spinning 5 degrees per frame on the view centre,
	 * and the small shines spiralling inward. delay 0 waits for shine 0 to reach the centre. delay
	 * 1 grows shine240 to scale 7. delay 2 fades monterFull2 in by 15 per frame while shine240
	 * shrinks and fades, and alpha 0 starts phase 4.
	 */
	private void rotationB(Canvas canvas)
	{
		try{
			Matrix mt = new Matrix();
			// Pre-operations apply last-first: rotate about shine240's centre, scale about it,
			// then translate that centre onto the view centre.
			mt.setTranslate(getWidth() / 2 - (shine240.getWidth()/2) ,getHeight() / 2 - (shine240.getHeight()/2));
			mt.preScale(scale, scale, shine240.getWidth()/2, shine240.getHeight()/2);
			mt.preRotate(rotationAngles[count], shine240.getWidth()/2, shine240.getHeight()/2);
			
			if (delay < 2) {
				monterPaints[count-1].setAlpha(255);
			}
			
			if (delay == 2) {
				if (monterPaints[count-1].getAlpha() < 255) {
					monterPaints[count-1].setAlpha(monterPaints[count-1].getAlpha() + 15);
				} 
				canvas.drawBitmap(monterFull2,
						mXaV2 + (getWidth() / 4), mYaV2 + (getHeight() / 4),
						monterPaints[count-1]);
			} else {
				canvas.drawBitmap(monterFull,
						mXaV + (getWidth() / 4), mYaV + (getHeight() / 4),
						monterPaints[count-1]);
			}
			
			canvas.drawBitmap(shine240, mt, monterPaints[count]);
			
			if (delay == 0) {
				// max2[0] starts at twice shine[0]'s height and drops 5 per frame, e.g. for a
				// 40-pixel shine, from 80 down to 20 in 12 frames.
				if (max2[0] <= (shine[0].getHeight() / 2)) {
					delay = 1;
				}
			} else if (delay == 1) {
				// Adding 0.1 per frame from 0 reaches 7 after about 70 frames; then the base
				// monster is hidden and delay 2 begins.
				scale = (float) (scale + 0.1);					
				if (scale >= 7.0f) {
					monterPaints[count-1].setAlpha(0);
					delay = 2;
				}
				
			} else if (delay == 2) {
				if (scale > 0.0f) {
					scale = (float) (scale - 0.1);															
				} else {
					scale = 0.0f;
				}
			}
			
			if (delay < 2) {
				rotationAngles[count]-= 5;
				
				for (int i = 0; i < count; i++) {
					if (i > 0) {
						// Shine i starts only once shine i-1 has turned 150 degrees past it. At 15
						// degrees per frame, that is 10 frames after its predecessor started.
						if (rotationAngles[i] - rotationAngles[i-1] >= 150) {
							Matrix matrix = new Matrix();
							matrix.reset();
							// The pivot (max, max2) inside the bitmap is translated onto the view
							// centre, so the shine circles the centre at an offset that shrinks to
							// half its size.
							matrix.setTranslate(getWidth() / 2 - (max[i]), getHeight() / 2 - (max2[i]));
							matrix.preRotate(rotationAngles[i], max[i], max2[i]);
							canvas.drawBitmap(shine[i], matrix, squarePaints[i]);
							rotationAngles[i] -= 15;
							if (max[i] > shine[i].getWidth() / 2) {
								max[i] -= 5;
							}
							if (max2[i] > shine[i].getHeight() / 2) {
								max2[i] -= 5;
								this.invalidate();
							} else {
								// Once the shine reaches the centre, it loses 30 alpha per frame,
								// e.g. 250, 220, ... 10, then it is clamped to 0.
								if (squarePaints[i].getAlpha() > 15) {
									squarePaints[i].setAlpha(squarePaints[i].getAlpha() - 30);
								} else {
									squarePaints[i].setAlpha(0);
								}
							}
						}
					} else {
						Matrix matrix = new Matrix();
						matrix.reset();
						matrix.setTranslate(getWidth() / 2 - (max[i]), getHeight() / 2 - (max2[i]));
						matrix.preRotate(rotationAngles[i], max[i], max2[i]);
						canvas.drawBitmap(shine[i], matrix, squarePaints[i]);
						rotationAngles[i] -= 15;
						if (max[i] > shine[i].getWidth() / 2) {
							max[i] -= 5;
						}
						if (max2[i] > shine[i].getHeight() / 2) {
							max2[i] -= 5;
							this.invalidate();
						} else {
							if (squarePaints[i].getAlpha() > 15) {
								squarePaints[i].setAlpha(squarePaints[i].getAlpha() - 30);
							} else {
								squarePaints[i].setAlpha(0);
							}
						}
					}
				}
			} else {
				// From 255, shine240 vanishes after 51 frames at 5 per frame; in that time the
				// scale shrinks by only about 5.1.
				if (monterPaints[count].getAlpha() > 0) {
					monterPaints[count].setAlpha(monterPaints[count].getAlpha() - 5);
				}
				rotationAngles[count]-=5;
			}
			if (monterPaints[count].getAlpha() <= 0) {
				level = 4;
				// Moves mXaV2/mYaV2 to the centred drawing position used above.
				mXaV2 += (getWidth()/4);
				mYaV2 += (getHeight()/4);
				mXaV3 = ((getWidth() / 2 - (getWidth()/4) - (monterFull2.getWidth() / 2)) / mXaV2);
				mYaV3 = ((getHeight() / 2 - (getHeight()/4) - (monterFull2.getHeight() / 2)) / mYaV2);
			}
			this.invalidate();
		}catch(Exception e){
			Logger.error("", "Exception4=" + e.getMessage());
			this.showErrSystem();
			goNextView();
		}
	}
	
	public View getView(){
		return this;
	}

	private void showErrSystem(){
		
	
	}
}

package com.lantario.battle;

import android.annotation.SuppressLint;
import com.lantario.utils.Utils;
import java.util.Iterator;
import java.util.LinkedList;
import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;
import org.andengine.entity.Entity;
import org.andengine.entity.modifier.AlphaModifier;
import org.andengine.entity.modifier.DelayModifier;
import org.andengine.entity.modifier.MoveModifier;
import org.andengine.entity.modifier.MoveXModifier;
import org.andengine.entity.modifier.MoveYModifier;
import org.andengine.entity.modifier.ParallelEntityModifier;
import org.andengine.entity.modifier.SequenceEntityModifier;
import org.andengine.entity.scene.IOnSceneTouchListener;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.entity.sprite.Sprite;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.util.math.MathUtils;

@SuppressLint("UseSparseArrays")
public class PuzzeActivity extends CustomSimpleBaseGameActivity implements IOnSceneTouchListener {
    
    public int CAMERA_WIDTH = 480;
    AuraPool Skill_linePool;
    
    public Entity mTop, mBaseEntityComboDamage;
    public Sprite phabang;
   
    private LinkedList<Sprite> llLine;
    private LinkedList<AnimatedSprite> llNumberItemBall; 
    private LinkedList<AnimatedSprite> llNumberItemBall2; 
    private LinkedList<AnimatedSprite> llNumberItemHP; 
    private LinkedList<AnimatedSprite> llNumberItemHP2; 
    private LinkedList<AnimatedSprite> llNumberItemFreze; 
    private LinkedList<AnimatedSprite> llNumberItemFreze2; 
    /**
     * Combo lists hold the digit sprites currently attached for each element.
     */
    public LinkedList<AnimatedSprite> llComboNumberFire; 
    public LinkedList<AnimatedSprite> llComboNumberWater; 
    public LinkedList<AnimatedSprite> llComboNumberWind; 
    public LinkedList<AnimatedSprite> llComboNumberLight; 
    public LinkedList<AnimatedSprite> llComboNumberDark; 
    public LinkedList<AnimatedSprite> llComboNumberWhite; 

    /**
     * NumberPool supplies digits for the ball, freeze and HP counters.
     */
    DarkHitPool NumberPool; 
    DarkHitPool ComboFirePool; 
    DarkHitPool ComboWaterPool; 
    DarkHitPool ComboWindPool; 
    DarkHitPool ComboDarkPool; 
    DarkHitPool ComboLightPool;
    DarkHitPool ComboWhitePool;

    private Sprite mLife, mBalls;
    private ITextureRegion mtBalls;
    private Entity mLine;
    private TimerHandler th;

    /**
     * Digit sprites are drawn from the element's pool and kept in its combo list. idColor outside
     * 1 to 6 draws nothing. A non-numeric indexNumberS makes Double.parseDouble throw.
     */
    private void displayDamage2(int idColor, String indexNumberS, int xx, int xy,float scalse, float timeDelay) {
    	Debug("","displayDamage2");
    	int numberI = 0;
	    double numberCV=0 ;
	    // round any fractional part up
	    if (Double.parseDouble(indexNumberS) % 1 > 0) {
	    	// A fraction rounds up, so "12.3" becomes 13.0. A negative value such as "-2.5" has
	    	// remainder -0.5, so it keeps its value and the cast gives -2. That is then clamped to
	    	// 0.
	    	numberCV = Double.parseDouble(indexNumberS) - Double.parseDouble(indexNumberS) % 1	+ 1;
	    }else{
	    	numberCV = Double.parseDouble(indexNumberS);
	    }
	    numberI = (int) numberCV;
    	if(numberI<0){
    		numberI=0;
    	}
    	indexNumberS=""+numberI;
	    switch(idColor){
	    case 1://water
			 for (int i = 0; i < indexNumberS.length(); i++) {
		    		AnimatedSprite ASDmg_num = ComboWaterPool.obtainPoolItem();
		    		// Each decimal digit selects the tile of the same index, so "47" uses tiles 4
		    		// and 7.
		    		ASDmg_num.setCurrentTileIndex(Integer.parseInt(""+indexNumberS.charAt(i)));
		    		// Each sprite's position must be set before its modifier is built, because the
		    		// modifier reads getY() as the end point. It starts 25 px above and drops into
		    		// place while fading in.
		    		ASDmg_num.setPosition(xx + ASDmg_num.getWidth() * scalse * i, xy);
		    		ASDmg_num.setScale(scalse);

		    		ASDmg_num.registerEntityModifier(new SequenceEntityModifier(new ParallelEntityModifier(new AlphaModifier(0.05f, 0.2f, 1f), new MoveYModifier(0.05f, ASDmg_num.getY()-25,ASDmg_num.getY())),						
		    				new DelayModifier(timeDelay), new AlphaModifier(0.1f, 1f,0f)));

		    		mBaseEntityComboDamage.attachChild(ASDmg_num);
		    		llComboNumberWater.add(ASDmg_num);

		    }
	    	 
	     	 break;	
	    case 2://wind
	     	 for (int i = 0; i < indexNumberS.length(); i++) {
		    		AnimatedSprite ASDmg_num = ComboWindPool.obtainPoolItem();
		    		ASDmg_num.setCurrentTileIndex(Integer.parseInt(""+indexNumberS.charAt(i)));
		    		ASDmg_num.setPosition(xx + ASDmg_num.getWidth() * scalse * i, xy);
		    		ASDmg_num.setScale(scalse);

		    		ASDmg_num.registerEntityModifier(new SequenceEntityModifier(new ParallelEntityModifier(new AlphaModifier(0.05f, 0.2f, 1f), new MoveYModifier(0.05f, ASDmg_num.getY()-25,ASDmg_num.getY())),						
		    				new DelayModifier(timeDelay), new AlphaModifier(0.1f, 1f,0f)));

		    		mBaseEntityComboDamage.attachChild(ASDmg_num);
		    		llComboNumberWind.add(ASDmg_num);

		     }
	     	 break;	
	    case 3://dark
       	 
       	 for (int i = 0; i < indexNumberS.length(); i++) {
	    		AnimatedSprite ASDmg_num = ComboDarkPool.obtainPoolItem();
	    		ASDmg_num.setCurrentTileIndex(Integer.parseInt(""+indexNumberS.charAt(i)));
	    		ASDmg_num.setPosition(xx + ASDmg_num.getWidth() * scalse * i, xy);
	    		ASDmg_num.setScale(scalse);

	    		ASDmg_num.registerEntityModifier(new SequenceEntityModifier(new ParallelEntityModifier(new AlphaModifier(0.05f, 0.2f, 1f), new MoveYModifier(0.05f, ASDmg_num.getY()-25,ASDmg_num.getY())),						
	    				new DelayModifier(timeDelay), new AlphaModifier(0.1f, 1f,0f)));

	    		mBaseEntityComboDamage.attachChild(ASDmg_num);
	    		llComboNumberDark.add(ASDmg_num);

	     }
	 	break;	
	    case 4://fire
	    	 for (int i = 0; i < indexNumberS.length(); i++) {
		    		AnimatedSprite ASDmg_num = ComboFirePool.obtainPoolItem();
		    		ASDmg_num.setCurrentTileIndex(Integer.parseInt(""+indexNumberS.charAt(i)));
		    		ASDmg_num.setPosition(xx + ASDmg_num.getWidth() * scalse * i, xy);
		    		ASDmg_num.setScale(scalse);

		    		ASDmg_num.registerEntityModifier(new SequenceEntityModifier(new ParallelEntityModifier(new AlphaModifier(0.05f, 0.2f, 1f), new MoveYModifier(0.05f, ASDmg_num.getY()-25,ASDmg_num.getY())),						
		    				new DelayModifier(timeDelay), new AlphaModifier(0.1f, 1f,0f)));

		    		mBaseEntityComboDamage.attachChild(ASDmg_num);
		    		llComboNumberFire.add(ASDmg_num);

		     }
	    	 
			break;	
	    case 5://light
	    	 
	    	 for (int i = 0; i < indexNumberS.length(); i++) {
		    		AnimatedSprite ASDmg_num = ComboLightPool.obtainPoolItem();
		    		ASDmg_num.setCurrentTileIndex(Integer.parseInt(""+indexNumberS.charAt(i)));
		    		ASDmg_num.setPosition(xx + ASDmg_num.getWidth() * scalse * i, xy);
		    		ASDmg_num.setScale(scalse);

		    		ASDmg_num.registerEntityModifier(new SequenceEntityModifier(new ParallelEntityModifier(new AlphaModifier(0.05f, 0.2f, 1f), new MoveYModifier(0.05f, ASDmg_num.getY()-25,ASDmg_num.getY())),						
		    				new DelayModifier(timeDelay), new AlphaModifier(0.1f, 1f,0f)));

		    		mBaseEntityComboDamage.attachChild(ASDmg_num);
		    		llComboNumberLight.add(ASDmg_num);
		     }
	     	 break;	
	    case 6://white
	         for (int i = 0; i < indexNumberS.length(); i++) {
		    		AnimatedSprite ASDmg_num = ComboWhitePool.obtainPoolItem();
		    		ASDmg_num.setCurrentTileIndex(Integer.parseInt(""+indexNumberS.charAt(i)));
		    		// getWidth() is the unscaled width, so halving it matches the 0.5 scale. A 40
		    		// px digit advances 20 px.
		    		ASDmg_num.setScale(0.5f);
		    		ASDmg_num.setPosition(xx + ASDmg_num.getWidth()/2 * i, xy);
		    		
		    		ASDmg_num.registerEntityModifier(new SequenceEntityModifier(new ParallelEntityModifier(new AlphaModifier(0.2f, 0.2f, 1f), new MoveModifier(0.2f, ASDmg_num.getX(), ASDmg_num.getX()	+ 20,ASDmg_num.getY(),ASDmg_num.getY()-20)),						
		    				new MoveModifier(0.4f, ASDmg_num.getX() + 20, ASDmg_num.getX()	+ 20+5,ASDmg_num.getY()-20,ASDmg_num.getY()-20-5),		    				
		    				new AlphaModifier(0.2f, 1f,0f)));

		    		mBaseEntityComboDamage.attachChild(ASDmg_num);
		    		llComboNumberWhite.add(ASDmg_num);
		         }
	    	
	    	 break;
	    }
    }
    
    /**
     * Draws one digit of a number. A digit for which Utils.getInt returns below 0 gets no sprite,
     * and its slot is left empty.
     */
    private void displayDamage3Run(DarkHitPool ComboPool,LinkedList<AnimatedSprite> llComboNumber,String indexNumberS,int i,int xx, int xy,int timesAttack,int moveY1){
    	if(Utils.getInt(""+indexNumberS.charAt(i))>-1){
    	AnimatedSprite ASDmg_num = ComboPool.obtainPoolItem();
		ASDmg_num.setCurrentTileIndex(Integer.parseInt(""+indexNumberS.charAt(i)));
		ASDmg_num.setScale(0.5f);
		ASDmg_num.setPosition(xx + ASDmg_num.getWidth()/2 * i, xy);
		// Nearly transparent, so the digit stays hidden during the start delay.
		ASDmg_num.setAlpha(0.001f);		
		// each attack's digits appear one after another
		ASDmg_num.registerEntityModifier(new SequenceEntityModifier(
				new DelayModifier(0.4f*timesAttack),
				new ParallelEntityModifier(new AlphaModifier(0.2f, 0.2f, 1f), new MoveModifier(0.2f, ASDmg_num.getX(), ASDmg_num.getX()	+ 20,ASDmg_num.getY(),ASDmg_num.getY()-moveY1)),						
				new MoveModifier(0.4f, ASDmg_num.getX() + 20, ASDmg_num.getX()	+ 20+5,ASDmg_num.getY()-moveY1,ASDmg_num.getY()-moveY1-5),
				new AlphaModifier(0.2f, 1f,0f)));
		mBaseEntityComboDamage.attachChild(ASDmg_num);
		llComboNumber.add(ASDmg_num);}
    }
    /**
     * Any value for which Utils.getInt returns below 1 shows nothing.
     */
    private void displayDamage3(int idColor, String indexNumberS, int xx, int xy,int timesAttack) {
    	int check= Utils.getInt(indexNumberS);
    	if(check<1){
    		return;
    	}
    	int numberI = 0;
	    double numberCV=0 ;
	    if (Double.parseDouble(indexNumberS) % 1 > 0) {
	    	numberCV = Double.parseDouble(indexNumberS) - Double.parseDouble(indexNumberS) % 1	+ 1;
	    }else{
	    	numberCV = Double.parseDouble(indexNumberS);
	    }
	    numberI = (int) numberCV;
    	if(numberI<0){
    		numberI=0;
    	}
    	indexNumberS=""+numberI;
	    switch(idColor){
	    case 1://water	    	 
	    	// Drawn once per number, so every digit of one number rises by the same 10 to 40 px.
	    	int moveY1=MathUtils.random(10, 40);
	    	for (int i = 0; i < indexNumberS.length(); i++) {
	    		displayDamage3Run(ComboWaterPool,llComboNumberWater,indexNumberS,i,xx,xy,timesAttack,moveY1);
	    		}
	    	break;	
	    case 2://wind
	    	moveY1=MathUtils.random(10, 40);
	    	for (int i = 0; i < indexNumberS.length(); i++) {
	    		displayDamage3Run(ComboWindPool,llComboNumberWind,indexNumberS,i,xx,xy,timesAttack,moveY1);
	    	}
	     	 break;	
	    case 3://dark
	    	moveY1=MathUtils.random(10, 40);
	    	for (int i = 0; i < indexNumberS.length(); i++) {
	    		displayDamage3Run(ComboDarkPool,llComboNumberDark,indexNumberS,i,xx,xy,timesAttack,moveY1);
	    	}
	 	break;	
	    case 4://fire
	    	moveY1=MathUtils.random(10, 40);
	    	 for (int i = 0; i < indexNumberS.length(); i++) {
	    		 displayDamage3Run(ComboFirePool,llComboNumberFire,indexNumberS,i,xx,xy,timesAttack,moveY1);
		     }
	    	 
			break;	
	    case 5://light
	    	moveY1=MathUtils.random(10, 40);
		    for (int i = 0; i < indexNumberS.length(); i++) {
		    	displayDamage3Run(ComboLightPool,llComboNumberLight,indexNumberS,i,xx,xy,timesAttack,moveY1);
		     }
	     	 break;	
	    case 6://white
	    	moveY1=MathUtils.random(10, 40);
		    for (int i = 0; i < indexNumberS.length(); i++) {
		    	displayDamage3Run(ComboWhitePool,llComboNumberWhite,indexNumberS,i,xx,xy,timesAttack,moveY1);
		    }
		    break;
	    }
    }
    /**
     * Clears the counter of the same type before drawing the new digits, so an old count never
     * overlaps the new one. A type outside 1 to 3 skips clearing, positioning and tracking.
     */
    private void displayItemNumber(String indexNumberS,int type) {
    	Debug("","indexNumberS="+indexNumberS+"/"+type);
    	switch (type) {
		case 1://ball
			recyclePoolNumberItem(llNumberItemBall,llNumberItemBall2);
			break;
		case 2://Freze
			recyclePoolNumberItem(llNumberItemFreze,llNumberItemFreze2);
			break;
		case 3://HP
			recyclePoolNumberItem(llNumberItemHP,llNumberItemHP2);
			break;
		}
		for (int i = 0; i < indexNumberS.length(); i++) {
    		AnimatedSprite ASDmg_num = NumberPool.obtainPoolItem();
    		// The first digit uses its own tile index, and later digits use the next one. With
    		// "85", tile 8 is followed by tile 6.
    		if(i==0)
    			ASDmg_num.setCurrentTileIndex(Integer.parseInt(""+indexNumberS.charAt(i)));
    		else
    			ASDmg_num.setCurrentTileIndex(1+Integer.parseInt(""+indexNumberS.charAt(i)));
		
    		switch (type) {
			case 1:
				// All counters sit on one row at 4/3 of a digit's height.
				ASDmg_num.setPosition(mBalls.getX()+mtBalls.getWidth()*9/10 + ASDmg_num.getWidth()* i,ASDmg_num.getHeight()*4/3);				
				break;
			case 2:
				ASDmg_num.setPosition(phabang.getX()+phabang.getWidth()-15 + ASDmg_num.getWidth()* i,ASDmg_num.getHeight()*4/3);
				break;
			case 3:				
				ASDmg_num.setPosition(mLife.getX()+mLife.getWidth()-15 + ASDmg_num.getWidth()* i,ASDmg_num.getHeight()*4/3);
				break;
			}
    		
    		ASDmg_num.registerEntityModifier(new SequenceEntityModifier(new ParallelEntityModifier(new AlphaModifier(0.05f, 0.2f, 1f), new MoveYModifier(0.05f, ASDmg_num.getY()-25,ASDmg_num.getY()))));
    		mTop.attachChild(ASDmg_num);
    		switch (type) {
			case 1:llNumberItemBall.add(ASDmg_num);break;
			case 2:llNumberItemFreze.add(ASDmg_num);break;
			case 3:llNumberItemHP.add(ASDmg_num);break;
			}
     }
    }
    /**
     * Moves every live sprite into the second list and empties the first. It then returns each
     * sprite to NumberPool. Both lists end empty.
     */
    private void recyclePoolNumberItem(LinkedList<AnimatedSprite> llNumberItem,LinkedList<AnimatedSprite> llNumberItem2){
    	llNumberItem2.addAll(llNumberItem);
    	llNumberItem.clear();
    	Iterator<AnimatedSprite> it = llNumberItem2.iterator();
    	Debug("","indexNumbers recyclePool");
		while(it.hasNext()) {
			Debug("","indexNumbers recyclePoolNumberItem");
			AnimatedSprite sprite = it.next();
			NumberPool.recyclePoolItem(sprite);
			it.remove();
		}
    }
    private void addLine(){
		// The handler is built only once and reused on later calls.
		if (this.th == null) {
			// Repeats every 0.01 s and spawns a new line on each tick.
			this.th = new TimerHandler(0.01f, true, new ITimerCallback() {
				@Override
				public void onTimePassed(TimerHandler pTimerHandler) {
					Sprite line = Skill_linePool.obtainPoolItem();
					// Each line gets a random height between 60 and 260.
					line.setPosition(0,MathUtils.random(60, 260));										                
                    // The line starts fully off-screen at -width and crosses to CAMERA_WIDTH in
                    // 0.05 to 0.2 s.
                    line.registerEntityModifier(new SequenceEntityModifier(new MoveXModifier(MathUtils.random(0.05f, 0.2f), -line.getWidth(),CAMERA_WIDTH)));
                    mLine.attachChild(line);
                    // Spawned lines are tracked in llLine.
                    llLine.add(line);
				}
			});
		}
		this.getEngine().registerUpdateHandler(th);
	}
    
}

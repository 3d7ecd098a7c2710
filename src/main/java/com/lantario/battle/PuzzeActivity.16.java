package com.lantario.battle;

import android.annotation.SuppressLint;

import com.lantario.monter.MonterActivity;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;
import org.andengine.entity.Entity;
import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.AlphaModifier;
import org.andengine.entity.modifier.DelayModifier;
import org.andengine.entity.modifier.MoveModifier;
import org.andengine.entity.modifier.ScaleModifier;
import org.andengine.entity.modifier.SequenceEntityModifier;
import org.andengine.entity.scene.IOnSceneTouchListener;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.entity.sprite.Sprite;
import org.andengine.util.math.MathUtils;

@SuppressLint("UseSparseArrays")
public class PuzzeActivity extends CustomSimpleBaseGameActivity implements IOnSceneTouchListener{
       
    public SpriteCustom [] mSMonterTarget;
    public int 	           mCountMonterTarget, mComboElementMeteo=0;
    public int 	           mCountMonter;
    public SpriteCustom [] mSMonter;

    // Combo Skill Type2
    DarkHitPool 		Ice_pike_seqPool;
    private LinkedList<AnimatedSprite> 	llIce_pike_seq;
    public ArrayList<Integer> mCountDownAttack;
    private HashMap<Integer, Integer> mXYTarget  = new HashMap<>();
    private HashMap<Integer, Integer> mXXTarget  = new HashMap<>();
    private int mComboType2;
    private boolean IcsStatus = true;
    
	// Combo Skill Type4
    private LinkedList<AnimatedSprite> llComboLighting;
    DarkHitPool ComboLightingPool ;

    
 	// ComboSkill Type 5
    AuraPool mMeteoPool;
    private LinkedList<Sprite> llMeteo;
    private LinkedList<AnimatedSprite> llComboMeteo_break_seq;
    private boolean		mMeteo=false;

    
    
	// Timer
    private TimerHandler thMeteo;

	// Sound
    private org.andengine.audio.sound.Sound  mCmb_ice,mCmb_lightning,mCmb_meteo_fall,mCmb_meteo_hit;
    
    private void animationComboSkillType2(){
		ArrayList<Integer> targetIndexes = new ArrayList<Integer>();
		ArrayList<Integer> rowContains = new ArrayList<Integer>();
		int row1=0,row2=0,row3=0,indexRow=0,i;
    	// Positions 1-2 form row 1, 3-4 row 2 and 5-6 row 3; other positions are not counted.
    	for (i = 0; i < mCountMonterTarget; i++) {
			switch (mSMonterTarget[i].mPos) {
			case 1:row1++;rowContains.add(1);break;
			case 2:row1++;rowContains.add(1);break;
			case 3:row2++;rowContains.add(2);break;
			case 4:row2++;rowContains.add(2);break;
			case 5:row3++;rowContains.add(3);break;
			case 6:row3++;rowContains.add(3);break;
			}
		}
    	
    	//Detect the focused Row
    	if (row1>row2 && row1>row3) indexRow =1;
    	else if (row2>row1 && row2>row3) indexRow =2;
    	else if (row3>row1 && row3>row2) indexRow =3;
    	else{
    		// If the counters are the same value, then it will pick randomly from the focused row(s).
        	for(i=0;i<rowContains.size();i++){
        		if (MathUtils.random(1, 2)==1) {
        			indexRow = rowContains.get(i); break;
    			}
        	}
        	// Reached only when every draw failed; the first target's row is then used.
        	if (indexRow==0) indexRow = rowContains.get(0); 
    	}
    	
    	// Types 1 and 3 always hit positions 2, 4 and 6 (1+1+2*i for i = 0..2), whichever row was
    	// chosen.
    	if (mComboType2==1 || mComboType2==3 ) {
			for (i = 0; i < 3; i++) {
				targetIndexes.add(1+1+(2*i));
			}
		}
		
		
		// Types 2 and 3 add both positions of the chosen row, skipping any already listed; for
		// example, type 3 on row 2 gives [2, 4, 6, 3].
		if (mComboType2==2 || mComboType2==3) {
			switch (indexRow) {
			case 1:			
	    		for (i = 0; i < 2; i++)
	    			if (!targetIndexes.contains((1+i))) targetIndexes.add(1+i);
			break;
			case 2:			
	    		for (i = 0; i < 2; i++)
	    			if (!targetIndexes.contains((3+i))) targetIndexes.add(3+i);
			break;
			case 3:			
	    		for (i = 0; i < 2; i++)
	    			if (!targetIndexes.contains((5+i))) targetIndexes.add(5+i);
			break;
			}
    		
		}
		
    	if (MonterActivity.soundOn)mCmb_ice.play();
    	
		// Only the first pike resets IcsStatus and queues one mCountDownAttack entry for the whole
		// cast; that entry is removed once the damage is applied.
		for(i=0;i<targetIndexes.size();i++){
			if (i==0){
				Debug("", "Ice Cream Sanwich 1");
				IcsStatus =true;
				mCountDownAttack.add(0);
			}
			AnimatedSprite Ice_pike = Ice_pike_seqPool.obtainPoolItem();
			// Every position in targetIndexes needs an entry in both mXXTarget and mXYTarget,
			// because a missing one unboxes null and throws.
			float spriteX = mXXTarget.get(targetIndexes.get(i)) + sizeByPost(targetIndexes.get(i)) /2-49;
			float spriteY = mXYTarget.get(targetIndexes.get(i)) + sizeByPost(targetIndexes.get(i)) -143;
			Ice_pike.setPosition(spriteX, spriteY);
			Ice_pike.animate(50, false,new AnimatedSprite.IAnimationListener() {
				
				@Override
				public void onAnimationStarted(AnimatedSprite pAnimatedSprite,
						int pInitialLoopCount) {}
				
				@Override
				public void onAnimationLoopFinished(AnimatedSprite pAnimatedSprite,
						int pRemainingLoopCount, int pInitialLoopCount) {}
				
				@Override
				public void onAnimationFrameChanged(AnimatedSprite pAnimatedSprite,
						int pOldFrameIndex, int pNewFrameIndex) {}
				
				@Override
				public void onAnimationFinished(final AnimatedSprite pAnimatedSprite) {
					Debug("", "Ice Cream Sanwich 2");
					pAnimatedSprite.registerEntityModifier(new SequenceEntityModifier(new DelayModifier(0.5f), new AlphaModifier(0.5f, 1, 0) ));
					// Whichever pike finishes first applies the damage for all of them, so a
					// multi-pike cast deals its damage once.
					if (IcsStatus){  // พออนิเมชั่นเต็ม หรือว่าส่งมาหลายครั้งซ้ำ
						IcsStatus=false;
						SequenceEntityModifier semHP  ;
						int damageFinal = 0;				
						// Damage is the sum of every mSMonter base attack, truncated to int.
						for (int k=0;k<mCountMonter;k++) damageFinal = (int) (damageFinal + mSMonter[k].mBaseAttack);
						for(int k=0;k<mCountMonterTarget;k++){
							if (targetIndexes.contains(mSMonterTarget[k].mPos)){
								DelayModifier delayModifier = new DelayModifier(0) ;
								// A positive endHp is dropped before adding, so only this hit
								// counts; a negative value is kept and offsets the damage.
								if(mSMonterTarget[k].endHp>0) mSMonterTarget[k].endHp =0;
								mSMonterTarget[k].endHp += (float) damageFinal;
								// This is damage / base HP as a bar fraction; for example, 250
								// damage on 1000 base HP removes 0.25 from the bar scale.
								double endHp = mSMonterTarget[k].endHp  *100 /(float)mSMonterTarget[k].mBaseHP /100;
								// If the hit would empty the bar, the bar is left at
								// luckilySurvive/10 instead; a return of 0 empties it and 1 leaves
								// 0.1.
								if (mSMonterTarget[k].mHP.getScaleX()-endHp<=0) {
									endHp = mSMonterTarget[k].mHP.getScaleX()-objPassSkill.luckilySurvive(mSMonterTarget[k])/10.0;
								}
								ScaleModifier smHP = new ScaleModifier(0.2f, mSMonterTarget[k].mHP.getScaleX(), mSMonterTarget[k].mHP.getScaleX() - (float)endHp , 1,1){
									@Override
									protected void onModifierFinished(IEntity pItem) {										super.onModifierFinished(pItem);
									}
								};
								semHP = new SequenceEntityModifier( delayModifier,smHP);
								// The stored HP is set at once from the final bar scale, before
								// the 0.2 s shrink animation plays.
								mSMonterTarget[k].setmHPNow((mSMonterTarget[k].mHP.getScaleX()-(float)endHp)*mSMonterTarget[k].mBaseHP);
								// Scaling from the left edge makes the bar shrink toward its left
								// end.
								mSMonterTarget[k].mHP.setScaleCenterX(0);
								// ยกเลิกอนิเมชั่นทั้งหมด เช่น HP หาย และ ลงมาตบ
								mSMonterTarget[k].mHP.clearEntityModifiers();
								mSMonterTarget[k].mHP.registerEntityModifier(semHP);
								displayDamage3(6, ""+damageFinal, (int)(mSMonterTarget[k].getX() + mSMonterTarget[k].getWidth()/2-19), (int)(mSMonterTarget[k].getY() + mSMonterTarget[k].getWidth()/2-25), 0);
							}
						}					
							Debug("", "Ice Cream Sanwich 3");
						if(mCountDownAttack.size()>0) mCountDownAttack.remove(0);
					}
				}
			});
			mTopCombo4.attachChild(Ice_pike); llIce_pike_seq.add(Ice_pike);
		}
    }
    

	private void animationComboSkillType4(){
		// ยิงสายฟูาลงมา
		if(MonterActivity.soundOn)	mCmb_lightning.play();
		for(int i=0;i<mCountMonterTarget;i++){
			final AnimatedSprite lighting = ComboLightingPool.obtainPoolItem();
			float spriteX = mSMonterTarget[i].getX() + mSMonterTarget[i].getWidth()/2-45;
			float spriteY = mSMonterTarget[i].getY() + mSMonterTarget[i].getHeight() - 345;
			lighting.setPosition(spriteX, spriteY);
			final int j=i;
			lighting.setAlpha(1);
			Debug("", "LIGHTNING COMBOOOOO");
			// j is copied into a final local so the listener can reach this target.
			lighting.animate(50,new AnimatedSprite.IAnimationListener() {
				@Override
				public void onAnimationStarted(AnimatedSprite pAnimatedSprite,int pInitialLoopCount) {}
				@Override
				public void onAnimationLoopFinished(AnimatedSprite pAnimatedSprite,	int pRemainingLoopCount, int pInitialLoopCount) {}
				
				@Override
				public void onAnimationFrameChanged(AnimatedSprite pAnimatedSprite,int pOldFrameIndex, int pNewFrameIndex) {
					// Damage lands on frame 8 of the bolt, together with a second bolt spawned
					// over the same target.
					if (pNewFrameIndex==8) {
						Debug("", "LIGHTNING COMBOOOOO 88888");
						AnimatedSprite lighting = ComboLightingPool.obtainPoolItem();
						lighting.setAlpha(1);
						float spriteX = mSMonterTarget[j].getX() + mSMonterTarget[j].getWidth()/2-45;
						float spriteY = mSMonterTarget[j].getY() + mSMonterTarget[j].getHeight() - 345;
						lighting.setPosition(spriteX, spriteY);
						lighting.animate(50);
						mTopCombo4.attachChild(lighting);
						llComboLighting.add(lighting);
						int damageFinal = 0;
						for(int k=0;k<mCountMonter;k++) damageFinal = (int) (damageFinal + mSMonter[k].mBaseAttack);
						if(mSMonterTarget[j].endHp>0) mSMonterTarget[j].endHp =0;
						mSMonterTarget[j].endHp += (float) damageFinal;
						double endHp = mSMonterTarget[j].endHp * 100 / (float)mSMonterTarget[j].mBaseHP / 100;
						if (mSMonterTarget[j].mHP.getScaleX()-endHp<=0) {
							Debug("mSMonterTarget[j].mHP.getScaleX()", "==="+mSMonterTarget[j].mHP.getScaleX());
							Debug("endHp", "==="+endHp);
							endHp = mSMonterTarget[j].mHP.getScaleX()-objPassSkill.luckilySurvive(mSMonterTarget[j])/10.0;
							Debug("endHp", "==="+endHp);
						}
						ScaleModifier smHP = new ScaleModifier(0.2f, mSMonterTarget[j].mHP.getScaleX(), mSMonterTarget[j].mHP.getScaleX() - (float)endHp , 1,1);
						SequenceEntityModifier semHP = new SequenceEntityModifier( smHP);
						mSMonterTarget[j].setmHPNow((mSMonterTarget[j].mHP.getScaleX()-(float)endHp)*mSMonterTarget[j].mBaseHP);
						mSMonterTarget[j].mHP.setScaleCenterX(0);
						// ยกเลิกอนิเมชั่นทั้งหมด เช่น HP หาย และ ลงมาตบ
						mSMonterTarget[j].mHP.clearEntityModifiers();
						mSMonterTarget[j].mHP.registerEntityModifier(semHP);
						displayDamage3(6, ""+damageFinal, (int)(mSMonterTarget[j].getX() + mSMonterTarget[j].getWidth()/2-19), (int)(mSMonterTarget[j].getY() + mSMonterTarget[j].getWidth()/2-25), 0);
					}
				}
				@Override
				public void onAnimationFinished(AnimatedSprite pAnimatedSprite) {}
			});
			mTopCombo4.attachChild(lighting);
			llComboLighting.add(lighting);
		}
	}
		
    private Entity 		mTopCombo;	// Top for ComboSkill
    private Entity 		mTopCombo4;	// Top for Skill Combo Type Ice,Lightning    
    public ObjPassSkill objPassSkill;
	private org.andengine.opengl.texture.region.ITextureRegion mHP;

	// ComboSkill Type 5
	DarkHitPool 		Meteo_break_seqPool;
	
    private void animationComboSkillType5(){
    	// The meteor counter must restart at 0, since the timer callback applies damage only when
    	// it reaches exactly 21.
    	mComboElementMeteo = 0;
    	if(MonterActivity.soundOn){
    		mCmb_meteo_fall.play();
    		// mMeteo is only armed when sound is on, so the impact sound plays at most once per
    		// cast.
    		mMeteo =true;
    	}
    	
		// The first meteor falls after 0.2 s and later ones every 0.01-0.05 s; the timer stops
		// repeating after the 21st tick.
		thMeteo =  new TimerHandler(0.2f, true,
		new ITimerCallback()
		{
			@Override
			public void onTimePassed(final TimerHandler pTimerHandler)
			{
				final Sprite meteo = mMeteoPool.obtainPoolItem();
				int XX = (int)MathUtils.random(0, 180);
				int XY = (int)MathUtils.random(50,250);
				final float scalseMeo = MathUtils.random(0.5f, 0.8f);
				meteo.setScale(scalseMeo);
				final float postXX = XX + meteo.getWidth()/2 -  133.5f ;
				final float postXY = XY + meteo.getHeight()/2 - 78 ;

				// Each meteor slides from (XY*2/3 + XX, 0) down to (XX, XY), vanishes, and then
				// leaves a break animation at the same scale.
				meteo.registerEntityModifier(
				new SequenceEntityModifier( 
						new MoveModifier(0.2f, XY*2/3 + XX, XX , 0, XY),
						new AlphaModifier(0.01f, 1, 0) {
							@Override
							protected void onModifierFinished(IEntity pItem) {
								
								if(MonterActivity.soundOn&&mMeteo) {
									mMeteo=false;
									mCmb_meteo_hit.play();
								}
								
								final AnimatedSprite meteo_seq = Meteo_break_seqPool.obtainPoolItem();
								meteo_seq.setScale(scalseMeo);
								
								meteo_seq.animate(60,false,
								new AnimatedSprite.IAnimationListener() {
									
									@Override
									public void onAnimationStarted(AnimatedSprite pAnimatedSprite,
											int pInitialLoopCount) {}
									
									@Override
									public void onAnimationLoopFinished(AnimatedSprite pAnimatedSprite,
											int pRemainingLoopCount, int pInitialLoopCount) {}
									
									@Override
									public void onAnimationFrameChanged(AnimatedSprite pAnimatedSprite,
											int pOldFrameIndex, int pNewFrameIndex) {}
									
									@Override
									public void onAnimationFinished(AnimatedSprite pAnimatedSprite) {
										pAnimatedSprite.registerEntityModifier( new AlphaModifier(0.2f, 1, 0));
									}
								});
								meteo_seq.setPosition(postXX, postXY);
								mTopCombo.attachChild(meteo_seq);												
								llComboMeteo_break_seq.add(meteo_seq);

								super.onModifierFinished(pItem);
							}
						}		
				) );

				mTopCombo.attachChild(meteo);												
				llMeteo.add(meteo);
				
				thMeteo.setTimerSeconds(MathUtils.random(0.01f, 0.05f));
				mComboElementMeteo ++ ;
				if (mComboElementMeteo>20){
					thMeteo.setAutoReset(false);
					Debug("mComboElementMeteo", "==="+ mComboElementMeteo);
					// Damage is applied once, on the 21st meteor, without waiting for the fall or
					// break animations to finish.
					if (mComboElementMeteo==21){// อนิเมชั่นจบ แล้ว ลดเลือด
						double endHp ;
						float damageFinal = 0;				
						for (int k=0;k<mCountMonter;k++) damageFinal += mSMonter[k].mBaseAttack;
						// Meteor damage is 1.5 times the summed base attack and stays a float;
						// attacks of 40 and 60 give 150, which is shown as "150.0".
						damageFinal*=1.5f;
						for(int j=0;j<mCountMonterTarget;j++){
							if(mSMonterTarget[j].endHp>0) mSMonterTarget[j].endHp =0;
							mSMonterTarget[j].endHp += damageFinal;
							endHp = mSMonterTarget[j].endHp * 100 / (float)mSMonterTarget[j].mBaseHP / 100;
							if (mSMonterTarget[j].mHP.getScaleX()-endHp<=0) {
								Debug("mSMonterTarget[j].mHP.getScaleX()", "==="+mSMonterTarget[j].mHP.getScaleX());
								Debug("endHp", "==="+endHp);
								endHp = mSMonterTarget[j].mHP.getScaleX()-objPassSkill.luckilySurvive(mSMonterTarget[j])/10.0;
								Debug("endHp", "==="+endHp);
							}
							ScaleModifier smHP = new ScaleModifier(0.2f, mSMonterTarget[j].mHP.getScaleX(), mSMonterTarget[j].mHP.getScaleX() - (float)endHp , 1,1);
							SequenceEntityModifier semHP = new SequenceEntityModifier( smHP);
							mSMonterTarget[j].setmHPNow((mSMonterTarget[j].mHP.getScaleX()-(float)endHp)*mSMonterTarget[j].mBaseHP);
							mSMonterTarget[j].mHP.setScaleCenterX(0);
							// ยกเลิกอนิเมชั่นทั้งหมด เช่น HP หาย และ ลงมาตบ
							mSMonterTarget[j].mHP.clearEntityModifiers();
							mSMonterTarget[j].mHP.registerEntityModifier(semHP);
							// แสดงตัวเลขเลือด
							displayDamage3(6, ""+damageFinal, (int)(mSMonterTarget[j].getX() + mSMonterTarget[j].getWidth()/2-19), (int)(mSMonterTarget[j].getY() + mSMonterTarget[j].getWidth()/2-25), 0);
						}
					}
				}
			}
		});

		getEngine().registerUpdateHandler(thMeteo); 	

	}

}

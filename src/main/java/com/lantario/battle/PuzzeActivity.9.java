package com.lantario.battle;

import android.annotation.SuppressLint;
import com.lantario.monter.R;
import com.lantario.object.ObjMonter;
import com.lantario.object.ObjStageBattle;
import com.lantario.utils.Utils;
import com.lantario.viewcustom.DialogMonster2;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import org.andengine.entity.Entity;
import org.andengine.entity.scene.IOnSceneTouchListener;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.sprite.Sprite;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.font.Font;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlasTextureRegionFactory;
import org.andengine.opengl.texture.atlas.bitmap.source.FileBitmapTextureAtlasSource;
import org.andengine.opengl.texture.region.ITextureRegion;

/**
 * Battle scene with player and enemy sprites on six slots numbered 1 to 6; slot p sits in row
 * (p-1)/2 and column (p-1)%2. initX holds the y coordinate and initY the x coordinate, as the
 * shadow's setPosition(x, y) shows.
 */
@SuppressLint("UseSparseArrays")
public class PuzzeActivity extends CustomSimpleBaseGameActivity implements IOnSceneTouchListener{

	private Entity mMonterEntity;
	
	//Texture
	private BitmapTextureAtlas mBTAZozai,mBTAMonterPlayer,mBTAMonterEnemy;
	private ITextureRegion[] mTRSozai,mMonterPlayer,mMonterEnemy;
	public ITextureRegion mMGUp,mMGDwn,mATDwn,mATUp,mPS,mPATUp,mPMGUp;
	private ITextureRegion mITRShadow;
	private ITextureRegion[] mEffectTargetSmall = new ITextureRegion[5];
	private Sprite[] mSEffectTargetSmall;
	private Entity mBaseEffect;
	
	
	public ObjPassSkill objPassSkill;
	
	public Font mFont;
	public Scene mCurrentScene;
	
	public int mCountMonter;
	public int mCountMonterTarget;

	public ArrayList<Integer> mPositionMonter;
	public ArrayList<Integer> mPositionMonterTarget;
	
	public ArrayList<Integer> mGame2ListColor;
	public SpriteCustom[] mSMonter;
	public SpriteCustom[] mSMonterTarget;

	private int modeBattle;
	
	private int initX;
	private int initY;
	
	private int indexBattle=0;
	private boolean mTutorial = false;
	private boolean mSelectMonset = true;
	//battle
	ArrayList<ObjMonter> mListMonster = new ArrayList<ObjMonter>();
	ObjStageBattle mbattle = new ObjStageBattle();
	
	
    public void assetsToLoad() {
        Debug("","onDestroy 1-9 : " + Utils.getUsedMemorySize());
        
        // Load the 40 material tiles into a grid of 77px cells, 7 per column
        mTRSozai = new ITextureRegion[40];
        int k = 0;
        int j = 0;
        for (int i = 0; i < mTRSozai.length; i++) {
            // File names are 1-based: j1.png goes at (0,0), j7.png at (0,462), and j8.png starts
            // the next column at (77,0). The atlas must be at least 462 wide and 539 high.
            mTRSozai[i] = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mBTAZozai, getApplicationContext(), "j"+(i+1)+".png", 77 * k, 77*j);
            if(j==6){
            	j=0;
            	k++;
            }else j++;
        }
        mBTAZozai.load();
        Debug("","onDestroy 1-10 : " + Utils.getUsedMemorySize());
        
        
    }
    
    /**
     * typeUser 1 builds and fades only enemies, 0 only the player's side, and 2 builds both
     * without the fade. Any other value builds nothing.
     */
    private void createMonter(int typeUser){
    	System.gc();
    	if(typeUser == 1){
    		createMonterTarget();
    		alphaMonter(mCountMonterTarget,2);
    	}
    	else if(typeUser ==0){
    		createUserMonter();
    		alphaMonter(mCountMonter,1);
    	}else if(typeUser==2){
    		createMonterTarget();
    		createUserMonter();
    		
    	}
    	System.gc();
    }
    
    /**
     * Slots in the same row share a size; anything outside 1 to 6 gives 0.
     */
    private int sizeByPost(int post){
    	switch (post) {
			case 1:
			case 2:
				return 76;
			case 3:
			case 4:
				return 88;
			case 5:
			case 6:
				return 103;
			default:
				return 0;
		}
    }
    
    private int sizeByRow(int row){
    	switch (row) {
		case 0:
			return 49;
		case 1:
			return 125;
		case 2:
			return 213;
		default:
			return 0;
		}
    }
    
    /**
     * Only the enemy side uses this x offset, which shrinks row by row; the player side starts at
     * 263.
     */
    private int sizeByCol(int col){
    	switch (col) {
		case 0:
			return 65;
		case 1:
			return 41;
		case 2:
			return 11;
		default:
			return 0;
		}
    }
    public int monsterSizeW = 0;
    public ArrayList<Integer> arrlMonsterTargetById = new ArrayList<Integer>();
    private HashMap<Integer, Integer> mXYTarget = new HashMap<Integer, Integer>();
    private HashMap<Integer, Integer> mXXTarget = new HashMap<Integer, Integer>();
    private HashMap<Integer,String> mHMMonsterTargetById=new HashMap<Integer, String>();
    private String arrayIdMonsterTarget = ";";
    
    public int GameStatus = 0;
    
    public void createMonterTarget(){
    	mPositionMonterTarget.clear();
    	for(int i =0;i<mCountMonterTarget;i++){
    		// A non-zero battle type places one enemy at slot 4 and forces the count to 1. With a
    		// count of 0 the loop never runs and no enemy is placed.
    		if(mbattle.getType()!=0){
    			mPositionMonterTarget.add(4);
    			mCountMonterTarget = 1;
    			break;
    		}
    		if(modeBattle == 1){
    			mPositionMonterTarget.add(mbattle.getObjMonters().get(i).getTeamPos());
    		}else {
    			// Mirror the enemy team across the two columns
    			if(mbattle.getObjMonters().get(i).getTeamPos() % 2 ==0){
    				// Swaps slots 1<->2, 3<->4 and 5<->6. The swap is written back into the
    				// ObjMonter, so a second call on the same battle swaps it back.
    				mbattle.getObjMonters().get(i).setTeamPos(mbattle.getObjMonters().get(i).getTeamPos()-1);
    				mPositionMonterTarget.add(mbattle.getObjMonters().get(i).getTeamPos());	
    			}else {
    				mbattle.getObjMonters().get(i).setTeamPos(mbattle.getObjMonters().get(i).getTeamPos()+1);
    				mPositionMonterTarget.add(mbattle.getObjMonters().get(i).getTeamPos());
    			}
			}
    	}
    	// Sprites are indexed by order in mPositionMonterTarget, not by slot; the extra element
    	// stays null.
    	mSMonterTarget = new SpriteCustom[mCountMonterTarget+1];
		for (int i = 0; i < 3; i++) {
			initX = sizeByRow(i);
			for (int j = 0; j < 2; j++) {
 
				// Slot 4 (i=1, j=1) gives y = 125 and x = 88 + 41 = 129.
				initY = j * sizeByPost((i + i) +j+ 1)+ sizeByCol(i);
				
				// Keys grow by one per cell and are not cleared here, so the key equals the slot
				// number only on the first call.
				mXYTarget.put(mXYTarget.size()+1, initX);
				mXXTarget.put(mXXTarget.size()+1, initY);
				if(mPositionMonterTarget.contains(i+i+j+1)){
					final ObjMonter target = mbattle.getObjMonters().get(mPositionMonterTarget.indexOf(i+i+j+1));
					ObjectSkill idSkill  = new ObjectSkill();
					idSkill.setEffectSkill(target.getSkillId1Type());
					idSkill.setEffectType(target.getSkillEffect1());
					idSkill.setTurn(target.getSkillTurn1());
					idSkill.setValue(target.getSkillId1Value());
					idSkill.setNameSkill(target.getmSkillName1());
					
					ObjectSkill idPassSkill  = new ObjectSkill();
					idPassSkill.setEffectSkill(target.getLeaderSkillType());
					idPassSkill.setEffectType(target.getLeaderEffectTurn());
					idPassSkill.setTurn(target.getLeaderSkillTurn());
					idPassSkill.setValue(target.getLeaderSkillValue());
					float sizepostMonter = 180;
					ITextureRegion aBGHP =null;
					ITextureRegion aHP =null;
					ITextureRegion aSta= null;
					
					// Keeps a leading and trailing ';', e.g. ";12;7;" after ids 12 and 7.
					arrayIdMonsterTarget +=(target.getmNum()+";");
					Debug("","AAAAABASE LV="+target.getmLv());
					Debug("","AAAAABASE HP="+target.getmHp());
					if(mbattle.getType()==0){
						sizepostMonter = sizeByPost((i+i) +j+ 1);
						aBGHP = mBGHPEnemy;
						aHP = mHPEnemy;
						aSta = mSta;
					}else{
						// Boss sprites are 180 square, with the right edge on the slot's right
						// edge and the vertical centre on the slot's centre. At slot 4 this gives
						// x = 129 + 88 - 180 = 37 and y = 125 + 44 - 90 = 79.
						initY = (int) (initY + sizeByPost((i+i) +j+ 1)-sizepostMonter);
						initX = (int) (initX + sizeByPost((i+i) +j+ 1)/2-sizepostMonter/2);
						aBGHP = mBGHPBoss;
						aHP = mHPBoss;
						aSta = mStaBoss;
					}
					Debug("","mPlayer0615 "+target.getmHp()+"/"+target.getmLv());
					if (mTutorial) {
						// In the first tutorial battle, enemy HP is twice the summed attack of
						// element-2 monsters, and those in slots 2, 4 and 6 count at half with
						// integer division. Attacks of 100 in slot 1 and 51 in slot 2 give (100 +
						// 25) * 2 = 250.
						if (indexBattle == 0) {
							int ATK = 0;
							Debug("abcd0","="+mListMonster.size());
							for (int j2 = 0; j2 < mListMonster.size(); j2++) {
								if(convertElement(mListMonster.get(j2).getmElement()) == 2){
									int p = mListMonster.get(j2).getTeamPos();
									Debug("abcd3","="+mListMonster.get(j2).getTeamPos());
									if(!(p==2 || p==4 || p==6))
										ATK += mListMonster.get(j2).getmAttack();	
									else ATK += mListMonster.get(j2).getmAttack()/2;
								}
							}
							Debug("abcd2","="+ATK);
							target.setmHp(ATK*2);
						} else {
							// Later tutorial battles fix enemy HP at 20.
							target.setmHp(20);
						}
					}
					// The map value must already be the texture index written by
					// loadMonsterPlayer; if it is still a file name, parseInt throws
					// NumberFormatException.
					Debug("arrlMonsterTargetById.get333333","="+mMonterEnemy[Integer.parseInt(mHMMonsterTargetById.get(target.getmNum()))].getWidth());
					Debug("","createMonterTarget hp = " + target.getmHp());
					mMonterEnemy[Integer.parseInt(mHMMonsterTargetById.get(target.getmNum()))].setTextureSize(monsterSizeW, monsterSizeW);
					Debug("","attack123-hpTarget ===" + target.getmHp()+"/"+(i + i + j + 1));
					mSMonterTarget[mPositionMonterTarget.indexOf((i + i + j + 1))] = new SpriteCustom(initY, initX	, (int) sizepostMonter,
							(int) sizepostMonter,
							mMonterEnemy[Integer.parseInt(mHMMonsterTargetById.get(target.getmNum()))],
							aBGHP, aHP, mBGSta
							, aSta, 
							mType[convertElement(target.getmElement())-1], mHPUp, mATUp,mMGUp,
							mPATUp,mPMGUp,mDFUp,mATDwn,mMGDwn,mPS,mITRShadow,this.getVertexBufferObjectManager(),
							convertElement(target.getmElement()), target.getmHp(),target.getmAttack(),target.getmMagic(),mFont
							, target.getCounterSpeed(), idSkill, null, null, idPassSkill,target, target.getmRate(), target.getBonusRate(), target.getmNum());
					mCurrentScene.registerTouchArea(mSMonterTarget[mPositionMonterTarget.indexOf((i + i + j + 1))]);
					mSMonterTarget[mPositionMonterTarget.indexOf((i + i + j + 1))].setAlpha(0.1f);
					mSMonterTarget[mPositionMonterTarget.indexOf((i + i + j + 1))].mPos =(i + i + j + 1);
					// Enemy sprites are drawn flipped horizontally.
					mSMonterTarget[mPositionMonterTarget.indexOf((i + i + j + 1))].setScaleX(-1);
					
					// The shadow is centred under the sprite, with its lower third below the
					// sprite's bottom edge.
					mSMonterTarget[mPositionMonterTarget.indexOf((i + i + j + 1))].getmSShadow()
					.setPosition(initY+(int)sizepostMonter/2-mITRShadow.getWidth()/2.0f, initX+(int)sizepostMonter-mITRShadow.getHeight()*2.0f/3.0f);
					if(mbattle.getType()==1){
						mSMonterTarget[mPositionMonterTarget.indexOf((i + i + j + 1))]
								.getmSShadow()
								.setScale(2.0f);

					}
					// Attaching the shadow first draws it beneath the sprite.
					mMonterEntity.attachChild(mSMonterTarget[mPositionMonterTarget.indexOf((i + i + j + 1))].getmSShadow());
					mMonterEntity.attachChild(mSMonterTarget[mPositionMonterTarget.indexOf((i + i + j + 1))]);	

				}
			}
		}
		for (int i = 0; i < mSMonterTarget.length; i++) {
			Debug("", "mSMonterTarget="+mSMonterTarget[i]);
		}
		// Runs only after every sprite exists, since each activation gets the whole array. An
		// exception for one enemy is ignored and the loop goes on.
		for (int i = 0; i < mCountMonterTarget; i++) {
			try {
				objPassSkill
						.activatePassiveSkills(mSMonterTarget[i],
								mSMonterTarget, mCountMonterTarget, mPositionMonterTarget);
			} catch (Exception e) {
			}
		}
    }
    
    public void createUserMonter(){

    	mPositionMonter.clear();
    	for (int a = 0; a < mCountMonter; a++) {
    		// Kept in list order, so mSMonter[k], mMonterPlayer[k] and mListMonster[k] are the
    		// same monster. If two monsters share a slot, indexOf finds only the first and the
    		// second gets no sprite.
    		mPositionMonter.add(mListMonster.get(a).getTeamPos());
    		Debug("mListMonster.get(i).getTeamPos()", "=========" +mListMonster.get(a).getTeamPos());
		}
		mSMonter = new SpriteCustom[mCountMonter + 1];
		for (int i = 0; i < 3; i++) {
			initX = sizeByRow(i);
			for (int j = 0; j < 2; j++) {
 
				// On the player side, slot 4 lands at x = 88 + 263 = 351 and y = 125.
				initY = j * sizeByPost((i + i) +j+ 1)+ 263;
				
				if(mPositionMonter.contains(i+i+j+1)){
					final int iii = i+i+j+1;
					final ObjMonter target = mListMonster.get(mPositionMonter.indexOf((i+i+j+1)));

					ObjectSkill idSkill  = new ObjectSkill();
					ObjectSkill idSkill2  = new ObjectSkill();
					ObjectSkill idSkill3  = new ObjectSkill();
					idSkill.setEffectSkill(target.getSkillId1Type());
					Debug("","target.getSkillId1Type()00="+target.getSkillId1Type());
					idSkill.setEffectType(target.getSkillEffect1());
					Debug("","target.getSkillEffect1()00="+target.getSkillEffect1());
					idSkill.setTurn(target.getSkillTurn1());
					idSkill.setValue(target.getSkillId1Value());
					idSkill.setNameSkill(target.getmSkillName1());
					
					idSkill2.setEffectSkill(target.getSkillId2Type());
					Debug("","target.getSkillId2Type()00="+target.getSkillId2Type());
					idSkill2.setEffectType(target.getSkillEffect2());
					Debug("","target.getSkillEffect2()00="+target.getSkillEffect2());
					idSkill2.setTurn(target.getSkillTurn2());
					idSkill2.setValue(target.getSkillId2Value());
					idSkill2.setNameSkill(target.getmSkillName2());
					
					idSkill3.setEffectSkill(target.getSkillId3Type());
					Debug("","target.getSkillId3Type()00="+target.getSkillId3Type());
					idSkill3.setEffectType(target.getSkillEffect3());
					Debug("","target.getSkillEffect3()00="+target.getSkillEffect3());
					idSkill3.setTurn(target.getSkillTurn3());
					idSkill3.setValue(target.getSkillId3Value());
					idSkill3.setNameSkill(target.getmSkillName3());
					
					final ObjectSkill idPassSkill  = new ObjectSkill();
					
					idPassSkill.setEffectSkill(target.getLeaderSkillType());
					idPassSkill.setEffectType(target.getLeaderEffectTurn());
					idPassSkill.setTurn(target.getLeaderSkillTurn());
					idPassSkill.setValue(target.getLeaderSkillValue());
					
					Debug("getSkillTurn",target.getSkillTurn1()+"="+target.getSkillTurn2()+"="+target.getSkillTurn3());
					int idColor = convertElement(target.getmElement());
					// Colours are appended in slot order 1 to 6, not list order, and the list is
					// not cleared here.
					mGame2ListColor.add(idColor);
					mMonterPlayer[mPositionMonter.indexOf(i+i+j+1)].setTextureSize(monsterSizeW, monsterSizeW);
					mSMonter[mPositionMonter.indexOf(i+i+j+1)] = new SpriteCustom(initY, initX	, sizeByPost((i+i) +j+1), sizeByPost((i+i)+j+1), mMonterPlayer[mPositionMonter.indexOf(i+i+j+1)],
					mBGHP, mHP, null, null, mType[convertElement(target.getmElement())-1], mHPUp, mATUp,mMGUp,
					mPATUp,mPMGUp,mDFUp,mATDwn,mMGDwn,mPS,mITRShadow,this.getVertexBufferObjectManager(), idColor
					, target.getmHp(),target.getmAttack(),target.getmMagic(),mFont, 0, idSkill,idSkill2,idSkill3, idPassSkill,target, target.getmRate(), target.getBonusRate(), target.getmNum()){
						@Override
						public boolean onAreaTouched(
								final TouchEvent pSceneTouchEvent,
								final float pTouchAreaLocalX,
								final float pTouchAreaLocalY) {
							if(pSceneTouchEvent.isActionUp()){
								Debug("iii","iii="+iii);
								Debug("iiiiiiiii","iiiiiiiii===="+mSMonter[mPositionMonter.indexOf(iii)].mBaseHP);
								// The dialog is built through runOnUiThread. mSelectMonset is read
								// when the runnable runs, not at touch time.
								runOnUiThread(new Runnable() {
									
									@Override
									public void run() {
										Debug("","mSelectMonset="+mSelectMonset);
										if (mSelectMonset) {
											DialogMonster2 dlm = new DialogMonster2(PuzzeActivity.this,
													android.R.style.Theme_Translucent_NoTitleBar_Fullscreen,
													getObj(),0,getThis());
											GameStatus = 3;
											dlm.show();
											dlm.setPriceInvisible();
											dlm.setTitle(R.string.message_dialog_monster);
										}
									}
								});
							}
							// The touch always reaches SpriteCustom, whether or not a dialog
							// opens.
							return super.onAreaTouched(pSceneTouchEvent, pTouchAreaLocalX, pTouchAreaLocalY);
						}
					};
					mSMonter[mPositionMonter.indexOf(i+i+j+1)].setAlpha(0.1f);
					mCurrentScene.registerTouchArea(mSMonter[mPositionMonter.indexOf(i+i+j+1)]);
					mSMonter[mPositionMonter.indexOf(i+i+j+1)].mPos =(i+i+j+1) ;
					
					mSMonter[mPositionMonter.indexOf(i+i+j+1)].getmSShadow()
					.setPosition(initY+sizeByPost((i+i) +j+ 1)/2-mITRShadow.getWidth()/2.0f, initX+sizeByPost((i+i)+j+1)-mITRShadow.getHeight()*2.0f/3.0f);
					mMonterEntity.attachChild(mSMonter[mPositionMonter.indexOf(i+i+j+1)].getmSShadow());
					mMonterEntity.attachChild(mSMonter[mPositionMonter.indexOf(i+i+j+1)]);	
					}
				
			}
		}
		for (int i = 0; i < mCountMonter; i++) {
			objPassSkill.activatePassiveSkills(mSMonter[i], mSMonter, mCountMonter, mPositionMonter);
		}

    }
    
    private ITextureRegion[] mType = new ITextureRegion[5];

	private ITextureRegion mHPEnemy;
	
	private ITextureRegion mHPBoss;
	
    private ITextureRegion mHP;
    private ITextureRegion mBGHP,mBGHPEnemy,mBGHPBoss;
    private ITextureRegion mSta;
    private ITextureRegion mStaBoss;
    private ITextureRegion mBGSta;
    public ITextureRegion mHPUp,mDFUp;
    
    
    private void loadMonsterPlayer(int CountMonter){
    	System.gc();
    	// Arrays are sized by the field mCountMonter while the loop runs to the CountMonter
    	// argument, so the argument must not exceed the field.
    	mMonterPlayer = new ITextureRegion[mCountMonter];
    	mMonterEnemy = new ITextureRegion[arrlMonsterTargetById.size()];
    	mSEffectTargetSmall = new Sprite[mCountMonter];
    	
    		for (int i = 0; i < CountMonter; i++) {
    			File img = new File(getImagePath(mListMonster.get(i).getmStrAvataFull()));
    			FileBitmapTextureAtlasSource bitmapSource = FileBitmapTextureAtlasSource.create(img);
    			// A null source is retried once with the same path.
    			if (bitmapSource == null) {
    				img = new File(getImagePath(mListMonster.get(i).getmStrAvataFull()));
    				Debug("Monster Avatar", "Null BitMap" + mListMonster.get(i) + "=" + mListMonster.get(i).getmStrAvataFull());
    				bitmapSource = FileBitmapTextureAtlasSource.create(img);
    			}
    			
    			// Textures sit side by side along x at width * i, which keeps them apart only when
    			// every avatar has the current one's width.
    			mMonterPlayer[i] = BitmapTextureAtlasTextureRegionFactory.createFromSource(mBTAMonterPlayer,
    					bitmapSource, 0 + bitmapSource.getTextureWidth()*i, 0);
    			// There is one hidden effect sprite per player monster, in list order.
    			// convertElement must return 1 to 5 to index the five-element arrays.
    			mSEffectTargetSmall[i] = new Sprite(240, 240,
    					mEffectTargetSmall[convertElement(mListMonster.get(i).getmElement())-1], this.getVertexBufferObjectManager());
    			mSEffectTargetSmall[i].setAlpha(0);
    			mBaseEffect.attachChild(mSEffectTargetSmall[i]);
    			
    		}

    			// Must run once before createMonterTarget, because each map value changes here
    			// from file name to texture index; a second pass would hand that index to
    			// getImagePath.
    			for (int i = 0; i < arrlMonsterTargetById.size(); i++) {
        			File img = new File(getImagePath(mHMMonsterTargetById.get(arrlMonsterTargetById.get(i))));
        			FileBitmapTextureAtlasSource bitmapSource = FileBitmapTextureAtlasSource.create(img);
        			if (bitmapSource == null) {
        				img = new File(getImagePath(mHMMonsterTargetById.get(arrlMonsterTargetById.get(i))));
        				Debug("arrlMonsterTargetById.get", "Null BitMap" + arrlMonsterTargetById.get(i) + "=" + mHMMonsterTargetById.get(arrlMonsterTargetById.get(i)));
        				bitmapSource = FileBitmapTextureAtlasSource.create(img);
        			}
        			mMonterEnemy[i] = BitmapTextureAtlasTextureRegionFactory.createFromSource(mBTAMonterEnemy,
        					bitmapSource, 0 + bitmapSource.getTextureWidth()*i, 0);
        			// From here on the map holds the texture index instead of the image file name
        			mHMMonsterTargetById.put(arrlMonsterTargetById.get(i), i+"");
    		}
    }

}
